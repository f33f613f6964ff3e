/*
 * Holds two integer status codes: a positive normal value and a negative recycle value.
 */
package bf.app.base;

public class AppStatus {

    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_RECYCLE = -1;

}
