package bf.medical.vclient.functions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.SplashActivity;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.MessageModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.provider.im.IMManager;
import bf.medical.vclient.provider.im.ui.MyConversationListFragment;
import bf.medical.vclient.util.DatesUtil;
import bf.medical.vclient.util.GsonConvert;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Request;

/**
 * Shows the system-message summary row above the chat conversation list, and refreshes the unread
 * state from the server on every resume.
 */
public class MessageActivity extends BaseExActivity {

    @BindView(R.id.view_title)
    View layoutTitle;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;

    private TextView tvMsgTitle,tvMsgTime,tvMsgContent;
    private View viewDot;
    private RelativeLayout messageLayout;

    private MyConversationListFragment fragement;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When logged out it goes to the splash screen and finishes. The base class setup still
        // runs inside super.onCreate above.
        if(!UserLiveData.getInstance().isLogin()){
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void initTitleHolder(View titleLayoutView) {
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
        messageLayout = (RelativeLayout) findViewById(R.id.ly_sys_msg);
        viewDot = findViewById(R.id.view_dot);
        tvMsgTitle = (TextView) findViewById(R.id.msg_title);
        tvMsgTime = (TextView) findViewById(R.id.msg_time);
        tvMsgContent = (TextView) findViewById(R.id.msg_content);
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MessageDetailActivity.class);
                // Request code 16 is matched in onActivityResult to hide the unread dot after the
                // detail screen reports success.
                startActivityForResult(intent, 16);
            }
        });

        initConversationFragment();
    }

    /**
     * 加载会话列表，已存在时直接显示。
     */
    private void initConversationFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(MyConversationListFragment.class.getCanonicalName());
        if (fragment != null) {
            fragement = (MyConversationListFragment) fragment;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(fragement);
            // Allows state loss so the commit does not throw if it runs after the activity state
            // has been saved.
            transaction.commitAllowingStateLoss();
        } else {
            fragement = new MyConversationListFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.add(R.id.container, fragement, MyConversationListFragment.class.getCanonicalName());
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void updateUI() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = dateFormat.format(new Date());
        setMessageInfo("系统消息", "暂无系统消息",date,false);
    }

    //设置消息信息
    private void setMessageInfo(String title,String content,String time,boolean isDotShow) {

        this.tvMsgTitle.setText(title);
        this.tvMsgContent.setText(content);
        this.tvMsgTime.setText(time);
        this.viewDot.setVisibility(isDotShow?View.VISIBLE:View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {//界面更新
            switch (requestCode) {
                case 16:
                    this.viewDot.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Fetches the unread message summary. A count above zero shows the latest message with its
     * dot. Zero restores the placeholder. A failed or empty response leaves the row unchanged.
     */
    public void getData() {
        HttpInterface service = new HttpInterface(context);
        service.getUserMessageCount(new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    // Any parse or display error is caught and only printed, so a malformed
                    // response never crashes the screen.
                    BaseRes<MessageModel> res = GsonConvert.fromJson(response.toString(), new TypeToken<BaseRes<MessageModel>>() {
                    }.getType());
                    if ((res != null) && (res.isSuccess()) && (res.data != null)) {
                        if (res.data.unReadCount>0) {
                            setMessageInfo(res.data.title, res.data.content, DatesUtil.dateTime2String(res.data.createDate, DatesUtil.DateStyle.YYYY_MM_DD),true);
                        }else{
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            String date = dateFormat.format(new Date());
                            setMessageInfo("系统消息", "暂无系统消息",date,false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pushes the unread count again on leaving, so other screens pick up messages read here.
        IMManager.getInstance().postUnreadCountLive();
    }

}
