package com.ibm.tivoli.tep.itmtopo.impl;

import com.ibm.ps.tv.api.TvNodeForRes;
import com.ibm.ps.tv.api.TvRes;
import com.ibm.ps.tv.api.TvUIStates;
import com.ibm.ps.tv.api.TvViewerContentList;

import java.util.Date;
import java.util.HashMap;

/**
 * A monitoring server or agent of the infrastructure topology, as a resource of the topology
 * viewer: its node id is its tag, the node it reports through its parent. Offline ones are drawn
 * faint.
 */
public class ITVElement extends TvRes
{
    private String parent_;
    /**
     * Online until setOnlineStatus says otherwise. syncTopology draws the node as a ghost only
     * when this is false.
     */
    private boolean online_ = true;

    protected ITVElement(String resType, String id, String name, String product)
    {
        // Every element starts with the normal status. Product codes go into "-1077" only when
        // they are given.
        super(DataFactory.getMetaData().getRes(), id, name, resType, ITVModel.STATUS_NORMAL, null, null);
        if (product != null)
        {
            setString("-1077", product);
        }
    }

    /** A server or agent of a resource type. */
    public static ITVElement factory(String resType, String id, String name, String product)
    {
        return new ITVElement(resType, id, name, product);
    }

    /**
     * The tag given at construction; syncTopology finds existing resources by it.
     */
    public final String getID()
    {
        return getTag();
    }

    /** A monitoring server (the hub too). */
    public final boolean isTEMS()
    {
        String type = getString("ref.rt");
        return IDefs.RT_N_CNP_CMS.equals(type) || IDefs.RT_N_CNP_HUB.equals(type);
    }

    public final boolean isOnline()
    {
        return online_;
    }

    /** The node it reports through. */
    public final void setParent(String parent)
    {
        // Kept in the field as well as the property; syncTopology links by the field.
        parent_ = parent;
        setString("parent", parent);
    }

    public final String getParent()
    {
        return parent_;
    }

    /** Agent type (NODETYPE). */
    public final void setType(String type)
    {
        setString("nodeType", type);
    }

    public final void setVersion(String version)
    {
        setString("version", version);
    }

    public final void setAffinity(String affinity)
    {
        setString("affinity", affinity);
    }

    /** Shown as one node for its agents. */
    public final void setAggregate(boolean aggregate)
    {
        setBoolean("aggregate", aggregate);
    }

    /** Its agents not shown. */
    public final void setCollapsed(boolean collapsed)
    {
        setBoolean("collapsed", collapsed);
    }

    /** Online (ITVModel.STATUS_ONLINE) or not, and since when. */
    public final void setOnlineStatus(String online, Date since)
    {
        // Any value but STATUS_ONLINE, null included, counts as offline. A null since keeps the
        // earlier time.
        online_ = ITVModel.STATUS_ONLINE.equals(online);
        setString("online", online);
        if (since != null)
        {
            setObject("stat.ts", since);
        }
    }

    public final void setComputerID(String computer)
    {
        setString("loc", computer);
    }

    public final void setHostInfo(String hostInfo)
    {
        setString("hostInfo", hostInfo);
    }

    public final void setIPAddress(String address)
    {
        setString("ip", address);
    }

    public final void setNetAddress(String address)
    {
        setString("netAddr", address);
    }

    /**
     * Puts itself into the content (once, with its node) and, when links are wanted, its
     * connection to its parent.
     */
    public void syncTopology(TvViewerContentList topo, boolean doLink, HashMap allNodes)
    {
        // Adds the resource and its node only when no resource with this id is there, so repeated
        // calls add no duplicate. The ghost state is set only on that first add, so a later status
        // change does not change a node already in the content.
        if (topo.getResList().findRes(getID()) == null)
        {
            topo.add(this);
            TvNodeForRes node = new TvNodeForRes(DataFactory.getMetaData().getNodeForRes(), getID(), getID());
            if (!online_)
            {
                node.getUIStates().setVisibility(TvUIStates.GHOST);
            }
            topo.add(node);
        }
        // The link is requested on every call with doLink, even when the node was already there.
        if (doLink && parent_ != null)
        {
            ITVModel.makeLink(topo, DataFactory.getMetaData().getConnectionLink(), IDefs.RT_L_CONN, this, parent_, allNodes);
        }
    }
}
