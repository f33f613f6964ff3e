package bf.medical.vclient.provider.im.recognizer;

import android.content.Context;

import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;

/**
 * A plugin-board entry that the conversation screen looks for (MyConversationFragment); nothing
 * puts it on a board, and a tap does nothing.
 */
public class RecognizePlugin implements IPluginModule {

    @Override
    public String obtainTitle(Context context) {
        // The label the board shows. It is fixed text, not a string resource.
        return "识别";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
    }
}
