/*
 * Stand-in for the support library's notification builder under its obfuscated names, which no
 * registry serves. Each call is handed on to android.app.Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class ai {

    public static class e {
        private final Notification.Builder builder;

        public e(Context context) {
            builder = new Notification.Builder(context);
        }

        /** Small icon. */
        public e a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Title. */
        public e a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Text. */
        public e b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Ticker. */
        public e e(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        /** Defaults. */
        public e c(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        /** Priority. */
        public e d(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** Auto-cancel. */
        public e f(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Build. */
        public Notification c() {
            return builder.build();
        }
    }
}
