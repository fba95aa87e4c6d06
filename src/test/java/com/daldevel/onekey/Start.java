package com.daldevel.onekey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.obnevio.agentcore.MessengerConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, the host's part alone: boots the app as Android would, delivers one
 * broadcast (-Daction=..., extras -Des.KEY=text, -Dez.KEY=true|false, -Dei.KEY=number), runs each
 * service that the app then starts, and prints what the app did. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent broadcast = new Intent(System.getProperty("action")).setPackage(app.getPackageName());
        for (String key : System.getProperties().stringPropertyNames()) {
            String name = key.substring(3);
            String value = System.getProperty(key);
            if (key.startsWith("es.")) {
                broadcast.putExtra(name, value);
            } else if (key.startsWith("ez.")) {
                broadcast.putExtra(name, Boolean.parseBoolean(value));
            } else if (key.startsWith("ei.")) {
                broadcast.putExtra(name, Integer.parseInt(value));
            }
        }
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent service : Host.runStartedServices(app)) {
            System.out.println("service started: " + service);
        }
        for (Intent activity; (activity = Host.nextActivity(app)) != null; ) {
            System.out.println("activity started: " + activity);
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            Intent click = shadowOf(notification.contentIntent).getSavedIntent();
            System.out.println("notification posted: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + ", click: " + click + " with " + click.getParcelableExtra("click"));
        }
        for (Intent sent : shadowOf(app).getBroadcastIntents().subList(1, shadowOf(app).getBroadcastIntents().size())) {
            System.out.println("broadcast sent: " + sent);
        }
        for (String role : new String[]{MessengerConstants.SERVER, MessengerConstants.CLIENT}) {
            Uri uri = Uri.parse("content://" + MessengerConstants.AUTHORITY + "/" + role);
            try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    System.out.println("message for " + role + ": action " + cursor.getString(0) + ", " + cursor.getString(1));
                }
            }
        }
    }
}
