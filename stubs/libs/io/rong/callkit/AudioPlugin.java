// Stand-in for RongCloud CallKit 5.x (no registry serves it, its cloud can't be had): the voice call entry of the
// plugin board. There is no call service: a tap says so.
package io.rong.callkit;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;

public class AudioPlugin implements IPluginModule {

    @Override
    public String obtainTitle(Context context) {
        return "语音通话";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        Toast.makeText(extension.getContext(), "语音通话不可用", Toast.LENGTH_SHORT).show();
    }
}
