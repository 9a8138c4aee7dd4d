/*
 * Starts a fresh HttpServer on a free port before each test, points sprite.server at it and calls
 * ApiService.getRecipeById. The handler records each request's path and its multipart field p, and
 * replies with whatever answer holds. Each callback stores the parsed bean or the error code in a
 * one-element array; waitFor polls that array while draining the main looper so work posted there
 * can run. The tests cover the common request fields, a body that is not JSON, and a repeated call
 * made within a short time.
 */
package com.solvalor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.solvalor.bean.RecipeDetailBean;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ApiService through ApiClient and RequestSender against a small HTTP server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    private HttpServer server;
    /**
     * The server's handler thread appends while the test thread reads, and a copy-on-write list
     * lets the reader see the entries that were added.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Set by the test before each call and read on the handler thread, so it is volatile.
     */
    private volatile String answer;
    private Context context;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each entry is the path, a newline and the p field; the tests split it back on the
            // first newline.
            received.add(exchange.getRequestURI().getPath() + "\n" + formField(exchange.getRequestBody(), "p"));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The app builds its request URL from this property, so it must be set before any
        // ApiService call.
        System.setProperty("sprite.server", "http://127.0.0.1:" + server.getAddress().getPort());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // Clearing the property and stopping the server after each test means the next test's
        // server on a new port is the one that gets used.
        System.clearProperty("sprite.server");
        server.stop(0);
    }

    @Test
    public void requestCarriesCommonFieldsAndMethodsAndCallbackGetsTheBean() throws Exception {
        answer = "{\"recipe_getRecipeById\":{\"id\":\"12\",\"title\":\"红烧肉\",\"israting\":1}}";
        Object[] result = new Object[1];
        ApiService.getRecipeById(context, "12", "7", callback(result));
        waitFor(result);

        RecipeDetailBean bean = (RecipeDetailBean) result[0];
        assertEquals("红烧肉", bean.title);
        assertEquals(1, received.size());
        // A limit of 2 keeps the p field whole even if it holds newlines of its own.
        String[] request = received.get(0).split("\n", 2);
        assertEquals("/client/api_test.php", request[0]);
        JSONObject p = new JSONObject(request[1]);
        assertEquals("sprite_android", p.getString("appname"));
        assertEquals("com.solvalor.sprite", p.getString("appid"));
        assertEquals("huawei", p.getString("channel"));
        assertTrue(p.has("timer") && p.has("uid") && p.has("openudid") && p.has("screen"));
        // m maps the API method name to its arguments in call order, here the recipe id and then
        // the second argument.
        assertEquals("[\"12\",\"7\"]", p.getJSONObject("m").getJSONArray("recipe_getRecipeById").toString());
    }

    @Test
    public void bodyThatIsNotJsonEndsInOnFailer() throws Exception {
        answer = "<html>502</html>";
        Object[] result = new Object[1];
        ApiService.getRecipeById(context, "13", "", callback(result));
        waitFor(result);
        // An HTML body cannot be parsed, so the failure callback runs with code -1000.
        assertEquals(-1000, result[0]);
    }

    @Test
    public void sameRequestTwiceWithin500msIsSentOnce() throws Exception {
        answer = "{\"recipe_getRecipeById\":{\"id\":\"14\"}}";
        Object[] first = new Object[1];
        Object[] second = new Object[1];
        ApiService.getRecipeById(context, "14", "", callback(first));
        ApiService.getRecipeById(context, "14", "", callback(second));
        waitFor(first);
        // The 200 ms wait and a looper drain give a second request time to arrive and its callback
        // time to run; still only one request reached the server, and the second callback never
        // fired.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(null, second[0]);
    }

    private static ResultCallback callback(Object[] result) {
        // Either outcome fills the slot, so waitFor stops on success and on failure alike.
        return new ResultCallback() {
            @Override
            public void onSuccess(Object json) {
                result[0] = json;
            }

            @Override
            public void onFailer(int errorCode) {
                result[0] = errorCode;
            }
        };
    }

    private static void waitFor(Object[] result) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s, each followed by a drain of the main looper.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", result[0] != null);
    }

    private static String formField(InputStream in, String name) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        String body = bytes.toString(StandardCharsets.UTF_8);
        // Finds the part header carrying name="p", then the blank line after that part's headers;
        // adding 4 skips the CRLF CRLF so the value starts there.
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"" + name + "\"")) + 4;
        // The value ends at the next CRLF followed by "--", the start of the following multipart
        // boundary.
        return body.substring(start, body.indexOf("\r\n--", start));
    }
}
