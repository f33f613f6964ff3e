/*
 * Holds the fields of a clicked push message; it is Serializable so that NotifyClickHandler can
 * put it into an Intent as an extra.
 */
package bf.medical.vclient.push;

import java.io.Serializable;

public class NotifyEntity implements Serializable {
    public static final  long serialversionUID = 1L ;

    public String type;
    public String title;
    /**
     * Filled from the orderNumber extra key.
     */
    public String orderId;
    public String openUrl;


    public String eventType;
    public String eventUid;

    public NotifyEntity() {
    }

    public NotifyEntity(String type, String title, String orderId, String openUrl, String eventType, String eventUid) {
        this.type = type;
        this.title = title;
        this.orderId = orderId;
        this.openUrl = openUrl;

        this.eventType = eventType;
        this.eventUid = eventUid;
    }
}
