package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.adapters.GaugeTickMarkValues;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Handler of a gauge's tick mark page: the major and the minor tick marks, each either the
 * gauge's default or an increment of the user's, and the digits the tick labels show. The
 * settings are kept in the gauge state as tick mark values: major marks under -4410, minor
 * marks under -4411 (their precision is the labels' digits).
 */
public class GaugeTickPanelHandler extends CPanelBaseHandler implements ItemListener
{
    static Unit unit;
    static
    {
        unit = new Unit("GaugeTickPanelHandler", "candle.fw.pres.dialogs", "1.0");
    }

    /** State keys of the major and minor tick marks. */
    static final String MAJOR = "-4410";
    static final String MINOR = "-4411";

    protected static Bundle bundle = KfwBundle.getBundle();

    /** The panel. */
    protected CPanel cPanel;
    /** The gauge state edited. */
    protected MutablePBased state;
    /** True until the user's settings are written to the state (the page shows the state's). */
    protected boolean initialPage = true;
    /** The gauge model (its value set). */
    protected PBasedModel model;
    /** The page the panel is on. */
    protected GaugeTickPanel gaugeTickPanel;

    private JCheckBox majorDefault;
    private JTextField majorIncrement;
    private JCheckBox minorDefault;
    private JTextField minorIncrement;
    private JSpinner precision;

    public void afterPanelBuilt()
    {
        super.afterPanelBuilt();
        cPanel = tPanel();
        majorDefault = (JCheckBox) cPanel.getComponent("GT_MAJOR_DEFAULT");
        majorIncrement = (JTextField) cPanel.getComponent("GT_MAJOR_INCREMENT");
        minorDefault = (JCheckBox) cPanel.getComponent("GT_MINOR_DEFAULT");
        minorIncrement = (JTextField) cPanel.getComponent("GT_MINOR_INCREMENT");
        precision = (JSpinner) cPanel.getComponent("GT_PRECISION");
        // Precision offers 0 to 6 digits in steps of 1, starting at 0.
        precision.setModel(new SpinnerNumberModel(0, 0, 6, 1));
        majorDefault.setName("GT_MAJOR_DEFAULT");
        minorDefault.setName("GT_MINOR_DEFAULT");
        // The listener keeps each increment field's enabled state in step with its default box.
        // Cleanup removes it again.
        majorDefault.addItemListener(this);
        minorDefault.addItemListener(this);
    }

    public void setState(MutablePBased state)
    {
        this.state = state;
    }

    public void setModel(PBasedModel model)
    {
        this.model = model;
    }

    public void setPanel(GaugeTickPanel panel)
    {
        gaugeTickPanel = panel;
    }

    /** The tick mark values under the key (the defaults when the state has none). */
    static GaugeTickMarkValues valuesOf(MutablePBased state, String key, String name)
    {
        // With no state, or no GaugeTickMarkValues under the key, defaults are used: use default
        // true, all numbers 0.
        Object v = state == null ? null : state.getProperty(key);
        return v instanceof GaugeTickMarkValues ? (GaugeTickMarkValues) v : new GaugeTickMarkValues(name, true, 0, 0, 0, 0);
    }

    /** Shows the state's tick marks. */
    public void updateComponentFromState()
    {
        Function f = unit.entry(entryOf.Public, "updateComponentFromState()");
        GaugeTickMarkValues major = valuesOf(state, MAJOR, "MAJOR");
        GaugeTickMarkValues minor = valuesOf(state, MINOR, "MINOR");
        majorDefault.setSelected(major.getUseDefault());
        // A default mark shows no increment. Writing back then parses "" as 0, so the mark stays
        // at the default.
        majorIncrement.setText(major.getUseDefault() ? "" : String.valueOf(major.getIncrementValue()));
        minorDefault.setSelected(minor.getUseDefault());
        minorIncrement.setText(minor.getUseDefault() ? "" : String.valueOf(minor.getIncrementValue()));
        // Only the major marks' precision is shown. Both marks are written with the same digits,
        // so the minor marks' own precision is never displayed.
        precision.setValue(Integer.valueOf(major.getPrecisionValue()));
        // setSelected fires an ItemEvent only when the selection changes, so the fields are
        // enabled here explicitly.
        enableFields();
        f.exit();
    }

    /**
     * Writes the tick marks into the state; an increment that is no positive number leaves the
     * marks at the default.
     */
    public void updateStateFromComponent()
    {
        Function f = unit.entry(entryOf.Public, "updateStateFromComponent()");
        // Without a state nothing is written, and initialPage stays true.
        if (state != null) {
            int digits = ((Number) precision.getValue()).intValue();
            state.putProperty(MAJOR, marks("MAJOR", majorDefault, majorIncrement, digits));
            state.putProperty(MINOR, marks("MINOR", minorDefault, minorIncrement, digits));
            initialPage = false;
        }
        f.exit();
    }

    private static GaugeTickMarkValues marks(String name, JCheckBox useDefault, JTextField increment, int digits)
    {
        double step = increment(increment.getText());
        // The step is stored even when the default wins. For example, "2.5" with the box checked
        // stores use default true and increment 2.5.
        return new GaugeTickMarkValues(name, useDefault.isSelected() || step <= 0, 0, 0, step, digits);
    }

    /** The increment the text gives, 0 when it is no positive number. */
    static double increment(String text)
    {
        try {
            // Surrounding blanks are ignored: " 10 " gives 10. "" and non-numbers throw and give
            // 0. Exponents parse, so "1e3" gives 1000.
            double d = Double.parseDouble(text.trim());
            // NaN fails d > 0. "Infinity" and overflowing text such as "1e400" parse to infinity.
            // All of these give 0.
            return d > 0 && !Double.isInfinite(d) ? d : 0;
        }
        catch (NumberFormatException e) {
            return 0;
        }
    }

    private void enableFields()
    {
        majorIncrement.setEnabled(!majorDefault.isSelected());
        minorIncrement.setEnabled(!minorDefault.isSelected());
    }

    /** A default check box changed: its increment field is usable only without the default. */
    public void itemStateChanged(ItemEvent event)
    {
        enableFields();
    }

    /** Traces the state's tick marks. */
    public void printTickMarks()
    {
        Function f = unit.entry(entryOf.Private, "printTickMarks()");
        // The values are only looked up when detail tracing is on.
        if (f.isTracing(classOf.Detail) && state != null) {
            f.print("major ticks: " + valuesOf(state, MAJOR, "MAJOR").exportPersistedStateAsPBased());
            f.print("minor ticks: " + valuesOf(state, MINOR, "MINOR").exportPersistedStateAsPBased());
        }
        f.exit();
    }

    public void cleanup()
    {
        // Both boxes are set together in afterPanelBuilt, so testing one is enough. Both are null
        // when cleanup runs before the panel was built.
        if (majorDefault != null) {
            majorDefault.removeItemListener(this);
            minorDefault.removeItemListener(this);
        }
        super.cleanup();
        state = null;
        model = null;
        gaugeTickPanel = null;
        cPanel = null;
    }
}
