/*
 * Connects PatientThanksActivity's six annotated view fields to views under a root view and nulls
 * them on unbind. No listeners are wired here, because that activity sets its own in init.
 */
package bf.medical.vclient.ui.my;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PatientThanksActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  private PatientThanksActivity target;

  public PatientThanksActivity_ViewBinding(PatientThanksActivity target) {
    // Uses the activity's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public PatientThanksActivity_ViewBinding(PatientThanksActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view cannot be cast to the field's type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvPatient = Utils.findRequiredViewAsType(source, R.id.tv_patient, "field 'tvPatient'", TextView.class);
    target.btnThanks = Utils.findRequiredViewAsType(source, R.id.btn_thank, "field 'btnThanks'", Button.class);
    target.tvArchive = Utils.findRequiredViewAsType(source, R.id.tv_archive, "field 'tvArchive'", TextView.class);
  }

  @Override
  public void unbind() {
    PatientThanksActivity target = this.target;
    // Calling unbind twice throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tvTitle = null;
    target.etContent = null;
    target.tvPatient = null;
    target.btnThanks = null;
    target.tvArchive = null;
  }
}
