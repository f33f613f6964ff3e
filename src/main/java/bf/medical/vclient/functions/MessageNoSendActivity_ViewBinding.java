/*
 * Connects the title bar, back button and title text of a MessageNoSendActivity to its fields, and
 * clears them on unbind. When no source view is given, the lookups use the window's decor view,
 * and the back button and title are checked against their expected classes.
 */
package bf.medical.vclient.functions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MessageNoSendActivity_ViewBinding implements Unbinder {
  private MessageNoSendActivity target;

  @UiThread
  public MessageNoSendActivity_ViewBinding(MessageNoSendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageNoSendActivity_ViewBinding(MessageNoSendActivity target, View source) {
    this.target = target;

    target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageNoSendActivity target = this.target;
    // Clearing target before the fields means a second call fails here instead of running the
    // nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
  }
}
