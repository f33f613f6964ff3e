/*
 * Builds the personal tab screen. It shows the signed-in user's profile, order counts, patient
 * archive count, membership state and unread message badge, and sends taps on to other screens.
 * init wires the listeners and then calls initViewModel, which subscribes to UserViewModel streams
 * and UserLiveData. onResume starts the async loads, whose results come back through those
 * observers, so initViewModel must run before onResume touches mViewModel. The image pick-and-crop
 * path asks for camera and storage permission first, then loads the cropped picture into the
 * avatar view.
 */
package bf.medical.vclient.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import bf.medical.vclient.ProApp;
import bf.medical.vclient.R;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.app.WebUrl;
import bf.medical.vclient.bean.AssessModel;
import bf.medical.vclient.bean.CustomerService;
import bf.medical.vclient.bean.OrderCountModel;
import bf.medical.vclient.bean.UserInfoModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.fun.event.EventManager;
import bf.medical.vclient.functions.MessageActivity;
import bf.medical.vclient.functions.PatientDocListActivity;
import bf.medical.vclient.provider.im.IMManager;
import bf.medical.vclient.provider.img.ImageManager;
import bf.app.base.BaseExFragment;
import bf.medical.vclient.ui.dialog.RequestPermissionDialog;
import bf.medical.vclient.ui.login.LoginDescActivity;
import bf.medical.vclient.ui.main.vm.UserViewModel;
import bf.medical.vclient.ui.my.CouponActivity;
import bf.medical.vclient.ui.my.DoctorCareActivity;
import bf.medical.vclient.ui.my.PersonInfoActivity;
import bf.medical.vclient.ui.my.PersonPushMsgActivity;
import bf.medical.vclient.ui.my.SettingActivity;
import bf.medical.vclient.ui.order.MyOrderListActivity;
import bf.medical.vclient.ui.web.WebActivity;
import bf.medical.vclient.util.Utils;
import bf.util.widget.BadgeViewUtil;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.tools.FileProvider7;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.multi_image_selector.MultiImageSelector;
import com.multi_image_selector.utils.CropHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the shared click listener for most bound views, branching on view id, and as the
 * EasyPermissions callback target for the camera and storage request.
 */
public class TabMyFragment extends BaseExFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appbarlayout)
    AppBarLayout appbarLayout;
    @BindView(R.id.iv1_avator)
    ImageView iv1Avator;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.layout_infomation)
    LinearLayout layoutInfomation;
    @BindView(R.id.tv_setting)
    TextView layoutSetting;

    @BindView(R.id.tv_pushmsg)
    TextView tvReport;
    @BindView(R.id.lay_needpay)
    LinearLayout layNeedpay;
    @BindView(R.id.lay_needservice)
    LinearLayout layNeedservice;
    @BindView(R.id.lay_serviceing)
    LinearLayout layServiceing;
    @BindView(R.id.lay_orderfinish)
    LinearLayout layOrderfinish;
    @BindView(R.id.tv_needpay)
    TextView tvNeedpay;
    @BindView(R.id.tv_needservice)
    TextView tvNeedservice;
    @BindView(R.id.tv_serviceing)
    TextView tvServiceing;
    @BindView(R.id.tv_orderfinish)
    TextView tvOrderfinish;
    @BindView(R.id.view_chat_badge)
    TextView viewChatBadge;
    @BindView(R.id.iv_chat)
    ImageView ivChat;
    @BindView(R.id.tv_doctor_care)
    TextView tvDoctorCare;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_patientsdoc_count)
    TextView tvPatientsdocCount;
    @BindView(R.id.iv_archive_coupon_tip)
    ImageView ivArchiveCouponTip;
    @BindView(R.id.tv_assistant)
    TextView tvAssistant;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.btn_vip)
    Button btnVip;
    @BindView(R.id.iv_vip_lock)
    ImageView ivMember;
    @BindView(R.id.tvDoctorAiOrder)
    TextView tvDoctorAiOrder;
    @BindView(R.id.tv_drug_order)
    TextView tvDrugOrder;
    @BindView(R.id.iv_banner)
    ImageView ivBanner;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.ll_order)
    LinearLayout llOrder;
    @BindView(R.id.tv_order_all)
    TextView tvOrderAll;
    @BindView(R.id.rl_vip)
    RelativeLayout rlVip;


    /**
     * Created lazily by showPermissionDialog and reused, so that onRequestPermissionsResult can
     * dismiss the same instance it showed.
     */
    private RequestPermissionDialog requestPermissionDialog;
    /**
     * Holds the selected image paths. It is cleared before each pick and passed to the selector as
     * its starting selection, then replaced by the list returned in onActivityResult.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * Assigned in initViewModel, which init calls; onResume and the assistant tap both dereference
     * it.
     */
    private UserViewModel mViewModel;
    /**
     * Request code handed to MultiImageSelector and matched in onActivityResult to tell a picked
     * image apart from other results.
     */
    private static final int REQUEST_IMAGE = 0x002;
    /**
     * Request code passed to EasyPermissions and handed back to the permission callbacks.
     */
    protected static final int REQUEST_PERMISSION_STORAGE_READ_WRITE_CAMERA = 101;


    @Override
    protected int initLayoutId() {
        return R.layout.fragment_tab_my;
    }

    @Override
    protected void init() {
        ImmersionBar.setTitleBar(this, toolbar);
        appbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fades the toolbar title in over the second half of the collapse range. Example:
                // total range 200 gives halfRangeY 100; an offset of -150 gives alpha 50/100 =
                // 0.5, -200 gives 1.0, and anything from 0 to -100 keeps alpha at 0.
                int halfRangeY = appBarLayout.getTotalScrollRange() / 2;
                float alpha = 0f;
                int absY = Math.abs(verticalOffset);
                if (absY > halfRangeY) {

                    alpha = (float) (absY - halfRangeY) / (float) (halfRangeY);
                }

                toolbarTitle.setAlpha(alpha);
            }
        });
        ivChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out users go to the login description screen instead of the message list.
                if (!UserLiveData.getInstance().isLogin()) {
                    Intent in = new Intent(getActivity(), LoginDescActivity.class);
                    startActivity(in);
                } else {
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Each of these views is handled by onClick below, which applies the login check before
        // any navigation.
        tvName.setOnClickListener(this);
        iv1Avator.setOnClickListener(this);
        layoutInfomation.setOnClickListener(this);
        layoutSetting.setOnClickListener(this);
        tvReport.setOnClickListener(this);
        layNeedpay.setOnClickListener(this);
        layNeedservice.setOnClickListener(this);
        layServiceing.setOnClickListener(this);
        layOrderfinish.setOnClickListener(this);
        layOrderfinish.setOnClickListener(this);
        tvDoctorCare.setOnClickListener(this);
        tvAssistant.setOnClickListener(this);
        tvCoupon.setOnClickListener(this);
        btnVip.setOnClickListener(this);
        ivMember.setOnClickListener(this);
        tvDrugOrder.setOnClickListener(this);
        ivBanner.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        // This listener does not go through onClick, so it opens the full order list without the
        // login check.
        tvOrderAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), MyOrderListActivity.class);
                startActivity(i);
            }
        });
        tvDoctorAiOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WebActivity reads the page address from the "url" extra.
                Intent in = new Intent(getActivity(), WebActivity.class);

                in.putExtra("url", "https://view.medclient.example/aiqa/index.html?isHideAppBar=Y#/aiOrderList");
                startActivity(in);
            }
        });
        initViewModel();
    }

    private void initViewModel() {
        // Scoped to this fragment, so repeated lookups from this fragment return the same
        // UserViewModel.
        mViewModel = new ViewModelProvider(this).get(UserViewModel.class);

        // Observing with the fragment as lifecycle owner means updates reach the views only while
        // the fragment is started. Only the pay, service and in-service counts get badges; the
        // finished section gets none.
        mViewModel.getOrderCountObserve().observe(this, new Observer<BaseRes<OrderCountModel>>() {
            @Override
            public void onChanged(@Nullable BaseRes<OrderCountModel> res) {
                if (res.isSuccess()) {
                    BadgeViewUtil.showBadgeView(getActivity(), tvNeedpay, res.data.waitPay, true);
                    BadgeViewUtil.showBadgeView(getActivity(), tvNeedservice, res.data.waitService, true);
                    BadgeViewUtil.showBadgeView(getActivity(), tvServiceing, res.data.onService, true);
                }
            }
        });
        mViewModel.getArchiveCountObserve().observe(this, new Observer<BaseRes<String>>() {
            @Override
            public void onChanged(@Nullable BaseRes<String> res) {
                // The archive count arrives as text. The tip icon shows only when the text parses
                // to 0: "0" shows it, "3" hides it, and a non-numeric value hits the catch and
                // hides it.
                if (!TextUtils.isEmpty(res.data)) {
                    tvPatientsdocCount.setText(res.data);
                    try {
                        int count = Integer.parseInt(res.data);
                        ivArchiveCouponTip.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
                    } catch (Exception ex) {
                        ivArchiveCouponTip.setVisibility(View.GONE);
                    }
                } else {
                    ivArchiveCouponTip.setVisibility(View.GONE);
                }
            }
        });
        mViewModel.getAssessObserve().observe(this, new Observer<BaseRes<AssessModel>>() {
            @Override
            public void onChanged(@Nullable BaseRes<AssessModel> res) {
                // Closes the shared OkHttpClientManager progress dialog before the result is
                // handled, whatever the outcome.
                OkHttpClientManager.getInstance().dismissDialog();
                if (res.isSuccess()) {
                    if (res.data != null) {
                        // Status 1 shows an informational dialog that only dismisses itself; any
                        // other status opens the returned openUrl in WebActivity with a fixed
                        // title.
                        if (res.data.status == 1) {
                            new AlertDialog.Builder(getActivity()).setTitle("温馨提示").setMessage("" +
                                    "已提交康禾专业医生评估\n" +
                                    "评估结果提交后1-2小时可查看\n" +
                                    "请注意查收短信").setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            Intent in = new Intent(getActivity(), WebActivity.class);
                            in.putExtra("title", "甲状腺结节评估");
                            in.putExtra("url", res.data.openUrl);
                            startActivity(in);
                        }
                    }
                } else {
                    ToastUtil.showShort(getActivity(), res.errorMessage);
                }
            }
        });
        // A successful lookup is cached in ProApp.customerService. Later assistant taps then open
        // the conversation directly instead of fetching again.
        mViewModel.getImServiceObserve().observe(this, new Observer<BaseRes<CustomerService>>() {
            @Override
            public void onChanged(@Nullable BaseRes<CustomerService> res) {
                OkHttpClientManager.getInstance().dismissDialog();
                if (res.isSuccess()) {
                    ProApp.getInstance().customerService = res.data;
                    // Updates the IM group display info with the service's target id, name and
                    // icon before starting the conversation, so the chat shows that name and icon.
                    IMManager.getInstance().refreshGroupInfo(ProApp.getInstance().customerService.kefuTargetId, ProApp.getInstance().customerService.kefuName, ProApp.getInstance().customerService.kefuIcon);
                    IMManager.getInstance().startConversationByIM(getContext(), ProApp.getInstance().customerService.kefuTargetId, ProApp.getInstance().customerService.kefuName);
                } else {
                    ToastUtil.showShort(Utils.getContext(), res.getErrorMessage());
                }
            }
        });
        // asyncRefreshUser in onResume posts fresh user data here, which repaints the profile
        // views.
        UserLiveData.getInstance().observe(this, new Observer<UserInfoModel>() {
            @Override
            public void onChanged(UserInfoModel userInfo) {
                initUserViewInfo(userInfo);
            }
        });
    }

    private void initUserViewInfo(UserInfoModel u) {
        // A null user leaves every profile view as it was.
        if (u == null) return;
        toolbarTitle.setText(u.getNickName());

        ImageManager.load(getActivity(), u.getHeadImage())
                .placeholder(R.mipmap.img_userhead_default)
                .circle()
                .into(iv1Avator);
        // Falls back to the account value when no nickname is set.
        if (!TextUtils.isEmpty(u.getNickName())) {
            tvName.setText(u.getNickName());
        } else {
            tvName.setText(u.getAccount());
        }
        // The coupon label is rewritten only when member data is present; otherwise it keeps
        // whatever text it had.
        if (u.userMemberVO != null) {
            tvCoupon.setText("优惠券 " + u.userMemberVO.couponSize + "张");
        }
        // Members see the renew label and an expiry line built from userMemberVO.endDate.
        // Non-members see the open-now label and have the expiry line cleared.
        if (u.isMember()) {
            btnVip.setText("续费");
            tvVipInfo.setText("有效期至：" + u.userMemberVO.endDate);
        } else {
            btnVip.setText("立即开通");
            tvVipInfo.setText(null);
        }
    }

    /**
     * Bound like the fields above, although declared here; initUserViewInfo writes the membership
     * expiry text into it.
     */
    @BindView(R.id.tv_vip_info)
    TextView tvVipInfo;
    /**
     * One ProApp.isByPass flag shows or hides six entry points together. It is re-read on every
     * resume, so a change in the flag shows up the next time the tab resumes.
     */
    private void byPassVisibility() {
        tvCoupon.setVisibility(ProApp.getInstance().isByPass() ? View.VISIBLE : View.GONE);
        tvDoctorAiOrder.setVisibility(ProApp.getInstance().isByPass() ? View.VISIBLE : View.GONE);
        llOrder.setVisibility(ProApp.getInstance().isByPass() ? View.VISIBLE : View.GONE);
        rlVip.setVisibility(ProApp.getInstance().isByPass() ? View.VISIBLE : View.GONE);
        tvDoctorCare.setVisibility(ProApp.getInstance().isByPass() ? View.VISIBLE : View.GONE);
        tvDrugOrder.setVisibility(ProApp.getInstance().isByPass() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        byPassVisibility();
        // Nothing is loaded for signed-out users. For signed-in users the cached user is drawn at
        // once, then the order and archive counts and a fresh user load are requested; their
        // results come back through the observers.
        if (UserLiveData.getInstance().isLogin()) {
            initUserViewInfo(UserLiveData.getInstance().getUserInfo());
            mViewModel.asyncOrderCount();
            mViewModel.asyncArchiveCount();
            UserLiveData.getInstance().asyncRefreshUser();
            // The chat badge leaves out customer-service messages. Example: 7 unread in total with
            // 2 from the service gives a badge of 5.
            refreshUnreadCount(IMManager.getInstance().getUnReadCount() - IMManager.getInstance().getServiceUnReadCount());
        }
    }

    /**
     * 刷新消息的未读消息数
     */
    public void refreshUnreadCount(int unreadCount) {
        // The badge is hidden when signed out or when the count is zero or negative; otherwise it
        // shows the number as text.
        if (UserLiveData.getInstance().isLogin() && unreadCount > 0) {
            viewChatBadge.setVisibility(View.VISIBLE);
            viewChatBadge.setText(String.valueOf(unreadCount));
        } else {
            viewChatBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any tap routed here first sends a signed-out user to the login description screen and
        // stops.
        if (!UserLiveData.getInstance().isLogin()) {
            startActivity(new Intent(getActivity(), LoginDescActivity.class));
            return;
        }
        if (v.getId() == R.id.tv_drug_order) {
            Intent in = new Intent(getActivity(), WebActivity.class);
            in.putExtra("url", "http://view.medclient.example/gzh/index.html#/Medicine/Archive/OrderList");
            // Besides the page address, this entry passes an orderType of 5 to WebActivity.
            in.putExtra("orderType", 5);
            startActivity(in);
        } else if (v.getId() == R.id.tv_coupon) {
            startActivity(new Intent(getActivity(), CouponActivity.class));
        }else if (v.getId() == R.id.iv_banner) {
            // Records a click event tagged with the user id before opening the page.
            EventManager.getInstance().insert("myPage1V1OpenClick", UserLiveData.getInstance().getUserId(), null);
            Intent in = new Intent(getActivity(), WebActivity.class);
            in.putExtra("url", "http://view.medclient.example/gzh/index.html?from=mine#/HousekeeperQrCode");
            startActivity(in);
        }else if (v.getId() == R.id.btn_vip || v.getId() == R.id.iv_vip_lock) {
            startActivity(WebUrl.getMemberIntent(getActivity()));
        } else if (v.getId() == R.id.tv_doctor_care) {
            startActivity(new Intent(getActivity(), DoctorCareActivity.class));
        } else if (v.getId() == R.id.iv1_avator){
            startActivity(new Intent(getActivity(), PersonInfoActivity.class));
        }else if (v.getId() == R.id.tv_name) {

            startActivity(new Intent(getActivity(), PersonInfoActivity.class));
        } else if (v.getId() == R.id.lay_needpay) {
            Intent in1 = new Intent(getActivity(), MyOrderListActivity.class);
            in1.putExtra("type", 1);
            startActivity(in1);
        } else if (v.getId() == R.id.lay_needservice) {
            Intent in2 = new Intent(getActivity(), MyOrderListActivity.class);
            in2.putExtra("type", 2);
            startActivity(in2);

        } else if (v.getId() == R.id.lay_serviceing) {

            Intent in3 = new Intent(getActivity(), MyOrderListActivity.class);
            in3.putExtra("type", 3);
            startActivity(in3);
        } else if (v.getId() == R.id.lay_orderfinish) {
            Intent in4 = new Intent(getActivity(), MyOrderListActivity.class);
            in4.putExtra("type", 4);
            startActivity(in4);
        } else if (v.getId() == R.id.layout_infomation) {
            startActivity(new Intent(getActivity(), PatientDocListActivity.class));

        } else if (v.getId() == R.id.tv_pushmsg) {
            startActivity(new Intent(getActivity(), PersonPushMsgActivity.class));

        } else if (v.getId() == R.id.tv_setting) {
            startActivity(new Intent(getActivity(), SettingActivity.class));

        } else if (v.getId() == R.id.tv_collect) {
            Intent in5 = new Intent(getActivity(), WebActivity.class);
            in5.putExtra("url", "https://view.medclient.example/aiqa/index.html?isHideAppBar=Y#/collectionList");
            startActivity(in5);

        } else if (v.getId() == R.id.tv_assistant) {
            // Uses the cached customer service when present. Otherwise it shows the progress
            // dialog and requests it; the observer at initViewModel closes the dialog and then
            // opens the conversation.
            if (ProApp.getInstance().customerService != null) {
                IMManager.getInstance().startConversation(getActivity(), ProApp.getInstance().customerService.kefuTargetId, ProApp.getInstance().customerService.kefuName);
            } else {
                OkHttpClientManager.getInstance().showDialog(getActivity());
                mViewModel.asyncImServiceRoom();
            }

        }
    }


    /**
     * 拍照
     */
    private void pickImage() {
        // Camera and external-write permission must both be held before the selector opens;
        // otherwise it asks for them and the grant callback calls this method again.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            mSelectPath.clear();
            MultiImageSelector selector = MultiImageSelector.create(this, REQUEST_IMAGE);
            // The selector is limited to one image, and only the first path is used for cropping.
            selector.count(1);//设置图片选取数量
            selector.multi();//设置多选模式
            selector.origin(mSelectPath);
            selector.showSelectDialog();
        } else {
            showPermissionDialog();
            EasyPermissions.requestPermissions(this, "应用需要文件读写和照相机权限，请授权",
                    REQUEST_PERMISSION_STORAGE_READ_WRITE_CAMERA, perms);
        }
    }

    private void showPermissionDialog() {
        // The explanation dialog appears only when RequestPermissionDialog.isShow(0) allows it. It
        // is shown next to the system permission prompt.
        if (RequestPermissionDialog.isShow(0)) {
            if (requestPermissionDialog == null) {
                requestPermissionDialog = new RequestPermissionDialog(getActivity(), 0);
            }
            requestPermissionDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dismisses the explanation dialog once the system prompt answers, then forwards the
        // result. EasyPermissions then calls onPermissionsGranted or onPermissionsDenied.
        if (requestPermissionDialog != null) {
            requestPermissionDialog.dismiss();
        }
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Retries the pick only when both requested permissions were granted in this callback. A
        // partial grant does nothing, and the denied list is ignored below.
        if (perms.size() == 2) {
            pickImage();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every OK result goes to CropHelper first so it can handle its own crop result codes;
        // cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            CropHelper.getInstance(this).onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_IMAGE) {
                // The selector returns paths under "select_result". A null or empty list skips
                // cropping.
                mSelectPath = data.getStringArrayListExtra("select_result");
                if (mSelectPath != null && mSelectPath.size() > 0) {

                    // The first selected path is turned into a content Uri through FileProvider7
                    // for the crop step.
                    Uri fileUri = FileProvider7.getUriForFile(getActivity(), new File(mSelectPath.get(0)));
                    // The old CropHelper instance is discarded so that the new crop starts from a
                    // fresh instance bound to this fragment with the settings below.
                    CropHelper.distoryInstance();
                    CropHelper.getInstance(TabMyFragment.this)
                            .setSaveName("")
                            .setCropSize(200, 200).setCallbackListener(new CropHelper.OnFinishListener() {
                        @Override
                        public void onFinish(String path) {     //crop控件的结果回调，返回值是path

                            ImageManager.load(TabMyFragment.this.getActivity(), path)
                                    .placeholder(R.mipmap.img_userhead_default)
                                    .circle()
                                    .into(iv1Avator);
                        }
                    }).crop(fileUri);

                }
            }
        }
    }

    @Override
    protected void updateUI() {
    }
}
