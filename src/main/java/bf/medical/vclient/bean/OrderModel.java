/*
 * Serializable order record whose helpers turn raw fields into display text and payment decisions.
 * getSex maps "0" and "1" to labels, and isHuifuPay combines the doctor-id check with the
 * order-type check.
 */
package bf.medical.vclient.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class OrderModel implements Serializable {

	public int id;
	public String orderNumber;
	public int orderType; // 0普通 1咨询业务 2专家门诊订单
	public int archivesId;
	public String realName;
	public String birthday;
	public String currentSymptoms;
	public String conditionPhoto;
	public String rongcloudGroupName;
	public String sex;
	public String medicationSituation;
	public String consultationQuestion;
	public String department;
	public String headImage;
	public String userDoctorId;
	public String userDoctorName;
	public String userPatientId;
	public String userPatientName;
	public String goodAt;
	public int payType;
	public String payTime;
	/**
	 * Private, and read only through isAppPayChannel, where 0 gives true.
	 */
	private int paychannel;
	public String title;
	public String intentionPeriod;
	public String hospital;
	public String docHeadImage;
	public String docRealName;
	public String docSex;
	public String docBirthday;
	public int job;
	public int channel;
	public int orderAmout;
	public int discountAmount;
	public int orderStatus;
	/**
	 * 处方单数量。0为未开处方
	 */
	public int orderMedicationAdviceCount;
	/**
	 * 分成金额
	 */
	public String divideAmount;

	/**
	 * 简介
	 */
	public String introduction;
	/**
	 * 实际付款金额
	 */
	public int payAmount;
	/**
	 *优惠券ID，分成
	 */
	public String divideProportionId;

	public long createAt;
	/**
	 * 设备号
	 */
	public String imei;

	/**
	 * Unlike ArchiveModel, sex is a string here; only "0" and "1" map to labels, and anything
	 * else, including null, gives an empty string.
	 */
	public String getSex() {
		if (!TextUtils.isEmpty(sex)) {
			if (TextUtils.equals("0", sex)) {
				return "男";
			} else if (TextUtils.equals("1", sex)) {
				return "女";
			}
		}
		return "";
	}

	public boolean isAppPayChannel() {
		return paychannel == 0;
	}

	/**
	 * True for order types 0, 1 and 2; any other value, such as 3, returns false.
	 */
	public boolean isPatientOrder() {
		return orderType == 0
				|| orderType == 1
				|| orderType == 2;
	}

	/**
	 * Exact string match on "85"; a null userDoctorId gives false.
	 */
	public boolean isPlatformDoctor() {
		return TextUtils.equals("85", userDoctorId);
	}

	/**
	 * 使用汇付支付
	 */
	public boolean isHuifuPay(){
		// Example: userDoctorId "12" with orderType 1 gives true, while "85" with any type, or
		// "12" with type 5, gives false.
		return !isPlatformDoctor() && isPatientOrder();
	}

}
