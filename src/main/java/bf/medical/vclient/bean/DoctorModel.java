/*
 * Serializable doctor record that is also a list item of type 0. Equality and hashing use only
 * userId, so two instances with the same userId count as one in sets and maps.
 */
package bf.medical.vclient.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 医生
 */
public class DoctorModel implements Serializable, MultiItemEntity {
    private static final long serialVersionUID = 1L;

    public int cityId;

    public String userId;

    /**
     * 图文咨询价格
     */
    public int imageConsultPrice;

    /**
     * 语音咨询价格
     */
    public int voiceConsultPrice;

    public String goodAt;
    public String hospitalGrade;
    public String realName;
    public String headImage;
    public String belongHospital;
    public String belongDepartment;
    public String responseSpeed;
    public String introduction;
    public String outpatientInfo;
    public String birthdate;

    public int countGroupNumber;

    public int durgConsultPrice;

    public int jobTitle;

    public boolean isBind;

    /**
     * Read only through isImageConsult(), where only 1 counts as true; isVoiceConsult works the
     * same way.
     */
    private int isImageConsult;

    public boolean isImageConsult() {
        return isImageConsult == 1;
    }

    private  int isVoiceConsult;

    public boolean isVoiceConsult() {
        return isVoiceConsult == 1;
    }

    public List<DoctorTeamModel> doctorTeams;

    /**
     * True only when userId is exactly the string "85"; a null userId gives false.
     */
    public boolean isPlatformDoctor() {
        return TextUtils.equals("85", userId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DoctorModel that = (DoctorModel) o;
        return Objects.equals(userId, that.userId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId);
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
