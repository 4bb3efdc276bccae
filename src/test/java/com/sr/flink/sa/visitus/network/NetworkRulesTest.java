package com.sr.flink.sa.visitus.network;

import android.os.Bundle;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.sr.flink.sa.visitus.BackendTest;
import com.sr.flink.sa.visitus.model.SimpleStatusData;
import com.sr.flink.sa.visitus.network.request.GetLocationRequest;
import com.sr.flink.sa.visitus.network.request.RequestFlowController;

import org.junit.Test;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NetworkRulesTest extends BackendTest {

    @Test
    public void urlBuilderEncodesAndKeepsTheBaseUrl() {
        URLBuilder url = new URLBuilder(HTTPScheme.HTTP, "http://127.0.0.1:8080/author/xmlservicedev");
        url.appendPathElement("getTownWheather.php", false);
        url.addParam(new EnhancedNameValuePair("town name", "Cape Town & Z\u00fcrich"));
        url.addParam(new EnhancedNameValuePair("deviceid", (String) null));
        assertEquals("http://127.0.0.1:8080/author/xmlservicedev/getTownWheather.php"
                + "?town+name=Cape+Town+%26+Z%C3%BCrich&deviceid=", url.toString());
        assertEquals("http://example.org:8080/author/xmlservicedev",
                new URLBuilder(HTTPScheme.HTTP, "http://example.org/author/xmlservicedev", 8080).toString());
        assertEquals("https://example.org:8443", new URLBuilder(HTTPScheme.HTTPS, "example.org", 8443).toString());
    }

    @Test
    public void locationsLeaveOutEmptyCoordinates() {
        Bundle onlyLong = new Bundle();
        onlyLong.putString("current_lat", "");
        onlyLong.putString("current_long", "18.4241");
        assertEquals(backend.baseUrl() + "/getAllCountries.php?current_long=18.4241",
                new GetLocationRequest(app(), onlyLong, 19, null).getUrl());
        assertEquals(backend.baseUrl() + "/getAllCountries.php",
                new GetLocationRequest(app(), new Bundle(), 19, null).getUrl());
    }

    @Test
    public void jsonWithoutCharsetIsUtf8() {
        GsonRequest<SimpleStatusData> request = new GsonRequest<>("http://example.org", SimpleStatusData.class, null,
                reply -> { }, error -> { });
        byte[] body = "{\"success\":\"true\",\"message\":\"Z\u00fcrich\"}".getBytes(StandardCharsets.UTF_8);
        assertEquals("Z\u00fcrich", request.parseNetworkResponse(new NetworkResponse(body,
                Collections.singletonMap("Content-Type", "application/json"))).result.message);
    }

    @Test
    public void unparsableReplyAndSilentServerFail() throws Exception {
        Map<Integer, RequestResult> ended = new HashMap<>();
        RequestFlowController controller = new RequestFlowController(app(), new IFlowUI() {
            @Override
            public void onOperationStarted(int flowId) {
            }

            @Override
            public void onOperationEnded(int flowId, RequestResult result) {
                ended.put(flowId, result);
            }
        });
        // flow 1 reads a City[], but the server's getAllCountries.php sends the country list
        controller.requestFlow(1, new Bundle());
        waitFor(() -> ended.containsKey(1));
        assertTrue(ended.get(1).isRequestFailed());
        assertTrue(ended.get(1).getError() instanceof ParseError);

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("visitus.host", "http://127.0.0.1:" + closedPort + "/author/xmlservicedev");
        try {
            Bundle town = new Bundle();
            town.putString("town_name", "Cape Town");
            controller.requestFlow(4, town);
            waitFor(() -> ended.containsKey(4));
        } finally {
            System.setProperty("visitus.host", backend.baseUrl());
        }
        assertTrue(ended.get(4).isRequestFailed());
    }
}
