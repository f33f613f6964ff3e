/*
 * Hides certain conversations from the list. shouldFilterConversation returns true for target ids
 * that start with kf_group or contain AICHAT, and for system-type conversations.
 */
package bf.medical.vclient.provider.im.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import bf.medical.vclient.provider.im.IMManager;

import io.rong.imkit.conversationlist.ConversationListFragment;
import io.rong.imlib.model.Conversation;

public class MyConversationListFragment extends ConversationListFragment {

    private TextView emptyText;

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * For a system conversation it also clears the unread status through IMManager on every check,
     * so hidden system messages never leave unread counts behind; an id such as kf_group_1 is
     * hidden with its unread state untouched.
     */
    public boolean shouldFilterConversation(Conversation.ConversationType conversationType, String mTargetId) {
        if (mTargetId.startsWith("kf_group") || mTargetId.contains("AICHAT")) {
            return true;
        }
        if (conversationType.getName().toLowerCase().equals("system")){
            IMManager.getInstance().clearMessagesUnreadStatus(conversationType, mTargetId, null);
            return true;
        }
        return false;
    }
}
