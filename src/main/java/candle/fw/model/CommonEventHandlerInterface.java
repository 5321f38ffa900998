package candle.fw.model;

import com.objectspace.jgl.Array;

/**
 * CommonEventHandlerInterface is the interface defining the methods required by
 * CommonEventObservers. 
 * @packagedoc The candle.fw.model package contains the data abstraction classes for use by the HubConnector
 *as well as the TecConnector.  The main classes are Request, which provides logic around the
 *construction of well received sql query expressions and Table, which provides a model harness
 *for the query resulting "table like structure" which may be used directly or via an extension
 *of an appropriate AbstractTableModel class in a UI setting
 **/
public interface CommonEventHandlerInterface
    extends EventHandler
{
    /**
     * Copyright statement.
     */
    public static final String IBMCopyright =

        "Licensed Materials-Property of Example Corp\n5724-C04"+"\n" +
        "Copyright Example Corp 1998,2021 All Rights Reserved"+"\n" +
        "US Govt Users Restricted Rights-Use,duplication or"+"\n" +
        "disclosure restricted by GSA ADP Schedule Contract w/Example Corp" ;

    /**
     * Processes a list of connector statuses delivered from the Hub.
     * @param statuses the connector statuses.
     */
    public void processConnectorStatus( Array statuses );
}
