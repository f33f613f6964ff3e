package bf.app.demon;

/**
 * Envelope of the backend's answers as the older screens read them with fastjson: errorCode 200
 * is success.
 */
public class BaseModel {
    private int errorCode;
    private String errorMessage;
    /**
     * Some answers carry their text as msg and others as errorMessage; getMsg covers both.
     */
    private String msg;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * The message of the answer; the backend calls it errorMessage.
     */
    public String getMsg() {
        return msg != null ? msg : errorMessage;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        // Only exactly 200 counts as success. An answer without errorCode leaves it at 0 and so
        // fails.
        return errorCode == 200;
    }
}
