/*
 * Persists app settings and opaque flags in one private SharedPreferences file through a lazily
 * created singleton. init must run before any getter or setter, since every accessor uses the
 * prefs field it sets. Each setter writes one key and commits with apply, which updates the
 * in-memory values at once and writes to disk in the background, so a read right after a set in
 * the same process sees the new value. Defaults differ by key: some flags read true until first
 * written, others false, and strings read null except the storage path.
 */
package com.daldevel.onekey.processor.impl.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.daldevel.onekey.processor.api.settings.AppSettings;

/**
 * App设置管理实现者
 */
public class SettingsStore implements AppSettings {

    /**
     * File name of the preferences store; changing it orphans every value saved under the old
     * name.
     */
    private static final String PREFS_NAME = "5EQ6W8Q7E9AS54S";

    /**
     * Each key string is the identifier stored on disk, so renaming a constant is harmless but
     * changing its string value loses the saved setting.
     */
    private static final String KEY_STORAGE_PATH = "E8R6SD547896ZD";

    private static final String KEY_FLAG_C = "5E8QW7E9A8S74E6Q";

    private static final String KEY_FLAG_D = "EWQ5W4E7S8A9S7D";

    private static final String KEY_FLAG_E = "MOTHER5FUCK";

    private static final String KEY_FLAG_F = "E34FDC8BC443B666A";

    private static final String KEY_FLAG_G = "478DE11553D93053";

    private static final String KEY_FLAG_H = "AS2Q4W5Q6A3ZA2";

    private static final String KEY_FLAG_I = "FNM7DGP7NMB4DGJ9BD";

    private static final String KEY_FLAG_J = "FNM7DDFRNMB4DGJ9BD";

    private static final String KEY_FLAG_K = "WFN243EOX5223DFE288DSA";

    private static final String KEY_FLAG_L = "WTF37KJC2M1GBS4535SD23";

    private static final String KEY_FLAG_M = "DSD827DG29V98WE2F843F";

    private static final String KEY_FLAG_N = "QNM34B32DFF78SD82NJK2";

    private static final String KEY_FLAG_O = "QN2FUCK34B32DFF78SD82NJK2";

    private static final String KEY_FLAG_P = "SW4Q47W8Q9S5A4Z1";

    private static final String KEY_FLAG_Q = "W5QW4E6A3S2Z1A4";

    private static final String KEY_FLAG_R = "SQW5A4S7Q8W9A6Z3";

    private static final String KEY_FLAG_S = "QWE5S4A7Q8WAZS56";

    private static final String KEY_FLAG_T = "W5Q6W3A5S4Z7S8AQ";

    private static final String KEY_TOKEN = "54DFEA0415C708FF";

    private static final String KEY_FLAG_V = "E5A9C44EF1DF0299";

    /**
     * Readable keys for update and push state; as with the others, their string values are what is
     * stored.
     */
    private static final String KEY_APK_FILE_NAME = "apk_file_name";

    private static final String KEY_NEED_RESTART = "need_restart";

    private static final String KEY_PUSH_ACTIVE = "push_active";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile SettingsStore instance;

    /**
     * Null until init is called; the accessors dereference it without a check.
     */
    private SharedPreferences prefs;

    private SettingsStore() {
    }

    /**
     * The unsynchronized test skips locking once the instance exists, and the second test inside
     * the lock stops two threads that both saw null from each creating one.
     */
    public static SettingsStore getInstance() {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore();
                    return instance;
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // MODE_PRIVATE limits the file to this app; calling init again only reassigns prefs, and
        // within a process the platform returns the same SharedPreferences object for the same
        // name.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFlagE() {
        return prefs.getBoolean(KEY_FLAG_E, false);
    }

    public void setFlagE(boolean flag) {
        prefs.edit().putBoolean(KEY_FLAG_E, flag).apply();
    }

    @Override
    public String getStoragePath() {
        // When nothing is saved, the default is recomputed from external storage on each call and
        // is not written back, so it follows the device's current external storage root.
        return prefs.getString(KEY_STORAGE_PATH, Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    @Override
    public void setStoragePath(String storagePath) {
        prefs.edit().putString(KEY_STORAGE_PATH, storagePath).apply();
    }

    @Override
    public boolean isFlagC() {
        return prefs.getBoolean(KEY_FLAG_C, false);
    }

    @Override
    public void setFlagC(boolean flag) {
        prefs.edit().putBoolean(KEY_FLAG_C, flag).apply();
    }

    @Override
    public boolean isFlagD() {
        return prefs.getBoolean(KEY_FLAG_D, false);
    }

    @Override
    public void setFlagD(boolean flag) {
        prefs.edit().putBoolean(KEY_FLAG_D, flag).apply();
    }

    @Override
    public boolean isFlagF() {
        return prefs.getBoolean(KEY_FLAG_F, false);
    }

    @Override
    public void setFlagF(boolean flag) {
        prefs.edit().putBoolean(KEY_FLAG_F, flag).apply();
    }

    @Override
    public boolean isFlagG() {
        return prefs.getBoolean(KEY_FLAG_G, false);
    }

    @Override
    public void setFlagG(boolean flag) {
        prefs.edit().putBoolean(KEY_FLAG_G, flag).apply();
    }

    /**
     * Defaults to true, as do J, K, L, N, P, Q and T, so these read as set until explicitly
     * written false.
     */
    @Override
    public boolean isFlagI() {
        return prefs.getBoolean(KEY_FLAG_I, true);
    }

    @Override
    public void setFlagI(boolean flag) {
        prefs.edit().putBoolean(KEY_FLAG_I, flag).apply();
    }

    @Override
    public final String getToken() {
        // Returns null when no token has been stored; passing null to setToken removes the key, so
        // a cleared token also reads back as null.
        return prefs.getString(KEY_TOKEN, null);
    }

    @Override
    public final void setToken(@Nullable String token) {
        prefs.edit().putString(KEY_TOKEN, token).apply();
    }

    @Override
    public void setFlagV(boolean flag) {
        prefs.edit().putBoolean(KEY_FLAG_V, flag).apply();
    }

    @Override
    public boolean isFlagV() {
        return prefs.getBoolean(KEY_FLAG_V, false);
    }

    public boolean isFlagJ() {
        return prefs.getBoolean(KEY_FLAG_J, true);
    }

    public void setFlagJ(boolean flag) {
        prefs.edit().putBoolean(KEY_FLAG_J, flag).apply();
    }

    /**
     * This flag has no general setter: it starts true by default and can only be cleared to false
     * here, so once reset it stays false for the life of the preferences file.
     */
    public void resetFlagK() {
        prefs.edit().putBoolean(KEY_FLAG_K, false).apply();
    }

    public boolean isFlagK() {
        return prefs.getBoolean(KEY_FLAG_K, true);
    }

    public boolean isFlagL() {
        return prefs.getBoolean(KEY_FLAG_L, true);
    }

    public void setFlagL(boolean flag) {
        prefs.edit().putBoolean(KEY_FLAG_L, flag).apply();
    }

    public boolean isFlagM() {
        return prefs.getBoolean(KEY_FLAG_M, false);
    }

    public void setFlagM(boolean flag) {
        prefs.edit().putBoolean(KEY_FLAG_M, flag).apply();
    }

    public boolean isFlagN() {
        return prefs.getBoolean(KEY_FLAG_N, true);
    }

    public void setFlagN(boolean flag) {
        prefs.edit().putBoolean(KEY_FLAG_N, flag).apply();
    }

    public boolean isFlagO() {
        return prefs.getBoolean(KEY_FLAG_O, false);
    }

    public void setFlagO(boolean flag) {
        prefs.edit().putBoolean(KEY_FLAG_O, flag).apply();
    }

    public boolean isFlagP() {
        return prefs.getBoolean(KEY_FLAG_P, true);
    }

    public void setFlagP(boolean flag) {
        prefs.edit().putBoolean(KEY_FLAG_P, flag).apply();
    }

    public boolean isFlagQ() {
        return prefs.getBoolean(KEY_FLAG_Q, true);
    }

    public void setFlagQ(boolean flag) {
        prefs.edit().putBoolean(KEY_FLAG_Q, flag).apply();
    }

    public String getFlagR() {
        return prefs.getString(KEY_FLAG_R, null);
    }

    public void setFlagR(String value) {
        prefs.edit().putString(KEY_FLAG_R, value).apply();
    }

    public boolean isFlagS() {
        return prefs.getBoolean(KEY_FLAG_S, false);
    }

    public void setFlagS(boolean flag) {
        prefs.edit().putBoolean(KEY_FLAG_S, flag).apply();
    }

    /**
     * This pair reads and writes the key held in KEY_FLAG_H, with a default of true.
     */
    public boolean isFlagT() {
        return prefs.getBoolean(KEY_FLAG_H, true);
    }

    public void setFlagT(boolean flag) {
        prefs.edit().putBoolean(KEY_FLAG_H, flag).apply();
    }

    /**
     * Stored as an int under KEY_FLAG_T and reads 0 when unset; setCount overwrites the value and
     * does not add to it.
     */
    public int getCount() {
        return prefs.getInt(KEY_FLAG_T, 0);
    }

    public void setCount(int count) {
        prefs.edit().putInt(KEY_FLAG_T, count).apply();
    }

    /**
     * The name of the update APK in Downloads; null when none has been downloaded.
     */
    public String getApkFileName() {
        return prefs.getString(KEY_APK_FILE_NAME, null);
    }

    public void setApkFileName(String apkFileName) {
        prefs.edit().putString(KEY_APK_FILE_NAME, apkFileName).apply();
    }

    /**
     * need_restart and push_active both default to false, so a fresh install reads neither as set.
     */
    public boolean isNeedRestart() {
        return prefs.getBoolean(KEY_NEED_RESTART, false);
    }

    public void setNeedRestart(boolean needRestart) {
        prefs.edit().putBoolean(KEY_NEED_RESTART, needRestart).apply();
    }

    public boolean isPushActive() {
        return prefs.getBoolean(KEY_PUSH_ACTIVE, false);
    }

    public void setPushActive(boolean active) {
        prefs.edit().putBoolean(KEY_PUSH_ACTIVE, active).apply();
    }
}
