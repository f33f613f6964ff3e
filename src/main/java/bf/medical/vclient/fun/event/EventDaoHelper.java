/*
 * Records analytics events as rows in the local Room event table and later uploads all stored rows
 * in one POST. It is a singleton that borrows its DAO from the database owned by EventManager, so
 * that database gets built on first use of this class. Each shorter insert overload pads the
 * unused extras with null and delegates to the six-argument form, which stamps platform, app type
 * and time. Rows leave the table only after the server reply parses and reports success, so rows
 * from a failed upload are sent again by the next submit call.
 */
package bf.medical.vclient.fun.event;

import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.db.dao.EventDao;
import bf.medical.vclient.db.model.EventEntity;
import bf.medical.vclient.util.GsonConvert;

import com.zenlevio.toolslib.network.HttpIp;
import com.zenlevio.toolslib.network.OkHttpClientManager;

import java.util.List;

import okhttp3.Request;

/**
 * 功能:打点功能
 */

public class EventDaoHelper {

    private EventDaoHelper() {
    }

    /**
     * Holder-class idiom: the JVM creates INSTANCE once, on first access, and class initialization
     * makes that thread-safe.
     */
    public static EventDaoHelper getInstance() {
        return EventDaoHelper.EventDaoHelperInstance.INSTANCE;
    }

    /**
     * Runs during construction, so the event database must be buildable the first time getInstance
     * is called.
     */
    private EventDao mEventDao = EventManager.getInstance().getEventDatabase()
            .eventDao();

    public void insert(String rpId, String userId, String extra1) {
        insert(rpId, userId, extra1, null, null, null);
    }

    public void insert(String rpId, String userId, String extra1, String extra2) {
        insert(rpId, userId, extra1, extra2, null, null);
    }

    public void insert(String rpId, String userId, String extra1, String extra2,
                       String extra3) {
        insert(rpId, userId, extra1, extra2, extra3, null);
    }

    public void insert(String rpId, String userId, String extra1, String extra2,
                       String extra3, String extra4) {
        EventEntity eventEntity = buildEventEntity(rpId, userId, extra1, extra2,
                extra3, extra4);
        mEventDao.insert(eventEntity);
    }

    private EventEntity buildEventEntity(String rpId, String userId, String extra1,
                                         String extra2, String extra3, String extra4) {
        EventEntity eventEntity = new EventEntity();
        eventEntity.os = "Android";
        eventEntity.appType = 0;
        eventEntity.time = System.currentTimeMillis();
        eventEntity.rpId = rpId;
        eventEntity.userId = userId;
        eventEntity.extra1 = extra1;
        eventEntity.extra2 = extra2;
        eventEntity.extra3 = extra3;
        eventEntity.extra4 = extra4;
        return eventEntity;
    }

    public void asyncSubmitData() {
        // Snapshot taken now; rows inserted while the request is in flight are not in this list
        // and so survive the later delete.
        final List<EventEntity> list = mEventDao.getAll();
        if (list.size() > 0) {
            String json = GsonConvert.toJson(list);
            OkHttpClientManager
                    .getInstance()
                    .postAsyn(HttpIp.postEvent,
                            new OkHttpClientManager.ResultCallbackListener() {
                                // Nothing is removed on a failed request, so the same rows are
                                // sent again next time.
                                @Override
                                public void onError(Request request, Exception e) {
                                }

                                @Override
                                public void onResponse(Object response) {
                                    try {
                                        BaseRes baseRes = GsonConvert
                                                .fromJson(response.toString(), BaseRes.class);
                                        if (baseRes.isSuccess()) {
                                            // Deletes exactly the uploaded rows; a parse error on
                                            // the reply is swallowed and keeps them.
                                            mEventDao.delete(list);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }, "", json, null);
        }
    }

    private static class EventDaoHelperInstance {
        private static final EventDaoHelper INSTANCE = new EventDaoHelper();
    }
}
