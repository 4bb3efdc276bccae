/*
 * Exercises the request layer with no screen involved. The first test sends every flow id from 2
 * to 19 through one RequestFlowController. Through its IFlowUI callbacks it checks that each flow
 * ends with a successful reply of the expected model class, and that a start is reported before
 * the end for all but flow 11. The second test queues three CityRequest tasks, cancels by tag on
 * one and calls cancelAll on another, and expects only the third result to be delivered. The third
 * test checks RequestTracker lookup and removal by id.
 */
package com.sr.flink.sa.visitus;

import android.os.Bundle;

import com.sr.flink.sa.visitus.model.CategoryData;
import com.sr.flink.sa.visitus.model.City;
import com.sr.flink.sa.visitus.model.CountryListData;
import com.sr.flink.sa.visitus.model.DeviceData;
import com.sr.flink.sa.visitus.model.EmergencyData;
import com.sr.flink.sa.visitus.model.EstablishmentData;
import com.sr.flink.sa.visitus.model.EventsData;
import com.sr.flink.sa.visitus.model.SearchSubcategoryData;
import com.sr.flink.sa.visitus.model.SimpleStatusData;
import com.sr.flink.sa.visitus.model.SpecialData;
import com.sr.flink.sa.visitus.model.TownData;
import com.sr.flink.sa.visitus.model.WeatherData;
import com.sr.flink.sa.visitus.network.IFlowUI;
import com.sr.flink.sa.visitus.network.RequestResult;
import com.sr.flink.sa.visitus.network.RequestTracker;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;
import com.sr.flink.sa.visitus.network.request.CityRequest;
import com.sr.flink.sa.visitus.network.request.RequestFlowController;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class RequestFlowTest extends BackendTest {

    private static final String LAT = "-33.9249", LNG = "18.4241", DEV = "seed-device-b";

    @Test
    public void everyFlowEndsWithItsTypedReply() throws Exception {
        // Each row is a flow id, its string parameters, and the reply class it must produce; key
        // names differ between flows, e.g. device_id for 2 and 3 but deviceid for 5, and are sent
        // exactly as written.
        Object[][] flows = {
                {2, bundle("device_id", DEV, "town_id", "27"), CategoryData.class},
                {3, bundle("device_id", DEV, "town_id", "27"), CategoryData.class},
                {4, bundle("town_name", "Cape Town"), WeatherData.class},
                {5, bundle("category_id", "501", "deviceid", DEV, "current_lat", LAT, "current_long", LNG,
                        "town_id", "27", "index", "1"), EstablishmentData.class},
                {6, bundle("current_lat", LAT, "current_long", LNG, "town_id", "27"), TownData.class},
                {7, bundle("town_id", "27"), EmergencyData.class},
                {8, bundle("town_id", "27", "current_lat", LAT, "current_long", LNG, "category_id", "501",
                        "deviceid", DEV, "index", "1"), SpecialData.class},
                {9, bundle("town_id", "27", "deviceid", DEV, "current_lat", LAT, "current_long", LNG), EventsData.class},
                {10, bundle("index", "1", "deviceid", DEV, "current_lat", LAT, "current_long", LNG),
                        EstablishmentData.class},
                {11, bundle("devicetoken", "t-flow-token", "platform", "ANDROID", "deviceuid", "t-flow-uid"),
                        DeviceData.class},
                {12, bundle("category_id", "501", "device_id", "t-flow-12"), SimpleStatusData.class},
                {13, bundle("establishment_id", "2", "action", "remove", "deviceid", "t-flow-13"),
                        SimpleStatusData.class},
                {14, bundle("establishment_id", "1", "current_lat", LAT, "current_long", LNG, "deviceid", DEV,
                        "index", "1"), SpecialData.class},
                {15, bundle("establishment_id", "1", "current_lat", LAT, "current_long", LNG, "deviceid", DEV,
                        "index", "1"), EventsData.class},
                {16, bundle("deviceid", DEV, "current_lat", LAT, "current_long", LNG, "main_category_id", "5",
                        "is_emergency", "No"), EstablishmentData.class},
                {17, bundle("deviceid", "t-flow-17", "order_details", "7,5"), EmergencyData.class},
                {18, bundle("current_lat", LAT, "current_long", LNG, "is_special", "No"), SearchSubcategoryData.class},
                {19, bundle("current_lat", LAT, "current_long", LNG), CountryListData.class},
        };
        // Callbacks are logged in arrival order as S<id> and E<id> so start and end can be
        // compared per flow; ended keeps the last result for each id.
        List<String> calls = new ArrayList<>();
        Map<Integer, RequestResult> ended = new HashMap<>();
        RequestFlowController controller = new RequestFlowController(app(), new IFlowUI() {
            @Override
            public void onOperationStarted(int flowId) {
                calls.add("S" + flowId);
            }

            @Override
            public void onOperationEnded(int flowId, RequestResult result) {
                calls.add("E" + flowId);
                ended.put(flowId, result);
            }
        });
        // All flows are requested without waiting in between; the wait ends once ended holds one
        // entry per row.
        for (Object[] flow : flows) {
            controller.requestFlow((Integer) flow[0], (Bundle) flow[1]);
        }
        waitFor(() -> ended.size() == flows.length);
        for (Object[] flow : flows) {
            int id = (Integer) flow[0];
            RequestResult result = ended.get(id);
            assertEquals(id, result.getRequestId());
            assertFalse("flow " + id, result.isRequestFailed());
            Object reply = result.getRequestResponse();
            assertSame("flow " + id, flow[2], reply.getClass());
            // Each reply class exposes a public field named success, read by reflection because
            // the classes are checked generically here; it must hold the string "true".
            assertEquals("flow " + id, "true", reply.getClass().getField("success").get(reply));
            // Flow 11 is the only one expected to report no start, so S11 must be absent.
            boolean sendsStarted = id != 11;
            assertEquals("flow " + id, sendsStarted, calls.contains("S" + id));
            // For flow 11 indexOf would give -1, so the order check is short-circuited; for every
            // other flow S must precede E.
            assertTrue(!sendsStarted || calls.indexOf("S" + id) < calls.indexOf("E" + id));
        }
    }

    @Test
    public void cancelDropsQueuedRequestsByTag() {
        List<Integer> delivered = new ArrayList<>();
        // All three requests share one callback, so delivered records which request ids produced a
        // result, in arrival order.
        VisitUsRequestTask.IRequestStatus<City[]> status = result -> delivered.add(result.getRequestId());
        VisitUsRequestTask<City[]> first = new VisitUsRequestTask<>(new CityRequest(41, status), null);
        VisitUsRequestTask<City[]> second = new VisitUsRequestTask<>(new CityRequest(42, status), null);
        VisitUsRequestTask<City[]> third = new VisitUsRequestTask<>(new CityRequest(43, status), null);
        first.execute();
        second.execute();
        third.execute();
        // The first task cancels request 41 by its tag, and cancelAll on the second is expected to
        // drop 42 while 43 still arrives.
        first.cancel(41);
        second.cancelAll();
        waitFor(() -> delivered.contains(43));
        // After 43 arrives the test keeps polling for half a second, so a late delivery of 41 or
        // 42 would still be caught by the assertion.
        long settle = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settle);
        assertEquals(Arrays.asList(43), delivered);
    }

    @Test
    public void trackerFindsAndRemovesById() {
        // Results are looked up by request id: an unknown id gives null instead of throwing, and
        // removal works either by id or by the result object.
        RequestTracker tracker = new RequestTracker();
        RequestResult<String> five = new RequestResult<>(5);
        RequestResult<String> six = new RequestResult<>(6);
        tracker.addRequestResult(five);
        tracker.addRequestResult(six);
        assertSame(six, tracker.findRequestResultByRequestId(6));
        assertNull(tracker.findRequestResultByRequestId(7));
        tracker.removeRequestResultByRequestID(5);
        assertNull(tracker.findRequestResultByRequestId(5));
        tracker.removeRequestResult(six);
        assertTrue(tracker.getRequestResult().isEmpty());
    }

    /**
     * Pairs arguments as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps the later value.
     */
    static Bundle bundle(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return bundle;
    }
}
