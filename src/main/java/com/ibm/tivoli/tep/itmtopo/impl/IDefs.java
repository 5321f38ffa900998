package com.ibm.tivoli.tep.itmtopo.impl;

/**
 * The resource types of the infrastructure topology: the hub monitoring server, the other
 * monitoring servers and the agents (nodes), and the connection of an agent or server to the one
 * it reports through.
 */
public interface IDefs
{
    /**
     * ITVElement.isTEMS counts both the hub and the server type as monitoring servers.
     */
    String RT_N_CNP_HUB = "kfw.ITVHub";
    String RT_N_CNP_CMS = "kfw.ITVServer";
    String RT_N_CNP_AGENT = "kfw.ITVAgent";
    String RT_L_CONN = "kfw.ITVConnection";
}
