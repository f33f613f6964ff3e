package bf.medical.vclient.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import bf.medical.vclient.ui.order.OrderDetailActivity;

/**
 * Turns a link of the app's own scheme that started the app into the screen it names:
 * vclient://order?orderNumber=N opens that order's detail.
 */
public class IntentSchemeUtils {

    public static final String SCHEME = "vclient";
    public static final String HOST_ORDER = "order";

    /**
     * The screen the launch intent's vclient link names, or null when the intent has no such link
     * or the link names no screen.
     */
    public static Intent getIntentByFlag(Context context, Intent launchIntent) {
        if (launchIntent == null) {
            return null;
        }
        Uri uri = launchIntent.getData();
        // The scheme compare is case-sensitive: only a lowercase vclient is taken.
        if (uri == null || !TextUtils.equals(SCHEME, uri.getScheme())) {
            return null;
        }
        if (TextUtils.equals(HOST_ORDER, uri.getHost())) {
            // The query key is the same constant as the extra key.
            String orderNumber = uri.getQueryParameter(OrderDetailActivity.EXTRA_ORDERNUMBER);
            // An order link without an order number opens nothing.
            if (TextUtils.isEmpty(orderNumber)) {
                return null;
            }
            // The link goes along: OrderDetailActivity reads a vclient link itself.
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.setData(uri);
            intent.putExtra(OrderDetailActivity.EXTRA_ORDERNUMBER, orderNumber);
            return intent;
        }
        return null;
    }
}
