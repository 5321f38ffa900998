/*
 * Runs a calendar editor as a dialog and saves what the user enters. The constructor reads the
 * action and calendar type that CalendarActionHelper left in the shared data pool, loads the
 * editor panel and hands the pool to that panel's handler. On OK the pool's JSON string is mapped
 * into a CalendarDefinition, its name is checked against the pool's list of names, and the result
 * is stored and passed to CalendarActionHelper.update. Cancel clears the pool's calendar entry,
 * and cleanup releases the handler and panel.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.CalendarDefinition;
import candle.fw.model.InlineCalendarDefinition;
import candle.fw.model.PBasedModel;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Class implementing the calendar schedule editor dialog
 * <p>
 * The dialog allows the user to create or modify a calendar schedule
 */
public class CalendarEditorDialog extends DialogAdapter 
{
	private static Unit unit = null;
	static 
	{
		unit = new Unit ( "CalendarSelectionDialog", "candle.fw.pres.dialogs", "1.12");
	}
	private static final ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

	private Bundle bundle = KfwBundle.getBundle();	

	/**
	 * Stays null if the loaded panel's class handler is null, so each use outside editOK checks
	 * for null first.
	 */
	private CalendarEditorPanelHandler handler = null;
	private CPanel panel = null;

	/**
	 * Assigned only once the panel has loaded; every edit handler reads and writes through it.
	 */
	private PBasedModel dataPool = null;

	/**
	 * Creates the modal calendar editor dialog for the action and calendar
	 * type held in the data pool.
	 *
	 * @exception FailedOperationException if the editor panel cannot be loaded
	 */
	public CalendarEditorDialog(Container owner, PBasedModel dataPool) 
	{
		/* initialize */
		super(owner,true,EditButtonPanel.NO_BUTTONS,false);
		
		Function function=unit.entry(entryOf.Public,"CalendarEditorDialog(Container,PBasedModel)");

		EditButtonPanel buttonPanel = getButtonPanel();
		Array buttons = new Array();
		
		buttons.add(new Integer(EditButtonPanel.OKAY));
		buttons.add(new Integer(EditButtonPanel.CANCEL));
		buttons.add(new Integer(EditButtonPanel.HELP));

		buttonPanel.setButtonPanel(buttons);

		// The pool must already hold an Integer under the action key, because a missing value
		// fails here before any panel is built.
		int action = ((Integer)dataPool.getProperty(CalendarActionHelper.CALENDAR_ACTION_KEY)).intValue();

		/* Set the title of the dialog */
		String title = "";
		// Any action other than the two create actions, including MODIFYCAL, gets the third title.
		switch (action) {
		case CalendarActionHelper.Action.CREATECAL:
			title = bundle.getString("KFWz003030ac");
			break;
		case CalendarActionHelper.Action.CREATEANOTHERCAL:
			title = bundle.getString("KFWz003030ad");
			break;
		default:
			title = bundle.getString("KFWz003030ae");
			break;
		}
		setTitle(title);
		setResizable(true);		
		
		// A null panel means the dialog cannot be built, so construction ends below by throwing
		// FailedOperationException.
		panel = bundle.getPanel("panels/CalendarEditorPanel.ser", false);

		if (panel!= null) {
			/* Put the panel in this dialog */
			getClientPane().add(panel, BorderLayout.CENTER);

			// A missing type defaults to the empty string, which gives the taller non-hourly size.
			if (((String)dataPool.getProperty(CalendarActionHelper.CALENDAR_TYPE_KEY, "")).equals("hourly")) {
				// shorter for hourly calendars since no detailed monthly daily selection
				panel.setPreferredSize(new Dimension(514, 408));
			} else {
				panel.setPreferredSize(new Dimension(514, 612));
			}		
			getWindow().pack();
		
			centerOnScreen(null, null);
		
			handler = (CalendarEditorPanelHandler)panel.getClassHandler();
		
			this.dataPool = dataPool;

			if (handler != null) {
				handler.setData(dataPool);
			}
		
			function.exit();
		} else {
			if (function.isTracing (classOf.Error)) {
				function.print ("Error: Construction of CalendarEditorDialog has failed");
			}
			throw new FailedOperationException ();				
		}		
	}

	/**
     * Save calendar configuration and close dialog
	 *
	 * @param e -- edit panel event
	 */
	@Override
	public void editOK(EditEvent e) 
	{
		Function function=unit.entry(entryOf.Public,"editOK(EditEvent)");
		
		// The JSON string is read from the pool only after this call, so what the handler writes
		// there is what gets mapped.
		handler.getData();
			
		boolean close = false;
		String errMessage = null;

		CalendarDefinition oldEntry = null;
		CalendarDefinition newEntry = null;
		    
		String calendarJsonStr = (String)dataPool.getProperty(CalendarActionHelper.CALENDAR_JSONSTR_KEY, "");
		int action = ((Integer)dataPool.getProperty(CalendarActionHelper.CALENDAR_ACTION_KEY)).intValue();

		// An empty string shows the invalid-values message and leaves the dialog open.
		if (calendarJsonStr.length() == 0) {

			if (function.isTracing(classOf.Error)) {
				function.print("Invalid schedule - JSON string empty");
			}
			errMessage = msgBundle.getString("CALENDAR_SAVE_INVALID_VALUES_MSG");
		} else {

			try {

				// Only MODIFYCAL passes the old entry, to the mapper and then to update; the
				// create actions pass null, so update appends an inline calendar rather than
				// replacing one.
				if (action == CalendarActionHelper.Action.MODIFYCAL) {
					oldEntry = (CalendarDefinition)dataPool.getProperty(
						CalendarActionHelper.CALENDAR_ENTRY_KEY);
				}

				newEntry = CalendarEditorMapper.JsonToCalendar(calendarJsonStr, oldEntry);

				/* Validate that the new name is not already in use */
				if ((action != CalendarActionHelper.Action.MODIFYCAL) ||
					(action == CalendarActionHelper.Action.MODIFYCAL &&
					 !oldEntry.getName().equals(newEntry.getName())))
				{
					// This check runs for the create actions and for a modify that changes the
					// name, for example a rename from A to B; a modify that keeps the name skips
					// it.
					String newName = newEntry.getName();
					Vector currentCalendarNames = (Vector)dataPool.getProperty(
						CalendarActionHelper.CALENDAR_NAMES_KEY);
					int count = currentCalendarNames.size();
					for (int i=0; i<count; i++) {
						// The first match stops the scan, and its message depends on whether the
						// new entry is hourly (inline) or a regular calendar.
						if (currentCalendarNames.elementAt(i).equals(newName)) {
							if (newEntry instanceof InlineCalendarDefinition) {
								errMessage = msgBundle.getString("CALENDAR_SAVE_HOURLY_EXISTS_ALREADY_MSG");
							} else {
								errMessage = msgBundle.getString("CALENDAR_SAVE_NAME_EXISTS_ALREADY_MSG");
							}
							break;
						}
					}
				}

			} catch (IllegalArgumentException err) {

				/* Invalid arguments entered */
				errMessage = err.getMessage();

			} catch (Exception ex) {

				/* Unexpected failure while mapping to the calendar object */
				if (function.isTracing(classOf.Error)) {
					function.print("Exception occurred while mapping to calendar object");
					function.print(ex, true);
				}
				errMessage = msgBundle.getString("CALENDAR_SAVE_FAILED_MSG");
			}
		}

		if (errMessage == null) {

			// The entry is stored before update runs, and update removes it again if a non-inline
			// save throws.
			dataPool.putProperty(CalendarActionHelper.CALENDAR_ENTRY_KEY, newEntry);

			errMessage = CalendarActionHelper.update(oldEntry, newEntry, dataPool, action);

			// The dialog closes even when update returns a message, and that message is shown
			// first.
			close = true;
		}

		if (errMessage != null) {
			JOptionPane.showMessageDialog(panel, errMessage, bundle.getString("KFWz003030af"), JOptionPane.ERROR_MESSAGE);
		}

		if (close == true) {
			end();
			close();
		}
			
		function.exit();
	}
	
	/**
     * Cancel edit dialog request
	 */
	@Override
	public void editCancel(EditEvent e) 
	{
		Function function=unit.entry(entryOf.Public,"editCancel(EditEvent)");
		
		// Removing the entry leaves the caller with no calendar selected after a cancel.
		dataPool.removeProperty(CalendarActionHelper.CALENDAR_ENTRY_KEY);
		
		end();
		close();
		
		function.exit();
	}

	/**
     * Show help information about how to complete the dialog
	 */
	@Override
	public void editHelp(EditEvent e) 
	{
				
		Function function=unit.entry(entryOf.Public,"editHelp(EditEvent)");
		
		HelpManager.loadTopic("kfw.dialog.situationoverridescheduleeditor", null);
		
		function.exit();
	}

	@Override
	public void cleanup()
	{
		super.cleanup();
		// The null checks cover a handler or panel that was never assigned.
		if (handler != null) {
			handler.cleanup();
		}
		handler = null;
		if (panel != null) {
			panel.cleanup();
		}
		panel = null;
	}
}
