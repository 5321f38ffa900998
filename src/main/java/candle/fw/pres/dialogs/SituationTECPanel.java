package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.pres.WindowAdapter;
import candle.fw.util.SituationFormula;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The event forwarding (EIF) tab of the situation editor, shown when the portal forwards
 * events: its button opens the situation's event slot editor ({@link EIFSlotEditorDialog}),
 * which keeps the slots at the server by itself.
 */
public class SituationTECPanel extends SituationTab
{
    static Unit unit;
    static
    {
        unit = new Unit("SituationTECPanel", "candle.fw.pres.dialogs", "1.0");
    }

    private final JButton slots = new JButton(bundle.getString("EIFSLOT_DLG_TITLE") + "...");

    public SituationTECPanel()
    {
        super("KFWsit015");
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(bundle.getString("KFWsit016")));
        top.add(slots);
        panel.add(top, BorderLayout.NORTH);
        slots.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editSlots();
            }
        });
    }

    /** Opens the slot editor on the situation's formula as it is now. */
    private void editSlots()
    {
        Function f = unit.entry(entryOf.Private, "editSlots()");
        PBasedModel sit = getEditModel();
        // The slot editor uses the formula as stored in the situation, not the text typed in the
        // condition tab. When it doesn't compile, the button does nothing.
        SituationFormula formula = (sit == null) ? null : SituationUntilPanel.formulaOf(sit);
        if (formula != null)
        {
            new EIFSlotEditorDialog(WindowAdapter.getFrame(panel), (String) sit.getProperty("-1032"),
                (String) sit.getProperty("-1020"), (String) sit.getProperty("-1022"), formula).run();
        }
        f.exit();
    }

    public void updateFromEditModel()
    {
        // The button works only when there is a situation to edit.
        slots.setEnabled(getEditModel() != null);
    }
}
