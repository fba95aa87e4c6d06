package com.obnevio.dplman;

/**
 * Empty final class with no members or behaviour.
 */
public final class DplManagerInfo {
}
