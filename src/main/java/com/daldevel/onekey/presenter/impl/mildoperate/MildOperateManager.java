package com.daldevel.onekey.presenter.impl.mildoperate;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 轻度运营管理：the local config check of a trigger.
 */
public final class MildOperateManager {
    private static final MildOperateManager mInstance = new MildOperateManager();

    public static MildOperateManager getmInstance() {
        return mInstance;
    }

    /**
     * A trigger's switch is kept in the app's default preferences under its action; it is on
     * unless set off.
     */
    public boolean ShouldShow(Context context, String action) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(action, true);
    }
}
