package candle.fw.pres.dialogs;

import candle.fw.model.InvalidObjException;
import candle.fw.model.PBasedModel;
import candle.fw.util.SituationFormula;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The condition tab of the situation editor: the situation's formula ("-17007a") and its
 * sampling interval in seconds ("-17020").
 */
public class SituationConditionPanel extends SituationTab
{
    static Unit unit;
    static
    {
        unit = new Unit("SituationConditionPanel", "candle.fw.pres.dialogs", "1.0");
    }

    private final JTextArea formula = new JTextArea(6, 40);
    private final JTextField interval = new JTextField(6);

    public SituationConditionPanel()
    {
        super("KFWsit007");
        formula.setLineWrap(true);
        JPanel top = new JPanel(new BorderLayout());
        top.add(new JLabel(bundle.getString("EXPFORMULATEXT_TEXT")), BorderLayout.NORTH);
        top.add(new JScrollPane(formula), BorderLayout.CENTER);
        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bottom.add(new JLabel(bundle.getString("KFWsit005")));
        bottom.add(interval);
        panel.add(top, BorderLayout.CENTER);
        panel.add(bottom, BorderLayout.SOUTH);
    }

    public void updateFromEditModel()
    {
        Function f = unit.entry(entryOf.Public, "updateFromEditModel()");
        PBasedModel sit = getEditModel();
        if (sit != null)
        {
            formula.setText((String) sit.getProperty("-17007a", ""));
            Object n = sit.getProperty("-17020");
            interval.setText(n == null ? "" : n.toString());
        }
        f.exit();
    }

    /** The formula must compile and the interval be a whole number of 1 or more seconds. */
    public void validate() throws InvalidObjException
    {
        PBasedModel sit = getEditModel();
        String id = (sit == null) ? "" : (String) sit.getProperty("-1020");
        if (!new SituationFormula(id, formula.getText().trim()).compileFormula())
            throw new InvalidObjException(-102, bundle.getString("KFWsit006"), sit, "-17007a");
        try
        {
            if (Integer.parseInt(interval.getText().trim()) >= 1)
                return;
        }
        catch (NumberFormatException e)
        {
        }
        throw new InvalidObjException(-102, bundle.getString("KFWsit008"), sit, "-17020");
    }

    /** Writes the formula and interval back; the compiled formula kept with it is dropped. */
    public void updateModelFromComponent()
    {
        Function f = unit.entry(entryOf.Public, "updateModelFromComponent()");
        PBasedModel sit = getEditModel();
        if (sit != null)
        {
            sit.putProperty("-17007a", formula.getText().trim());
            sit.removeProperty("-17007b");
            try
            {
                sit.putProperty("-17020", Integer.valueOf(interval.getText().trim()));
            }
            catch (NumberFormatException e)
            {
            }
        }
        f.exit();
    }
}
