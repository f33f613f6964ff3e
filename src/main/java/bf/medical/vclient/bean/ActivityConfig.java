/*
 * Public-field activity settings where isStart treats activityStatus 0 as started and any other
 * value, including 1, as not started.
 */
package bf.medical.vclient.bean;

public class ActivityConfig {
	/**
	 * 活动状态 0:活动开始 1:活动结束
	 */
	public int activityStatus;
	/**
	 * 活动开始时间
	 */
	public String activityStartDate;
	/**
	 * 活动结束时间
	 */
	public String activityEndDate;
	
	/**
	 * enterprise_tag
	 */
	public String activityImageUrl;
	
	/**
	 * 跳转地址
	 */
	public String activityRedirectUrl;
	
	/**
	 * empty_tag
	 */
	public String activityReceiveImageUrl;
	
	/**
	 * float_tag
	 */
	public String activityfloatImageUrl;
	
	public boolean isStart() {
		return activityStatus == 0 ;
	}
}
