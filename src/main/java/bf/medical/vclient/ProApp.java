/*
 * Application object that holds the process-wide singleton, configures libraries at startup and
 * exposes a bypass flag as LiveData. Static setup registers SmartRefreshLayout's default header
 * and footer factories before any refresh layout is created. onCreate stores the instance and
 * initializes utilities and the event bus. In the main process it also registers the activity
 * tracker behind hasMainActivity, getCurrentActivity and clearActivitys, and runs the Umeng
 * pre-init. Full IM and Umeng setup runs here only if the privacy agreement flag is already saved;
 * otherwise it waits until initPlatform is called after acceptance.
 */
package bf.medical.vclient;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.multidex.MultiDexApplication;

import bf.medical.vclient.app.AppActivityLifecycleImpl;
import bf.medical.vclient.bean.CustomerService;
import bf.medical.vclient.data.net.repository.AppRepository;
import bf.medical.vclient.provider.im.IMManager;
import bf.medical.vclient.provider.img.ImageManager;
import bf.medical.vclient.provider.umeng.UmengManager;
import bf.medical.vclient.util.ProcessUtil;
import bf.medical.vclient.util.Utils;
import bf.medical.vclient.util.live.SingleSourceLiveData;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zenlevio.toolslib.tools.SharedPreferencesUtils;
import com.zenlevio.toolslib.utils.LogUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;


public class ProApp extends MultiDexApplication {


    private static ProApp instance;
    private static final AppActivityLifecycleImpl ACTIVITY_LIFECYCLE = new AppActivityLifecycleImpl();
    static {
        //设置SmartRefresh默认刷新头和刷新尾
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(
                new DefaultRefreshHeaderCreator() {
                    @Override
                    public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                        // Each time a header is created, it also applies colorPrimary and white as
                        // the layout's primary colors.
                        layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
                        return new MaterialHeader(context);
                    }
                });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(
                new DefaultRefreshFooterCreator() {
                    @Override
                    public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                        return new ClassicsFooter(context).setDrawableSize(20);
                    }
                });
    }
    public CustomerService customerService = null;
    /**
     * Reads as false until the LiveData holds a non-null value, so callers before
     * asyncSystemPackage delivers a result get false.
     */
    public boolean isByPass(){
        return isByPassLive.getValue()!=null && isByPassLive.getValue();
    }
    private SingleSourceLiveData<Boolean> isByPassLive = new SingleSourceLiveData<>();
    public LiveData<Boolean> getByPassLive(){
        return isByPassLive;
    }
    public static ProApp getInstance() {
        return instance;
    }


    /**
     * On the "android" channel the flag is posted as true without a request; every other channel
     * takes its value from AppRepository's system dictionary LiveData.
     */
    public void asyncSystemPackage(){
        if(TextUtils.equals(BuildConfig.CHANNEL, "android")){
            isByPassLive.postValue(true);
        }else{
            isByPassLive.setSource(AppRepository.getInstance().getSystemDict());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance returns this application for the rest of startup.
        instance = this;
        //初始化工具类
        Utils.init(this);
        LogUtil.isDebug = BuildConfig.DEBUG;
        initAppFunction();
        if(ProcessUtil.isMainProcess()){
            registerActivityLifecycleCallbacks(ACTIVITY_LIFECYCLE);
            preInitPlatform();
        }
        // SplashActivity writes this flag when the agreement is accepted; on a fresh install it is
        // false, and platform setup is left to that screen.
        if(SharedPreferencesUtils.getInstance(this).getBoolean(SplashActivity.PRIVACY, false)){
            initPlatform();
        }
    }


    private void initAppFunction(){
        initEventBus();
    }

    private void initEventBus(){
        // Observers receive events even while their lifecycle is inactive.
        LiveEventBus
                .config()
                .setContext(this)
                .lifecycleObserverAlwaysActive(true)
                .autoClear(false);
    }



    private void preInitPlatform(){
        UmengManager.getInstance().preInit(this);
    }

    public void initPlatform(){
        IMManager.getInstance().init(this);
        UmengManager.getInstance().init(Utils.getApplication());

    }


    public boolean hasMainActivity(){
        return ACTIVITY_LIFECYCLE.hasMainActivity();
    }

    public void clearActivitys(){
        ACTIVITY_LIFECYCLE.clear();
    }

    public Activity getCurrentActivity(){
        return ACTIVITY_LIFECYCLE.getCurrentActivity();
    }



    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Memory-pressure callbacks are passed on to the image manager.
        ImageManager.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageManager.onLowMemory();
    }
}
