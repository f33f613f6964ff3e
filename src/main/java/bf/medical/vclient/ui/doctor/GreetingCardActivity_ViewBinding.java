/*
 * Binds the view fields of GreetingCardActivity and routes clicks on the archive label and the
 * send button to its onViewClick. The archive label is stored in tvArchive and also gets a
 * listener, while the send button only gets a listener. Both listeners are
 * DebouncingOnClickListener instances, which drop clicks that arrive in quick succession. unbind
 * clears the fields, detaches both listeners and throws if called twice.
 */
package bf.medical.vclient.ui.doctor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GreetingCardActivity_ViewBinding implements Unbinder {
  private GreetingCardActivity target;

  /**
   * Held only so unbind can remove the click listeners from these views.
   */
  private View tvArchiveView;

  private View btnSendView;

  @UiThread
  public GreetingCardActivity_ViewBinding(GreetingCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GreetingCardActivity_ViewBinding(final GreetingCardActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mToolbarTitle'", TextView.class);
    View view;
    // The description names both the field and the method, so the error thrown for a missing view
    // says which binding failed.
    view = Utils.findRequiredView(source, R.id.tv_archive, "field 'tvArchive' and method 'onViewClick'");
    target.tvArchive = Utils.castView(view, R.id.tv_archive, "field 'tvArchive'", TextView.class);
    tvArchiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onViewClick'");
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GreetingCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.tvArchive = null;
    target.mRecyclerView = null;

    // Detaching the listeners drops their references to the activity, along with the field
    // references cleared above.
    tvArchiveView.setOnClickListener(null);
    tvArchiveView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
