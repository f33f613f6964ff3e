/*
 * Int codes for coupon kinds, plus getCouponType, which compares a code against 0 to 3 in turn to
 * pick a Chinese display label and returns null for any other value.
 */
package bf.medical.vclient.common;

/**
 * 优惠卷类型
 */
public class CouponType {
    public static final int COMMON = 0; // 普通优惠卷
    public static final int DOCTOR = 1; // 医生优惠卷
    public static final int MEMBER = 2; // 会员优惠卷
    public static final int MEMBER_DOCTOR = 3; // 会员抵扣医生优惠卷

    public static String getCouponType(int couponType) {
        if (COMMON == couponType) {
            return "名医问诊券";
        } else if (1 == couponType) {
            return "福卡定额优惠卷";
        } else if (2 == couponType) {
            return "会员问诊抵扣券";
        } else if (3 == couponType) {
            return "会员定额优惠券";
        }
        return null;
    }
}
