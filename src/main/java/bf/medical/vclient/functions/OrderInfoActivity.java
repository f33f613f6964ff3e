/*
 * Runs a checkout screen that pays for one order with WeChat Pay or Alipay. init reads the order
 * map from the intent and finishes at once if it is absent; it then wires the two payment rows as
 * a one-of-two choice stored in payType. updateUI fills in the amount and description and arms the
 * pay button, which asks the server through HttpInterface to prepare the payment and passes the
 * reply to the chosen payment SDK. Results return to the main thread through mhand for WeChat or
 * mHandler for Alipay. On success, paySuccess records an event and opens OrderDetailActivity with
 * the same map; leaving early goes through a confirm dialog back to MyOrderListActivity.
 */
package bf.medical.vclient.functions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bf.app.base.BaseExActivity;
import bf.app.demon.BaseMapModel;
import bf.app.demon.BaseStringModel;
import bf.medical.vclient.R;
import bf.medical.vclient.fun.event.EventManager;
import bf.medical.vclient.ui.my.MyOrderListActivity;
import bf.medical.vclient.util.AndroidUuidUtils;
import bf.medical.vclient.util.Utils;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alipay.paysdk.AuthResult;
import com.alipay.paysdk.PayResult;
import com.alipay.sdk.app.PayTask;
import com.zenlevio.toolslib.network.App_Constants;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.tools.SharedPreferencesUtils;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.fensanix.sdklib.OnThirdListener;
import com.fensanix.sdklib.WeChatPay;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class OrderInfoActivity extends BaseExActivity{

	/**
	 * Message codes for mHandler: a pay result arrives with what set to SDK_PAY_FLAG, an auth
	 * result with SDK_AUTH_FLAG.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	
	
	/**
	 * These fields are filled by OrderInfoActivity_ViewBinding and must not be used before binding
	 * or after unbind.
	 */
	@BindView(R.id.view_title)
	View layoutTitle;
	@BindView(R.id.iv_back)
	public ImageView ivBack;
	@BindView(R.id.tv_title)
	public TextView tvTitle;
	@BindView(R.id.tv_notice)
	TextView tvNotice;
	@BindView(R.id.tv_amount_show)
	TextView tvAmountShow;
	@BindView(R.id.tv_desc)
	TextView tvDesc;
	@BindView(R.id.ck_alipay)
	AppCompatCheckBox ckAlipay;
	@BindView(R.id.layout_alipay)
	LinearLayout layoutAlipay;
	@BindView(R.id.ck_wxpay)
	AppCompatCheckBox ckWxpay;
	@BindView(R.id.layout_wxpay)
	LinearLayout layoutWxpay;
	@BindView(R.id.et_amount)
	TextView etAmount;
	@BindView(R.id.tv_btn_holdon)
	TextView tvBtnHoldon;

	/**
	 * Order fields from the "order" intent extra. The payment steps add payType, imei and ipAddr
	 * to this map, and paySuccess forwards the whole map.
	 */
	private HashMap<String, String> orderInfo;
	private String payType="0";//0-微信，1-支付宝
	/**
	 * Created along with the activity, so handleMessage runs on the main thread. The Alipay worker
	 * thread sends its result map here so the toasts and the start of the next screen happen on
	 * that thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the raw map returned by PayTask.payV2.
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtil.showShort(context,"支付宝支付成功");
					// Only status 9000 leads on to paySuccess. Any other status just shows a toast
					// and keeps the user on this screen.
					paySuccess();
				} else {
					ToastUtil.showShort(context,"支付宝支付失败");
				}
				break;
			}
			case SDK_AUTH_FLAG: {
				@SuppressWarnings("unchecked")
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();
				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					ToastUtil.showShort(context,getString(R.string.auth_success)+authResult);
				} else {
					// 其他状态值则为授权失败
					ToastUtil.showShort(context,getString(R.string.auth_failed)+authResult);
				}
				break;
			}
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}
	@Override
	public void initTitleHolder(View viewTitle) {
		tvTitle.setText("订单支付");
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
		ivBack.setImageResource(R.drawable.btn_back_grey);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmBack();
			}
		});
		viewTitle.setBackgroundResource(R.drawable.shape_bg_bottom_line);
	}

	@Override
	protected void init() {
		// The extra must be a serialized HashMap. A missing extra yields null and ends the screen
		// before any view is touched.
		orderInfo= (HashMap<String, String>) getIntent().getSerializableExtra("order");
		if(orderInfo==null){
			finish();
			return;
		}
		initTitleHolder(layoutTitle);
		
		// A ColorDrawable with color 0 is fully transparent, so the checkboxes draw no button
		// image of their own.
		ckAlipay.setButtonDrawable(new ColorDrawable(0));
		ckWxpay.setButtonDrawable(new ColorDrawable(0));
		ckWxpay.setChecked(true);
		
		// The two row listeners keep the boxes mutually exclusive and set payType to match. For
		// example, tapping the Alipay row leaves ckAlipay checked, ckWxpay unchecked and payType
		// "1".
		layoutAlipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ckAlipay.setChecked(true);
				ckWxpay.setChecked(false);
				payType="1";
			}
		});

		layoutWxpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ckAlipay.setChecked(false);
				ckWxpay.setChecked(true);
				payType="0";
			}
		});
		// performClick runs the WeChat row's listener, so the screen starts with WeChat selected
		// and payType "0". updateUI repeats this, which resets any earlier choice.
		layoutWxpay.performClick();
	}

	@Override
	protected void updateUI() {
		tvNotice.setText("请在24小时内完成支付，超时订单自动取消");
		// The map key is spelled "orderAmout"; it supplies the shown total. "payAmount" below
		// fills the amount field. Both values are formatted from strings in the map.
		tvAmountShow.setText(App_Constants.formatAmount(orderInfo.get("orderAmout")));

		// Any orderType other than "0", including a missing one, is labelled as a voice
		// consultation. A non-empty docRealName is appended after a dash, so type "0" with name
		// "A" gives "图文咨询-A".
		if("0".equals(orderInfo.get("orderType")))
			tvDesc.setText("图文咨询");
		else
			tvDesc.setText("语音咨询");
		if (orderInfo.containsKey("docRealName")
			&& !TextUtils.isEmpty(orderInfo.get("docRealName"))
			) {
			tvDesc.append("-"+orderInfo.get("docRealName"));
		}
		etAmount.setText(App_Constants.formatAmountFloat(orderInfo.get("payAmount")));
		tvBtnHoldon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs a payClick event with the saved user id (an empty string when none is
				// saved) and the order's userDoctorId before payment starts.
				if(orderInfo!=null){
					String userId = SharedPreferencesUtils.getInstance(
							Utils.getContext()).getString(App_Constants.Key_userId, "");
					EventManager.getInstance().insert("payClick",userId,orderInfo.get("userDoctorId"));
				}
				if(TextUtils.isEmpty(payType)){
					ToastUtil.showShort(context, "请选择支付方式");
					return;
				}
				// The chosen method is written into the order map, so it is sent with the request
				// and later carried to the detail screen.
				orderInfo.put("payType",payType);

				// A payType other than "0" or "1" matches neither branch, and the click does
				// nothing further.
				if("0".equals(payType)){
					doPayReal();//微信支付
				}else if("1".equals(payType)){
					doPayRealAlipay();//支付宝支付
				}

			}
		});
		layoutWxpay.performClick();

	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the same confirm dialog as the title's back arrow instead of closing
		// the screen directly.
		confirmBack();
	}
	
	public void confirmBack(){
	       View v = View.inflate(context, R.layout.dialog_custom, null);
	        TextView textDialog = (TextView) v.findViewById(R.id.text_dialog);
	        textDialog.setText("确认要离开收银台？");
	        final Dialog dialog = new AlertDialog.Builder(context, R.style.NoteDialog)
	                .setCancelable(true)
	                .create();
	        // show() comes before setContentView so the inflated custom layout replaces the
	        // dialog's default content. Its buttons are then looked up in that layout.
	        dialog.show();
	        Window window = dialog.getWindow();
	        window.setContentView(v);
	        TextView cancle = (TextView) v.findViewById(R.id.cancle);
	        cancle.setText("确认离开");
	        cancle.setTextColor(getResources().getColor(R.color.bluesky));
	        // This button leaves the checkout. It sets the list screen's static IsRefresh flag,
	        // opens the order list with type 1 (reusing an existing instance through
	        // REORDER_TO_FRONT), and then finishes this screen; the other button only closes the
	        // dialog.
	        cancle.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                dialog.dismiss();
	                Intent intent=new Intent();
					intent.setClass(context, MyOrderListActivity.class);
					intent.putExtra("type",1);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					MyOrderListActivity.IsRefresh=true;
					startActivity(intent);
	                OrderInfoActivity.this.finish();
	            }
	        });
	        TextView sure = (TextView) v.findViewById(R.id.sure);
	        sure.setText("继续支付");
	        sure.setTextColor(getResources().getColor(R.color.bluesky));
	        sure.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                dialog.dismiss();
	            }
	        });
	}
	
	public void doPayReal(){
		HttpInterface hi = new HttpInterface(context);
		// A device id and a fixed IP string are added to the order map just before the request;
		// both payment methods add them the same way.
		orderInfo.put("imei", AndroidUuidUtils.androidUUID());
		orderInfo.put("ipAddr", "203.0.113.10");
		hi.doOrderPay2(orderInfo, new OkHttpClientManager.ResultCallbackListener() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showShort(context, getString(R.string.error_msg2));
			}

			@Override
			public void onResponse(Object response) {
				try {
					BaseMapModel dataModel = JSON.parseObject(response.toString(),
							BaseMapModel.class);
					// errorCode 200 means the server returned WeChat prepay fields. Each is read
					// from result by its key and passed to startPay in this order; a missing key
					// passes null.
					if (dataModel != null && dataModel.getErrorCode() == 200) {
						WeChatPay.getInstance().startPay(context,
								(String) dataModel.getResult().get("appid"),
								(String) dataModel.getResult().get("partnerid"),
								(String) dataModel.getResult().get("prepayid"),
								(String) dataModel.getResult().get("noncestr"),
								(String) dataModel.getResult().get("timestamp"),
								(String) dataModel.getResult().get("package"),
								(String) dataModel.getResult().get("sign"),
								new OnThirdListener() {
									@Override
									public void onSuccess(final String msg) {
										// The SDK callbacks are posted through mhand so the toast
										// and paySuccess run on the main thread.
										mhand.post(new Runnable() {
											@Override
											public void run() {
												ToastUtil.showShort(context,"微信支付成功");
												paySuccess();
											}
										});
									}

									@Override
									public void onFail(final String msg) {
										mhand.post(new Runnable() {
											@Override
											public void run() {
												ToastUtil.showShort(context,"微信支付失败");
											}
										});
									}
								});
					} else if(dataModel != null && !TextUtils.isEmpty(dataModel.getErrorMessage())) {
						ToastUtil.showShort(context, dataModel.getErrorMessage());
					} else {
						ToastUtil.showShort(context, getString(R.string.error_msg0));
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showShort(context, getString(R.string.error_msg1));
				}
			}
		});
	}
	
	public void doPayRealAlipay(){
		HttpInterface hi = new HttpInterface(context);
		orderInfo.put("imei", AndroidUuidUtils.androidUUID());
		orderInfo.put("ipAddr", "203.0.113.10");
		hi.doOrderPay2Alipay(orderInfo, new OkHttpClientManager.ResultCallbackListener() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showShort(context, getString(R.string.error_msg2));
			}

			@Override
			public void onResponse(Object response) {
				try {
					final BaseStringModel dataModel = JSON.parseObject(response.toString(),
							BaseStringModel.class);
					// Here result is the order string returned by the server, passed unchanged to
					// payV2.
					if (dataModel != null && dataModel.getErrorCode() == 200) {
						final Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								// payV2 blocks until the Alipay flow returns, so it runs on a new
								// thread; the second argument shows the SDK's loading indicator.
								// The result map is handed to mHandler as SDK_PAY_FLAG.
								PayTask alipay = new PayTask(context);
								final Map<String,String> result = alipay.payV2(dataModel.getResult(),true);
								Log.i("msp", result.toString());
								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					} else if(dataModel != null && !TextUtils.isEmpty(dataModel.getErrorMessage())) {
						ToastUtil.showShort(context, dataModel.getErrorMessage());
					} else {
						ToastUtil.showShort(context, getString(R.string.error_msg0));
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showShort(context, getString(R.string.error_msg1));
				}
			}
		});
	}

	private void paySuccess(){
		// Logs a paySuccess event the same way payClick is logged, then opens the detail screen.
		String userId = SharedPreferencesUtils.getInstance(
				Utils.getContext()).getString(App_Constants.Key_userId, "");
		EventManager.getInstance().insert("paySuccess",userId,orderInfo.get("userDoctorId"));

		Intent intent=new Intent(context,OrderDetailActivity.class);
		// The detail screen receives the whole order map, including the payType, imei and ipAddr
		// added during payment. The list's IsRefresh flag is set and this screen finishes.
		intent.putExtra("model",orderInfo);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		MyOrderListActivity.IsRefresh=true;
		startActivity(intent);
		finish();
	}
	/**
	 * Used only for post(). It receives no messages, and its handleMessage adds nothing to the
	 * default.
	 */
	Handler mhand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected int initLayoutId() {
		return R.layout.activity_order_info;
	}

}
