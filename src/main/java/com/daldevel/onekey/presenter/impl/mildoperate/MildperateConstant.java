package com.daldevel.onekey.presenter.impl.mildoperate;

/**
 * 轻度运营的触发点
 */
public final class MildperateConstant {
    /**
     * The screen-on trigger, also the ad position asked for.
     */
    public static final String ACTION_LSL = "LSL";
}
