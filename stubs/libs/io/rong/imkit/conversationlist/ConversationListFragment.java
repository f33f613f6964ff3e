// Stand-in for RongCloud IMKit 5.x (no registry serves it, its cloud can't be had): the list of the signed-in
// user's conversations, newest first.
package io.rong.imkit.conversationlist;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row shows the conversation's name (group or user info, else its target id), the summary of
 * its latest message and its unread count; a tap opens it through RouteUtils.
 * shouldFilterConversation() is asked for every conversation: true leaves it out.
 */
public class ConversationListFragment extends Fragment {

    private RecyclerView list;
    private TextView emptyView;
    private final ConversationAdapter adapter = new ConversationAdapter();
    private boolean loading;

    private final Runnable storeListener = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    /** Hook for subclasses: true hides the conversation from the list. */
    public boolean shouldFilterConversation(Conversation.ConversationType type, String targetId) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setText("暂无会话");
        emptyView.setGravity(Gravity.CENTER);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list.setAdapter(adapter);
        RongIMClient.getInstance().addStoreListener(storeListener);
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeStoreListener(storeListener);
        super.onDestroyView();
    }

    private void refresh() {
        // the filter may change the store (and so call back here): one pass at a time
        if (loading || list == null) {
            return;
        }
        loading = true;
        List<Conversation> shown = new ArrayList<>();
        try {
            for (Conversation c : RongIMClient.getInstance().getConversationList()) {
                if (!shouldFilterConversation(c.getConversationType(), c.getTargetId())) {
                    shown.add(c);
                }
            }
        } finally {
            loading = false;
        }
        adapter.setData(shown);
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static String titleOf(Conversation c) {
        String name = null;
        if (c.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(c.getTargetId());
            name = user == null ? null : user.getName();
        } else {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(c.getTargetId());
            name = group == null ? null : group.getName();
        }
        return TextUtils.isEmpty(name) ? c.getTargetId() : name;
    }

    private static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView summary;
        final TextView unread;

        RowHolder(View itemView, TextView title, TextView summary, TextView unread) {
            super(itemView);
            this.title = title;
            this.summary = summary;
            this.unread = unread;
        }
    }

    private class ConversationAdapter extends RecyclerView.Adapter<RowHolder> {

        private final List<Conversation> data = new ArrayList<>();

        void setData(List<Conversation> conversations) {
            data.clear();
            data.addAll(conversations);
            notifyDataSetChanged();
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
            // Each row is built in code with just a name, a summary and an unread badge; the
            // library's conversation list also shows each conversation's portrait and the time of
            // its latest message.
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(0xFF333333);
            TextView summary = new TextView(context);
            summary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            summary.setTextColor(0xFF999999);
            summary.setSingleLine(true);
            texts.addView(title);
            texts.addView(summary);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView unread = new TextView(context);
            unread.setTextColor(0xFFFFFFFF);
            unread.setBackgroundColor(0xFFF43530);
            unread.setPadding(pad / 2, 0, pad / 2, 0);
            row.addView(unread);
            return new RowHolder(row, title, summary, unread);
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            final Conversation c = data.get(position);
            final String title = titleOf(c);
            Context context = holder.itemView.getContext();
            holder.title.setText(title);
            BaseMessageItemProvider<?> provider = c.getLatestMessage() == null ? null : RongIM.getMessageTemplate(c.getLatestMessage());
            holder.summary.setText(provider == null ? "" : provider.getSummary(context, c.getLatestMessage()));
            int count = c.getUnreadMessageCount();
            holder.unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            holder.unread.setText(count > 99 ? "99+" : String.valueOf(count));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString(RouteUtils.TITLE, title);
                    RouteUtils.routeToConversationActivity(v.getContext(), c.getConversationType(), c.getTargetId(), bundle);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
