package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.EditAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * LimitsPanel.java
 * <P>
 * This panel defines the layout of a tabbed notebook panel for the filter
 * limits. The widgets and layout management are defined here for collecting
 * whether the limits are active, the row count and the position (first or
 * last rows).
 */
public class LimitsPanel
        extends SettingsPanel
        implements ActionListener, KeyListener
{
    /**
     * Trace unit shared by all instances of this panel.
     */
    static Unit unit = null;

    static
    {
        //
        // Traces Initialization
        //
        unit = new Unit("LimitsPanel", "candle.fw.pres.dialogs", "1.1");
    }

    /** The Activate Filters checkbox
     *
     */
    private transient JCheckBox activateCB;

    /** The 'Count' TextField.
     *
     */
    private transient JTextField rowCountField;

    /** The ButtonGroup which contains the 'first' and 'last' options.
     *
     */
    private transient ButtonGroup group;

    /** The "first entries" button
     *
     */
    private transient JRadioButton firstButton;

    /** The "last entries" button
     *
     */
    private transient JRadioButton lastButton;

    /** Local state values.
     *
     */
    private transient boolean isActivate;

    /** Local state values.
     *
     */
    private transient boolean isFirst;

    /** Local state values.
     *
     */
    private transient Integer rowCount;

    /** Constructor
     *
     */
    public LimitsPanel()
    {
        // construct the settings panel
        Function f = unit.entry(entryOf.Public, "LimitsPanel()");
        f.exit();
    }

    /** Set the Editing Adapter for the Limits panel
     *
     * @param editingAdapter the editing adapter
     */
    public void setEditAdapter(EditAdapter editingAdapter)
    {
        Function f = unit.entry(entryOf.Public, "setEditAdapter(EditAdapter)");

        PBasedTable table = null;
        // Both the edit model, which must be a PBasedTable, and the edit state are required; if
        // either is missing, no widgets are built.
        if (editingAdapter.getEditModel() instanceof PBasedTable)
        {
            table = (PBasedTable) editingAdapter.getEditModel();
        }

        state = editingAdapter.getEditState();
        if (state == null || table == null)
        {
            if (f.isTracing(classOf.Error))
            {
                f.print("Error: Edit Adapter state is null.");
            }
            throw new NullPointerException();
        }

        // now create all of the widgets
        //

        title = new String("Limits");

        activateCB = new JCheckBox("Activate Filter Limits", false);
        activateCB.setName("LimitsPanel.activateCB");
        activateCB.addActionListener(this);
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.setBorder(BorderFactory.createTitledBorder("Count"));

        // The field starts at 20 with 8 columns; typing is limited to 7 digits by keyTyped.
        rowCountField = new JTextField(Integer.toString(20), 8);
        rowCountField.setHorizontalAlignment(SwingConstants.RIGHT);

        p.add(rowCountField);

        JPanel p2 = new JPanel();
        p2.setBorder(BorderFactory.createTitledBorder("Position"));
        p2.setLayout(new BoxLayout(p2, BoxLayout.Y_AXIS));
        p2.setAlignmentX(Component.LEFT_ALIGNMENT);
        p2.setAlignmentY(Component.TOP_ALIGNMENT);

        group = new ButtonGroup();

        firstButton = new JRadioButton("First", true);
        group.add(firstButton);

        lastButton = new JRadioButton("Last", false);
        group.add(lastButton);

        p2.add(firstButton);
        p2.add(Box.createRigidArea(new Dimension(5, 5)));
        p2.add(lastButton);

        // now layout the widgets
        //
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);
        setBorder(new EmptyBorder(5, 5, 5, 5));

        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.ipadx = 5;
        c.ipady = 5;
        c.weightx = 1;
        c.weighty = 1;
        // add places the component at column, row, width and height, so the check box spans two
        // columns on top and the two group boxes sit side by side under it.
        add(this, activateCB, gridbag, c, 1, 1, 2, 1);

        Dimension maxSize = new Dimension(120,160);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1;
        c.weighty = 1;
        p2.setMaximumSize(maxSize);
        add(this, p2, gridbag, c, 1, 2, 1, 6);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1;
        c.weighty = 1;
        p.setMaximumSize(maxSize);
        add(this, p, gridbag, c, 2, 2, 1, 6);

        c.fill = GridBagConstraints.BOTH;
        // Rigid areas with fill BOTH take up spare cells, so the real controls stay packed at the
        // top left.
        add(this, Box.createRigidArea(new Dimension(5, 5)), gridbag, c, 3, 2, 0, 6);
        c.fill = GridBagConstraints.BOTH;
        c.ipady = 0;
        add(this, Box.createRigidArea(new Dimension(5, 5)), gridbag, c, 1, 8, 0, 0);

        // Specify preferred, minimum, and maximum sizes.

        maxSize = new Dimension(240, 200);

        // Preferred, minimum and maximum sizes are the same, so layout managers keep the panel at
        // 240 by 200.
        this.setPreferredSize(maxSize);
        this.setMinimumSize(maxSize);
        this.setMaximumSize(maxSize);

        // set initial state accordingly
        showControls(false);

        // The key listener is added after the initial state is set, so only user typing is
        // filtered.
        rowCountField.addKeyListener(this);
        f.exit();
    } // setEditAdapter

    /** Collect the data from the widgets and place it within the state
     * (a PBasedModel).
     *
     */
    @Override
    public void updateStateFromComponent()
    {
        Function f = unit.entry(entryOf.Public, "updateStateFromComponent()");
        if (state == null)
        {
            if (f.isTracing(classOf.Error))
            {
                f.print("Error : Null State reference; can't update state");
            }
            f.exit();
            return;
        }

        isActivate = activateCB.isSelected();
        isFirst = firstButton.isSelected();
        try
        {
            // Text that is empty or not a number falls back to 10, which differs from the default
            // of 20 shown in the field.
            rowCount = Integer.valueOf(rowCountField.getText());
        }
        catch (Exception ex)
        {
            // something other than number
            if (f.isTracing(classOf.Error))
            {
                f.print("EXCEPTION: Non-numeric rowCount, using default = 10");
            }
            rowCount = new Integer(10);
        }

        // extract the current filter definition object;
        // it is supposed to be a PropertySet
        //
        MutablePBased fd = (MutablePBased) state
                .getProperty("-4050");
        // Settings are stored as a three-element Array: active flag, first-rows flag, row count.
        // updateComponentFromState reads them back by the same positions.
        Array a = new Array();
        a.add(new Boolean(isActivate));
        a.add(new Boolean(isFirst));
        a.add(new Integer(rowCount.intValue()));
        if (f.isTracing(classOf.Detail))
        {
            f.print("The new settings are : " + a.toString());
        }

        // check if the filter definition is null;
        // that means the whole object is null and we have to create it.
        // If not, just put in the new filter settings
        //
        if (fd != null)
        {
            fd.putProperty("-4059", a);
        }
        else
        {
            if (f.isTracing(classOf.Detail))
            {
                f.print("Filter definition is null. Creating a new Filter Definition ...");
            }
            // When no filter definition exists, a new PropertySet is created and stored in the
            // state so the limits are not lost.
            fd = new PropertySet();
            fd.putProperty("-4059", a);
            state.putProperty("-4050", fd);
        }
        f.exit();
        return;
    } // updateStateFromComponent

    /** Display the PBased values from the specified state (a PBasedModel) in the
     * various widgets.
     *
     */
    @Override
    public void updateComponentFromState()
    {
        Function f = unit.entry(entryOf.Public, "updateComponentFromState()");
        if (state == null)
        {
            if (f.isTracing(classOf.Error))
            {
                f.print("Error : Null State reference; can't update component");
            }
            f.exit();
            return;
        }

        // Defaults are used when nothing is stored or the stored Array has fewer than three
        // entries: inactive, first rows, 20 rows.
        isActivate = false;
        isFirst = true;
        rowCount = new Integer(20);

        // retrieve the selection array from the state property
        //
        MutablePBased fd = (MutablePBased) state
                .getProperty("-4050");
        Array a = null;
        if (fd != null)
            a = (Array) fd.getProperty("-4059");

        if (a != null)
        {
            if (f.isTracing(classOf.Detail))
            {
                f.print("current Settings are : " + a.toString());
            }
            if (a.size() >= 3)
            {
                isActivate = ((Boolean) a.at(0)).booleanValue();
                isFirst = ((Boolean) a.at(1)).booleanValue();
                rowCount = (Integer) a.at(2);
            }
        }
        else if (f.isTracing(classOf.Detail))
        {
            f.print("Using Default Values and Default Selection");
        }

        // now put it in the correct visual controls
        //
        activateCB.setSelected(isActivate);
        if (rowCount != null)
        {
            try
            {
                rowCountField.setText(rowCount.toString());
            }
            catch (Exception ex)
            {
                if (f.isTracing(classOf.Error))
                {
                    f.print("Error Ignored: Failed to put the rowCount: " + rowCount);
                }
            }
        }
        firstButton.setSelected(isFirst);
        lastButton.setSelected(!isFirst);
        showControls(isActivate);
        f.exit();
    } // updateComponentFromState

    //
    //  Private Implementation stuff
    //

    /** Enable/disable the panel controls
     * @param state true to enable the controls
     */
    void showControls(boolean state)
    {
        firstButton.setEnabled(state);
        lastButton.setEnabled(state);
        rowCountField.setEnabled(state);
    }

    public void actionPerformed(ActionEvent ae)
    {
        Function f = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
        Component c = (Component) (ae.getSource());
        String name = c.getName();
        // Only the activate check box is handled; a source with no name would throw
        // NullPointerException here.
        if (name.equals("LimitsPanel.activateCB"))
        {
            showControls(((JCheckBox) c).isSelected());
        }
        f.exit();
    } // actionPerformed

    public void keyPressed(KeyEvent e)
    {}

    public void keyReleased(KeyEvent e)
    {}

    public void keyTyped(KeyEvent e)
    {
        Function f = unit.entry(entryOf.Public, "keyTyped(KeyEvent)");
        if (e.getSource() == rowCountField)
        {
            // accept only digits, and no more than 7 of them
            char c = e.getKeyChar();
            int len = rowCountField.getText().length();
            // A key is refused when it is not a digit or the field already holds 7 or more
            // characters. For example, with "1234567" in the field, an eighth digit is refused.
            if (c < '0' || c > '9' || len > 6)
            {
                e.consume();
                // A consumed key is never inserted, so the digits already typed are kept as they are.
            }
        }
        f.exit();
    } // keyTyped
} // LimitsPanel
