/*
 * Turns rows of a node status table into topology elements and adds them to a viewer content list.
 * processNodeList walks the table and converts each row that is not deleted through processRow,
 * which resolves a resource type from the product map built in the static block. It then filters
 * TEMS rows by the mode flags, and in the plain mode adds agents fetched page by page through
 * findSubagents. Each collected element then syncs itself into the topology with the whole node
 * map at hand, and makeLink adds connection links, ghosting them when an end is offline.
 */
package com.ibm.tivoli.tep.itmtopo.impl;

import candle.fw.model.OperationException;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.UserManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.ps.reuse.data.RuMetaData;
import com.ibm.ps.reuse.ras.RuRasUtil;
import com.ibm.ps.tv.api.TvConnectionLink;
import com.ibm.ps.tv.api.TvConnectionLinkList;
import com.ibm.ps.tv.api.TvRes;
import com.ibm.ps.tv.api.TvResType;
import com.ibm.ps.tv.api.TvResTypeList;
import com.ibm.ps.tv.api.TvUIStates;
import com.ibm.ps.tv.api.TvViewerContentList;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.ForwardIterator;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Topology related utility methods.
 */
public final class ITVModel
{

    public static final String copyright = "Licensed Materials-Property of Example Ltd\n5724-C04\nCopyright Example Ltd 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Ltd";

    private static final Unit unit =
        new Unit( RuRasUtil.classOf( ITVModel.class ),
                  RuRasUtil.packageOf( ITVModel.class ),
                  "1.20.1.4" );

    public static final String PHYSICAL_ENTERPRISE = "PHYSICAL_ENTERPRISE";

    /**
     * Mutable switch read by makeLink; while true, a connection-type link with an offline end gets
     * GHOST visibility but is still added.
     */
    public static boolean GHOST_OFFLINE_EDGES = true;

    public static final Integer ITV_MAX_BACKBONE_VIEW_SIZE = new Integer( 50 );

    public static final Integer ITV_MAX_TOPOLOGY_GRAPH_SIZE = new Integer( 100 );


     /**
      * Indicates if viewpoint represents enterprise of TEMS servers.
      */
    public static boolean isRelevantContext( final PBasedModel m )
    {
        final Function f = unit.entry( entryOf.Public, "isRelevantContext()" );
        boolean result = false;
        if ( m != null )
        {
            // The property must exist and match PHYSICAL_ENTERPRISE ignoring case; a null model or
            // a missing property gives false.
            final String symbol = (String)m.getProperty( "-1020", null );
            if ( symbol != null )
            {
                if ( PHYSICAL_ENTERPRISE.equalsIgnoreCase( symbol ) )
                {
                    result = true;
                }
            }
        }
        return f.exitFunction( result );
    }


    public static final long STATUS_NORMAL  = 0;

    public static final String STATUS_ONLINE = "Y";

    public static final String STATUS_OFFLINE = "N";

    /**
     * processRow yields no element for rows whose O4ONLINE column equals this value.
     */
    public static final String STATUS_DELETED = "D";

    public static final String NODETYPE_AGENT = "V";

    public final static String NODETYPE_BACKBONE = " ";



    /** Parse table and update graph accordingly. */
    public static void processNodeList( final String currHub,
                                        final String currTems,
                                        final boolean doFull,
                                        final boolean doBack,
                                        final boolean doLink,
                                        final PBasedTable nodeTable,
                                        final RuMetaData meta,
                                        final RuMetaData agent_meta,
                                        final TvViewerContentList topo )
    throws OperationException {
    final Function f = unit.entry( entryOf.Public, "processNodeList()" );
    if ( nodeTable != null ) {
        final HashMap nodeMap = new HashMap();
        // Start time for the elapsed time traced at detail level once all elements are synced.
        final long t1 = System.currentTimeMillis();
        int row = 0;
        ForwardIterator it = nodeTable.start();
        while ( it.hasMoreElements() ) {
        	// Each row has its own try, so a row that throws is traced and skipped instead of
        	// ending the walk over the table.
        	try {
		    	final ITVElement n = processRow(currHub, nodeTable, it);
		    	if (n != null) {
		    		@SuppressWarnings("unused")
		    		final boolean foundHub = currHub != null &&
		                    			currHub.equals( n.getID() );
		            // In full or backbone mode a TEMS is reparented to the current hub, which
		            // replaces the THRUNODE parent that processRow set.
		            if ( (doFull || doBack) && n.isTEMS() ) {
		            	n.setParent(currHub);
		            }
                    // Full mode keeps every element; otherwise non-TEMS nodes are kept along with
                    // the one TEMS whose ID equals currTems, so with doFull false a TEMS "A" is
                    // dropped when currTems is "B".
                    final boolean isGoodForTopology = ( doFull || (!n.isTEMS()) || n.getID().equals(currTems) );
		            if ( isGoodForTopology ) {
			            // Only a TEMS in full mode becomes aggregate and collapsed; every other
			            // kept element has both flags set false.
			            final boolean collapsedAndAggregate = n.isTEMS() && doFull;
			            n.setAggregate( collapsedAndAggregate );
			            n.setCollapsed( collapsedAndAggregate );
			            // Keyed by ID, so a later row with the same ID replaces the earlier
			            // element.
			            nodeMap.put( n.getID(), n );
		            }
		    	}
            }
            catch (final Exception e) {
            	f.print(e, false);
            }
            // Advancing outside the try keeps the walk moving even after a failed row.
            it.advance();
        }
        // findSubagents gets the map as its filter, so only agents reporting through an already
        // kept node are added; putAll lets one of them replace a kept element with the same ID.
        if ( !doFull && !doBack ) {
        	// append subagent elements
        	final HashMap allAgents = findSubagents(currHub, currTems, nodeMap);
        	nodeMap.putAll(allAgents);
        }
        // Syncing waits until the map is complete, so each element can reach every other collected
        // node when it links itself.
        final Iterator iterator = nodeMap.entrySet().iterator();
        while ( iterator.hasNext() ) {
        	final Map.Entry entry = (Map.Entry)iterator.next();
        	final ITVElement n = (ITVElement)entry.getValue();
        	n.syncTopology(topo, doLink, nodeMap);
        }
        if ( f.isTracing(classOf.Detail)) {
        	final long te = System.currentTimeMillis() - t1;
        	f.print("Elapsed time = " + te);
        }
    }
    f.exit();
    }



    /**
     * Returns null for deleted rows; otherwise it fills an element from the row's columns, passing
     * the NODE value as both of the factory's ID arguments.
     */
    private static ITVElement processRow(String currHub, PBasedTable nodeTable, ForwardIterator row)
    {
        ITVElement n = null;
		final String online = (String)nodeTable.getValue("O4ONLINE",row,false);
		if ( !ITVModel.STATUS_DELETED.equals(online) ) {
		    final String netAddr = (String)nodeTable.getValue("HOSTADDR",row,false);
            final String id = (String)nodeTable.getValue("NODE",row,false);
			final String product = (String)nodeTable.getValue("PRODUCT",row,false);
            final String resType = lookupResType(product, currHub, id);
			n = ITVElement.factory( resType, id, id, product );
			final String through = (String)nodeTable.getValue("THRUNODE",row,false);
			n.setParent(through);
            final String agtType = (String)nodeTable.getValue("NODETYPE",row,false);
            n.setType(agtType);
			final String version = (String)nodeTable.getValue("VERSION",row,false);
			n.setVersion(version);
			final String affinity = (String)nodeTable.getValue("AFFINITIES",row,false);
			n.setAffinity(affinity);
			final Date updTime = (Date)nodeTable.getValue("GBLTMSTMP",row,false);
			n.setOnlineStatus(online, updTime);
            // The host name comes from the <NM>...</NM> part of HOSTADDR and the IP from between
            // '#' and '['; the raw address is stored as well.
            n.setComputerID( extractHostNameElement( netAddr ) );
            final String hostInfo = (String)nodeTable.getValue("HOSTINFO",row, false);
            n.setHostInfo( extractHostInfo( hostInfo ) );
			n.setIPAddress( extractHostIPAddress( netAddr ) );
			n.setNetAddress( netAddr );
		}
		return n;
    }


    /** Obtain related list of agents. */
    private static HashMap findSubagents(String currHub, String currTems, HashMap hubAgents)
    throws OperationException
    {
    	// Runs the ITVAgentTopology query in pages of 1000 rows, scoped to the hub and to currTems
    	// (or the hub when currTems is null). It keeps rows whose THRUNODE is a key of hubAgents
    	// and collects them by ID.
    	final Function f = unit.entry( entryOf.Public, "findSubagents()" );
    	PBasedRequest request = null;
    	PBasedTable table = null;
    	final HashMap subagents = new HashMap();
    	final String name = "ITVAgentTopology";
    	final int limit = 1000;
        try {
        	int offset = 1;
			final PropertySet props = new PropertySet();
			final Array apps =
				UserManager.getCurrentUser().getAllowedApplications();
			// A single allowed application is passed as that one element; otherwise the whole
			// array is passed.
			props.putProperty("-1032",
				apps.size() == 1 ? apps.at(0) : (Object)apps);
            props.putProperty( "HUB", currHub );
            if (currTems != null) {
            	props.putProperty( "TEMS", currTems );
            } else {
            	props.putProperty( "TEMS", currHub );
            }
            // The first call returns page 1; later pages are fetched by number from 2 on.
            request = Util.invokeQueryPageInit( name, props, limit );
            table =  (PBasedTable)request.getResult();
            // Paging stops at the first null or empty page.
            while ( table != null && table.size() > 0 ) {
                final ForwardIterator it = table.start();
                while ( it.hasMoreElements() ) {
                    try {
					    final String through = (String)table.getValue("THRUNODE",it,false);
			            if ( hubAgents.containsKey( through ) ) {
			            	final ITVElement n = processRow(currHub, table, it);
			            	// deleted rows yield no element
			            	if (n != null) {
			            		subagents.put(n.getID(), n);
			            	}
			            }
                    }
                    catch (final Exception e) {
                    	f.print(e, false);
                    }
                    it.advance();
                }
                // Each page is cleared before the next one is fetched.
                table.clear();
                offset++;
                table = Util.invokeQueryPage(request, offset);
            }
        }
        finally {
        	// Runs even if a query throws, freeing the last page and the request; the
        	// OperationException still reaches the caller.
        	if (table != null) table.clear();
        	if (request != null) request.cleanup();
        }
        f.exitFunction(subagents);
		return subagents;
    }




    /**
     * Splits "prod~ver-ext" and formats the parts with a bundle message, so "AIX~5.3-64" gives
     * prod "AIX", ver "5.3" and ext "64". With no dash after the tilde, the rest is the version
     * and ext stays "". Input without a tilde gives null. Any exception, including a null input,
     * returns the input unchanged.
     */
    private static String extractHostInfo( String hostInfo )
    {
        String result = null;
        try
        {
            String ver = "";
            String ext = "";
            final int tilde =
                hostInfo.indexOf( '~' );
            if ( tilde >= 0 )
            {
                final String prod =
                    hostInfo.substring( 0, tilde );
                final int dsh =
                    hostInfo.indexOf( '-', tilde );
                if ( dsh >= 0 )
                {
                    ver = hostInfo.substring( tilde + 1, dsh );
                    ext = hostInfo.substring( dsh + 1 );
                }
                else
                {
                    if ( hostInfo.length() > tilde )
                    {
                        ver = hostInfo.substring( tilde + 1 );
                    }
                }
                result = Product.MY_BUNDLE.getString( "KFWa0000005",
                                                      prod, ver, ext );
            }
        }
        catch ( Exception ee )
        {
          result = hostInfo;
        }
        return result;
    }



    /**
     * Adds a link from oe (its ID is ieID) to the element with ID oeID. Nothing happens if an
     * argument is null, if the two IDs are equal or either is empty, or if the list already holds
     * the link ID built from type and both IDs.
     */
    public static void makeLink(TvViewerContentList topo,
                                RuMetaData linkMeta,
                                String type,
                                ITVElement oe,
                                String oeID,
                                HashMap allNodes)
    {
    	ITVElement ie = null;
		if (topo != null &&
            linkMeta != null &&
			 type != null &&
			 oe != null &&
			 oeID != null) {
				final String ieID = oe.getID();
				if (!oeID.equals(ieID) && ! "".equals(ieID) && ! "".equals(oeID)) {
					final String id = Util.getLinkID( type, ieID, oeID );
					final TvConnectionLinkList cl = topo.getConnectionLinkList();
        	if (cl == null || !cl.contains( id ) ) {
			    final TvConnectionLink l = new TvConnectionLink(linkMeta, id, type, ieID, oeID);
	    		// Connection links get an "arrow" number of 1.
	    		if (IDefs.RT_L_CONN.equalsIgnoreCase(type)) {
		    		l.setNumber("arrow", 1L);
			    }
			    /* hide offline relationships ... */
			    if (GHOST_OFFLINE_EDGES == true) {
		   		    // The far end is looked up in the topology first and then in allNodes; if it
		   		    // is not found, the link is left visible.
		   		    ie = lookupElement(topo, oeID, allNodes);
		    	   	if (ie != null && (!oe.isOnline() || !ie.isOnline())) {
			    		if (IDefs.RT_L_CONN.equalsIgnoreCase(type)) {
					        l.getUIStates().setVisibility(TvUIStates.GHOST);
			            }
			    	}
			    }
		   		topo.add(l);
		    }
				}
		}
    }


    /** Obtain correct type for bean.
     */
    private static HashMap typeMap_ = new HashMap();
    static {
   		final TvResTypeList types = DataFactory.getResTypeList();
   		final int sz = types.size();
   		for (int i=0; i<sz; i++) {
   			final TvResType rt = (TvResType)types.get(i);
	   		if (rt.containsKey("-1077")) {
	   			final String products = rt.getString("-1077");
	    		final String ty = rt.getTag();
	    		final StringTokenizer tk = new StringTokenizer(products, ",");
		    	while (tk.hasMoreTokens()) {
		    		final String currProduct = tk.nextToken();
		    		typeMap_.put(currProduct, ty);
		    	}
		    }
		}
    }

    private ITVModel() {
    	super();
    }

    /**
     * An unknown product gives the agent type; a CMS type becomes the hub type when id equals
     * currHub ignoring case, so the hub's own row is drawn as the hub.
     */
    public static String lookupResType(String product, String currHub, String id) {
    	String resType = (String)typeMap_.get(product);
        if (resType == null) {
            resType = IDefs.RT_N_CNP_AGENT;
		} else if (IDefs.RT_N_CNP_CMS.equalsIgnoreCase(resType)) {
		    if (id.equalsIgnoreCase(currHub)) {
		        resType = IDefs.RT_N_CNP_HUB;
		    }
		}
	return resType;
	}

    private static String extractHostNameElement( String hostName )
    {
        return extractString( hostName, "<NM>", "</NM>" );
    }

    /**
     * With no '#'...'[' section, a non-empty address is returned whole; a null or empty one gives
     * null.
     */
    private static String extractHostIPAddress( String netAddr )
    {
        String result =
            extractString( netAddr, "#", "[" );
        if ( result == null )
        {
            if ( netAddr != null )
            {
                if ( netAddr.length() > 0 )
                {
                    result = netAddr;
                }
            }
        }
        return result;
    }


    private static String extractString( final String address,
                                         final String beg,
                                         final String end )
    {
        String result = null;
        try
        {
            final int p1 = address.indexOf( beg );
            if ( p1 >= 0 )
            {
                final int p2 =
                    address.indexOf( end, p1 + 1 );
                if ( p2 >= 0 )
                {
                    final int sz = beg.length();
                    result = address.substring( p1 + sz, p2 );
                }
            }
        }
        catch (Exception ee )
        {
            result = null;
        }
        return result;
    }
    
    
      /** Streamline search of bean by ID. */
    private static ITVElement lookupElement( final TvViewerContentList topo,
                                              final String id,
                                              final HashMap cache ) {
		ITVElement n = null;
		try {
		    if (topo != null && id != null) {
	    		final TvRes r = topo.getResList().findRes( id );
                if (r != null) {
		    		if (r instanceof ITVElement) {
		    			n = (ITVElement)r;
		    		}
		    	}
		    }
		    if (n == null) {
		    	n = (ITVElement)cache.get(id);
		    }
		} catch (Exception e) {
			n = null;
		}
		return n;
    } 	  



}
