package bf.medical.vclient.bean;

/**
 * 微信授权的用户信息
 */
public class UserWechat {
	/**
	 * openId
	 */
	public String openId;
	
	/**
	 * unionId
	 */
	public String unionId;
	
	/**
	 * 用户昵称
	 */
	public String nickname;
	
	/**
	 * 性别，1为男，2为女
	 */
	public int sex;
	
	
	/**
	 * 用户头像（一般是60*60）
	 */
	public String headImgUrl;
	
	
	/**
	 * 用户所在省份
	 */
	public String province;
	
	/**
	 * 用户所在国家
	 */
	public String country;
	
	/**
	 * 用户所在城市
	 */
	public String city;
	
	

}
