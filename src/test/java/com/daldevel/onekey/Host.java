package com.daldevel.onekey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests need of the device and the network around the app.
 */
public final class Host {

    /** An exported activity of another app that views links of this scheme. */
    public static void installViewer(Context context, String scheme) {
        installViewer(context, scheme, true);
    }

    public static void installViewer(Context context, String scheme, boolean exported) {
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.View" + scheme);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer).exported = exported;
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /** The next activity the app started, or null, once the main looper has run what is due. */
    public static Intent nextActivity(Context context) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((Application) context.getApplicationContext()).getNextStartedActivity();
    }

    /** Runs each service that the app has started, as Android would, and gives their intents. */
    public static List<Intent> runStartedServices(Context context) {
        List<Intent> started = new ArrayList<>();
        Intent service;
        while ((service = shadowOf((Application) context.getApplicationContext()).getNextStartedService()) != null) {
            started.add(service);
            Class<? extends Service> type;
            try {
                type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            Robolectric.buildService(type, service).create().startCommand(0, started.size());
            shadowOf(Looper.getMainLooper()).idle();
        }
        return started;
    }

    /** What ObjectHolder keeps under key. */
    public static Object held(Context context, String key) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), key)))) {
            return in.readObject();
        }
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
