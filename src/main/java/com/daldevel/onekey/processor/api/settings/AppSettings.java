package com.daldevel.onekey.processor.api.settings;

import android.content.Context;

/**
 * App设置
 */
public interface AppSettings {

    void init(Context context);

    String getStoragePath();

    void setStoragePath(String storagePath);

    boolean isFlagC();

    void setFlagC(boolean flag);

    boolean isFlagD();

    void setFlagD(boolean flag);

    boolean isFlagF();

    void setFlagF(boolean flag);

    boolean isFlagG();

    void setFlagG(boolean flag);

    boolean isFlagI();

    void setFlagI(boolean flag);

    String getToken();

    void setToken(String token);

    void setFlagV(boolean flag);

    boolean isFlagV();
}
