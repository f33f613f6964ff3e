/*
 * Serializable message record with text, title, sender, archive and hospital fields; createTime is
 * a long while sendTime is a string.
 */
package bf.medical.vclient.bean;

import java.io.Serializable;

public class DoctorCare implements Serializable {

	public String contextText;
	public String contextTitle;
	public long createTime;
	public int job;
	public String orderNumber;

	public String belongDepartment;
	public String belongHospital;
	public int archiveId;

	public String fromUserId;
	public String fromUserIcon;
	public String realName;
	public String archiveName;

	public String sendTime;

}
