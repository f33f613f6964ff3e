/*
 * Serializable coupon record of public fields that keeps amounts and dates as strings.
 */
package bf.medical.vclient.bean;

import java.io.Serializable;

public class CouponModel implements Serializable {

    public String couponId;

    public String userId;

    public String couponAmout;

    public String couponCondition;

    public String couponConditionDesc;

    public String couponEndDate;

    public String couponSendDesc;

    public int couponSendType;

    public String couponStartDate;

    public int couponStatus;

    public int couponType;

    public String couponUseDate;

    public String userCouponId;

    public String doctorUserId;

    /**
     * Inverted flag: isAvailable() is true only for 0, so 1 or any other value means unavailable.
     */
    public int isAvailable;  // 0可用  1不可用

    public boolean isAvailable() {
        return isAvailable == 0;
    }

}
