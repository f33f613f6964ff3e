/*
 * Phone-and-code login screen, which can also bind a WeChat unionid passed in the intent. Clicks
 * check the input and call LoginViewModel for a code or a login. Observers on its LiveData drive
 * the progress dialog, the result handling, the toasts and the countdown text on the get-code
 * button. The tag on tvLogin links a refused login to the E_TOKEN event: a refusal while the push
 * token is empty sets the tag true, and a later "success" event replays the login click. onDestroy
 * stops the view model's code countdown.
 */
package bf.medical.vclient.ui.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import bf.medical.vclient.util.Utils;

import butterknife.BindView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zenlevio.toolslib.tools.StringHelper;
import com.zenlevio.toolslib.utils.ToastUtil;

public class LoginActivity extends BaseExActivity {

	@BindView(R.id.view_title)
	View layoutTitle;
	@BindView(R.id.iv_back)
	public ImageView ivBack;
	@BindView(R.id.tv_title)
	public TextView tvTitle;

	@BindView(R.id.et_phone)
	EditText etPhone;
	@BindView(R.id.iv_clear)
	ImageView ivClear;
	@BindView(R.id.et_code)
	EditText etCode;
	@BindView(R.id.tv_getcode)
	TextView tvGetcode;
	@BindView(R.id.tv_login)
	TextView tvLogin;
	@BindView(R.id.tv_forger_pwd)
	TextView tvForgerPwd;
	@BindView(R.id.tv_register)
	TextView tvRegister;

	/**
	 * Prefilled from the last mobile in updateUI and overwritten on submit. The success observer
	 * uses it as the push alias.
	 */
	private String userName = "";
	/**
	 * Non-empty only when the intent carries BUNDLE_WX_UNIONID. It then selects code type 2,
	 * loginBindWechat and the WeChat title.
	 */
	private String wxUnionid = null;

	private LoginViewModel loginViewModel;

	public final static String BUNDLE_WX_UNIONID = "wx_unionid";

	@Override
	public void initTitleHolder(View mRoot) {
		tvTitle.setText(getResources().getString(R.string.login_btn));
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setImageResource(R.drawable.btn_back_grey);
		ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected int initLayoutId() {
		return R.layout.activity_logindirect;
	}

	@Override
	protected void init() {
		wxUnionid = getIntent().getStringExtra(BUNDLE_WX_UNIONID);

		initTitleHolder(layoutTitle);
		initViewModel();

		etPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					ivClear.setVisibility(View.VISIBLE);
				} else {
					ivClear.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				etPhone.setText("");
				ivClear.setVisibility(View.GONE);
			}
		});
		tvGetcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(etPhone.getText())) {
					ToastUtil.show(context, "请输入手机号", Toast.LENGTH_SHORT);
					return;
				}
				if (!StringHelper.isPhoneNo(etPhone.getText().toString())) {
					ToastUtil.show(context, "请输入有效的手机号", Toast.LENGTH_SHORT);
					return;
				}
				if (!TextUtils.isEmpty(wxUnionid)) {
					loginViewModel.sendCode(etPhone.getText().toString(), 2);
				} else {
					loginViewModel.sendCode(etPhone.getText().toString(), 0);
				}
			}
		});
		tvLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(etPhone.getText())) {
					ToastUtil.show(context, "请输入手机号", Toast.LENGTH_SHORT);
					return;
				}
				// The trimmed number is stored before the format check. Unlike the change-phone
				// screen, the code here is only checked for emptiness.
				userName = etPhone.getText().toString().trim();
				if (!StringHelper.isPhoneNo(userName)) {
					ToastUtil.show(context, "请输入有效的手机号", Toast.LENGTH_SHORT);
					return;
				}
				String verCode = etCode.getText().toString().trim();
				if (TextUtils.isEmpty(verCode)) {
					ToastUtil.show(context, "请输入验证码", Toast.LENGTH_SHORT);
					return;
				}

				// 注册Token
				UmengManager.getInstance().registerToken(context);
				// This tap starts afresh: only a refused login is made again when the token comes.
				tvLogin.setTag(false);

				if (!TextUtils.isEmpty(wxUnionid)) {
					loginViewModel.loginBindWechat(wxUnionid, userName, verCode);
				} else {
					loginViewModel.login(userName, verCode);
				}
			}
		});
	}

	private void initViewModel() {

		// Scoped to this activity, so the same view model and its LiveData survive configuration
		// changes.
		loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
		loginViewModel.progressObserve.observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(@Nullable Boolean isLoading) {
				// Unboxed directly, so a null value would throw.
				if (isLoading) {
					showProgressDialog();
				} else {
					hideProgressDialog();
				}
			}
		});

		loginViewModel.getUserObserve().observe(this, new Observer<BaseRes<UserInfoModel>>() {
			@Override
			public void onChanged(@Nullable BaseRes<UserInfoModel> res) {
				// Any result, success or failure, closes the dialog.
				hideProgressDialog();
				if (res.isSuccess()) {
					// On success, in order: store the user, connect IM with the returned token,
					// set the push alias, then finish with RESULT_OK.
					UserLiveData.getInstance().login(res.data);
					IMManager.getInstance().connect(res.data.getRongCloudToken());
					UmengManager.getInstance().setAlias(context, userName);
					ToastUtil.showShort(context, "登录成功");
					setResult(RESULT_OK);
					finish();
				} else {
					// Refused while the push token was still missing: made again once it arrives.
					tvLogin.setTag(TextUtils.isEmpty(UPushManager.getInstance().getUmengToken()));
					ToastUtil.showShort(Utils.getContext(), res.errorMessage);
				}
			}
		});
		loginViewModel.getSendCodeState().observe(this, new Observer<BaseRes<Boolean>>() {
			@Override
			public void onChanged(@Nullable BaseRes<Boolean> res) {
				if (res.isSuccess()) {
					ToastUtil.showShort(Utils.getContext(), "验证码已发送到手机，5分钟内有效");
				} else {
					ToastUtil.showShort(Utils.getContext(), res.errorMessage);
				}
			}
		});
		loginViewModel.getCountDownObserve().observe(this, new Observer<Integer>() {
			@Override
			public void onChanged(Integer curTime) {
				// Zero re-enables the button. Any other value, say 45, shows "45秒后重新获取" and keeps
				// it unclickable.
				if (curTime == 0) {
					tvGetcode.setText("重新获取");
					tvGetcode.setClickable(true);
				} else {
					tvGetcode.setText(curTime + "秒后重新获取");
					tvGetcode.setClickable(false);
				}
			}
		});
	}

	@Override
	protected void updateUI() {
		// In WeChat-binding mode the phone field is left empty. Otherwise the last mobile is
		// prefilled with the cursor placed at its end.
		if (!TextUtils.isEmpty(wxUnionid)) {
			tvTitle.setText("微信登录绑定");
		} else {
			userName = UserLiveData.getInstance().getLastMobile();
			if (!TextUtils.isEmpty(userName)) {
				etPhone.setText(userName);
				etPhone.setSelection(userName.length());
			}
		}

		// Tied to this activity's lifecycle, so events stop reaching it once the screen is
		// destroyed.
		LiveEventBus.get("E_TOKEN", String.class).observe(this, new Observer<String>() {
			@Override
			public void onChanged(@Nullable String s) {
				// The push token has come: a login refused without it (tag set then) is made
				// again.
				if ("success".equals(s)
						&& tvLogin.getTag() != null
						&& (boolean) tvLogin.getTag()) {
					// The click reruns every check and sets the tag back to false before logging
					// in, so each refusal is replayed at most once. If the retry is refused with
					// the token now present, the tag stays false.
					tvLogin.performClick();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Relies on init having set loginViewModel, and stops the countdown that drives the
		// get-code button text.
		loginViewModel.stopCodeCountDown();
	}
}
