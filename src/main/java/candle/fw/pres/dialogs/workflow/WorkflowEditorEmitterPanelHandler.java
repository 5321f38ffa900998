/*
 * Builds the emitter's parameter fields at setData time from the rules' parameter list and the
 * pool's single Parms string, and reads them back in getData. completePanelInitialization should
 * come first: until it runs, canModify is false and refuse and pickAttributes have no dialog.
 * afterPanelBuilt finds the panel's fixed components. setData rebuilds the parameter grid and
 * fills the attributes and run-mode controls. getData checks every field and then writes Parms,
 * OpMode and, when attribute groups exist, Attributes into the pool. parmNames and parmFields run
 * in parallel, and attrGroups decides whether the attribute section takes part at all.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.dialogs.AttributeSelectionDialog;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Handler of the emitter activity's panel: a field for each parameter the emitter's rules
 * ("16971") name (a choice where the rules give the values), the attributes it sends when it
 * needs some ("group.attribute; ..." of the workflow's attribute groups), and whether it runs
 * for the first item or each item. The parameters are kept as one string, each value quoted
 * ({@link #formatParms}). getData refuses (IllegalStateException, after telling why) a missing
 * parameter or an attribute of no group of the workflow.
 */
public class WorkflowEditorEmitterPanelHandler extends CPanelBaseHandler
{
    /**
     * Trace unit for the entry and exit tracing of setData and getData.
     */
    static Unit unit;
    static
    {
        unit = new Unit("WorkflowEditorEmitterPanelHandler", "candle.fw.pres.dialogs.workflow", "1.0");
    }

    private static final Bundle bundle = KfwBundle.getBundle();
    /**
     * Supplies the missing-parameter message; the other texts come from bundle.
     */
    private static final ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

    /** The affinity that takes every application's attribute groups. */
    private static final String ANY_AFFINITY = "################################00000000000";

    /**
     * The owner of refusal messages and status text, and the parent frame of the attribute picker.
     */
    private WorkflowEditorEmitterDialog emitterDialog;
    private boolean canModify;
    private PBasedPanelDataPool pool;
    /**
     * parmNames and parmFields hold, at each index, the label and the field of the same parameter,
     * in the rules' order.
     */
    private final Vector parmNames = new Vector();
    private final Vector parmFields = new Vector();
    private JLabel type;
    private JTextField attributes;
    private JComponent attrPanel;
    private JRadioButton firstItem;
    private JRadioButton eachItem;
    /**
     * Null means the emitter takes no attributes: the section is hidden and its text is neither
     * checked nor written.
     */
    private Array attrGroups;

    /** Whether the emitter's rules have a parameter chosen from the attributes of the workflow. */
    static boolean needsAttrList(PropertySet rules)
    {
        Object parms = rules == null ? null : rules.getProperty(WorkflowEditorDialog.ACTIVITY_PARAMETERS);
        // Rules that are null, or whose parameter list is not a Sequence, need no attribute list.
        if (parms instanceof Sequence) {
            for (Enumeration e = ((Sequence) parms).elements(); e.hasMoreElements();) {
                Object p = e.nextElement();
                if (p instanceof PropertySet && WorkflowEditorDialog.EMITTER_PARM_SELOPT_ATTRLIST
                    .equals(((PropertySet) p).getProperty(WorkflowEditorDialog.EMITTER_PARM_SELOPT))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The values as one string: each in double quotes (a quote in it doubled), space separated. */
    static String formatParms(Vector values)
    {
        // For example, the values a and say "hi" give "a" "say ""hi""". An empty vector gives "",
        // and a null element is written as "null".
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < values.size(); i++) {
            String v = String.valueOf(values.elementAt(i));
            b.append(i > 0 ? " \"" : "\"");
            for (int j = 0; j < v.length(); j++) {
                b.append(v.charAt(j) == '"' ? "\"\"" : String.valueOf(v.charAt(j)));
            }
            b.append('"');
        }
        return b.toString();
    }

    /** The values of a string made by formatParms (an unquoted word counts as a value too). */
    static Vector parseParms(String parms)
    {
        // For example, "a" "say ""hi""" x parses back to a, say "hi" and x. Spaces between values
        // are skipped, and null or empty input gives an empty vector.
        Vector values = new Vector();
        int i = 0;
        int n = parms == null ? 0 : parms.length();
        while (i < n) {
            if (parms.charAt(i) == ' ') {
                i++;
                continue;
            }
            StringBuffer v = new StringBuffer();
            if (parms.charAt(i) == '"') {
                for (i++; i < n; i++) {
                    if (parms.charAt(i) == '"') {
                        // Inside quotes, a doubled quote stands for one quote character.
                        if (i + 1 < n && parms.charAt(i + 1) == '"') {
                            v.append('"');
                            i++;
                        }
                        else {
                            // Steps past the closing quote. A value whose closing quote is missing
                            // takes the rest of the string.
                            i++;
                            break;
                        }
                    }
                    else {
                        v.append(parms.charAt(i));
                    }
                }
            }
            else {
                // An unquoted word ends at the next space.
                for (; i < n && parms.charAt(i) != ' '; i++) {
                    v.append(parms.charAt(i));
                }
            }
            values.add(v.toString());
        }
        return values;
    }

    /** The dialog showing the panel, and whether its emitter may be changed. */
    public void completePanelInitialization(WorkflowEditorEmitterDialog emitterDialog, boolean canModify)
    {
        this.emitterDialog = emitterDialog;
        this.canModify = canModify;
    }

    public void afterPanelBuilt()
    {
        super.afterPanelBuilt();
        CPanel panel = tPanel();
        type = (JLabel) panel.getComponent("EMITTER_TYPE");
        attributes = (JTextField) panel.getComponent("ATTRIBUTES");
        attrPanel = (JComponent) panel.getComponent("ATTR_PANEL");
        firstItem = (JRadioButton) panel.getComponent("FIRST_ITEM");
        eachItem = (JRadioButton) panel.getComponent("EACH_ITEM");
        // Grouping the buttons keeps at most one selected, and setData always selects one.
        ButtonGroup group = new ButtonGroup();
        group.add(firstItem);
        group.add(eachItem);
        ((JButton) panel.getComponent("ATTR_BUTTON")).addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                pickAttributes();
            }
        });
    }

    /** Shows the pool's emitter: Type, Rules, Parms, OpMode and (when needed) Attributes of AttrGroups. */
    public void setData(Object data)
    {
        Function f = unit.entry(entryOf.Public, "setData(Object)");
        super.setData(data);
        pool = (PBasedPanelDataPool) data;
        type.setText((String) pool.getInitialValue(WorkflowEditorEmitterDialog.EMITTERTYPEKEY));
        PropertySet rules = (PropertySet) pool.getInitialValue(WorkflowEditorEmitterDialog.EMITTERRULESKEY);
        Object parms = rules == null ? null : rules.getProperty(WorkflowEditorDialog.ACTIVITY_PARAMETERS);
        // Stored values match the parameters by position.
        Vector values = parseParms((String) pool.getInitialValue(WorkflowEditorEmitterDialog.EMITTERPARMSKEY));

        JPanel grid = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        // Clearing first keeps a repeated setData from piling up old fields.
        parmNames.clear();
        parmFields.clear();
        int i = 0;
        // When the rules give no Sequence of parameters, no fields are made and the holder is
        // hidden below.
        for (Enumeration e = parms instanceof Sequence ? ((Sequence) parms).elements() : new Vector().elements(); e.hasMoreElements(); i++) {
            PropertySet p = (PropertySet) e.nextElement();
            // An unnamed parameter is labelled with its 1-based position, so the third one shows
            // "3".
            String name = (String) p.getProperty(WorkflowEditorDialog.ACTIVITY_PARM_NAME, String.valueOf(i + 1));
            // A stored value wins. With two stored values and three parameters, the third field
            // gets the rules' default, or "" when none is given.
            String value = i < values.size() ? (String) values.elementAt(i)
                : String.valueOf(p.getProperty(WorkflowEditorDialog.ACTIVITY_PARM_DEFAULT_VALUE, ""));
            Object choices = p.getProperty(WorkflowEditorDialog.ACTIVITY_PARM_VALUES);
            JComponent field;
            // A non-empty list of allowed values gives a combo box; otherwise the field is a
            // 30-column text field.
            if (choices instanceof Sequence && ((Sequence) choices).size() > 0) {
                JComboBox box = new JComboBox(new Vector(java.util.Collections.list(((Sequence) choices).elements())));
                box.setSelectedItem(value);
                field = box;
            }
            else {
                field = new JTextField(value, 30);
            }
            // When the emitter may not be changed, every parameter field is disabled.
            field.setEnabled(canModify);
            JLabel label = new JLabel(name);
            label.setLabelFor(field);
            c.gridx = 0;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            grid.add(label, c);
            c.gridx = 1;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            grid.add(field, c);
            parmNames.add(name);
            parmFields.add(field);
        }
        // The holder is emptied and refilled on each setData, and shown only when there is at
        // least one parameter.
        Container holder = (Container) tPanel().getComponent("PARMS_PANEL");
        holder.removeAll();
        holder.add(grid, BorderLayout.NORTH);
        holder.setVisible(!parmFields.isEmpty());

        attrGroups = (Array) pool.getInitialValue(WorkflowEditorEmitterDialog.EMITTERATTRIBUTEGROUPSKEY);
        // Without attribute groups the section is hidden and the picker button disabled.
        attrPanel.setVisible(attrGroups != null);
        String attrs = (String) pool.getInitialValue(WorkflowEditorEmitterDialog.EMITTERATTRIBUTESKEY);
        attributes.setText(attrs == null ? "" : attrs);
        attributes.setEditable(canModify);
        tPanel().getComponent("ATTR_BUTTON").setEnabled(canModify && attrGroups != null);

        String opMode = (String) pool.getInitialValue(WorkflowEditorEmitterDialog.EMITTEROPMODEKEY);
        (WorkflowEditorActionPanelHandler.EACH_ROW.equals(opMode) ? eachItem : firstItem).setSelected(true);
        firstItem.setEnabled(canModify);
        eachItem.setEnabled(canModify);
        f.exit();
    }

    /** Adds the attributes picked from the workflow's attribute groups. */
    private void pickAttributes()
    {
        AttributeSelectionDialog picker = new AttributeSelectionDialog(
            WindowAdapter.getFrame((Container) emitterDialog.getComponent()), ANY_AFFINITY, null);
        picker.setGroupList(new Array(attrGroups), true);
        picker.setModal(true);
        picker.run();
        Vector picked = picker.getSelectedAttributes();
        // Each picked attribute adds its "-16000" and "-1022" properties joined by a dot, after
        // the existing text. A "; " goes in front whenever the text is already non-empty.
        StringBuffer text = new StringBuffer(attributes.getText().trim());
        for (int i = 0; picked != null && i < picked.size(); i++) {
            Attribute attr = (Attribute) picked.elementAt(i);
            text.append(text.length() > 0 ? "; " : "").append(attr.getProperty("-16000")).append('.')
                .append(attr.getProperty("-1022"));
        }
        attributes.setText(text.toString());
    }

    /** Writes Parms, OpMode and Attributes into the pool; refuses a missing parameter or a foreign attribute. */
    public void getData() throws IllegalStateException
    {
        Function f = unit.entry(entryOf.Public, "getData()");
        super.getData();
        Vector values = new Vector();
        for (int i = 0; i < parmFields.size(); i++) {
            Object field = parmFields.elementAt(i);
            // A combo box gives its selected item and a text field its trimmed text.
            Object value = field instanceof JComboBox ? ((JComboBox) field).getSelectedItem() : ((JTextField) field).getText().trim();
            // refuse throws, so nothing is written to the pool when a parameter is empty, and the
            // first empty one in order gets the focus.
            if (value == null || value.toString().length() == 0) {
                refuse(FixMessageFormat.format(msgBundle.getString("WORKFLOW_PARAMETER_MISSING"),
                    new String[] { (String) parmNames.elementAt(i) }), (Component) field);
            }
            values.add(value.toString());
        }
        if (attrGroups != null) {
            // Both ';' and ' ' split the text, so "G1.a; G2.b" gives G1.a and G2.b.
            for (StringTokenizer t = new StringTokenizer(attributes.getText(), "; "); t.hasMoreTokens();) {
                String attr = t.nextToken();
                int dot = attr.indexOf('.');
                // The text before the first dot must name a group. ".a", "G1." and, when X is no
                // group, "X.a" are refused, while "G1.a.b" is checked as group G1.
                if (dot <= 0 || dot == attr.length() - 1 || !hasGroup(attr.substring(0, dot))) {
                    refuse(FixMessageFormat.format(bundle.getString("KFWwfem007"), new String[] { attr }), attributes);
                }
            }
            // Attributes are stored trimmed, and only when attribute groups exist.
            pool.setCurrentValue(WorkflowEditorEmitterDialog.EMITTERATTRIBUTESKEY, attributes.getText().trim());
        }
        pool.setCurrentValue(WorkflowEditorEmitterDialog.EMITTERPARMSKEY, formatParms(values));
        pool.setCurrentValue(WorkflowEditorEmitterDialog.EMITTEROPMODEKEY, eachItem.isSelected()
            ? WorkflowEditorActionPanelHandler.EACH_ROW : WorkflowEditorActionPanelHandler.ONCE_ONLY);
        f.exit();
    }

    private boolean hasGroup(String group)
    {
        // Group entries may be Pairs, whose first element is compared, or plain values compared as
        // they are.
        for (int i = 0; i < attrGroups.size(); i++) {
            Object g = attrGroups.at(i);
            if (group.equals(g instanceof Pair ? ((Pair) g).first : g)) {
                return true;
            }
        }
        return false;
    }

    private void refuse(String message, Component field)
    {
        // Shows the message, puts it in the dialog's status line and focuses the offending field.
        // It then throws, which stops getData before any further pool writes.
        JOptionPane.showMessageDialog(WindowAdapter.getFrame((Container) emitterDialog.getComponent()), message,
            bundle.getString("WORKFLOW_INCOMPLETE_DEF"), JOptionPane.ERROR_MESSAGE);
        emitterDialog.setStatus(message);
        field.requestFocus();
        throw new IllegalStateException(message);
    }

    /** The first parameter, else the attributes. */
    public Component getInitialFocusComponent()
    {
        // With no parameter fields, the attributes field gets the focus.
        return parmFields.isEmpty() ? (Component) attributes : (Component) parmFields.firstElement();
    }

    public void cleanup()
    {
        // Drops the fields and references built for the last setData.
        parmFields.clear();
        parmNames.clear();
        pool = null;
        emitterDialog = null;
        super.cleanup();
    }
}
