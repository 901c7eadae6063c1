package com.talritra.appstore.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talritra.appstore.api.event.LoginResponse;
import com.talritra.appstore.constant.AppConstant;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

/**
 * A 2xx reply holding "ret":2 reaches the event as an error with data.code and data.message; any
 * other 2xx reply arrives parsed into the response class.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    private HttpServer server;
    private volatile String body;
    private LoginResponse received;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        AppConstant.API_BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/?versioncode=1";
        ApiService.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    public void onEventMainThread(LoginResponse response) {
        received = response;
    }

    private LoginResponse sendSmsCode(String reply) throws InterruptedException {
        body = reply;
        received = null;
        int id = ApiService.sendSmsCode("13800000000", "guid");
        for (int i = 0; i < 500 && received == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no LoginResponse posted", received);
        assertEquals(id, received.id);
        return received;
    }

    @Test
    public void retTwoReplyIsBusinessError() throws Exception {
        LoginResponse response = sendSmsCode(
                "{\"ret\":2,\"cmd\":80003,\"data\":{\"code\":16,\"message\":\"发送过于频繁\"}}");
        assertEquals(3, response.state);
        assertEquals(16, response.error);
        assertEquals("发送过于频繁", response.msg);
    }

    @Test
    public void otherReplyIsParsedIntoResponseClass() throws Exception {
        LoginResponse response = sendSmsCode("{\"ret\":1,\"cmd\":80003,\"serverTime\":1700000000,"
                + "\"sign\":\"\",\"data\":{\"seqNumber\":\"42\",\"smsNumber\":\"10690000\"}}");
        assertEquals(1, response.state);
        assertEquals("42", response.getLogin().getData().getSeqNumber());
        assertEquals("10690000", response.getLogin().getData().getSmsNumber());
    }
}
