package com.obnevio.agentcore;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Persists a string map as a Properties file named dpl_setting in the app's files directory.
 */
public class SettingsStore {

    public static void saveSettings(Context context, Map<String,String> settingData){
        Properties p = toProperties(settingData);
        try (OutputStream out = openOutput(context)) {
            // Replaces the whole file rather than merging with it. IO errors are only printed.
            p.store(out, "dpl");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Map<String, String> loadSettings(Context context) {
        Properties p = new Properties();
        try (InputStream in = openInput(context)) {
            // no settings file yet
            if (in != null) {
                p.load(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing file gives an empty map and a read error may give a partial one; the result is
        // never null.
        return toMap(p);
    }

    public static void clearSettings(Context context) {
        // The result of delete is ignored, so a missing file is not an error.
        getSettingsFile(context).delete();
    }

    public static Properties toProperties(Map<String, String> settingData){
        Properties p = new Properties();
        p.putAll(settingData);
        return p;
    }

    public static Map<String, String> toMap(Properties properties){
        Map<String, String> map = new HashMap<>();
        for (Object keyObj:properties.keySet()){
            // Every key and value becomes a String through toString.
            map.put(keyObj.toString(), properties.get(keyObj).toString());
        }
        return map;
    }

    public static File getSettingsFile(Context context) {
        File filesDir = context.getFilesDir();
        if(!filesDir.exists()){
             filesDir.mkdirs();
        }
        return new File(filesDir,"dpl_setting");
    }

    public static OutputStream openOutput(Context context) throws FileNotFoundException {
        File file = getSettingsFile(context);
        return new FileOutputStream(file);
    }

    public static InputStream openInput(Context context) throws FileNotFoundException {
        File file = getSettingsFile(context);
        if (!file.exists()) {
            return null;
        }else{
            return new FileInputStream(file);
        }
    }
}
