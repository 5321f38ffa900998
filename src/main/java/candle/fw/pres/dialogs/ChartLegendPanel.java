/*
 * Builds and fills the legend tab of the chart properties, and holds the titled-border helper that
 * the other chart pages share. init builds the controls and takes the state from the edit
 * definition. updateComponentFromState then copies the stored settings into the controls, and
 * updateStateFromComponent copies them back, so init must come first. The position is kept as an
 * index into POSITIONS, the same index as the radio button.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.TextStylePane;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Tab page that edits the chart legend: whether it is shown, its border, where it stands
 * beside the plot ("-4216": 0 right, 1 bottom, 2 left, 3 top) and its font. The controls are
 * written into the state on {@link #updateStateFromComponent}.
 */
public class ChartLegendPanel extends TabbedSettingsPanel implements ChartConstants
{
    static Unit unit;
    static
    {
        unit = new Unit("ChartLegendPanel", "candle.fw.pres.dialogs", "1.0");
    }

    /** The position choices, by the position kept in the state. */
    private static final String[] POSITIONS = { "KFWcp0146", "KFWcp0147", "KFWcp0148", "KFWcp0149" };

    private JCheckBox chkShowLegend;
    private JCheckBox chkShowBorder;
    private JRadioButton[] rbtnPosition;
    private TextStylePane textStylePane;
    private Bundle bundle = KfwBundle.getBundle();

    /**
     * Builds the page's tab.
     * @param editDef the edit definition, holding the view's state as -1029
     * @param title   the part's name, the title of the tab
     */
    public void init(MutablePBased editDef, String title)
    {
        Function f = unit.entry(entryOf.Public, "init(MutablePBased,String)");
        if (editDef == null || title == null) {
            if (f.isTracing(classOf.Error)) {
                f.print("Exception: state or title text is null.");
            }
            // A null argument is traced when error tracing is on and then fails at once, before
            // any control is built.
            throw new NullPointerException();
        }
        this.editDef = editDef;
        // The view state the update methods read and write is taken from the edit definition. It
        // stays null if the definition holds none, and the update methods then do nothing.
        state = (PBasedModel) editDef.getProperty("-1029");
        this.title = title;
        getAccessibleContext().setAccessibleName(title);
        // The page's tab sits at the bottom.
        setTabPlacement(SwingConstants.BOTTOM);

        JPanel outerPane = new JPanel();
        outerPane.setLayout(new BoxLayout(outerPane, BoxLayout.Y_AXIS));
        outerPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        JComponent optionsPane = titled(new JPanel(new GridLayout(1, 2)), "KFWcp0100");
        chkShowLegend = new JCheckBox(FixMessageFormat.format(bundle.getString("KFWcp0143"), new String[] { title }));
        chkShowLegend.setName("ChartLegendPanel.chkShowLegend");
        chkShowBorder = new JCheckBox(bundle.getString("KFWcp0229"));
        chkShowBorder.setName("ChartLegendPanel.chkShowBorder");
        chkShowBorder.setToolTipText(bundle.getString("KFWcp0152"));
        optionsPane.add(chkShowLegend);
        optionsPane.add(chkShowBorder);
        outerPane.add(optionsPane);

        // One row with as many columns as POSITIONS, so the four choices appear side by side in
        // the same order as their stored indices.
        JComponent positionPane = titled(new JPanel(new GridLayout(1, POSITIONS.length)), "KFWcp0145");
        ButtonGroup group = new ButtonGroup();
        rbtnPosition = new JRadioButton[POSITIONS.length];
        for (int i = 0; i < POSITIONS.length; i++) {
            rbtnPosition[i] = new JRadioButton(bundle.getString(POSITIONS[i]));
            // The name carries the position index, for example rbtnPosition2 for stored position
            // 2.
            rbtnPosition[i].setName("ChartLegendPanel.rbtnPosition" + i);
            group.add(rbtnPosition[i]);
            positionPane.add(rbtnPosition[i]);
        }
        outerPane.add(positionPane);

        textStylePane = new TextStylePane(null, null, null, false, false, true);
        textStylePane.setFontNameList(fontNameList);
        // The font pane gets its own titled border, like the option and position groups.
        outerPane.add(titled(textStylePane, "KFWcp0151"));

        JPanel basePane = new JPanel(new BorderLayout());
        basePane.add(outerPane, BorderLayout.NORTH);
        addTab(title, basePane);
        f.exit();
    }

    /** Gives a control group its etched, titled border. */
    static JComponent titled(JComponent pane, String key)
    {
        // Returns the pane it was given, so callers can wrap a new panel and keep using it in one
        // expression, as ChartAxisPanel does with its cast.
        pane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
            KfwBundle.getBundle().getString(key), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION,
            new Font("SansSerif", Font.PLAIN, 12), Colors.borderTextForeground()));
        return pane;
    }

    /** Shows the legend settings of the state; a missing setting shows the chart's default. */
    public void updateComponentFromState()
    {
        Function f = unit.entry(entryOf.Public, "updateComponentFromState()");
        if (state != null) {
            // The legend counts as shown unless the key holds an explicit FALSE, while the border
            // needs an explicit TRUE.
            chkShowLegend.setSelected(!Boolean.FALSE.equals(state.getProperty("-4214")));
            chkShowBorder.setSelected(Boolean.TRUE.equals(state.getProperty("-4215")));
            Object position = state.getProperty("-4216");
            // A missing or non-numeric position falls back to 0, and so does an index outside
            // POSITIONS. For example, a stored 5 selects rbtnPosition[0].
            int at = position instanceof Number ? ((Number) position).intValue() : 0;
            rbtnPosition[at >= 0 && at < POSITIONS.length ? at : 0].setSelected(true);
            // Font takes its arguments as name, style, size. A missing font gives Dialog, plain,
            // 10.
            textStylePane.setFont(new Font((String) state.getProperty("-4217", "Dialog"),
                ((Integer) state.getProperty("-4219", Integer.valueOf(Font.PLAIN))).intValue(),
                ((Integer) state.getProperty("-4218", Integer.valueOf(10))).intValue()));
        }
        f.exit();
    }

    /** Writes the controls into the state. */
    public void updateStateFromComponent()
    {
        Function f = unit.entry(entryOf.Public, "updateStateFromComponent()");
        if (state != null) {
            state.putProperty("-4214", chkShowLegend.isSelected());
            state.putProperty("-4215", chkShowBorder.isSelected());
            // The button group lets at most one button be selected, so at most one index is
            // written. If none is selected, the stored position is left as it was.
            for (int i = 0; i < rbtnPosition.length; i++) {
                if (rbtnPosition[i].isSelected()) {
                    state.putProperty("-4216", i);
                }
            }
            Font font = textStylePane.getFont();
            state.putProperty("-4217", font.getName());
            // Size and style are boxed to Integer, the type that updateComponentFromState casts
            // them to.
            state.putProperty("-4218", font.getSize());
            state.putProperty("-4219", font.getStyle());
        }
        f.exit();
    }

    /**
     * Drops this page's control references, then lets the base class clean up its own.
     */
    public void cleanup()
    {
        chkShowLegend = null;
        chkShowBorder = null;
        rbtnPosition = null;
        textStylePane = null;
        super.cleanup();
    }
}
