package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * Creates, copies or changes a user or a user group: its id (fixed once the user exists), name,
 * distinguished name and description, in the modify user panel. OK checks the id (not empty;
 * a group's begins with '*', a user's doesn't) and leaves the values in the pool's current
 * USER_ID, USER_NAME, USER_DNAME and USER_DESCRIPTION.
 */
public class ModifyUserDialog extends DialogAdapter
{
    static Unit unit;
    static
    {
        unit = new Unit("ModifyUserDialog", "candle.fw.pres.dialogs", "1.0");
    }

    private static final Bundle bundle = KfwBundle.getBundle();

    private PBasedPanelDataPool pool;
    private CPanel panel;
    private boolean isUser;
    private boolean ok;

    /**
     * @param parent the owner
     * @param title  the title
     * @param pool   the user's values (USER_ID, USER_NAME, USER_DNAME, USER_DESCRIPTION, and
     *               NEW when the user is to be created)
     * @param isUser a user (else a user group)
     */
    public ModifyUserDialog(Container parent, String title, PBasedPanelDataPool pool, boolean isUser)
    {
        super(parent, title, true, EditButtonPanel.OK_CANCEL_HELP, true, null);
        Function f = unit.entry(entryOf.Public, "ModifyUserDialog(Container,String,PBasedPanelDataPool,boolean)");
        this.pool = pool;
        this.isUser = isUser;
        panel = bundle.getPanel("panels/ModifyUserPanel.ser", false);
        if (panel == null) {
            throw new FailedOperationException();
        }
        ModifyUserPanelHandler handler = (ModifyUserPanelHandler) panel.getClassHandler();
        handler.setDialog(this);
        handler.setIsUser(isUser);
        text("MODIFY_USER_ID").setText(valueOf("USER_ID"));
        text("MODIFY_USER_NAME").setText(valueOf("USER_NAME"));
        text("MODIFY_USER_DESCRIPTION").setText(valueOf("USER_DESCRIPTION"));
        ((JComboBox) panel.getComponent("MODIFY_USER_UNIQUE_ID")).setSelectedItem(valueOf("USER_DNAME"));
        // The id can be edited only when NEW is Boolean.TRUE; a missing NEW counts as an existing
        // user.
        text("MODIFY_USER_ID").setEditable(Boolean.TRUE.equals(pool.getInitialValue("NEW")));
        if (Boolean.TRUE.equals(pool.getInitialValue("NEW"))) {
            // A new id is typed freely: the handler's listeners only let the existing id be retyped.
            JTextComponent id = text("MODIFY_USER_ID");
            KeyListener[] keys = id.getKeyListeners();
            for (int i = 0; i < keys.length; i++) {
                // getEnclosingClass is null for top-level classes, so only listeners nested in
                // ModifyUserPanelHandler are removed; any others stay.
                if (keys[i].getClass().getEnclosingClass() == ModifyUserPanelHandler.class) {
                    id.removeKeyListener(keys[i]);
                }
            }
            FocusListener[] focus = id.getFocusListeners();
            for (int i = 0; i < focus.length; i++) {
                if (focus[i].getClass().getEnclosingClass() == ModifyUserPanelHandler.class) {
                    id.removeFocusListener(focus[i]);
                }
            }
            handler.setIdFieldEnabled(true);
        }
        // Runs after the listeners are removed and the fields are filled.
        handler.setData(pool);
        getClientPane().add(panel, BorderLayout.CENTER);
        setStatus(" ");
        getWindow().pack();
        centerOnScreen(null, null);
        f.exit();
    }

    private String valueOf(String key)
    {
        Object v = pool.getInitialValue(key);
        // A missing value shows as an empty field.
        return v == null ? "" : v.toString();
    }

    private JTextComponent text(String name)
    {
        return (JTextComponent) panel.getComponent(name);
    }

    /** What is wrong with the id of a user (or, not isUser, of a group), or null. */
    static String problemOfId(String id, boolean isUser)
    {
        // An id of only blanks counts as empty.
        if (id.trim().length() == 0) {
            return bundle.getString("KFWmu010");
        }
        // A user's id must not begin with '*' and a group's must. E.g. user "*ops" gives KFWmu011,
        // and group "ops" gives KFWmu012.
        if (isUser == id.startsWith("*")) {
            return bundle.getString(isUser ? "KFWmu011" : "KFWmu012");
        }
        return null;
    }

    public void editOK(EditEvent e)
    {
        ((ModifyUserPanelHandler) panel.getClassHandler()).getData();
        String id = text("MODIFY_USER_ID").getText().trim();
        String problem = problemOfId(id, isUser);
        if (problem != null) {
            setStatus(problem);
            JOptionPane.showMessageDialog(panel, problem, bundle.getString("KFWa0001"), JOptionPane.ERROR_MESSAGE);
            // The dialog stays open with okPressed false, so the pool's current values are not
            // touched.
            return;
        }
        Object dname = ((JComboBox) panel.getComponent("MODIFY_USER_UNIQUE_ID")).getSelectedItem();
        pool.setCurrentValue("USER_ID", id);
        pool.setCurrentValue("USER_NAME", text("MODIFY_USER_NAME").getText().trim());
        // No distinguished name chosen is stored as "".
        pool.setCurrentValue("USER_DNAME", dname == null ? "" : dname.toString().trim());
        pool.setCurrentValue("USER_DESCRIPTION", text("MODIFY_USER_DESCRIPTION").getText().trim());
        // Set only here; Cancel or closing the window leaves it false.
        ok = true;
        close();
    }

    public void editCancel(EditEvent e)
    {
        close();
    }

    public void editHelp(EditEvent e)
    {
        HelpManager.loadTopic("kfw.dialog.modifyuser", null);
    }

    /** Whether the dialog was left with OK. */
    public boolean okPressed()
    {
        return ok;
    }

    public void cleanup()
    {
        super.cleanup();
        if (panel != null) {
            if (panel.getClassHandler() != null) {
                panel.getClassHandler().cleanup();
            }
            panel.cleanup();
        }
        panel = null;
        pool = null;
    }
}
