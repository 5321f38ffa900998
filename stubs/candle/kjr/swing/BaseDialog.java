/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): the base of the wizard dialogs.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/** A dialog owned by the window of a component, closed with a result code. */
public class BaseDialog extends JDialog
{
    public BaseDialog(Container owner, boolean modal)
    {
        super(windowOf(owner), modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    private static Window windowOf(Container c)
    {
        if (c == null || c instanceof Window) {
            return (Window) c;
        }
        Window w = SwingUtilities.getWindowAncestor(c);
        return w instanceof Frame || w instanceof Dialog ? w : null;
    }

    /** Closes the dialog (the callers' code tells how; all close it the same way). */
    public void close(int code)
    {
        setVisible(false);
        dispose();
    }

    /** Constraints for a grid bag cell. */
    protected GridBagConstraints createGridBagConstraints(int x, int y, int width, int height, double weightX,
                                                          double weightY, int fill, int anchor, Insets insets)
    {
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = x;
        g.gridy = y;
        g.gridwidth = width;
        g.gridheight = height;
        g.weightx = weightX;
        g.weighty = weightY;
        g.fill = fill;
        g.anchor = anchor;
        if (insets != null) {
            g.insets = insets;
        }
        return g;
    }
}
