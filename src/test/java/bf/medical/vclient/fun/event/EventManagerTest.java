/*
 * Checks that recorded events stay in the Room table until an upload is accepted. A canned refusal
 * from TestServer must leave both rows in place, and a later upload answered by the backend must
 * empty the table. The setup empties the table first, because EventManager is a singleton and its
 * database outlives each test.
 */
package bf.medical.vclient.fun.event;

import java.util.concurrent.TimeUnit;

import bf.medical.vclient.TestServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static bf.medical.vclient.TestServer.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

    private EventManager events;

    @Before
    public void setUp() throws Exception {
        TestServer.clearRequests();
        events = EventManager.getInstance();
        events.getEventDatabase().eventDao().delete(events.getEventDatabase().eventDao().getAll());
    }

    private RecordedRequest upload() throws Exception {
        events.asyncSubmitData();
        // Waits up to 5 s for the upload and returns null if none was sent.
        return SERVER.takeRequest(5, TimeUnit.SECONDS);
    }

    private int stored() {
        return events.getEventDatabase().eventDao().getAll().size();
    }

    @Test
    public void eventsStayInRoomUntilAnUploadSucceeds() throws Exception {
        events.insert("reStartApp", "u1", null);
        events.insert("payClick", "u1", "order-9", "2");
        assertEquals(2, stored());

        // errorCode 1001 is a refusal in an HTTP 200 answer, so the rows must survive a
        // non-success body and not only a transport failure.
        TestServer.enqueue(new MockResponse().setBody("{\"errorCode\":\"1001\",\"errorMessage\":\"busy\"}"));
        RecordedRequest refused = upload();
        assertEquals("/butterfly/v2/buriedpoint/report", refused.getPath());
        String json = refused.getBody().readUtf8();
        assertTrue(json, json.startsWith("[") && json.contains("\"rpId\":\"payClick\"") && json.contains("\"extra1\":\"order-9\""));
        // Gives the refused upload's background handling time to finish before the rows are
        // counted.
        Thread.sleep(300);
        TestServer.idleUntil(() -> true);
        assertEquals(2, stored());

        // With no canned answer left, this request goes to the backend, and the table is then
        // polled until it is empty.
        upload(); // the backend stand-in takes them

        TestServer.idleUntil(() -> stored() == 0);
    }
}
