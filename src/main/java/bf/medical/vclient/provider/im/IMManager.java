package bf.medical.vclient.provider.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import bf.medical.vclient.BuildConfig;
import bf.medical.vclient.provider.im.msg.IRichContentMessage;
import bf.medical.vclient.provider.im.msg.IRichContentMessageItemProvider;
import bf.medical.vclient.provider.im.msg.ThankMessage;
import bf.medical.vclient.provider.im.msg.ThankMessageItemProvider;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.MultiAudioCallActivity;
import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallClient;
import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * The app's door to RongCloud IM: set-up, connection, user and group names, unread counts and
 * starting conversations. Order chats and the customer-service room are group conversations whose
 * target id is the order number or the room id; they open in functions.MessageSendActivity.
 */
public class IMManager {

    private static final String TAG = "IMManager";
    // Named, not referenced: the screens build apart from this package.
    private static final String CONVERSATION_ACTIVITY = "bf.medical.vclient.functions.MessageSendActivity";
    private static final String CONVERSATION_LIST_ACTIVITY = "bf.medical.vclient.functions.MessageActivity";
    /**
     * A prefix test only: any target id that starts with it counts, for example "kf_group7".
     */
    private static final String KEFU_PREFIX = "kf_group";

    /** A conversation's unread state, as getConversation() publishes it. */
    public static class ImConversation {
        public String targetId;
        public int unreadCount;
    }

    /**
     * Built eagerly, but init() must still run before anything here touches the IM SDK.
     */
    private static final IMManager INSTANCE = new IMManager();

    /** The conversation last asked for by getConversation(). */
    public final MutableLiveData<ImConversation> conversationLiveData = new MutableLiveData<>();
    /** The total unread count, published by getTotalUnReadCount() and postUnreadCountLive(). */
    public final MutableLiveData<Integer> unreadCountLiveData = new MutableLiveData<>();

    private Application application;

    public static IMManager getInstance() {
        return INSTANCE;
    }

    /** Customer-service rooms have "kf_group" target ids. */
    public static boolean isKefuChatRoom(String targetId) {
        return targetId != null && targetId.startsWith(KEFU_PREFIX);
    }

    /** The app key, the app's message types, their providers and plugins, its screens: once per process. */
    public synchronized void init(Application app) {
        // Later calls only replace the stored application. SDK set-up and registrations happen on
        // the first call alone.
        boolean first = application == null;
        application = app;
        if (!first) {
            return;
        }
        // The SDK is initialized before the types, providers, plugin and routes below are
        // registered.
        RongIM.init(app, BuildConfig.RONG_IM_KEY);
        RongIM.registerMessageType(ThankMessage.class);
        RongIM.registerMessageType(IRichContentMessage.class);
        RongIM.registerMessageTemplate(new ThankMessageItemProvider());
        RongIM.registerMessageTemplate(new IRichContentMessageItemProvider());
        RongIM.addExtensionPlugin(new AudioPlugin());
        // Points the kit's own conversation routes at the app's screens, named by class string.
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, CONVERSATION_ACTIVITY);
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationListActivity, CONVERSATION_LIST_ACTIVITY);
    }

    public void connect(String token) {
        // The outcome is only logged; callers are never told whether the connection failed.
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                RLog.d(TAG, "connected: " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RLog.e(TAG, "connect failed: " + errorCode);
            }
        });
    }

    public void logout() {
        RongIMClient.getInstance().logout();
        // Republished so unread badges refresh once the IM session is gone.
        postUnreadCountLive();
    }

    public void refreshUserInfo(String userId, String name, String portraitUrl) {
        // An empty userId is ignored and the cache stays unchanged.
        if (!TextUtils.isEmpty(userId)) {
            RongUserInfoManager.getInstance().refreshUserInfoCache(new UserInfo(userId, name, toUri(portraitUrl)));
        }
    }

    public void refreshGroupInfo(String groupId, String name, String portraitUrl) {
        if (!TextUtils.isEmpty(groupId)) {
            RongUserInfoManager.getInstance().refreshGroupInfoCache(new Group(groupId, name, toUri(portraitUrl)));
        }
    }

    /** Publishes the group conversation's unread count on conversationLiveData (0 if it has no message yet). */
    public void getConversation(String targetId) {
        // Always looks up a GROUP conversation, so a target id that is not a group reads as 0
        // unread.
        Conversation conversation = RongIMClient.getInstance().getConversation(Conversation.ConversationType.GROUP, targetId);
        ImConversation value = new ImConversation();
        value.targetId = targetId;
        value.unreadCount = conversation == null ? 0 : conversation.getUnreadMessageCount();
        publish(conversationLiveData, value);
    }

    /** All unread messages; also published on unreadCountLiveData. */
    public int getTotalUnReadCount() {
        int count = getUnReadCount();
        publish(unreadCountLiveData, count);
        return count;
    }

    public void postUnreadCountLive() {
        publish(unreadCountLiveData, getUnReadCount());
    }

    public int getUnReadCount() {
        return RongIMClient.getInstance().getTotalUnreadCount();
    }

    /** Unread messages of the customer-service rooms. */
    public int getServiceUnReadCount() {
        int count = 0;
        // Sums over every conversation stored locally that has a customer-service target id.
        for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
            if (isKefuChatRoom(conversation.getTargetId())) {
                count += conversation.getUnreadMessageCount();
            }
        }
        return count;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, callback);
    }

    /** Opens the group conversation in the conversation screen (extras "targetId", "title"). */
    public void startConversation(Context context, String targetId, String title) {
        if (context == null || TextUtils.isEmpty(targetId)) {
            return;
        }
        // Runs before launching, so the conversation list can show the title right away.
        rememberTitle(targetId, title);
        Intent intent = new Intent().setClassName(context, CONVERSATION_ACTIVITY);
        intent.putExtra(RouteUtils.TARGET_ID, targetId);
        intent.putExtra(RouteUtils.TITLE, title);
        // The conversation type travels as its name string.
        intent.putExtra(RouteUtils.CONVERSATION_TYPE, Conversation.ConversationType.GROUP.getName());
        // A context that is not an activity, such as the application, needs NEW_TASK to start an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The same, through the IM kit's route to the conversation screen registered in init(). */
    public void startConversationByIM(Context context, String targetId, String title) {
        if (context == null || TextUtils.isEmpty(targetId)) {
            return;
        }
        rememberTitle(targetId, title);
        Bundle bundle = new Bundle();
        bundle.putString(RouteUtils.TITLE, title);
        RouteUtils.routeToConversationActivity(context, Conversation.ConversationType.GROUP, targetId, bundle);
    }

    /** Opens the call screen for a call in progress; the call service never has one here. */
    public void checkCallSession() {
        // Nothing to do when no call is running, or before init() has stored the application.
        if (RongCallClient.getInstance().getCallSession() == null || application == null) {
            return;
        }
        Intent intent = new Intent(application, MultiAudioCallActivity.class);
        intent.putExtra("callAction", RongCallAction.ACTION_INCOMING_CALL.getName());
        intent.putExtra("checkPermissions", false);
        // Started from the application context, so NEW_TASK is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /** A conversation opened with a title shows it in the list until the group gets its own name. */
    private void rememberTitle(String targetId, String title) {
        // Only when the group has no cached info, so a title passed in never overwrites a name the
        // group already has.
        if (!TextUtils.isEmpty(title) && RongUserInfoManager.getInstance().getGroupInfo(targetId) == null) {
            refreshGroupInfo(targetId, title, null);
        }
    }

    private static Uri toUri(String url) {
        // An empty url gives no portrait rather than an empty Uri.
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    private static <T> void publish(MutableLiveData<T> live, T value) {
        // setValue works only on the main thread. postValue delivers later, and a second post
        // before delivery replaces the first.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            live.setValue(value);
        } else {
            live.postValue(value);
        }
    }
}
