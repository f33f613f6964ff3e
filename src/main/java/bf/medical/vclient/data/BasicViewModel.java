/*
 * AndroidViewModel exposing a LiveData flag that screens can observe to show or hide a progress
 * indicator.
 */
package bf.medical.vclient.data;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class BasicViewModel extends AndroidViewModel {
    private int progressCount = 0; // 显示进度条数量
    public MutableLiveData<Boolean> progressObserve = new MutableLiveData<>();

    public BasicViewModel(Application application) {
        super(application);
    }

    public void showProgress() {
        // postValue can be called from any thread and delivers the update on the main thread.
        progressObserve.postValue(true);
    }

    public void hideProgress() {
        progressObserve.postValue(false);
    }
}
