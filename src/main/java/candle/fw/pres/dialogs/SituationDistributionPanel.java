/*
 * Shows the managed systems of the situation ("-17005") one a line and writes them back.
 * updateFromEditModel lists the elements of an Array, or shows any other value as it is.
 * updateModelFromComponent splits the text on newlines into a new Array of names, so a round trip
 * drops blank lines and the spaces around each name.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The distribution tab of the situation editor: the managed systems the situation is assigned
 * to ("-17005"), one a line.
 */
public class SituationDistributionPanel extends SituationTab
{
    static Unit unit;
    static
    {
        unit = new Unit("SituationDistributionPanel", "candle.fw.pres.dialogs", "1.0");
    }

    private final JTextArea systems = new JTextArea(10, 30);

    public SituationDistributionPanel()
    {
        super("KFWsit009");
        panel.add(new JLabel(bundle.getString("KFWsit010")), BorderLayout.NORTH);
        panel.add(new JScrollPane(systems), BorderLayout.CENTER);
    }

    public void updateFromEditModel()
    {
        Function f = unit.entry(entryOf.Public, "updateFromEditModel()");
        PBasedModel sit = getEditModel();
        Object assigned = (sit == null) ? null : sit.getProperty("-17005");
        StringBuffer text = new StringBuffer();
        if (assigned instanceof Array)
        {
            for (Enumeration e = ((Array) assigned).elements(); e.hasMoreElements();)
                text.append(e.nextElement()).append('\n');
        }
        else if (assigned != null)
            text.append(assigned);
        // The trim drops the newline added after the last element, so the systems A and B give
        // "A\nB" rather than "A\nB\n".
        systems.setText(text.toString().trim());
        f.exit();
    }

    /** Writes the systems back as an Array of names. */
    public void updateModelFromComponent()
    {
        Function f = unit.entry(entryOf.Public, "updateModelFromComponent()");
        PBasedModel sit = getEditModel();
        if (sit != null)
        {
            Array names = new Array();
            // Blank lines are skipped and each name is trimmed, so " A \n\nB" gives [A, B]. Empty
            // text gives [""], which is skipped, so an empty Array still replaces the property.
            String[] lines = systems.getText().split("\n");
            for (int i = 0; i < lines.length; i++)
                if (lines[i].trim().length() > 0)
                    names.add(lines[i].trim());
            sit.putProperty("-17005", names);
        }
        f.exit();
    }
}
