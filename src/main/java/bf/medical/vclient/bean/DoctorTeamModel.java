/*
 * Serializable team record holding a doctorList of DoctorModel entries, which may list teams in
 * turn, and reporting list item type 1.
 */
package bf.medical.vclient.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class DoctorTeamModel implements Serializable, MultiItemEntity {
	private static final long serialVersionUID = 1L;

	public int id;

	public String teamName;

	public String userId;

	public int auditStatus; //审核状态(0审核中 1审核通过 2审核不通过)

	public String auditStatusResult;

	public String headImage;

	public String parentDoctorName;

	public String teamIntroduction;

	public List<DoctorModel> doctorList;

	@Override
	public int getItemType() {
		return 1;
	}
}
