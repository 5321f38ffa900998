package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

public class			SitEventObserver
extends					EventObserver
{
	static Unit unit=null;
	
	static {
		unit = new Unit("SitEventObserver","candle.fw.model", "1.6");
	}
		
	/**
	 * Column indexes of the situation event data.
	 */
	public interface SitEventMap {
        /**
         * Column positions in the situation event table; the long-name subset below reads cells by
         * these indexes.
         */
        int DELTASTAT = 0;
        int NAME = 1;
        int DISPLAY_ITEM = 2;
        int NODE = 3;
        int GLOBAL_TIMESTAMP = 4;
        int LOCAL_TIMESTAMP = 5;
        int THRUNODE = 6;
        int TYPE = 7;
        int AFFINITY = 8;
        int SOUND_FILE = 9;
        int OWNER = 10;
        int FULLNAME = 11;
    }


    public SitEventObserver() {}

    public SitEventObserver(EventHandler eh) {
        this(eh, true);
    }

    public SitEventObserver(EventHandler eh, boolean enabled) {
        super(eh, enabled);
    }

    /**
     * Returns true if the table carries a mapped situation status event.
     */
    public boolean willProcess(PBasedTable data) {

		final Function function = unit.entry(entryOf.Private,"willProcess(PBasedTable)");

        boolean rc = false;
        // The mapped event is stored under property "-1025"; only the ISITSTSH type is handled
        // here.
        MappedEvent me = (MappedEvent) data.getProperty("-1025");

        if ((me != null) && me.type.equals("ISITSTSH")) {
            rc = true;
        }
        return function.exitFunction(rc);
    }

    /**
     * Method dispatchEvents
     *
     * @param data the event table
     */
    public void dispatchEvents(PBasedTable data) {

		final Function function = unit.entry(entryOf.Private,"dispatchEvents(PBasedTable)");
	
        // rows with an affinity the current user may not see are collected
        // first and removed from the table once the scan is complete
        Array markedForDelete = new Array();

        for (int i = 0; i < data.getRowCount(); i++) {
            // The affinity column is looked up per row; if the table has no such column, no rows
            // are filtered.
            Pair p = data.locateColumn("ISITSTSH.AFFINITY");
            if (null != p) {
                // lets check if we allow this affinity event.
                String affStr = (String)data.getCell(i,((Number) p.second).intValue());
                Affinity a = null;
                try {
                    a = new Affinity(affStr);
                } catch (Exception e) {
                    if (function.isTracing(classOf.Error)) {
                        function.print("Error creating affinity object for : " + affStr);
                    }
                }
                // A row is dropped only when the current user may not see the application and the
                // affinity parsed and is not global; a string that fails to parse keeps its row.
                if (!UserManager.getCurrentUser().isApplicationAllowed(affStr)
                    && (a != null && !(a.systems().equals(Affinity.globalAffinity().systems())))) {
                    markedForDelete.add(new Integer(i));
                }
            }
        }

        // now delete marked table rows
        for (int i = markedForDelete.size()-1; i >= 0 ; i--) {
            int j = ((Integer) markedForDelete.at(i)).intValue();
            ((Array)data.getContainer()).remove(j);
        }

        // only dispatch when rows remain
        if (data.getRowCount() > 0) {
            SitEvent e = new SitEvent();

            e.eventData = data;
            if ((data != null) && willProcess(data)) {

                if (function.isTracing(classOf.Detail)) {
                    MappedEvent me = (MappedEvent) data.getProperty("-1025");
                    function.print("Mapped Event being processed: ");
					function.print(me.toString());
                }

                // if we display long situation names, lets make ourselves a
                // subset of the
                // event data. This includes FullName.
                if (SituationHelper.isSituationLongNameEnabled && (e.eventData instanceof PBasedTable)) {
                    // we have event data we must process
                    PBasedTable dataT = e.eventData;
                    // we display the following columns:
                    // DeltaStat, FullName, Display_Item, Node,
                    // Global_Timestamp, Local_timestamp, thrunode, type, Name, Owner
                    Array colNames = new Array();
                    colNames.pushBack(dataT.getColumn(SitEventMap.DELTASTAT));
                    colNames.pushBack(dataT.getColumn(SitEventMap.FULLNAME));
                    colNames.pushBack(dataT.getColumn(SitEventMap.DISPLAY_ITEM));
                    colNames.pushBack(dataT.getColumn(SitEventMap.NODE));
                    colNames.pushBack(dataT.getColumn(SitEventMap.GLOBAL_TIMESTAMP));
                    colNames.pushBack(dataT.getColumn(SitEventMap.LOCAL_TIMESTAMP));
                    colNames.pushBack(dataT.getColumn(SitEventMap.THRUNODE));
                    colNames.pushBack(dataT.getColumn(SitEventMap.TYPE));
                    colNames.pushBack(dataT.getColumn(SitEventMap.NAME));
                    colNames.pushBack(dataT.getColumn(SitEventMap.OWNER));
                    PBasedTable newDataT = new PBasedTable();

                    newDataT.setColumns(colNames);

                    // go through and copy data over one row at a time. 
                    int iRowCount = dataT.getRowCount();
                    for (int i = 0; i < iRowCount; i++) {
                        PBasedArray rowArray = new PBasedArray();

                        // Ten cells are copied, one for each of the ten column names set above.
                        rowArray.insert(0, dataT.getCell(i, SitEventMap.DELTASTAT));
                        rowArray.insert(1, dataT.getCell(i, SitEventMap.FULLNAME));
                        rowArray.insert(2, dataT.getCell(i, SitEventMap.DISPLAY_ITEM));
                        rowArray.insert(3, dataT.getCell(i, SitEventMap.NODE));
                        rowArray.insert(4, dataT.getCell(i, SitEventMap.GLOBAL_TIMESTAMP));
                        rowArray.insert(5, dataT.getCell(i, SitEventMap.LOCAL_TIMESTAMP));
                        rowArray.insert(6, dataT.getCell(i, SitEventMap.THRUNODE));
                        rowArray.insert(7, dataT.getCell(i, SitEventMap.TYPE));
                        rowArray.insert(8, dataT.getCell(i, SitEventMap.NAME));
                        rowArray.insert(9, dataT.getCell(i, SitEventMap.OWNER));
                        newDataT.addRow(rowArray);
                    }

                    e.eventData = newDataT;
                }

                eventHandler.processEvent(e);
            } else {
                if (function.isTracing(classOf.Detail)) {
                    // the event was received but there was no corresponding
                    // event data
                    function.print("Error: Received event has no corresponding event information or is of wrong type; event being ignored");
                    function.print("Error: Received event: "
                                   + data.toString());
                }
            }
        }
		function.exit();
	}
}
