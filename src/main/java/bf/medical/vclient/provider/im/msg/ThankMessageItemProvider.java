/*
 * Shows ThankMessage items in a conversation list. The kit picks this provider through
 * isMessageViewType and inflates the item layout once per holder. Each bind shows only the message
 * field. Tapping is not handled here, and the list preview shows a fixed label.
 */
package bf.medical.vclient.provider.im.msg;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bf.medical.vclient.R;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class ThankMessageItemProvider extends BaseMessageItemProvider<ThankMessage> {

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof ThankMessage;
    }


    @Override
    public Spannable getSummarySpannable(Context context, ThankMessage message) {
        // The preview label is a literal rather than a string resource, and it ignores the message
        // content.
        Spannable spannable = new SpannableString("感谢信");
        return spannable;
    }


    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_thank_message, parent, false);
        return new ViewHolder(view.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(
            ViewHolder holder,
            ViewHolder viewHolder1,
            ThankMessage text,
            UiMessage uiMessage,
            int i,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> iViewProviderListener) {
        // Only the message text is shown; the operation, user ids and extra travel with the
        // message but are not displayed.
        holder.setText(R.id.tv_title, text.getMessage());

    }

    @Override
    protected boolean onItemClick(
            ViewHolder holder,
            ThankMessage data,
            UiMessage uiMessage,
            int i,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        // Returning false leaves the tap unhandled by this provider.
        return false;
    }

}
