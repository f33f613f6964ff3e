// Stand-in for RongCloud IMKit 5.x (no registry serves it, its cloud can't be had): an entry of the input bar's
// plugin board.
package io.rong.imkit.conversation.extension.component.plugin;

import android.content.Context;

import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.extension.RongExtension;

public interface IPluginModule {

    /** The label of its button on the board. */
    String obtainTitle(Context context);

    /** Its button was tapped; index is its place on the board. */
    void onClick(Fragment currentFragment, RongExtension extension, int index);
}
