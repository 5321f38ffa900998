package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Reads, saves and removes a situation's event slot map (how the situation's events are
 * forwarded: the event class, whether every attribute is mapped, and the slots) at the portal
 * server (EIFSLOTMAP requests, by situation).
 */
public class EIFSlotDataHelper
{
    static Unit unit;
    static
    {
        unit = new Unit("EIFSlotDataHelper", "candle.fw.pres.dialogs", "1.0");
    }

    /** The event slot map of a situation. */
    public static class EventSlotDataMap
    {
        public String sitName;
        public String className = "";
        public Boolean mapAll = Boolean.TRUE;
        public Array slotList = new Array();
    }

    /** The situation's map (the defaults when it has none). */
    public static EventSlotDataMap getSlotOveridesForSituation(String sitName) throws Exception
    {
        Function f = unit.entry(entryOf.Public, "getSlotOveridesForSituation(String)");
        EventSlotDataMap map = new EventSlotDataMap();
        map.sitName = sitName;
        PBasedRequest request = RequestFactory.makeRequest("EIFSLOTMAP", 0, "SITUATION", sitName);
        request.execute();
        Object stored = request.getResult();
        if (stored instanceof PBased) {
            PBased p = (PBased) stored;
            map.className = (String) p.getProperty("CLASS_NAME", "");
            map.mapAll = (Boolean) p.getProperty("MAP_ALL", Boolean.TRUE);
            map.slotList = p.getProperty("SLOT_LIST") instanceof Array ? (Array) p.getProperty("SLOT_LIST") : new Array();
        }
        return (EventSlotDataMap) f.exitFunction(map);
    }

    /** Saves the map under its situation. */
    public static void putSlotDefnition(EventSlotDataMap map) throws Exception
    {
        Function f = unit.entry(entryOf.Public, "putSlotDefnition(EventSlotDataMap)");
        PropertySet p = new PropertySet();
        p.putProperty("CLASS_NAME", map.className == null ? "" : map.className);
        p.putProperty("MAP_ALL", map.mapAll == null ? Boolean.TRUE : map.mapAll);
        p.putProperty("SLOT_LIST", map.slotList == null ? new Array() : map.slotList);
        PBasedRequest request = RequestFactory.makeRequest("EIFSLOTMAP", 1, "SITUATION", map.sitName);
        request.setObject(p);
        request.execute();
        f.exit();
    }

    /** Asks whether the situation's map may be removed. */
    public static boolean OKtoDeleteMap(JDialog parent)
    {
        return JOptionPane.showConfirmDialog(parent, KfwBundle.getBundle().getString("KFWeif001"),
            KfwBundle.getBundle().getString("KFWeif002"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /** Removes the situation's map. */
    public static void deleteMappingForSituation(String sitName)
    {
        Function f = unit.entry(entryOf.Public, "deleteMappingForSituation(String)");
        try {
            RequestFactory.makeRequest("EIFSLOTMAP", 2, "SITUATION", sitName).execute();
        }
        catch (Exception e) {
            if (f.isTracing(classOf.Error)) {
                f.print("Slot map of " + sitName + " not removed: " + e);
            }
        }
        f.exit();
    }
}
