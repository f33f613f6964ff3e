// Stand-in for RongCloud IMKit 5.x (no registry serves it, its cloud can't be had): a conversation: its messages
// above the input bar.
package io.rong.imkit.conversation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation is named by setUri(rong://<pkg>/conversation/<type>?targetId=..&title=..), else by
 * the host activity's intent: its data Uri of that form, or the extras "targetId" and
 * "ConversationType" (PRIVATE when absent). The title is the host's business.
 */
public class ConversationFragment extends Fragment {

    private RecyclerView list;
    private MessageListAdapter adapter;
    private RongExtension extension;
    private Uri uri;
    private Conversation.ConversationType conversationType;
    private String targetId;

    private final Runnable storeListener = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    /** Names the conversation; read when the view is built (or at once if it already is). */
    public void setUri(Uri uri) {
        this.uri = uri;
        if (extension != null) {
            bindConversation();
        }
    }

    public RongExtension getRongExtension() {
        return extension;
    }

    protected MessageListAdapter onResolveAdapter() {
        // Clicks that providers report through this listener are dropped here, whereas the IMKit
        // fragment handles them.
        return new MessageListAdapter(new IViewProviderListener<UiMessage>() {
            @Override
            public void onViewClick(int clickType, UiMessage data) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(inflater.getContext());
        root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = onResolveAdapter();
        list.setAdapter(adapter);
        RongIMClient.getInstance().addStoreListener(storeListener);
        bindConversation();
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

    private void bindConversation() {
        Uri source = uri;
        Intent intent = null;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            intent = activity.getIntent();
        }
        if (source == null && intent != null) {
            source = intent.getData();
        }
        conversationType = null;
        targetId = null;
        if (source != null) {
            conversationType = Conversation.ConversationType.fromName(source.getLastPathSegment());
            targetId = source.getQueryParameter(RouteUtils.TARGET_ID);
        }
        if (targetId == null && intent != null) {
            conversationType = Conversation.ConversationType.fromName(intent.getStringExtra(RouteUtils.CONVERSATION_TYPE));
            targetId = intent.getStringExtra(RouteUtils.TARGET_ID);
        }
        if (conversationType == null) {
            conversationType = Conversation.ConversationType.PRIVATE;
        }
        extension.bindToConversation(this, conversationType, targetId);
        refresh();
    }

    /** Reloads the messages; while the fragment is resumed they count as read. */
    private void refresh() {
        if (adapter == null || targetId == null) {
            return;
        }
        if (isResumed()) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
        }
        List<UiMessage> messages = new ArrayList<>();
        for (Message message : RongIMClient.getInstance().getHistoryMessages(conversationType, targetId)) {
            messages.add(new UiMessage(message));
        }
        adapter.setDataCollection(messages);
        if (adapter.getItemCount() > 0) {
            list.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
