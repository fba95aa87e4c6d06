package com.h.core;

import java.io.Serializable;

/**
 * Whether push handling is switched on; kept through ObjectHolder under "latch".
 */
public class Latch implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean enable;
}
