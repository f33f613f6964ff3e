/*
 * Turns a clicked push message into the activity to open. handlerMessage logs the click, maps the
 * message extras to a NotifyEntity and asks getHandlerMessageIntent for an order-detail or
 * web-page intent. The splash screen opens instead when the main screen is not running or no
 * intent fits.
 */
package bf.medical.vclient.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import bf.medical.vclient.ProApp;
import bf.medical.vclient.SplashActivity;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.fun.event.EventManager;
import bf.medical.vclient.ui.order.OrderDetailActivity;
import bf.medical.vclient.ui.web.WebActivity;

import com.umeng.message.entity.UMessage;

import java.util.Map;

public class NotifyClickHandler {

    private static final String TAG = "NotifyClickHandler";

    /**
     * These are the values for the from argument of handlerMessage; any value other than
     * FROM_ACTIVITY takes the direct route.
     */
    public static final int FROM_HANDLER = 0;
    public static final int FROM_ACTIVITY = 1;


    /**
     * The NotifyEntity travels to SplashActivity under this key when the app has no main screen
     * yet.
     */
    public static final String EXTRA = "extra";

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ORDERNUMBER = "orderNumber";
    public static final String EXTRA_URL = "openUrl";
    public static final String EXTRA_EVENT_TYPE = "eventType";
    public static final String EXTRA_EVENT_UID = "eventUid";


    /**
     * These are the values of the type extra: TYPE_ORDER opens an order and TYPE_URL opens a web
     * page; any other value yields no intent.
     */
    private static final String TYPE_ORDER = "1";
    private static final String TYPE_URL = "2";


    public static void handlerMessage(Context context, UMessage msg, int from) {
        Log.e("SealNotification", "handlerMessage");
        if (context != null && null != msg) {
            String userId = UserLiveData.getInstance().getUserId();
            // The click is recorded before the extras are checked, so a message without extras is
            // still counted even though nothing opens.
            EventManager.getInstance().insert("pushOpenClick", userId, msg.msg_id);
            Map<String, String> map = msg.extra;
            if (null != map) {
                NotifyEntity entity = convertExtraToEntity(msg.title, map);

                Intent intent;
                if (FROM_ACTIVITY == from) {
                    //有首页时直接跳转，否则经启动页把通知内容通过putExtra带过去
                    if (ProApp.getInstance().hasMainActivity()) {
                        intent = getHandlerMessageIntent(context, entity);
                    } else {
                        intent = new Intent(context, SplashActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an activity;
                        // every intent built in this class sets it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(EXTRA, entity);
                    }
                } else {
                    intent = getHandlerMessageIntent(context, entity);
                }

                // This is reached when the type is unknown or an order message has no order
                // number; the splash screen then opens with no extras.
                if (intent == null) {
                    intent = new Intent(context, SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                context.startActivity(intent);
            }
        }
    }

    /**
     * A key missing from the map gives a null field; the title comes from the message, not from
     * the extras.
     */
    public static NotifyEntity convertExtraToEntity(String title, Map<String, String> map) {
        NotifyEntity result = new NotifyEntity(
                map.get(EXTRA_TYPE),
                title,
                map.get(EXTRA_ORDERNUMBER),
                map.get(EXTRA_URL),
                map.get(EXTRA_EVENT_TYPE),
                map.get(EXTRA_EVENT_UID));
        return result;
    }

    public static Intent getHandlerMessageIntent(Context context, NotifyEntity entity) {
        if (entity != null) {
            Intent intent = null;
            // TextUtils.equals accepts a null type, which matches neither branch. For example,
            // extras {type: "1", orderNumber: "A100"} give an OrderDetailActivity intent with
            // orderNumber "A100", while type "1" with an empty order number falls through to null.
            if (TextUtils.equals(TYPE_ORDER, entity.type)) {
                if (!TextUtils.isEmpty(entity.orderId)) {
                    intent = new Intent(context, OrderDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("orderNumber", entity.orderId);
                    return intent;
                }
            } else if (TextUtils.equals(TYPE_URL, entity.type)) {

                intent = new Intent(context, WebActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", entity.title);
                intent.putExtra("url", entity.openUrl);

                //添加统计字段
                intent.putExtra("extra_key", "openArciclePushClick");
                intent.putExtra("extra_id", entity.eventUid);
                intent.putExtra("extra_type", entity.eventType);

                return intent;
            }

        }
        return null;
    }
}
