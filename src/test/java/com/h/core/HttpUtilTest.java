/*
 * Runs HttpUtil against a local JDK HttpServer that is started before each test on a free loopback
 * port and stopped after it. The single handler records every request in seen and answers by path:
 * /moved redirects with 302 to /echo, /json returns fixed JSON, /echo returns the method and body,
 * and anything else returns 404 "none". The tests cover GET versus POST chosen by the form, caller
 * headers, a redirect after a POST, non-200 errors, downloading to a file and the proxy lookup
 * from system properties.
 */
package com.h.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import com.daldevel.onekey.Host;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /** What the server saw of each request: method, path, X-Client header and body. */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            // A missing X-Client header makes getFirst return null, which is recorded as the text
            // "null".
            seen.add(exchange.getRequestMethod() + " " + path + " " + exchange.getRequestHeaders().getFirst("X-Client") + " " + body);
            switch (path) {
                case "/moved":
                    // The Location is an absolute URL built from the server's own port.
                    exchange.getResponseHeaders().add("Location", url("/echo"));
                    respond(exchange, 302, "");
                    break;
                case "/json":
                    respond(exchange, 200, "{\"version\":12}");
                    break;
                case "/echo":
                    respond(exchange, 200, exchange.getRequestMethod() + ":" + body);
                    break;
                default:
                    respond(exchange, 404, "none");
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells HttpExchange there is no body; 0 would mean a chunked body instead.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String url(String path) {
        return Host.url(server, path);
    }

    @Test
    public void getAndPostReturnTheirBodiesWithTheCallersHeader() throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Client", "onekey");
        // No form means a GET; a form means a POST, form-encoded with the space sent as "+".
        assertEquals("GET:", HttpUtil.requestString(url("/echo"), null, headers, null));
        Map<String, String> form = new HashMap<>();
        form.put("name", "phone b");
        assertEquals("POST:name=phone+b", HttpUtil.requestString(url("/echo"), form, headers, null));
        assertEquals("GET /echo onekey ", seen.get(0));
        assertEquals("POST /echo onekey name=phone+b", seen.get(1));
        // The User-Agent shows up in the caller's own map, so HttpUtil writes its header into the
        // map it is given.
        assertTrue(headers.containsKey("User-Agent"));

        // requestJson parses the body, here {"version":12}.
        assertEquals(12, HttpUtil.requestJson(url("/json"), null, null, null).getInt("version"));
    }

    @Test
    public void redirectIsFollowedAfterAPost() throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("k", "v");
        // The server saw the POST with its body and no client header, and the result "GET:" shows
        // the redirect was followed as a GET without a body.
        assertEquals("GET:", HttpUtil.requestString(url("/moved"), form, null, null));
        assertEquals("POST /moved null k=v", seen.get(0));
    }

    @Test
    public void aStatusOtherThan200Throws() throws Exception {
        try {
            // A 404 must raise an IOException whose message contains the status, for requestString
            // and download alike.
            HttpUtil.requestString(url("/missing"), null, null, null);
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("404"));
        }
        File file = folder.newFile();
        try {
            HttpUtil.download(url("/missing"), null, file);
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("404"));
        }
    }

    @Test
    public void downloadWritesTheBodyToTheFile() throws Exception {
        // The target file does not exist beforehand and must end up holding exactly the body
        // bytes.
        File file = new File(folder.getRoot(), "OneKey.apk");
        HttpUtil.download(url("/json"), null, file);
        assertArrayEquals("{\"version\":12}".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void proxyAddressComesFromTheSystemWithPort80ByDefault() {
        Context context = RuntimeEnvironment.getApplication();
        // ACCESS_NETWORK_STATE is granted before any lookup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // With no proxy property set, the lookup gives null.
        assertNull(HttpUtil.getProxyAddress(context));
        // A host without a port gives port 80, and a set port is used instead; the finally block
        // clears both properties so later tests see no proxy.
        System.setProperty("http.proxyHost", "proxy.example");
        try {
            assertEquals("proxy.example:80", HttpUtil.getProxyAddress(context));
            System.setProperty("http.proxyPort", "3128");
            assertEquals("proxy.example:3128", HttpUtil.getProxyAddress(context));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
