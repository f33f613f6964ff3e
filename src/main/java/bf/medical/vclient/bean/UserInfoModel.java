/*
 * Public fields are filled from JSON by their names, and UserLiveData saves them back as JSON; the
 * getters and the two derived flags read only these fields.
 */
package bf.medical.vclient.bean;

/**
 * The signed-in patient, as login and the user-info request return it.
 */
public class UserInfoModel {
    public String id;
    public String userId;
    /**
     * 登录凭证，请求头 token
     */
    public String token;
    /**
     * 手机号
     */
    public String account;
    public String nickName;
    public String headImage;
    /**
     * 性别（男：0 女：1）
     */
    public String sex;
    /**
     * 出生日期（毫秒）
     */
    public long birthdate;
    public String provinceId;
    public String cityId;
    public String districtId;
    public String areaName;
    public String rongCloudToken;
    public String unionId;
    /**
     * 微信登录后还需绑定手机号
     */
    public boolean bindingPhone;
    public UserWechat wechatUser;
    public UserMemberModel userMemberVO;

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getRongCloudToken() {
        return rongCloudToken;
    }

    public String getUnionId() {
        return unionId;
    }

    public boolean isBindingPhone() {
        return bindingPhone;
    }

    /**
     * Bound to WeChat whenever the answer carried a wechatUser object, whatever that object holds.
     */
    public boolean isBindWechat() {
        return wechatUser != null;
    }

    /**
     * A missing userMemberVO counts as not a member; otherwise its member flag decides.
     */
    public boolean isMember() {
        return userMemberVO != null && userMemberVO.member;
    }
}
