package com.obnevio.agentcore;

/**
 * Empty final class with no members or behaviour.
 */
public final class AgentCoreInfo{
}
