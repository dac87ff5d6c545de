package com.nordemex.plex.api.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.nordemex.plex.api.response.ResponseListener;
import com.nordemex.plex.util.Global;

import java.util.Map;

/**
 * API通信リクエスト.
 * POSTs the form parameters and parses the JSON answer into the given class with Gson.
 * The user's token is added to the parameters once a user exists, so the server knows who asks.
 * The API setting: when the system property plex.api holds a base such as http://127.0.0.1:8080,
 * it replaces the scheme and host of every URL; unset, the URL stays exactly as written.
 */
public class GsonRequest<T> extends Request<T> {

	/** API設定のシステムプロパティ名 */
	public static final String API_PROPERTY = "plex.api";

	private final Gson gson = new Gson();
	private final Class<T> clazz;
	private final RequestQuery params;
	private final ResponseListener<T> listener;

	/**
	 * コンストラクタ
	 */
	public GsonRequest(int method, String url, Class<T> clazz, RequestQuery params, ResponseListener<T> listener, Response.ErrorListener errorListener) {
		super(method, apiUrl(url), errorListener);
		this.clazz = clazz;
		this.params = params;
		this.listener = listener;
		if (Global.tUserDto != null && Global.tUserDto.token != null && !params.containsKey("token")) {
			params.put("token", Global.tUserDto.token);
		}
		// POSTの応答はキャッシュしない
		setShouldCache(false);
	}

	/**
	 * コンストラクタ (タイムアウトミリ秒、リトライ回数指定)
	 */
	public GsonRequest(int method, String url, int timeoutMs, int maxRetries, Class<T> clazz, RequestQuery params, ResponseListener<T> listener, Response.ErrorListener errorListener) {
		this(method, url, clazz, params, listener, errorListener);
		setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	/**
	 * API設定でURLのスキームとホストを置き換える
	 */
	public static String apiUrl(String url) {
		String api = System.getProperty(API_PROPERTY);
		if (api == null || api.length() == 0) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return api + (path < 0 ? "" : url.substring(path));
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.execute(response);
	}
}
