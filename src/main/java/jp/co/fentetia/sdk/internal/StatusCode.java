/*
 * Each code carries one fixed English message. Logger prints the constant's name before that
 * message.
 */
package jp.co.fentetia.sdk.internal;

/**
 * Message codes written by Logger.
 */
enum StatusCode {
    SANDBOX("sandbox mode: nothing is sent"),
    ERROR_APP_TOKEN("APP_TOKEN is empty"),
    ERROR_UID("UID is empty"),
    ERROR_PROGRAM_CODE("PROGRAM_CODE is empty"),
    ERROR_CONTEXT("context is null"),
    ERROR_NOT_ACTIVITY("context is not an Activity"),
    ERROR_AUTHENTICATE("the deep link could not be read"),
    ERROR_FILE_READ("file read failed"),
    ERROR_FILE_WRITE("file write failed"),
    ERROR_FILE_OPEN("file open failed"),
    ERROR_FILE_CLOSE("file close failed"),
    /**
     * NoticeSender also logs this code when the notice answer holds no month.
     */
    ERROR_RESPONSE_CODE("the server did not answer OK"),
    ERROR_RESPONSE_PARSE("the server's answer is not JSON");

    /**
     * Set only by the constructor and final, so each code's text never changes at run time.
     */
    final String message;

    StatusCode(String message) {
        this.message = message;
    }
}
