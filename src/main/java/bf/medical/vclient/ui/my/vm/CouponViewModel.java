/*
 * Exposes the current user's coupon list, filtered by a state code, as observable data. Observers
 * subscribe through getCouponObserve and each asyncCouponList call hands the holder a new
 * repository request.
 */
package bf.medical.vclient.ui.my.vm;

import android.app.Application;

import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.CouponModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.BasicViewModel;
import bf.medical.vclient.data.net.repository.OrderRepository;
import bf.medical.vclient.util.live.SingleSourceLiveData;

import java.util.List;

public class CouponViewModel extends BasicViewModel {
    private SingleSourceLiveData<BaseRes<List<CouponModel>>> couponObserve = new SingleSourceLiveData<>();

    public CouponViewModel(Application application) {
        super(application);
    }

    public SingleSourceLiveData<BaseRes<List<CouponModel>>> getCouponObserve() {
        return couponObserve;
    }

    public void asyncCouponList(int state) {
        // The user id is read on each call, so every load uses whichever id UserLiveData holds at
        // that moment.
        couponObserve.setSource(OrderRepository.getInstance().getCouponList(UserLiveData.getInstance().getUserId(), state));
    }
}
