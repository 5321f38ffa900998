package com.ibm.tivoli.tep.itmtopo.impl;

import candle.fw.pres.adapters.topo.reuse.RuCnpDataFactory;

import com.ibm.ps.reuse.data.RuColor;
import com.ibm.ps.tv.api.TvClassifiedResTypeList;
import com.ibm.ps.tv.api.TvListOfMetaData;
import com.ibm.ps.tv.api.TvResType;
import com.ibm.ps.tv.api.TvResTypeList;

import java.awt.Color;

/**
 * The metadata and resource types of the infrastructure topology. A type that the rows of some
 * products get names them in "-1077" (product codes, comma separated): the monitoring servers are
 * those of product EM; any other product is an agent.
 */
public final class DataFactory
{
    /**
     * Built once when the class loads; every resource and type of this topology uses this
     * metadata.
     */
    private static final TvListOfMetaData META = RuCnpDataFactory.listOfMetaData();
    private static TvClassifiedResTypeList types_;

    private DataFactory()
    {
    }

    public static TvListOfMetaData getMetaData()
    {
        return META;
    }

    public static synchronized TvResTypeList getResTypeList()
    {
        // Built on the first call and reused afterwards; synchronized so concurrent first calls
        // build only one list.
        if (types_ == null)
        {
            types_ = new TvClassifiedResTypeList();
            types_.addNode(new TvResType(META.getResType(), IDefs.RT_N_CNP_HUB, null, null, new RuColor(new Color(0x33, 0x66, 0x99)), "Hub"));
            TvResType cms = new TvResType(META.getResType(), IDefs.RT_N_CNP_CMS, null, null, new RuColor(new Color(0x66, 0x99, 0xcc)), "Server");
            // Only the server type carries product codes, here only EM; the hub and agent types
            // carry none.
            cms.setString("-1077", "EM");
            types_.addNode(cms);
            types_.addNode(new TvResType(META.getResType(), IDefs.RT_N_CNP_AGENT, null, null, new RuColor(new Color(0xdd, 0xe6, 0xf0)), "Agent"));
            types_.addConnection(new TvResType(META.getResType(), IDefs.RT_L_CONN, null, null, new RuColor(Color.gray), "Connection"));
        }
        return types_;
    }
}
