// Stand-in for RongCloud IMKit 5.x (no registry serves it, its cloud can't be had): the bar under a conversation:
// the input panel, and the plugin board it opens.
package io.rong.imkit.conversation.extension;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.component.inputpanel.InputPanel;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.extension.component.plugin.PluginBoard;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/** Starts with the plugins registered through RongIM.addExtensionPlugin; the board is closed. */
public class RongExtension extends LinearLayout {

    private final InputPanel inputPanel;
    private final PluginBoard pluginBoard;
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public RongExtension(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inputPanel = new InputPanel(context, this);
        pluginBoard = new PluginBoard(context, this);
        addView(inputPanel.getRootView());
        addView(pluginBoard.getView());
        pluginBoard.getView().setVisibility(View.GONE);
        for (IPluginModule plugin : RongIM.getExtensionPlugins()) {
            pluginBoard.addPlugin(plugin);
        }
    }

    /** The conversation that sendText() writes to, and the fragment the plugins are given. */
    public void bindToConversation(Fragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public InputPanel getInputPanel() {
        return inputPanel;
    }

    public PluginBoard getPluginBoard() {
        return pluginBoard;
    }

    public void togglePluginBoard() {
        View board = pluginBoard.getView();
        board.setVisibility(board.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** Sends a text message to the bound conversation; false if none is bound or not connected. */
    public boolean sendText(String text) {
        if (conversationType == null || targetId == null) {
            return false;
        }
        return RongIMClient.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(text)) != null;
    }
}
