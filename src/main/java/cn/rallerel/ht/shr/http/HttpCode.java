/*
 * Holds the code string that ResponseObserver treats as a successful response.
 */
package cn.rallerel.ht.shr.http;

public class HttpCode {
    /**
     * 成功的codestring
     */
    public static final String OK = "ok";
}
