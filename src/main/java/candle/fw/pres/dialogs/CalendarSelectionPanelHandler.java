/*
 * Backs a dialog that assigns one calendar to a situation: it fills a check-box list with a None
 * entry, then one inline start-stop calendar per distinct pair found in the override expressions,
 * then the calendars from CalendarHelper. The checked box records the assignment, which getData
 * writes back into the schedule model. The highlighted row separately drives the description text
 * and the create-another, modify and delete actions, which CalendarActionHelper carries out.
 * afterPanelBuilt and setDialog must run before setData, because setData and the check-box
 * listeners use the components and the dialog they set. actionPerformed refreshes the list by
 * calling setData again, and cleanup ends the handler's use.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.CalendarDefinition;
import candle.fw.model.CalendarHelper;
import candle.fw.model.InlineCalendarDefinition;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.DialogAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.CheckBoxList;
import candle.kjr.swing.WrappingTextArea;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.HashMap;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CalendarSelectionPanelHandler extends
        CPanelBaseHandler implements KfwIds, ActionAdapterListener {
    /**
     * Trace unit; the traced methods open a Function from it on entry and close it with exit or
     * exitFunction.
     */
    static Unit unit = new Unit("CalendarSelectionPanelHandler", "candle.fw.pres", "1.16");
    private static final Bundle bundle = KfwBundle.getBundle();
    private static final ResourceBundle msgBundle =
            ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
    private CPanel panel = null;
    private JDialog parent = null;
    private CalendarSelectionDialog dialog = null;
    private JTextField selectedNameField = null;
    private JTextField situationNameField = null;
    /**
     * Keeps a highlighted row and a checked box apart: getSelectedIndex drives the toolbar, and
     * getSelectedCheckBoxIndex holds the assignment.
     */
    private CheckBoxList nameList = null;
    /**
     * Display names in the same order as nameListModel, so names.get(i) labels element i; setData
     * relies on this to fill selectedNameField.
     */
    private Vector names = null;
    /**
     * Holds only CheckBoxCalendarElement objects, which every cast in this class depends on; index
     * 0 is always the None entry.
     */
    private DefaultListModel nameListModel = null;
    private WrappingTextArea descText = null;
    private JScrollPane descScroller = null;
    private JPanel toolBarPanel = null;
    /**
     * Shared model passed to setData; it also carries the keys used to exchange data with
     * CalendarActionHelper.
     */
    private PBasedModel dataPool = null;
    /**
     * Id of the row to highlight again after a refresh; actionPerformed sets it to the entry it
     * just changed.
     */
    private String currentSelection = null;
    /**
     * Id of the checked calendar, set by the check-box listener, and set to an empty string when
     * its box is unchecked.
     */
    private String selectedSchedule = null;
    /**
     * Id assigned when the data was first loaded; getData writes only when the checked id differs
     * from it.
     */
    private String originalSchedule = null;
    /**
     * Inline calendars built on the first setData and reused on every refresh, so their objects
     * and order stay stable.
     */
    private Vector inlineCalendarsCache = null;
    /**
     * Maps each start-stop key to the expression models that use it; actionPerformed counts the
     * entries to decide whether to ask before a modify.
     */
    private HashMap exprDataMap = null;
    private CalendarActionHelper actionHelper = null;
    private ActionAdapter createAnotherAction = null;
    private ActionAdapter modifyAction = null;
    private ActionAdapter deleteAction = null;
    /**
     * False until the first setData completes; it switches setData between first load and refresh.
     */
    private boolean initialized = false;
    /**
     * The None entry shown at index 0; its id marks the "no calendar" choice in checkSelection and
     * the check-box listener.
     */
    private CalendarDefinition emptyCal = null;
    private NameListSelectionListener nameListSelectionListener = null;
    private static final String NO_SCHEDULE_TEXT = bundle.getString("KFWz003030d");
    private static final String NO_SCHEDULE_DESC = bundle.getString("KFWz003030e");
    /**
     * Pattern formatted with the start and stop strings as its two arguments, for inline calendars
     * that are not overnight.
     */
    private static String INLINE_DAILY_DESC = bundle.getString("KFWz003030j");
    private static String INLINE_OVERNIGHT_DESC = bundle.getString("KFWz003030k");

    /**
     * Caches the panel's named components, configures the list and builds the toolbar actions;
     * every later method uses these references.
     */
    public void afterPanelBuilt() {
        Function function = unit.entry(entryOf.Public, "afterPanelBuilt()");
        super.afterPanelBuilt();
        // Get handle to the underlying CPanel.
        panel = tPanel();
        // Get component references for later use.
        selectedNameField = (JTextField) panel.getComponent("SELECTED_NAME_FIELD");
        selectedNameField.setEditable(false);
        situationNameField = (JTextField) panel.getComponent("SITUATION_NAME_FIELD");
        situationNameField.setEditable(false);
        nameList = (CheckBoxList) panel.getComponent("NAME_LIST");
        // Allows one highlighted row, while the exclusive and single-select settings on the check
        // boxes allow one checked box.
        nameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        nameList.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
        nameList.setExclusiveCheckBox();
        nameList.setSingleSelectCheckBox();
        // Created here but attached only at the end of setData, once the list has been filled.
        nameListSelectionListener = new NameListSelectionListener();
        names = new Vector();
        nameListModel = new DefaultListModel();
        nameList.setModel(nameListModel);
        descScroller = (JScrollPane) panel.getComponent("DESC_SCROLLER");
        descScroller.setBorder(BorderFactory.createEmptyBorder());
        descText = (WrappingTextArea) panel.getComponent("DESC_FIELD");
        descText.setBackground(Colors.dialogBackground());
        descText.setEditable(false);
        actionHelper = new CalendarActionHelper();
        toolBarPanel = (JPanel) panel.getComponent("TOOLBAR");
        // Passes this handler as the listener, so toolbar actions come back through
        // actionPerformed, which forwards them to the helper.
        actionHelper.addActions(toolBarPanel, this);
        createAnotherAction = actionHelper.getCreateAnotherAction();
        modifyAction = actionHelper.getModifyAction();
        deleteAction = actionHelper.getDeleteAction();
        // Disable the action buttons until there is an active selection.
        createAnotherAction.setEnabled(false);
        modifyAction.setEnabled(false);
        deleteAction.setEnabled(false);
        function.exit();
    }

    /**
     * Builds or rebuilds the list from the data pool. The first call reads the assignment and
     * builds the inline cache; later calls detach the listeners, empty the list and refill it from
     * the cache. Either way the order is None, then inline calendars, then CalendarHelper
     * calendars, after which the listeners are attached again and the check and highlight are
     * restored.
     */
    public void setData(Object data) {
        Function function = unit.entry(entryOf.Public, "setData(Object)");
        PBasedModel scheduleProp = null;
        String[] args = null;
        StringBuffer buf = null;
        PBasedArray inlineModels = null;
        PBasedModel model = null;
        int size = 0;
        int currentHIndex = -1;
        int newHIndex = -1;
        // Save a reference to the data pool.
        dataPool = (PBasedModel) data;
        if (!initialized) {
            // A Boolean under -17048a picks the form of the stored schedule: an inline pair under
            // -17048b and -17048c, or a calendar id under -17048.
            scheduleProp = (PBasedModel) dataPool.getProperty("-4007");
            if (((Boolean) scheduleProp.getProperty("-17048a")).booleanValue()) {
                String start = (String) scheduleProp.getProperty("-17048b");
                String stop = (String) scheduleProp.getProperty("-17048c");
                // The inline assignment is kept as the id of a definition built from the same
                // start and stop, since findIndex matches rows by id.
                selectedSchedule = new InlineCalendarDefinition(start, stop).getId();
            } else {
                selectedSchedule = (String) scheduleProp.getProperty("-17048", "");
            }
            // Set only on first load; later calls keep the values that actionPerformed may have
            // changed.
            originalSchedule = selectedSchedule;
            currentSelection = originalSchedule;
            situationNameField.setText((String)
                    dataPool.getProperty("SITUATION"));
            // Stored once; refreshes clear and refill this same Vector object rather than storing
            // a new one.
            dataPool.putProperty(CalendarActionHelper.CALENDAR_NAMES_KEY, names);
            // Create an empty calendar instance for later use:
            emptyCal = new CalendarDefinition();
            emptyCal.setName(NO_SCHEDULE_TEXT);
            emptyCal.setDescription(NO_SCHEDULE_DESC);
        } else {
            // Remove the selection listener while the list is rebuilt to prevent updates from occurring.
            nameList.removeListSelectionListener(nameListSelectionListener);
            // Need to remove the check box update listeners for the same reason:
            size = nameListModel.getSize();
            // Detaching the item listeners first stops clearSelectionAndCheckBox from running
            // their unchecked branch, which would blank selectedSchedule before the restore step
            // below uses it.
            for (int i = 0; i < size; i++) {
                ((CheckBoxCalendarElement) nameListModel.get(i)).removeListener();
            }
            // Clear out any previous selections.
            nameList.clearSelectionAndCheckBox();
            // And the old names and model data.
            names.clear();
            nameListModel.clear();
        }
        // Index 0 must be None, because removeSchedule, getSelected and the selection listener all
        // treat row 0 as the no-calendar choice.
        names.add(NO_SCHEDULE_TEXT);
        // Don't cache the None calendar:
        nameListModel.addElement(new CheckBoxCalendarElement(emptyCal));
        // Add inline calendars.
        if (inlineCalendarsCache == null) {
            // The only time we'd expect to do this is on 1st entry.
            inlineCalendarsCache = new Vector();
            // The true argument lets one key hold several models: each add below stores another
            // model, and count in actionPerformed tallies them.
            exprDataMap = new HashMap(true);
            // Map each unique start-stop key to the expression models that use it:
            inlineModels = (PBasedArray) dataPool.getProperty("-17046");
            // Only expressions whose -17048a flag is true are inline; the others are skipped here.
            size = inlineModels.size();
            buf = new StringBuffer();
            for (int i = 0; i < size; i++) {
                model = (PBasedModel) inlineModels.at(i);
                if (((Boolean) model.getProperty("-17048a")).booleanValue()) {
                    args = new String[2];
                    args[0] = (String) model.getProperty("-17048b", "");
                    args[1] = (String) model.getProperty("-17048c", "");
                    // Reuses one buffer and resets it for each key; a start S and stop T give the
                    // key S-T.
                    buf.setLength(0);
                    buf.append(args[0]).append("-").append(args[1]);
                    String key = buf.toString();
                    // Only the first expression with a given key creates a list entry. For
                    // example, three inline expressions where two share S-T give two entries, and
                    // S-T has a count of two in exprDataMap.
                    if (exprDataMap.get(key) == null) {
                        String descr = null;
                        // Overnight pairs take their own description pattern; both patterns
                        // receive the same start and stop arguments.
                        if (InlineCalendarDefinition.isOvernight(args[0], args[1])) {
                            descr = FixMessageFormat.format(INLINE_OVERNIGHT_DESC, args);
                        } else {
                            descr = FixMessageFormat.format(INLINE_DAILY_DESC, args);
                        }
                        InlineCalendarDefinition insCal = new InlineCalendarDefinition(args[0], args[1]);
                        // Set the name with the inline expression string:
                        insCal.setName(key);
                        // Set the calendar data with the inline expression string:
                        insCal.setData(key);
                        insCal.setDescription(descr);
                        inlineCalendarsCache.add(insCal);
                        names.add(key);
                        nameListModel.addElement(new CheckBoxCalendarElement(insCal));
                    }
                    // Runs for every inline expression, duplicates included, so the map keeps all
                    // users of each key.
                    exprDataMap.add(key, model);
                }
            }
            // Store the inline calendar list:
            dataPool.putProperty(CalendarActionHelper.INLINE_CALENDARS_CACHE_KEY, inlineCalendarsCache);
            dataPool.putProperty(CalendarActionHelper.OVERRIDE_EXPRESSIONS_MAP_KEY, exprDataMap);
        } else {
            // Reset previous inline calendar data in the new model:
            size = inlineCalendarsCache.size();
            // exprDataMap is not rebuilt on refresh; only the list entries are recreated from the
            // cached definitions.
            for (int i = 0; i < size; i++) {
                // Cached inline cals will be InlineCalendarDefinition objects:
                CalendarDefinition insCal = (CalendarDefinition) inlineCalendarsCache.get(i);
                names.add(insCal.getName());
                nameListModel.addElement(new CheckBoxCalendarElement(insCal));
            }
        }
        // Add calendars.
        Enumeration calenders = CalendarHelper.getCalendars(initialized);
        CalendarDefinition calendar = null;
        while (calenders.hasMoreElements()) {
            calendar = (CalendarDefinition) calenders.nextElement();
            names.add(calendar.getName());
            nameListModel.addElement(new CheckBoxCalendarElement(calendar));
        }
        // Add a selection listener to handle enable/disable of the toolbar buttons.
        nameList.addListSelectionListener(nameListSelectionListener);
        // Add a listener to each check box:
        size = nameListModel.getSize();
        for (int i = 0; i < size; i++) {
            ((CheckBoxCalendarElement) nameListModel.get(i)).addListener();
        }
        // Make panel's selection match original data.
        newHIndex = findIndex(selectedSchedule);
        if (!initialized) {
            // On first load the checked row is also the highlighted row.
            currentHIndex = newHIndex;
            if (currentHIndex != -1) {
                // There is a schedule assignment for this situation.
                nameList.setSelectedIndexAndCheckBox(currentHIndex);
                selectedNameField.setText((String) names.get(currentHIndex));
            } else {
                // There is NO schedule assignment for this situation.
                // Disable the Remove button:
                dialog.setRemoveButton(false);
            }
            initialized = true;
        } else {
            // On refresh the highlight and the check are restored separately. For example, with
            // calendar X checked and calendar Y just modified, Y is highlighted and X stays
            // checked.
            currentHIndex = findIndex(currentSelection);
            if (currentHIndex != -1) {
                // The selection listener is attached again by now, so this also updates the
                // description and the action buttons.
                nameList.setSelectedIndex(currentHIndex);
            }
            if (newHIndex != -1) {
                nameList.setSelectedCheckBox(newHIndex);
            } else {
                // There is NO schedule assignment for this situation.
                // Disable the Remove button:
                dialog.setRemoveButton(false);
            }
        }
        // Update UI accordingly.
        final int val = currentHIndex;
        if (currentHIndex >= 0) {
            // Deferred to the event queue, so the scroll runs after this rebuild and the
            // validation below have finished.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    nameList.ensureIndexIsVisible(val);
                }
            });
        } else {
            // Reset the description field and disable the action buttons:
            descText.setText("");
            createAnotherAction.setEnabled(false);
            modifyAction.setEnabled(false);
            deleteAction.setEnabled(false);
        }
        // Lays out the panel again after the list contents change.
        panel.invalidate();
        panel.validate();
        panel.repaint();
        function.exit();
    }

    // Checks to be sure we can allow the selection change.
    public boolean checkSelection() {
        // Returns true at once when a box is checked; otherwise it asks, and returns true only on
        // OK. With no data pool it returns false without asking.
        Function function = unit.entry(entryOf.Public, "checkSelection()");
        boolean canChange = false;
        String title = null;
        String message = null;
        if (dataPool != null) {
            if (nameList.getSelectedCheckBoxIndex() >= 0) {
                // All is well
                canChange = true;
            } else {
                // Ask before allowing us to de-select the associated
                // schedule:
                title = bundle.getString("KFWz003030p");
                // The wording depends on whether the situation started with no calendar; otherwise
                // the message names the originally assigned calendar shown in selectedNameField.
                if (originalSchedule.equals(emptyCal.getId())) {
                    message = msgBundle.getString("CALENDAR_NO_SELECTION_MSG1");
                } else {
                    message = msgBundle.getString("CALENDAR_NO_SELECTION_MSG2");
                    String[] args = new String[1];
                    args[0] = selectedNameField.getText();
                    message = FixMessageFormat.format(message, args);
                }
                if (JOptionPane.showConfirmDialog(parent,
                                                  message,
                                                  title,
                                                  JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                    // We can change.
                    canChange = true;
                }
            }
        }
        return function.exitFunction(canChange);
    }

    /**
     * Writes the checked calendar into the schedule model under -4007, but only when its id
     * differs from originalSchedule. Without a data pool or a checked box it changes nothing.
     */
    public void getData() {
        Function function = unit.entry(entryOf.Public, "getData()");
        PBasedModel scheduleModel = null;
        int checkBoxIndex = -1;
        CalendarDefinition calendarDef = null;
        if (dataPool != null) {
            scheduleModel = (PBasedModel) dataPool.getProperty("-4007");
            checkBoxIndex = nameList.getSelectedCheckBoxIndex();
            if (checkBoxIndex >= 0) {
                // Write the newly assigned name.
                calendarDef = ((CheckBoxCalendarElement) nameListModel.elementAt(checkBoxIndex)).getCalendar();
                // Only update the schedule if the original selection
                // has changed.
                if (!originalSchedule.equals(calendarDef.getId())) {
                    // An inline choice sets the flag and the start and stop values and clears the
                    // id; a named choice does the reverse, so only one form is filled at a time.
                    if (calendarDef instanceof InlineCalendarDefinition) {
                        scheduleModel.putProperty("-17048a", Boolean.TRUE);
                        scheduleModel.putProperty("-17048", "");
                        scheduleModel.putProperty("-17048b",
                                                  ((InlineCalendarDefinition) calendarDef).getStart());
                        scheduleModel.putProperty("-17048c",
                                                  ((InlineCalendarDefinition) calendarDef).getStop());
                        if (function.isTracing(classOf.Detail)) {
                            function.print("Selected calendar: " +
                                           scheduleModel.getProperty("-17048b") +
                                           "-" +
                                           scheduleModel.getProperty("-17048c"));
                        }
                    } else {
                        scheduleModel.putProperty("-17048a", Boolean.FALSE);
                        scheduleModel.putProperty("-17048", calendarDef.getId());
                        scheduleModel.putProperty("-17048b", "");
                        scheduleModel.putProperty("-17048c", "");
                        if (function.isTracing(classOf.Detail)) {
                            function.print("Selected calendar: " + scheduleModel.getProperty("-17048", ""));
                        }
                    }
                    // Mark the model as changed.
                    dataPool.putProperty("-11000", Boolean.TRUE);
                }
            } else {
                // No check box is selected, so the original assignment is kept.
                if (function.isTracing(classOf.Detail)) {
                    function.print("Warning - no check box selected - " +
                                   "original calendar assignment will remain in effect");
                }
            }
        }
        function.exit();
    }

    public void removeSchedule() {
        // Force a selection of the _None_ item:
        nameList.setSelectedIndexAndCheckBox(0);
        nameList.ensureIndexIsVisible(0);
    }

    public void setDialog(DialogAdapter dialog) {
        // The adapter must be a CalendarSelectionDialog; its component becomes the owner of the
        // option panes shown here.
        this.dialog = (CalendarSelectionDialog) dialog;
        parent = (JDialog) dialog.getComponent();
    }

    public CalendarDefinition getSelected() {
        // Gives null both when nothing is highlighted (-1) and when None (0) is highlighted, so
        // callers never get the None calendar.
        int index = nameList.getSelectedIndex();
        CalendarDefinition calDef = null;
        if (index > 0) {
            calDef = ((CheckBoxCalendarElement) nameListModel.elementAt(index)).getCalendar();
        }
        return calDef;
    }

    /**
     * Scans the list in order, compares each element's calendar id with the argument, and returns
     * the first matching index; it returns -1 for null or when nothing matches.
     */
    public int findIndex(String calendarName) {
        int index = -1;
        if (calendarName != null) {
            for (int i = 0, j = nameListModel.size(); i < j; i++) {
                if (calendarName.equals(
                                       ((CheckBoxCalendarElement) nameListModel.elementAt(i)).getCalendar().getId())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Applies checks before forwarding a toolbar action to CalendarActionHelper. A modify of a
     * shared inline calendar may become a create-another or be cancelled, and a delete needs
     * confirmation and is refused while any override expression still uses the calendar. After the
     * helper runs, a returned entry updates the ids and triggers a refresh through setData.
     */
    public void actionPerformed(ActionAdapterEvent event) {
        Function function = unit.entry(entryOf.Public, "actionPerformed(ActionAdapterEvent)");
        boolean okToInvoke = true;
        int action = event.getAction();
        // When this is null, for None or no highlight, no prompts run and the helper is still
        // called.
        CalendarDefinition tmp = getSelected();
        // Set-up the change event data.
        if (tmp != null) {
            // Need to store a reference to the changed entry so we can update the
            // UI.
            dataPool.putProperty(CalendarActionHelper.CALENDAR_ENTRY_KEY, tmp);
            // When modifying an inline calendar whose expression is shared,
            // ask the user how to proceed:
            if (action == CalendarActionHelper.Action.MODIFYCAL) {
                if (tmp instanceof InlineCalendarDefinition) {
                    int selectedAction = action;
                    // Uses the name as the key, which setData made equal to the start-stop string.
                    // For example, if two expressions share the key and tmp is the original
                    // schedule, the count is 2 and showOptions(true) offers both choices.
                    int namedExprCnt =
                            exprDataMap.count(tmp.getName());
                    boolean isOriginal = tmp.getId().equals(originalSchedule);
                    // Not original with a count of 0 means no expression uses the key, so no
                    // prompt appears; original with a count of 1 also skips the prompt.
                    if (isOriginal && namedExprCnt > 1) {
                        // The user is modifying the selected override expression and
                        // other expressions exist for this name, so give the user the
                        // option of either modifying the entry or creating a new entry.
                        selectedAction = showOptions(true);
                    } else if (!isOriginal && namedExprCnt > 0) {
                        // The expression is used elsewhere, so ask before modifying it.
                        selectedAction = showOptions(false);
                    }
                    // showOptions returns -1 on cancel or close, which blocks the action. Any
                    // other differing code replaces the event, so the helper and the post-action
                    // block below both see the chosen code instead of MODIFYCAL.
                    if (selectedAction != action) {
                        if (selectedAction < 0) {
                            okToInvoke = false;
                        } else {
                            // User selected to add a new override expression with the
                            // same name:
                            event = new ActionAdapterEvent((ActionAdapter) event.getSource(), selectedAction);
                            action = selectedAction;
                        }
                    }
                }
            } else if (action == CalendarActionHelper.Action.DELETECAL) {
                String[] args = null;
                String confirmMessage = null;
                // Display a confirmation message:
                confirmMessage = msgBundle.getString("CALENDAR_DELETE_CONFIRM_MSG");
                args = new String[1];
                args[0] = tmp.getName();
                confirmMessage = FixMessageFormat.format(confirmMessage, args);
                if (JOptionPane.showConfirmDialog(parent,
                                                  confirmMessage,
                                                  bundle.getString("KFWz003030o"),
                                                  JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    okToInvoke = false;
                } else {
                    // A calendar still referenced by an override expression can't be deleted.
                    boolean isAssigned = false;
                    // Inline calendars match an expression by start and stop, and named ones by
                    // id; each loop stops at the first match.
                    PBasedArray overrideExprArray =
                            (PBasedArray) dataPool.getProperty("-17046");
                    int cnt = overrideExprArray.size();
                    if (tmp instanceof InlineCalendarDefinition) {
                        InlineCalendarDefinition insCal =
                                (InlineCalendarDefinition) tmp;
                        PBasedModel overrideExprModel = null;
                        for (int i = 0; i < cnt; i++) {
                            overrideExprModel =
                                    (PBasedModel) overrideExprArray.at(i);
                            if (((Boolean) overrideExprModel.getProperty("-17048a")).booleanValue() &&
                                insCal.getStart().equals(overrideExprModel.getProperty("-17048b",
                                                                                       "")) &&
                                insCal.getStop().equals(overrideExprModel.getProperty("-17048c", ""))) {
                                isAssigned = true;
                                break;
                            }
                        }
                    } else {
                        PBasedModel overrideExprModel = null;
                        for (int i = 0; i < cnt; i++) {
                            overrideExprModel =
                                    (PBasedModel) overrideExprArray.at(i);
                            if (!((Boolean) overrideExprModel.getProperty("-17048a")).booleanValue() &&
                                tmp.getId().equals(overrideExprModel.getProperty("-17048", ""))) {
                                isAssigned = true;
                                break;
                            }
                        }
                    }
                    if (isAssigned) {
                        okToInvoke = false;
                        // Reuses args, which still holds the calendar name, to fill the error
                        // message.
                        JOptionPane.showMessageDialog(parent,
                                                      FixMessageFormat.format(msgBundle.getString("CALENDAR_CANNOT_DELETE_REFERENCED_MSG2"),
                                                                              args),
                                                      bundle.getString("KFWz003030o"),
                                                      javax.swing.JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
        if (okToInvoke) {
            // Have the helper do the work:
            event.putProperty(CalendarActionHelper.DATA_POOL_KEY, dataPool);
            event.putProperty(CalendarActionHelper.DIALOG_COMP_KEY, parent);
            actionHelper.actionPerformed(event);
            // Read back after the helper runs; a non-null entry triggers the refresh, and the key
            // is removed afterwards so the next action starts without it.
            CalendarDefinition changedEntry = (CalendarDefinition) dataPool.getProperty(CalendarActionHelper.CALENDAR_ENTRY_KEY);
            if (changedEntry != null) {
                // For CREATECAL and CREATEANOTHERCAL, the returned entry becomes the checked schedule
                // after the refresh.
                if (action == CalendarActionHelper.Action.CREATECAL ||
                    action == CalendarActionHelper.Action.CREATEANOTHERCAL) {
                    // The new entry becomes the checked calendar, and setData restores the check
                    // to it through findIndex.
                    selectedSchedule = changedEntry.getId();
                } else if (action == CalendarActionHelper.Action.MODIFYCAL &&
                           originalSchedule.equals(tmp.getId())) {
                    // The entry got modified.
                    if (changedEntry instanceof InlineCalendarDefinition) {
                        // If the selected identifier equals the original schedule identifier,
                        // update the selected identifier as well.
                        if (selectedSchedule.equals(originalSchedule)) {
                            // The checked id follows the modified entry only if it still pointed
                            // at the original.
                            selectedSchedule = changedEntry.getId();
                        }
                        // originalSchedule takes the modified inline entry's id, so checkSelection
                        // and getData compare against the new id from now on.
                        originalSchedule = changedEntry.getId();
                    }
                    selectedNameField.setText(changedEntry.getName());
                }
                // General updates.
                currentSelection = changedEntry.getId();
                // Refresh the list.
                setData(dataPool);
                // Clean-up.
                dataPool.removeProperty(CalendarActionHelper.CALENDAR_ENTRY_KEY);
            }
        }
        function.exit();
    }

    /**
     * Releases the helper, the listener, the collections and the component references. It assumes
     * setData has run, since the cache and map are cleared without null checks; the handler cannot
     * be used afterwards.
     */
    public void cleanup() {
        actionHelper.cleanup();
        if (nameListSelectionListener != null) {
            nameList.removeListSelectionListener(nameListSelectionListener);
            nameList = null;
        }
        names.clear();
        names = null;
        nameListModel.clear();
        nameListModel = null;
        inlineCalendarsCache.clear();
        inlineCalendarsCache = null;
        exprDataMap.clear();
        exprDataMap = null;
        selectedNameField = null;
        situationNameField = null;
        descText = null;
        descScroller = null;
        dataPool = null;
        emptyCal = null;
        selectedSchedule = null;
        originalSchedule = null;
        currentSelection = null;
        createAnotherAction = null;
        modifyAction = null;
        deleteAction = null;
        panel.cleanup();
        panel = null;
    }

    // Returns the chosen action, or -1 if the dialog was cancelled or closed.
    private int showOptions(boolean isSelection) {
        // With isSelection true the user chooses between modify and create-another behind a
        // question icon; otherwise the radio buttons are hidden and a warning asks only to
        // confirm. It returns the chosen action code or -1.
        Function function = unit.entry(entryOf.Private, "showOptions(boolean)");
        int action = CalendarActionHelper.Action.MODIFYCAL;
        String msg = null;
        int msgType = -1;
        int opType = JOptionPane.OK_CANCEL_OPTION;
        if (isSelection) {
            msg = msgBundle.getString("CALENDAR_EDIT_OPTIONS_MSG1");
            msgType = JOptionPane.QUESTION_MESSAGE;
        } else {
            msg = msgBundle.getString("CALENDAR_EDIT_OPTIONS_MSG2");
            msgType = JOptionPane.WARNING_MESSAGE;
        }
        // This local panel holds the option components; the dialog owner below uses this.panel,
        // the handler's own panel.
        CPanel panel = bundle.getPanel("panels/CalendarEditOptionsPanel.ser", false);
        // Setup the dialog components:
        JTextArea textArea = (JTextArea) panel.getComponent("EDIT_MSG");
        textArea.setText(msg + "\n");
        textArea.setColumns(60);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setBackground(Colors.dialogBackground());
        textArea.setEditable(false);
        OptionItemListener itemListener = null;
        // The modify/create choice is only offered when the user may pick either.
        JRadioButton modifyButton = (JRadioButton) panel.getComponent("MODIFY_BUTTON");
        JRadioButton createButton = (JRadioButton) panel.getComponent("CREATE_BUTTON");
        if (isSelection) {
            // The names let OptionItemListener tell the two buttons apart.
            modifyButton.setName("modify");
            createButton.setName("create");
            modifyButton.setSelected(true);
            // Group the buttons so only one can be selected.
            ButtonGroup group = new ButtonGroup();
            group.add(modifyButton);
            group.add(createButton);
            // One listener serves both buttons.
            itemListener = new OptionItemListener();
            modifyButton.addItemListener(itemListener);
            createButton.addItemListener(itemListener);
        } else {
            modifyButton.setVisible(false);
            createButton.setVisible(false);
        }
        // Display the panel in a dialog.
        JOptionPane pane = new JOptionPane(panel, msgType, opType);
        // Not yet visible; the margin tweak below is applied before packing and showing it.
        JDialog dialog = pane.createDialog(this.panel, bundle.getString("KFWz003030ba"));
        try {
            // Give the first option button a slightly larger bottom margin.
            JPanel btnPanel = (JPanel) pane.getComponent(1);
            JButton button = (JButton) btnPanel.getComponent(0);
            Insets insets = button.getMargin();
            insets.bottom++;
            button.setMargin(insets);
            dialog.pack();
        } catch (Exception e) {
            if (function.isTracing(classOf.Detail)) {
                function.print(e.toString());
                function.print(e, true);
            }
        }
        // Blocks until the modal dialog is closed.
        dialog.setVisible(true);
        Object value = pane.getValue();
        // A null value means the window was closed without a button; otherwise it is the Integer
        // for OK or Cancel.
        if (value == null) {
            action = -1;
        } else {
            int selected = ((Integer) value).intValue();
            if (selected != JOptionPane.CLOSED_OPTION && selected != JOptionPane.CANCEL_OPTION) {
                // No listener means the radio buttons were hidden, so OK means the default action
                // MODIFYCAL.
                if (itemListener != null) {
                    // For example, OK with the create button selected returns CREATEANOTHERCAL.
                    action = itemListener.getAction();
                } else {
                    action = CalendarActionHelper.Action.MODIFYCAL;
                }
            } else {
                action = -1;
            }
        }
        return function.exitFunction(action);
    }

    /**
     * Records which radio button was last selected; deselection events are ignored, so the code
     * always follows the button that is on.
     */
    private class OptionItemListener implements ItemListener {
        /**
         * Starts at MODIFYCAL to match the preselected modify button, because setSelected ran before
         * the listener was added.
         */
        int action = CalendarActionHelper.Action.MODIFYCAL;

        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                // Pick the action for the selected button.
                JRadioButton caller = (JRadioButton) e.getItem();
                // Relies on the names set in showOptions; any button not named modify counts as
                // create.
                if (caller.getName().equals("modify")) {
                    action = CalendarActionHelper.Action.MODIFYCAL;
                } else {
                    action = CalendarActionHelper.Action.CREATEANOTHERCAL;
                }
            }
        }

        public int getAction() {
            return action;
        }
    }

    /**
     * Ignores adjusting events and a cleared selection (-1). Row 0 turns off all three actions and
     * any other row turns them on; createAnotherAction stands in for all three, since they are
     * always switched together. The description shows the row's calendar text after
     * NamedAttributeHelper resolves it.
     */
    private class NameListSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            if (!e.getValueIsAdjusting()) {
                JList tmp = (JList) e.getSource();
                int index = tmp.getSelectedIndex();
                if (index >= 0) {
                    CalendarDefinition calDef = ((CheckBoxCalendarElement) nameListModel.elementAt(index)).getCalendar();
                    if (index == 0) {
                        // None of these buttons should be enabled if the
                        // user is working with a "None" selection.
                        if (createAnotherAction.isEnabled()) {
                            createAnotherAction.setEnabled(false);
                            modifyAction.setEnabled(false);
                            deleteAction.setEnabled(false);
                        }
                    } else {
                        if (!createAnotherAction.isEnabled()) {
                            createAnotherAction.setEnabled(true);
                            modifyAction.setEnabled(true);
                            deleteAction.setEnabled(true);
                        }
                    }
                    descText.setText(
                            NamedAttributeHelper.resolveText(calDef.getDescription()));
                }
            }
        }
    }

    /**
     * One list row: a check box labelled with the calendar's name that keeps the calendar itself.
     * Its item listener is created once, so setData can detach and attach that same instance
     * around each rebuild.
     */
    private class CheckBoxCalendarElement extends JCheckBox {
        String name;
        CalendarDefinition calObj;
        ItemListener listener;

        public CheckBoxCalendarElement(CalendarDefinition calObj) {
            super(calObj.getName());
            // The name is captured at construction; a later rename of the calendar shows only
            // after setData makes new elements.
            name = calObj.getName();
            this.calObj = calObj;
            listener = new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        // Checking a box makes its calendar the assignment, and Remove is enabled
                        // unless that calendar is None.
                        selectedSchedule =
                                ((CheckBoxCalendarElement) e.getSource()).getCalendar().getId();
                        // Need to disable the "Remove" button if the "None" item is selected:
                        if (selectedSchedule.equals(emptyCal.getId())) {
                            dialog.setRemoveButton(false);
                        } else {
                            dialog.setRemoveButton(true);
                        }
                    } else {
                        // Unchecking clears the assignment, which checkSelection then treats as no
                        // selection.
                        selectedSchedule = "";
                        // Nothing is checked, so disable the "Remove" button:
                        dialog.setRemoveButton(false);
                    }
                }
            };
        }

        public void addListener() {
            addItemListener(listener);
        }

        public void removeListener() {
            removeItemListener(listener);
        }

        public String getName() {
            // Returns the calendar name captured at construction.
            return name;
        }

        public CalendarDefinition getCalendar() {
            return calObj;
        }
    }
}
