package com.nordemex.plex.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the game server (plain JDK HTTP server on 127.0.0.1). It answers the /api/*.php paths
 * the app calls, as form-encoded POSTs, with the JSON the response classes read. Users, mails,
 * shares, backups, dungeon results and fight entries live in memory. The schema and master data are
 * the class path resources create.sql and master.sql, one SQL statement a line, ending with EOF.
 * Use it in-process (start(0) gives the port, stop()) or run main(port).
 */
public class GameServer {

	/** version_get の app_android (最新アプリバージョン) */
	public volatile int appAndroid = 38;
	/** version_get の master (マスタバージョン) */
	public volatile int master = 1;

	private final Gson gson = new Gson();
	private final Random random = new Random();
	private HttpServer http;

	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final Map<Integer, List<Map<String, String>>> mails = new HashMap<Integer, List<Map<String, String>>>();
	private int mailSeq;
	private final List<String> shares = new ArrayList<String>();
	private final Map<String, Map<String, String>> backups = new HashMap<String, Map<String, String>>();
	private final Map<Integer, DungeonResult> dungeon = new LinkedHashMap<Integer, DungeonResult>();
	private List<DungeonResult> lastRanking = new ArrayList<DungeonResult>();
	private int term = 1;
	private final List<FightEntry> fights = new ArrayList<FightEntry>();
	private int fightUnitSeq;
	private final Map<String, Map<String, String>> lastParams = new HashMap<String, Map<String, String>>();
	private final Map<String, Object> replies = new HashMap<String, Object>();

	/** ユーザ */
	private static class User {
		int userId;
		String name;
		String token;
		String code;
	}

	/** 対戦エントリー: its FightUnit rows, the partner once paired, the result once fought */
	private static class FightEntry {
		User user;
		List<Map<String, String>> units = new ArrayList<Map<String, String>>();
		FightEntry partner;
		String result;
	}

	/** ダンジョン結果 (今期のユーザ最高記録) */
	private static class DungeonResult {
		User user;
		int wave;
		int turn;
		int maxDamage;
		int totalDamage;
		int unitId;
	}

	/**
	 * 起動: listens on 127.0.0.1:port (0 = any free port) and returns the port.
	 */
	public synchronized int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/api/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				int status = 200;
				Object body;
				try {
					String path = exchange.getRequestURI().getPath();
					String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
					body = answer(name, form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
					if (body == null) {
						status = 404;
						body = ng();
					}
				} catch (IllegalArgumentException e) {
					status = 400;
					body = ng();
				} catch (Exception e) {
					e.printStackTrace();
					status = 500;
					body = ng();
				}
				byte[] out = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(status, out.length);
				exchange.getResponseBody().write(out);
				exchange.close();
			}
		});
		http.start();
		return http.getAddress().getPort();
	}

	/**
	 * 停止
	 */
	public synchronized void stop() {
		http.stop(0);
	}

	/**
	 * メール追加: a mail for the user, sent on the user's next sync. fields are name/value pairs of
	 * the Mail keys (coin, gem, buy_gem, unit_id, equip_id, skill_id, skill_type, skill_lv,
	 * item_type, is_skill_reset, sp). Returns the mail id.
	 */
	public synchronized int addMail(int userId, String title, String comment, String... fields) {
		Map<String, String> mail = new LinkedHashMap<String, String>();
		mail.put("id", Integer.toString(++mailSeq));
		mail.put("title", title);
		mail.put("comment", comment);
		for (int i = 0; i + 1 < fields.length; i += 2) {
			mail.put(fields[i], fields[i + 1]);
		}
		List<Map<String, String>> list = mails.get(userId);
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
			mails.put(userId, list);
		}
		list.add(mail);
		return mailSeq;
	}

	/**
	 * 期の切替: this term's ranking becomes last term's (with its reward gems) and a new term starts.
	 */
	public synchronized void newTerm() {
		lastRanking = ranking();
		dungeon.clear();
		term++;
	}

	/**
	 * 最後に受けたパラメータ: the form parameters of the last call of an endpoint (e.g. "user_update"),
	 * or null.
	 */
	public synchronized Map<String, String> lastParams(String name) {
		return lastParams.get(name);
	}

	/**
	 * 応答差し替え: an endpoint answers with this (serialised as JSON) instead of its own answer;
	 * null gives the endpoint back its own answer.
	 */
	public synchronized void reply(String name, Object answer) {
		replies.put(name, answer);
	}

	/**
	 * 応答: the answer of one endpoint, or null for an unknown one.
	 */
	private synchronized Object answer(String name, Map<String, String> p) throws IOException {
		lastParams.put(name, p);
		if (replies.get(name) != null) {
			return replies.get(name);
		}
		Map<String, Object> res = ok();
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		if ("version_get".equals(name)) {
			result.put("app_android", Integer.toString(appAndroid));
			result.put("master", Integer.toString(master));
		} else if ("create_get".equals(name)) {
			res.put("result", lines("create.sql"));
			return res;
		} else if ("master_get".equals(name)) {
			res.put("result", lines("master.sql"));
			return res;
		} else if ("user_update".equals(name)) {
			if (p.get("token") == null) {
				// 新規: a user needs a name
				if (p.get("name") == null || p.get("name").trim().length() == 0) {
					throw new IllegalArgumentException("name");
				}
				User user = new User();
				user.userId = users.size() + 1;
				user.name = p.get("name");
				user.token = UUID.randomUUID().toString().replace("-", "");
				user.code = newCode();
				users.put(user.userId, user);
				result.put("user_id", Integer.toString(user.userId));
				result.put("token", user.token);
				result.put("code", user.code);
			} else {
				// 同期: the mails newer than the user's mail_id
				User user = user(p.get("token"));
				if (user == null) {
					return ng();
				}
				int mailId = p.get("mail_id") == null ? 0 : Integer.parseInt(p.get("mail_id"));
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				if (mails.get(user.userId) != null) {
					for (Map<String, String> mail : mails.get(user.userId)) {
						if (Integer.parseInt(mail.get("id")) > mailId) {
							list.add(mail);
						}
					}
				}
				result.put("mail", list);
				result.put("sync_date", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			}
		} else if ("unit_pickup_get".equals(name)) {
			res.put("result", pickup());
			return res;
		} else if ("user_share_insert".equals(name)) {
			JsonObject data = JsonParser.parseString(decode(p.get("data"))).getAsJsonObject();
			shares.add(data.toString());
			res.put("text", "POWER " + data.get("power").getAsInt());
			res.put("url", "https://share.example/" + shares.size());
			return res;
		} else if ("backup_update".equals(name)) {
			Map<String, String> tables = new LinkedHashMap<String, String>();
			for (Entry<String, String> e : p.entrySet()) {
				if (e.getKey().startsWith("t_")) {
					tables.put(e.getKey(), dates(JsonParser.parseString(decode(e.getValue()))).toString());
				}
			}
			backups.put(p.get("code") + "\n" + p.get("password"), tables);
			return res;
		} else if ("backup_get".equals(name)) {
			Map<String, String> tables = backups.get(p.get("code") + "\n" + p.get("password"));
			if (tables == null) {
				return ng();
			}
			res.put("result", tables);
			return res;
		} else if ("backup_delete".equals(name)) {
			backups.remove(p.get("code") + "\n" + p.get("password"));
			return res;
		} else if ("user_dungeon_update".equals(name)) {
			JsonObject data = JsonParser.parseString(decode(p.get("data"))).getAsJsonObject();
			User user = user(data.get("token").getAsString());
			if (user == null) {
				return ng();
			}
			DungeonResult r = new DungeonResult();
			r.user = user;
			r.wave = data.get("wave").getAsInt();
			r.turn = data.get("turn").getAsInt();
			r.maxDamage = data.get("maxDamage").getAsInt();
			r.totalDamage = data.get("totalDamage").getAsInt();
			r.unitId = data.get("unitId").getAsInt();
			// 今期の最高記録だけ残す (wave が多い、同じ wave ならターンが少ない方)
			DungeonResult old = dungeon.get(user.userId);
			if (old == null || r.wave > old.wave || (r.wave == old.wave && r.turn < old.turn)) {
				dungeon.put(user.userId, r);
			}
			return res;
		} else if ("user_dungeon_get".equals(name)) {
			User user = user(p.get("token"));
			List<DungeonResult> now = ranking();
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (int i = 0; i < now.size(); i++) {
				DungeonResult r = now.get(i);
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("user_id", Integer.toString(r.user.userId));
				row.put("name", r.user.name);
				row.put("wave", Integer.toString(r.wave));
				row.put("unit_id", Integer.toString(r.unitId));
				row.put("gem", Integer.toString(rewardGem(i + 1)));
				row.put("turn", Integer.toString(r.turn));
				row.put("max_damage", Integer.toString(r.maxDamage));
				row.put("total_damage", Integer.toString(r.totalDamage));
				rows.add(row);
			}
			int rank = rank(now, user);
			int lastRank = rank(lastRanking, user);
			result.put("gem", rank == 0 ? "" : Integer.toString(rewardGem(rank)));
			result.put("wave", rank == 0 ? "" : Integer.toString(now.get(rank - 1).wave));
			result.put("rank", rank == 0 ? "" : Integer.toString(rank));
			result.put("last_gem", lastRank == 0 ? "" : Integer.toString(rewardGem(lastRank)));
			result.put("last_wave", lastRank == 0 ? "" : Integer.toString(lastRanking.get(lastRank - 1).wave));
			result.put("last_rank", lastRank == 0 ? "" : Integer.toString(lastRank));
			result.put("last_term", Integer.toString(term - 1));
			result.put("user_dungeon", rows);
		} else if ("fight_entry_insert".equals(name)) {
			// the party's FightUnit rows (unit_id, unit_data, debuff_data); the entry is paired with the
			// oldest waiting entry of another user
			User user = user(p.get("token"));
			if (user == null) {
				return ng();
			}
			FightEntry entry = new FightEntry();
			entry.user = user;
			fights.add(entry);
			String entryId = Integer.toString(fights.size());
			for (JsonElement e : JsonParser.parseString(p.get("fight_unit")).getAsJsonArray()) {
				JsonObject unit = e.getAsJsonObject();
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("fight_unit_id", Integer.toString(++fightUnitSeq));
				row.put("fight_entry_id", entryId);
				row.put("user_id", Integer.toString(user.userId));
				row.put("unit_id", unit.get("unit_id").getAsString());
				row.put("unit_data", unit.get("unit_data").getAsString());
				row.put("debuff_data", unit.has("debuff_data") ? unit.get("debuff_data").getAsString() : null);
				entry.units.add(row);
			}
			for (FightEntry other : fights) {
				if (other.partner == null && other.result == null && other.user != user) {
					other.partner = entry;
					entry.partner = other;
					break;
				}
			}
			res.put("fight_entry_id", entryId);
			return res;
		} else if ("fight_unit_get".equals(name)) {
			// both entries' rows once paired, else none
			FightEntry entry = fightEntry(p);
			if (entry == null) {
				return ng();
			}
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			if (entry.partner != null) {
				rows.addAll(entry.units);
				rows.addAll(entry.partner.units);
			}
			res.put("result", rows);
			return res;
		} else if ("fight_result_update".equals(name)) {
			FightEntry entry = fightEntry(p);
			if (entry == null || entry.partner == null) {
				return ng();
			}
			entry.result = p.get("result");
			return res;
		} else {
			return null;
		}
		res.put("result", result);
		return res;
	}

	/** 対戦エントリー: the caller's entry of fight_entry_id, or null */
	private FightEntry fightEntry(Map<String, String> p) {
		int id = Integer.parseInt(p.get("fight_entry_id"));
		if (id < 1 || id > fights.size() || fights.get(id - 1).user != user(p.get("token"))) {
			return null;
		}
		return fights.get(id - 1);
	}

	/** 今期のランキング: best wave first, then fewer turns, then who reported first */
	private List<DungeonResult> ranking() {
		List<DungeonResult> list = new ArrayList<DungeonResult>(dungeon.values());
		Collections.sort(list, new Comparator<DungeonResult>() {
			@Override
			public int compare(DungeonResult a, DungeonResult b) {
				return a.wave != b.wave ? b.wave - a.wave : a.turn - b.turn;
			}
		});
		return list;
	}

	/** ピックアップ: the ids of the highest-rank units of the master data (M_UNIT of master.sql) */
	private static List<String> pickup() throws IOException {
		List<String> ids = new ArrayList<String>();
		int best = 0;
		for (String line : lines("master.sql")) {
			if (line.startsWith("INSERT INTO M_UNIT (")) {
				List<String> cols = Arrays.asList(line.substring(line.indexOf('(') + 1, line.indexOf(')')).split(", "));
				String[] vals = line.substring(line.indexOf("VALUES (") + 8).split(", ");
				int rank = Integer.parseInt(vals[cols.indexOf("RANK")]);
				if (rank > best) {
					best = rank;
					ids.clear();
				}
				if (rank == best) {
					ids.add(vals[cols.indexOf("UNIT_ID")]);
				}
			}
		}
		return ids;
	}

	/** 順位 (1始まり、なければ0) */
	private static int rank(List<DungeonResult> ranking, User user) {
		for (int i = 0; i < ranking.size(); i++) {
			if (ranking.get(i).user == user) {
				return i + 1;
			}
		}
		return 0;
	}

	/** 順位の報酬ジェム */
	private static int rewardGem(int rank) {
		return rank == 1 ? 100 : rank == 2 ? 50 : rank == 3 ? 30 : 10;
	}

	/** トークンからユーザ取得 */
	private User user(String token) {
		for (User user : users.values()) {
			if (user.token.equals(token)) {
				return user;
			}
		}
		return null;
	}

	/** 引継ぎコード (6文字、重複なし) */
	private String newCode() {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		while (true) {
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				s.append(chars.charAt(random.nextInt(chars.length())));
			}
			boolean used = false;
			for (User user : users.values()) {
				used |= user.code.equals(s.toString());
			}
			if (!used) {
				return s.toString();
			}
		}
	}

	/**
	 * 日付変換: the app uploads dates in Gson's default US style ("Jan 5, 2024, 3:04:05 PM") and
	 * restores them with "MMM dd, yyyy HH:mm:ss"; the server hands them back in the latter.
	 */
	private static JsonElement dates(JsonElement e) {
		if (e.isJsonArray()) {
			JsonArray array = e.getAsJsonArray();
			for (int i = 0; i < array.size(); i++) {
				array.set(i, dates(array.get(i)));
			}
		} else if (e.isJsonObject()) {
			for (Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
				entry.setValue(dates(entry.getValue()));
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			DateFormat upload = DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.US);
			upload.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date date = upload.parse(e.getAsString(), pos);
			if (date != null && pos.getIndex() == e.getAsString().length()) {
				return new JsonPrimitive(new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.US).format(date));
			}
		}
		return e;
	}

	/** Base64 (UTF-8) 復号 */
	private static String decode(String base64) {
		return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
	}

	/** フォーム解析 */
	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.length() > 0) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return map;
	}

	/** リソースの行 */
	private static List<String> lines(String resource) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(GameServer.class.getResourceAsStream("/" + resource), StandardCharsets.UTF_8));
		List<String> list = new ArrayList<String>();
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			list.add(line);
		}
		reader.close();
		return list;
	}

	private static Map<String, Object> ok() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("status", "OK");
		return map;
	}

	private static Map<String, Object> ng() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("status", "NG");
		return map;
	}

	/**
	 * 単独起動: java ... com.nordemex.plex.host.GameServer PORT
	 */
	public static void main(String[] args) throws IOException {
		int port = new GameServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("GameServer: http://127.0.0.1:" + port);
	}
}
