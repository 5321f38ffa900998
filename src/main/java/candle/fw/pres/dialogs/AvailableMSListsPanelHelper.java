package candle.fw.pres.dialogs;

import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.WindowAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

/**
 * Finds the managed systems and managed system lists a distribution can use (for the pool's
 * AFFINITY, or all), reporting its progress as the text (PROGRESS_TEXT) of the model the pool
 * names (PROGRESS_UPD_MDL), which a {@link ProgressListener} shows in its window's status line.
 */
public class AvailableMSListsPanelHelper
{
    static Unit unit;
    static
    {
        unit = new Unit("AvailableMSListsPanelHelper", "candle.fw.pres.dialogs", "1.0");
    }

    /** Property of the progress model holding the progress text. */
    public static final String PROGRESS_TEXT = "PROGRESS_TEXT";

    /**
     * Shows the progress text put on the model it listens to in a window's status line.
     */
    public static class ProgressListener implements PBasedModel.Listener
    {
        private final WindowAdapter window;

        public ProgressListener(WindowAdapter window)
        {
            this.window = window;
        }

        private void show(PBasedEvent event)
        {
            // The text is read from the window's PROGRESS_TEXT, not from the event. A null text
            // leaves the status line as it is.
            Object text = window.getProperty(PROGRESS_TEXT);
            if (text != null) {
                window.setStatus(text.toString());
            }
        }

        public void propertyChanged(PBasedEvent event)
        {
            show(event);
        }

        public void propertyAdded(PBasedEvent event)
        {
            show(event);
        }

        /**
         * Removing the text leaves the last status shown.
         */
        public void propertyRemoved(PBasedEvent event)
        {
        }
    }

    /**
     * The names of the managed system lists and then of the managed systems available.
     */
    public static Array getAvailable(PBasedPanelDataPool pool)
    {
        Function f = unit.entry(entryOf.Public, "getAvailable(PBasedPanelDataPool)");
        progress(pool, KfwBundle.getBundle().getString("KFWdst010"));
        Array names = new Array();
        try {
            // A null AFFINITY is passed with the flag false, asking for the lists of every
            // affinity.
            String affinity = (String) pool.getInitialValue("AFFINITY");
            PBased lists = ManagedSystemListHelper.GetManagedSystemLists("-16600", affinity, affinity != null);
            // Lists (-1043) come first, then systems (NODELIST). A null result adds nothing.
            add(names, lists == null ? null : lists.getProperty("-1043"));
            add(names, lists == null ? null : lists.getProperty("NODELIST"));
        }
        catch (Exception e) {
            if (f.isTracing(classOf.Error)) {
                f.print("Managed systems not read: " + e);
            }
        }
        // A single space replaces the progress text, since ProgressListener ignores only null.
        progress(pool, " ");
        return (Array) f.exitFunction(names);
    }

    private static void add(Array names, Object list)
    {
        if (list instanceof Sequence) {
            Sequence s = (Sequence) list;
            for (int i = 0; i < s.size(); i++) {
                Object item = s.at(i);
                // PBased items are named by -1020, others by their text. Null names are skipped,
                // and a duplicate keeps its first position.
                String name = item instanceof PBased ? (String) ((PBased) item).getProperty("-1020") : String.valueOf(item);
                if (name != null && !names.contains(name)) {
                    names.add(name);
                }
            }
        }
    }

    /** Puts the progress text on the pool's progress model, if it names one. */
    static void progress(PBasedPanelDataPool pool, String text)
    {
        // Without a progress model in the pool, progress is not reported.
        Object model = pool.getProperty("PROGRESS_UPD_MDL");
        if (model instanceof MutablePBased) {
            ((MutablePBased) model).putProperty(PROGRESS_TEXT, text);
        }
    }
}
