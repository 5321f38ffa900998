/*
 * Shows and edits the situation's advice text: updateFromEditModel copies the situation's "-1023"
 * into the wrapped text area, and updateModelFromComponent writes the trimmed text back. Both find
 * the situation through getEditModel, which gives null when no editor above holds a model.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The expert advice tab of the situation editor: the text shown with the situation's events,
 * kept as the situation's text ("-1023").
 */
public class SituationAdvicePanel extends SituationTab
{
    static Unit unit;
    static
    {
        unit = new Unit("SituationAdvicePanel", "candle.fw.pres.dialogs", "1.0");
    }

    private final JTextArea advice = new JTextArea(10, 40);

    public SituationAdvicePanel()
    {
        super("KFWsit011");
        advice.setLineWrap(true);
        advice.setWrapStyleWord(true);
        panel.add(new JLabel(bundle.getString("KFWsit012")), BorderLayout.NORTH);
        panel.add(new JScrollPane(advice), BorderLayout.CENTER);
    }

    public void updateFromEditModel()
    {
        Function f = unit.entry(entryOf.Public, "updateFromEditModel()");
        PBasedModel sit = getEditModel();
        // With no situation the area is cleared. A situation without "-1023" also shows "" through
        // the default.
        advice.setText(sit == null ? "" : (String) sit.getProperty("-1023", ""));
        f.exit();
    }

    public void updateModelFromComponent()
    {
        Function f = unit.entry(entryOf.Public, "updateModelFromComponent()");
        PBasedModel sit = getEditModel();
        // Without a situation nothing is written. The text is trimmed, so text of spaces only is
        // stored as "".
        if (sit != null)
            sit.putProperty("-1023", advice.getText().trim());
        f.exit();
    }
}
