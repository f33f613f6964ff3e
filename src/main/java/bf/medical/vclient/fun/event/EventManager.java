/*
 * Owns the single Room database for analytics events, stored in room_event.db, and offers the same
 * record-and-upload operations as the DAO helper plus a location event. The database is built in
 * the private constructor on first getInstance, with queries allowed on the main thread, so
 * inserts and reads run synchronously on the caller's thread. Uploads send every stored row and
 * delete them only after a successful reply. The location method needs location permission and a
 * known fix, then stores coordinates and a region name as one event.
 */
package bf.medical.vclient.fun.event;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import androidx.room.Room;

import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.db.model.EventEntity;
import bf.medical.vclient.util.GsonConvert;
import bf.medical.vclient.util.LocationUtil;
import bf.medical.vclient.util.PermissionUtil;
import bf.medical.vclient.util.Utils;

import com.zenlevio.toolslib.network.HttpIp;
import com.zenlevio.toolslib.network.OkHttpClientManager;

import java.util.List;
import java.util.Locale;

import okhttp3.Request;

/**
 * 功能:打点功能
 */

public class EventManager {

    /**
     * Volatile so the double-checked getInstance never hands out a half-built manager.
     */
    private volatile static EventManager instance;
    private EventDatabase mEventDatabase;

    /**
     * Changing this name starts a new, empty database and leaves unsent events in the old file.
     */
    private static final String EVENT_DB_NAME = "room_event.db";

    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }

    private EventManager() {
        // Utils.getContext must already return a context here. Destructive fallback means a schema
        // version change without a migration drops every unsent event.
        mEventDatabase = Room
                .databaseBuilder(Utils.getContext(), EventDatabase.class, EVENT_DB_NAME)
                .allowMainThreadQueries().fallbackToDestructiveMigration().build();
    }

    /**
     * 获取EventDatabase
     */
    public EventDatabase getEventDatabase() {
        return mEventDatabase;
    }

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

    /**
     * Writes immediately on the calling thread; the shorter overloads reach here with null for the
     * missing extras.
     */
    public void insert(String rpId, String userId, String extra1, String extra2,
                       String extra3, String extra4) {
        EventEntity eventEntity = buildEventEntity(rpId, userId, extra1, extra2,
                extra3, extra4);
        mEventDatabase.eventDao().insert(eventEntity);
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

        final List<EventEntity> list = mEventDatabase
                .eventDao().getAll();
        // An empty table sends no request; after a success the exact uploaded list is deleted,
        // while a failed request or unreadable reply leaves the rows for the next call.
        if (list.size() > 0) {
            String json = GsonConvert.toJson(list);
            OkHttpClientManager
                    .getInstance()
                    .postAsyn(HttpIp.postEvent,
                            new OkHttpClientManager.ResultCallbackListener() {
                                @Override
                                public void onError(Request request, Exception e) {
                                }

                                @Override
                                public void onResponse(Object response) {
                                    try {
                                        BaseRes baseRes = GsonConvert
                                                .fromJson(response.toString(), BaseRes.class);
                                        if (baseRes.isSuccess()) {
                                            mEventDatabase
                                                    .eventDao().delete(list);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }, "", json, null);
        }
    }


    public void asyncLocation() {
        if (!PermissionUtil.checkLocationPermission(Utils.getContext())) {
            return;//没有权限则返回
        }
        // No known location means no event is recorded.
        Location ll = LocationUtil.getLocation();
        if (ll != null) {
            try {
                Geocoder g = new Geocoder(Utils.getContext(),
                        Locale.getDefault());
                // Asks for at most one address; this lookup can block on the network and throws
                // IOException on failure, which the catch below prints before dropping the event.
                List<Address> result = g.getFromLocation(ll.getLatitude(),
                        ll.getLongitude(), 1);
                String Id = UserLiveData.getInstance().getUserId();
                String r = "";
                if (result != null && !result.isEmpty()) {
                    // Region is admin area and locality joined by a dash, e.g. Guangdong and
                    // Shenzhen give "Guangdong-Shenzhen"; a null part becomes the text "null", and
                    // with no address the region stays empty.
                    r = result.get(0).getAdminArea() + "-" + result.get(0).getLocality();
                }
                // extra1 holds longitude first, e.g. "113.9,22.5", and extra2 holds the region
                // string.
                insert(Eventkey.EVENT_LOCATION, Id, ll.getLongitude() + "," + ll.getLatitude(), r);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
