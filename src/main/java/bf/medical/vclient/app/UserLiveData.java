/*
 * Holds the signed-in user as one process-wide LiveData, restored from the JSON stored under
 * KEY_USER when the instance is first built. login, refreshUser and the update methods go through
 * save(), which stores the JSON and then publishes the user. logout clears the token, the user id
 * and the stored user but leaves KEY_PHONE. The getters from getUserId to getMobile return ""
 * while no user is held.
 */
package bf.medical.vclient.app;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import bf.medical.vclient.bean.UserInfoModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.net.RetrofitClient;
import bf.medical.vclient.data.net.repository.UserRepository;
import bf.medical.vclient.util.GsonConvert;
import bf.medical.vclient.util.Utils;

import com.zenlevio.toolslib.network.App_Constants;
import com.zenlevio.toolslib.tools.SharedPreferencesUtils;

/**
 * The signed-in user, kept across starts in config_paper. Login also saves the token (read by
 * RetrofitClient and OkHttpClientManager) and the user id (read by HttpInterface and the screens).
 */
public class UserLiveData extends LiveData<UserInfoModel> {

    private static final String KEY_USER = "userInfo";
    private static final String KEY_PHONE = "phone";

    private static volatile UserLiveData instance;

    /**
     * Double-checked locking on the volatile field builds one instance; the first call reads
     * preferences, so Utils.getContext() must already return a context by then.
     */
    public static UserLiveData getInstance() {
        if (instance == null) {
            synchronized (UserLiveData.class) {
                if (instance == null) {
                    instance = new UserLiveData();
                }
            }
        }
        return instance;
    }

    private UserLiveData() {
        String json = prefs().getString(KEY_USER, null);
        if (!TextUtils.isEmpty(json)) {
            // LiveData.setValue only works on the main thread, so the first getInstance() that
            // finds a stored user has to run there.
            setValue(GsonConvert.fromJson(json, UserInfoModel.class));
        }
    }

    private static SharedPreferencesUtils prefs() {
        return SharedPreferencesUtils.getInstance(Utils.getContext());
    }

    public void login(UserInfoModel user) {
        RetrofitClient.getInstance().saveToken(user.token);
        prefs().saveString(App_Constants.Key_userId, user.userId);
        // KEY_PHONE outlives logout and is what getLastMobile() reads.
        prefs().saveString(KEY_PHONE, user.account);
        save(user);
    }

    /**
     * @param type 1: the user signed out (or the account is gone); the last phone stays for the
     *             next login unless the caller cleared it
     */
    public void logout(int type) {
        RetrofitClient.getInstance().saveToken(null);
        prefs().saveString(App_Constants.Key_userId, null);
        prefs().saveString(KEY_USER, null);
        // Publishing null makes isLogin() false and hands observers a null user.
        postOrSet(null);
    }

    /**
     * New profile fields from the backend; the token of the session stays.
     */
    public void refreshUser(UserInfoModel user) {
        UserInfoModel old = getValue();
        // Nothing happens while signed out, so an answer arriving after logout cannot sign the
        // user back in.
        if (user == null || old == null) {
            return;
        }
        // An answer without a token keeps the session's token, because the whole object is
        // replaced by save().
        if (TextUtils.isEmpty(user.token)) {
            user.token = old.token;
        }
        save(user);
    }

    public void asyncRefreshUser() {
        if (!isLogin()) {
            return;
        }
        final LiveData<BaseRes<UserInfoModel>> live = UserRepository.getInstance().getUserInfo(getUserId());
        // observeForever gives the request an active observer without a lifecycle owner, and it
        // must be called on the main thread; the observer removes itself on the first answer so it
        // fires once and is not kept.
        live.observeForever(new Observer<BaseRes<UserInfoModel>>() {
            @Override
            public void onChanged(BaseRes<UserInfoModel> res) {
                live.removeObserver(this);
                if (res.isSuccess()) {
                    refreshUser(res.data);
                }
            }
        });
    }

    public void updateMobile(String mobile) {
        UserInfoModel user = getValue();
        if (user != null) {
            // The held object is changed in place and saved again, so the stored JSON and the
            // observers both see the new phone.
            user.account = mobile;
            prefs().saveString(KEY_PHONE, mobile);
            save(user);
        }
    }

    public void updateHeadImage(String headImage) {
        UserInfoModel user = getValue();
        if (user != null) {
            user.headImage = headImage;
            save(user);
        }
    }

    private void save(UserInfoModel user) {
        prefs().saveString(KEY_USER, GsonConvert.toJson(user));
        postOrSet(user);
    }

    private void postOrSet(UserInfoModel user) {
        // setValue delivers at once on the main thread; postValue works from any thread but
        // delivers later, so getValue() just after a background save may still return the old
        // user.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            setValue(user);
        } else {
            postValue(user);
        }
    }

    public boolean isLogin() {
        // A held user with an empty userId counts as signed out.
        return getValue() != null && !TextUtils.isEmpty(getValue().userId);
    }

    public UserInfoModel getUserInfo() {
        return getValue();
    }

    public String getUserId() {
        return getValue() == null ? "" : getValue().userId;
    }

    public String getId() {
        return getValue() == null ? "" : getValue().id;
    }

    public String getToken() {
        return getValue() == null ? "" : getValue().token;
    }

    public String getRongCloudToken() {
        return getValue() == null ? "" : getValue().rongCloudToken;
    }

    public String getNickName() {
        return getValue() == null ? "" : getValue().nickName;
    }

    public String getHeadImage() {
        return getValue() == null ? "" : getValue().headImage;
    }

    public String getMobile() {
        return getValue() == null ? "" : getValue().account;
    }

    /**
     * The phone of the last login, kept after logout to prefill the next one.
     */
    public String getLastMobile() {
        return prefs().getString(KEY_PHONE, "");
    }
}
