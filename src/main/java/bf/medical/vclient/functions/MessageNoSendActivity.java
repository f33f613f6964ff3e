package bf.medical.vclient.functions;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.provider.im.ui.MyConversationFragment;

import butterknife.BindView;

public class MessageNoSendActivity extends BaseExActivity {

    @BindView(R.id.view_title)
    View layoutTitle;
    /**
     * 左边按钮
     */
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    /**
     * 中间标题
     */
    @BindView(R.id.tv_title)
    public TextView tvTitle;

    private MyConversationFragment fragement;
    private String mTargetId;
    private String type;
    private String title;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_messagenosend;
    }

    @Override
    protected void init() {
        tvTitle.setText("消息");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setImageResource(R.drawable.btn_back_grey);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        layoutTitle.setBackgroundResource(R.drawable.shape_bg_bottom_line);

        mTargetId = getIntent().getStringExtra("targetId");
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");

        FragmentManager fm = getSupportFragmentManager();
        // Finding the fragment by tag first means a recreated activity reuses the restored
        // fragment instead of stacking a second one.
        Fragment fm_fragment = fm.findFragmentByTag(MyConversationFragment.class.getCanonicalName());
        if (fm_fragment != null) {
            fragement = (MyConversationFragment) fm_fragment;
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.show(fragement);
            // commitAllowingStateLoss does not throw if the activity state has already been saved,
            // but this change can then be lost.
            transaction.commitAllowingStateLoss();
        } else {
            fragement = new MyConversationFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.container, fragement, MyConversationFragment.class.getCanonicalName());
            transaction.commitAllowingStateLoss();
        }

        Uri.Builder builder = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon();

        // The type extra is required: if it is null, toLowerCase throws. A null targetId is still
        // appended as a query parameter.
        Uri uri = builder.appendPath("conversation").appendPath(type.toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        // The commit is only scheduled, so the fragment receives the URI before its transaction
        // has run.
        fragement.setUri(uri);

        // The default title "消息" is replaced only when a non-empty title extra was supplied.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    @Override
    protected void updateUI() {

    }
}
