/*
 * Links MessageSendActivity's title-bar fields to the views with the matching ids in its layout,
 * and sets them back to null on unbind.
 */
package bf.medical.vclient.functions;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MessageSendActivity_ViewBinding implements Unbinder {
    private MessageSendActivity target;

    @UiThread
    public MessageSendActivity_ViewBinding(MessageSendActivity target) {
        // With no explicit root, the lookup searches the activity's whole window through its decor
        // view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MessageSendActivity_ViewBinding(MessageSendActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the declared type.
        target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", LinearLayout.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageSendActivity target = this.target;
        // A second unbind throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutTitle = null;
        target.ivBack = null;
        target.tvTitle = null;
    }
}
