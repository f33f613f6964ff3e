/*
 * Serializable patient record whose helpers turn raw fields into display text. getArchiveBasic
 * joins the name, sex label and age with full-width spaces, leaving out sex while it is still -1
 * and age while birthday is not positive. getPhotos splits the comma-separated photo string.
 */
package bf.medical.vclient.bean;

import android.text.TextUtils;

import bf.medical.vclient.util.DatesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArchiveModel implements Serializable {
	/**
	 * Fixed so that instances serialized earlier stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 档案id
	 */
	public String id;

	/**
	 * 用户id
	 */
	public String userId;

	/**
	 * 患者姓名
	 */
	public String realName;

	/**
	 * 性别 0男  1女
	 */
	public int sex = -1;

	/**
	 * 出生日期
	 */
	public long birthday;

	/**
	 * 身份证号码
	 */
	public String idCard;

	/**
	 * 疾病描述
	 */
	public String medicalHistory;

	/**
	 * 疾病标签ID
	 */
	public String diseaseLabel;

	/**
	 * 疾病标签描述
	 */
	public String diseaseLabelStr;

	/**
	 * Comma-separated photo list, so "a,,b" gives [a, b] in getPhotos and null or empty gives an
	 * empty list.
	 */
	public String conditionPhoto;

	/**
	 * 是否手术 1是 0否
	 */
	public int operationStatus;

	/**
	 * 手术时间
	 */
	public String operationDate;

	/**
	 * 是否过敏体质 1是 0否
	 */
	public int isAllergies;

	/**
	 * 过敏源描述
	 */
	public String allergies;

	/**
	 * 档案文件数量
	 */
	public int archivesFileNums;

	/**
	 * 获取档案的基本信息，读取：姓名/性别/年龄
	 */
	public String getArchiveBasic() {
		StringBuilder sb = new StringBuilder(this.realName);
		if (sex != -1) {
			sb.append("　");
			sb.append(getSex());
		}
		if (birthday > 0) {
			sb.append("　");
			sb.append(getAge());
		}
		return sb.toString();
	}

	public String getSex() {
		if (0 == sex) {
			return "男";
		} else if (1 == sex) {
			return "女";
		}
		return "";
	}

	public String getAge() {
		if (birthday > 0) {
			// Age comes from DatesUtil.calculationAge on the raw birthday value, with a 岁 suffix
			// added.
			return DatesUtil.calculationAge(birthday) + "岁";
		}
		return "";
	}

	public List<String> getPhotos() {
		List<String> data = new ArrayList<>();
		if (!TextUtils.isEmpty(conditionPhoto)) {
			String[] photos = conditionPhoto.split(",");
			for (String p : photos) {
				if (!TextUtils.isEmpty(p)) {
					data.add(p);
				}
			}
		}
		return data;
	}

}
