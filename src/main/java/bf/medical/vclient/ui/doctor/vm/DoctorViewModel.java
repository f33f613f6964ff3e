/*
 * Holds the result of a doctor lookup and forwards it unchanged. getDoctor hands doctorObserve the
 * repository's result for that id through setSource. The mapping function given to doctorObserve
 * passes a successful response's data.userId to getDoctorTeam before returning the response as it
 * came.
 */
package bf.medical.vclient.ui.doctor.vm;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;

import bf.medical.vclient.bean.DoctorModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.net.repository.DoctorRepository;
import bf.medical.vclient.util.live.SingleSourceMapLiveData;

public class DoctorViewModel extends AndroidViewModel {

    /**
     * Input and output types are the same, so the mapping function is only a hook for the success
     * side effect.
     */
    private SingleSourceMapLiveData<BaseRes<DoctorModel>, BaseRes<DoctorModel>> doctorObserve;

    public DoctorViewModel(Application application) {
        super(application);

        doctorObserve = new SingleSourceMapLiveData<>(new Function<BaseRes<DoctorModel>, BaseRes<DoctorModel>>() {
            @Override
            public BaseRes<DoctorModel> apply(BaseRes<DoctorModel> input) {
                // Needs a non-null response, and data must be set whenever isSuccess is true, or
                // reading userId throws.
                if (input.isSuccess()) {
                    getDoctorTeam(input.data.userId);
                }
                return input;
            }
        });
    }

    public void getDoctor(String dotcorId) {
        doctorObserve.setSource(DoctorRepository.getInstance().getDoctor(dotcorId));
    }

    private void getDoctorTeam(String doctorId) {

    }


}
