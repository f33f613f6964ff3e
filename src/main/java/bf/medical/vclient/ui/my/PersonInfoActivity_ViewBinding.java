/*
 * Connects PersonInfoActivity's view fields to views found under a root view. These include the
 * title bar parts, the avatar row, the name and phone fields, and the age and address rows. unbind
 * nulls every one of these fields so the activity keeps no view references afterward. A second
 * unbind throws.
 */
package bf.medical.vclient.ui.my;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PersonInfoActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the binding as released.
   */
  private PersonInfoActivity target;

  public PersonInfoActivity_ViewBinding(PersonInfoActivity target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public PersonInfoActivity_ViewBinding(PersonInfoActivity target, View source) {
    this.target = target;

    // findRequiredView applies no type cast, so any view class with this id satisfies the field.
    target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.layoutAvator = Utils.findRequiredViewAsType(source, R.id.layout_avator, "field 'layoutAvator'", LinearLayout.class);
    // Each typed lookup throws if the id is absent or the view is not of the requested class.
    target.ivPAvator = Utils.findRequiredViewAsType(source, R.id.iv_p_avator, "field 'ivPAvator'", ImageView.class);
    target.etPNickname = Utils.findRequiredViewAsType(source, R.id.et_p_nickname, "field 'etPNickname'", EditText.class);
    // Bound as TextView, so an EditText in the layout also passes, since EditText extends
    // TextView.
    target.etPPhone = Utils.findRequiredViewAsType(source, R.id.et_p_phone, "field 'etPPhone'", TextView.class);
    target.etPName = Utils.findRequiredViewAsType(source, R.id.et_p_name, "field 'etPName'", TextView.class);
    target.tvPatientAge = Utils.findRequiredViewAsType(source, R.id.tv_patient_age, "field 'tvPatientAge'", TextView.class);
    target.layoutAge = Utils.findRequiredViewAsType(source, R.id.layout_age, "field 'layoutAge'", LinearLayout.class);
    target.tvWechatNickName = Utils.findRequiredViewAsType(source, R.id.tv_wechat_nickname, "field 'tvWechatNickName'", TextView.class);
    target.tvPatientAddress = Utils.findRequiredViewAsType(source, R.id.tv_patient_address, "field 'tvPatientAddress'", TextView.class);
    target.layoutAddress = Utils.findRequiredViewAsType(source, R.id.layout_address, "field 'layoutAddress'", LinearLayout.class);
    target.tvReceivedAddress = Utils.findRequiredViewAsType(source, R.id.tv_received_address, "field 'tvReceivedAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    PersonInfoActivity target = this.target;
    // A repeated unbind throws rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is nulled so the activity stops holding views once the binding is released.
    target.layoutTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.layoutAvator = null;
    target.ivPAvator = null;
    target.etPNickname = null;
    target.etPPhone = null;
    target.etPName = null;
    target.tvPatientAge = null;
    target.layoutAge = null;
    target.tvWechatNickName = null;
    target.tvPatientAddress = null;
    target.layoutAddress = null;
    target.tvReceivedAddress = null;
  }
}
