/*
 * Shows table values as a line chart over time, in one of three modes: current values, a history,
 * or a history kept up to date. The constructor fills chartImplList with one implementation per
 * mode, and implementationIndex() names the active one. Each implementation's createChart builds a
 * row or column data model, chosen by plotRows, and sets it as data view 0's data source;
 * RealtimePlot.updateChartFromModel then appends one point per refresh. plotRows and
 * refreshSeconds read the view state and workspace on every call, so a change there takes effect
 * at the next build or update. registerAdapterType adds the PLOT type and its default view state
 * to AdapterTypeTable.
 */
package candle.fw.pres.adapters;

import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.EventTrigger;
import com.klg.jclass.chart.JCAxis;

import java.util.Date;

/**
 * The plot chart view: values over time as lines. With current values each refresh adds a
 * point at the time of the refresh, the oldest points leaving once the duration ("-4247",
 * seconds) is full; a history shows each time of its time column. It plots each row's values
 * as their own lines (multi row, "-4250A") or the columns of the first row.
 */
public class JCLineChartAdapter extends JCChartAdapter
{
    /**
     * Trace unit that this class's entry, exit and print calls go through.
     */
    static Unit unit;
    static
    {
        unit = new Unit("JCLineChartAdapter", "candle.fw.pres.adapters", "1.0");
    }

    /** Default duration of a plot of current values: one hour. */
    static final int DEFAULT_DURATION = 3600;

    /**
     * Listener on the view state; it is null while not registered, which lets register add it only
     * once and deregister reset it.
     */
    private ChartPropertyListener listener;

    public JCLineChartAdapter()
    {
        super();
        chart.setTrigger(0, new EventTrigger(8, 0));
        chart.setTrigger(1, new EventTrigger(1, 5));
        setChartType(4);
        // Fills the realtime, historical and historical-realtime slots with the plot
        // implementations defined below.
        chartImplList[IMPL_REALTIME] = new RealtimePlot();
        chartImplList[IMPL_HISTORICAL] = new HistoricalPlot();
        chartImplList[IMPL_HISTORICAL_REALTIME] = new HistRealtimePlot();
        // One legend object serves as both the populator and the renderer of the chart's legend.
        JCMultInstLegend legend = new JCMultInstLegend(chart);
        chart.getLegend().setLegendPopulator(legend);
        chart.getLegend().setLegendRenderer(legend);
    }

    /** True when each row is plotted as its own lines. */
    public boolean plotRows()
    {
        MutablePBased state = getState();
        // A missing state, or any value other than Boolean.TRUE (null, FALSE, a string), means the
        // columns of the first row are plotted.
        return state != null && Boolean.TRUE.equals(state.getProperty("-4250A"));
    }

    public boolean isHistorical()
    {
        return isHistorical;
    }

    /** True when a history is shown and kept up to date. */
    public boolean isHistoricalAndRealtime()
    {
        return implementationIndex() == IMPL_HISTORICAL_REALTIME;
    }

    public boolean isHistoricalAndRealtimeSupported()
    {
        return true;
    }

    public String getCSSHeaderSelector()
    {
        return "plotchart.header";
    }

    public String getCSSFooterSelector()
    {
        return "plotchart.footer";
    }

    public String getCSSLegendSelector()
    {
        return "plotchart.legend";
    }

    public boolean cssSupported()
    {
        return true;
    }

    /** The seconds between refreshes: the workspace's ("-2021"), else 30. */
    int refreshSeconds()
    {
        Object o = (workspace == null) ? null : workspace.getProperty("-2021");
        // Only a positive Number counts; 0, a negative value, a non-number or no workspace all
        // give 30, which also keeps the division in maxPoints from dividing by zero.
        return (o instanceof Number && ((Number)o).intValue() > 0) ? ((Number)o).intValue() : 30;
    }

    public void registerComponentListeners()
    {
        super.registerComponentListeners();
        PBasedModel state = (PBasedModel)getState();
        // The null check means a second register call adds no second listener.
        if (state != null && listener == null)
        {
            listener = new ChartPropertyListener();
            state.addPBasedListener(listener);
        }
    }

    public void deregisterComponentListeners()
    {
        PBasedModel state = (PBasedModel)getState();
        if (state != null && listener != null)
            state.removePBasedListener(listener);
        // Cleared even when the state is null, so a later register adds a fresh listener.
        listener = null;
        super.deregisterComponentListeners();
    }

    /** Sets the axis for times, starting at a time. */
    private static void timeAxis(JCAxis axis, Date base)
    {
        axis.setAnnotationMethod(JCAxis.TIME_LABELS);
        axis.setTimeBase(base);
        // The axis bounds are left to the chart to compute from the data.
        axis.setMinIsDefault(true);
        axis.setMaxIsDefault(true);
    }

    /**
     * Current values: a point at each refresh.
     */
    class RealtimePlot extends AbstractChartImpl
    {
        public void updateChartFromModel()
        {
            Function f = unit.entry(entryOf.Public, "RealtimePlot.updateChartFromModel()");
            ChartDataView cdv = chart.getDataView(0);
            // True only when the current model has the shape the row setting asks for: with
            // plotRows true the adapter must be a JCChartMdlRealtimeRow, and with it false it must
            // not be. A changed setting therefore goes to super instead of appending to a model of
            // the wrong shape.
            boolean sameRows = plotRows() == (modelAdapter instanceof JCChartMdlRealtimeRow);
            if (modelAdapter instanceof JCIRealtimeChartMdl && sameRows && filteredModel != null
                && !setTimeSpanFromModel())
            {
                // A timespan of 0 or less falls back to one hour.
                int duration = (timespan > 0) ? timespan : DEFAULT_DURATION;
                // The number of points that fit the duration, counting both ends: 3600 s at 30 s
                // refreshes gives 3600/30+1 = 121. The minimum of 2 keeps a line segment even when
                // the duration is shorter than one refresh.
                int maxPoints = Math.max(2, duration / refreshSeconds() + 1);
                // Once the model already holds maxPoints points, the append is asked to shift.
                boolean shift = modelAdapter.getNumDataPoints() >= maxPoints;
                // The current time converted to the axis's units, relative to the time base set in
                // createChart.
                double x = cdv.getXAxis().dateToValue(new Date());
                ((JCIRealtimeChartMdl)modelAdapter).appendDataItems(filteredModel, unfilteredModel, x, shift);
                if (f.isTracing(classOf.Detail))
                    f.print("appended point " + modelAdapter.getNumDataPoints() + " of " + maxPoints);
            }
            else
            {
                super.updateChartFromModel();
            }
            f.exit();
        }

        public void createChart()
        {
            // With no filtered model or no rows, no model is built and the data source is left as
            // it was.
            if (filteredModel == null || filteredModel.getRowCount() == 0)
                return;
            ChartDataView cdv = chart.getDataView(0);
            Date now = new Date();
            // The time base and the first x value come from the same Date, so the first point sits
            // at the time base.
            timeAxis(cdv.getXAxis(), now);
            JCLabelledChartModel model;
            if (plotRows())
                model = new JCChartMdlRealtimeRow(filteredModel, unfilteredModel, categoryColumnId,
                    categoryFilteredIndex, categoryUnfilteredIndex, historyFilteredIndex, historyUnfilteredIndex, false);
            else
                model = new JCChartMdlRealtimeCol(filteredModel, categoryColumnId, categoryFilteredIndex,
                    historyFilteredIndex, 1, 1, false);
            model.xData[0] = cdv.getXAxis().dateToValue(now);
            // The refresh rate is read at build time; a later change to the workspace value
            // applies at the next createChart.
            model.setRefreshRate(refreshSeconds());
            modelAdapter = model;
            cdv.setDataSource(modelAdapter);
        }
    }

    /**
     * A history: a point at each time of the time column.
     */
    class HistoricalPlot extends AbstractChartImpl
    {
        public void createChart()
        {
            ChartDataView cdv = chart.getDataView(0);
            JCAxis axis = cdv.getXAxis();
            if (plotRows())
                modelAdapter = new JCChartMdlHistRow(filteredModel, unfilteredModel, categoryColumnId,
                    categoryFilteredIndex, categoryUnfilteredIndex, historyColumnId, historyFilteredIndex,
                    historyUnfilteredIndex, axis);
            else
                modelAdapter = new JCChartMdlHistCol(filteredModel, unfilteredModel, categoryColumnId,
                    categoryUnfilteredIndex, categoryFilteredIndex, historyColumnId, historyUnfilteredIndex,
                    historyFilteredIndex, axis);
            // Time labels are set after the model has been given the axis.
            axis.setAnnotationMethod(JCAxis.TIME_LABELS);
            cdv.setDataSource(modelAdapter);
        }
    }

    /**
     * A history kept up to date: the rows of each refresh are added at its time.
     */
    class HistRealtimePlot extends AbstractRealtimeChart
    {
        public void createChart()
        {
            ChartDataView cdv = chart.getDataView(0);
            JCAxis axis = cdv.getXAxis();
            // Stored in the inherited field before either model is built; both constructors also
            // take it as an argument.
            refresh = refreshSeconds();
            if (plotRows())
                modelAdapter = new JCChartMdlHistRealtimeRow(filteredModel, unfilteredModel, categoryColumnId,
                    categoryFilteredIndex, categoryUnfilteredIndex, historyColumnId, historyFilteredIndex,
                    historyUnfilteredIndex, refresh, 0, timespan, axis);
            else
                modelAdapter = new JCChartMdlHistRealtimeCol(filteredModel, unfilteredModel, categoryColumnId,
                    categoryUnfilteredIndex, categoryFilteredIndex, historyColumnId, historyUnfilteredIndex,
                    historyFilteredIndex, refresh, 0, timespan, axis);
            axis.setAnnotationMethod(JCAxis.TIME_LABELS);
            cdv.setDataSource(modelAdapter);
        }
    }

    /**
     * Registers the PLOT view type.
     */
    public static void registerAdapterType()
    {
        Function f = unit.entry(entryOf.Public, "registerAdapterType()");
        // The type's id and name are both "PLOT".
        PBasedModel type = new PBasedModel("PLOT", "candle.fw.pres.AdapterType", "PLOT");
        type.putProperty("-4000", "candle.fw.pres.adapters.JCLineChartAdapter");
        type.putProperty("-1021A", "kfw.JCLineChartAdapter");
        type.putProperty("-1010", "PBasedTable");
        type.putProperty("-4011", Boolean.TRUE);
        PropertySet labels = new PropertySet();
        labels.putProperty("-1020", "PLOT");
        labels.putProperty("-1028", "FW");
        type.putProperty("-1031", labels);
        type.putProperty("-4010", new String[] {"candle.fw.pres.dialogs.QueryPanel",
            "candle.fw.pres.dialogs.FilterPanel", "candle.fw.pres.dialogs.StylePanel"});
        PropertySet panels = new PropertySet();
        panels.putProperty("Plot", "ChartInfoPanel");
        panels.putProperty("Header", "ChartTitlePanel");
        panels.putProperty("Footer", "ChartTitlePanel");
        panels.putProperty("CategoryAxis", "ChartCategoryPanel");
        panels.putProperty("ValueAxis", "ChartCategoryPanel");
        type.putProperty("-4245", panels);
        type.putProperty("-4244", "AreaChartImageMapPanel");
        type.putProperty("-4246", "Header");
        // Default definition a new view of this type starts from.
        PBasedModel def = new PBasedModel("candle.fw.pres.adapters.JCLineChartAdapter");
        def.putProperty("-1022", NamedAttributeHelper.resolveText("kfw:PLOT_TEXT"));
        def.putProperty("-1021A", "kfw.JCLineChartAdapter");
        PBasedModel state = new PBasedModel();
        // "-4247" equals DEFAULT_DURATION, so a new plot covers one hour, and "-4250A" is TRUE, so
        // a new plot draws each row as its own lines.
        state.putProperty("-4201", Integer.valueOf(4));
        state.putProperty("-4202", Boolean.FALSE);
        state.putProperty("-4247", Integer.valueOf(DEFAULT_DURATION));
        state.putProperty("-4250A", Boolean.TRUE);
        state.putProperty("-4209", Boolean.FALSE);
        PropertySet defs = new PropertySet();
        defs.putProperty("-17500", new String[] {"java.lang.Number"});
        state.putProperty("-4050", defs);
        def.putProperty("-1029", state);
        type.putProperty("-4060", def);
        try
        {
            // If making or adding the type fails, the error is only traced at Error level and not
            // rethrown, so the caller is not told.
            AdapterTypeTable.addAdapterType((AdapterType)ObjectFactory.make(type));
        }
        catch (Exception e)
        {
            if (f.isTracing(classOf.Error))
            {
                f.print("EXCEPTION: JCLineChartAdapter could not be registered");
                f.print(e, false);
            }
        }
        // Reached both after a successful registration and after a caught failure, so every entry
        // gets its exit.
        f.exit();
    }
}
