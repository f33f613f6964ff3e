/*
 * Membership record like UserMemberModel but without status, and with its flag named isMember
 * instead of member.
 */
package bf.medical.vclient.bean;

public class VipModel {

    public String id;
    /**
     * 用户ID
     */
    public String userId;

    /**
     * VIP状态
     */
    public boolean isMember;

    /**
     * VIP开始时间
     */
    public String startDate;

    /**
     * VIP结束时间
     */
    public String endDate;

    /**
     * 可领取优惠券数量
     */
    public int couponSize;

}
