package bf.medical.vclient.common;

/**
 * 优惠卷状态
 */
public class CouponState {
    /**
     * 未使用
     */
    public static final int NOT_USED = 0;

    /**
     * 已使用
     */
    public static final int USED = 1;

    /**
     * 已过期
     */
    public static final int EXPIRED = 2;

    /**
     * 不可用
     */
    public static final int NOT_ACTIVE = 3;
}
