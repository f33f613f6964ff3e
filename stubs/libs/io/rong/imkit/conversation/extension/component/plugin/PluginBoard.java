// Stand-in for RongCloud IMKit 5.x (no registry serves it, its cloud can't be had): the plugin board under the
// input bar: one button per plugin.
package io.rong.imkit.conversation.extension.component.plugin;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import io.rong.imkit.conversation.extension.RongExtension;

import java.util.ArrayList;
import java.util.List;

public class PluginBoard {

    private final RongExtension extension;
    private final LinearLayout view;
    private final List<IPluginModule> plugins = new ArrayList<>();

    public PluginBoard(Context context, RongExtension extension) {
        this.extension = extension;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
    }

    public View getView() {
        return view;
    }

    /** A copy: adding or removing goes through addPlugin / removePlugin. */
    public List<IPluginModule> getPluginModules() {
        return new ArrayList<>(plugins);
    }

    public void addPlugin(IPluginModule plugin) {
        if (plugin != null) {
            plugins.add(plugin);
            refresh();
        }
    }

    /** A plugin that is not on the board (or null) is ignored. */
    public void removePlugin(IPluginModule plugin) {
        if (plugins.remove(plugin)) {
            refresh();
        }
    }

    private void refresh() {
        view.removeAllViews();
        for (int i = 0; i < plugins.size(); i++) {
            final IPluginModule plugin = plugins.get(i);
            final int index = i;
            Button button = new Button(view.getContext());
            button.setText(plugin.obtainTitle(view.getContext()));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    plugin.onClick(extension.getFragment(), extension, index);
                }
            });
            view.addView(button);
        }
    }
}
