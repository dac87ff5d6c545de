package jp.co.fentetia.sdk.internal;

/**
 * Hears the notice server's answer, on the main thread.
 */
interface NoticeListener {
    /**
     * @param result the server's result code
     * @param opened 0 when the browser is to be opened
     * @param now    the server's current month (yyyyMM)
     */
    void onResult(int result, int opened, String now);
}
