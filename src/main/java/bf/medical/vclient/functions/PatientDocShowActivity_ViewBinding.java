/*
 * Connects the widgets of a patient-document screen's layout to fields on the activity, then
 * clears them again. The two-argument constructor looks up each view by resource id under a root
 * view and casts it to the field's type; the one-argument constructor passes the window's decor
 * view as that root. After unbind every bound field is null, and a second unbind call throws.
 */
package bf.medical.vclient.functions;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PatientDocShowActivity_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind; null here marks the bindings as already cleared.
   */
  private PatientDocShowActivity target;

  public PatientDocShowActivity_ViewBinding(PatientDocShowActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's layout can be
    // found. This only works after the activity has set its content view; otherwise the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any missing id, or a view of the wrong class, throws IllegalStateException. The quoted field
   * name in each call appears in that message.
   */
  public PatientDocShowActivity_ViewBinding(PatientDocShowActivity target, View source) {
    this.target = target;

    // layoutTitle is looked up as a plain View with no type cast, so any widget class is accepted
    // for that id.
    target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ryPics = Utils.findRequiredViewAsType(source, R.id.ry_pics, "field 'ryPics'", RecyclerView.class);
    target.tvPicNum = Utils.findRequiredViewAsType(source, R.id.tv_pic_num, "field 'tvPicNum'", TextView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvPatientCardno = Utils.findRequiredViewAsType(source, R.id.tv_patient_cardno, "field 'tvPatientCardno'", TextView.class);
    target.tvOperationInfo = Utils.findRequiredViewAsType(source, R.id.tv_operation_info, "field 'tvOperationInfo'", TextView.class);
    target.layoutOperationDate = Utils.findRequiredViewAsType(source, R.id.layout_operation_date, "field 'layoutOperationDate'", LinearLayout.class);
    target.tvOperationDate = Utils.findRequiredViewAsType(source, R.id.tv_operation_date, "field 'tvOperationDate'", TextView.class);
    target.tvPatientSex = Utils.findRequiredViewAsType(source, R.id.tv_patient_sex, "field 'tvPatientSex'", TextView.class);
    target.layoutSex = Utils.findRequiredViewAsType(source, R.id.layout_sex, "field 'layoutSex'", LinearLayout.class);
    target.tvPatientAge = Utils.findRequiredViewAsType(source, R.id.tv_patient_age, "field 'tvPatientAge'", TextView.class);
    target.layoutAge = Utils.findRequiredViewAsType(source, R.id.layout_age, "field 'layoutAge'", LinearLayout.class);
    target.tvAffectInfo = Utils.findRequiredViewAsType(source, R.id.tv_affect_info, "field 'tvAffectInfo'", TextView.class);
    target.layoutAffect = Utils.findRequiredViewAsType(source, R.id.layout_affect, "field 'layoutAffect'", LinearLayout.class);
    target.layoutAffectContent = Utils.findRequiredViewAsType(source, R.id.layout_affect_content, "field 'layoutAffectContent'", LinearLayout.class);
    // Both et-prefixed fields are cast to TextView, so the layout may use TextView or any subclass
    // of it for these ids.
    target.etCurrentMedic = Utils.findRequiredViewAsType(source, R.id.et_current_medic, "field 'etCurrentMedic'", TextView.class);
    target.etCurrentDetail = Utils.findRequiredViewAsType(source, R.id.et_current_detail, "field 'etCurrentDetail'", TextView.class);
    target.llDocs = Utils.findRequiredViewAsType(source, R.id.ll_docs, "field 'llDocs'", LinearLayout.class);
    target.tvSeeDocs = Utils.findRequiredViewAsType(source, R.id.tv_docs_see, "field 'tvSeeDocs'", TextView.class);
    target.ivDocArr = Utils.findRequiredViewAsType(source, R.id.iv_doc_arr, "field 'ivDocArr'", ImageView.class);
    target.layoutOperationMode = Utils.findRequiredViewAsType(source, R.id.layout_operation_mode, "field 'layoutOperationMode'", LinearLayout.class);
    target.tvOperationMode = Utils.findRequiredViewAsType(source, R.id.tv_operation_mode, "field 'tvOperationMode'", TextView.class);
    target.tvPhotoTip = Utils.findRequiredViewAsType(source, R.id.tv_photo_tip, "field 'tvPhotoTip'", TextView.class);
  }

  @Override
  public void unbind() {
    // A local copy is needed because the field is nulled next, while the copy is still used to
    // clear the activity's fields.
    PatientDocShowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first means a second call finds null and throws, instead of clearing the
    // fields twice.
    this.target = null;

    // Nulling each view field lets the activity release the view tree. Activity code that reads
    // these fields afterwards gets null, so it must not run after unbind.
    target.layoutTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.ryPics = null;
    target.tvPicNum = null;
    target.tvPatientName = null;
    target.tvPatientCardno = null;
    target.tvOperationInfo = null;
    target.layoutOperationDate = null;
    target.tvOperationDate = null;
    target.tvPatientSex = null;
    target.layoutSex = null;
    target.tvPatientAge = null;
    target.layoutAge = null;
    target.tvAffectInfo = null;
    target.layoutAffect = null;
    target.layoutAffectContent = null;
    target.etCurrentMedic = null;
    target.etCurrentDetail = null;
    target.llDocs = null;
    target.tvSeeDocs = null;
    target.ivDocArr = null;
    target.layoutOperationMode = null;
    target.tvOperationMode = null;
    target.tvPhotoTip = null;
  }
}
