/*
 * Screen for changing the account's bound phone number. updateUI shows the current number from
 * UserLiveData. The get-code button checks the new number, then getCode asks for a code and, if
 * the server confirms, locks the button behind a 60-second countdown. Submit checks the number and
 * code, stores both in fields, and getLogin sends them; CallbackListener then records the new
 * number, re-registers the push alias and closes the screen. userName is shared state: getCode and
 * submit both write it, and the callback reads it once the response arrives.
 */
package bf.medical.vclient.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.provider.umeng.UmengManager;
import bf.medical.vclient.util.GsonConvert;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.tools.StringHelper;
import com.zenlevio.toolslib.utils.ToastUtil;

import okhttp3.Request;

public class ChangePhoneActivity extends BaseExActivity{

	@BindView(R.id.view_title) View layoutTitle;
	@BindView(R.id.iv_back) public ImageView ivBack;
	@BindView(R.id.tv_title) public TextView tvTitle;

	@BindView(R.id.et_old_phone)
	EditText etOldPhone;
	@BindView(R.id.et_phone)
	EditText etPhone;
	@BindView(R.id.iv_clear)
	ImageView ivClear;
	@BindView(R.id.layout_phone)
	LinearLayout layoutPhone;
	@BindView(R.id.et_code)
	EditText etCode;
	@BindView(R.id.tv_getcode)
	TextView tvGetcode;
	@BindView(R.id.tv_login) TextView tvLogin;
	@BindView(R.id.layout_btn) LinearLayout layoutBtn;

	/**
	 * Holds whichever number getCode or submit wrote last, and that is the number CallbackListener
	 * saves after a successful change.
	 */
	private String userName = "";
	private String code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initTitleHolder(View mRoot) {
		tvTitle.setText("更换绑定手机号");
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
		return R.layout.activity_changephone;
	}

	@Override
	protected void init() {
		initTitleHolder(layoutTitle);

		etPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon shows only while the new-number field has text.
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
		tvGetcode.setText("获取验证码");
		tvGetcode.setBackgroundResource(R.drawable.selector_btn_blue1);
		tvGetcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptiness is checked before format so each case gets its own message; the
				// request goes out only when both checks pass.
				if (TextUtils.isEmpty(etPhone.getText())) {
					ToastUtil.show(context, "请输入手机号", Toast.LENGTH_SHORT);
					return;
				}
				if (!StringHelper.isPhoneNo(etPhone.getText().toString())) {
					ToastUtil.show(context, "请输入有效的手机号", Toast.LENGTH_SHORT);
					return;
				}
				getCode();
			}
		});
		// Four checks run in order: number present, number valid, code present, code format. The
		// first failure shows a toast and stops, so getLogin runs only when all four pass.
		tvLogin.setOnClickListener(new View.OnClickListener() {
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
				if (TextUtils.isEmpty(etCode.getText())) {
					ToastUtil.show(context, "请输入验证码", Toast.LENGTH_SHORT);
					return;
				}
				if (!StringHelper.isCaptcha(etCode.getText().toString())) {
					ToastUtil.show(context, "请输入正确的验证码", Toast.LENGTH_SHORT);
					return;
				}
				// Saved to fields because getLogin takes no arguments and reads them from here.
				userName = etPhone.getText().toString().trim();
				code = etCode.getText().toString().trim();
				getLogin();
			}
		});
	}

	@Override
	protected void updateUI() {
		etOldPhone.setText(UserLiveData.getInstance().getLastMobile());
	}

	public void getCode() {
		userName = etPhone.getText().toString().trim();
		HttpInterface httpInterface = new HttpInterface(context);
		// The request is asynchronous. A transport failure goes to onError with error_msg2, and a
		// reply goes to onResponse.
		httpInterface.getCode(userName, "1", new OkHttpClientManager.ResultCallbackListener() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showShort(context, getString(R.string.error_msg2));
			}

			@Override
			public void onResponse(Object response) {
				try {
					BaseRes<Boolean> baseRes = GsonConvert.fromJson(response.toString(), new TypeToken<BaseRes<Boolean>>(){}.getType());
					// The countdown starts only when the call succeeds and data is true. A null
					// data unboxes to an exception, which the catch turns into error_msg1.
					if (baseRes != null && baseRes.isSuccess() && baseRes.data) {
						// 开始计时
						startCounter(60 * 1000, 1000);
						ToastUtil.showShort(context, "验证码已发送到手机，5分钟内有效");
					} else {
						// Shows the server's message if it has one, otherwise the generic
						// error_msg0.
						if (baseRes != null && !TextUtils.isEmpty(baseRes.getErrorMessage())) {
							ToastUtil.showShort(context, baseRes.getErrorMessage().toString());
						} else {
							ToastUtil.showShort(context, getString(R.string.error_msg0));
						}
					}
				} catch (Exception e) {
					// Any parse or runtime failure while handling the reply ends here with
					// error_msg1.
					e.printStackTrace();
					ToastUtil.showShort(context, getString(R.string.error_msg1));
				}
			}
		});
	}

	/**
	 * Each call builds and starts a new timer, and nothing keeps a handle to it.
	 */
	public void startCounter(long millisInFuture, long countDownInterval) {
		new CountDownTimer(millisInFuture, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				// tvGetcode becomes null once the bindings are cleared by unbind, so a tick after
				// that does nothing.
				if (null != tvGetcode) {
					// Integer division truncates: 42,700 ms left shows as 42.
					tvGetcode.setText((millisUntilFinished / 1000) + "秒后重新获取");
					// Stays unclickable until onFinish, which blocks repeat code requests during
					// the countdown.
					tvGetcode.setClickable(false);
				}
			}
			@Override
			public void onFinish() {
				if (null != tvGetcode) {
					tvGetcode.setText("重新获取");
					tvGetcode.setClickable(true);
				}
			}
		}.start();
	}

	public void getLogin() {
		HttpInterface httpInterface = new HttpInterface(context);
		// Sends the trimmed number and code saved at submit.
		httpInterface.doChagePhone(userName, code, new CallbackListener());
	}

	/**
	 * Handles the change-phone reply. Unlike getCode, success needs only isSuccess and does not
	 * read data.
	 */
	public class CallbackListener implements OkHttpClientManager.ResultCallbackListener {
		@Override
		public void onError(Request request, Exception e) {
			ToastUtil.showShort(context, getString(R.string.error_msg2));
		}

		@Override
		public void onResponse(Object response) {
			try {
				BaseRes<Boolean> baseRes = GsonConvert.fromJson(response.toString(), new TypeToken<BaseRes<Boolean>>(){}.getType());
				if (baseRes != null && baseRes.isSuccess()) {
					// The stored mobile is updated before the alias is set, and both use the
					// number that was submitted.
					UserLiveData.getInstance().updateMobile(userName);
					// 重新注册别名
					UmengManager.getInstance().setAlias(context, userName);
					finish();
				} else {
					// Same fallback as getCode: the server's message if present, otherwise
					// error_msg0.
					if (baseRes != null && !TextUtils.isEmpty(baseRes.getErrorMessage())) {
						ToastUtil.showShort(context, baseRes.getErrorMessage());
					} else {
						ToastUtil.showShort(context, getString(R.string.error_msg0));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showShort(context, getString(R.string.error_msg1));
			}
		}
	}
	
}
