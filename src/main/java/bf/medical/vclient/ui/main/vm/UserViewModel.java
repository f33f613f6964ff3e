/*
 * Loads the my tab's data for the current user. Each async method asks a repository
 * (OrderRepository, UserRepository or AppRepository) for one result and sets that request as the
 * source of its own field. The screen observes each field through the matching getter, which hands
 * it out only as read-only LiveData. The fields are independent, so the async calls can run in any
 * order or alone. Order and archive counts take the user id from UserLiveData at the moment of the
 * call.
 */
package bf.medical.vclient.ui.main.vm;

import android.app.Application;

import androidx.lifecycle.LiveData;

import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.AssessModel;
import bf.medical.vclient.bean.CustomerService;
import bf.medical.vclient.bean.OrderCountModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.BasicViewModel;
import bf.medical.vclient.data.net.repository.AppRepository;
import bf.medical.vclient.data.net.repository.OrderRepository;
import bf.medical.vclient.data.net.repository.UserRepository;
import bf.medical.vclient.util.live.SingleSourceLiveData;

/**
 * Data of the my tab: order counts, the health record count, the assessment and the customer
 * service room.
 */
public class UserViewModel extends BasicViewModel {

    private SingleSourceLiveData<BaseRes<OrderCountModel>> orderCountObserve = new SingleSourceLiveData<>();
    /**
     * The archive count arrives as text, not a number.
     */
    private SingleSourceLiveData<BaseRes<String>> archiveCountObserve = new SingleSourceLiveData<>();
    private SingleSourceLiveData<BaseRes<AssessModel>> assessObserve = new SingleSourceLiveData<>();
    private SingleSourceLiveData<BaseRes<CustomerService>> imServiceObserve = new SingleSourceLiveData<>();

    public UserViewModel(Application application) {
        super(application);
    }

    public LiveData<BaseRes<OrderCountModel>> getOrderCountObserve() {
        return orderCountObserve;
    }

    public LiveData<BaseRes<String>> getArchiveCountObserve() {
        return archiveCountObserve;
    }

    public LiveData<BaseRes<AssessModel>> getAssessObserve() {
        return assessObserve;
    }

    public LiveData<BaseRes<CustomerService>> getImServiceObserve() {
        return imServiceObserve;
    }

    public void asyncOrderCount() {
        orderCountObserve.setSource(OrderRepository.getInstance().getOrderCount(UserLiveData.getInstance().getUserId()));
    }

    public void asyncArchiveCount() {
        archiveCountObserve.setSource(UserRepository.getInstance().getArchiveCount(UserLiveData.getInstance().getUserId()));
    }

    /**
     * Unlike the other requests, the customer service room is asked for without a user id.
     */
    public void asyncImServiceRoom() {
        imServiceObserve.setSource(AppRepository.getInstance().getCustomerServiceRoom());
    }
}
