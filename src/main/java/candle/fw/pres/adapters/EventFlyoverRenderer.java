package candle.fw.pres.adapters;

import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.pres.Navigator;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.OrderedMap;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.SList;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JToolTip;

/**
 * Builds the flyover of a navigator item that has events: the state of each severity the item
 * shows, highest first, with its newest events (situation, source and time). While the mouse is
 * on the flyover the manager turns other flyovers off, so the one shown stays.
 */
public class EventFlyoverRenderer
{
    static Unit unit;
    static
    {
        unit = new Unit("EventFlyoverRenderer", "candle.fw.pres.adapters", "1.0");
    }

    /** Most events listed for one severity. */
    static final int MAX_EVENTS = 5;

    /**
     * Turns the flyovers of its component on and off.
     */
    public interface Manager
    {
        public void setEventFlyoverEnabled(boolean enabled);
    }

    private Navigator navigator;
    private Component component;
    private Manager manager;
    private String text;

    public void setNavigator(Navigator navigator)
    {
        this.navigator = navigator;
    }

    public void setComponent(Component component)
    {
        this.component = component;
    }

    public void setEventFlyoverManager(Manager manager)
    {
        this.manager = manager;
    }

    /**
     * The flyover text of a node: null when its event map ("-1029", severity to the pair of
     * state name and newest-first list of events) is empty.
     */
    public String getToolTipText(PBased node)
    {
        Function f = unit.entry(entryOf.Public, "getToolTipText(PBased)");
        // Cleared first so that makeToolTip gives no tip for a node without events, instead of
        // showing the previous node's text.
        text = null;
        Object value = (node == null) ? null : node.getProperty("-1029");
        if (value instanceof OrderedMap && ((OrderedMap)value).size() > 0)
        {
            DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
            StringBuffer sb = new StringBuffer("<html><b>");
            // The node's "-1022" text is used, else its "-1020", else an empty string. It is
            // escaped because the flyover is HTML.
            sb.append(escape((String)node.getProperty("-1022", node.getProperty("-1020", "")))).append("</b>");
            Enumeration values = ((OrderedMap)value).elements();
            while (values.hasMoreElements())
            {
                Object entry = values.nextElement();
                // Entries that are not pairs, and severities without events, add no section.
                if (!(entry instanceof Pair))
                    continue;
                Pair pair = (Pair)entry;
                SList events = (pair.second instanceof SList) ? (SList)pair.second : null;
                if (events == null || events.size() == 0)
                    continue;
                sb.append("<br><u>").append(escape(String.valueOf(pair.first))).append("</u>");
                Enumeration list = events.elements();
                // At most MAX_EVENTS are listed per severity, in list order. For example, 7 events
                // show 5 followed by "...".
                for (int n = 0; list.hasMoreElements() && n < MAX_EVENTS; n++)
                {
                    // Every list element must be a MappedEvent; anything else throws a
                    // ClassCastException here.
                    MappedEvent event = (MappedEvent)list.nextElement();
                    sb.append("<br>&nbsp;&nbsp;").append(escape(event.id));
                    if (event.sourceId != null)
                        sb.append(" - ").append(escape(event.sourceId));
                    if (event.timeStamp != null)
                        sb.append(" (").append(format.format(event.timeStamp)).append(')');
                }
                if (events.size() > MAX_EVENTS)
                    sb.append("<br>&nbsp;&nbsp;...");
            }
            text = sb.append("</html>").toString();
        }
        return (String)f.exitFunction(text);
    }

    /**
     * The tool tip of the last text built, or null when there is none.
     */
    public JToolTip makeToolTip()
    {
        Function f = unit.entry(entryOf.Public, "makeToolTip()");
        if (text == null)
            return (JToolTip)f.exitFunction(null);
        JToolTip tip = new JToolTip();
        // The owner is the component that was set, else the navigator's component when it is a
        // JComponent; with neither, the tip has no owner.
        Object owner = (component instanceof JComponent) ? component
            : (navigator != null ? navigator.getComponent() : null);
        if (owner instanceof JComponent)
            tip.setComponent((JComponent)owner);
        tip.setTipText(text);
        // Entering the tip turns the manager's flyovers off, so moving onto it does not swap it
        // for another tip. Leaving turns them back on.
        tip.addMouseListener(new MouseAdapter()
        {
            public void mouseEntered(MouseEvent e)
            {
                if (manager != null)
                    manager.setEventFlyoverEnabled(false);
            }

            public void mouseExited(MouseEvent e)
            {
                if (manager != null)
                    manager.setEventFlyoverEnabled(true);
            }
        });
        return (JToolTip)f.exitFunction(tip);
    }

    private static String escape(String s)
    {
        if (s == null)
            return "";
        // The & is replaced first so the entities added after it are not escaped again. For
        // example, "a<b&c" gives "a&lt;b&amp;c".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
