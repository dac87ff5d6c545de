package com.nordemex.plex.api.response;

/**
 * レスポンスリスナ: receives the parsed answer on the main thread.
 */
public interface ResponseListener<T> {

	/**
	 * レスポンス処理
	 */
	void execute(T response);
}
