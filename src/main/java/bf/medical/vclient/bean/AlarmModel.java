package bf.medical.vclient.bean;

/**
 * One reminder entry; amPm uses 1 for morning and 2 for afternoon, unlike most 0-based flags here.
 */
public class AlarmModel {

	public String id;
	
	/**
	 * 用户id
	 */
	public int userId;
	
	/**
	 * 提醒时间
	 */
	public String time;

	/**
	 * 上午1  下午2
	 */
	public int amPm;

	public String amPmStr;
	/**
	 * 开启状态
	 */
	public int openStatus;
	
	/**
	 * 备注
	 */
	public String remark;
	
	/**
	 * 排序
	 */
	public int sort;

	/**
	 * 创建时间
	 */
	public String createAt;
	
	/**
	 * 更新时间
	 */
	public String updateAt;

	/**
	 * 提醒类型id
	 */
	public String remindType;


	/**
	 * 提醒类型名称
	 */
	public String remindTypeStr;

	/**
	 * 重复时间（周id拼接）
	 */
	public String repeatTime;

	/**
	 * 重复时间（周名字拼接）
	 */
	public String repeatTimeStr;
}
