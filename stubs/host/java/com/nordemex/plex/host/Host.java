/*
 * Drives the app the way a device and its user would: run hands each command line to command,
 * which acts on the top dialog or activity. Afterwards follow starts the activities the app asked
 * for and removes finished ones from the stack list until nothing changes, then logs new toasts
 * and the app's exit through out.
 */
package com.nordemex.plex.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host of the program here (stand-in for Android's activity manager and the user's finger and eyes), run inside
 * Robolectric: starts the game-server stand-in, points the app at it through the API setting, starts MainActivity and
 * carries out typed commands (see README.md). The launcher feeds it standard input; tests call it directly.
 */
public class Host {

	/** アクティビティスタック */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();

	/** ゲームサーバーの代役 */
	public final GameServer server = new GameServer();

	/** これまでの出力 */
	public final StringBuilder log = new StringBuilder();

	private final boolean echo;

	private int toastCount;

	private boolean closed;

	/** サーバーを起動し、MainActivityを起動する */
	public Host(boolean echo) throws Exception {
		this.echo = echo;
		// a fresh process: Global and the database connection may hold a previous test's app
		AppState.wipe(context());
		int port = server.start(0);
		System.setProperty("plex.api", "http://127.0.0.1:" + port);
		out("server: http://127.0.0.1:" + port);
		start(new Intent(context(), com.nordemex.plex.activity.MainActivity.class));
		follow();
	}

	/** コマンドを順に実行し、その出力を返す */
	public String run(String... lines) {
		int from = log.length();
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			out("> " + line);
			try {
				command(line);
			} catch (Throwable e) {
				out("error: " + e);
			}
			follow();
		}
		return log.substring(from);
	}

	/** 一行のコマンドを実行 */
	private void command(String line) throws Exception {
		String[] arg = line.split(" ", 3);
		String cmd = arg[0];
		if ("show".equals(cmd)) {
			show();
		} else if ("tap".equals(cmd)) {
			View view = find(arg[1]);
			if (arg.length > 2) {
				AdapterView<?> list = (AdapterView<?>) view;
				int pos = Integer.parseInt(arg[2].trim());
				layout();
				View row = list.getChildAt(pos - list.getFirstVisiblePosition());
				list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
			} else {
				view.performClick();
			}
		} else if ("type".equals(cmd)) {
			((EditText) find(arg[1])).setText(arg.length > 2 ? arg[2] : "");
		} else if ("page".equals(cmd)) {
			((ViewPager) find(arg[1])).setCurrentItem(Integer.parseInt(arg[2].trim()), false);
		} else if ("back".equals(cmd)) {
			Dialog dialog = dialog();
			if (dialog != null) {
				dialog.onBackPressed();
			} else {
				top().get().onBackPressed();
			}
		} else if ("start".equals(cmd)) {
			// am start: a registered activity of the app by its class name, as Android starts it
			start(new Intent().setClassName(context().getPackageName(), "com.nordemex.plex.activity." + arg[1].trim()));
		} else if ("mail".equals(cmd)) {
			// the server sends the app's user a mail with these Mail fields; it arrives at the next sync
			out("mail " + server.addMail(com.nordemex.plex.util.Global.tUserDto.userId, "Present", "", line.substring(4).trim().split(" +")));
		} else if ("term".equals(cmd)) {
			// the server's dungeon ranking term ends: this term's ranking becomes last term's
			server.newTerm();
		} else if ("version".equals(cmd)) {
			// the server's newest app version (version_get's app_android) becomes N
			server.appAndroid = Integer.parseInt(arg[1].trim());
		} else if ("reinstall".equals(cmd)) {
			reinstall();
		} else if ("wait".equals(cmd)) {
			waitIdle();
		} else if ("shot".equals(cmd)) {
			shot(new File(arg[1]));
		} else if ("frames".equals(cmd)) {
			frames(Integer.parseInt(arg[1]));
		} else if ("touch".equals(cmd)) {
			touch(Float.parseFloat(arg[1]), Float.parseFloat(arg[2].trim()));
		} else {
			out("unknown command: " + cmd);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 画面遷移とトーストを反映 */
	private void follow() {
		for (int guard = 0; guard < 20; guard++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			for (int i = stack.size() - 1; i >= 0; i--) {
				Intent next = shadowOf(stack.get(i).get()).getNextStartedActivity();
				if (next != null) {
					start(next);
					changed = true;
					break;
				}
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Activity activity = stack.get(i).get();
				if (activity.isFinishing() || activity.isDestroyed()) {
					ActivityController<? extends Activity> c = stack.remove(i);
					if (!activity.isDestroyed()) {
						c.pause().stop().destroy();
					}
					if (i == stack.size() && !stack.isEmpty()) {
						top().restart().resume();
						surfaceBack();
					}
					changed = true;
				}
			}
			if (!changed) {
				break;
			}
		}
		if (ShadowToast.shownToastCount() > toastCount) {
			toastCount = ShadowToast.shownToastCount();
			out("toast: " + ShadowToast.getTextOfLatestToast());
		}
		if (stack.isEmpty() && !closed) {
			out("the app has closed");
		}
		closed = stack.isEmpty();
	}

	/** Intentのアクティビティを起動 */
	private void start(Intent intent) {
		ComponentName cn = intent.getComponent();
		// An intent with no component is only logged here, whereas Android would resolve it to a
		// matching activity or throw ActivityNotFoundException.
		if (cn == null) {
			out("intent: " + intent + (intent.getData() != null ? " " + intent.getData() : "") + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
			return;
		}
		try {
			Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
			// CLEAR_TASK: every activity of the task is finished first
			while ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && !stack.isEmpty()) {
				ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
				if (!c.get().isDestroyed()) {
					c.pause().stop().destroy();
				}
			}
			// With CLEAR_TOP the existing instance gets onNewIntent and is resumed here; Android
			// does that only with SINGLE_TOP or a non-standard launch mode, and otherwise finishes
			// and recreates the target activity.
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				for (int i = stack.size() - 1; i >= 0; i--) {
					if (stack.get(i).get().getClass() == cls) {
						while (stack.size() > i + 1) {
							stack.remove(stack.size() - 1).pause().stop().destroy();
						}
						top().newIntent(intent).restart().resume();
						surfaceBack();
						return;
					}
				}
			}
			// The old top is paused and stopped before the new activity is created, whereas on
			// Android it is stopped only after the new one has resumed.
			if (!stack.isEmpty() && !top().get().isFinishing()) {
				top().pause().stop();
			}
			stack.add(Robolectric.buildActivity(cls, intent).setup());
		} catch (ClassNotFoundException e) {
			out("no such activity: " + cn.getClassName());
		}
	}

	/** 最前面のアクティビティ */
	public Activity activity() {
		return top().get();
	}

	/** 起動中のアクティビティ (下から順) */
	public List<Activity> activities() {
		List<Activity> list = new ArrayList<Activity>();
		for (ActivityController<? extends Activity> c : stack) {
			list.add(c.get());
		}
		return list;
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	private Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** 表示中のダイアログ */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			// a dialog left open by a destroyed activity is a leaked window: Android removes it
			Context owner = shown.get(i).getContext();
			while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
				owner = ((android.content.ContextWrapper) owner).getBaseContext();
			}
			if (shown.get(i).isShowing() && !(owner instanceof Activity && ((Activity) owner).isDestroyed())) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** 最前面の画面のルートビュー */
	private View rootView() {
		Dialog dialog = dialog();
		if (dialog != null) {
			return dialog.getWindow().getDecorView();
		}
		return top().get().getWindow().getDecorView();
	}

	/** id名でビューを検索 */
	public View find(String name) {
		int id = context().getResources().getIdentifier(name.trim(), "id", context().getPackageName());
		View view = id == 0 ? null : rootView().findViewById(id);
		if (view == null && dialog() != null && id != 0) {
			view = top().get().findViewById(id);
		}
		if (view == null) {
			throw new IllegalArgumentException("no view " + name);
		}
		return view;
	}

	private void layout() {
		View root = rootView();
		// Layout always uses a fixed 1080 x 1920 pixel screen, whatever size the window reports,
		// matching the w360dp-h640dp-xxhdpi qualifiers the launcher sets.
		int w = 1080;
		int h = 1920;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
	}

	/** 画面内容を出力 */
	private void show() {
		layout();
		out("screen: " + top().get().getClass().getSimpleName());
		Dialog dialog = dialog();
		if (dialog != null) {
			out("dialog: " + dialog.getClass().getSimpleName());
			dump(dialog.getWindow().getDecorView(), "  ");
		} else {
			dump(top().get().getWindow().getDecorView(), "  ");
		}
	}

	private void dump(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			out(indent + name(view) + " (" + list.getCount() + " rows)");
			for (int i = 0; i < list.getChildCount(); i++) {
				StringBuilder sb = new StringBuilder();
				texts(list.getChildAt(i), sb);
				out(indent + "  [" + (list.getFirstVisiblePosition() + i) + "]" + sb);
			}
			return;
		}
		if (view instanceof GLSurfaceView && com.nordemex.plex.util.Global.battleInfoDto != null) {
			// the pixel of a map cell, as the renderer maps touches (2 units wide, 3 high)
			com.nordemex.plex.dto.BattleInfoDto info = com.nordemex.plex.util.Global.battleInfoDto;
			out(indent + "battle view " + view.getWidth() + "x" + view.getHeight() + ": touch cell (x, y) at pixel ("
					+ info.squareSizeX / 2 * view.getWidth() + " * (x + 0.5), " + view.getHeight() + " - "
					+ info.squareSizeY / 3 * view.getHeight() + " * (y + 0.5))");
		}
		if (view instanceof ViewPager) {
			ViewPager pager = (ViewPager) view;
			out(indent + name(view) + " (page " + pager.getCurrentItem() + ")");
			// only the page in view (the pager keeps its neighbours too)
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				if (page.getLeft() - pager.getPaddingLeft() == pager.getScrollX()) {
					dump(page, indent);
				}
			}
			return;
		}
		if (view instanceof TextView) {
			String kind = view instanceof EditText ? "edit" : view instanceof android.widget.Button ? "button" : "text";
			String text = ((TextView) view).getText().toString().replace("\n", " | ");
			if (view.getId() != View.NO_ID || text.length() > 0) {
				out(indent + kind + " " + name(view) + ": " + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(group.getChildAt(i), indent);
			}
		}
	}

	private void texts(View view, StringBuilder sb) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				sb.append(" ").append(text.toString().replace("\n", " | "));
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	private String name(View view) {
		if (view.getId() == View.NO_ID) {
			return "-";
		}
		try {
			return context().getResources().getResourceEntryName(view.getId());
		} catch (Exception e) {
			return "#" + view.getId();
		}
	}

	/** 通信と待ち処理が終わるまで待機 */
	private void waitIdle() throws InterruptedException {
		int quiet = 0;
		for (int i = 0; i < 600 && quiet < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			quiet = inFlight() == 0 ? quiet + 1 : 0;
			follow();
		}
	}

	/** Volleyの処理中リクエスト数 */
	private int inFlight() {
		try {
			Object queue = Class.forName("com.nordemex.plex.util.Global").getField("requestQueue").get(null);
			if (queue == null) {
				return 0;
			}
			Field f = queue.getClass().getDeclaredField("mCurrentRequests");
			f.setAccessible(true);
			java.util.Set<?> set = (java.util.Set<?>) f.get(queue);
			synchronized (set) {
				return set.size();
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/** 新規インストール状態に戻す */
	private void reinstall() throws Exception {
		while (!stack.isEmpty()) {
			ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		AppState.wipe(context());
		start(new Intent(context(), com.nordemex.plex.activity.MainActivity.class));
	}

	/** 画面をPNGに保存 */
	private void shot(File file) throws Exception {
		layout();
		View root = top().get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View d = dialog.getWindow().getDecorView();
			d.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
			d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
			canvas.save();
			canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
			canvas.restore();
		}
		FileOutputStream fos = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		out("saved " + file);
	}

	/** バトル画面のGLSurfaceView */
	private GLSurfaceView glView(View view) {
		if (view instanceof GLSurfaceView) {
			return (GLSurfaceView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GLSurfaceView found = glView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** 再開した画面のGLサーフェス: as on Android, the renderer's onSurfaceChanged runs again before the next frame */
	private void surfaceBack() {
		GLSurfaceView view = glView(top().get().getWindow().getDecorView());
		if (view != null) {
			GlDriver.of(view).surfaceBack();
		}
	}

	/** GL描画をNフレーム進める */
	private void frames(int n) throws Exception {
		GLSurfaceView view = glView(top().get().getWindow().getDecorView());
		if (view == null) {
			out("no battle view on this screen");
			return;
		}
		GlDriver.of(view).frames(n);
	}

	/** バトル画面をタッチ */
	private void touch(float x, float y) {
		GLSurfaceView view = glView(top().get().getWindow().getDecorView());
		if (view == null) {
			out("no battle view on this screen");
			return;
		}
		long now = SystemClock.uptimeMillis();
		// A tap is a single DOWN then UP at the same point, 50 ms apart in event time, dispatched
		// straight to the view rather than through the window.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** 最前面の画面のTextViewの文字列 */
	public String text(String name) {
		return ((TextView) find(name)).getText().toString();
	}

	private void out(String s) {
		log.append(s).append('\n');
		if (echo) {
			System.out.println(s);
			System.out.flush();
		}
	}
}
