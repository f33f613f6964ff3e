/*
 * Int codes for article kinds, with ALL set apart as -1.
 */
package bf.medical.vclient.common;

public class ArticleType {
    public static final int ALL = -1;
    public static final int IMAGE = 0;
    public static final int VIDEO = 1;
}
