package bf.medical.vclient.provider.im.plugin;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import bf.medical.vclient.bean.DoctorCare;
import bf.medical.vclient.bean.DoctorModel;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;

/**
 * The plugin board's thank-you entry of an order chat: opens the thank screen
 * (ui.my.PatientThanksActivity, extra "doctor") for the order's doctor.
 */
public class PatientThankPlugin implements IPluginModule {

    // Named, not referenced: the screens build apart from this package.
    private static final String THANKS_ACTIVITY = "bf.medical.vclient.ui.my.PatientThanksActivity";

    /**
     * Read on each tap, not copied here, so the thank screen gets the values this object holds at
     * that moment.
     */
    private final DoctorCare doctorCare;

    public PatientThankPlugin(DoctorCare doctorCare) {
        this.doctorCare = doctorCare;
    }

    @Override
    public String obtainTitle(Context context) {
        return "感谢信";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        // Only these six fields carry over from DoctorCare. The rest of DoctorModel keeps its
        // defaults.
        DoctorModel doctor = new DoctorModel();
        doctor.userId = doctorCare.fromUserId;
        doctor.realName = doctorCare.realName;
        doctor.headImage = doctorCare.fromUserIcon;
        doctor.jobTitle = doctorCare.job;
        doctor.belongHospital = doctorCare.belongHospital;
        doctor.belongDepartment = doctorCare.belongDepartment;
        // The class is named by string, so renaming or moving it is not caught when building. Only
        // the tap fails, when startActivity finds no such activity.
        Intent intent = new Intent().setClassName(extension.getContext(), THANKS_ACTIVITY);
        intent.putExtra("doctor", doctor);
        currentFragment.startActivity(intent);
    }
}
