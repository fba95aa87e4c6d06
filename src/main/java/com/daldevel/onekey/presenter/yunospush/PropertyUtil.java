package com.daldevel.onekey.presenter.yunospush;

import java.lang.reflect.Method;

/**
 * Reads Android system properties, which the SDK hides, by reflection.
 */
public final class PropertyUtil {

    /**
     * The property's value, or defaultValue when it is unset or cannot be read.
     */
    public static String get(String key, String defaultValue) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
