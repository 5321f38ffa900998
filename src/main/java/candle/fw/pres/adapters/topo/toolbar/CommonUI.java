package candle.fw.pres.adapters.topo.toolbar;

import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.pres.adapters.topo.TopologyUIContext;
import candle.fw.pres.adapters.topo.action.ActionFactory;

import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.cmd.TvGraphicZoomIn;
import com.ibm.ps.tv.api.cmd.TvGraphicZoomOut;

import java.util.Vector;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The common parts of the topology views' tool bars: zoom, overview, view as table or
 * graphic, quick find, fit to window and status filters. Each is added to the view's tool bar.
 */
public class CommonUI
{
    private CommonUI()
    {
    }

    /**
     * The parts a view's tool bar got, by name, so a product adding its own parts knows them.
     */
    public static class Snapshot
    {
        private final Vector<String> parts = new Vector<String>();

        public void add(String part)
        {
            parts.add(part);
        }

        public boolean has(String part)
        {
            return parts.contains(part);
        }

        /**
         * This is the vector itself, not a copy, so changes made to it change the snapshot.
         */
        public Vector<String> getParts()
        {
            return parts;
        }
    }

    private static ToolBarAdapter bar(TopologyAdapter ad)
    {
        return ad.getToolBarAdapter();
    }

    /** A slider zooming the graphic in and out, a step a tick. */
    public static void addZoomSlider(final TopologyAdapter ad)
    {
        // The range is -5 to 5, starting at 0. Each tick away from the last value runs one zoom
        // command, so dragging from 0 to 3 runs three zoom-ins.
        final JSlider slider = new JSlider(-5, 5, 0);
        // The maximum is pinned to the preferred size so the tool bar's layout cannot stretch the
        // slider.
        slider.setMaximumSize(slider.getPreferredSize());
        slider.addChangeListener(new ChangeListener()
        {
            // This is the slider value the zoom level has caught up with, kept for each slider on
            // its own.
            private int last = 0;

            public void stateChanged(ChangeEvent e)
            {
                ITvViewer viewer = ad.getViewer();
                int now = slider.getValue();
                // Without a viewer nothing runs and last does not move, so the missed steps are
                // made up at the next change once a viewer exists.
                for (; viewer != null && last < now; last++)
                    viewer.executeCmd(new TvGraphicZoomIn());
                for (; viewer != null && last > now; last--)
                    viewer.executeCmd(new TvGraphicZoomOut());
            }
        });
        bar(ad).addComponent(slider);
    }

    /** The view's overview window, opened and closed by the button. */
    public static void addOverview(TopologyAdapter ad)
    {
        bar(ad).addAction(ActionFactory.makeOverview(ad));
    }

    public static void addViewAsTable(TopologyAdapter ad)
    {
        bar(ad).addAction(ActionFactory.makeViewAsTable(ad));
    }

    public static void addViewAsGraphic(TopologyAdapter ad)
    {
        bar(ad).addAction(ActionFactory.makeViewAsGraphic(ad));
    }

    public static void addQuickFind(TopologyAdapter ad)
    {
        bar(ad).addComponent(new QuickFind(ad));
    }

    public static void addFitToWindow(TopologyAdapter ad)
    {
        bar(ad).addAction(ActionFactory.makeFitToWindow(ad));
    }

    /** The status filter buttons of the view's UI context. */
    public static void addStatusFilters(TopologyAdapter ad)
    {
        TopologyUIContext ctx = ad.getTopologyUIContext();
        FilterButtonGroup group = ctx.getFilterButtonGroup(ad);
        // The group is refreshed before it is added so its buttons are built from the viewer's
        // current content.
        group.refresh();
        bar(ad).addComponent(group);
    }
}
