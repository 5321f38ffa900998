/*
 * Stand-in for the maker's runtime library (candle.kjr.trace): the dialog that sets the trace level.
 * Written from the callers in this project.
 */
package candle.kjr.trace;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lets the user choose the trace level in force: off, errors, flow or everything.
 */
public class TraceOptionsDialog extends JDialog
{
    static final String[] LEVELS = { "Off", "Errors", "Errors and flow", "All detail" };

    public TraceOptionsDialog(Frame owner, boolean modal)
    {
        super(owner, "Trace Options", modal);
        final JComboBox levels = new JComboBox(LEVELS);
        levels.setSelectedIndex(Math.max(0, Math.min(3, Client.getLevel())));
        JPanel choice = new JPanel(new FlowLayout(FlowLayout.LEFT));
        choice.add(new JLabel("Trace level:"));
        choice.add(levels);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> {
            Client.setLevel(levels.getSelectedIndex());
            dispose();
        });
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(choice, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }
}
