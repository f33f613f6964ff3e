/*
 * Looks up each view that PatientDocActivity needs in its layout by resource id, stores it in the
 * matching activity field, and clears all those fields again in unbind(). The constructor must run
 * before the activity touches any bound field. After unbind() the fields are null and the binding
 * is spent: a second unbind() call throws. The target reference doubles as the "still bound" flag
 * checked at the start of unbind().
 */
package bf.medical.vclient.functions;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PatientDocActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind(); unbind() tests it to reject a
   * repeated call.
   */
  private PatientDocActivity target;

  /**
   * Uses the window's decor view as the search root, so any view anywhere in the activity's window
   * can be found by id.
   */
  public PatientDocActivity_ViewBinding(PatientDocActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails with an exception whose message carries the quoted field description if the
   * id is absent from the source tree. The typed variant also casts the found view to the given
   * class, so a layout that changes a view's type fails here rather than later in the activity.
   */
  public PatientDocActivity_ViewBinding(PatientDocActivity target, View source) {
    this.target = target;

    // Bound as a plain View with no cast, so the title container may be any view type in the
    // layout.
    target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    target.ryPics = Utils.findRequiredViewAsType(source, R.id.ry_pics, "field 'ryPics'", RecyclerView.class);
    // Despite its "tv" prefix, this field and tvPatientCardno are bound as EditText, so the layout
    // views must be editable text fields.
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", EditText.class);
    target.tvPatientCardno = Utils.findRequiredViewAsType(source, R.id.tv_patient_cardno, "field 'tvPatientCardno'", EditText.class);
    target.layoutOperation = Utils.findRequiredViewAsType(source, R.id.layout_operation, "field 'layoutOperation'", LinearLayout.class);
    target.tvOperationInfo = Utils.findRequiredViewAsType(source, R.id.tv_operation_info, "field 'tvOperationInfo'", TextView.class);
    target.layoutOperationDate = Utils.findRequiredViewAsType(source, R.id.layout_operation_date, "field 'layoutOperationDate'", LinearLayout.class);
    target.tvOperationDate = Utils.findRequiredViewAsType(source, R.id.tv_operation_date, "field 'tvOperationDate'", TextView.class);
    target.tvAffectInfo = Utils.findRequiredViewAsType(source, R.id.tv_affect_info, "field 'tvAffectInfo'", TextView.class);
    target.layoutAffect = Utils.findRequiredViewAsType(source, R.id.layout_affect, "field 'layoutAffect'", LinearLayout.class);
    target.layoutAffectContent = Utils.findRequiredViewAsType(source, R.id.layout_affect_content, "field 'layoutAffectContent'", LinearLayout.class);
    target.etCurrentMedic = Utils.findRequiredViewAsType(source, R.id.et_current_medic, "field 'etCurrentMedic'", EditText.class);
    target.etCurrentDetail = Utils.findRequiredViewAsType(source, R.id.et_current_detail, "field 'etCurrentDetail'", EditText.class);
    target.llDocs = Utils.findRequiredViewAsType(source, R.id.ll_docs, "field 'llDocs'", LinearLayout.class);
    target.tvSeeDocs = Utils.findRequiredViewAsType(source, R.id.tv_docs_see, "field 'tvSeeDocs'", TextView.class);
    target.ivDocArr = Utils.findRequiredViewAsType(source, R.id.iv_doc_arr, "field 'ivDocArr'", ImageView.class);
    target.layoutOperationMode = Utils.findRequiredViewAsType(source, R.id.layout_operation_mode, "field 'layoutOperationMode'", LinearLayout.class);
    target.tvOperationMode = Utils.findRequiredViewAsType(source, R.id.tv_operation_mode, "field 'tvOperationMode'", TextView.class);
    target.tvPhotoTip = Utils.findRequiredViewAsType(source, R.id.tv_photo_tip, "field 'tvPhotoTip'", TextView.class);
  }

  @Override
  public void unbind() {
    PatientDocActivity target = this.target;
    // A second unbind() lands here because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the binding no longer points at
    // the activity even though the local copy is still used below.
    this.target = null;

    // Nulling every bound field stops the activity object from holding its views once they are
    // released.
    target.layoutTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.tvSubmit = null;
    target.ryPics = null;
    target.tvPatientName = null;
    target.tvPatientCardno = null;
    target.layoutOperation = null;
    target.tvOperationInfo = null;
    target.layoutOperationDate = null;
    target.tvOperationDate = null;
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
