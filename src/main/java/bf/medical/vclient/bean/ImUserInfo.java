/*
 * User profile whose Gson mapping also accepts name for userName and image for headImg; userRole
 * is kept as a string code.
 */
package bf.medical.vclient.bean;

import com.google.gson.annotations.SerializedName;

public class ImUserInfo {
	
	/**
	 * 昵称
	 */
	@SerializedName(value = "userName", alternate = {"name"})
	public String userName;

	/**
	 * 医生或非医生
	 */
	public String userId;

	/**
	 * 头像
	 */
	@SerializedName(value = "headImg", alternate = {"image"})
	public String headImg;

	/**
	 * 用户主体{1:医生，2:非医生}
	 */
	public String userRole;
}
