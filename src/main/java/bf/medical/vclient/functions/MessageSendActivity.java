/*
 * Hosts a chat conversation fragment whose target id and title come either from intent extras or
 * from the query of an opening URI. The fragment's input and thank plugin are turned off first.
 * updateUI then either opens input for a customer-service room, or loads the order named by the
 * target id. For that order, input and a thank plugin carrying the doctor's details are enabled
 * only while the order is in the SERVICING state. The title becomes the doctor's name whenever the
 * order loads.
 */
package bf.medical.vclient.functions;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.bean.DoctorCare;
import bf.medical.vclient.bean.OrderModel;
import bf.medical.vclient.common.OrderState;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.provider.im.IMManager;
import bf.medical.vclient.provider.im.ui.MyConversationFragment;
import bf.medical.vclient.util.GsonConvert;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;

import okhttp3.Request;

/**
 * 聊天类
 */
public class MessageSendActivity extends BaseExActivity {

    @BindView(R.id.layout_title)
    LinearLayout layoutTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * The last order loaded by getDetail; it stays null until then and for customer-service rooms.
     */
    private OrderModel dataMap;

    /**
     * Serves as the chat target and, outside customer-service rooms, as the order number sent to
     * the server.
     */
    private String mTargetId;
    private String title;
    private MyConversationFragment fragement;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_messagesend;
    }

    @Override
    public void initTitleHolder(View view) {
        tvTitle.setText("消息");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setImageResource(R.drawable.btn_back_grey);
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

        // The extras are read first as defaults.
        mTargetId = getIntent().getStringExtra("targetId");
        // Extras may be absent when the activity is opened from a URI
        title = getIntent().getStringExtra("title");
        // When a URI is present, both values are taken from its query and replace the extras, even
        // when a parameter is missing and comes back null.
        if (getIntent().getData() != null) {
            mTargetId = getIntent().getData().getQueryParameter("targetId");
            title = getIntent().getData().getQueryParameter("title");
        }
        // The fragment must exist before updateUI, which calls it directly.
        initConversationFragment();

        // With an empty title, the default "消息" set in initTitleHolder stays.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    private void initConversationFragment() {
        // The fragment must be declared in the layout under R.id.container; if it is not found,
        // the next call fails on null.
        fragement = (MyConversationFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        // The chat starts read-only and without the thank plugin, so only updateUI or getDetail
        // can enable them.
        fragement.hiddenInput();
        fragement.removeThankPlugin();
    }

    @Override
    protected void updateUI() {
        IMManager.getInstance();
        // Customer-service rooms skip the order lookup and always get input and the notification
        // header.
        if (IMManager.isKefuChatRoom(mTargetId)) {
            fragement.showInput();
            fragement.showNotificationHeader();
        } else {
            getDetail();
        }
    }

    /**
     * Loads the order whose number is mTargetId and sets up the chat from its status. A failed
     * response shows the server's message, or a generic one when the body could not be read.
     */
    public void getDetail() {
        HttpInterface httpInterface = new HttpInterface(context);
        httpInterface.getOrderDetail(mTargetId, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    BaseRes<OrderModel> resp = GsonConvert.fromJson(response.toString(), new TypeToken<BaseRes<OrderModel>>() {
                    }.getType());
                    if (null != resp && resp.isSuccess()) {
                        dataMap = resp.data;
                        // Order status 3 enables input and the thank plugin
                        if (OrderState.SERVICING == dataMap.orderStatus) {
                            fragement.showInput();
                            // The plugin receives the patient, the doctor and the order number.
                            DoctorCare doctorCare = new DoctorCare();
                            doctorCare.archiveId = dataMap.archivesId;//就诊人id
                            doctorCare.archiveName = dataMap.realName;//就诊人姓名
                            doctorCare.fromUserId = dataMap.userDoctorId;// 医生系统中的userid
                            doctorCare.fromUserIcon = dataMap.docHeadImage;// 头像
                            doctorCare.realName = dataMap.docRealName;
                            doctorCare.job = dataMap.job;//医生职称
                            doctorCare.orderNumber = mTargetId;
                            fragement.addThankPlugin(doctorCare);
                        }
                        // Runs for every successful response, whatever the order's status.
                        tvTitle.setText(dataMap.docRealName);
                    } else {
                        if (null != resp) {
                            ToastUtil.showShort(context, resp.getErrorMessage());
                        } else {
                            ToastUtil.showShort(context, getString(R.string.error_msg0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }
            }

        });
    }

}
