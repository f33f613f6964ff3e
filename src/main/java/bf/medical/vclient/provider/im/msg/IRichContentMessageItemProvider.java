/*
 * Shows rich-content messages in a conversation list as a card with a title, body text and an
 * optional remote image, and opens the message's link when the card is tapped. The kit matches
 * messages through isMessageViewType and inflates the card once per holder. It then calls
 * bindMessageContentViewHolder each time a holder is reused.
 */
package bf.medical.vclient.provider.im.msg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bf.medical.vclient.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class IRichContentMessageItemProvider extends BaseMessageItemProvider<IRichContentMessage> {

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        // The view takes layout params from the parent but is not attached to it, because the list
        // attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_rich_content_message, parent, false);
        return new ViewHolder(view.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(
            ViewHolder holder,
            ViewHolder parentHolder,
            IRichContentMessage content,
            UiMessage message,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        holder.setText(R.id.rc_title, content.getTitle());
        holder.setText(R.id.rc_content, content.getContent());
        // Without a URL the image view is cleared, so a recycled holder does not keep the image it
        // showed before.
        if (!TextUtils.isEmpty(content.getImgUrl())) {
            // RESOURCE keeps the decoded image on disk rather than the downloaded bytes, so
            // showing the card again can skip decoding.
            RequestBuilder<Drawable> builder =
                    Glide.with(holder.getContext())
                            .load(content.getImgUrl())
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            builder.into((ImageView) holder.getView(R.id.rc_img));
        } else {
            ImageView imageView = holder.getView(R.id.rc_img);
            // Clearing through Glide also cancels any load still pending from the holder's
            // previous message, which could otherwise finish later and paint the wrong image.
            Glide.with(holder.getContext()).clear(imageView);
            imageView.setImageDrawable(null);
        }
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof IRichContentMessage;
    }

    @Override
    protected boolean onItemClick(
            ViewHolder holder,
            IRichContentMessage content,
            UiMessage message,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        // The content URL goes to the kit's web activity route, and returning true reports the tap
        // as handled here.
        RouteUtils.routeToWebActivity(holder.getContext(), content.getUrl());
        return true;
    }

    @Override
    public Spannable getSummarySpannable(Context context, IRichContentMessage message) {
        // The preview is one fixed string resource whatever the message holds, so the title never
        // shows in the conversation list.
        return new SpannableString(
                context.getString(R.string.rc_conversation_summary_content_rich_text));
    }
}
