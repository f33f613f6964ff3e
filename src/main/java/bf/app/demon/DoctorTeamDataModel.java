/*
 * Serializable bean describing a doctor team: its name, introduction, head image, audit state,
 * timestamps and the list of member doctors. Every field except the member list is a string, and
 * each getter and setter only reads or writes its one field.
 */
package bf.app.demon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DoctorTeamDataModel implements Serializable{
    /**
     * Each member is a string-to-string map. DocTeamListBQAdapter shows the list size in
     * parentheses, and shows nothing when the list is null or empty.
     */
    private ArrayList<HashMap<String,String>> doctorList;
    /**
     * DocTeamListBQAdapter reads this as a string code. "0" shows a waiting-for-review message,
     * "1" clears the message, and "2" shows a failure message. Any other value leaves the result
     * text as it was.
     */
    private String auditStatus;
    private String createAt;
    private String id;
    private String teamIntroduction;
    private String teamName;
    private String updateAt;
    private String userId;
    /**
     * Reason text that is appended after the failure prefix when auditStatus is "2".
     */
    private String auditStatusResult;
    private String headImage;

    public ArrayList<HashMap<String, String>> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(ArrayList<HashMap<String, String>> doctorList) {
        this.doctorList = doctorList;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeamIntroduction() {
        return teamIntroduction;
    }

    public void setTeamIntroduction(String teamIntroduction) {
        this.teamIntroduction = teamIntroduction;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAuditStatusResult() {
        return auditStatusResult;
    }

    public void setAuditStatusResult(String auditStatusResult) {
        this.auditStatusResult = auditStatusResult;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
