package cn.rallerel.ht.shr.http.exception;

/**
 * A request error with the code and text ExceptionHandle gives it.
 */
public class ResponeThrowable extends Exception {

    public int code;
    public String message;

    public ResponeThrowable(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
