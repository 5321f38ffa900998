/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): entry help for a text field.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Adds entry help to a text field: Ctrl+Space, or a double click, opens an
 * {@link EntryAssistDialog} of the handler's choices titled by the message, which is also the
 * field's tool tip until {@link #clearAllTips()}.
 */
public class AssistedTextComponent
{
    private final JTextField field;

    public AssistedTextComponent(final String message, final JTextField field, final EntryAssistDialog.DataHandler handler)
    {
        this.field = field;
        field.setToolTipText(message);
        final AbstractAction open = new AbstractAction() {
            public void actionPerformed(ActionEvent e)
            {
                if (field.isEnabled() && field.isEditable()) {
                    new EntryAssistDialog(field, handler, message).setVisible(true);
                }
            }
        };
        field.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK), "entryAssist");
        field.getActionMap().put("entryAssist", open);
        field.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2) {
                    open.actionPerformed(null);
                }
            }
        });
    }

    /** Takes the tool tip off the field. */
    public void clearAllTips()
    {
        field.setToolTipText(null);
    }
}
