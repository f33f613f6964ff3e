/*
 * Lets the user request cancellation of the account. The screen shows a multi-line explanation and
 * a button that opens LogoutAccountDialog, whose confirm callback sends the request through
 * HttpRequestManager. On success, the code clears the stored phone and signs the user out of
 * UserLiveData, the IM service and Umeng. It then calls ProApp's clearActivitys and restarts at
 * MainActivity with the login entry screen on top. Failures only show a toast and leave the user
 * on this screen.
 */
package bf.medical.vclient.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.ProApp;
import bf.medical.vclient.R;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.HttpRequestManager;
import bf.medical.vclient.provider.im.IMManager;
import bf.medical.vclient.provider.umeng.UmengManager;
import bf.medical.vclient.ui.dialog.LogoutAccountDialog;
import bf.medical.vclient.ui.main.MainActivity;
import bf.medical.vclient.util.GsonConvert;
import bf.medical.vclient.util.SpanUtils;
import bf.medical.vclient.util.Utils;

import butterknife.BindView;

import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.tools.SharedPreferencesUtils;
import com.zenlevio.toolslib.utils.ToastUtil;

import okhttp3.Request;

/*
 *  用户账号注销
 * */
public class LogoutAccountActivity extends BaseExActivity {

    @BindView(R.id.view_title)
    View layoutTitle;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_logout_tip)
    public TextView tvLogoutTip;
    @BindView(R.id.btn_logout_start)
    public Button btnLogoutStart;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_logout_account;
    }

    @Override
    public void initTitleHolder(View layoutTitle) {
        tvTitle.setText("账号注销");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setImageResource(R.drawable.btn_back_grey);
        ivBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
    }

    @Override
    protected void init() {
        // Sets the title text and makes the back arrow close the screen.
        initTitleHolder(layoutTitle);
        // Grey for the lighter lines; the rest are black.
        int textColor = Color.parseColor("#999999");
        // Each appendLine adds one string resource as its own line, and the setForegroundColor
        // after it colours that line; create writes the result into tvLogoutTip. The third, fifth
        // and eighth strings come out grey.
        SpanUtils.with(tvLogoutTip)
                .appendLine(getResources().getString(R.string.logout_txt1))
                .setForegroundColor(Color.BLACK)
                .appendLine(getResources().getString(R.string.logout_txt2))
                .setForegroundColor(Color.BLACK)
                .appendLine(getResources().getString(R.string.logout_txt3))
                .setForegroundColor(textColor)
                .appendLine(getResources().getString(R.string.logout_txt4))
                .setForegroundColor(Color.BLACK)
                .appendLine(getResources().getString(R.string.logout_txt5))
                .setForegroundColor(textColor)
                .appendLine(getResources().getString(R.string.logout_txt6))
                .setForegroundColor(Color.BLACK)
                .appendLine(getResources().getString(R.string.logout_txt7))
                .setForegroundColor(Color.BLACK)
                .appendLine(getResources().getString(R.string.logout_txt8))
                .setForegroundColor(textColor)
                .create();

        btnLogoutStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
    }

    @Override
    protected void updateUI() {

    }

    private void showLogoutDialog() {
        LogoutAccountDialog dialog = new LogoutAccountDialog(this);
        dialog.setListener(new LogoutAccountDialog.OnAccountConfirmListener() {
            @Override
            public void onConfirm(String content) {
                // The text the dialog passes in is not used; confirming alone sends the request.
                handlerLogoutAccount();
            }
        });
        dialog.show();
    }

    /**
     * Network failures arrive in onError; only a reply that parses and reports isSuccess signs the
     * user out.
     */
    public void handlerLogoutAccount() {
        HttpRequestManager.userLogoutAccount(new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {

                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    // A parse failure or any exception in the success steps lands in the catch
                    // below and shows the generic error.
                    BaseRes res = GsonConvert.fromJson(response.toString(), BaseRes.class);
                    if (res != null && res.isSuccess()) {
                        ToastUtil.showShort(context, "已申请账号注销");
                        // The stored phone, user state, and IM and Umeng sessions are all cleared
                        // before any new screen starts.
                        SharedPreferencesUtils.getInstance(Utils.getContext()).saveString("phone", null);
                        UserLiveData.getInstance().logout(1);
                        IMManager.getInstance().logout();
                        UmengManager.getInstance().loginOut(context);
                        ProApp.getInstance().clearActivitys();
                        Intent it = new Intent(context, MainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes
                        // anything above it; the login entry screen is then started on top of it.
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(it);
                        Intent intent = new Intent(context, LoginDescActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (res != null) {
                        // The server refused the request, so its own message is shown.
                        ToastUtil.showShort(context, res.getErrorMessage());
                    } else {
                        // The parse returned null, so a generic message is shown.
                        ToastUtil.showShort(context, getString(R.string.error_msg0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }
            }
        });
    }
}
