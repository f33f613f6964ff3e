// Stand-in for RongCloud IMKit 5.x (no registry serves it, its cloud can't be had): the kit's set-up: message
// types, the item providers that draw them, and the plugins every input bar starts with.
package io.rong.imkit;

import android.app.Application;

import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class RongIM {

    private static final List<BaseMessageItemProvider<?>> providers = new ArrayList<>();
    private static final List<IPluginModule> plugins = new ArrayList<>();

    static {
        providers.add(new TextMessageItemProvider());
    }

    public static void init(Application application, String appKey) {
        RongIMClient.init(application, appKey);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /** A provider registered later is asked before the earlier ones and the built-in text one. */
    public static synchronized void registerMessageTemplate(BaseMessageItemProvider<?> provider) {
        providers.add(0, provider);
    }

    public static synchronized List<BaseMessageItemProvider<?>> getMessageTemplates() {
        return new ArrayList<>(providers);
    }

    /** The provider that draws this content; null if none does. */
    public static synchronized BaseMessageItemProvider<?> getMessageTemplate(MessageContent content) {
        for (BaseMessageItemProvider<?> provider : providers) {
            if (provider.isItemViewType(content)) {
                return provider;
            }
        }
        return null;
    }

    /** Adds a plugin to the board of every input bar built afterwards. */
    public static synchronized void addExtensionPlugin(IPluginModule plugin) {
        plugins.add(plugin);
    }

    public static synchronized List<IPluginModule> getExtensionPlugins() {
        return new ArrayList<>(plugins);
    }
}
