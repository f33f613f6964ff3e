/*
 * Shows the login entry screen, where phone login and WeChat login are blocked until the agreement
 * box is checked, and the two agreement links open WebActivity with a title and URL. Phone login
 * starts LoginActivity for a result, and whatever result comes back is passed on as this screen's
 * own before it finishes. WeChat login sends the auth code to LoginViewModel, whose user LiveData
 * leads to one of three outcomes: the user is sent to LoginActivity with the union id, the login
 * is completed here, or a refusal is recorded. A refused WeChat login is repeated when the E_TOKEN
 * event reports success, and the tag on the WeChat icon coordinates this.
 */
package bf.medical.vclient.ui.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.UserInfoModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.provider.im.IMManager;
import bf.medical.vclient.provider.umeng.UmengManager;
import bf.medical.vclient.push.UPushManager;
import bf.medical.vclient.ui.login.vm.LoginViewModel;
import bf.medical.vclient.ui.web.WebActivity;
import bf.medical.vclient.util.NoDoubleClickUtils;
import bf.medical.vclient.util.Utils;
import bf.medical.vclient.wxapi.WechatAuthCallback;
import bf.medical.vclient.wxapi.WechatManager;

import butterknife.BindView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zenlevio.toolslib.network.HttpIp;
import com.zenlevio.toolslib.tools.SharedPreferencesUtils;
import com.zenlevio.toolslib.utils.ToastUtil;

/**
 * 登录初始页
 */
public class LoginDescActivity extends BaseExActivity {
    /**
     * Request code (257) shared by both LoginActivity launches, so onActivityResult treats them
     * alike.
     */
    public static final int REQ_LOGIN = 0x101;
    @BindView(R.id.ck_agree) AppCompatCheckBox ckAgree;
    @BindView(R.id.tv_agree1) TextView tvAgree1;
    @BindView(R.id.tv_agree2) TextView tvAgree2;
    @BindView(R.id.tv_login) TextView tvLogin;
    @BindView(R.id.iv_third_qq) ImageView ivThirdQq;
    @BindView(R.id.iv_third_wx) ImageView ivThirdWx;
    @BindView(R.id.iv_third_wb) ImageView ivThirdWb;
    @BindView(R.id.iv_close) ImageView ivClose;
    private LoginViewModel loginViewModel;
    /**
     * Account of the user last logged in through WeChat here; it is passed to UmengManager as the
     * alias.
     */
    private String userName = "";

    @Override
    protected int initLayoutId() {
        return R.layout.activity_logindesc;
    }

    @Override
    public void initTitleHolder(View layoutTitle) {

    }

    @Override
    protected void init() {
        // Called first so the user observer is attached before any click can start a login.
        initViewModel();
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                if (!ckAgree.isChecked()) {
                    ToastUtil.showShort(getApplicationContext(), "请您务必认真阅读《用户服务协议》、《隐私保护政策》");
                    return;
                }
                // Records acceptance under "Checked"; the WeChat path writes the same key.
                SharedPreferencesUtils.getInstance(context).saveBoolean("Checked", true);
                Intent it = new Intent(context, LoginActivity.class);
                // Started for a result so that whatever LoginActivity returns also closes this
                // screen; see onActivityResult.
                startActivityForResult(it, REQ_LOGIN);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvAgree1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "用户服务协议");
                intent.putExtra("url", HttpIp.url_getAgreeUrl);
                startActivity(intent);
            }
        });
        tvAgree2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "隐私保护政策");
                intent.putExtra("url", HttpIp.url_getPrivacyUrl);
                startActivity(intent);
            }
        });
        ivThirdWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement gate is checked before the double-tap filter here, so the flag
                // save and token registration run even for a tap that is then dropped.
                if (!ckAgree.isChecked()) {
                    ToastUtil.showShort(getApplicationContext(), "请您务必认真阅读《用户服务协议》、《隐私保护政策》");
                    return;
                }
                SharedPreferencesUtils.getInstance(context).saveBoolean("Checked", true);
                UmengManager.getInstance().registerToken(context);
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                // This tap starts afresh: only a refused login is made again when the token comes.
                ivThirdWx.setTag(false);
                // Without the WeChat app installed, no auth request is made and only a toast is
                // shown.
                if (WechatManager.getInstance().isWXAppInstalled()) {
                    WechatManager.getInstance().getWechatLoginCode(new WechatAuthCallback() {
                        @Override
                        public void onSuccess(String code, String state) {
                            // The answer does not come back here; it arrives through the observer
                            // set up in initViewModel.
                            loginViewModel.loginWechat(code);
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            ToastUtil.showShort(context, errorMsg);
                        }
                    });
                } else {
                    ToastUtil.showShort(context, "未安装微信客户端");
                }
            }
        });
    }

    private void initViewModel() {
        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        // Bound to this activity's lifecycle, so results are delivered only while the activity is
        // at least started.
        loginViewModel.getUserObserve().observe(this, new Observer<BaseRes<UserInfoModel>>() {
            @Override
            public void onChanged(BaseRes<UserInfoModel> userInfoModelBaseRes) {
                if (userInfoModelBaseRes.isSuccess()) {
                    // When isBindingPhone is true, the user is sent on to LoginActivity with the
                    // WeChat union id instead of logging in here; the outcome returns through
                    // REQ_LOGIN.
                    if (userInfoModelBaseRes.data.isBindingPhone()) {
                        Intent it = new Intent(context, LoginActivity.class);
                        it.putExtra("wx_unionid", userInfoModelBaseRes.data.getUnionId());
                        startActivityForResult(it, REQ_LOGIN);
                    } else {
                        userName = userInfoModelBaseRes.data.getAccount();
                        // The user is stored first. The IM connection then uses the token from the
                        // same data, and the alias is set. RESULT_OK is set before finish so the
                        // caller sees success.
                        UserLiveData.getInstance().login(userInfoModelBaseRes.data);
                        IMManager.getInstance().connect(userInfoModelBaseRes.data.getRongCloudToken());
                        UmengManager.getInstance().setAlias(context, userName);
                        ToastUtil.showShort(context, "登录成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    // Refused while the push token was still missing: made again once it arrives.
                    ivThirdWx.setTag(TextUtils.isEmpty(UPushManager.getInstance().getUmengToken()));
                    ToastUtil.showShort(bf.medical.vclient.util.Utils.getContext(), userInfoModelBaseRes.errorMessage);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_LOGIN) {
            // Any result code, a cancel included, is passed through and this screen closes; it
            // never stays open after LoginActivity returns.
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void updateUI() {
        // Lifecycle-bound observer on the E_TOKEN bus event; states other than "success" are
        // ignored.
        LiveEventBus.get("E_TOKEN", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String state) {
                if ("success".equals(state)) {
                    // The push token has come: a WeChat login refused without it (tag set then)
                    // is made again.
                    if (ivThirdWx.getTag() != null && (boolean) ivThirdWx.getTag()) {
                        ivThirdWx.performClick();
                    }
                }
            }
        });
    }
}
