package candle.fw.pres.dialogs;

import candle.fw.model.CalendarDefinition;
import candle.fw.model.CalendarHelper;
import candle.fw.model.InlineCalendarDefinition;
import candle.fw.model.PBasedModel;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.CNPAppContextMgr;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.HashMap;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Class for creating calendar actions using a toolbar
 *
 * <p>
 * This class is a helper class for creating the calendar create, modify and delete actions using a toolbar.
 * It can be shared by all the classes which needs these actions.
 * <br><br>
 * The class creates four actions namely:<br> 
 * (i)Create New Action<br> 
 * (ii)Create Another Action<br> 
 * (iii)Modify Action<br> 
 * (iv)Delete Action<br> 
 * By calling addActions, it creates a toolbar panel with the above actions 
 * which report their events to the given ActionAdapterListener.
 *
 * @see  	ToolBarAdapter
 */
public class CalendarActionHelper {

	static Unit unit = null;
	static 
	{
		unit = new Unit ( "CalendarActionHelper", "candle.fw.pres", "1.6");
	}
	
	/* Calendar key definitions for the data pool */
	public static String DATA_POOL_KEY = "DATA_POOL";
	public static String DIALOG_COMP_KEY = "DIALOG_COMP";
	
	public static String CALENDAR_NAMES_KEY = "CALENDAR_NAMES";
	public static String CALENDAR_ACTION_KEY = "CALENDAR_ACTION";
	public static String CALENDAR_TYPE_KEY = "CALENDAR_TYPE";
	public static String CALENDAR_ENTRY_KEY = "CALENDAR_ENTRY";
	public static String CALENDAR_JSONSTR_KEY = "CALENDAR_JSONSTR";
	
	/* Set if hourly calendars are to be stored locally only and not the server */
	public static String INLINE_CALENDARS_CACHE_KEY = "INLINE_CALENDARS_CACHE";
	public static String OVERRIDE_EXPRESSIONS_MAP_KEY = "OVERRIDE_EXPRESSIONS_MAP";

	

	private static final Bundle bundle = KfwBundle.getBundle();

	private static final ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

	private static final Bundle imageBundle = KfwImageBundle.getBundle();

	private ActionAdapter createAction = null;
	private ActionAdapter createAnotherAction = null;
	private ActionAdapter modifyAction = null;
	private ActionAdapter deleteAction = null;

	/**
	 * Action identifiers for the calendar operations
	 */
	public interface Action {
		public final static int CREATECAL = 1801;
		public final static int CREATEANOTHERCAL = 1802;
		public final static int MODIFYCAL = 1803;
		public final static int DELETECAL = 1804;
	}

	/**
	 * Creates New Action, Create Another Action, Modify Action and Delete Action in the given toolBar panel
	 *
	 * This method has the following characteristics<br>
	 * (i) Method tracing is started<br>
	 * (ii) Create four actions namely create, create another, modify and delete<br>
	 *      The toolbar will have buttons for these four actions<br> 
	 * (iii)The resource bundles are used by this method for getting the images and labels
	 *      of the actions<br>
	 * (iv) Initialize the actions with the event listener class, <i>label text</i> and <i>action icons</i><br>
	 *      and add these actions to the toolbar as buttons<br> 
	 * (v) Add the toolbar to the given <i>JPanel</i>
	 *                 
	 * @param panel -- The panel receiving the toolbar
	 * @param listener -- The Action event listener
	 * @returns  ToolBarAdapter -- created toolbar
	 */
	public ToolBarAdapter addActions(JPanel panel, ActionAdapterListener listener) 
	{
		// Every call replaces the four stored actions, so the getters return those from the latest
		// toolbar.
		Function function=unit.entry(entryOf.Public,"addActions(JPanel,ActionAdapterListener)");
		
		/* Create the toolbar for the application context */
		ToolBarAdapter toolBar = new ToolBarAdapter(CNPAppContextMgr.getSafeAppContext());

		/* create action */
		createAction = new ActionAdapter(listener, CalendarActionHelper.Action.CREATECAL, bundle.getString("KFWz003030l"), new ImageIcon(imageBundle.getImage("CALENDAR_NEW")));
		toolBar.addAction(createAction);
		
		/* create another action */
		createAnotherAction = new ActionAdapter(listener, CalendarActionHelper.Action.CREATEANOTHERCAL, bundle.getString("KFWz003030m"), new ImageIcon(imageBundle.getImage("CALENDAR_ANOTHER")));
		toolBar.addAction(createAnotherAction);

		/* modify action */
		modifyAction =  new ActionAdapter(listener, CalendarActionHelper.Action.MODIFYCAL, bundle.getString("KFWz003030n"), new ImageIcon(imageBundle.getImage("CALENDAR_MODIFY")));
		toolBar.addAction(modifyAction);

		/* delete action */
		deleteAction =  new ActionAdapter(listener, CalendarActionHelper.Action.DELETECAL,bundle.getString("KFWz003030o"),new ImageIcon(imageBundle.getImage("CALENDAR_DELETE")));
		toolBar.addAction(deleteAction);
 		
		
		panel.add((JComponent) toolBar.getComponent());
		
		return (ToolBarAdapter)function.exitFunction(toolBar);

	}

	public ActionAdapter getCreateAction() 
	{
		return createAction;	
	}

	public ActionAdapter getCreateAnotherAction() 
	{
		return createAnotherAction;	
	}

	public ActionAdapter getModifyAction() 
	{
		return modifyAction;	
	}

	public ActionAdapter getDeleteAction() 
	{
		return deleteAction;	
	}
		
	/**
	 * Receives action performed events and initiates the corresponding 
	 * processing for these action events.
	 * <p>
	 * The following actions are processed:<br>
	 * (i) Create Action<br>
	 * (ii)Create Another Action<br>
	 * (iii)Modify Action<br>
	 * (iv)Delete Action<br> 
	 * (v) End method tracing<br>
	 * If the action is Create, Create Another or Modify, the CalendarEditorDialog is invoked
	 *
	 * @param event    ActionAdapterEvent representing an action to be processed 
	 */
	public void actionPerformed(ActionAdapterEvent event) 
	{
		Function function=unit.entry(entryOf.Public,"actionPerformed(ActionAdapterEvent)");
		
		// The caller must put the data pool and owner dialog on the event; a missing data pool
		// makes the first putProperty below throw NullPointerException.
		PBasedModel dataPool = (PBasedModel)event.getProperty(CalendarActionHelper.DATA_POOL_KEY);
		JDialog owner = (JDialog)event.getProperty(CalendarActionHelper.DIALOG_COMP_KEY);
		
		int action = event.getAction();
		
		/* Establish type and controlling selection criteria for the forms */
		dataPool.putProperty(CalendarActionHelper.CALENDAR_ACTION_KEY, Integer.valueOf(action));
		dataPool.removeProperty(CalendarActionHelper.CALENDAR_TYPE_KEY);

		/* Initiate dialogs as appropriate for the user operation */
		switch(action)
		{
		// The editor opens only if the type dialog put CALENDAR_TYPE_KEY into the pool; a null
		// type means the user cancelled, and the stale selected entry is dropped.
		case CalendarActionHelper.Action.CREATECAL:
			CalendarTypeOptionsDialog what =
				new CalendarTypeOptionsDialog(owner, dataPool);
			/* User Must select one of the types of calendar they want to edit */
			what.run();
			/* If they select something then open editor, else do nothing (cancelled) */
			if (dataPool.getProperty(CalendarActionHelper.CALENDAR_TYPE_KEY) != null) {
				/* Invoke the calendar editor dialog to allow creation of new calendar */
				new CalendarEditorDialog(owner, dataPool).run();
			} else {
				dataPool.removeProperty(CalendarActionHelper.CALENDAR_ENTRY_KEY);
			}
			break;

		// Create another and modify share setup; the boolean tells the JSON mapper whether to
		// prepare a copy or the calendar itself.
		case CalendarActionHelper.Action.CREATEANOTHERCAL:
 			if (readyPoolForExistingCalendar(true, dataPool, owner)) {
				/* User can now edit the type of calendar they selected only */
				/* Invoke the calendar editor dialog to allow creation of another calendar */
				new CalendarEditorDialog(owner, dataPool).run();
			}
			break;

		case CalendarActionHelper.Action.MODIFYCAL:
 			if (readyPoolForExistingCalendar(false, dataPool, owner)) {
 				/* User can now edit the type of calendar they selected only */
				/* Invoke the calendar editor dialog to allow modification of the existing calendar */
				new CalendarEditorDialog(owner, dataPool).run();
			}
			break;

		// The selected entry is handed to delete even when it is null; an entry that is neither
		// inline nor null goes through CalendarHelper by its id.
		case CalendarActionHelper.Action.DELETECAL:
			String errorMessage = delete(
				(CalendarDefinition) dataPool.getProperty(CalendarActionHelper.CALENDAR_ENTRY_KEY),
				dataPool);
			// On failure the selection is cleared so later actions do not act on an entry that was
			// not removed.
			if (errorMessage != null) {
				JOptionPane.showMessageDialog(owner, errorMessage,
					bundle.getString("KFWz003030o"), JOptionPane.ERROR_MESSAGE);
				dataPool.removeProperty(CalendarActionHelper.CALENDAR_ENTRY_KEY);
			}
			break;
		}

		/* Clear away any prior calendar JSON string */
		dataPool.removeProperty(CalendarActionHelper.CALENDAR_JSONSTR_KEY);
		
		function.exit();
	}

	/**
	 * Returns true only when a calendar is selected and could be mapped to a non-empty JSON
	 * string; it then sets the JSON and type keys the editor reads. With no selection it returns
	 * false and shows nothing.
	 */
	public boolean readyPoolForExistingCalendar(boolean copy, 
												PBasedModel dataPool,
												JDialog owner)
	{
		Function function=unit.entry(entryOf.Public,"readyPoolForExistingCalendar(boolean,PBasedModel,JDialog)");

		boolean result = false;
		
		CalendarDefinition cd = (CalendarDefinition) dataPool.getProperty(
			CalendarActionHelper.CALENDAR_ENTRY_KEY);
		if (cd != null) {
			// An empty string means the calendar cannot be shown in the editor, which leads to the
			// error branch below.
			String jsonstr = CalendarEditorMapper.CalendarToJson(cd, copy);
			if (jsonstr.length()>0) {
				dataPool.putProperty(CalendarActionHelper.CALENDAR_JSONSTR_KEY, jsonstr);
				// Inline definitions are the hourly kind, and the editor sizes its panel by this
				// "hourly" value.
				if (cd instanceof InlineCalendarDefinition) {
					dataPool.putProperty(CalendarActionHelper.CALENDAR_TYPE_KEY, "hourly");
				} else {
					dataPool.putProperty(CalendarActionHelper.CALENDAR_TYPE_KEY, "calendar");
				}
				result = true;
			} else {
				/* Calendar could not be converted to JSON so can't open editor */
				String actionName = "";
				if (copy) {
					actionName = bundle.getString("KFWz003030m");
				} else {
					actionName = bundle.getString("KFWz003030n");
				}
				JOptionPane.showMessageDialog(owner,
					FixMessageFormat.format(msgBundle.getString("CALENDAR_TOO_COMPLEX_MSG"),
						new String[] { cd.getData() }), actionName, JOptionPane.ERROR_MESSAGE);
				dataPool.removeProperty(CalendarActionHelper.CALENDAR_ENTRY_KEY);
			}
		}
		
		return function.exitFunction(result);
	}
	
	/**
	 * Returns null on success or a message to show. Inline calendars change only the local cache
	 * vector, while others are saved through CalendarHelper. If the cache vector is absent, an
	 * inline calendar is silently not stored.
	 */
	public static String update(CalendarDefinition oldCalendar,
								CalendarDefinition newCalendar,
								PBasedModel dataPool,
								int type)
	{
		Function function=unit.entry(entryOf.Public,"update(CalendarDefinition,CalendarDefinition,PBasedModel,int)");
		
		String inlineErrMsg = null;

		if (dataPool != null) {
			if (newCalendar instanceof InlineCalendarDefinition) {
				Vector inlineCalendar = (Vector)dataPool.getProperty(
					CalendarActionHelper.INLINE_CALENDARS_CACHE_KEY);
				if (inlineCalendar != null) {
					int index;
					// The replacement goes in at the same index, so the cache keeps its order. If
					// the old calendar is not found, the new one is appended as a new entry.
					if (oldCalendar != null &&
						(index = inlineCalendar.indexOf(oldCalendar)) >= 0) {
						/* Update an inline calendar with a new version */
						inlineCalendar.remove(index);
						inlineCalendar.insertElementAt(newCalendar, index);
						/* Need to tweak all situation expressions which might be using this old calendar */
						String oldCalendarName = oldCalendar.getName();
						String newCalendarName = newCalendar.getName();
						boolean override = false;
						boolean renamed = oldCalendarName == null ? newCalendarName != null : !oldCalendarName.equals(newCalendarName);
						// The override map is read without a null check, so a pool that holds
						// inline calendars must also hold this map.
						HashMap overrideMap = (HashMap)dataPool.getProperty(
							CalendarActionHelper.OVERRIDE_EXPRESSIONS_MAP_KEY);
						// Every override expression listed under the old name is given the new
						// start and stop times and, when the calendar was renamed, is also added
						// under the new name.
						Enumeration overrideExpressionsUsingCalendar =
							overrideMap.values(oldCalendarName); 
						while (overrideExpressionsUsingCalendar.hasMoreElements()) {
							PBasedModel expression = (PBasedModel)overrideExpressionsUsingCalendar.nextElement();
							/* Set the new calendar start & stop times */
							expression.putProperty("-17048b",
								((InlineCalendarDefinition)newCalendar).getStart());
							expression.putProperty("-17048c",
								((InlineCalendarDefinition)newCalendar).getStop());
							/* Change ownership of the override expression from old calendar to new one */
							if (renamed) {
								overrideMap.add(newCalendarName, expression);
							}
							override = true;
							if (function.isTracing(classOf.Detail)) {
								function.print("Modified inline calendar: " + oldCalendarName +
									" to: " + newCalendarName);
							}
						}
						// The old key is dropped only when the name changed and at least one
						// expression moved, and the pool is flagged that calendar definitions changed.
						if (override) {
							if (renamed) {
								overrideMap.remove(oldCalendarName);
							}
							/* Record that the calendar definitions have changed */
							dataPool.putProperty("-11000", Boolean.TRUE);
						}
					} else {
						inlineCalendar.add(newCalendar);
					}
				}
			} else {
				try {
					/* Create or modify the calendar */
					CalendarHelper.putCalendar(newCalendar);

				} catch (Exception e) {
					if (function.isTracing(classOf.Error)) {
						switch (type) {
						case CalendarActionHelper.Action.CREATECAL:
							function.print("Create new schedule failed");
							break;
						case CalendarActionHelper.Action.CREATEANOTHERCAL:
							function.print("Create another schedule failed");
							break;
						case CalendarActionHelper.Action.MODIFYCAL:
							function.print("Modify schedule failed");
							break;
						}
					}
					// The failure message comes from the exception and is returned to the caller;
					// no message is set when tracing is off, beyond this value.
					inlineErrMsg = e.getMessage();
					/* Clear the calendar entry since it was not saved */
					dataPool.removeProperty(CalendarActionHelper.CALENDAR_ENTRY_KEY);
				}
			}
		} else {
			if (function.isTracing(classOf.Error)) {
				function.print("Failed to create/update calendar - data pool null");
			}
			inlineErrMsg = msgBundle.getString("CALENDAR_SAVE_FAILED_MSG");
		}
		
		return (String)function.exitFunction(inlineErrMsg);
	}

	/**
	 * Returns null on success or an error message. An inline calendar missing from the cache gives
	 * the delete-failed message with its name. If the cache vector itself is absent, null is
	 * returned and nothing is removed.
	 */
	public static String delete(CalendarDefinition definition, 
								PBasedModel dataPool) 
	{
		Function function=unit.entry(entryOf.Public,"delete(CalendarDefinition,PBasedModel)");
		
		String inlineErrMsg = null;

		if (dataPool != null) {
			if (definition instanceof InlineCalendarDefinition) {
				Vector inlineCalendar = (Vector)dataPool.getProperty(
					CalendarActionHelper.INLINE_CALENDARS_CACHE_KEY);
				if (inlineCalendar != null) {
					int index;
					if ((index = inlineCalendar.indexOf(definition)) >= 0) {
						inlineCalendar.remove(index);
					} else {
						inlineErrMsg = FixMessageFormat.format(msgBundle.getString("CALENDAR_DELETE_FAILED_MSG"),
							new String[] { definition.getName() });
					}
				}
			} else {
				try {
					CalendarHelper.deleteCalendar(definition.getId());
				} catch (Exception e) {
					inlineErrMsg = e.getMessage();
				}
			}
		} else {
			if (function.isTracing(classOf.Error)) {
				function.print("Failed to delete calendar - data pool null");
			}
			inlineErrMsg = msgBundle.getString("CALENDAR_DELETE_FAILED_MSG");
		}
		
		return (String)function.exitFunction(inlineErrMsg);
	}

	/**
	 * Drops the action references; the getters return null afterwards until addActions runs again.
	 */
	public void cleanup()
	{
		createAction = null;
		createAnotherAction = null;
		modifyAction = null;
		deleteAction = null;
	}
}
