/*
 * Connects DoctorCareDetailActivity's annotated fields to views under a root view. It wires the
 * consult and card buttons to onViewClick through debounced listeners. unbind nulls the fields and
 * detaches the listeners, and it may run only once.
 */
package bf.medical.vclient.ui.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DoctorCareDetailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and a null value marks the binding as already released.
   */
  private DoctorCareDetailActivity target;

  /**
   * Button references are kept only so unbind can remove their listeners.
   */
  private View btnConsultView;
  private View btnCardView;

  public DoctorCareDetailActivity_ViewBinding(DoctorCareDetailActivity target) {
    // Uses the window's decor view as the root, so any view in the activity layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public DoctorCareDetailActivity_ViewBinding(final DoctorCareDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has the wrong type, so
    // binding fails fast rather than leaving a null field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_consult, "method 'onViewClick'");
    btnConsultView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one burst of taps starts at most one
    // screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_card, "method 'onViewClick'");
    btnCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    DoctorCareDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tvTitle = null;
    target.ivHeader = null;
    target.tvName = null;
    target.tvContent = null;

    btnConsultView.setOnClickListener(null);
    btnConsultView = null;
    btnCardView.setOnClickListener(null);
    btnCardView = null;
  }
}
