// Stand-in for RongCloud IMKit 5.x (no registry serves it, its cloud can't be had): draws one message type in the
// conversation's list.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * A subclass builds and binds the content view of its type. The kit wraps that view in a row
 * (the parent holder): sent messages to the right, received ones to the left under the sender's
 * name; a tap on the content goes to onItemClick.
 */
public abstract class BaseMessageItemProvider<T extends MessageContent> {

    protected abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T t, UiMessage uiMessage,
                                                         int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    protected abstract boolean onItemClick(ViewHolder holder, T t, UiMessage uiMessage, int position,
                                           List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    protected abstract boolean isMessageViewType(MessageContent messageContent);

    public abstract Spannable getSummarySpannable(Context context, T t);

    public boolean isItemViewType(MessageContent content) {
        return isMessageViewType(content);
    }

    @SuppressWarnings("unchecked")
    public Spannable getSummary(Context context, MessageContent content) {
        return getSummarySpannable(context, (T) content);
    }

    /** The row: a sender line above a frame holding the content view. */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int pad = dp(context, 8);
        // The row holds only a sender name and the content, with no portrait, send status or time,
        // all of which the IMKit message row shows.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView sender = new TextView(context);
        sender.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        sender.setTextColor(0xFF999999);
        row.addView(sender);
        FrameLayout frame = new FrameLayout(context);
        row.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewHolder content = onCreateMessageContentViewHolder(frame, viewType);
        frame.addView(content.itemView);
        return new RowHolder(context, row, sender, content);
    }

    @SuppressWarnings("unchecked")
    public void bindViewHolder(ViewHolder holder, final UiMessage uiMessage, final int position,
                               final List<UiMessage> list, final IViewProviderListener<UiMessage> listener) {
        final RowHolder row = (RowHolder) holder;
        Message message = uiMessage.getMessage();
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        ((LinearLayout) row.itemView).setGravity(sent ? Gravity.END : Gravity.START);
        if (sent) {
            row.sender.setVisibility(View.GONE);
        } else {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            row.sender.setVisibility(View.VISIBLE);
            row.sender.setText(user != null && !TextUtils.isEmpty(user.getName()) ? user.getName() : message.getSenderUserId());
        }
        final T content = (T) uiMessage.getContent();
        bindMessageContentViewHolder(row.content, row, content, uiMessage, position, list, listener);
        row.content.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(row.content, content, uiMessage, position, list, listener);
            }
        });
    }

    static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static class RowHolder extends ViewHolder {
        final TextView sender;
        final ViewHolder content;

        RowHolder(Context context, View itemView, TextView sender, ViewHolder content) {
            super(context, itemView);
            this.sender = sender;
            this.content = content;
        }
    }
}
