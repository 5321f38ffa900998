package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.SituationHelper;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.Context;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.Workspace;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCLegend;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The base of the chart views: a JCChart in the view's header and footer frame, showing the
 * filtered result table through a chart data model. The chart type ("-4201") picks the data
 * view drawn; the data is built by one of the view's chart implementations: for current
 * values, for a history, or for a history that keeps being updated.
 * <p>
 * The view's filters ("-4050") choose the columns shown, the category column ("-4052") and
 * the columns drawn against the second value axis (the overlay, "-4053"). The time column is
 * the first column holding historical timestamps.
 */
public abstract class JCChartAdapter extends PresentationAdapter implements ChartConstants
{
    static Unit unit;
    static
    {
        unit = new Unit("JCChartAdapter", "candle.fw.pres.adapters", "1.0");
    }

    /** Chart implementations, by the index of ChartConstants.chartImplTypes. */
    public static final int IMPL_REALTIME = 0;
    public static final int IMPL_HISTORICAL = 1;
    public static final int IMPL_HISTORICAL_REALTIME = 2;

    protected JCChart chart;
    protected int chartType;
    protected IChartImpl[] chartImplList = new IChartImpl[chartImplTypes.length];
    protected Hashtable<Integer, ChartDataView> chartDataViewTable = new Hashtable<Integer, ChartDataView>();
    protected JCIChartDataModel modelAdapter;
    protected JCIChartDataModel overlayAdapter;
    protected PBasedTable filteredModel;
    protected PBasedTable unfilteredModel;
    protected PBasedTable overlayModel;
    protected String categoryColumnId;
    protected String historyColumnId = "";
    protected int categoryUnfilteredIndex = -1;
    protected int categoryFilteredIndex = -1;
    protected int historyUnfilteredIndex = -1;
    protected int historyFilteredIndex = -1;
    protected int overlayCategoryFilteredIdx = -1;
    protected int overlayHistoryFilteredIdx = -1;
    protected boolean isHistorical;
    protected boolean hasOverlay;
    protected int refresh = 30;
    protected int timespan;
    protected Workspace workspace;

    private AdapterExtender basePane;
    private boolean threeD;
    private int[] effect3D = {15, 10, 15};

    /**
     * The implementation that builds a view's chart data from its model.
     */
    public interface IChartImpl
    {
        /** Builds the chart again from the view's current model. */
        public void updateChartFromModel();

        /** Makes the chart data model(s) of the view's current tables. */
        public void createChart();
    }

    /**
     * An implementation that rebuilds the chart data at each update.
     */
    public abstract class AbstractChartImpl implements IChartImpl
    {
        public void updateChartFromModel()
        {
            clearChart();
            createChart();
            setSeriesNames(modelAdapter, chart.getDataView(0));
            handleLegendLabels(filteredModel);
        }
    }

    /**
     * An implementation for a history kept up to date: the points of each refresh are appended
     * to the data model, which is only built again when it no longer fits the table.
     */
    public abstract class AbstractRealtimeChart extends AbstractChartImpl
    {
        private long lastAppend;

        protected AbstractRealtimeChart()
        {
        }

        public void updateChartFromModel()
        {
            ChartDataView cdv = chart.getDataView(0);
            if (modelAdapter instanceof JCIHistRealtimeChartMdl && !disconnectDataSourceIfNeeded(cdv, filteredModel))
            {
                long now = System.currentTimeMillis();
                if (now - lastAppend >= 1000L)
                {
                    ((JCIHistRealtimeChartMdl)modelAdapter).appendDataItems(filteredModel, unfilteredModel,
                        categoryUnfilteredIndex, categoryFilteredIndex, historyUnfilteredIndex, historyFilteredIndex,
                        now, cdv.getXAxis());
                    if (overlayAdapter instanceof JCIHistRealtimeChartMdl && overlayModel != null)
                        ((JCIHistRealtimeChartMdl)overlayAdapter).appendDataItems(overlayModel, unfilteredModel,
                            categoryUnfilteredIndex, overlayCategoryFilteredIdx, historyUnfilteredIndex,
                            overlayHistoryFilteredIdx, now, cdv.getXAxis());
                    lastAppend = now;
                }
            }
            else
            {
                super.updateChartFromModel();
                lastAppend = System.currentTimeMillis();
            }
        }

        /**
         * True when the data model shown no longer fits the table (no model, or other series),
         * so it has to be built again.
         */
        protected boolean disconnectDataSourceIfNeeded(ChartDataView cdv, PBasedTable modelTable)
        {
            ChartDataModel current = cdv.getDataSource();
            if (!(current instanceof JCIChartDataModel) || modelTable == null)
                return true;
            Vector<Attribute> shown = ((JCIChartDataModel)current).getAttributeList();
            int series = 0;
            for (int c = 0; c < modelTable.getColumnCount(); c++)
            {
                if (c == categoryFilteredIndex || c == historyFilteredIndex
                    || !JCLabelledChartModel.isSeries(modelTable.getColumn(c)))
                    continue;
                if (series >= shown.size() || shown.elementAt(series) != modelTable.getColumn(c))
                    return true;
                series++;
            }
            return series != shown.size();
        }
    }

    /**
     * A situation that monitors the data of a chart, offered to the situation actions of its popup.
     */
    public static class MonitoredBaseline implements Typed
    {
        private final String name;
        private final String displayName;
        private final String node;
        private final Container container;

        public MonitoredBaseline(String name, String displayName, String node, Container container)
        {
            this.name = name;
            this.displayName = displayName;
            this.node = node;
            this.container = container;
        }

        public String getName()
        {
            return name;
        }

        public String getDisplayName()
        {
            return displayName;
        }

        public String getNode()
        {
            return node;
        }

        public Container getContainer()
        {
            return container;
        }

        /** The object type whose actions act on a situation baseline. */
        public String getType()
        {
            return "MONITORED_BASELINE";
        }
    }

    /**
     * Adds to the popup, after the actions on the chart's data, the actions on each situation
     * that monitors that data (its formula names the attribute group of the chart), as a
     * baseline on the managed system of the chart's first row (its origin node, else its category).
     */
    protected void buildPopup(MenuDefinition menu, ActionDispatcher dispatcher, AdapterInputEvent event)
    {
        super.buildPopup(menu, dispatcher, event);
        PBasedTable data = filteredModel;
        if (data == null || data.getColumnCount() == 0 || data.getRowCount() == 0 || !(data.getColumn(0) instanceof PBased))
            return;
        PBased first = (PBased)data.getColumn(0);
        int origin = JCLabelledChartModel.findColumnIndex(unfilteredModel, ORIGINNODE);
        Object node = (origin >= 0 && unfilteredModel.getRowCount() > 0) ? unfilteredModel.getCell(0, origin)
            : data.getCell(0, Math.max(categoryFilteredIndex, 0));
        Container window = (Container)SwingUtilities.getRoot((Component)getComponent());
        Array situations = SituationHelper.GetSituationNames(first.getProperty("-16004"));
        for (int i = 0; situations != null && i < situations.size(); i++)
        {
            PBased sit = (PBased)situations.at(i);
            if (String.valueOf(sit.getProperty("-17007a")).indexOf(first.getProperty("-16002") + ".") >= 0)
                ObjectTypeMgr.addObjectActions(getActionContext(), menu, dispatcher, new MonitoredBaseline(
                    (String)sit.getProperty("-1020"), (String)sit.getProperty("-1022"), String.valueOf(node), window), true);
        }
    }

    /**
     * Follows the view's state: a change of the data settings builds the chart again, any
     * other change brings its style up to date.
     */
    public class ChartPropertyListener implements PBasedModel.Listener
    {
        public void propertyChanged(PBasedEvent event)
        {
            Object name = (event == null || event.getPropertyElement("-15030") == null) ? null
                : event.getPropertyElement("-15030").getValue();
            if ("-4050".equals(name) || "-4250A".equals(name) || "-4247".equals(name) || "-4683".equals(name))
                refreshFromModel();
            else
                updateStyle();
        }

        public void propertyAdded(PBasedEvent event)
        {
            propertyChanged(event);
        }

        public void propertyRemoved(PBasedEvent event)
        {
            propertyChanged(event);
        }
    }

    protected JCChartAdapter()
    {
        super();
        chart = new JCChart();
        chartDataViewTable.put(Integer.valueOf(0), chart.getDataView(0));
    }

    public Object initialize(MutablePBased newState) throws InvalidObjException
    {
        Function f = unit.entry(entryOf.Public, "initialize(MutablePBased)");
        if (newState != null)
            super.initialize(newState);
        basePane = new AdapterExtender(this);
        basePane.add(chart);
        setInfoFromState();
        setUp();
        return f.exitFunction(this);
    }

    public Object getComponent()
    {
        return chart;
    }

    public Object getLayoutComponent()
    {
        return (basePane != null) ? basePane : chart;
    }

    public JCChart getChart()
    {
        return chart;
    }

    public void setWorkspace(Workspace workspace)
    {
        super.setWorkspace(workspace);
        this.workspace = workspace;
    }

    public boolean hasOverlay()
    {
        return hasOverlay;
    }

    public PBasedTable getOverlayModel()
    {
        return overlayModel;
    }

    /** Whether the view can keep a history up to date; views that can override. */
    public boolean isHistoricalAndRealtimeSupported()
    {
        return false;
    }

    public String getCSSHeaderSelector()
    {
        return "chart.header";
    }

    public String getCSSFooterSelector()
    {
        return "chart.footer";
    }

    public String getCSSLegendSelector()
    {
        return "chart.legend";
    }

    /*====================================================================
     * chart type and style
     *==================================================================*/

    /**
     * The type of data view drawn for a chart type code: 1 stacked bars, 3 a pie, 4 lines,
     * 5 an area, 15 stacked areas, else (bar, delta bar) bars.
     */
    protected int viewType(int type)
    {
        switch (type)
        {
            case 1: return JCChart.STACKING_BAR;
            case 3: return JCChart.PIE;
            case 4: return JCChart.PLOT;
            case 5: return JCChart.AREA;
            case 15: return JCChart.STACKING_AREA;
            default: return JCChart.BAR;
        }
    }

    /**
     * Shows the chart as a type: the data view of the type (made on first use, kept by code in
     * chartDataViewTable) takes the data of the view shown before.
     */
    public void setChartType(int type)
    {
        Function f = unit.entry(entryOf.Public, "setChartType(int)");
        ChartDataView old = chart.getDataView(0);
        ChartDataView view = chartDataViewTable.get(Integer.valueOf(type));
        if (view == null)
        {
            view = (chartDataViewTable.size() == 1 && chartType == type) ? old : new ChartDataView();
            chartDataViewTable.put(Integer.valueOf(type), view);
        }
        view.setChartType(viewType(type));
        if (view != old)
        {
            ChartDataModel data = old.getDataSource();
            old.setDataSource(null);
            chart.setDataView(0, view);
            view.setDataSource(data);
        }
        chartType = type;
        f.exit();
    }

    /** Sets the chart type kept in the state ("-4201"). */
    public void setChartTypeFromState()
    {
        MutablePBased state = getState();
        Object type = (state == null) ? null : state.getProperty("-4201");
        int t = (type instanceof Number) ? ((Number)type).intValue() : chartType;
        if (t != chartType || chart.getDataView(0).getChartType() != viewType(t))
        {
            setChartType(t);
            setUp();
            refreshFromModel();
        }
    }

    /** Turns the 3D look on or off, with its depth, elevation and rotation. */
    public void set3D(boolean on, int depth, int elevation, int rotation)
    {
        threeD = on;
        effect3D = new int[] {depth, elevation, rotation};
        chart.repaint();
    }

    /** Whether the chart is drawn with a 3D look. */
    public boolean is3D()
    {
        return threeD;
    }

    /** Sets the 3D look kept in the state ("-4202") with the values given. */
    public void set3DEffectFromState(int depth, int elevation, int rotation)
    {
        MutablePBased state = getState();
        set3D(state != null && Boolean.TRUE.equals(state.getProperty("-4202")), depth, elevation, rotation);
    }

    /** Applies the state to the chart: its type and look. */
    public void setInfoFromState()
    {
        setChartTypeFromState();
        set3DEffectFromState(effect3D[0], effect3D[1], effect3D[2]);
        setLegendAndAxesFromState();
    }

    /**
     * Shows the legend ("-4214" shown, "-4215" border, "-4216" position, "-4217".."-4219" font)
     * and the axes (shown, title shown, title font and orientation, tick label font, "-4243"
     * grid lines) as the state keeps them; a setting the state lacks leaves the chart's own.
     */
    public void setLegendAndAxesFromState()
    {
        MutablePBased s = getState();
        if (s == null)
            return;
        JCLegend legend = chart.getLegend();
        legend.setVisible(!Boolean.FALSE.equals(s.getProperty("-4214")));
        legend.setBorderVisible(Boolean.TRUE.equals(s.getProperty("-4215")));
        Object at = s.getProperty("-4216");
        legend.setAnchor((at instanceof Number) ? ((Number)at).intValue() : JCLegend.EAST);
        legend.setFont(font(s, "-4217", "-4218", "-4219"));
        String[][] keys = {{"-4221", "-4223", "-4225", "-4226", "-4227", "-4228", "-4229", "-4230", "-4231"},
                           {"-4222", "-4233", "-4235", "-4236", "-4237", "-4238", "-4239", "-4240", "-4241"}};
        JCAxis[] axes = {chart.getDataView(0).getXAxis(), chart.getDataView(0).getYAxis()};
        for (int i = 0; i < axes.length; i++)
        {
            if (axes[i] == null)
                continue;
            String title = (i == 0) ? NamedAttributeHelper.getXAXIS_TITLE_TEXTorOverride(s)
                : NamedAttributeHelper.getYAXIS_TITLE_TEXTorOverride(s);
            Font titleFont = font(s, keys[i][2], keys[i][3], keys[i][4]);
            axes[i].setVisible(!Boolean.FALSE.equals(s.getProperty(keys[i][0])));
            axes[i].setTitle(Boolean.TRUE.equals(s.getProperty(keys[i][1])) ? title : null,
                (titleFont == null) ? new Font("Dialog", Font.PLAIN, 10) : titleFont, Integer.valueOf(2).equals(s.getProperty(keys[i][5])));
            axes[i].setFont(font(s, keys[i][6], keys[i][7], keys[i][8]));
            axes[i].setGridVisible(!Boolean.FALSE.equals(s.getProperty("-4243")));
        }
    }

    /** The font kept under a name, a size and a style key; null when the state keeps no name. */
    private static Font font(MutablePBased s, String name, String size, String style)
    {
        Object n = s.getProperty(name), z = s.getProperty(size), y = s.getProperty(style);
        return (n instanceof String) ? new Font((String)n, (y instanceof Number) ? ((Number)y).intValue() : Font.PLAIN,
            (z instanceof Number) ? ((Number)z).intValue() : 10) : null;
    }

    /** Sets up the chart's axes for its data. */
    public void setUp()
    {
        ChartDataView cdv = chart.getDataView(0);
        JCAxis x = cdv.getXAxis();
        if (x != null)
        {
            x.setMinIsDefault(true);
            x.setMaxIsDefault(true);
        }
        JCAxis y = cdv.getYAxis();
        if (y != null)
        {
            y.setMinIsDefault(true);
            y.setMaxIsDefault(true);
        }
    }

    /** Brings the look of the chart up to date with the state. */
    public void updateStyle()
    {
        Function f = unit.entry(entryOf.Public, "updateStyle()");
        if (basePane != null)
            basePane.updateComponentFromState();
        setUp();
        setLegendAndAxesFromState();
        if (modelAdapter != null)
            setSeriesNames(modelAdapter, chart.getDataView(0));
        chart.repaint();
        f.exit();
    }

    public void setAxisAnnotationMethod(JCAxis axis, int method)
    {
        if (axis != null)
            axis.setAnnotationMethod(method);
    }

    /*====================================================================
     * data
     *==================================================================*/

    public void updateComponentFromState()
    {
        super.updateComponentFromState();
        // The header text is the view's name ("-1022"), which the header page shows.
        String header = NamedAttributeHelper.getHEADER_TEXT(getState());
        if (header != null && header.length() > 0 && !header.equals(getProperty("-1022")))
            putProperty("-1022", header);
        if (basePane != null)
            basePane.updateComponentFromState();
        setInfoFromState();
    }

    /**
     * Shows a result table: filters it, finds its category, time and overlay columns, and has
     * the chart implementation of the data build the chart.
     */
    public void updateComponentFromModel(PBasedModel model)
    {
        Function f = unit.entry(entryOf.Public, "updateComponentFromModel(PBasedModel)");
        if (!(model instanceof PBasedTable))
        {
            clearChart();
            unfilteredModel = null;
            filteredModel = null;
            f.exit();
            return;
        }
        unfilteredModel = (PBasedTable)model;
        PBasedModel filtered = TableAdapter.filter(model, getState());
        filteredModel = (filtered instanceof PBasedTable) ? (PBasedTable)filtered : unfilteredModel;
        findColumns();
        splitOverlay();
        isHistorical = historyUnfilteredIndex >= 0 && (hasTimeSpan() || distinctTimes() > 1);
        if (setTimeSpanFromModel())
            clearChart();
        IChartImpl impl = chartImplList[implementationIndex()];
        if (impl != null)
            impl.updateChartFromModel();
        updateStyle();
        f.exit();
    }

    /** The chart implementation for the data: current, history, or history kept up to date. */
    protected int implementationIndex()
    {
        if (!isHistorical)
            return IMPL_REALTIME;
        MutablePBased state = getState();
        boolean live = state != null && Boolean.TRUE.equals(state.getProperty("-4683"));
        return (live && isHistoricalAndRealtimeSupported() && chartImplList[IMPL_HISTORICAL_REALTIME] != null)
            ? IMPL_HISTORICAL_REALTIME : IMPL_HISTORICAL;
    }

    /** Finds the category ("-4052") and history columns in the tables. */
    private void findColumns()
    {
        MutablePBased state = getState();
        PBased defs = (state == null) ? null : (PBased)state.getProperty("-4050");
        Object cat = (defs == null) ? null : defs.getProperty("-4052");
        categoryColumnId = (cat instanceof String && !DEFAULT_CATEGORY_LABEL.equals(cat)) ? (String)cat : null;
        categoryUnfilteredIndex = JCLabelledChartModel.findColumnIndex(unfilteredModel, categoryColumnId);
        categoryFilteredIndex = JCLabelledChartModel.findColumnIndex(filteredModel, categoryColumnId);
        historyColumnId = "";
        historyUnfilteredIndex = -1;
        for (int c = 0; c < unfilteredModel.getColumnCount(); c++)
        {
            Object col = unfilteredModel.getColumn(c);
            if (col instanceof Attribute && ((Attribute)col).isHistoricalTimestamp())
            {
                historyColumnId = String.valueOf(((Attribute)col).getProperty("-1020"));
                historyUnfilteredIndex = c;
                break;
            }
        }
        historyFilteredIndex = JCLabelledChartModel.findColumnIndex(filteredModel, historyColumnId);
    }

    /**
     * Moves the overlay columns ("-4053", attribute ids) out of the filtered table into the
     * overlay table, which keeps the category and history columns too.
     */
    private void splitOverlay()
    {
        MutablePBased state = getState();
        PBased defs = (state == null) ? null : (PBased)state.getProperty("-4050");
        Object o = (defs == null) ? null : defs.getProperty("-4053");
        Vector<Object> ids = new Vector<Object>();
        if (o instanceof Sequence)
            for (int i = 0; i < ((Sequence)o).size(); i++)
                ids.add(((Sequence)o).at(i));
        else if (o instanceof String[])
            for (String s : (String[])o)
                ids.add(s);
        overlayModel = null;
        hasOverlay = false;
        overlayCategoryFilteredIdx = -1;
        overlayHistoryFilteredIdx = -1;
        if (ids.isEmpty() || filteredModel == null)
            return;
        Array mainCols = new Array();
        Array overCols = new Array();
        int overlayData = 0;
        for (int c = 0; c < filteredModel.getColumnCount(); c++)
        {
            Object col = filteredModel.getColumn(c);
            Object id = (col instanceof PBased) ? ((PBased)col).getProperty("-1020") : null;
            boolean keep = (c == categoryFilteredIndex || c == historyFilteredIndex);
            if (keep || !ids.contains(id))
                mainCols.add(Integer.valueOf(c));
            if (keep || ids.contains(id))
                overCols.add(Integer.valueOf(c));
            if (!keep && ids.contains(id))
                overlayData++;
        }
        if (overlayData == 0)
            return;
        PBasedTable[] parts = {project(filteredModel, mainCols), project(filteredModel, overCols)};
        filteredModel = parts[0];
        overlayModel = parts[1];
        hasOverlay = true;
        categoryFilteredIndex = JCLabelledChartModel.findColumnIndex(filteredModel, categoryColumnId);
        historyFilteredIndex = JCLabelledChartModel.findColumnIndex(filteredModel, historyColumnId);
        overlayCategoryFilteredIdx = JCLabelledChartModel.findColumnIndex(overlayModel, categoryColumnId);
        overlayHistoryFilteredIdx = JCLabelledChartModel.findColumnIndex(overlayModel, historyColumnId);
    }

    /** A table of some columns of another, its rows keeping their properties. */
    private static PBasedTable project(PBasedTable t, Array columns)
    {
        PBasedTable p = TableAdapter.emptyCopy(t);
        Array cols = new Array();
        for (int i = 0; i < columns.size(); i++)
            cols.add(t.getColumn(((Integer)columns.at(i)).intValue()));
        p.setColumns(cols);
        for (int r = 0; r < t.getRowCount(); r++)
        {
            Sequence row = t.getRow(r);
            candle.fw.model.PBasedArray a = new candle.fw.model.PBasedArray();
            if (row instanceof PBased)
                a.setProperties(((PBased)row).getProperties());
            for (int i = 0; i < columns.size(); i++)
                a.add(row.at(((Integer)columns.at(i)).intValue()));
            p.addRow(a);
        }
        return p;
    }

    /** True when the view's request asks for a time span. */
    private boolean hasTimeSpan()
    {
        Context context = getContext();
        PBasedRequest request = (context == null) ? null : context.getModelRequest();
        Object constraint = (request == null) ? null : request.getConstraint("-17007");
        return RequestHelper.findTimeSpanValue(constraint) != null;
    }

    /** The number of distinct times of the history column. */
    private int distinctTimes()
    {
        java.util.HashSet<Object> times = new java.util.HashSet<Object>();
        for (int r = 0; r < unfilteredModel.getRowCount() && times.size() < 2; r++)
            times.add(unfilteredModel.getCell(r, historyUnfilteredIndex));
        return times.size();
    }

    /**
     * Takes the time span of a history kept up to date from the state's duration ("-4247",
     * seconds). True when it changed, so the data has to be built again.
     */
    protected boolean setTimeSpanFromModel()
    {
        MutablePBased state = getState();
        Object d = (state == null) ? null : state.getProperty("-4247");
        int span = (d instanceof Number) ? ((Number)d).intValue() : timespan;
        boolean changed = span != timespan;
        timespan = span;
        return changed;
    }

    /** Takes the data off the chart and releases the data models. */
    public void clearChart()
    {
        for (int i = 0; i < chart.getNumData(); i++)
            chart.getDataView(i).setDataSource(null);
        if (modelAdapter != null)
            modelAdapter.cleanup();
        if (overlayAdapter != null)
            overlayAdapter.cleanup();
        modelAdapter = null;
        overlayAdapter = null;
        chart.repaint();
    }

    /** Shows the overlay data against the second value axis, drawn as lines. */
    public void updateOverlay()
    {
        if (overlayAdapter == null)
            return;
        if (chart.getNumData() < 2)
            chart.setDataView(1, new ChartDataView());
        ChartDataView view = chart.getDataView(1);
        view.setChartType(JCChart.PLOT);
        view.setDataSource(overlayAdapter);
        setSeriesNames(overlayAdapter, view);
    }

    /**
     * Labels the series of a data view with the labels of its data model; for a pie chart the
     * series are also kept in the state ("-4220") for its style page.
     */
    public void setSeriesNames(JCIChartDataModel model, ChartDataView view)
    {
        if (model == null || view == null)
            return;
        String[] labels = model.getSeriesLabels();
        Vector<ChartSeries> series = new Vector<ChartSeries>();
        for (int i = 0; labels != null && i < labels.length; i++)
        {
            view.getSeries(i).setLabel(labels[i]);
            series.add(new ChartSeries(model.getSeriesName(i), labels[i]));
        }
        MutablePBased state = getState();
        if (chartType == 3 && state != null && !series.equals(state.getProperty("-4220")))
            state.putProperty("-4220", series);
    }

    /**
     * Gives every series of the main data view a legend label: its model's label, else the
     * name of its column in the table shown.
     */
    public void handleLegendLabels(PBasedTable table)
    {
        ChartDataView view = chart.getDataView(0);
        ChartDataModel data = view.getDataSource();
        int n = (data == null) ? 0 : data.getNumSeries();
        int col = 0;
        for (int s = 0; s < n; s++)
        {
            String label = view.getSeries(s).getLabel();
            while (table != null && col < table.getColumnCount() && (col == categoryFilteredIndex
                || col == historyFilteredIndex || !JCLabelledChartModel.isSeries(table.getColumn(col))))
                col++;
            if ((label == null || label.length() == 0) && table != null && col < table.getColumnCount()
                && table.getColumn(col) instanceof Attribute)
                view.getSeries(s).setLabel(JCLabelledChartModel.attributeLabel((Attribute)table.getColumn(col)));
            col++;
        }
    }

    /*====================================================================
     * listeners and clean up
     *==================================================================*/

    public void registerComponentListeners()
    {
        super.registerComponentListeners();
        if (basePane != null)
            basePane.registerComponentListeners();
    }

    public void deregisterComponentListeners()
    {
        if (basePane != null)
            basePane.deregisterComponentListeners();
        super.deregisterComponentListeners();
    }

    public void cleanup()
    {
        Function f = unit.entry(entryOf.Public, "cleanup()");
        clearChart();
        super.cleanup();
        if (basePane != null)
        {
            basePane.cleanup();
            basePane = null;
        }
        filteredModel = null;
        unfilteredModel = null;
        overlayModel = null;
        workspace = null;
        if (f.isTracing(classOf.Detail))
            f.print("chart view " + adapterID + " released");
        f.exit();
    }
}
