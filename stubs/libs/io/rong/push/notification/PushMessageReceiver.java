// Stand-in for RongCloud Push 5.x (no registry serves it, its cloud can't be had): the receiver of push
// notification events. Nothing sends them here but a test (or adb).
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;
import io.rong.push.PushType;

/**
 * onReceive reads the message from the extras and calls onNotificationMessageArrived or
 * onNotificationMessageClicked by the action. A subclass returns true when it handled the event;
 * otherwise a click opens the conversation (or, without a target, the conversation list).
 */
public class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    /** PushType name; RONG when absent. */
    public static final String EXTRA_PUSH_TYPE = "pushType";
    /** Conversation type name, e.g. "group". */
    public static final String EXTRA_CONVERSATION_TYPE = "conversationType";
    public static final String EXTRA_TARGET_ID = "targetId";
    public static final String EXTRA_TITLE = "pushTitle";
    public static final String EXTRA_CONTENT = "pushContent";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String typeName = intent.getStringExtra(EXTRA_PUSH_TYPE);
        PushType pushType = PushType.RONG;
        for (PushType type : PushType.values()) {
            if (type.name().equalsIgnoreCase(typeName)) {
                pushType = type;
            }
        }
        PushNotificationMessage message = new PushNotificationMessage(intent.getStringExtra(EXTRA_CONVERSATION_TYPE),
                intent.getStringExtra(EXTRA_TARGET_ID), intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT));
        if (ACTION_MESSAGE_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, pushType, message);
        } else if (ACTION_MESSAGE_CLICKED.equals(action)) {
            if (!onNotificationMessageClicked(context, pushType, message)) {
                openConversation(context, message);
            }
        }
    }

    /** Return true if handled; the stand-in shows no notification of its own either way. */
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message) {
        return false;
    }

    /** Return true if handled; false lets the receiver open the conversation. */
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message) {
        return false;
    }

    private static void openConversation(Context context, PushNotificationMessage message) {
        Conversation.ConversationType type = Conversation.ConversationType.fromName(message.getConversationType());
        if (type != null && !TextUtils.isEmpty(message.getTargetId())) {
            Bundle bundle = new Bundle();
            bundle.putString(RouteUtils.TITLE, message.getPushTitle());
            RouteUtils.routeToConversationActivity(context, type, message.getTargetId(), bundle);
        } else {
            RouteUtils.routeToConversationListActivity(context, message.getPushTitle());
        }
    }
}
