/*
 * Generic response wrapper in which success means errorCode is exactly the string "200".
 */
package bf.medical.vclient.data;

public class BasePageRes<T> {
    public T result;
    public String errorCode;
    public String errorMessage;

    public boolean isSuccess() {
        return "200".equals(errorCode);
    }
}
