/*
 * Int codes 0 to 4 for banner kinds, with no lookup or validation.
 */
package bf.medical.vclient.common;

public class BannerType {
    public static final int URL = 0;
    public static final int ARTICLE = 1;
    public static final int MEMBER = 2;
    public static final int LOTTERY = 3;
    public static final int DRUG = 4;
}
