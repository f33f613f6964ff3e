// Stand-in for RongCloud IMLib 5.x (no registry serves it, its cloud can't be had): the client, with the store of
// conversations and messages kept on the device (in memory, per signed-in user).
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * There is no cloud: connect() takes the token as the signed-in user (the backend issues one stable
 * token per user), messages the user sends are stored at once, and messages from others come in
 * through insertIncomingMessage() (what the cloud would deliver). Listeners hear of every change,
 * on the main thread.
 */
public class RongIMClient {

    public enum ErrorCode { PARAMETER_ERROR, NOT_CONNECTED }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** onSuccess gets the signed-in user id. */
    public static abstract class ConnectCallback extends ResultCallback<String> {
    }

    /** Told the outcome of an image upload. */
    public interface UploadImageStatusListener {
        void success(Uri uri);

        void error();
    }

    private static class Store {
        final Map<String, Conversation> conversations = new HashMap<>();
        final Map<String, List<Message>> messages = new HashMap<>();
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private final Map<String, Store> stores = new HashMap<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private Handler mainHandler;
    private String appKey;
    private String currentUserId;
    private int nextMessageId = 1;

    private RongIMClient() {
        messageTypes.put(tagOf(TextMessage.class).value(), TextMessage.class);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey) {
        // The context is ignored and nothing starts here, unlike IMLib, which initializes the SDK
        // with it.
        INSTANCE.appKey = appKey;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        synchronized (INSTANCE) {
            INSTANCE.messageTypes.put(tagOf(type).value(), type);
        }
    }

    public static void connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            if (callback != null) callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        synchronized (INSTANCE) {
            INSTANCE.currentUserId = token;
        }
        INSTANCE.notifyChanged();
        if (callback != null) callback.onSuccess(token);
    }

    /** Disconnects; the user's conversations stay on the device for the next connect. */
    public void logout() {
        synchronized (this) {
            currentUserId = null;
        }
        notifyChanged();
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /** Newest first; empty while not connected. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        Store store = store();
        if (store != null) {
            list.addAll(store.conversations.values());
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    /** Null when the conversation has no message yet (or not connected). */
    public synchronized Conversation getConversation(Conversation.ConversationType type, String targetId) {
        Store store = store();
        return store == null ? null : store.conversations.get(key(type, targetId));
    }

    /** Oldest first. */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        Store store = store();
        List<Message> list = store == null ? null : store.messages.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    public synchronized int getTotalUnreadCount() {
        int count = 0;
        Store store = store();
        if (store != null) {
            for (Conversation c : store.conversations.values()) {
                count += c.getUnreadMessageCount();
            }
        }
        return count;
    }

    /** The callback (may be null) gets whether there was anything unread. */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean changed = false;
        synchronized (this) {
            Conversation c = getConversation(type, targetId);
            if (c != null && c.getUnreadMessageCount() > 0) {
                c.setUnreadMessageCount(0);
                changed = true;
            }
        }
        if (changed) notifyChanged();
        if (callback != null) callback.onSuccess(changed);
    }

    /** Stores a message the signed-in user sends; null while not connected. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        Message message;
        synchronized (this) {
            if (currentUserId == null) return null;
            message = add(type, targetId, currentUserId, Message.MessageDirection.SEND, content);
        }
        notifyChanged();
        return message;
    }

    /**
     * Stores a message from someone else, as the cloud would deliver it: a registered type goes
     * through its encode() and (byte[]) constructor; a counted type raises the unread count.
     */
    public Message insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
        Message message;
        synchronized (this) {
            if (currentUserId == null) return null;
            message = add(type, targetId, senderUserId, Message.MessageDirection.RECEIVE, transfer(content));
        }
        notifyChanged();
        return message;
    }

    public void addStoreListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeStoreListener(Runnable listener) {
        listeners.remove(listener);
    }

    private Message add(Conversation.ConversationType type, String targetId, String senderUserId,
                        Message.MessageDirection direction, MessageContent content) {
        MessageTag tag = tagOf(content.getClass());
        long now = System.currentTimeMillis();
        Message message = new Message(nextMessageId++, type, targetId, senderUserId, direction, tag.value(), content, now);
        if ((tag.flag() & MessageTag.ISPERSISTED) == 0) {
            return message;
        }
        Store store = store();
        String key = key(type, targetId);
        Conversation c = store.conversations.get(key);
        if (c == null) {
            c = new Conversation(type, targetId);
            store.conversations.put(key, c);
            store.messages.put(key, new ArrayList<Message>());
        }
        store.messages.get(key).add(message);
        c.setLatestMessage(content);
        c.setSentTime(now);
        if (direction == Message.MessageDirection.RECEIVE && (tag.flag() & MessageTag.ISCOUNTED) != 0) {
            c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
        }
        return message;
    }

    private MessageContent transfer(MessageContent content) {
        Class<? extends MessageContent> type = messageTypes.get(tagOf(content.getClass()).value());
        if (type == null) {
            return content;
        }
        try {
            return type.getConstructor(byte[].class).newInstance(content.encode());
        } catch (Exception e) {
            return content;
        }
    }

    private Store store() {
        if (currentUserId == null) {
            return null;
        }
        Store store = stores.get(currentUserId);
        if (store == null) {
            store = new Store();
            stores.put(currentUserId, store);
        }
        return store;
    }

    private void notifyChanged() {
        for (Runnable listener : listeners) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener.run();
            } else {
                synchronized (this) {
                    if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
                }
                mainHandler.post(listener);
            }
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    private static MessageTag tagOf(Class<?> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        return tag;
    }
}
