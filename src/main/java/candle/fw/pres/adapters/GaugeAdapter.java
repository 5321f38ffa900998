/*
 * Builds one gauge per row of a filtered result table and lays them out in a three-column grid,
 * wrapped by an AdapterExtender once initialize has run. A refresh goes from
 * updateComponentFromState to updateComponentFromModel, which throws away the old gauges, filters
 * the table, picks the value and category columns, and works out one range for all rows. makeGauge
 * then sets up each gauge from its row, and styleGauge applies the style settings of the state.
 * The shown vector and the filtered table line up by index, and getObjectUnderMouse relies on that
 * to map a gauge back to its row. registerAdapterType describes the circular and linear view
 * types, with their dialogs, style pages and default state, and adds them to AdapterTypeTable.
 */
package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.dialogs.GaugeNeedlePanelHandler;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;
import candle.kjr.util.Threshold;

import com.klg.jclass.gauge.JCCircularGauge;
import com.klg.jclass.gauge.JCGauge;
import com.klg.jclass.gauge.JCLinearGauge;
import com.klg.jclass.gauge.JCNeedle;
import com.klg.jclass.gauge.JCTick;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The gauge view: a gauge for each row of the filtered result (up to MAX_GAUGES), its needle
 * at the row's value of the attribute shown ("-4413", else the first number column), titled
 * by the row's category value ("-4050" / "-4052"). Circular gauges have chart type 6, linear
 * gauges 8 ("-4201"). The range is the state's ("-4412") or one fitting the values; the tick
 * marks, needle, colours and scale kind are those of the gauge style pages.
 */
public class GaugeAdapter extends PresentationAdapter implements ChartConstants
{
    static Unit unit;
    static
    {
        unit = new Unit("GaugeAdapter", "candle.fw.pres.adapters", "1.0");
    }

    /** The linear gauge view: a class of its own, as each view type has ("-4000"). */
    public static class Linear extends GaugeAdapter
    {
    }

    /** Most gauges shown. */
    static final int MAX_GAUGES = 12;

    /** Circular and linear gauge types ("-4201"). */
    public static final int CIRCULAR = 6;
    public static final int LINEAR = 8;

    /** A circular gauge; the scale kind ("-4400") picks a full or a half circle. */
    static class CircularGauge extends JCGaugeComponent
    {
        CircularGauge(String scaleKind)
        {
            JCCircularGauge g = new JCCircularGauge();
            // The gauge is a full circle when the scale kind is missing or is one of the two codes
            // tested here. Any other kind gives the top half circle.
            g.setGaugeType("KFWz001300".equals(scaleKind) || scaleKind == null || "KFWz001301".equals(scaleKind)
                ? JCCircularGauge.GaugeType.FULL_CIRCLE : JCCircularGauge.GaugeType.TOP_HALF_CIRCLE);
            baseGauge = g;
        }

        public void setInvalidGaugeBackground(boolean bad)
        {
            // Light gray marks a gauge whose cell gave no number. Null puts the inherited
            // background back.
            baseGauge.setBackground(bad ? Color.lightGray : null);
        }
    }

    /** A linear gauge. */
    static class LinearGauge extends JCGaugeComponent
    {
        LinearGauge()
        {
            baseGauge = new JCLinearGauge();
        }

        public void setInvalidGaugeBackground(boolean bad)
        {
            baseGauge.setBackground(bad ? Color.lightGray : null);
        }
    }

    /**
     * Three columns and as many rows as needed, so the most gauges allowed (12) fill four rows.
     */
    private final JPanel gauges = new JPanel(new GridLayout(0, 3, 6, 6));
    /**
     * Index k holds the gauge of row k of filtered, and getObjectUnderMouse depends on that order.
     */
    private final Vector<GaugeComponent> shown = new Vector<GaugeComponent>();
    private PBasedTable filtered;
    private AdapterExtender basePane;

    public GaugeAdapter()
    {
        super();
        gauges.setOpaque(false);
    }

    public Object initialize(MutablePBased newState) throws InvalidObjException
    {
        Function f = unit.entry(entryOf.Public, "initialize(MutablePBased)");
        // A null state leaves the state that is already set.
        if (newState != null)
            super.initialize(newState);
        // From here on getLayoutComponent returns this extender instead of the bare grid.
        basePane = new AdapterExtender(this);
        basePane.add(gauges);
        return f.exitFunction(this);
    }

    public Object getComponent()
    {
        return gauges;
    }

    public Object getLayoutComponent()
    {
        return (basePane != null) ? basePane : gauges;
    }

    /** The gauges shown, one a row. */
    public Vector<GaugeComponent> getGauges()
    {
        return shown;
    }

    public void updateComponentFromState()
    {
        super.updateComponentFromState();
        // The state is applied before the model is redrawn, because the gauge type, range and
        // styles are read from the state while the gauges are being built.
        if (basePane != null)
            basePane.updateComponentFromState();
        if (getModel() != null)
            updateComponentFromModel(getModel());
    }

    /**
     * Shows a result table: a gauge for each of its filtered rows.
     */
    public void updateComponentFromModel(PBasedModel model)
    {
        Function f = unit.entry(entryOf.Public, "updateComponentFromModel(PBasedModel)");
        // The old gauges are disposed and removed first, so the panel never shows gauges from two
        // refreshes at once.
        for (GaugeComponent g : shown)
            g.dispose();
        shown.clear();
        gauges.removeAll();
        filtered = null;
        if (model instanceof PBasedTable)
        {
            PBasedModel m = TableAdapter.filter(model, getState());
            // When filtering gives back something other than a table, the unfiltered table is
            // shown.
            filtered = (m instanceof PBasedTable) ? (PBasedTable)m : (PBasedTable)model;
            int valueCol = valueColumn(filtered);
            int categoryCol = categoryColumn(filtered);
            // The range comes from every filtered row, not only the first MAX_GAUGES, so all the
            // gauges share one scale.
            double[] range = range(filtered, valueCol);
            // For example, a table of 20 rows gets 12 gauges.
            int rows = Math.min(MAX_GAUGES, filtered.getRowCount());
            TableModelAdapter results = new TableModelAdapter(filtered);
            // When no value column is found, the loop makes no gauges and the panel stays empty.
            for (int r = 0; r < rows && valueCol >= 0; r++)
            {
                GaugeComponent g = makeGauge(filtered, results, r, valueCol, categoryCol, range);
                shown.add(g);
                gauges.add(g.getComponent());
            }
            // The adapter is needed only for the threshold lookups in makeGauge.
            results.cleanup();
            if (f.isTracing(classOf.Detail))
                f.print(shown.size() + " gauges of column " + valueCol);
        }
        gauges.revalidate();
        gauges.repaint();
        f.exit();
    }

    private String stateText(String key)
    {
        MutablePBased state = getState();
        Object v = (state == null) ? null : state.getProperty(key);
        return (v instanceof String) ? (String)v : null;
    }

    /** The column shown: the state's attribute ("-4413"), else the first number column. */
    int valueColumn(PBasedTable t)
    {
        int c = JCLabelledChartModel.findColumnIndex(t, stateText("-4413"));
        if (c >= 0)
            return c;
        for (int i = 0; i < t.getColumnCount(); i++)
        {
            // Only row 0 is checked, so a column whose first cell is not a Number is passed over.
            // An empty table gives -1. The category column is never chosen.
            if (t.getRowCount() > 0 && t.getCell(0, i) instanceof Number && i != categoryColumn(t))
                return i;
        }
        return -1;
    }

    /** The category column ("-4050" / "-4052"), or -1. */
    int categoryColumn(PBasedTable t)
    {
        MutablePBased state = getState();
        PBased defs = (state == null) ? null : (PBased)state.getProperty("-4050");
        Object id = (defs == null) ? null : defs.getProperty("-4052");
        // The category id is read from the property set stored under "-4050", not from the state
        // itself.
        return (id instanceof String) ? JCLabelledChartModel.findColumnIndex(t, (String)id) : -1;
    }

    /**
     * The range of the gauges: the state's ("-4412") unless it is the default, else from 0 (or
     * the lowest value when below 0) to a round number above the highest value; 0..100 for
     * percentages.
     */
    double[] range(PBasedTable t, int col)
    {
        MutablePBased state = getState();
        Object r = (state == null) ? null : state.getProperty("-4412");
        // The state's range is used only when it is not the default and stop is above start. Start
        // 10 and stop 10, for example, fall through to the computed range.
        if (r instanceof GaugeTickMarkValues && !((GaugeTickMarkValues)r).getUseDefault()
            && ((GaugeTickMarkValues)r).getStopValue() > ((GaugeTickMarkValues)r).getStartValue())
            return new double[] {((GaugeTickMarkValues)r).getStartValue(), ((GaugeTickMarkValues)r).getStopValue()};
        // min and max start at 0, so the range always includes 0. Values 30 to 70 give 0..100, and
        // values -20 to 45 give -20..50.
        double min = 0;
        double max = 0;
        for (int i = 0; col >= 0 && i < t.getRowCount(); i++)
        {
            Number n = JCLabelledChartModel.toNumber(t.getCell(i, col), (Attribute)t.getColumn(col));
            if (n != null)
            {
                min = Math.min(min, n.doubleValue());
                max = Math.max(max, n.doubleValue());
            }
        }
        Object type = (col >= 0 && t.getColumn(col) instanceof Attribute) ? ((Attribute)t.getColumn(col)).getProperty("-16028") : null;
        // String.valueOf turns a missing type into "null", so such a column is never treated as a
        // percentage. A percentage column whose highest value is 130 gets 0..200 instead of
        // 0..100.
        if ("PERCENT".equalsIgnoreCase(String.valueOf(type)) && max <= 100)
            return new double[] {0, 100};
        return new double[] {min, niceCeiling(max)};
    }

    /** A round number at or above a value: 1, 2 or 5 times a power of ten. */
    static double niceCeiling(double v)
    {
        // When no value is above 0, the top is 100, for example -40..100.
        if (v <= 0)
            return 100;
        // p is the power of ten at or below v. For 0.37, p is 0.1 and the multipliers 1, 2 and 5
        // give 0.1, 0.2 and 0.5, so the result is 0.5. For 130, p is 100 and the result is 200.
        double p = Math.pow(10, Math.floor(Math.log10(v)));
        for (double m : new double[] {1, 2, 5, 10})
            if (m * p >= v)
                return m * p;
        return 10 * p;
    }

    /** Makes the gauge of a row. */
    private GaugeComponent makeGauge(PBasedTable t, TableModelAdapter results, int row, int valueCol, int categoryCol, double[] range)
    {
        MutablePBased state = getState();
        // Any type other than LINEAR, including a missing one, builds a circular gauge.
        int type = (state != null && state.getProperty("-4201") instanceof Number)
            ? ((Number)state.getProperty("-4201")).intValue() : CIRCULAR;
        GaugeComponent g = (type == LINEAR) ? new LinearGauge() : new CircularGauge(stateText("-4400"));
        g.setMinimum(range[0]);
        g.setMaximum(range[1]);
        Attribute attr = (Attribute)t.getColumn(valueCol);
        Object cell = t.getCell(row, valueCol);
        Number value = JCLabelledChartModel.toNumber(cell, attr);
        g.setInvalidGaugeBackground(value == null);
        if (value != null)
            g.setValue(Math.max(range[0], Math.min(range[1], value.doubleValue())));
        // The text is formatted by the attribute and is empty for a null cell. The footer and the
        // tooltip both show it.
        String shownValue = (cell == null) ? "" : attr.format(cell, false);
        // The row's threshold adds its name to the tooltip and colours the title.
        Threshold th = TableAdapter.thresholdOf(results, row, attr);
        g.setNeedleToolTip(JCLabelledChartModel.attributeLabel(attr) + ": " + shownValue
            + (th != null ? " (" + th.name() + ")" : ""));
        JLabel title = new JLabel(categoryCol >= 0 ? String.valueOf(t.getCell(row, categoryCol))
            : JCLabelledChartModel.attributeLabel(attr), SwingConstants.CENTER);
        if (th != null)
        {
            title.setOpaque(true);
            title.setBackground(th.backgroundColor());
            title.setForeground(th.foregroundColor());
        }
        g.setHeader(title);
        g.setFooter(new JLabel(shownValue, SwingConstants.CENTER));
        // Both gauge classes extend JCGaugeComponent, so this cast holds for any gauge built
        // above.
        styleGauge((JCGaugeComponent)g, type, range);
        return g;
    }

    /** Applies the colours, tick marks, label and needle settings of the state. */
    private void styleGauge(JCGaugeComponent g, int type, double[] range)
    {
        MutablePBased state = getState();
        // If "-4459" is present with any value, the DEF_GAUGE_* defaults apply, otherwise the
        // DEF_621_* ones. register puts it into the default state of new views.
        boolean current = state != null && state.getProperty("-4459") != null;
        Color scale = Colors.parseColor(stateText("-4401") != null ? stateText("-4401")
            : (current ? DEF_GAUGE_SCALE_COLOR_STR : DEF_621_GAUGE_SCALE_COLOR_STR));
        Component c = g.getComponent();
        if (scale != null && c != null)
            c.setForeground(scale);
        // The centre colour applies only to circular gauges. It is skipped only when "-4403" is
        // Boolean.FALSE, and applied when the value is absent or anything else.
        if (type == CIRCULAR && c != null)
        {
            Color center = Colors.parseColor(stateText("-4405") != null ? stateText("-4405")
                : (current ? DEF_GAUGE_CENTER_COLOR_STR : DEF_621_GAUGE_CENTER_COLOR_STR));
            if (center != null && !Boolean.FALSE.equals(state == null ? null : state.getProperty("-4403")))
                ((JComponent)c).setBackground(center);
        }
        Object major = (state == null) ? null : state.getProperty("-4410");
        // With no increment set, the range is split into five steps, so 0..100 gets ticks every
        // 20.
        double step = (range[1] - range[0]) / 5;
        int digits = 0;
        if (major instanceof GaugeTickMarkValues)
        {
            GaugeTickMarkValues m = (GaugeTickMarkValues)major;
            if (!m.getUseDefault() && m.getIncrementValue() > 0)
                step = m.getIncrementValue();
            // The precision is used even when the increment keeps its default.
            digits = m.getPrecisionValue();
        }
        g.setIncrement(step);
        // One label generator is shared by every tick set the gauge already has.
        JCGaugeLabelGenerator labels = new JCGaugeLabelGenerator();
        labels.setPrecision(digits);
        labels.setLabelColor(scale);
        String orientation = stateText("-4417");
        if (orientation != null && type == LINEAR)
            labels.setLabelOrientation(orientation);
        // This relies on the component of a JCGaugeComponent being the JClass gauge itself.
        JCGauge gauge = (JCGauge)c;
        Enumeration e = gauge.getScale().getTicks().elements();
        while (e.hasMoreElements())
            ((JCTick)e.nextElement()).setLabelGenerator(labels);
        Object minor = (state == null) ? null : state.getProperty("-4411");
        // Minor ticks are an extra tick set without labels, added only when set and with an
        // increment above 0.
        if (minor instanceof GaugeTickMarkValues && !((GaugeTickMarkValues)minor).getUseDefault()
            && ((GaugeTickMarkValues)minor).getIncrementValue() > 0)
        {
            JCTick ticks = new JCTick(((GaugeTickMarkValues)minor).getIncrementValue());
            ticks.setDrawLabels(false);
            gauge.getScale().getTicks().add(ticks);
        }
        // The needle page's style ("-4406"), length ("-4407", a part of the radius), width
        // ("-4408") and colour ("-4409"); one the page has not set is the page's default.
        JCNeedle needle = (JCNeedle)gauge.getNeedles().elementAt(0);
        // An unknown or missing style name gives -1 here, which the next line turns into the first
        // style.
        int style = Arrays.asList(GaugeNeedlePanelHandler.needleStyles).indexOf(stateText("-4406"));
        needle.setStyle(Math.max(style, 0));
        needle.setLength((state != null && state.getProperty("-4407") instanceof Number)
            ? ((Number)state.getProperty("-4407")).doubleValue() : DEF_GAUGE_NEEDLE_LENGTH);
        needle.setWidth((state != null && state.getProperty("-4408") instanceof Number)
            ? ((Number)state.getProperty("-4408")).intValue() : DEF_GAUGE_NEEDLE_WIDTH);
        Color color = Colors.parseColor(stateText("-4409") != null ? stateText("-4409")
            : (current ? DEF_GAUGE_NEEDLE_COLOR_STR : DEF_621_GAUGE_NEEDLE_COLOR_STR));
        if (color != null)
            needle.setFillColor(color);
    }

    /** The row of the gauge under the mouse, or the model. */
    public Object getObjectUnderMouse(int x, int y)
    {
        // Between gauges this finds the grid panel itself, which matches no gauge and leaves i at
        // -1.
        Component c = gauges.getComponentAt(new Point(x, y));
        int i = -1;
        for (int k = 0; k < shown.size(); k++)
            if (shown.elementAt(k).getComponent() == c)
                i = k;
        // The row comes from the filtered table, which is the table the gauges were built from.
        if (i >= 0 && filtered != null && i < filtered.getRowCount())
            return new PBasedTable.Row(filtered, filtered.getRow(i));
        // A point outside every gauge gives the whole result model.
        return getModel();
    }

    public void registerComponentListeners()
    {
        super.registerComponentListeners();
        // The extender's listeners are added after the base ones and removed before them, in
        // reverse order.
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
        // Like a refresh, this disposes the gauges. It also drops the extender, so initialize has
        // to run again before the adapter is reused.
        for (GaugeComponent g : shown)
            g.dispose();
        shown.clear();
        gauges.removeAll();
        if (basePane != null)
        {
            basePane.cleanup();
            basePane = null;
        }
        filtered = null;
        super.cleanup();
    }

    /**
     * Registers the circular (GAUGE) and linear (LINEAR_GAUGE) gauge view types.
     */
    public static void registerAdapterType()
    {
        // Each type is registered on its own, so a failure with one does not stop the other.
        register("GAUGE", CIRCULAR, "kfw:GAUGE_TEXT");
        register("LINEAR_GAUGE", LINEAR, "kfw:LINEAR_GAUGE_TEXT");
    }

    private static void register(String id, int type, String text)
    {
        Function f = unit.entry(entryOf.Public, "register(String,int,String)");
        // The linear type names the nested Linear class, so each type has a class of its own.
        String view = (type == LINEAR) ? Linear.class.getName() : GaugeAdapter.class.getName();
        PBasedModel adapterType = new PBasedModel(id, "candle.fw.pres.AdapterType", id);
        adapterType.putProperty("-4000", view);
        adapterType.putProperty("-1021A", "kfw.GaugeAdapter");
        adapterType.putProperty("-1010", "PBasedTable");
        adapterType.putProperty("-4011", Boolean.TRUE);
        PropertySet labels = new PropertySet();
        labels.putProperty("-1020", id);
        labels.putProperty("-1028", "FW");
        adapterType.putProperty("-1031", labels);
        adapterType.putProperty("-4010", new String[] {"candle.fw.pres.dialogs.QueryPanel",
            "candle.fw.pres.dialogs.FilterPanel", "candle.fw.pres.dialogs.StylePanel"});
        PropertySet panels = new PropertySet();
        // The style pages are keyed by tab name. Only circular gauges get the Center page, and the
        // tick page differs by type.
        panels.putProperty("Scale", type == LINEAR ? "LinearGaugeScalePanel" : "CircularGaugeScalePanel");
        if (type == CIRCULAR)
            panels.putProperty("Center", "CircularGaugeCenterPanel");
        panels.putProperty("Ticks", type == LINEAR ? "LinearGaugeTickPanel" : "GaugeTickPanel");
        panels.putProperty("Needle", "GaugeNeedlePanel");
        panels.putProperty("Ranges", "RangePanel");
        adapterType.putProperty("-4245", panels);
        adapterType.putProperty("-4246", "Scale");
        PBasedModel def = new PBasedModel(view);
        def.putProperty("-1022", NamedAttributeHelper.resolveText(text));
        def.putProperty("-1021A", "kfw.GaugeAdapter");
        // A new view's default state: its gauge type, "-4459" so that styleGauge uses the current
        // default colours, and an empty "-4050" set, so categoryColumn finds no category.
        PBasedModel state = new PBasedModel();
        state.putProperty("-4201", Integer.valueOf(type));
        state.putProperty("-4459", Boolean.TRUE);
        state.putProperty("-4050", new PropertySet());
        def.putProperty("-1029", state);
        adapterType.putProperty("-4060", def);
        try
        {
            // If ObjectFactory or AdapterTypeTable throws, the error is traced and this type is
            // not registered.
            AdapterTypeTable.addAdapterType((AdapterType)ObjectFactory.make(adapterType));
        }
        catch (Exception e)
        {
            if (f.isTracing(classOf.Error))
            {
                f.print("EXCEPTION: GaugeAdapter could not be registered");
                f.print(e, false);
            }
        }
        f.exit();
    }
}
