/*
 * Customizes the IM library's conversation screen by taking over its input area. onViewCreated
 * stores the RongExtension and the notification header, switches the input panel to the
 * container-extension style and hides the emoji button. The public methods then show or hide that
 * input, reveal the header, and add or remove the thank-you and audio-call plugins on the plugin
 * board. Each method does nothing until onViewCreated has stored the extension or header. Plugins
 * are found by scanning the board for their type, so the add methods never add a second instance
 * of a type already on it. The private upload helper turns an HTTP upload result into the IM
 * client's upload listener callbacks.
 */
package bf.medical.vclient.provider.im.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import bf.medical.vclient.R;
import bf.medical.vclient.bean.DoctorCare;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.HttpRequestManager;
import bf.medical.vclient.provider.im.plugin.PatientThankPlugin;
import bf.medical.vclient.provider.im.recognizer.RecognizePlugin;
import bf.medical.vclient.util.GsonConvert;

import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.OkHttpClientManager;

import io.rong.callkit.AudioPlugin;
import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.conversation.MessageListAdapter;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.inputpanel.InputPanel;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.List;

import okhttp3.Request;

public class MyConversationFragment extends ConversationFragment {

    /**
     * Found in the inflated layout by id; showNotificationHeader tolerates it being null when the
     * layout has no such view.
     */
    private LinearLayout imNotificationHeader;
    /**
     * Input bar and plugin board taken from the parent fragment in onViewCreated; every method
     * that touches it checks it for null first.
     */
    private RongExtension input_extension;
    /**
     * Cached result of the first scan in getRecognizePlugin that found a match.
     */
    private RecognizePlugin recognizePlugin;

    @Override public void onViewCreated(View view, Bundle savedInstanceState) { super.onViewCreated(view, savedInstanceState);
        imNotificationHeader = (LinearLayout) view.findViewById(R.id.im_notification_header);
        input_extension = getRongExtension();
        // Must come after input_extension is assigned, because setInputBarStyle does nothing while
        // it is null.
        setInputBarStyle(InputPanel.InputStyle.STYLE_CONTAINER_EXTENSION);
        if (input_extension != null && input_extension.getInputPanel() != null) {
            input_extension.getInputPanel().setVisible(R.id.input_panel_emoji_btn, false);
        }
    }

    @Override protected MessageListAdapter onResolveAdapter() {
        return super.onResolveAdapter();
    }

    public void showNotificationHeader(){
        if (imNotificationHeader != null) {
            imNotificationHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scans the board only while nothing is cached and stops at the first RecognizePlugin. If none
     * is on the board, the field stays null and the next call scans again.
     */
    private RecognizePlugin getRecognizePlugin(){
        if (recognizePlugin == null && input_extension != null) {
            for (IPluginModule pluginModule : input_extension.getPluginBoard().getPluginModules()) {
                if (pluginModule instanceof RecognizePlugin) {
                    recognizePlugin = (RecognizePlugin) pluginModule;
                    break;
                }
            }
        }
        return recognizePlugin;
    }

    public void setInputBarStyle(InputPanel.InputStyle style) {
        if (input_extension != null && input_extension.getInputPanel() != null) {
            input_extension.getInputPanel().setInputPanelStyle(style);
        }
    }

    public void hiddenInput() {
        if (input_extension != null) {
            input_extension.setVisibility(View.GONE);
        }
    }

    public void showInput() {
        if (input_extension != null)
            input_extension.setVisibility(View.VISIBLE);

    }


    /**
     * Adds a thank plugin built from the care data only when the board holds no
     * PatientThankPlugin. A second call with different data therefore keeps the first plugin and
     * its data.
     */
    public void addThankPlugin(DoctorCare data) {
        if (input_extension == null) {
            return;
        }
        if (data == null) {
            return;
        }
        boolean isExist = false;
        for (IPluginModule pluginModule : input_extension.getPluginBoard().getPluginModules()) {
            if (pluginModule instanceof PatientThankPlugin) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            input_extension.getPluginBoard().addPlugin(new PatientThankPlugin(data));
        }
    }

    /**
     * Removes only the first PatientThankPlugin found, since the loop stops right after the
     * removal.
     */
    public void removeThankPlugin(){
        if (input_extension == null) {
            return;
        }
        for (IPluginModule pluginModule : input_extension.getPluginBoard().getPluginModules()) {
            if (pluginModule instanceof PatientThankPlugin) {
                input_extension.getPluginBoard().removePlugin(pluginModule);
                break;
            }
        }
    }

    /**
     * Finds the first AudioPlugin on the board before asking the board to remove it, so at most
     * one instance is taken off per call.
     */
    public void removeVoip(){
        if (input_extension == null) {
            return;
        }
        IPluginModule item = null;
        List<IPluginModule> pluginModules = input_extension.getPluginBoard().getPluginModules();
        for (IPluginModule pluginModule : pluginModules) {
            if (pluginModule instanceof AudioPlugin) {
                item = pluginModule;
                break;
            }
        }
        input_extension.getPluginBoard().removePlugin(item);
    }

    /**
     * Same check-then-add pattern as addThankPlugin: a new AudioPlugin is added only when none is
     * on the board, so repeated calls leave exactly one.
     */
    public void addVoip(){
        if (input_extension == null) {
            return;
        }
        boolean isExist = false;
        for (IPluginModule pluginModule : input_extension.getPluginBoard().getPluginModules()) {
            if (pluginModule instanceof AudioPlugin) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            input_extension.getPluginBoard().addPlugin(new AudioPlugin());
        }
    }

    /**
     * 异步上传图片
     *
     * @param image 图片
     * @param uploadImageStatusListener 图片上传回调
     */
    private void asyncUploadImage(File image, RongIMClient.UploadImageStatusListener uploadImageStatusListener) {
        // Uploads the file through the app's HTTP layer with no extra parameters. A transport
        // failure goes straight to the listener's error callback.
        HttpRequestManager.uploadImg(image, null, new OkHttpClientManager.ResultCallbackListener() {
            @Override public void onError(Request request, Exception e) {
                uploadImageStatusListener.error();
            }

            @Override public void onResponse(Object response) {
                // The anonymous TypeToken subclass keeps the generic type, so the response's data
                // field is read as a String holding the image address.
                BaseRes<String> result = GsonConvert.fromJson(response.toString(), new TypeToken<BaseRes<String>>() {
                }.getType());
                // On success the returned string is parsed into the Uri handed to the listener; a
                // server-side failure ends in error(), the same as a transport error.
                if (result.isSuccess()) {
                    uploadImageStatusListener.success(Uri.parse(result.data));
                } else {
                    uploadImageStatusListener.error();
                }
            }
        });
    }

    /**
     * 验证文件
     *
     * @param uri uri
     * @return 文件
     */
    private static File verifyFileByUri(Uri uri) {
        // Returns null for a null uri, an empty path, or a path with no file on disk; otherwise
        // returns a File for that path.
        File file = null;
        if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
            file = new File(uri.getPath());
            if (!file.exists() || uri.getPath() == null) {
                file = null;
            }
        }
        return file;
    }

}
