package candle.fw.pres.dialogs;

import candle.fw.model.PropertySet;
import candle.fw.pres.Adapter;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;

/**
 * A Find dialog window.
 */
public class FindDialog extends DialogAdapter implements ActionListener
{
    static Unit unit = null;

    static
    {
        unit = new Unit("FindDialog", "candle.fw.pres.adapters", "1.12");
    }

    /** The resource bundle from which this component obtains strings. */
    static final Bundle bundle = KfwBundle.getBundle();

    /** Saves the settings last used in the Find dialog on an adapter by adapter basis. */
    private PropertySet initialState = null;

    /** The CPanel component, which implements the dialog panel */
    private CPanel panel = null;

    /** The handler for the CPanel implemented dialog panel. */
    private CPanelBaseHandler panelHandler = null;

    /** The adapter with which to search fields. */
    private PresentationAdapter adapter = null;

    /** Container for buttons for the dialog panel. */
    private Array mainPanelButtons = new Array();

    /** Finds the first match of the user's search arguments and selects it. */
    private JButton buttonFind;

    /** Finds the next match of the user's search arguments. */
    private JButton buttonFindNext;

    /** Displays the currently selected object in the original dialog. */
    private JButton buttonSwitchTo;

    /** The panel handler's doFind method, located by reflection. */
    private Method doFind;

    /**
     * A factory method to construct a findDialog.
     *
     * @param  dialog a Dialog from which to obtain context (parent component for dialog placement)
     * @param  adapter a table adapter to search for field values
     * @return the search dialog
     */
    public static FindDialog make(Container dialog, Adapter adapter)
    {
        Function function = unit.entry(entryOf.Public,"make(Container,Adapter)");
        FindDialog findDialog = null;

        // A java.awt.Dialog parent produces a modal dialog; any other container produces a
        // modeless one.
        if (dialog instanceof Dialog)
            findDialog = new FindDialog((Dialog)dialog, adapter);
        else
            findDialog = new FindDialog(dialog, adapter);
        return (FindDialog) function.exitFunction(findDialog);
    }

    /**
     * A factory method to construct a findDialog.
     *
     * @param  dialog a Container from which to obtain context (parent component for dialog placement)
     * @param  adapter a table adapter to search for field values
     * @param  initialState the settings last used in the Find dialog
     */
    public static FindDialog make(Container dialog, Adapter adapter, PropertySet initialState)
    {
        Function function = unit.entry(entryOf.Public,"make(Container,Adapter,PropertySet)");
        FindDialog findDialog = null;
        // Only this path stores initialState, so saved location and size are restored only for
        // dialogs built through it; the result is always modeless.
        findDialog = new FindDialog(dialog, adapter, initialState);
        return (FindDialog) function.exitFunction(findDialog);
    }

    /**
     * Creates a new modal <code>FindDialog</code> instance.
     * @param  dialog a Dialog from which to obtain context (parent component for dialog placement)
     * @param  adapter a table adapter to search for field values
     */
    public FindDialog(Dialog dialog, Adapter adapter)
    {
        // The second argument is true here, matching the modal flag later passed to init.
        super(dialog, true, EditButtonPanel.NO_BUTTONS, false);
        Function function = unit.entry(entryOf.Public,"FindDialog(Dialog,Adapter)");

        init(adapter, true);
        function.exit();
    }

    /**
     * Create a new FindDialog instance with parent as its parent.
     * @param  dialog a Container (our parent)
     * @param  adapter a TableAdapter to search for field values
     */
    public FindDialog(Container dialog, Adapter adapter)
    {
        super(dialog, false, EditButtonPanel.NO_BUTTONS, false);
        Function function = unit.entry(entryOf.Public,"FindDialog(Container,Adapter)");

        init(adapter, false);
        function.exit();
    }

    /**
     * Create a new FindDialog instance with parent as its parent.
     * @param  dialog a Container (our parent)
     * @param  adapter a TableAdapter to search for field values
     * @param  initialState the settings last used in the Find dialog
     */
    public FindDialog(Container dialog, Adapter adapter, PropertySet initialState)
    {
        super(dialog, false, EditButtonPanel.NO_BUTTONS, false);
        Function function = unit.entry(entryOf.Public,"FindDialog(Container,Adapter,PropertySet)");

        this.initialState = initialState;
        init(adapter, false);
        function.exit();
    }

    // Initialize this dialog.
    private void init(Adapter adapter, boolean isModal)
    {
        Function function = unit.entry(entryOf.Private,"init(Adapter,boolean)");

        // Any adapter that is not a PresentationAdapter fails this cast with a ClassCastException
        // before any button is built.
        this.adapter = (PresentationAdapter)adapter;

        EditButtonPanel buttonPanel = getButtonPanel();

        // Prepare the set of EditButtonPanel buttons for this
        // dialog.  We will replace the existing array.
        if (!(this.adapter instanceof TreeAdapter))
        {
            // Table and text searches get Find and Find Next; tree searches get only a hidden,
            // disabled Switch To button instead.
            setupFindButton(null);

            buttonFindNext = new JButton(bundle.getString("KFWz003077c"));
            buttonFindNext.setMnemonic(bundle.getMnemonic("KFWz003077h"));
            // Find Next stays disabled until a first Find succeeds and toggleFindButtons enables
            // it.
            buttonFindNext.setEnabled(false);
            buttonFindNext.setDefaultCapable(true);
            buttonFindNext.addActionListener(this);
            mainPanelButtons.add(buttonFind);
            mainPanelButtons.add(buttonFindNext);
        }
        else
        {
            buttonSwitchTo = new JButton(bundle.getString("KFWz003077m"));
            buttonSwitchTo.setMnemonic(bundle.getMnemonic("KFWz003077n"));
            buttonSwitchTo.setEnabled(false);
            buttonSwitchTo.setVisible(false);
            buttonSwitchTo.addActionListener(this);
            mainPanelButtons.add(buttonSwitchTo);
        }
        // The two Integer entries are appended after the buttons in the array handed to
        // setButtonPanel, so the buttons always come first.
        mainPanelButtons.add(new Integer(EditButtonPanel.CLOSE));
        mainPanelButtons.add(new Integer(EditButtonPanel.HELP));
        buttonPanel.setButtonPanel(mainPanelButtons);

        // Set Dialog Title.
        setTitle(bundle.getString("KFWz003077a"));

        if (this.adapter instanceof TreeAdapter)
            setResizable(true);
        else
            setResizable(false);

        // The panel must be laid out before its handler can be read below; a null panel makes
        // getClassHandler throw here.
        layoutClientPane();

        // Now get a handle to the CPanel's handler.
        // We'll need to call it to get the search results.
        panelHandler = (CPanelBaseHandler)panel.getClassHandler();

        // Now that we have the search panel, get the search method.
        if(panelHandler != null)
        {
            try
            {
                // Get the doFind method so we can invoke it later.
                doFind = panelHandler.getClass().getMethod("doFind", new Class[] {boolean.class});

            }
            catch (NoSuchMethodException e)
            {
                doFind = null;
                if (function.isTracing(classOf.Error))
                    function.print("Exception caught trying to locate doFind method: " + e);
            }

            // Text search panels handle focus through positionCursor, so only the other panels
            // move focus to the root pane when the window opens or is activated.
            if(! (panelHandler instanceof FindComboPanelHandler) )
            {
                this.addWindowListener(new WindowAdapter()
                {
                    public void windowActivated(WindowEvent e)
                    {
                        getRootPane().requestFocus();
                    }

                    public void windowOpened(WindowEvent e)
                    {
                        getRootPane().requestFocus();
                    }

                    /* Protect against WindowEvents on windows we're no longer interested in */
                    public void windowClosed(WindowEvent e)
                    {
                        // Each listener removes itself once the window is closed so it does not
                        // keep receiving events.
                        e.getWindow().removeWindowListener(this);
                    }
                });
            }
        }

        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // Clearing the adapter's shared reference before cleanup keeps later Find requests
                // from reusing this disposed dialog.
                PresentationAdapter.setFindDialog(null);
                cleanup();
            }

            /* Protect against WindowEvents on windows we're no longer interested in */
            public void windowClosed(WindowEvent e)
            {
                e.getWindow().removeWindowListener(this);
            }
        });

        // Modality is applied after the listeners are attached and before pack, so the packed size
        // reflects the laid out panel.
        dialog.setModal(isModal);
        // Handing this dialog to the panel lets its handler read the adapter and buttons, so it
        // must precede pack and positioning.
        updateClientFromModel();
        getWindow().pack();

        Point p = null;
        if (initialState != null)
        {
            p = (Point) initialState.getProperty("LOCATION");
            Dimension d = (Dimension) initialState.getProperty("SIZE");
            // A saved size replaces the packed size only when present; a null location lets
            // centerOnScreen pick the position.
            if (d != null)
                dialog.setSize(d);
        }
        centerOnScreen(p, null);

        function.exit();
    }

    /**
     * Fills the client pane area with an appropriate CPanel instance
     * depending on the type of adapter the panel is searching, placed in the border center area:
     * Text: FindComboPanel.
     * Table: FindTablePanel.
     * Tree: NavigatorFindTablePanel.
     */
    private void layoutClientPane()
    {
        Function function = unit.entry(entryOf.Public,"layoutClientPane()");
        String panelName = null;

        // Workpanels are designed for use with particular adapters.  Depending
        // on the adapter handed in the constructor, we'll install a specific
        // cPanel component for this client.
        if (adapter instanceof TableAdapter)
            panelName = "panels/FindTablePanel.ser";
        else if (adapter instanceof TreeAdapter)
            panelName = "panels/NavigatorFindTablePanel.ser";
        else
            panelName = "panels/FindComboPanel.ser";

        // Add cPanel to clientPane
        JPanel clientPane = getClientPane();

        // A null panel is not added, but init would then fail on panel.getClassHandler.
        panel = (CPanel)bundle.getPanel(panelName, false);

        if (panel != null && clientPane != null)
            clientPane.add(panel, BorderLayout.CENTER);

        function.exit();
    }

    /**
     * The user will want to simply type their search text.  Put the cursor in the text field.
     */
    public void positionCursor()
    {
        Function function = unit.entry(entryOf.Public,"positionCursor");

        // Only the text search handler can place the cursor; for table and tree panels this does
        // nothing.
        if( panelHandler instanceof FindComboPanelHandler )
            ((FindComboPanelHandler)panelHandler).positionCursor();
        function.exit();
    }

    /**
     * Handle button selections.
     * @param  actionEvent an ActionEvent
     */
    public void actionPerformed(ActionEvent actionEvent)
    {
        Function function = unit.entry(entryOf.Public,"actionPerformed(ActionEvent)");

        try
        {
            Object s = actionEvent.getSource();

            // Find passes false to start from the top; Find Next passes true to continue from the
            // adapter's cursor.
            if (s == buttonFind)
                doFind.invoke(panelHandler, (Object[]) new Boolean[] {new Boolean(false)});
            else if (s == buttonFindNext)
                doFind.invoke(panelHandler, (Object[]) new Boolean[] {new Boolean(true)});
            else if (s == buttonSwitchTo)
                ((NavigatorFindTablePanelHandler)panelHandler).doSwitchTo();
        }
        catch (Exception e)
        {
            if (function.isTracing(classOf.Error))
                function.print("Exception caught trying to invoke doFind: " + e);
            e.printStackTrace();
        }
        function.exit();
    }

    /**
     * Implementation of EditListener interface method.  Clears the adapter's find dialog
     * and closes the dialog.
     *
     * @param   e, the EditEvent to be advised of.
     */
    public void editClose(EditEvent e)
    {
        Function function = unit.entry(entryOf.Public,"editClose(EditEvent)");

        PresentationAdapter.setFindDialog(null);
        end();

        function.exit();
    }

    /*
     * editCancel
     *
     * return void
     *
     * Implementation of EditListener interface method.  Closes the dialog
     * the same way as editClose.
     *
     * param           e, -  the EditEvent to be advised of.
     */
    public void editCancel(EditEvent e)
    {
        Function function = unit.entry(entryOf.Public,"editCancel(EditEvent)");

        // Cancel and Close share one path, so both clear the adapter's Find dialog reference.
        editClose(e);
        function.exit();
    }

    /**
     * Implementation of EditListener interface method.  Loads the help topic for the
     * kind of adapter being searched and forwards the request to the main edit adapter.
     *
     * @param   e,  the EditEvent to be advised of.
     */
    public void editHelp(EditEvent e)
    {
        Function function = unit.entry(entryOf.Public,"editHelp(EditEvent)");

        // The help topic follows the same adapter order as layoutClientPane, so each panel gets
        // its matching topic.
        if (adapter instanceof TableAdapter)
            HelpManager.loadTopic("kfw.dialog.findtable" , null);
        else if (adapter instanceof TreeAdapter)
            HelpManager.loadTopic("kfw.dialog.findnav" , null);
        else
            HelpManager.loadTopic("kfw.dialog.findtext" , null);

        // Forward Help call to main editAdapter.
        EditAdapter ea = getEditAdapter(appContext);
        // Help is forwarded only when an edit adapter exists for the application context.
        if (ea != null)
            ea.editHelp(e);

        function.exit();
    }

    /**
     * This method transfers data from the underlying model to the
     * Dialog's visual representation.  Since all information is
     * gathered from the user, this is just a matter of telling the
     * client page to update it's visual representation.
     *
     * @return a boolean indicating success or failure
     */
    public boolean updateClientFromModel()
    {
        Function function = unit.entry(entryOf.Public,"updateClientFromModel");

        panel.setData(this);

        return function. exitFunction(true);
    }

    /**
     * Called after dialog is dismissed, to eliminate memory leaks
     */
    public void cleanup()
    {
        Function function = unit.entry(entryOf.Public,"cleanup()");

        // The dialog is hidden and closed before references are cleared, so no button event
        // reaches a half torn down dialog.
        setVisible(false);

        close();

        if (buttonFind != null)
        {
            buttonFind.removeActionListener(this);
            buttonFind = null;
        }
        if (buttonFindNext != null)
        {
            buttonFindNext.removeActionListener(this);
            buttonFindNext = null;
        }
        if (buttonSwitchTo != null)
        {
            buttonSwitchTo.removeActionListener(this);
            buttonSwitchTo = null;
        }

        if (panel != null)
        {
            panel.cleanup();
            panel = null;
        }
        panelHandler = null;
        adapter = null;
        // After cleanup every field is null; calling actionPerformed or getAdapter afterwards
        // yields a NullPointerException or null.
        mainPanelButtons = null;
        doFind = null;
        initialState = null;

        super.cleanup();

        function.exit();
    }

/* -- PUBLIC METHODS -- */

    /**
     * This method returns the root pane for this dialog's window.
     *
     * @return The root pane for this dialog's window.
     */
    public JRootPane getRootPane()
    {
        return dialog.getRootPane();
    }

    /**
     * This method is called by the Find text button handler to manage the button's state.
     *
     * @param b1 the button that has been enabled.
     * @param b2 the button that has been disabled.
     */
    public void toggleFindButtons(JButton b1, JButton b2, boolean setFocus)
    {
        // b1 becomes enabled and the default button; b2 may be null, in which case only b1
        // changes.
        b1.setEnabled(true);
        getRootPane().setDefaultButton(b1);
        if (b2 != null)
            b2.setEnabled(false);
        if (setFocus)
            b1.requestFocus();
    }

    /**
    * This method is called by both FindDialog and FindTableDialog instances to setup their Find buttons
    */
    public void setupFindButton(JButton button)
    {
        // A supplied button is reused so a subclass can provide its own Find button while keeping
        // the same mnemonic, disabled state and listener.
        if (button == null)
            buttonFind = new JButton(bundle.getString("KFWz003077a"));
        else
            buttonFind = button;

        buttonFind.setMnemonic(bundle.getMnemonic("KFWz003077g"));
        buttonFind.setEnabled(false);
        buttonFind.addActionListener(this);
        // Find is the default button at first; after a successful search toggleFindButtons moves
        // the default to Find Next.
        dialog.getRootPane().setDefaultButton(buttonFind);
    }

    /**
     * This method returns the Find button.
     *
     * @return The Find button.
     */
    public JButton getFindButton()
    {
        return buttonFind;
    }

    /**
     * This method returns the Find Next button.
     *
     * @return The Find Next button.
     */
    public JButton getFindNextButton()
    {
        return buttonFindNext;
    }

    /**
     * This method returns the Switch To button.
     *
     * @return The Switch To button.
     */
    public JButton getSwitchToButton()
    {
        return buttonSwitchTo;
    }

    /**
     * This method returns the presentation adapter searched by this dialog.
     *
     * @return The presentation adapter searched by this dialog.
     */
    public PresentationAdapter getAdapter()
    {
        return adapter;
    }

    /**
     * Getter method for the JDialog instance.
     *
     * @return The JDialog instance.
     */
    public JDialog getDialogPanel() {
        return (JDialog)getInitialFocusComponent();
    }

    /**
     * Getter method for the initialState field.
     *
     * @return The initial property set.
     */
    public PropertySet getInitialState() {
        return initialState;
    }

    /**
     *  This method returns the panelHandler associated with this dialog.
     *
     * @return the panel handler
     */
    public CPanelBaseHandler getPanelHandler() {
        return panelHandler;
    }
}
