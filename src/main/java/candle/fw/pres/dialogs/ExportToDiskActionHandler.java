package candle.fw.pres.dialogs;

import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.adapters.TableAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Container;
import java.util.Hashtable;

/**
 * Brings up the export to disk dialog.
 */
public class ExportToDiskActionHandler extends ActionHandlerAdapter
{
    /** Trace unit identification data */

    static Unit unit = null;
    /**
     * Trace output for this handler is labelled with this revision string, set once in the static
     * block below.
     */
    public static String revisionNumber = "1.2";

    static
    {
        unit = new Unit("ExportToDiskActionHandler", "candle.fw.pres.dialogs", revisionNumber);
    }



    /**
     * Determines if the action is currently enabled by checking for data in
     * the table.  If no data is present the action is disabled.
     * @param adapter an adapter that holds the view of the properties
     *        associated with the presentation adapter.
     * @param pres the actual PresentationAdapter enclosing the action.
     * @param actionID identifying data passed to the action handler.
     * @return whether the action is enabled
     */
    public boolean isEnabled(Hashtable adapter, Object pres, Object[] actionID)
    {
        boolean retCode = true;
        PresentationAdapter pa = null;

        Function func = unit.entry(entryOf.Public, "isEnabled");

        // The entry under "-4301" decides enablement. It may be a TableAdapter, a
        // PresentationAdapter or both, and each type is checked separately below.
        Object obj = adapter.get("-4301");

        if (obj instanceof TableAdapter)
        {
            TableAdapter ta = (TableAdapter)obj;
            // An empty main table disables export before the adapter's own export flag is
            // consulted.
            if (ta.getMainTable().getRowCount() < 1)
            {
                if (func.isTracing(classOf.Detail))
                {
                    func.print("no rows to output");
                }

                retCode = false;
                func.exitFunction(retCode);
                return retCode;
            }
        }

        // A TableAdapter with rows still falls through to here, so only a PresentationAdapter's
        // isExportable can enable the action. Any other type yields false.
        if (obj instanceof PresentationAdapter)
        {
            // Don't allow export when it is not enabled
            pa = (PresentationAdapter)obj;
            retCode = pa.isExportable();

            if (func.isTracing(classOf.Detail))
            {
                func.print("type is a " + obj.getClass().getName());
            }

            func.exitFunction(retCode);
            return retCode;
        }
        else
        {
            if (func.isTracing(classOf.Detail))
            {
                func.print("adapter is a " + obj.getClass().getName());
            }
        }

        retCode = false;
        func.exitFunction(retCode);
        return retCode;
    }

    /**
     * Determines if the action is currently enabled by checking the arguments.
     * @param unit the property manager current position.
     * @param pres the arguments passed to the UI element.
     * @param actionID identifying data passed to the action handler.
     * @param specialArgs UI Framework specific parameters.
     * @return whether the action is enabled
     */
    public boolean isEnabled(Hashtable unit, Object[] pres, Object[] actionID, int specialArgs)
    {
        // Only pres[0] is used, so pres must hold at least one element.
        return(isEnabled(unit, pres[0], actionID));
    }

    /**
     * Override the default version of the execute function to provide an argument
     * array.
     * @param unit the property manager current position.
     * @param pres the arguments passed to the UI element.
     * @param actionID identifying data passed to the action handler.
     * @param specialArgs UI Framework specific parameters.
     * @see isEnabled
     */
    public void execute(Hashtable unit, Object[] pres, Object[] actionID, int specialArgs)
    {
        PresentationAdapter pa  = null;
        // If the entry is not a PresentationAdapter the action does nothing and shows no message.
        Object obj = unit.get("-4301");

        if (obj instanceof PresentationAdapter)
        {
            pa = (PresentationAdapter)obj;
            // The dialog shows itself from its constructor, so no reference is kept. The parent is
            // the Container stored under "-18007".
            new ExportToDiskDialog(pa, (Container)unit.get("-18007"), pres);
        }
    }

    /**
     * Execute the export to disk action.
     * @param unit the property manager current position.
     * @param pres The PresentationAdapter associated with the UIElement
     *        responsible for bringing up the dialog.
     * @param actionID identifying data passed to the action handler.
     */
    public void execute(Hashtable unit, Object pres, Object[] actionID)
    {
        Function func = ExportToDiskActionHandler.unit.entry(entryOf.Public,"execute");

        Object[] tParms = new Object[1];
        // Wraps the single adapter in a one-element array so the four-argument execute can pass it
        // on as the dialog's query arguments.
        tParms[0] = pres;

        execute(unit, tParms, actionID, 0);

        func.exit();
    }
}
