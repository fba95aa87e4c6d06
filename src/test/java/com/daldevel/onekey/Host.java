package com.daldevel.onekey;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * What the tests need of the device and the network around the app.
 */
public final class Host {

    /** An exported activity of another app that views links of this scheme. */
    public static void installViewer(Context context, String scheme) {
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.View" + scheme);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer).exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /** The next activity the app started, or null, once the main looper has run what is due. */
    public static Intent nextActivity(Context context) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((android.app.Application) context.getApplicationContext()).getNextStartedActivity();
    }

    /** An HTTP server on 127.0.0.1 that answers every GET of path with body. */
    public static HttpServer serve(String path, byte[] body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
