// Stand-in for RongCloud IMKit 5.x (no registry serves it, its cloud can't be had): opens the kit's screens.
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;

import java.util.EnumMap;
import java.util.Map;

/**
 * The kit has no screens of its own here: the app registers the activities that host the
 * conversation and the conversation list. A conversation is started with the extras "targetId",
 * "ConversationType" (the type's getName()) and whatever the caller's bundle holds (e.g. "title").
 */
public class RouteUtils {

    public enum RongActivityType { ConversationActivity, ConversationListActivity }

    public static final String TARGET_ID = "targetId";
    public static final String CONVERSATION_TYPE = "ConversationType";
    public static final String TITLE = "title";

    private static final Map<RongActivityType, String> activities = new EnumMap<>(RongActivityType.class);

    /** activityClassName: the activity that hosts the kit's fragment of that type. */
    public static void registerActivity(RongActivityType type, String activityClassName) {
        activities.put(type, activityClassName);
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId, Bundle bundle) {
        String name = activities.get(RongActivityType.ConversationActivity);
        // Unregistered, this stub opens nothing; IMKit falls back to its own activity.
        if (name == null || TextUtils.isEmpty(targetId)) {
            return;
        }
        Intent intent = new Intent().setClassName(context, name);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(TARGET_ID, targetId);
        intent.putExtra(CONVERSATION_TYPE, type.getName());
        start(context, intent);
    }

    public static void routeToConversationListActivity(Context context, String title) {
        String name = activities.get(RongActivityType.ConversationListActivity);
        if (name == null) {
            return;
        }
        Intent intent = new Intent().setClassName(context, name);
        intent.putExtra(TITLE, title);
        start(context, intent);
    }

    /** Opens the url in whatever handles ACTION_VIEW for it (a browser). */
    public static void routeToWebActivity(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // IMKit shows the page in its own web screen; this stub leaves it to a browser.
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing handles it on this device
        }
    }
}
