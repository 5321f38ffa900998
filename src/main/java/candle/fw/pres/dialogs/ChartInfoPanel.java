/*
 * Builds a one-tab settings page that edits a chart definition, working on the PBasedModel stored
 * in the definition's property "-1029". init must run first: it stores the definition, reads the
 * chart type from "-4201" and adds only the sub-panels that this type and the three option flags
 * call for. updateComponentFromState copies model values into those widgets, while the listener
 * methods and updateStateFromComponent write widget changes back into the same model object. For
 * types 0, 1 and 3 a ChartPropertyListener on the model keeps the 3D buttons or the pie slice rows
 * in step with changes made elsewhere. cleanup detaches that listener and drops the widgets.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.model.TimeSpanHelper;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.pres.adapters.ChartSeries;
import candle.fw.pres.adapters.ChartUtility;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.NumberFormatter;

/**
 * This class creates the Chart Info panel. It contains panels for
 * chart type , 2D/3D , chart refresh and duration, pie slice offsets and overlays.
 *
 */

public class ChartInfoPanel extends TabbedSettingsPanel
        implements ChartConstants, ActionListener, ItemListener, ChangeListener, DocumentListener
{
    /**
     * One formatter is shared by every instance. The static block bounds it to
     * MINIMUM_PIE_SLICE_OFFSET..MAXIMUM_PIE_SLICE_OFFSET, so the offset field does not commit a
     * value outside that range as its value.
     */
    private static NumberFormatter pieSliceOffsetFormatter = new NumberFormatter(TimeSpanHelper.numberFormat);
    private static final Bundle bundle = KfwBundle.getBundle();
    /**
     * Font for the title of every etched, titled border built on this page.
     */
    private static final java.awt.Font borderTitleFont = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12);
    /**
     * Values stored in "-2021", in the same order as the six labels of the refresh combo box.
     * updateStateFromComponent indexes this array with the combo's selected index, and
     * updateComponentFromState maps back through a switch, so all three must keep the same length
     * and order; for example, index 3 stores 300.
     */
    public static final Integer[] REFRESH_RATES = { 10, 30, 60, 300, 900, 3600 };
    /**
     * Starts null and is assigned in the static block at the end of the class. Static initializers
     * run in text order, so it is set before any constructor or method can trace through it.
     */
    static Unit unit = null;

    /**
     * Vertical BoxLayout column that holds every sub-panel added by init and by
     * makePieSliceOffsetPane.
     */
    private JPanel infoPanel;
    private JPanel typePane;
    private JPanel effectPane;
    private JPanel pieSliceOffsetPane;
    /**
     * Content of the single tab. infoPanel sits at its NORTH edge, so the sub-panels keep their
     * preferred heights instead of stretching.
     */
    private JPanel basePane;

    private JComboBox cboxType;
    private JRadioButton rbtn2D;
    private JRadioButton rbtn3D;
    private JSlider sldDuration;
    private JFormattedTextField txtDurationHrs;
    private JFormattedTextField txtDurationMins;
    /**
     * The single offset field for chart type 3. makePieSliceOffsetPane creates it once and keeps
     * it across rebuilds, and actionPerformed and the input verifier identify it by this
     * reference.
     */
    private JTextField pieSliceOffsetTextField;

    /**
     * Constructor
     */
    public ChartInfoPanel()
    {
        super();

        // Only traces entry and exit. No widgets exist until init runs, and the other methods
        // assume init has already run.
        Function f = unit.entry(entryOf.Public, "ChartInfoPanel()");
        f.exit();
    }
    /**
     * Initialize the panel.
     * 
     * @param editDefinition definition holding the chart state.
     * @param title
     * @param typeOption
     * @param effectOption
     * @param overlayOption
     * @param model
     */
    public void init(MutablePBased editDefinition, String title, boolean typeOption, boolean effectOption, boolean overlayOption, PBasedModel model)
    {
        Function f = unit.entry(entryOf.Public, "init(MutablePBased,String,boolean,boolean)");

        // Both arguments are required. A null one is traced at error level and rejected with
        // NullPointerException before any field is set.
        if (editDefinition == null || title == null)
        {
            if ( f.isTracing(classOf.Error) )
            {
                f.print("Exception: adapter or title text is null.");
            }
            throw new NullPointerException();
        }

        // Set the state and title...
        this.editDef = editDefinition;
        // The object actually edited is the definition's property "-1029", cast to PBasedModel;
        // every later read and write in this class goes to it, not to editDefinition itself.
        this.state = (PBasedModel)editDefinition.getProperty("-1029");
        this.title = title;
        getAccessibleContext().setAccessibleName(this.title);

        this.typeOption = typeOption;
        this.effectOption = effectOption;
        // The Integer is unboxed into chartType, and the branches below build panels for this
        // value only. A different type needs another init call to get matching panels.
        this.chartType = (Integer)state.getProperty("-4201");
		this.typeOption = typeOption;
		this.effectOption = effectOption;
        this.overlayOption = overlayOption;
        this.model = model;

        // Set current settings...
        setTabPlacement(JTabbedPane.BOTTOM);

        basePane = new JPanel(new BorderLayout());
        basePane.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));

        // Tell screen reader users to use the arrow keys and spacebar.
        ResourceBundle resourceBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
        // This text comes from a different bundle than the static one used for labels.
        // ResourceBundle.getString throws MissingResourceException for an absent key, which would
        // abort init before any tab is added.
        String jaws = resourceBundle.getString("ACC_USE_ARROW_AND_SPACEBAR");
        getAccessibleContext().setAccessibleDescription(jaws);

        infoPanel = new JPanel();
        infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
        // NORTH placement keeps the column at its preferred height; the glue added at the end of
        // init takes any leftover height inside it.
        basePane.add(infoPanel, BorderLayout.NORTH);

        // ----------------------------------------
        // Set the type...
        // ----------------------------------------

        if (this.typeOption)
        {
            typePane = new JPanel(new BorderLayout());
            typePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("KFWcp0129a"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, borderTitleFont, Colors.borderTextForeground()));

            cboxType = new JComboBox();
            cboxType.setEditable(false);

            // Types 5 and 15 fill the combo from areaChartTypes, and every other type fills it
            // from barChartTypes. doChartType and updateComponentFromState rely on the same split
            // to map between combo items and "-4201" values.
            if (this.chartType == 5 || this.chartType == 15)
            {
                cboxType.setToolTipText(bundle.getString("KFWcp0218a"));
                for (int i = 0; i < areaChartTypes.length; i++)
                    cboxType.addItem(areaChartTypes[i]);

                cboxType.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0218a"));
            }
            else
            {
                cboxType.setToolTipText(bundle.getString("KFWcp0218"));
                for (int i = 0; i < barChartTypes.length; i++)
                    cboxType.addItem(barChartTypes[i]);

                cboxType.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0218"));
            }

            cboxType.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0129a"));
            // The listener is added only after the items. Adding the first item to an empty combo
            // selects it and fires an ItemEvent, and at that point doChartType is not yet
            // listening, so filling the list writes nothing to the model.
            cboxType.addItemListener(this);

            typePane.add(cboxType, BorderLayout.CENTER);

            infoPanel.add(typePane);
            infoPanel.add(Box.createVerticalStrut(4));
        }

        // ----------------------------------------
        // Set the effect...
        // ----------------------------------------

        if (this.effectOption)
        {
            effectPane = new JPanel();
            effectPane.setLayout(new BoxLayout(effectPane, BoxLayout.X_AXIS));
            effectPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("KFWcp0130"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, borderTitleFont, Colors.borderTextForeground()));

            this.rbtn2D = new JRadioButton(bundle.getString("KFWcp0219"));
            this.rbtn2D.setToolTipText(bundle.getString("KFWcp0219b"));
            this.rbtn2D.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0219"));
            this.rbtn2D.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0219b"));
            // Both radio buttons route to doChartEffect, which reads only rbtn3D, so either click
            // stores the current 3D choice.
            this.rbtn2D.addActionListener(this);

            this.rbtn3D = new JRadioButton(bundle.getString("KFWcp0219a"));
            this.rbtn3D.setToolTipText(bundle.getString("KFWcp0219c"));
            this.rbtn3D.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0219a"));
            this.rbtn3D.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0219c"));
            this.rbtn3D.addActionListener(this);

            // The group makes the two choices exclusive. Neither is selected until
            // updateComponentFromState or the property listener sets one.
            ButtonGroup group = new ButtonGroup();
            group.add(this.rbtn2D);
            group.add(this.rbtn3D);

            effectPane.add(this.rbtn2D);
            effectPane.add(Box.createHorizontalStrut(4));
            effectPane.add(this.rbtn3D);
            effectPane.add(Box.createHorizontalGlue());

            infoPanel.add(effectPane);
            infoPanel.add(Box.createVerticalStrut(4));
        }

        // ----------------------------------------
        // Set the refresh rate and duration panel...
        // ----------------------------------------

        if (this.chartType == 4 || this.chartType == 5 || this.chartType == 15)
        {
            // ----------------------------------------
            // Set refresh rate
            // ----------------------------------------

            refreshPanel = new JPanel(new GridBagLayout());
            // The refresh and duration panels are built only for chart types 4, 5 and 15. For
            // other types the refresh and duration widgets stay null, and the enable methods and
            // updateStateFromComponent test for that.
            refreshPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("KFWcp0239"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, borderTitleFont, Colors.borderTextForeground()));

            this.rbtnWkspcRefresh = new JRadioButton(bundle.getString("KFWcp0241"));
            this.rbtnWkspcRefresh.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0241"));
            this.rbtnWkspcRefresh.addActionListener(this);
            // Workspace refresh is the starting choice and the rate combo starts disabled to
            // match. actionPerformed enables the combo only while the local button is selected.
            this.rbtnWkspcRefresh.setSelected(true);

            // The local-refresh label is "KFWcp0242" for type 4 and "KFWcp0403" for types 5 and
            // 15. The same split also picks the accessible name on the next line.
            this.rbtnLocalRefresh = new JRadioButton(this.chartType == 4 ? bundle.getString("KFWcp0242") : bundle.getString("KFWcp0403"));
            this.rbtnLocalRefresh.getAccessibleContext().setAccessibleName(this.chartType == 4 ? bundle.getString("KFWcp0242") : bundle.getString("KFWcp0403"));
            this.rbtnLocalRefresh.addActionListener(this);

            ButtonGroup localWorkspaceRefreshButtonGroup = new ButtonGroup();
            localWorkspaceRefreshButtonGroup.add(this.rbtnWkspcRefresh);
            localWorkspaceRefreshButtonGroup.add(this.rbtnLocalRefresh);

            // One constraints object is mutated and reused for each add. GridBagLayout copies the
            // constraints when a component is added, so later changes do not move earlier
            // components.
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(0, 6, 0, 6);

            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.gridx = 0;
            gbc.gridy = 0;
            refreshPanel.add(this.rbtnWkspcRefresh, gbc);

            gbc.gridx = 2;
            gbc.gridy = 0;
            gbc.weightx = 1;
            // A blank label in column 2 with weightx 1 takes the spare width, so the buttons and
            // combo stay packed to the left.
            refreshPanel.add(new JLabel("             "), gbc);

            gbc.gridx = 0;
            gbc.gridy = 1;
            refreshPanel.add(this.rbtnLocalRefresh, gbc);

            gbc.gridx = 1;
            gbc.gridy = 1;

            // Six labels in the same order as REFRESH_RATES and the switch in
            // updateComponentFromState. Adding a rate means changing all three together.
            String cboxRefreshRateStrings[] =  {new ResourceGroup("10SECS").getText(), 
                                                new ResourceGroup("30SECS").getText(), 
                                                new ResourceGroup("60SECS").getText(), 
                                                new ResourceGroup("300SECS").getText(), 
                                                new ResourceGroup("900SECS").getText(), 
                                                new ResourceGroup("3600SECS").getText()
                                                };
            
            cBoxRefreshRate = new JComboBox(cboxRefreshRateStrings);

            cBoxRefreshRate.setEnabled(false);
            cBoxRefreshRate.addActionListener(this);

            refreshPanel.add(cBoxRefreshRate, gbc);

            // ----------------------------------------
            // Set duration
            // ----------------------------------------

            this.durationPanel = new JPanel(new GridBagLayout());
            this.durationPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), this.chartType == 4 ? bundle.getString("KFWcp0220") : bundle.getString("KFWcp0394"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, borderTitleFont, Colors.borderTextForeground()));

            // Set the slider...

            this.sldDuration = new JSlider(JSlider.HORIZONTAL, 5, 1440, 60);
            // The slider value is in minutes, from 5 to 1440 and starting at 60. The model stores
            // seconds, so stateChanged and updateStateFromComponent multiply by 60; for example,
            // 90 minutes is stored as 5400.
            this.sldDuration.setPaintTicks(true);
            this.sldDuration.setMinorTickSpacing(30);
            this.sldDuration.setMajorTickSpacing(60);

            AccessibleContext ac = this.sldDuration.getAccessibleContext();
            ac.setAccessibleName(bundle.getString("KFWcp0221"));
            ac.setAccessibleDescription(this.chartType == 4 ? bundle.getString("KFWcp0222") : bundle.getString("KFWcp0395"));

            this.sldDuration.addChangeListener(this);

            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.insets = new Insets(0, 6, 0, 6);
            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 0;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.gridwidth = 6;
            this.durationPanel.add(this.sldDuration, gridBagConstraints);

            // Set the text fields...

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.insets = new Insets(0, 6, 0, 6);
            gridBagConstraints.weightx = 0;
            gridBagConstraints.weighty = 0;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.gridwidth = 2;
            // durationLbl is created with the instance; only its text is chosen here, "KFWcp0223"
            // for type 4 and "KFWcp0399" otherwise.
            this.durationLbl.setText(this.chartType == 4 ? bundle.getString("KFWcp0223") : bundle.getString("KFWcp0399"));
            this.durationPanel.add(this.durationLbl, gridBagConstraints);

            this.txtDurationHrs = new JFormattedTextField(TimeSpanHelper.hourFormatter);
            this.txtDurationHrs.setColumns(3);
            // Enter is bound to the action name "checkDuration". The matching action-map entry is
            // installed below, once the shared listener exists.
            this.txtDurationHrs.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "checkDuration");

            this.txtDurationMins = new JFormattedTextField(TimeSpanHelper.minuteFormatter);
            this.txtDurationMins.setColumns(3);
            this.txtDurationMins.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "checkDuration");

            // One listener gets the slider and both fields. It is registered on each field as
            // action listener, property change listener and the "checkDuration" action, so it must
            // also be usable as an Action.
            ChartUtility.DurationChangeListener durationChangeListener = new ChartUtility.DurationChangeListener(this.sldDuration, this.txtDurationHrs, this.txtDurationMins);

            this.txtDurationHrs.addActionListener(durationChangeListener);
            this.txtDurationHrs.addPropertyChangeListener(durationChangeListener);
            this.txtDurationHrs.getActionMap().put("checkDuration", durationChangeListener);

            this.txtDurationMins.addPropertyChangeListener(durationChangeListener);
            this.txtDurationMins.addActionListener(durationChangeListener);
            this.txtDurationMins.getActionMap().put("checkDuration", durationChangeListener);

            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridwidth = 1;
            this.durationPanel.add(this.txtDurationHrs, gridBagConstraints);

            gridBagConstraints.gridx = 3;
            gridBagConstraints.gridy = 1;
            this.durationPanel.add(this.hoursLbl, gridBagConstraints);

            gridBagConstraints.gridx = 4;
            gridBagConstraints.gridy = 1;
            this.durationPanel.add(this.txtDurationMins, gridBagConstraints);

            gridBagConstraints.gridx = 5;
            gridBagConstraints.gridy = 1;
            this.durationPanel.add(this.minutesLbl, gridBagConstraints);

            // Only types 5 and 15 get this checkbox. actionPerformed writes its selection straight
            // to "-4247a", and updateComponentFromState reads it back from there.
            if (this.chartType == 5 || this.chartType == 15)
            {
                this.durationCheckbox = new JCheckBox(bundle.getString("KFWcp0397"));
                this.durationCheckbox.setToolTipText(bundle.getString("KFWcp0398"));
                this.durationCheckbox.addActionListener(this);
                this.durationCheckbox.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0397"));
                this.durationCheckbox.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0398"));

                // Placed in row 3 under the text fields. GridBagLayout gives the empty row 2 no
                // height.
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 3;
                gridBagConstraints.gridwidth = 4;

                this.durationPanel.add(this.durationCheckbox, gridBagConstraints);
            }

            // ----------------------------------------
            // Set the multi-row/single-row panel...
            // ----------------------------------------

            if (this.chartType == 4)
            {
                // The single- versus multi-row choice exists only for type 4. actionPerformed
                // stores it in "-4250A" as a Boolean, true for the multi-row button.
                JPanel rowTypePanel = new JPanel();
                rowTypePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("KFWcp0234"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, borderTitleFont, Colors.borderTextForeground()));
                rowTypePanel.setLayout(new BoxLayout(rowTypePanel, BoxLayout.X_AXIS));

                this.rbtnSingleRow = new JRadioButton(bundle.getString("KFWcp0235"));
                this.rbtnSingleRow.setToolTipText(bundle.getString("KFWcp0236"));
                this.rbtnSingleRow.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0235"));
                this.rbtnSingleRow.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0236"));
                this.rbtnSingleRow.addActionListener(this);

                this.rbtnMultiRow = new JRadioButton(bundle.getString("KFWcp0237"));
                this.rbtnMultiRow.setToolTipText(bundle.getString("KFWcp0238"));
                this.rbtnMultiRow.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0237"));
                this.rbtnMultiRow.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0238"));
                this.rbtnMultiRow.addActionListener(this);

                ButtonGroup group = new ButtonGroup();
                group.add(this.rbtnSingleRow);
                group.add(this.rbtnMultiRow);

                rowTypePanel.add(this.rbtnSingleRow);
                rowTypePanel.add(Box.createHorizontalStrut(4));
                rowTypePanel.add(this.rbtnMultiRow);
                rowTypePanel.add(Box.createHorizontalGlue());

                infoPanel.add(rowTypePanel);
            }

            // The duration panel is added above the refresh panel, even though the refresh panel
            // was built first.
            infoPanel.add(Box.createVerticalStrut(4));
            infoPanel.add(this.durationPanel);
            infoPanel.add(refreshPanel);
        }

        // ----------------------------------------
        // Set the Pie Slice Offset panels...
        // ----------------------------------------

        if (this.chartType == 3)
        {
            if (state != null)
            {
                // Slice rows come from property "-4220". Registering the listener after the rows
                // exist means later changes to "-4220" or "-4658" rebuild or refresh them.
                makePieSliceOffsetPane();

                // if the state (editDefinition modeled was a pBasedModel then
                // install a listener...
                if (state instanceof PBasedModel)
                {
                    // For type 3 this is the only place the listener is created. cleanup removes
                    // it from the model.
                    chartPropListener = new ChartPropertyListener();
                    ((PBasedModel)state).addPBasedListener(chartPropListener);
                }
            }
            else if (pieSliceOffsetPane != null)
            {
                pieSliceOffsetPane.removeAll();
                infoPanel.remove(pieSliceOffsetPane);
                pieSliceOffsetPane = null;
            }
        }

        // ----------------------------------------
        // Set the Overlay field
        // ----------------------------------------

        if (this.overlayOption)
        {
            this.overlayPane = new JPanel(new FlowLayout());
            this.overlayPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("KFWz003207s"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, borderTitleFont, Colors.borderTextForeground()));

            this.overlayButton = new JButton(bundle.getString("KFWz003207"));
            this.overlayButton.setToolTipText(bundle.getString("KFWz003207_S_TEXT"));
            this.overlayButton.getAccessibleContext().setAccessibleName(ResString.getString("KFWz003207"));
            this.overlayButton.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWz003207_S_TEXT"));
            this.overlayButton.addActionListener(this);

            this.overlayPane.add(this.overlayButton, BorderLayout.CENTER);

            infoPanel.add(this.overlayPane);
            infoPanel.add(Box.createVerticalStrut(4));

            // if the state (editDefinition modeled was a pBasedModel then
            // install a listener...
            if ((this.chartType == 0 || this.chartType == 1) && state instanceof PBasedModel)
            {
                // For types 0 and 1 the listener keeps the 2D/3D buttons in step with "-4202" when
                // other code changes it. Type 3 never reaches this branch, so each init registers
                // at most one listener.
                chartPropListener = new ChartPropertyListener();
                ((PBasedModel) state).addPBasedListener(chartPropListener);
            }
        }

        // Glue at the bottom of the column takes any extra height, so the panels stay packed at
        // the top.
        infoPanel.add(Box.createVerticalGlue());

        // The whole page is a single tab, labeled with the title passed to init.
        addTab(this.title, basePane);

        f.exit();
    }

    /**
     * Does nothing unless init built the refresh panel, which happens for types 4, 5 and 15.
     * JR_Utility.setEnabled is applied to the panel, and hoursLbl and minutesLbl are also set to
     * the same state.
     */
    public void enableRefreshPanel(boolean state)
    {
        Function f = unit.entry(entryOf.Public, "enableRefreshPanel(boolean)");

        if (this.refreshPanel != null)
        {
            JR_Utility.setEnabled(this.refreshPanel, state);

            if (this.hoursLbl != null)
            {
                this.hoursLbl.setEnabled(state);
            }
            if (this.minutesLbl != null)
            {
                this.minutesLbl.setEnabled(state);
            }
        }

        f.exit();
    }

    /**
     * Does nothing unless init built the duration panel. The panel goes through
     * JR_Utility.setEnabled and durationLbl is set directly as well.
     */
    public void enableDurationPanel(boolean state)
    {
        Function f = unit.entry(entryOf.Public, "enableDurationPanel(boolean)");

        if (this.durationPanel != null)
        {
            JR_Utility.setEnabled(this.durationPanel, state);
            if (this.durationLbl != null)
            {
                this.durationLbl.setEnabled(state);
            }
        }

        f.exit();
    }

    /**
     * Find the pie slice definition from the state (PBasedModel) looking up on
     * <CODE>sliceKey</CODE>.
     * 
     * @param sliceKey The String naming the pie slice.
     * @return The pie slice definition as a PBased. Null if nothing found.
     */
    protected MutablePBased getPieSliceFromState(String sliceKey)
    {
        Function f = unit.entry(entryOf.Private, "getPieSliceFromState(String)");

        MutablePBased slice = null;

        if (state != null && sliceKey != null)
        {
            Object vectorPieSlices = state.getProperty("-4670");
            // Anything other than a non-empty Vector, including an absent property, gives null.
            // Each element must be a MutablePBased, or the cast throws ClassCastException.
            if (vectorPieSlices != null && (vectorPieSlices instanceof Vector) && !((Vector)vectorPieSlices).isEmpty())
            {
                Enumeration e = ((Vector)vectorPieSlices).elements();
                while (e.hasMoreElements())
                {
                    slice = (MutablePBased)e.nextElement();

                    String sliceName = (String)slice.getProperty("-4627");
                    if (sliceName != null && sliceName.equals(sliceKey))
                    {
                        break;
                    }

                    // Reset after each miss, so a search that finds no match returns null instead
                    // of the last slice checked.
                    slice = null;
                }
            }
        }

        return (MutablePBased)f.exitFunction(slice);
    }

    /**
     * Find pie slice index from the state (PBasedModel) looking up on
     * <CODE>sliceKey</CODE>.
     * 
     * @param sliceKey The String naming the pie slice.
     * @return int representing the index into Vector if found. -1 if not found.
     */
    protected int getPieSliceIndexFromState(String sliceKey)
    {
        Function f = unit.entry(entryOf.Private, "getPieSliceIndexFromState(String)");

        // Stays -1 unless a matching name is found.
        int index = -1;
        if (state != null && sliceKey != null)
        {
            Object vectorPieSlices = state.getProperty("-4670");
            if (vectorPieSlices != null && (vectorPieSlices instanceof Vector) && !((Vector)vectorPieSlices).isEmpty())
            {
                Vector slices = (Vector)vectorPieSlices;
                int numSlices = (slices != null) ? slices.size() : 0;
                for (int i = 0; i < numSlices; ++i)
                {
                    PBased slice = (PBased)slices.elementAt(i);
                    String sliceName = (String)slice.getProperty("-4627");
                    // Calling equals on sliceKey means a slice with a null name just fails to
                    // match. For example, with slices named A, B and C, key B gives 1.
                    if (sliceKey.equals(sliceName))
                    {
                        index = i;
                        break;
                    }
                }
            }
        }

        return f.exitFunction(index);
    }

    /**
     * This method will make the pieSliceOffsetPane and update its checkbox
     * components to reflect state (ie the chart series held in the state).
     */
    private void makePieSliceOffsetPane()
    {
        Function f = unit.entry(entryOf.Public, "makePieSliceOffsetPane()");

        // get the pie slice from the state and if there aren't any properties
        // for this then don't bother to display this pane...
        if (state != null && chartType == 3){
            // The rows list each series found in "-4220", read with the flag true and expected as
            // a Vector of ChartSeries. Which slices are selected, and their labels, live
            // separately in "-4670" and are applied by updatePieSlicePanelFromState.
            Object slices = getState().getProperty(("-4220"), true);
            Vector sliceVect = (slices instanceof Vector) ? (Vector)slices : null;
            int numSlices = (sliceVect != null) ? sliceVect.size() : 0;
            // since slices Vector has at least one Pie Slice entry then make the pieSliceOffsetPane...
            if (numSlices > 0){
                // Starts at row 0, spanning columns 0 and 1, for the header. Each slice row below
                // increments gridy, so rows follow the header in list order.
                GridBagConstraints constraints = new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,4,4,4), 0, 0);

                // On the first build the header label and offset field are created. On a rebuild
                // the existing pane is reused after its old per-slice rows are stripped.
                if (pieSliceOffsetPane == null){
                    pieSliceOffsetPane = new JPanel(new GridBagLayout());
                    pieSliceOffsetPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("KFWcp0401"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, borderTitleFont, Colors.borderTextForeground()));

                    // Add label to pane...
                    pieSliceOffsetPane.add(new JLabel(bundle.getString("KFWcp0402")), constraints);

                    // Add textField to pane...
                    if (pieSliceOffsetTextField == null){
                        // The field is created only once and survives rebuilds, and even the pane
                        // being discarded. Its verifier writes each valid value to "-4669".
                        pieSliceOffsetTextField = new JFormattedTextField(pieSliceOffsetFormatter);
                        pieSliceOffsetTextField.setColumns(3);
                        // The verifier treats this default text, in any letter case, as the value
                        // 10.
                        pieSliceOffsetTextField.setText(DEFAULT_PIE_SLICE_OFFSET_STR);
                        pieSliceOffsetTextField.setInputVerifier(inputVerifier);
                        pieSliceOffsetTextField.addActionListener(this);
                        pieSliceOffsetTextField.setToolTipText(bundle.getString("KFWcp0413"));
                    }
                    constraints.gridx = 2;
                    constraints.gridwidth = 1;
                    constraints.insets = new Insets(4,0,4,4);
                    pieSliceOffsetPane.add(pieSliceOffsetTextField, constraints);
                }else{
                    // On a rebuild the pane is first taken out of infoPanel and it is added back
                    // at the end. Only per-slice components are removed, so the header label and
                    // offset field stay in place.
                    infoPanel.remove(pieSliceOffsetPane);
                    Component[] comps = pieSliceOffsetPane.getComponents();
                    int numComps = (comps != null) ? comps.length : 0;
                    for (int i = 0; i < numComps; ++i)
                    {
                        Component c = comps[i];
                        if (c instanceof PieSliceOffsetCheckBox || c instanceof PieSliceOffsetButton || c instanceof PieSliceOffsetTextField){
                            pieSliceOffsetPane.remove(c);
                        }
                    }
                }

                // setup labelOffset textField...
                for (int i = 0; i < numSlices; ++i){
                    ChartSeries slice = (ChartSeries)sliceVect.get(i);
                    String sliceName = slice.getName();
                    // The label is resolved through NamedAttributeHelper and stripped of control
                    // characters. A series with a null name or label gets no row, so there can be
                    // fewer rows than numSlices.
                    String sliceLabel = ChartUtility.removeControlCharacters(NamedAttributeHelper.resolveText(slice.getLabel()), true);
                    if (sliceName != null && sliceLabel != null){
                        PieSliceOffsetTextField ofssetTextField = new PieSliceOffsetTextField(sliceLabel);
                        PieSliceOffsetButton labelButton = new PieSliceOffsetButton();
                        // The checkbox constructor gives the text field, its document and the
                        // button the slice name. The handlers use that name to find the slice in
                        // "-4670".
                        PieSliceOffsetCheckBox checkBox = new PieSliceOffsetCheckBox(sliceName, sliceLabel, ofssetTextField, labelButton);

                        checkBox.addActionListener(this);
                        ofssetTextField.addActionListener(this);
                        // The document listener writes each edit into the slice through
                        // insertUpdate and removeUpdate, and the action listener handles Enter
                        // through doPieSliceLabel.
                        ofssetTextField.getDocument().addDocumentListener(this);
                        labelButton.addActionListener(this);

                        // add the checkBox and ofssetText field to pieSliceOffsetPane...
                        ++constraints.gridy;
                        // Each slice row has the checkbox in columns 0–1, the label field from
                        // column 2 with width 2, and the edit button at column 4.
                        constraints.gridx = 0;
                        constraints.gridwidth = 2;
                        constraints.insets = new Insets(2,4,2,4);
                        pieSliceOffsetPane.add(checkBox, constraints);
                        constraints.gridx = 2;
                        pieSliceOffsetPane.add(ofssetTextField, constraints);
                        constraints.gridx = 4;
                        constraints.gridwidth = 1;
                        constraints.insets = new Insets(0,0,0,0);
                        pieSliceOffsetPane.add(labelButton, constraints);
                    }
                }

                // finally add the pieSliceOffsetPane to the tab...
                infoPanel.add(pieSliceOffsetPane);
                infoPanel.add(Box.createVerticalStrut(4));
            }else if (pieSliceOffsetPane != null){
                // With no series, the pane is emptied and dropped, so the next call builds it
                // fresh. pieSliceOffsetTextField is kept and is reused then.
                pieSliceOffsetPane.removeAll();
                infoPanel.remove(pieSliceOffsetPane);
                pieSliceOffsetPane = null;
            }
        } else if (pieSliceOffsetPane != null){
            // Reached when the model is null or the type is not 3. Any existing pane is emptied,
            // removed and forgotten.
            pieSliceOffsetPane.removeAll();
            infoPanel.remove(pieSliceOffsetPane);
            pieSliceOffsetPane = null;
        }

        f.exit();
    }

    /**
     * Update the pie slice panel (slice offset, selected slices and their
     * labels) from the values stored in the PBasedModel.
     */
    private void updatePieSlicePanelFromState()
    {
        Function f = unit.entry(entryOf.Public, "updatePieSlicePanelFromState()");

        // set the currently set pieSliceOffset number...
        if (pieSliceOffsetTextField != null){
            // The offset comes from "-4669". When that property is not a Number, the field shows
            // 10.
            Object number = state.getProperty("-4669");
            int sliceOffsetVal = (number instanceof Number) ? ((Number)number).intValue() : 10;
            pieSliceOffsetTextField.setText(Integer.toString(sliceOffsetVal));
        }

        if (pieSliceOffsetPane != null){
            // set the checkboxes and textFields...
            Object vectorPieSlices = state.getProperty("-4670");
            // A checkbox is selected only if "-4670" holds a slice whose "-4627" equals the
            // checkbox name. For example, rows A and B with "-4670" holding only B leave A
            // unchecked and put B's "-4658" text into B's field.
            Vector sliceVect = (vectorPieSlices instanceof Vector) ? (Vector)vectorPieSlices : null;
            int numSlices = (sliceVect != null) ? sliceVect.size() : 0;

            Component[] comps = pieSliceOffsetPane.getComponents();
            int numComps = (comps != null) ? comps.length : 0;
            for (int i = 0; i < numComps; ++i){
                if (comps[i] instanceof PieSliceOffsetCheckBox){
                    PieSliceOffsetCheckBox checkBox = (PieSliceOffsetCheckBox)comps[i];
                    String sliceName = checkBox.getName();
                    String labelOffsetVal = null;
                    boolean selected = false;
                    if (sliceName != null){
                        for (int j = 0; j < numSlices; ++j){
                            PBased slice = (PBased)sliceVect.elementAt(j);
                            if (sliceName.equals((String)slice.getProperty("-4627"))){
                                labelOffsetVal = (String)slice.getProperty("-4658");
                                selected = true;
                                break;
                            }
                        }
                    }

                    // The field and button are enabled together with the selection, the same way
                    // actionPerformed does after a click.
                    checkBox.setSelected(selected);
                    if (checkBox.textField != null){
                        checkBox.textField.setEnabled(selected);
                        // A null stored label leaves the field's current text, which starts as the
                        // series label, unchanged.
                        if (labelOffsetVal != null){
                            checkBox.textField.setText(labelOffsetVal);
                        }
                    }
                    if (checkBox.button != null){
                        checkBox.button.setEnabled(selected);
                    }
                }
            }
        }

        f.exit();
    }

    /**
     * Update the label text field of the pie slice at the "-4658" index in
     * the state if its text differs from the stored label.
     */
    private void updateChartLabelFromState()
    {
        Function f = unit.entry(entryOf.Public, "updateChartLabelFromState()");

        if (state != null){
            Object sliceObj = state.getProperty("-4670");
            Vector sliceVect = (sliceObj instanceof Vector) ? (Vector)sliceObj : null;

            // "-4658" has two roles: on the model it is the index of the last edited slice, and on
            // each slice it is that slice's label text. insertUpdate and doPieSliceLabel set both.
            sliceObj = state.getProperty("-4658");
            int labelIndex = (sliceObj instanceof Number) ? ((Number)sliceObj).intValue() : -1;

            // An absent index gives -1, and an index outside the list is ignored. For example,
            // index 2 with two slices does nothing.
            if (sliceVect != null && (0 <= labelIndex && labelIndex < sliceVect.size())){
                PBased slice = (PBased)sliceVect.elementAt(labelIndex);

                String sliceName = (String)slice.getProperty("-4627");
                String sliceLabel = (String)slice.getProperty("-4658");

                if (sliceName != null && sliceLabel != null && 
                    pieSliceOffsetPane != null && pieSliceOffsetPane.getComponents() != null)
                {
                    Component[] comps = pieSliceOffsetPane.getComponents();
                    for (int i = 0, numComps = comps.length; i < numComps; ++i){
                        if (comps[i] instanceof PieSliceOffsetTextField){
                            PieSliceOffsetTextField pieSliceTextField = (PieSliceOffsetTextField)comps[i];
                            if (sliceName.equals(pieSliceTextField.getName())){
                                // update the label if they (index value and labels differ).
                                if (!sliceLabel.equals(pieSliceTextField.getText())){
                                    // Both listeners are detached while the text is set. setText
                                    // fires document events that would otherwise run insertUpdate
                                    // and write the label and index back into the model again.
                                    pieSliceTextField.removeActionListener(this);
                                    pieSliceTextField.getDocument().removeDocumentListener(this);
                                    pieSliceTextField.setText(sliceLabel);
                                    pieSliceTextField.getDocument().addDocumentListener(this);
                                    pieSliceTextField.addActionListener(this);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        f.exit();
    }

	@Override
	public void updateStateFromComponent()
    {
		Function f = unit.entry(entryOf.Public, "updateStateFromComponent");

        // The slider's minutes are stored as seconds; for example, 90 becomes 5400 in "-4247".
        if (this.sldDuration != null) {
            int minutes = this.sldDuration.getValue();
            this.state.putProperty("-4247", minutes * 60);
        }

        // With local refresh chosen, the combo index picks the value from REFRESH_RATES; for
        // example, index 2 stores 60. Otherwise, including when there are no refresh controls,
        // "-2021" is removed.
        if(rbtnLocalRefresh != null && rbtnLocalRefresh.isSelected())
        {
            Integer refreshInt = REFRESH_RATES[this.cBoxRefreshRate.getSelectedIndex()];
            this.state.putProperty("-2021",refreshInt);
        }
    else
    {
      this.state.removeProperty("-2021");
        }

		f.exit();
	}

	@Override
	public void updateComponentFromState()
    {
        Function f = unit.entry(entryOf.Public, "updateComponentFromState()");

        // Without a definition, which is the case before init, there is nothing to load and no
        // widget is touched.
        if (this.editDef == null) {
            f.exit();
            return;
        }

        // The model and chart type are re-read on every call, so this picks up whatever object
        // "-1029" holds now.
        this.state = (PBasedModel)this.editDef.getProperty("-1029");
        this.chartType = (Integer) this.state.getProperty("-4201");

        // For type 6 the model is not read and no widget is changed.
        if (this.chartType != 6)
        {
            if (this.state != null)
            {
                if (this.typeOption) {
                    // For non-area types the type value also serves as the index into
                    // barChartTypes. This matches doChartType, which stores the index of the
                    // chosen item; for example, type 2 selects barChartTypes[2].
                    int pos = (int)(Integer) this.state.getProperty("-4201");
                    if (this.chartType == 5 || this.chartType == 15)
                        this.selectedChartType = this.chartType == 5 ? areaChartTypes[0] : areaChartTypes[1];
                    else
                        this.selectedChartType = barChartTypes[pos];
                }
                else
                {
                    // Without the type option, the first entry of the matching list is remembered,
                    // but no combo exists to show it.
                    this.selectedChartType = this.chartType == 5 || this.chartType == 15 ? areaChartTypes[0] : barChartTypes[0];
                }

                if (this.effectOption) {
                    // The value is cast to Boolean and unboxed, so it must hold a Boolean.
                    this.threeD = (Boolean) this.state.getProperty("-4202");
                }
                else
                {
                    this.threeD = false;
                }

                if (this.chartType == 4 || this.chartType == 5 || this.chartType == 15) {
                    Object durationObj = this.state.getProperty("-4247");
                    // The duration is in seconds, with 3600 used when the property is not a
                    // Number.
                    this.duration = (durationObj instanceof Number) ? ((Number)durationObj).intValue() : 3600;

                    Object obj = this.state.getProperty("-2021");
                    if(obj instanceof Number)
                    {
                        this.refreshRate = ((Number)obj).intValue();
                        // A positive rate selects local refresh and maps it to a combo index. An
                        // unlisted rate such as 120 falls to index 1. A zero or negative Number
                        // leaves the buttons and combo as they were.
                        if(this.refreshRate > 0)
                        {
                            this.cBoxRefreshRate.setEnabled(true);
                            rbtnLocalRefresh.setSelected(true);
                            rbtnWkspcRefresh.setSelected(false);
                            switch(refreshRate)
                            {
                                case 10:
                                    this.cBoxRefreshRate.setSelectedIndex(0);
                                    break;

                                case 30:
                                    this.cBoxRefreshRate.setSelectedIndex(1);
                                    break;

                                case 60:
                                    this.cBoxRefreshRate.setSelectedIndex(2);
                                    break;

                                case 300:
                                    this.cBoxRefreshRate.setSelectedIndex(3);
                                    break;

                                case 900:
                                    this.cBoxRefreshRate.setSelectedIndex(4);
                                    break;

                                case 3600:
                                    this.cBoxRefreshRate.setSelectedIndex(5);
                                    break;

                                default:
                                    this.cBoxRefreshRate.setSelectedIndex(1);
                                    break;

                            }
                        }
                    }
                    else
                    {
                        // An absent rate means workspace refresh: the rate is -1, the combo is
                        // disabled and set back to index 1.
                        this.refreshRate = -1;
                        this.cBoxRefreshRate.setEnabled(false);
                        rbtnLocalRefresh.setSelected(false);
                        rbtnWkspcRefresh.setSelected(true);
                        cBoxRefreshRate.setSelectedIndex(1);
                    }

                    if (this.chartType == 5 || this.chartType == 15)
                    {
                        Object defaultDurationObj = this.state.getProperty("-4247a");
                        // Types 5 and 15 read the checkbox state from "-4247a", defaulting to
                        // unchecked.
                        boolean defaultDuration = (defaultDurationObj instanceof Boolean) ? ((Boolean)defaultDurationObj).booleanValue() : false;

                        this.durationCheckbox.setSelected(defaultDuration);
                    }
                    else
                    {
                        Object rowBasedObj = this.state.getProperty("-4250A"); // Multi-row graph...
                        // Type 4 reads "-4250A", and false, which is also the default, means
                        // single row.
                        this.isRowBased = (rowBasedObj instanceof Boolean) ? ((Boolean)rowBasedObj).booleanValue() : false;
                    }
                }
            }
            else
            {
                //----------------------------------------
                // Set default settings
                //----------------------------------------

                this.selectedChartType = (this.chartType == 5 || this.chartType == 15) ? areaChartTypes[0] : barChartTypes[0];

                // Fallback values when the model is missing: first list entry, 2D and 3600
                // seconds.
                this.threeD = false;
                this.duration = 3600;
            }
        }

        if (this.chartType != 6)
        {
            if (this.typeOption) {
                // If the selection changes, the combo fires an ItemEvent, and doChartType then
                // writes the mapped value back to "-4201".
                this.cboxType.setSelectedItem(this.selectedChartType);
            }

            if (this.effectOption) {
                // Calling setSelected does not fire ActionEvents, so loading the buttons does not
                // run doChartEffect.
                this.rbtn2D.setSelected(!this.threeD);
                this.rbtn3D.setSelected(this.threeD);
            }

            if (this.chartType == 4 || this.chartType == 5 || this.chartType == 15)
            {
                // Seconds become whole minutes, with leftover seconds dropped; for example, 3630
                // gives 60. setValue fires stateChanged, but because minutes equals duration/60
                // there, no value is written back.
                int ndx = this.duration / 60;
                this.sldDuration.setValue(ndx); // Sets minutes...

                // For example, 90 minutes shows 30 in the minutes field (90 % 60) and 1 in the
                // hours field (90 / 60).
                this.txtDurationMins.setText(TimeSpanHelper.DURATION_INTEGERS[ndx%60].toString());
                this.txtDurationHrs.setText(TimeSpanHelper.DURATION_INTEGERS[ndx/60].toString());

                if (this.chartType == 4)
                {
                    this.rbtnSingleRow.setSelected(!this.isRowBased);
                    this.rbtnMultiRow.setSelected(this.isRowBased);
                }
            }

            if (this.chartType == 3)
            {
                // Type 3 refreshes the offset value, the checkboxes and the label fields from the
                // model.
                updatePieSlicePanelFromState();
            }
        }

        f.exit();
    }

    /**
     * Action Event handler.
     */
    public void actionPerformed(ActionEvent e)
    {
        Function f = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");

        // Each source registered here is a Component, so the cast holds for every event this class
        // receives.
        Component source = (Component) e.getSource();

        if (source == this.rbtn2D)
        {
            doChartEffect(e);
        }
        else if (source == this.rbtn3D)
        {
			doChartEffect(e);
        }
        else if (source instanceof PieSliceOffsetCheckBox)
        {
            // The row's field and button follow the checkbox, and then doExplodePieSlice adds the
            // slice to "-4670" or removes it.
            PieSliceOffsetCheckBox checkBox = (PieSliceOffsetCheckBox)source;
            if (checkBox.textField != null)
            {
                checkBox.textField.setEnabled(checkBox.isSelected());
            }
            if (checkBox.button != null)
            {
                checkBox.button.setEnabled(checkBox.isSelected());
            }
            doExplodePieSlice(checkBox);
        }
        else if (source instanceof PieSliceOffsetTextField)
        {
            // Enter in a slice label field writes its text and index to the model.
            doPieSliceLabel(e);
        }
        else if (source instanceof PieSliceOffsetButton)
        {
            Frame frame = WindowAdapter.getFrame(this);
            // The button's name is the slice name, set by the checkbox constructor. The dialog
            // receives the model and that name.
            new ChartLabelDialog(frame, this.state, ((JButton)source).getName()).run();
        }
        else if (source == this.pieSliceOffsetTextField)
        {
            // Enter in the offset field runs the verifier, and a valid value is written to "-4669"
            // inside verify. An invalid value only beeps and leaves the model unchanged.
            if (!inputVerifier.verify(this.pieSliceOffsetTextField))
            {
                this.pieSliceOffsetTextField.getToolkit().beep();
            }
        }
        else if (source == this.rbtnSingleRow)
        {
            this.isRowBased = false;

            // The row choice is written to the model at once, not deferred to
            // updateStateFromComponent.
            this.state.putProperty("-4250A", this.isRowBased);
        }
        else if (source == this.rbtnMultiRow)
        {
            this.isRowBased = true;

            this.state.putProperty("-4250A", this.isRowBased);
        }
        else if (source == this.rbtnWkspcRefresh) {
            // The refresh buttons only toggle the combo. "-2021" is written later, in
            // updateStateFromComponent.
            this.cBoxRefreshRate.setEnabled(false);
        }
        else if (source == this.rbtnLocalRefresh) {
            this.cBoxRefreshRate.setEnabled(true);
        }
        else if (source == this.overlayButton) {
            Frame frame = WindowAdapter.getFrame(this);
            // The overlay dialog gets the edited model and the model passed to init.
            new OverlayDialog(frame, this.state, this.model).run();
        }
        else if (source == this.durationCheckbox)
        {
            // The checkbox state is written straight to "-4247a".
            this.state.putProperty("-4247a", this.durationCheckbox.isSelected());
        }

		f.exit();
	}

    /**
     * DocumentListener Event handler for changedUpdate. (Not used.)
     */
    public void changedUpdate(DocumentEvent e)
    {
    }

    /**
     * DocumentListener Event handler for removeUpdate.
     * @see #insertUpdate
     */
    public void removeUpdate(DocumentEvent e) { insertUpdate(e); }

    /**
     * DocumentListener Event handler for insertUpdate.
     */
    public void insertUpdate(DocumentEvent e)
    {
        // The document's "-4627" property holds the slice name set by the PieSliceOffsetCheckBox
        // constructor. Documents without it are ignored.
        Document doc = e.getDocument();
        String labelName = (String)doc.getProperty("-4627");
        Object vectorPieSlices = state.getProperty("-4670");
        Vector sliceVect = (vectorPieSlices instanceof Vector) ? (Vector)vectorPieSlices : null;
        int numSlices = (sliceVect != null) ? sliceVect.size() : 0;
        String docText = null;

        try
        {
            // getText for the whole length fails only on bad offsets, and in that case nothing is
            // written.
            docText = doc.getText(0, doc.getLength());
        }
        catch (BadLocationException ble)
        {
            docText = null;
        }

        if (state != null && labelName != null && docText != null && numSlices > 0)
        {
            // Only slices already in "-4670", meaning checked ones, are updated. Text typed in an
            // unchecked row stays in the field until doExplodePieSlice copies it when the box is
            // checked.
            int sliceIndex = getPieSliceIndexFromState(labelName);
            if (0 <= sliceIndex && sliceIndex < numSlices)
            {
                MutablePBased slice = (MutablePBased)sliceVect.elementAt(sliceIndex);
                slice.putProperty("-4658", docText);
                // Setting the index after the label fires the property listener, which runs
                // updateChartLabelFromState. The field already holds the same text, so it is not
                // rewritten.
                state.putProperty("-4658", sliceIndex);
            }
        }
    }

    /**
     * ItemListener Event handler.
     */
    public void itemStateChanged(ItemEvent e)
    {
        Function f = unit.entry(entryOf.Public, "itemStateChanged(ItemEvent)");

        Component source = (Component) e.getSource();
        // This local int shadows the model field named state inside this method.
        int state = e.getStateChange();

        // Only SELECTED is handled. A selection change also fires DESELECTED for the old item,
        // which would otherwise run doChartType twice.
        if (source == this.cboxType && state == ItemEvent.SELECTED)
        {
            doChartType(e);
        }

        f.exit();
    }

    /**
     * ChangeListener Event handler.
     */
    public void stateChanged(ChangeEvent e)
    {
        Function f = unit.entry(entryOf.Public, "stateChanged(ChangeEvent)");

        Component source = (Component) e.getSource();

        // The text fields follow every slider move. The model is written only when dragging has
        // ended and the minutes differ; for example, releasing at 125 shows 2 hours and 5 minutes
        // and stores 7500.
        if (source == this.sldDuration) {
            int minutes = this.sldDuration.getValue();

            this.txtDurationMins.setText(TimeSpanHelper.DURATION_INTEGERS[minutes%60].toString());
            this.txtDurationHrs.setText(TimeSpanHelper.DURATION_INTEGERS[minutes/60].toString());

            if (!this.sldDuration.getValueIsAdjusting() && minutes != this.duration / 60) {
                this.duration = minutes * 60;

                // Set duration...

                if (this.state != null) {
                    this.state.putProperty("-4247", this.duration);
                }
            }
        }

        f.exit();
    }

    /**
     * Method to do the chart type.
     */
    public void doChartType(ItemEvent e)
    {
        // Reads the item now shown in the combo and maps it back to a "-4201" value.
        this.selectedChartType = (String) this.cboxType.getSelectedItem();

        int pos = -1;

        if (this.selectedChartType != null)
        {
            if (this.chartType == 5 || this.chartType == 15)
            {
                // In the area list, the second entry maps to 15 and any other entry maps to 5.
                pos = this.selectedChartType.equals(areaChartTypes[1]) ? 15 : 5;
            }
            else
            {
                // For the bar list, the stored value is the item's index in barChartTypes.
                for (int i = 0; i < barChartTypes.length; i++)
                {
                    if (this.selectedChartType.equals(barChartTypes[i]))
                    {
                        pos = i;
                        break;
                    }
                }
            }
        }

        // An item found in neither list leaves "-4201" untouched.
        if (pos != -1)
        {
            this.state.putProperty("-4201", pos);
        }
    }

    public void doPieSliceLabel(ActionEvent e)
    {
        Object source = e.getSource();
        if (source instanceof PieSliceOffsetTextField)
        {
            PieSliceOffsetTextField field = (PieSliceOffsetTextField)source;
            String sliceName = field.getName();

            Object vectorPieSlices = this.state.getProperty("-4670");
            Vector sliceVect = (vectorPieSlices instanceof Vector) ? (Vector)vectorPieSlices : null;
            int numSlices = (sliceVect != null) ? sliceVect.size() : 0;

            // Needs a named field and a non-empty "-4670". A field whose slice is not in the list
            // writes nothing.
            if (sliceName != null && numSlices > 0)
            {
                int sliceIndex = getPieSliceIndexFromState(sliceName);
                if (0 <= sliceIndex && sliceIndex < numSlices)
                {
                    MutablePBased slice = (MutablePBased)sliceVect.elementAt(sliceIndex);
                    if (slice != null)
                    {
                        // The slice gets the text and the model gets its index, the same pair that
                        // insertUpdate writes.
                        slice.putProperty("-4658", field.getText());
                        state.putProperty("-4658", sliceIndex);
                    }
                }
            }
        }
    }

    private void doExplodePieSlice(PieSliceOffsetCheckBox checkBox)
    {
        if (checkBox != null)
        {
            String sliceName = checkBox.getName();

            if (sliceName != null)
            {
                MutablePBased slice = null;
                Object vectorPieSlices = this.state.getProperty("-4670");
                // Any List is accepted here. When none exists and the box is checked, a new Vector
                // holding just this slice is created.
                List slices = (vectorPieSlices instanceof List) ? (List)vectorPieSlices : null;

                // Set/Add the 'sliceName' slice...
                if (checkBox.isSelected())
                {
                    if (slices == null) { // Must set properties... and add to state...
                        slices = new Vector();

                        slice = new PropertySet();
                        slice.putProperty("-4627", sliceName);
                        slices.add(slice);
                    }
                    else
                    {
                        // See if we need to add this pie slice..
                        // otherwise get existing slice...
                        slice = getPieSliceFromState(sliceName);
                        // A slice not yet in the list is created with only its name, and the keys
                        // below are filled in next.
                        if (slice == null)
                        {
                            slice = new PropertySet();
                            slice.putProperty("-4627", sliceName);
                            slices.add(slice);
                        }
                    }

                    // Make sure we set the labe text offset property...
                    String labelText = (checkBox.textField != null) ? checkBox.textField.getText() : sliceName;
                    // The label comes from the row's field, or from the slice name when the row
                    // has no field.
                    slice.putProperty("-4658", labelText);

                    // Make sure we set all the other properties...
                    if (!slice.containsProperty("-4657")) {
                        slice.putProperty("-4657", DEFAULT_SHOW_CHART_LABEL);
                    }
                    if (!slice.containsProperty("-4664")) {
                        slice.putProperty("-4664", "Dialog");
                    }
                    if (!slice.containsProperty("-4665")) {
                        slice.putProperty("-4665", DEFAULT_MARKER_LABEL_FONT_SIZE);
                    }
                    if (!slice.containsProperty("-4666")) {
                        slice.putProperty("-4666", DEFAULT_MARKER_LABEL_FONT_STYLE);
                    }
                    if (!slice.containsProperty("-4667")) {
                        slice.putProperty("-4667", DEFAULT_MARKER_LABEL_FOREGRND_CLR_STR);
                    }
                }
                else if (slices != null)
                {
                    // Remove the 'sliceName' slice...
                    slice = getPieSliceFromState(sliceName);
                    // Unchecking removes the named slice. A later check creates it again with
                    // default settings.
                    if (slice != null)
                    {
                        slices.remove(slice);
                    }
                }

                // The list is stored back whether it was new or changed in place. When no list
                // existed and the box was unchecked, null is stored.
                this.state.putProperty("-4670", slices);
            }
        }
    }

    public void doPieSliceOffset(Number value)
    {
        if ((this.state != null) && (value != null))
        {
            // The offset is stored as an int, taken from intValue.
            this.state.putProperty("-4669", value.intValue());
        }
    }

    public void doChartEffect(ActionEvent e)
    {
        // Reads rbtn3D only, so a click on either button stores the same result.
        this.threeD = this.rbtn3D.isSelected();

        this.state.putProperty("-4202", this.threeD);
    }

    @Override
    public void cleanup() {
        Function f = unit.entry(entryOf.Public, "cleanup");

        // Widget references are dropped so the panel no longer holds them. hoursLbl, minutesLbl
        // and durationLbl are kept.
        this.cboxType = null;
        this.rbtn2D = this.rbtn3D = null;
        this.pieSliceOffsetTextField = null;
        this.inputVerifier = null;
        this.rbtnSingleRow = this.rbtnMultiRow = null;
        this.sldDuration = null;
        this.durationCheckbox = null;
        this.selectedChartType = null;
        this.overlayPane = null;
        this.overlayButton = null;
        this.model = null;

        // The listener is removed from the current model before the panes are cleared, so no model
        // event can reach a half-dismantled panel.
        if (this.chartPropListener != null)
        {
            if ((this.state instanceof PBasedModel))
            {
                ((PBasedModel)this.state).removePBasedListener(this.chartPropListener);
            }
            this.chartPropListener = null;
        }

        if (this.typePane != null)
        {
            this.typePane.removeAll();
            this.typePane = null;
        }

        if (this.effectPane != null)
        {
            this.effectPane.removeAll();
            this.effectPane = null;
        }

        if (this.pieSliceOffsetPane != null)
        {
            this.pieSliceOffsetPane.removeAll();
            this.pieSliceOffsetPane = null;
        }

        if (this.basePane != null)
        {
            this.basePane.removeAll();
            this.basePane = null;
        }

        if (this.infoPanel != null)
        {
            this.infoPanel.removeAll();
            this.infoPanel = null;
        }

        // The superclass cleanup runs last, after this class has released its own parts.
        super.cleanup();

        f.exit();
    }

    /**
     * Internal class used to listen for different changes to the state
     * (PBasedModel) components.
     */
    protected class ChartPropertyListener implements PBasedModel.Listener
    {
        /**
         * PBasedListener.
         * 
         * @see #propertyChanged(PBasedEvent)
         */
        public void propertyAdded(PBasedEvent e)
        {
            // Additions and removals are handled the same way as changes.
            propertyChanged(e);
        }

        /**
         * PBasedListener.
         * 
         * @see #propertyChanged(PBasedEvent)
         */
        public void propertyRemoved(PBasedEvent e)
        {
            propertyChanged(e);
        }

        /**
         * PBasedListener callback to signal any property updates.
         * 
         * @param e
         */
        public void propertyChanged(PBasedEvent e)
        {
            Function f = unit.entry(entryOf.Public, "propertyChanged(PBasedEvent)");

            if (e != null)
            {
                // The changed property's name is read from the event's "-15030" element.
                String propName = (String)e.getPropertyElement("-15030").getValue();
    
                if (f.isTracing(classOf.Detail)){
                    f.print("propertyName: " + propName);
                }

                // Set 3D checbox based on chart effect...
                if (propName.equals("-4202"))
                {
                    // Only types 0 and 1 have this listener for 3D, matching where init registered
                    // it. The buttons are updated without firing ActionEvents.
                    if (ChartInfoPanel.this.chartType == 0 || ChartInfoPanel.this.chartType == 1)
                    {
                        Object chartEffect = ChartInfoPanel.this.state.getProperty("-4202", true);
                        if (chartEffect instanceof Boolean)
                        {
                            boolean is3D = ((Boolean)chartEffect).booleanValue();
                            ChartInfoPanel.this.rbtn3D.setSelected(is3D);
                            ChartInfoPanel.this.rbtn2D.setSelected(!is3D);
                        }
                    }
                }
                // Update pie slice panel if pieSliceOffsets have changed...
                else if (propName.equals("-4220"))
                {
                    // A change to "-4220" rebuilds the rows from the current series, then
                    // re-applies the checked slices and labels from "-4670".
                    if (ChartInfoPanel.this.chartType == 3)
                    {
                        ChartInfoPanel.this.makePieSliceOffsetPane();
                        ChartInfoPanel.this.updatePieSlicePanelFromState();
                    }
                }
                // Update pie slice chart label panel if pieSliceOffset label text has changed...
                else if (propName.equals("-4658"))
                {
                    if (ChartInfoPanel.this.chartType == 3)
                    {
                        // A change to "-4658" copies the indexed slice's label into its field.
                        ChartInfoPanel.this.updateChartLabelFromState();
                    }
                }
            }

            f.exit();
        }
    }

    /**
     * Verifies the pie slice offset entered in the pie slice offset text field.
     */
	class PieSliceOffsetInputVerifier extends InputVerifier
	{
	
	    @Override
	    public boolean verify(JComponent input)
	    {
	        boolean verified = false;
	
	        // Only the offset field is checked; any other component fails verification.
	        if (input == ChartInfoPanel.this.pieSliceOffsetTextField)
	        {
	            // test input parameter to make sure it is an integer in the range
	            // [MINIMUM_PIE_SLICE_OFFSET, MAXIMUM_PIE_SLICE_OFFSET].
	            Integer number = null;
	            // A null text falls back to the default string.
	            String numberStr = ChartConstants.DEFAULT_PIE_SLICE_OFFSET_STR;
	            if (ChartInfoPanel.this.pieSliceOffsetTextField.getText() != null){
	                numberStr = ChartInfoPanel.this.pieSliceOffsetTextField.getText();
	            }

	            if(numberStr != null && numberStr.length() > 0){
	                // The default string, in any letter case, counts as 10.
	                if (numberStr.equalsIgnoreCase(ChartConstants.DEFAULT_PIE_SLICE_OFFSET_STR)){
	                    number = Integer.valueOf(10);
	                }else{
	                    try
	                    {
	                        // Text that does not parse as an integer, such as "abc", leaves number
	                        // null, so verify returns false without touching the model.
	                        number = Integer.valueOf(numberStr);
	                    }
	                    catch (NumberFormatException nfe)
	                    {
	                        number = null;
	                    }
	                }
	            }

	            // Check if valid
	            if (number != null && number.intValue() >= ChartConstants.MINIMUM_PIE_SLICE_OFFSET.intValue() && number.intValue() <= ChartConstants.MAXIMUM_PIE_SLICE_OFFSET.intValue())
	            {
	                // Verification also writes the value to "-4669" through doPieSliceOffset, so
	                // each successful check, from focus change or Enter, updates the model.
	                verified = true;
	
	                // set the percent...
	                doPieSliceOffset(number);
	            }
	        }
	
	        return verified;
	    }
	
	    @Override
	    public boolean shouldYieldFocus(JComponent input)
	    {
	        // The default shouldYieldFocus calls verify, so an invalid offset keeps focus in the
	        // field and beeps.
	        boolean shouldYield = super.shouldYieldFocus(input);
	        if (!shouldYield)
	        {
	            input.getToolkit().beep();
	        }
	
	        return shouldYield;
	    }
	
	}

    /**
     * Internal Class that represents the check box of one pie slice in the
     * Pie Slice Offset Pane. Its name links it to the slice's label
     * {@link javax.swing.JTextField text field}, the field's document and
     * its edit button.
     */
    class PieSliceOffsetCheckBox extends JCheckBox
    {
        public PieSliceOffsetCheckBox(String sliceName, String sliceLabel, PieSliceOffsetTextField textField, PieSliceOffsetButton button)
        {
            // The visible text is the slice label, while the slice name is stored as the
            // component's name.
            super(sliceLabel);

            // Instance field initializers run right after super(), so toolTipText is already set
            // at this point.
            setToolTipText(this.toolTipText);

            this.textField = textField;
            this.button = button;

            if (sliceName != null)
            {
                setName(sliceName);

                if (textField != null)
                {
                    textField.setName(sliceName);
                    Document doc = textField.getDocument();
                    if (doc != null)
                    {
                        // insertUpdate reads this document property to find which slice an edit
                        // belongs to.
                        doc.putProperty("-4627", sliceName);
                    }
                }

                if (button != null)
                {
                    button.setName(sliceName);
                }
            }
        }

        PieSliceOffsetTextField textField = null;
        PieSliceOffsetButton button = null;
        final String toolTipText = bundle.getString("KFWcp0412");
    }

    /**
     * Internal Class that represents the label text field of one pie slice
     * in the Pie Slice Offset Pane. This association is made as the field's
     * Name property value.
     */
	class PieSliceOffsetTextField extends JTextField
	{
	
	    public PieSliceOffsetTextField(String text)
	    {
	        super(text);
	        // Wide enough for 20 columns, and the text starts as the series label.
	        setColumns(20);
	        setToolTipText(this.toolTipText);
	    }
	
	    final String toolTipText = bundle.getString("KFWcp0411");
	
	}

    /**
     * Internal Class that represents the button opening the chart label
     * dialog of one pie slice in the PieSliceOffsetPane.
     */
	class PieSliceOffsetButton extends JButton
	{
	
	    public PieSliceOffsetButton()
	    {
	        // The image, size and tooltip fields are initialized right after super(), so they are
	        // set before these calls.
	        setIcon(this.image);
	        setPreferredSize(this.buttonSize);
	        setToolTipText(this.toolTipText);
	    }
	
	    final ImageIcon image = new ImageIcon(ResImage.getImage("ICON_EDIT_LABEL_IMAGE"));
	    /**
	     * Fixed 16 by 16 preferred size for the icon-only button.
	     */
	    final Dimension buttonSize = new Dimension(16, 16);
	    final String toolTipText = bundle.getString("KFWcp0410");
	
	}

	/**
	 * Each panel gets its own verifier, bound to that panel's offset field. cleanup drops it.
	 */
	private PieSliceOffsetInputVerifier inputVerifier = new PieSliceOffsetInputVerifier();
    private int chartType;
    private String selectedChartType;
    private boolean typeOption;
    private boolean effectOption;
    private boolean threeD;
    private JPanel overlayPane;
    private JButton overlayButton;
    private boolean overlayOption;
    private PBasedModel model;
    private ChartPropertyListener chartPropListener;
    private JRadioButton rbtnSingleRow;
    private JRadioButton rbtnMultiRow;
    private JRadioButton rbtnWkspcRefresh;
    private JRadioButton rbtnLocalRefresh;
    private JComboBox cBoxRefreshRate;
    private JPanel durationPanel;
    private JPanel refreshPanel;
    /**
     * Last rate read from "-2021", or -1 when that property is absent.
     */
    private int refreshRate;
    /**
     * Chart duration in seconds, compared against slider minutes times 60.
     */
    private int duration;
    private boolean isRowBased;
    /**
     * Created with the instance and never nulled, so both enable methods can use them.
     */
    private JLabel hoursLbl = new JLabel(bundle.getString("KFWj135"));
    private JLabel minutesLbl = new JLabel(bundle.getString("KFWj137"));
    private JLabel durationLbl = new JLabel();
    private JCheckBox durationCheckbox = null;

    static
    {
        // Runs after the field initializers above it, so unit is non-null by the time any instance
        // is built.
        unit = new Unit("ChartInfoPanel", "candle.fw.pres.dialogs", "1.15");
        // The bounds come from ChartConstants and apply to the shared formatter used by each
        // panel's offset field.
        pieSliceOffsetFormatter.setMinimum(MINIMUM_PIE_SLICE_OFFSET);
        pieSliceOffsetFormatter.setMaximum(MAXIMUM_PIE_SLICE_OFFSET);
    }
}
