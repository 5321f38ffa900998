package candle.fw.pres.dialogs;

import candle.fw.model.InvalidObjException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.SituationHelper;
import candle.fw.util.SituationFormula;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.GridLayout;
import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The until tab of the situation editor: the situation's events close when another situation
 * is true or after an interval. Both are the UNTIL clause of the formula ("-17007a":
 * "*UNTIL ( *SIT name *OR *TTL D:HH:MM:SS )"), read through {@link SituationFormula}.
 */
public class SituationUntilPanel extends SituationTab
{
    static Unit unit;
    static
    {
        unit = new Unit("SituationUntilPanel", "candle.fw.pres.dialogs", "1.0");
    }

    private final JComboBox situations = new JComboBox();
    private final JTextField interval = new JTextField(12);
    /** The IDs of the situations of the list, in its order (the first: none). */
    private final Array ids = new Array();

    public SituationUntilPanel()
    {
        super("KFWsit017");
        JPanel top = new JPanel(new GridLayout(4, 1, 4, 4));
        top.add(new JLabel(bundle.getString("KFWsit018")));
        top.add(situations);
        top.add(new JLabel(bundle.getString("KFWsit019")));
        top.add(interval);
        panel.add(top, BorderLayout.NORTH);
    }

    /** The formula of the situation, compiled; null when it doesn't compile. */
    static SituationFormula formulaOf(PBasedModel sit)
    {
        SituationFormula formula = new SituationFormula((String) sit.getProperty("-1020"), (String) sit.getProperty("-17007a", ""));
        return formula.compileFormula() ? formula : null;
    }

    public void updateFromEditModel()
    {
        Function f = unit.entry(entryOf.Public, "updateFromEditModel()");
        PBasedModel sit = getEditModel();
        SituationFormula formula = (sit == null) ? null : formulaOf(sit);
        String until = (formula != null && formula.hasUNTIL()) ? formula.untilSIT() : "";
        situations.removeAllItems();
        ids.clear();
        situations.addItem(bundle.getString("KFWsit021"));
        // ids stays parallel to the list's items. Index 0 is "none", with the ID "".
        ids.add("");
        // The list includes the situation itself; validate rejects choosing it.
        Array all = SituationHelper.GetSituationNames(null, false, null);
        for (int i = 0; all != null && i < all.size(); i++)
        {
            PBased s = (PBased) all.at(i);
            ids.add(s.getProperty("-1020"));
            // A situation with no name is listed by its ID.
            situations.addItem(s.getProperty("-1022", s.getProperty("-1020")));
        }
        // An until situation not in the list gives -1 from indexOf, which selects "none". Saving
        // then drops it from the formula.
        situations.setSelectedIndex(Math.max(0, ids.indexOf(until == null ? "" : until)));
        interval.setText((formula != null && formula.hasUNTIL() && formula.untilTTL() != null) ? formula.untilTTL() : "");
        f.exit();
    }

    /** The interval must be D:HH:MM:SS and the situation another one. */
    public void validate() throws InvalidObjException
    {
        PBasedModel sit = getEditModel();
        String problem = problemOf(sit == null ? "" : (String) sit.getProperty("-1020"), chosen(), interval.getText().trim());
        if (problem != null)
            throw new InvalidObjException(-102, problem, sit, "-17007a");
    }

    /** What is wrong with the until clause of the situation, or null. */
    static String problemOf(String id, String untilSituation, String ttl)
    {
        // Days may have 1 to 3 digits, the other fields exactly 2. Only the digit counts are
        // checked: "0:01:00:00" and "0:99:00:00" pass, while "1:1:00:00" fails.
        if (ttl.length() > 0 && !ttl.matches("\\d{1,3}:\\d{2}:\\d{2}:\\d{2}"))
            return bundle.getString("KFWsit020");
        if (untilSituation.length() > 0 && untilSituation.equals(id))
            return bundle.getString("KFWsit027");
        return null;
    }

    private String chosen()
    {
        int i = situations.getSelectedIndex();
        // A value of i <= 0 covers both no selection (-1) and "none".
        return (i <= 0) ? "" : (String) ids.at(i);
    }

    /** Writes the until clause into the formula (none when neither is given). */
    public void updateModelFromComponent()
    {
        Function f = unit.entry(entryOf.Public, "updateModelFromComponent()");
        PBasedModel sit = getEditModel();
        if (sit != null)
        {
            sit.putProperty("-17007a", withUntil((String) sit.getProperty("-17007a", ""), chosen(), interval.getText().trim()));
            // The compiled form is dropped because the text changed.
            sit.removeProperty("-17007b");
        }
        f.exit();
    }

    /**
     * The formula's text with the until clause given in place of the one it has (none when
     * both are empty), written as SituationFormula writes it; the conditions keep their text.
     */
    static String withUntil(String formula, String untilSituation, String ttl)
    {
        // The first "*UNTIL" is found in any case, and everything from it to the end is replaced.
        // For example, "A *until ( *TTL 0:00:10:00 )" with situation "X" and no interval gives "A
        // *UNTIL ( *SIT X )".
        int until = formula.toUpperCase().indexOf("*UNTIL");
        StringBuffer text = new StringBuffer((until < 0) ? formula.trim() : formula.substring(0, until).trim());
        if (untilSituation.length() > 0 || ttl.length() > 0)
        {
            text.append(" *UNTIL ( ");
            if (untilSituation.length() > 0)
                text.append("*SIT ").append(untilSituation).append(ttl.length() > 0 ? " *OR " : "");
            if (ttl.length() > 0)
                text.append("*TTL ").append(ttl);
            text.append(" )");
        }
        return text.toString();
    }
}
