package bf.medical.vclient.ui.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bf.medical.vclient.ProApp;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.DoctorMainAdapter;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.app.WebUrl;
import bf.medical.vclient.bean.ActivityConfig;
import bf.medical.vclient.bean.BannerModel;
import bf.medical.vclient.bean.CustomerService;
import bf.medical.vclient.bean.DoctorModel;
import bf.medical.vclient.bean.DoctorTeamModel;
import bf.medical.vclient.common.BannerType;
import bf.medical.vclient.data.BasePagin;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.dialog.CreateHealthRecordDialog;
import bf.medical.vclient.fun.event.EventManager;
import bf.medical.vclient.functions.DocTeamAllActivity;
import bf.medical.vclient.functions.ScanActivity;
import bf.medical.vclient.holder.BannerHolder;
import bf.medical.vclient.provider.im.IMManager;
import bf.app.base.BaseExFragment;
import bf.medical.vclient.ui.dialog.RequestPermissionDialog;
import bf.medical.vclient.ui.doctor.DoctorDetailActivity;
import bf.medical.vclient.ui.login.LoginDescActivity;
import bf.medical.vclient.ui.main.vm.MainViewModel;
import bf.medical.vclient.ui.web.WebActivity;
import bf.medical.vclient.util.AppUpdate;
import bf.medical.vclient.util.Utils;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zenlevio.toolslib.tools.SharedPreferencesUtils;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class TabMainFragment extends BaseExFragment implements EasyPermissions.PermissionCallbacks {

    public static final String KEY_FIRST_BIG_ACTIVITY = "FIRST_BIG_ACTIVITY";
    private List<BannerModel> bannerList = new ArrayList<>();
    @BindView(R.id.font_banner)
    ConvenientBanner fontBanner;
    @BindView(R.id.ivThyroidAssessment)
    TextView ivThyroidAssessment;
    @BindView(R.id.ivThyroidIndicator)
    TextView ivThyroidIndicator;

    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.iv_bypass)
    ImageView ivBypass;
    @BindView(R.id.ll_pass)
    LinearLayout llPass;
    @BindView(R.id.ryview)
    RecyclerView mRecyclerView;

    @BindView(R.id.llDoctorAI)
    LinearLayout llDoctorAI;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rl_im_service)
    LinearLayout imServiceLayout;
    @BindView(R.id.tv_im_subtitle)
    TextView tvImSubTitle;
    @BindView(R.id.tv_btn_add)
    TextView tv_btn_add;

    @BindView(R.id.fl_newcomer)
    RelativeLayout flNewcomer;
    @BindView(R.id.iv_newcomer)
    ImageView ivNewcomer;
    @BindView(R.id.iv_newcomer_close)
    ImageView ivNewcomerClose;
    @BindView(R.id.iv_newcomer_float)
    ImageView ivNewcomerFloat;

    private DoctorMainAdapter mAdapter;
    public static boolean IsRefresh = false;
    private static final int REQUEST_CODE = 18;

    private RequestPermissionDialog requestPermissionDialog;      //权限处理Dialog
    protected static final int REQUEST_PERMISSION_CAMERA = 0x102; // 请求相机权限码

    protected static final int REQUEST_PERMISSION_PHONE = 0x103; // 拨打电话权限码

    private CBViewHolderCreator bannerHolderCreator;
    private MainViewModel mViewModel;
    private List<DoctorModel> mDoctorModels;
    private ActivityConfig config;


    private void byPassVisibility(Boolean aBoolean) {
        if (aBoolean) {
            mViewModel.asyncActivityConfig();
            if (UserLiveData.getInstance().isLogin()) {  //是否登录
                mViewModel.asyncAssess();
                if (ProApp.getInstance().customerService != null) {
                    IMManager.getInstance().getConversation(ProApp.getInstance().customerService.kefuTargetId);
                    IMManager.getInstance().getTotalUnReadCount();
                } else {
                    mViewModel.asyncImServiceRoom(false);
                }
            }

            refreshDoctorList();
        }

        ivBypass.setVisibility(aBoolean ? View.GONE : View.VISIBLE);//通过审核的背景图
        llPass.setVisibility(aBoolean ? View.VISIBLE : View.GONE);//通过审核页面布局
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_tab_main;
    }

    @Override
    protected void init() {
        ProApp.getInstance().getByPassLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                byPassVisibility(aBoolean);
            }
        });
        mDoctorModels = new ArrayList<>();
        ImmersionBar.setTitleBar(this, tvTitle);
        llDoctorAI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TabMainFragment.this.getActivity() != null && TabMainFragment.this.getActivity() instanceof MainActivity) {
                    ((MainActivity) TabMainFragment.this.getActivity()).navigationFragment(3);
                }
            }
        });
        ivBypass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", "https://view.clinic-portal.example/aiqa/index.html?isHideAppBar=Y#/targetRecord");
                startActivity(intent);
            }
        });
        ivNewcomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().insert("userActivityAlertClick", UserLiveData.getInstance().getUserId(), null);
                SharedPreferencesUtils.getInstance(getActivity()).saveBoolean(KEY_FIRST_BIG_ACTIVITY, false);
                flNewcomer.setVisibility(View.GONE);
                if (null != config) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", config.activityRedirectUrl);
                    startActivity(intent);
                }

            }
        });
        ivNewcomerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.getInstance(getActivity()).saveBoolean(KEY_FIRST_BIG_ACTIVITY, false);
                flNewcomer.setVisibility(View.GONE);
                if (null != config) {
                    Glide.with(ivNewcomerFloat).load(config.activityfloatImageUrl).into(ivNewcomerFloat);
                }

            }
        });
        ivNewcomerFloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().insert("userActivityFloatClick", UserLiveData.getInstance().getUserId(), null);
                if (null != config) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", config.activityRedirectUrl);
                    startActivity(intent);
                }
            }
        });
        ivThyroidAssessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", "https://view.clinic-portal.example/aiqa/index.html?isHideAppBar=Y#/toolList");//AI工具之甲状腺评估地址
                startActivity(intent);
            }
        });
        ivThyroidIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", "https://view.clinic-portal.example/aiqa/index.html?isHideAppBar=Y#/targetRecord");//AI工具之甲状腺指标分析地址
                startActivity(intent);
            }
        });
        imServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserLiveData.getInstance().isLogin()) {  //是否登录
                    Intent intent = new Intent(getActivity(), LoginDescActivity.class);
                    startActivity(intent);
                    return;
                }
                if (ProApp.getInstance().customerService != null) {
                    IMManager.getInstance().startConversationByIM(getActivity(), ProApp.getInstance().customerService.kefuTargetId, ProApp.getInstance().customerService.kefuName);
                } else {
                    mViewModel.asyncImServiceRoom(true);
                }
            }
        });
        tv_btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserLiveData.getInstance().isLogin()) {  //是否登录
                    Intent intent = new Intent(getActivity(), LoginDescActivity.class);
                    startActivity(intent);
                    return;
                }
                requestCameraPermissions();
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (ProApp.getInstance().isByPass()) {
                    if (UserLiveData.getInstance().isLogin()) {  //是否登录
                        mViewModel.asyncBanner();
                        mViewModel.asyncAssess();
                    }
                    refreshDoctorList();
                } else {
                    mRefreshLayout.finishRefresh();
                }
            }
        });
        initRecyclerView();
        IMManager.getInstance().conversationLiveData.observe(this, new Observer<IMManager.ImConversation>() {
            @Override
            public void onChanged(IMManager.ImConversation imConversation) {
                if (imConversation != null) {
                    if (imConversation.unreadCount > 0) {
                        tvImSubTitle.setText("·新消息");
                        tvImSubTitle.setTextColor(Color.RED);
                    } else {
                        tvImSubTitle.setText("暂无新消息");
                        tvImSubTitle.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }
        });
        initViewModel();

        byPassVisibility(ProApp.getInstance().isByPass());
        mRefreshLayout.autoRefresh();
    }

    private void initViewModel() {
        mViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        mViewModel.getBannerObserve().observe(this, new Observer<BaseRes<BasePagin<List<BannerModel>>>>() {
            @Override
            public void onChanged(BaseRes<BasePagin<List<BannerModel>>> baseResBasePagin) {
                if (baseResBasePagin.isSuccess() && baseResBasePagin.data.data != null) {
                    bannerList.clear();
                    bannerList.addAll(baseResBasePagin.data.data);
                    if (fontBanner != null) {
                        fontBanner.notifyDataSetChanged();
                    }

                }
                if (!ProApp.getInstance().isByPass()) {
                    mRefreshLayout.finishRefresh();
                }
            }
        });
        mViewModel.getDoctorListObserve().observe(this, new Observer<BaseRes<List<DoctorModel>>>() {
            @Override
            public void onChanged(BaseRes<List<DoctorModel>> baseRes) {
                mRefreshLayout.finishRefresh();
                if (baseRes.isSuccess() && baseRes.data != null) {
                    mergeDoctorModelList(baseRes.data, true);
                }
            }
        });
        mViewModel.getVisitorDoctorListObserve().observe(this, new Observer<BaseRes<List<DoctorModel>>>() {
            @Override
            public void onChanged(BaseRes<List<DoctorModel>> baseRes) {
                mRefreshLayout.finishRefresh();
                if (baseRes.isSuccess() && baseRes.data != null) {
                    mergeDoctorModelList(baseRes.data, false);
                }
            }
        });
        mViewModel.getImServiceObserve().observe(this, new Observer<BaseRes<CustomerService>>() {
            @Override
            public void onChanged(BaseRes<CustomerService> response) {
                if (response.isSuccess()) {
                    ProApp.getInstance().customerService = response.data;
                    IMManager.getInstance().refreshGroupInfo(ProApp.getInstance().customerService.kefuTargetId,
                            ProApp.getInstance().customerService.kefuName, ProApp.getInstance().customerService.kefuIcon);
                    IMManager.getInstance().getConversation(ProApp.getInstance().customerService.kefuTargetId);
                    IMManager.getInstance().getTotalUnReadCount();
                    if (mViewModel.isStartImRoom) {
                        IMManager.getInstance().startConversationByIM(getActivity(), ProApp.getInstance().customerService.kefuTargetId, ProApp.getInstance().customerService.kefuName);
                    }
                } else {
                    ToastUtil.showShort(Utils.getContext(), response.getErrorMessage());
                }
            }
        });
        mViewModel.getCheckArchiveObserve().observe(this, new Observer<BaseRes<Boolean>>() {
            @Override
            public void onChanged(BaseRes<Boolean> response) {
                if (response.isSuccess()) {
                    if (!response.data) {
                        new CreateHealthRecordDialog(getActivity()).show();
                    }
                }
            }
        });
        mViewModel.getActivityConfigObserve().observe(this, new Observer<BaseRes<ActivityConfig>>() {
            @Override
            public void onChanged(BaseRes<ActivityConfig> response) {
                if (response.isSuccess()) {
                    config = response.data;
                    if (SharedPreferencesUtils.getInstance(getActivity()).getBoolean(KEY_FIRST_BIG_ACTIVITY, true) && !TextUtils.isEmpty(response.data.activityImageUrl)) {
                        Glide.with(ivNewcomer).load(response.data.activityImageUrl).into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                ivNewcomer.setImageDrawable(resource);
                                flNewcomer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
                    } else {
                        Glide.with(ivNewcomerFloat).load(response.data.activityfloatImageUrl).into(ivNewcomerFloat);
                    }
                }
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new DoctorMainAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (!UserLiveData.getInstance().isLogin()) {  //是否登录
                    Intent intent = new Intent(getActivity(), LoginDescActivity.class);
                    startActivity(intent);
                    return;
                }

                if (mAdapter.getItemViewType(position) == DoctorMainAdapter.ITEM_DOCTOR) {
                    Intent intent = new Intent(getActivity(), DoctorDetailActivity.class);
                    if (mAdapter.getItem(position) instanceof DoctorModel) {
                        intent.putExtra("model", (DoctorModel) mAdapter.getItem(position));
                    }
                    startActivity(intent);
                } else if (mAdapter.getItemViewType(position) == DoctorMainAdapter.ITEM_TEAM) {
                    Intent intent = new Intent(getActivity(), DocTeamAllActivity.class);
                    if (mAdapter.getItem(position) instanceof DoctorTeamModel) {
                        intent.putExtra("userId", ((DoctorTeamModel) mAdapter.getItem(position)).userId);
                    }
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void updateUI() {
        LiveEventBus.get("DoRefresh", String.class).observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String ftmodel) {
                if ("refresh".equals(ftmodel) && UserLiveData.getInstance().isLogin()) {  //是否登录
                    refreshDoctorList();
                }
            }
        });
        bannerList.clear();
        initBannerView();
        asyncUpdateApp();// 更新app版本
    }

    //绑定Banner
    public void initBannerView() {
        bannerHolderCreator = new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new BannerHolder(itemView, getActivity());
            }

            @Override
            public int getLayoutId() {
                return R.layout.layout_font_banner_item;
            }
        };
        fontBanner.setPages(bannerHolderCreator, bannerList)
                .setPageIndicator(new int[]{R.drawable.shape_indicator_n, R.drawable.shape_indicator_p})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        BannerModel bannerModel = bannerList.get(position);
                        EventManager.getInstance().insert("banner1V1OpenClick", UserLiveData.getInstance().getUserId(), String.valueOf(bannerModel.id));
                        if (bannerModel.bannerType == BannerType.MEMBER || bannerModel.bannerType == BannerType.LOTTERY || bannerModel.bannerType == 4) {
                            if (UserLiveData.getInstance().isLogin()) {  //是否登录
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                if (bannerModel.bannerType == BannerType.MEMBER) {
                                    intent.putExtra("url", WebUrl.getMemberUrl());//会员
                                } else if (bannerModel.bannerType == BannerType.LOTTERY) {
                                    intent.putExtra("title", bannerModel.bannerName);
                                    intent.putExtra("url", WebUrl.getLotteryUrl());//抽奖
                                } else if (bannerModel.bannerType == 4) {
                                    intent.putExtra("url", bannerModel.linkUrl);//活动
                                }
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), LoginDescActivity.class);
                                startActivity(intent);
                            }
                        } else if (!TextUtils.isEmpty(bannerModel.linkUrl)) {
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            intent.putExtra("url", bannerModel.linkUrl);//链接
                            intent.putExtra("title", bannerModel.bannerName);
                            startActivity(intent);
                        }
                    }
                })
                .setOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }
                });
        if (fontBanner != null) {
            if (bannerList.size() > 1) {
                fontBanner.startTurning(3000);
            }
        }

    }

    private void mergeDoctorModelList(List<DoctorModel> list, boolean isBind) {
        if (isBind) {
            mDoctorModels.removeAll(list);
        } else {
            list.removeAll(mDoctorModels);
        }
        DoctorModel plotform = null;
        for (Iterator<DoctorModel> iterator = list.iterator(); iterator.hasNext(); ) {
            DoctorModel doctorModel = iterator.next();
            doctorModel.isBind = isBind;
            if (doctorModel.isPlatformDoctor()) {
                plotform = doctorModel;
                iterator.remove();
            }
        }
        if (isBind) {
            if (plotform != null) {
                list.add(plotform);
            }

            mDoctorModels.addAll(0, list);
        } else {
            if (plotform != null) {
                list.add(0, plotform);
            }
            mDoctorModels.addAll(list);
        }
        mAdapter.replaceData(mDoctorModels);
    }


    private void refreshDoctorList() {
        if (ProApp.getInstance().isByPass()) {
            mDoctorModels.clear();
            if (UserLiveData.getInstance().isLogin()) {  //是否登录
                mViewModel.asyncDoctorList();
            }
            mViewModel.asyncDoctorVisitorList();
            mAdapter.replaceData(new ArrayList<>());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fontBanner != null) {
            if (bannerList.size() > 1) {
                fontBanner.startTurning(3000);
            }
        }
        mViewModel.asyncBanner();
        if (AppUpdate.firstOpen == 2) { // 更新app版本
            AppUpdate.getUpateObj(getActivity(), false).installApk();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // 结束Banner滚动
        if (fontBanner != null) {
            if (bannerList.size() > 0)
                fontBanner.stopTurning();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (ProApp.getInstance().customerService != null) {
                IMManager.getInstance().getConversation(ProApp.getInstance().customerService.kefuTargetId);
                IMManager.getInstance().getTotalUnReadCount();
            }
        }

    }

    //更新app版本
    private void asyncUpdateApp() {
        if (AppUpdate.firstOpen == 0) {
            AppUpdate.firstOpen = 1;
            AppUpdate.getUpateObj(getActivity(), false).updateversion();
        }

    }

    /**
     * 请求相机权限
     */
    public void requestCameraPermissions() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {

            Intent intent = new Intent(getActivity(), ScanActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            showPermissionDialog();
            EasyPermissions.requestPermissions(this, "应用需要照相机权限，请授权", REQUEST_PERMISSION_CAMERA, perms);
        }
    }

    private void showPermissionDialog() {
        if (RequestPermissionDialog.isShow(0)) {
            if (requestPermissionDialog == null) {
                requestPermissionDialog = new RequestPermissionDialog(getActivity(), 0);
            }
            requestPermissionDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestPermissionDialog != null) {
            requestPermissionDialog.dismiss();
        }
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            Intent intent = new Intent(getActivity(), ScanActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestPermissionDialog != null) {
            requestPermissionDialog.dismiss();
        }
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            Toast.makeText(getActivity(), "应用需要照相机权限,请授权", Toast.LENGTH_SHORT).show();
        }
    }
}
