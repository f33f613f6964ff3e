package bf.medical.vclient.bean;

/**
 * Activation and shipping details; status is 0 when not yet activated and 1 when activated.
 */
public class CardActiveModel {
	/**
	 * 	收件人姓名	String	否
	 */
	public String receivingName;

	/**
	 * 	收件人手机号	String	否
	 */
	public String receivingTel;
	/**
	 * 	订单号	String	否
	 */
	public String orderNumber;
	/**
	 * 	省份id	String	否
	 */
	public String provinceId;
	/**
	 * 	城市id	String	否
	 */
	public String cityId;
	/**
	 * 	区域id	String	否
	 */
	public String districtId;
	/**
	 * 	省市区名称	String	否
	 */
	public String areaName;
	/**
	 * 	详细地址	String	否
	 */
	public String address;
	/**
	 * 	是否激活过	int	否	0未激活，1已激活
	 */
	public int status;
}
