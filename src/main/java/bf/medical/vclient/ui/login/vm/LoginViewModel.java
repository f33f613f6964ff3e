package bf.medical.vclient.ui.login.vm;

import android.app.Application;
import android.os.Build;
import android.os.CountDownTimer;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import bf.medical.vclient.BuildConfig;
import bf.medical.vclient.bean.UserInfoModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.BasicViewModel;
import bf.medical.vclient.data.net.repository.UserRepository;
import bf.medical.vclient.push.UPushManager;
import bf.medical.vclient.util.AndroidUuidUtils;
import bf.medical.vclient.util.live.SingleSourceLiveData;

/**
 * SMS code, phone login, WeChat login and WeChat-to-phone binding. Every login call ends in
 * userObserve; the device fields the backend wants are filled in here.
 */
public class LoginViewModel extends BasicViewModel {
    /**
     * 验证码重新获取的等待时间，秒
     */
    private static final int CODE_COUNT_DOWN_SECONDS = 60;

    /**
     * All three login calls report to this one observer. The UI cannot tell from the result which
     * call produced it.
     */
    private SingleSourceLiveData<BaseRes<UserInfoModel>> userObserve = new SingleSourceLiveData<>();
    private SingleSourceLiveData<BaseRes<Boolean>> sendCodeState = new SingleSourceLiveData<>();
    /**
     * Seconds left before a new code may be asked for; 0 when the wait is over.
     */
    private MutableLiveData<Integer> countDownObserve = new MutableLiveData<>();
    private CountDownTimer codeCountDown;

    public LoginViewModel(Application application) {
        super(application);
    }

    public LiveData<BaseRes<UserInfoModel>> getUserObserve() {
        return userObserve;
    }

    public LiveData<BaseRes<Boolean>> getSendCodeState() {
        return sendCodeState;
    }

    public LiveData<Integer> getCountDownObserve() {
        return countDownObserve;
    }

    /**
     * type 0 = login, 2 = binding WeChat to the phone. Once the server accepts, the countdown
     * starts.
     */
    public void sendCode(String phone, int type) {
        // The mapping runs on the main thread. CountDownTimer needs a Looper there, and
        // countDownObserve uses setValue.
        sendCodeState.setSource(Transformations.map(UserRepository.getInstance().sendCode(phone, type),
                new Function<BaseRes<Boolean>, BaseRes<Boolean>>() {
                    @Override
                    public BaseRes<Boolean> apply(BaseRes<Boolean> res) {
                        // A rejected request starts no new wait. A countdown already running goes
                        // on.
                        if (res.isSuccess()) {
                            startCodeCountDown();
                        }
                        return res;
                    }
                }));
    }

    public void login(String phone, String code) {
        // Closed by hideProgressOnResult when the answer comes through. That is the same for all
        // three login calls.
        showProgress();
        userObserve.setSource(hideProgressOnResult(UserRepository.getInstance().login(phone, code,
                getDeviceToken(), BuildConfig.VERSION_NAME, Build.BRAND, AndroidUuidUtils.androidUUID(),
                AndroidUuidUtils.androidUUID())));
    }

    public void loginBindWechat(String unionId, String phone, String code) {
        showProgress();
        userObserve.setSource(hideProgressOnResult(UserRepository.getInstance().loginBindWechat(unionId, phone, code,
                getDeviceToken(), BuildConfig.VERSION_NAME, Build.BRAND, AndroidUuidUtils.androidUUID(),
                AndroidUuidUtils.androidUUID())));
    }

    /**
     * code is WeChat's authorisation code.
     */
    public void loginWechat(String code) {
        showProgress();
        userObserve.setSource(hideProgressOnResult(UserRepository.getInstance().loginWechat(code,
                getDeviceToken(), BuildConfig.VERSION_NAME, Build.BRAND, AndroidUuidUtils.androidUUID(),
                AndroidUuidUtils.androidUUID())));
    }

    public void stopCodeCountDown() {
        if (codeCountDown != null) {
            codeCountDown.cancel();
            // Cleared so a second stop does nothing and startCodeCountDown can create a fresh
            // timer.
            codeCountDown = null;
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops the timer so it cannot keep posting to countDownObserve after the ViewModel is
        // gone.
        stopCodeCountDown();
    }

    /**
     * The Umeng push token; null while push registration has not answered.
     */
    private String getDeviceToken() {
        return UPushManager.getInstance().getUmengToken();
    }

    private <T> LiveData<T> hideProgressOnResult(LiveData<T> source) {
        return Transformations.map(source, new Function<T, T>() {
            @Override
            public T apply(T res) {
                // Runs for every result, success or failure, so the progress always closes once an
                // answer arrives.
                hideProgress();
                return res;
            }
        });
    }

    private void startCodeCountDown() {
        // Any earlier timer is cancelled first, so two timers never tick into the same LiveData.
        stopCodeCountDown();
        // 60 * 1000L = 60 000 ms in steps of 1000 ms. The L keeps the product a long.
        codeCountDown = new CountDownTimer(CODE_COUNT_DOWN_SECONDS * 1000L, 1000) {
            // Example: 59 990 ms left gives (59 990 + 999) / 1000 = 60, and 1 ms left gives 1.
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded up: the first tick (at start) shows the full wait and
                // 0 comes only from onFinish.
                countDownObserve.setValue((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                countDownObserve.setValue(0);
            }
        };
        codeCountDown.start();
    }
}
