/*
 * Edits one bar-chart axis, chosen by init's instID, on top of the tick label tabs built by
 * ChartCategoryPanel. init first lets the base class build its tabs, then picks the row of KEYS
 * for that axis and inserts the axis tab in front of them. updateComponentFromState and
 * updateStateFromComponent read and write the same keys, and they share the controls init creates,
 * so init must run before either. The grid line box exists only for the value axis, and both
 * update methods skip it when it is null.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.swing.TextStylePane;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Tab page of a chart axis of the bar chart: the axis' tick labels and category (as
 * {@link ChartCategoryPanel}), and a tab for the axis itself: whether it is shown, its title
 * (shown or not, text, font, horizontal or vertical) and, for the value axis, the grid lines.
 * The axis tab is written into the state on {@link #updateStateFromComponent}.
 */
public class ChartAxisPanel extends ChartCategoryPanel
{
    /**
     * Trace unit that each method uses to record its entry and exit.
     */
    static Unit unit;
    static
    {
        unit = new Unit("ChartAxisPanel", "candle.fw.pres.dialogs", "1.0");
    }

    /** State keys of the category axis, then of the value axis: shown, title shown, title font name, size, style, orientation. */
    private static final String[][] KEYS = {
        { "-4221", "-4223", "-4225", "-4226", "-4227", "-4228" },
        { "-4222", "-4233", "-4235", "-4236", "-4237", "-4238" } };

    private String[] keys;
    private JCheckBox chkShowAxis;
    private JCheckBox chkShowTitle;
    private JCheckBox chkShowGrid;
    private FixedLengthTextField txtTitle;
    private JRadioButton rbtnHorizontal;
    private JRadioButton rbtnVertical;
    private TextStylePane textStylePane;
    private Bundle bundle = KfwBundle.getBundle();

    /**
     * Builds the tick label tabs, then the axis tab.
     * @param edt    the edit definition, holding the view's state as -1029
     * @param instID the axis: CategoryAxis or ValueAxis
     * @param m      the view's model
     */
    public void init(MutablePBased edt, String instID, PBasedModel m)
    {
        // The base class builds the tick label tabs and keeps the state that the update methods
        // use.
        Function f = unit.entry(entryOf.Public, "init(MutablePBased,String,PBasedModel)");
        super.init(edt, instID, m);
        boolean value = YAXIS_STR.equals(instID);
        // Example: an instID equal to YAXIS_STR gives value true and keys = KEYS[1], so "-4222" is
        // the shown key and the grid box is built below.
        keys = KEYS[value ? 1 : 0];

        JPanel outerPane = new JPanel();
        outerPane.setLayout(new BoxLayout(outerPane, BoxLayout.Y_AXIS));
        // The shared helper from ChartLegendPanel gives this group the same etched, titled border
        // as the legend page.
        JPanel optionsPane = (JPanel) ChartLegendPanel.titled(new JPanel(new GridLayout(1, 3)), "KFWcp0100");
        chkShowAxis = new JCheckBox(FixMessageFormat.format(bundle.getString("KFWcp0143"),
            new String[] { bundle.getString(value ? "YAXIS_REGION_TIP_TEXT" : "XAXIS_REGION_TIP_TEXT") }));
        chkShowAxis.setName("ChartAxisPanel.chkShowAxis");
        chkShowTitle = new JCheckBox(FixMessageFormat.format(bundle.getString("KFWcp0143"),
            new String[] { bundle.getString("KFWcp0144") }));
        chkShowTitle.setName("ChartAxisPanel.chkShowTitle");
        optionsPane.add(chkShowAxis);
        optionsPane.add(chkShowTitle);
        // Only the value axis gets the grid line box, so chkShowGrid stays null for the category
        // axis.
        if (value) {
            chkShowGrid = new JCheckBox(bundle.getString("KFWcp0150"));
            chkShowGrid.setName("ChartAxisPanel.chkShowGrid");
            optionsPane.add(chkShowGrid);
        }
        outerPane.add(optionsPane);

        JPanel titlePane = (JPanel) ChartLegendPanel.titled(new JPanel(new GridLayout(0, 1)), "KFWcp0144");
        txtTitle = new FixedLengthTextField(ChartTitlePanel.MAX_LENGTH_TITLE_VIEW, 21, true);
        txtTitle.setName("ChartAxisPanel.txtTitle");
        txtTitle.setToolTipText(bundle.getString("KFWcp0153"));
        JLabel lblTitle = new JLabel(bundle.getString("KFWcp0103"));
        lblTitle.setLabelFor(txtTitle);
        titlePane.add(lblTitle);
        titlePane.add(txtTitle);
        // The font choices come from the inherited fontNameList.
        textStylePane = new TextStylePane(null, null, null, false, false, true);
        textStylePane.setFontNameList(fontNameList);
        titlePane.add(textStylePane);
        JPanel orientPane = new JPanel(new GridLayout(1, 2));
        rbtnHorizontal = new JRadioButton(bundle.getString("KFWcp0109"));
        rbtnHorizontal.setName("ChartAxisPanel.rbtnHorizontal");
        rbtnVertical = new JRadioButton(bundle.getString("KFWcp0108"));
        rbtnVertical.setName("ChartAxisPanel.rbtnVertical");
        // Grouping the two orientation buttons makes them exclusive, so at most one of them is
        // selected.
        ButtonGroup group = new ButtonGroup();
        group.add(rbtnHorizontal);
        group.add(rbtnVertical);
        orientPane.add(rbtnHorizontal);
        orientPane.add(rbtnVertical);
        titlePane.add(orientPane);
        outerPane.add(titlePane);

        JPanel basePane = new JPanel(new BorderLayout());
        basePane.add(outerPane, BorderLayout.NORTH);
        // Index 0 puts the axis tab before the tick label tabs the base class added, and selecting
        // it makes it the tab that opens.
        insertTab(instID.equals(XAXIS_STR) ? bundle.getString("XAXIS_REGION_TIP_TEXT") : bundle.getString("YAXIS_REGION_TIP_TEXT"),
            null, basePane, null, 0);
        setSelectedIndex(0);
        f.exit();
    }

    /** Shows the tick label settings and the axis settings of the state. */
    public void updateComponentFromState()
    {
        Function f = unit.entry(entryOf.Public, "updateComponentFromState()");
        super.updateComponentFromState();
        if (state != null) {
            // A missing key counts as shown, because only an explicit FALSE clears the box. The
            // title, by contrast, is shown only for an explicit TRUE.
            chkShowAxis.setSelected(!Boolean.FALSE.equals(state.getProperty(keys[0])));
            chkShowTitle.setSelected(Boolean.TRUE.equals(state.getProperty(keys[1])));
            // The reference test works because keys is the row object taken from KEYS in init.
            String text = keys == KEYS[0] ? NamedAttributeHelper.getXAXIS_TITLE_TEXT(state)
                : NamedAttributeHelper.getYAXIS_TITLE_TEXT(state);
            txtTitle.setText(text == null ? "" : text);
            // Font takes its arguments as name, style, size, while the key rows run name, size,
            // style, so keys[4] is read before keys[3]. A missing font gives Dialog, plain, 10.
            textStylePane.setFont(new Font((String) state.getProperty(keys[2], "Dialog"),
                ((Integer) state.getProperty(keys[4], Integer.valueOf(Font.PLAIN))).intValue(),
                ((Integer) state.getProperty(keys[3], Integer.valueOf(10))).intValue()));
            // A missing orientation defaults to 1, horizontal, on the category axis and to 2,
            // vertical, on the value axis. Any stored value other than 2 selects horizontal.
            Object orientation = state.getProperty(keys[5], Integer.valueOf(keys == KEYS[0] ? 1 : 2));
            (Integer.valueOf(2).equals(orientation) ? rbtnVertical : rbtnHorizontal).setSelected(true);
            if (chkShowGrid != null) {
                // The grid setting has a single key that is not in KEYS. As with the axis, it
                // counts as shown unless it is an explicit FALSE.
                chkShowGrid.setSelected(!Boolean.FALSE.equals(state.getProperty("-4243")));
            }
        }
        f.exit();
    }

    /** Writes the axis tab into the state (the tick label tabs write as they change). */
    public void updateStateFromComponent()
    {
        Function f = unit.entry(entryOf.Public, "updateStateFromComponent()");
        if (state != null) {
            // The boolean is boxed to Boolean, which is the type the FALSE and TRUE tests in
            // updateComponentFromState compare against.
            state.putProperty(keys[0], chkShowAxis.isSelected());
            state.putProperty(keys[1], chkShowTitle.isSelected());
            if (keys == KEYS[0]) {
                NamedAttributeHelper.putXAXIS_TITLE_TEXT(state, txtTitle.getText());
            }
            else {
                NamedAttributeHelper.putYAXIS_TITLE_TEXT(state, txtTitle.getText());
            }
            Font font = textStylePane.getFont();
            state.putProperty(keys[2], font.getName());
            // Size and style are boxed to Integer, matching the Integer casts used when they are
            // read back.
            state.putProperty(keys[3], font.getSize());
            state.putProperty(keys[4], font.getStyle());
            // 2 is vertical and 1 is horizontal, the same codes that updateComponentFromState
            // maps.
            state.putProperty(keys[5], rbtnVertical.isSelected() ? 2 : 1);
            if (chkShowGrid != null) {
                state.putProperty("-4243", chkShowGrid.isSelected());
            }
        }
        f.exit();
    }

    /**
     * Drops this page's control references, then lets the base class clean up its own.
     */
    public void cleanup()
    {
        chkShowAxis = null;
        chkShowTitle = null;
        chkShowGrid = null;
        txtTitle = null;
        rbtnHorizontal = null;
        rbtnVertical = null;
        textStylePane = null;
        super.cleanup();
    }
}
