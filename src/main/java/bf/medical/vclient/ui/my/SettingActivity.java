/*
 * Builds the settings screen, with rows that open the two agreement pages in WebActivity, open the
 * record lookup page in an external browser, dial the customer phone, start account cancellation,
 * clear the cache, show the about page and log out. init wires every listener and also fills in
 * the cache size and version labels. Cache clearing and logout both use the same custom
 * confirmation layout in a NoteDialog-styled AlertDialog, and act only when its sure button is
 * tapped. Cache deletion runs on a worker thread, and the UI is updated from the progress dialog's
 * dismiss listener.
 */
package bf.medical.vclient.ui.my;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.ProApp;
import bf.medical.vclient.R;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.provider.im.IMManager;
import bf.medical.vclient.provider.umeng.UmengManager;
import bf.medical.vclient.ui.login.LoginDescActivity;
import bf.medical.vclient.ui.login.LogoutAccountActivity;
import bf.medical.vclient.ui.main.MainActivity;
import bf.medical.vclient.ui.web.WebActivity;

import butterknife.BindView;

import com.zenlevio.toolslib.network.HttpIp;
import com.zenlevio.toolslib.utils.AppUtils;
import com.zenlevio.toolslib.utils.FileUtils;
import com.zenlevio.toolslib.utils.ToastUtil;

public class SettingActivity extends BaseExActivity {

	@BindView(R.id.iv_back)
	public ImageView ivBack;
	@BindView(R.id.tv_title)
	public TextView tvTitle;
	@BindView(R.id.view_title)
	View layoutTitle;
	@BindView(R.id.layout_xieyi1)
	TextView layoutXieyi1;
	@BindView(R.id.layout_xieyi2)
	TextView layoutXieyi2;
	@BindView(R.id.layout_call)
	RelativeLayout layoutCall;
	@BindView(R.id.tv_call)
	TextView tvCall;
	@BindView(R.id.layout_clearcache)
	RelativeLayout layoutClearcache;
	@BindView(R.id.tv_cache_detail)
	TextView tvCacheDetail;
	@BindView(R.id.layout_aboutus)
	RelativeLayout layoutAboutus;
	@BindView(R.id.tv_about)
	TextView tvAbout;
	@BindView(R.id.tv_logout)
	Button tvLogout;
	@BindView(R.id.tv_account_logout)
	TextView tvAccountLogout;
	@BindView(R.id.layoutBeiAn)
	RelativeLayout layoutBeiAn;

	@Override
	protected int initLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	public void initTitleHolder(View convertView) {
		tvTitle.setText("设置");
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
	protected void init() {
		initTitleHolder(layoutTitle);
		// ACTION_VIEW hands the fixed URI to whatever app handles web links, not to the in-app
		// WebActivity.
		layoutBeiAn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("https://beian.miit.gov.cn/#/Integrated/recordQuery");
				context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
		layoutXieyi1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, WebActivity.class);
				intent.putExtra("title", "服务协议");
				// Both agreement rows use the same WebActivity extras; only the title and the
				// HttpIp URL constant differ.
				intent.putExtra("url", HttpIp.url_getAgreeUrl);
				startActivity(intent);
			}
		});
		layoutXieyi2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("title", "隐私政策");
				intent.putExtra("url", HttpIp.url_getPrivacyUrl);
				startActivity(intent);
			}
		});
		layoutCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only pre-fills the dialer and places no call, so no call permission
				// is involved.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// The number is read from tvCall at click time, which holds the customer_phone
				// string set below.
				intent.setData(Uri.parse("tel:" + tvCall.getText().toString()));
				startActivity(intent);
			}
		});
		tvAccountLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(context, LogoutAccountActivity.class);
				startActivity(intent);
			}
		});

		// Changing this string resource changes both the displayed number and the number handed to
		// the dialer.
		tvCall.setText(R.string.customer_phone);

		/** 清除缓存 */
		layoutClearcache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = View.inflate(SettingActivity.this, R.layout.dialog_custom, null);
				TextView text_dialog = ((TextView) view.findViewById(R.id.text_dialog));
				text_dialog.setText("确定清除缓存？");

				// show() runs before setContentView so that the custom view replaces the layout
				// the AlertDialog installs when it is first shown.
				final AlertDialog dialog2 = new AlertDialog.Builder(SettingActivity.this, R.style.NoteDialog).setCancelable(true).create();
				dialog2.show();
				dialog2.getWindow().setContentView(view);

				TextView cancle = (TextView) view.findViewById(R.id.cancle);
				cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog2.dismiss();
					}
				});
				TextView sure = (TextView) view.findViewById(R.id.sure);
				sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog2.dismiss();
						final ProgressDialog pd_reg = new ProgressDialog(context);
						pd_reg.setMessage("正在清除缓存...");
						pd_reg.setCanceledOnTouchOutside(false);
						pd_reg.show();
						// The file deletion runs off the main thread so the progress dialog stays
						// responsive. Its final dismiss() is what triggers the refresh of the
						// label below.
						new Thread() {
							public void run() {
								try {
									FileUtils.deleteFile();
									FileUtils fu = new FileUtils(context);
									fu.clearCacheDiskSelf(SettingActivity.this);
									fu.cleanCatchDisk(SettingActivity.this);
									pd_reg.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
						// The cache-size label and the completion toast are updated only on
						// dismissal of the progress dialog, that is, after the worker thread
						// reaches its dismiss call.
						pd_reg.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								new Handler().post(new Runnable() {
									@Override
									public void run() {
										FileUtils fu = new FileUtils(context);
										tvCacheDetail.setText(fu.getTotalCacheSize(context));
										ToastUtil.showShort(context, "清除完毕");
									}
								});
							}
						});
					}
				});

			}
		});
		/** 关于我们 */
		layoutAboutus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(AboutUsActivity.class);
			}
		});
		/** 退出登录 */
		tvLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = View.inflate(SettingActivity.this, R.layout.dialog_custom, null);
				TextView text_dialog = ((TextView) view.findViewById(R.id.text_dialog));
				text_dialog.setText("确定退出登录？");

				final AlertDialog dialog2 = new AlertDialog.Builder(SettingActivity.this, R.style.NoteDialog).setCancelable(true).create();
				dialog2.show();
				dialog2.getWindow().setContentView(view);

				TextView cancle = (TextView) view.findViewById(R.id.cancle);
				cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog2.dismiss();
					}
				});
				TextView sure = (TextView) view.findViewById(R.id.sure);
				sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog2.dismiss();
						// Session teardown comes first, in the order user data, IM, then
						// analytics, before any navigation, so the screens started next see a
						// logged-out state.
						UserLiveData.getInstance().logout(1);
						IMManager.getInstance().logout();
						UmengManager.getInstance().loginOut(context);

						ToastUtil.showShort(context, "退出成功");

						// After the tracked activities are cleared, MainActivity is brought to the
						// top with CLEAR_TOP|SINGLE_TOP and LoginDescActivity is started above it.
						// Leaving the login screen therefore lands on the main screen.
						ProApp.getInstance().clearActivitys();
						Intent intent = new Intent(SettingActivity.this.context, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						Intent intent2 = new Intent(SettingActivity.this.context,
								LoginDescActivity.class);
						startActivity(intent2);
						finish();
					}
				});

			}
		});

		// The size is computed once when the screen is built and recomputed only after a cache
		// clear.
		FileUtils fu = new FileUtils(context);
		tvCacheDetail.setText(fu.getTotalCacheSize(context));
		// Builds the version label as "V", then the version name, then a trailing space; for
		// example, 2.1.0 shows as "V2.1.0 ".
		tvAbout.setText("V" + AppUtils.getVersionName(context) + " ");
	}

	@Override
	protected void updateUI() {
	}

}
