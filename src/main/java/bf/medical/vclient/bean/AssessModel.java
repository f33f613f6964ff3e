/*
 * Serializable assessment result with a nested serializable size list, whose getConclusion strips
 * line-break tags.
 */
package bf.medical.vclient.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class AssessModel implements Serializable {
	
	public int id;
	public String assessName;
	public String assessCode;
	public List<AssessSize> sizeList;
	public String cancerRisk;
	public String conclusion;
	public String conditionColor;
	public String noduleDesribe;
	public String readTime;
	public String moduleCategory;
	public int status;

	//测评报告地址
	public String openUrl;

	/**
	 * Null or empty text is returned unchanged; otherwise every "<br />" is removed, so "a<br />b"
	 * becomes "ab".
	 */
	public String getConclusion() {
		if (TextUtils.isEmpty(conclusion)){
			return conclusion;
		}
		return conclusion.replace("<br />","");
	}

	public static class AssessSize implements Serializable {
		public String position;
		public String size;
		public String tiras;

	}
}
