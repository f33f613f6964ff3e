/*
 * Plain membership record where member is a boolean, the dates are strings and status is an int
 * code.
 */
package bf.medical.vclient.bean;

public class UserMemberModel {
    public String id;
    /**
     * 用户ID
     */
    public String userId;

    /**
     * 是否会员
     */
    public boolean member;

    /**
     * 会员开始时间
     */
    public String startDate;

    /**
     * 会员结束时间
     */
    public String endDate;

    /**
     * 可领取优惠券数量
     */
    public int couponSize;

    /**
     * 状态（活动：0 无活动：1）
     */
    public int status;

}
