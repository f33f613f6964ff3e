package bf.medical.vclient.ui.main.vm;

import android.app.Application;

import androidx.lifecycle.LiveData;

import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.ActivityConfig;
import bf.medical.vclient.bean.BannerModel;
import bf.medical.vclient.bean.CustomerService;
import bf.medical.vclient.bean.DoctorModel;
import bf.medical.vclient.data.BasePagin;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.BasicViewModel;
import bf.medical.vclient.data.net.repository.AppRepository;
import bf.medical.vclient.data.net.repository.DoctorRepository;
import bf.medical.vclient.data.net.repository.UserRepository;
import bf.medical.vclient.util.live.SingleSourceLiveData;

import java.util.List;

/**
 * Data of the home tab: banners, the doctor lists, the campaign config, the customer service room
 * and whether the user has a health record. Each asyncX() starts a new request whose result
 * reaches the matching observer.
 */
public class MainViewModel extends BasicViewModel {

    private SingleSourceLiveData<BaseRes<BasePagin<List<BannerModel>>>> bannerObserve = new SingleSourceLiveData<>();
    /**
     * The logged-in and visitor lists use separate observers, so one never replaces the other's
     * result.
     */
    private SingleSourceLiveData<BaseRes<List<DoctorModel>>> doctorListObserve = new SingleSourceLiveData<>();
    private SingleSourceLiveData<BaseRes<List<DoctorModel>>> visitorDoctorListObserve = new SingleSourceLiveData<>();
    private SingleSourceLiveData<BaseRes<CustomerService>> imServiceObserve = new SingleSourceLiveData<>();
    /**
     * Holds the health-record answer, true when the user has one.
     */
    private SingleSourceLiveData<BaseRes<Boolean>> checkArchiveObserve = new SingleSourceLiveData<>();
    private SingleSourceLiveData<BaseRes<ActivityConfig>> activityConfigObserve = new SingleSourceLiveData<>();

    /**
     * True when the customer service chat is to be opened as soon as the room arrives (a tap);
     * false when the room is only fetched to show its unread state.
     */
    public boolean isStartImRoom;

    public MainViewModel(Application application) {
        super(application);
    }

    public LiveData<BaseRes<BasePagin<List<BannerModel>>>> getBannerObserve() {
        return bannerObserve;
    }

    public LiveData<BaseRes<List<DoctorModel>>> getDoctorListObserve() {
        return doctorListObserve;
    }

    public LiveData<BaseRes<List<DoctorModel>>> getVisitorDoctorListObserve() {
        return visitorDoctorListObserve;
    }

    public LiveData<BaseRes<CustomerService>> getImServiceObserve() {
        return imServiceObserve;
    }

    public LiveData<BaseRes<Boolean>> getCheckArchiveObserve() {
        return checkArchiveObserve;
    }

    public LiveData<BaseRes<ActivityConfig>> getActivityConfigObserve() {
        return activityConfigObserve;
    }

    public void asyncBanner() {
        bannerObserve.setSource(AppRepository.getInstance().getBanner());
    }

    /**
     * The doctors bound to the logged-in user.
     */
    public void asyncDoctorList() {
        doctorListObserve.setSource(DoctorRepository.getInstance().getDoctorList());
    }

    /**
     * The doctors shown to every visitor.
     */
    public void asyncDoctorVisitorList() {
        visitorDoctorListObserve.setSource(DoctorRepository.getInstance().getDoctorVisitorList());
    }

    public void asyncActivityConfig() {
        activityConfigObserve.setSource(AppRepository.getInstance().getActivityConfig());
    }

    /**
     * Checks whether the user has a health record; the answer reaches getCheckArchiveObserve().
     */
    public void asyncAssess() {
        // The user id is read when the call is made. Call again after the logged-in user changes.
        checkArchiveObserve.setSource(UserRepository.getInstance().checkArchive(UserLiveData.getInstance().getUserId()));
    }

    public void asyncImServiceRoom(boolean start) {
        // Set before the request so the observer can read it when the room arrives. A second call
        // before then overwrites it for both answers.
        isStartImRoom = start;
        imServiceObserve.setSource(AppRepository.getInstance().getCustomerServiceRoom());
    }
}
