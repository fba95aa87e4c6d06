package com.daldevel.onekey.presenter.yunospush;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

/**
 * Puts a shortcut on the launcher's desktop.
 */
public final class ShortcutHelper {

    /**
     * The shortcut, named name with icon, starts activity with the deep link as "dplink".
     */
    public static void addShortcut(Context context, Class<?> activity, String name, Bitmap icon, String dplink) {
        Intent launch = new Intent(context, activity);
        launch.setAction(Intent.ACTION_VIEW);
        launch.putExtra("dplink", dplink);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            manager.requestPinShortcut(new ShortcutInfo.Builder(context, name)
                    .setShortLabel(name)
                    .setIcon(Icon.createWithBitmap(icon))
                    .setIntent(launch)
                    .build(), null);
        } else {
            Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
            context.sendBroadcast(install);
        }
    }
}
