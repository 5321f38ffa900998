/*
 * Shows a modal export dialog built from a deserialized panel whose handler is given the
 * presentation's model request. If the handler rejects that request, an information message is
 * shown instead and the dialog is never made visible. Otherwise OK, Cancel and Help are wired to
 * actionPerformed, the title is extended with the presentation's resolved name, and the dialog is
 * shown. On OK, the handler's export result decides whether the dialog closes at once or only
 * after the user answers Yes to a confirmation prompt.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertyContextPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 *
 * <p>This dialog contains controls for customization of the delimiter and the table
 * columns selection.
 *
 */
public class ExportToDiskDialog extends DialogAdapter implements KfwIds, ActionListener
{
    /** Trace unit identification data */

    static Unit unit = null;

    static
    {
        unit = new Unit("AckDialog", "candle.fw.pres.adapters", "1.7");
    }

    private JButton okButton = null;
    private JButton cancelButton = null;
    private JButton helpButton = null;
    private ExportToDiskPanelHandler etdph = null;
    /**
     * These initialisers run after the superclass constructor returns and before the constructor
     * body, so every message string is ready when the panel check below fails.
     */
    private Bundle bundle = KfwBundle.getBundle();
    private String dialogTitle = bundle.getString("EXPORT_TO_DISK_DIALOG_TITLE");
    private String noFileName1 = bundle.getString("EXPORT_TO_DISK_NO_FILE_NAME1");
    private String noFileName2 = bundle.getString("EXPORT_TO_DISK_NO_FILE_NAME2");
    private String noColumnsProblem = bundle.getString("EXPORT_TO_DISK_NO_COLUMNS1");
    private String noColumnsSolution = bundle.getString("EXPORT_TO_DISK_NO_COLUMNS2");

    /**
     * The contructor for the class.  It extracts the virtual table and supporting
     * data from the PropertyManager and builds the panel.
     * @param pres the actual presentation adapter
     * @param parent the parent Container for the dialog
     * @param queryArgs arguments passed to the method.
     */
    public ExportToDiskDialog(PresentationAdapter pres, Container parent, Object[] queryArgs)
    {
        // OK, Cancel and Help buttons
        super(parent, true, EditButtonPanel.OK_CANCEL_HELP, true);

        CPanel panel = null;

        Function func = unit.entry(entryOf.Public, "ExportToDiskDialog");

        // Set up the GUI within the CPanel
        panel = (CPanel)bundle.getPanel("panels/ExportToDiskPanel.ser", false);
        CPanelHandler ch = panel.getClassHandler();
        // Only a handler of this type is given the model request; with any other handler, etdph
        // stays null and the panel is added unchecked.
        if (ch instanceof ExportToDiskPanelHandler)
        {
            etdph = (ExportToDiskPanelHandler)ch;
            PBasedRequest pbr = pres.getContext().getModelRequest();
            // A false return ends construction before the panel is added, so the dialog is never
            // sized, titled or shown; the message pair reports that there are no columns.
            if (!etdph.setModelRequest(pbr, pres))
            {
                Component c = (Component)pres.getComponent();
                // The message box is parented to the root window of the presentation's component,
                // because this dialog has not been shown yet.
                Component parentComp = SwingUtilities.getRoot(c);
                JOptionPane.showMessageDialog(parentComp, noColumnsProblem, noColumnsSolution,
                                              JOptionPane.INFORMATION_MESSAGE);
                func.exit();
                return;
            }
        }
        getClientPane().add(panel, BorderLayout.CENTER);

        // Now set up the button actions
        EditButtonPanel edp = getButtonPanel();
        if (edp != null)
        {
            // Button ids are the flag bits passed to super: OKAY | CANCEL | HELP = OK_CANCEL_HELP.
            okButton = edp.getButton(EditButtonPanel.OKAY);
            okButton.addActionListener(this);
            cancelButton = edp.getButton(EditButtonPanel.CANCEL);
            cancelButton.addActionListener(this);
            helpButton = edp.getButton(EditButtonPanel.HELP);
            helpButton.addActionListener(this);
        }

        // The fixed size is set before the title is built and before the dialog is shown.
        dialog.setSize(700, 550);

        // Property -1022, when it is a String, is resolved through NamedAttributeHelper and, if it
        // is substitutable, evaluated against the workspace model context. A null, empty or
        // failing evaluation keeps the resolved text. For example, a final name X gives the title
        // "<dialog title> --- X".
        Object obj = pres.getProperty("-1022");
        if (obj instanceof String)
        {
            String name = (String)obj;
            name = NamedAttributeHelper.resolveText(name);

            if (PropertyContextPool.isSubstitutableProperty(name))
            {
                Workspace ws = pres.getWorkspace();
                if (ws != null)
                {
                    PropertyContextPool pcp = ws.getModelContext();
                    if (pcp != null)
                    {
                        String rName = "";
                        // Evaluation errors are swallowed, so the dialog still opens and uses the
                        // unevaluated name.
                        try
                        {
                            rName = (String)pcp.evaluate(name);
                        }
                        catch (Exception e1)
                        {
                        }
                        if (rName != null && rName.length() > 0)
                        {
                            name = rName;
                        }
                    }
                }
            }
            String addString = " --- " + name;
            dialogTitle += addString;
        }
        dialog.setTitle(dialogTitle);
        dialog.setVisible(true);

        func.exit();
    }

    public void actionPerformed(ActionEvent event)
    {
        Object item = event.getSource();

        if (item == okButton)
        {
            // If export() returns true, the dialog closes. If it returns false, noFileName1 is
            // shown with noFileName2 as the title; Yes closes the dialog and No leaves it open for
            // another try.
            if (etdph.export())
            {
                dialog.setVisible(false);
            }
            else
            {
                if (JOptionPane.showConfirmDialog(dialog, noFileName1, noFileName2, JOptionPane.YES_NO_OPTION)
                        == JOptionPane.YES_OPTION)
                {
                    dialog.setVisible(false);
                }
            }
        }

        // These are separate ifs rather than else-ifs, but an event source can match at most one
        // button.
        if (item == cancelButton)
        {
            dialog.setVisible(false);
        }
        if (item == helpButton)
        {
            // Help opens its topic and leaves the dialog open.
            HelpManager.loadTopic("kfw.export.to.disk", null);
        }
    }


}
