/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): a pick list for a text field.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * A small window under a text field listing the choices its {@link DataHandler} gives; the
 * choice picked (double click or Enter) is put, as the handler formats it, at the caret.
 * Escape closes it.
 */
public class EntryAssistDialog extends JDialog
{
    /** Gives the choices for a text field and the text a picked choice becomes. */
    public interface DataHandler
    {
        Vector getChoices(JTextComponent field);

        String formatValue(Object choice);
    }

    private final JTextComponent field;
    private final DataHandler handler;
    private final JList list;

    public EntryAssistDialog(JTextComponent field, DataHandler handler, String title)
    {
        super(SwingUtilities.getWindowAncestor(field), title, ModalityType.MODELESS);
        this.field = field;
        this.handler = handler;
        list = new JList(handler.getChoices(field));
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2) {
                    pick();
                }
            }
        });
        list.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    pick();
                }
                else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }
            }
        });
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        pack();
        setSize(Math.max(getWidth(), field.getWidth()), Math.min(getHeight(), 250));
        if (field.isShowing()) {
            java.awt.Point p = field.getLocationOnScreen();
            setLocation(p.x, p.y + field.getHeight());
        }
    }

    private void pick()
    {
        Object choice = list.getSelectedValue();
        if (choice != null) {
            try {
                field.getDocument().insertString(field.getCaretPosition(), handler.formatValue(choice), null);
            }
            catch (BadLocationException e) {
                field.setText(field.getText() + handler.formatValue(choice));
            }
        }
        dispose();
        field.requestFocus();
    }
}
