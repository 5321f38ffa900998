package candle.fw.pres.dialogs;

import candle.fw.model.ObjectGroup;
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
import java.awt.Window;
import java.nio.charset.StandardCharsets;

import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * Asks the name (and, for the group types that have one, the description) of a new object
 * group; the pool's current -1022 and -1023 then hold them. The name may not be empty nor
 * longer than the group's limit.
 */
public class ObjectGroupNewDialog extends DialogAdapter
{
    static Unit unit;
    static
    {
        unit = new Unit("ObjectGroupNewDialog", "candle.fw.pres.dialogs", "1.0");
    }

    private static final Bundle bundle = KfwBundle.getBundle();

    private PBasedPanelDataPool pool;
    private CPanel panel;
    private boolean showDescription;
    private boolean ok;

    /**
     * @param parent          the owner
     * @param isAnother       whether the group is made from another (its copy)
     * @param pool            where the name and description go
     * @param showDescription whether the group type has a description
     */
    public ObjectGroupNewDialog(Window parent, boolean isAnother, PBasedPanelDataPool pool, boolean showDescription)
    {
        super(parent, bundle.getString(isAnother ? "KFWogn002" : "KFWogn001"), true, EditButtonPanel.OK_CANCEL_HELP, false, null);
        Function f = unit.entry(entryOf.Public, "ObjectGroupNewDialog(Window,boolean,PBasedPanelDataPool,boolean)");
        this.pool = pool;
        this.showDescription = showDescription;
        panel = bundle.getPanel("panels/ObjectGroupNewPanel.ser", false);
        // Without the serialized panel there is nothing to show, so the constructor fails instead
        // of opening an empty dialog.
        if (panel == null) {
            throw new FailedOperationException();
        }
        Object name = pool.getInitialValue("-1022");
        ((JTextComponent) panel.getComponent("GROUP_NAME")).setText(name == null ? "" : name.toString());
        panel.getComponent("GROUP_DESCRIPTION_PANE").setVisible(showDescription);
        getClientPane().add(panel, BorderLayout.CENTER);
        getWindow().pack();
        centerOnScreen(null, null);
        f.exit();
    }

    /** What is wrong with the name, or null. */
    static String problemOfName(String name)
    {
        // A name of blanks only counts as empty. The name must not be null.
        if (name.trim().length() == 0) {
            return bundle.getString("KFWogn010");
        }
        // The limit counts UTF-8 bytes of the text as typed, blanks included, not characters: with
        // a limit of 10, five "é" (2 bytes each) fill it.
        if (name.getBytes(StandardCharsets.UTF_8).length > ObjectGroup.MAX_BYTES_NAME) {
            return bundle.getString("KFWogn011", String.valueOf(ObjectGroup.MAX_BYTES_NAME));
        }
        return null;
    }

    public void editOK(EditEvent e)
    {
        String name = ((JTextComponent) panel.getComponent("GROUP_NAME")).getText();
        String problem = problemOfName(name);
        // The description is checked only once the name passes, and only for group types that have
        // one.
        if (problem == null && showDescription) {
            // Trimmed first, so leading and trailing blanks neither count against the limit nor
            // get stored.
            String description = ((JTextComponent) panel.getComponent("GROUP_DESCRIPTION")).getText().trim();
            if (description.getBytes(StandardCharsets.UTF_8).length > ObjectGroup.MAX_BYTES_DESCRIPTION) {
                problem = bundle.getString("KFWogn012", String.valueOf(ObjectGroup.MAX_BYTES_DESCRIPTION));
            }
            else {
                // -1023 is written only when both name and description pass; on any problem the
                // pool keeps its values.
                pool.setCurrentValue("-1023", description);
            }
        }
        if (problem != null) {
            JOptionPane.showMessageDialog(panel, problem, getTitleText(), JOptionPane.ERROR_MESSAGE);
            // The dialog stays open and ok stays false, so the user can correct the text.
            return;
        }
        // The name is stored trimmed.
        pool.setCurrentValue("-1022", name.trim());
        ok = true;
        close();
    }

    private String getTitleText()
    {
        return bundle.getString("KFWogn001");
    }

    public void editCancel(EditEvent e)
    {
        // Cancel leaves the pool untouched and okPressed false.
        close();
    }

    public void editHelp(EditEvent e)
    {
        HelpManager.loadTopic("kfw.dialog.objectgroupeditor", null);
    }

    /** Whether the dialog was left with OK. */
    public boolean okPressed()
    {
        return ok;
    }

    public void cleanup()
    {
        // Panel and pool are dropped; okPressed still answers after cleanup.
        super.cleanup();
        if (panel != null) {
            panel.cleanup();
        }
        panel = null;
        pool = null;
    }
}
