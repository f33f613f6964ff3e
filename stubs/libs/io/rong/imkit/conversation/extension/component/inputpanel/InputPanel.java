// Stand-in for RongCloud IMKit 5.x (no registry serves it, its cloud can't be had): the input bar: a text field,
// the button that opens the plugin board, and the send button.
package io.rong.imkit.conversation.extension.component.inputpanel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.conversation.extension.RongExtension;

public class InputPanel {

    /** CONTAINER: the text field only; CONTAINER_EXTENSION: with the plugin board button. */
    public enum InputStyle { STYLE_CONTAINER, STYLE_CONTAINER_EXTENSION }

    private final LinearLayout root;
    private final EditText editText;
    private final Button pluginButton;

    public InputPanel(Context context, final RongExtension extension) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        editText = new EditText(context);
        editText.setHint("输入消息");
        root.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        pluginButton = new Button(context);
        pluginButton.setText("+");
        pluginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extension.togglePluginBoard();
            }
        });
        root.addView(pluginButton);
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString().trim();
                if (text.length() > 0 && extension.sendText(text)) {
                    editText.setText("");
                }
            }
        });
        root.addView(sendButton);
    }

    public View getRootView() {
        return root;
    }

    public EditText getEditText() {
        return editText;
    }

    /** Shows or hides a view of the bar by id; an id the bar doesn't have is ignored. */
    public void setVisible(int viewId, boolean visible) {
        View view = root.findViewById(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setInputPanelStyle(InputStyle style) {
        pluginButton.setVisibility(style == InputStyle.STYLE_CONTAINER_EXTENSION ? View.VISIBLE : View.GONE);
    }
}
