package candle.fw.pres.dialogs;

import candle.fw.model.InvalidObjException;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.adapters.PredicateTableAdapter;
import candle.fw.util.SituationFormula;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The condition tab of the situation editor: the situation's formula ("-17007a") and the
 * severity of its events ("-17020"), with the sound played for them (the situation's sound
 * records, "-10600", edited in {@link SoundOptionsDialog}) and the threshold overrides of a
 * managed system it is distributed to ({@link ExpressionEditorDialog}); the formula can be shown
 * as a tree and graph.
 */
public class SituationConditionPanel extends SituationTab
{
    static Unit unit;
    static
    {
        unit = new Unit("SituationConditionPanel", "candle.fw.pres.dialogs", "1.0");
    }

    private final JTextArea formula = new JTextArea(6, 40);
    private final JTextField severity = new JTextField(4);
    private final JButton sound = new JButton(bundle.getString("KFWsit024"));
    private final JButton overrides = new JButton(bundle.getString("KFWsit025"));
    private final JButton display = new JButton(bundle.getString("KFWsit028"));

    public SituationConditionPanel()
    {
        super("KFWsit007");
        formula.setLineWrap(true);
        JPanel top = new JPanel(new BorderLayout());
        top.add(new JLabel(bundle.getString("EXPFORMULATEXT_TEXT")), BorderLayout.NORTH);
        top.add(new JScrollPane(formula), BorderLayout.CENTER);
        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bottom.add(new JLabel(bundle.getString("KFWsit022")));
        bottom.add(severity);
        bottom.add(sound);
        bottom.add(overrides);
        bottom.add(display);
        panel.add(top, BorderLayout.CENTER);
        panel.add(bottom, BorderLayout.SOUTH);
        sound.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editSound();
            }
        });
        overrides.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editOverrides();
            }
        });
        display.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showFormula();
            }
        });
    }

    public void updateFromEditModel()
    {
        Function f = unit.entry(entryOf.Public, "updateFromEditModel()");
        PBasedModel sit = getEditModel();
        if (sit != null)
        {
            formula.setText((String) sit.getProperty("-17007a", ""));
            Object n = sit.getProperty("-17020");
            severity.setText(n == null ? "" : n.toString());
        }
        f.exit();
    }

    /** The formula must compile and the severity be a whole number of 0 or more. */
    public void validate() throws InvalidObjException
    {
        PBasedModel sit = getEditModel();
        // With no situation the formula is compiled against the ID "", and the exception is raised
        // with a null situation.
        String id = (sit == null) ? "" : (String) sit.getProperty("-1020");
        if (!new SituationFormula(id, formula.getText().trim()).compileFormula())
            throw new InvalidObjException(-102, bundle.getString("KFWsit006"), sit, "-17007a");
        if (severity() < 0)
            throw new InvalidObjException(-102, bundle.getString("KFWsit023"), sit, "-17020");
    }

    /** The severity typed, -1 when it isn't a whole number of 0 or more. */
    private int severity()
    {
        try
        {
            // Any negative number becomes -1 (e.g. "-5" gives -1), so callers only need to test
            // for a value below 0.
            return Math.max(-1, Integer.parseInt(severity.getText().trim()));
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    /**
     * Writes the formula and severity back; the formula as its compiled form writes it (a value
     * typed in its attribute's semantic form, as 01:00:00 of a time counter, becomes the value it
     * stands for), and the compiled formula kept with it is dropped.
     */
    public void updateModelFromComponent()
    {
        Function f = unit.entry(entryOf.Public, "updateModelFromComponent()");
        PBasedModel sit = getEditModel();
        if (sit != null)
        {
            SituationFormula typed = new SituationFormula((String) sit.getProperty("-1020"), formula.getText().trim());
            // When the formula doesn't compile, the text typed is kept as it is, so nothing typed
            // is lost.
            sit.putProperty("-17007a", typed.compileFormula() ? typed.formula() : formula.getText().trim());
            // The compiled form is dropped so it can't disagree with the text just written.
            sit.removeProperty("-17007b");
            // A severity that isn't a whole number of 0 or more leaves the stored severity
            // unchanged.
            if (severity() >= 0)
                sit.putProperty("-17020", Integer.valueOf(severity()));
        }
        f.exit();
    }

    /**
     * Opens the sound options of the situation's state, showing the record that fits it best
     * ({@link SoundRecordHelper#getBestFitSoundRecord}); what is chosen becomes the situation's
     * own sound record (name "-1022", affinity "-1032", state "-17003", file "-10601", enabled
     * "-10602", protected "-10603"), kept with the records the dialog's global options left in the
     * pool (a generic one, name "*").
     */
    private void editSound()
    {
        Function f = unit.entry(entryOf.Private, "editSound()");
        PBasedModel sit = getEditModel();
        if (sit == null)
        {
            f.exit();
            return;
        }
        // An invalid severity (-1) is looked up as 0. When no threshold fits, the generic state
        // "*" is used.
        Threshold t = ThresholdMap.getThreshold(Math.max(0, severity()));
        String state = (t == null) ? "*" : t.name();
        // The list is copied, so the situation's own "-10600" is replaced only when a sound is
        // chosen. The records in the copy are the same objects as in the situation's list.
        Array records = new Array();
        if (sit.getProperty("-10600") instanceof Sequence)
            for (java.util.Enumeration e = ((Sequence) sit.getProperty("-10600")).elements(); e.hasMoreElements();)
                records.add(e.nextElement());
        PBasedPanelDataPool pool = new PBasedPanelDataPool();
        pool.setInitialValue("-1022", sit.getProperty("-1022"));
        pool.setInitialValue("-1032", sit.getProperty("-1032"));
        pool.setInitialValue("-17003", state);
        pool.setInitialValue("-10600", records);
        // Initial and current values are the same list. The dialog's result is read back from the
        // current value, which may be another list.
        pool.setCurrentValue("-10600", records);
        PropertySet shown = SoundRecordHelper.getBestFitSoundRecord(records, state);
        if (shown != null)
        {
            pool.setInitialValue("Name", shown.getProperty("-10601"));
            pool.setInitialValue("Enable", shown.getProperty("-10602"));
            pool.setInitialValue("Protect", shown.getProperty("-10603"));
        }
        new SoundOptionsDialog(WindowAdapter.getFrame(panel), pool).run();
        records = (Array) pool.getCurrentValue("-10600");
        // The situation's record is written only when the dialog leaves a sound file name.
        if (pool.getCurrentValue("Name") != null)
        {
            String id = (String) sit.getProperty("-1020");
            PropertySet own = SoundRecordHelper.getSoundRecordMatchingCriteria(records, id, (String) sit.getProperty("-1032"), state);
            // No record yet for this situation's ID, affinity and state, so one is added to the
            // list.
            if (own == null)
            {
                own = new PropertySet();
                own.putProperty("-1022", id);
                own.putProperty("-1032", sit.getProperty("-1032"));
                own.putProperty("-17003", state);
                records.add(own);
            }
            own.putProperty("-10601", pool.getCurrentValue("Name"));
            own.putProperty("-10602", pool.getCurrentValue("Enable"));
            own.putProperty("-10603", pool.getCurrentValue("Protect"));
            sit.putProperty("-10600", records);
        }
        f.exit();
    }

    /** The condition table of the situation (which it keeps, "-1001"). */
    private static PredicateTableAdapter conditionsOf(PBasedModel sit)
    {
        PredicateTableAdapter conditions = new PredicateTableAdapter();
        conditions.setModel(sit);
        // The table's model is given the situation under "-1001".
        conditions.getModel().putProperty("-1001", sit);
        conditions.setSitState(null);
        return conditions;
    }

    /** Shows the formula typed as text, as a tree and as a graph ({@link ExpressionDisplayDialog}). */
    private void showFormula()
    {
        Function f = unit.entry(entryOf.Private, "showFormula()");
        PBasedModel sit = getEditModel();
        if (sit != null && new SituationFormula((String) sit.getProperty("-1020"), formula.getText().trim()).compileFormula())
        {
            // A copy is shown, so the formula typed is shown without being written into the edited
            // situation.
            PBasedModel typed = new PBasedModel();
            typed.setProperties(sit);
            typed.putProperty("-17007a", formula.getText().trim());
            // The compiled form copied from the situation is dropped so the dialog works from the
            // text typed.
            typed.removeProperty("-17007b");
            // This assumes the tab sits in a java.awt.Dialog. Any other window ancestor makes the
            // cast throw ClassCastException.
            new ExpressionDisplayDialog((java.awt.Dialog) SwingUtilities.getWindowAncestor(panel), conditionsOf(typed),
                (String) sit.getProperty("-1022")).setVisible(true);
        }
        f.exit();
    }

    /**
     * Opens the threshold overrides of the situation on the first managed system it is
     * distributed to ("" when it names none, e.g. "*ALL"), as the chart's override action does.
     */
    private void editOverrides()
    {
        Function f = unit.entry(entryOf.Private, "editOverrides()");
        PBasedModel sit = getEditModel();
        // The overrides use the formula as it is stored in the situation, not the text typed in
        // this tab. When that formula doesn't compile, nothing opens.
        SituationFormula sf = (sit == null) ? null : SituationUntilPanel.formulaOf(sit);
        if (sf == null)
        {
            f.exit();
            return;
        }
        PBasedModel sitRef = new PBasedModel();
        sitRef.setProperties(sit);
        sitRef.putProperty("-17007b", sf);
        sitRef.putProperty("-17007c", Boolean.TRUE);
        // the override keeps the situation it belongs to ("-17002"); taken as its ID when the
        // definition has none
        if (sitRef.getProperty("-17002") == null)
            sitRef.putProperty("-17002", sit.getProperty("-1020"));
        Object assigned = sit.getProperty("-17005");
        String node = "";
        // Only the first system of a list is used.
        if (assigned instanceof Sequence && ((Sequence) assigned).size() > 0)
            assigned = ((Sequence) assigned).at(0);
        // A name starting with "*" (as "*ALL") gives no node, so the override is opened with an
        // empty node.
        if (assigned instanceof String && !((String) assigned).startsWith("*"))
            node = (String) assigned;
        PredicateTableAdapter conditions = conditionsOf(sitRef);
        Array systems = new Array();
        systems.add(new PBasedModel(node, "MANAGED_SYSTEM"));
        Hashtable bindings = new Hashtable();
        bindings.put("-17023", conditions);
        bindings.put("-1001", sitRef);
        bindings.put("MANAGEDSYSTEMS", systems);
        bindings.put("-1022", sit.getProperty("-1020"));
        bindings.put("SITUATION", sit.getProperty("-1022"));
        bindings.put("NODE", node);
        // True only when a node was found.
        bindings.put("MANAGED_SYSTEM", Boolean.valueOf(node.length() > 0));
        new ExpressionEditorDialog(WindowAdapter.getFrame(panel), bindings).run();
        f.exit();
    }
}
