/*
 * Presents a word-wrapping, editable text area inside a lowered-bevel scroll pane and keeps it in
 * step with the adapter's state in both directions. initialize builds the scroll pane and the
 * extender that getLayoutComponent returns. registerComponentListeners attaches a document
 * listener and a state listener. The document listener copies the text into the description after
 * each insertion or removal and marks the workspace changed. The state listener redraws text, font
 * and colours whenever a state property changes. findObject implements the find action that
 * buildToolBar offers, and registerAdapterType adds a description of this adapter type, with its
 * default style, to the shared type table.
 */
package candle.fw.pres.adapters;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResString;
import candle.fw.pres.Workspace;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import com.objectspace.jgl.Array;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class 
TextAreaAdapter 
	extends PresentationAdapter
	implements ChartConstants
{
	/**
	 * Traced methods open a Function from this unit and close it with exit or exitFunction before
	 * returning.
	 */
	static Unit unit = new Unit("TextAreaAdapter", "candle.fw.pres.adapters", "1.14");

	/**
	 * Text colour used when the state holds no foreground colour; registerAdapterType writes the
	 * same RGB value into the default style.
	 */
	public static Color defaultFColor = new Color(102, 102, 102);
	/**
	 * Background used when the state holds no background colour; it is read once, when the class
	 * loads.
	 */
	public static Color defaultBColor = Colors.tableBackground();

	/**
	 * Non-null only between addPropertyListener and removePropertyListener.
	 */
	private StateListener stateListener;
	private JTextArea textBox;
	private JScrollPane scrollPane;
    private AdapterExtender basePane;
	/**
	 * Non-null only while attached to the text area's document; registerComponentListeners checks
	 * it to avoid attaching twice, and updateComponentFromState checks it to decide whether to
	 * detach and re-attach.
	 */
	private DocumentListener documentListener;

	/**
	 * Creates only the text area; the scroll pane and extender wait for initialize, so
	 * getLayoutComponent returns null until then.
	 */
	public 
	TextAreaAdapter() 
	{
		super();
		textBox = new JTextArea();
        setAccessibilityInfo(textBox, 
                msgBundle.getString("ACC_NOTEPAD_AREA"), msgBundle.getString("ACC_ENTER_NOTEPAD_TEXT"));
		// Word wrapping, together with the horizontal scroll bar that initialize never shows,
		// keeps all text within the visible width.
		textBox.setLineWrap(true);
		textBox.setWrapStyleWord(true);
	}

	/**
	 * Runs the superclass initialize only for a non-null state, but always builds a new scroll
	 * pane and the AdapterExtender holding it; the result is whatever the trace exit returns for
	 * this adapter.
	 */
	public Object 
	initialize(MutablePBased newState) 
		throws InvalidObjException
	{
		Object result = null;
		Function f =  unit.entry(entryOf.Public, "initialize(MutablePBased)");

		if (newState != null)
		{
			super.initialize(newState);
		}

        scrollPane = new JScrollPane(textBox, 
                                    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
                                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// A zero minimum size lets an enclosing layout shrink the pane below the text area's
		// preferred size.
		scrollPane.setMinimumSize(new Dimension(0,0));

		scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
        setAccessibilityInfoForScrollBar(scrollPane.getVerticalScrollBar()); 
        
		// The extender, not the scroll pane, is the layout component, and this adapter forwards
		// listener, update and cleanup calls to it.
		basePane = new AdapterExtender(this);
		basePane.add(scrollPane);

		result = f.exitFunction(this);
		return result;
	}
	
	/**
	 * Returns the bare text area that findObject and the updates work on, while getLayoutComponent
	 * returns the wrapper that goes into a layout.
	 */
	public Object 
	getComponent() 
	{
		return textBox;
	}
	
	public Object 
	getLayoutComponent()
	{
		return basePane;
	}
	

	public void 
	registerComponentListeners() 
	{
		Object result = null;
		Function f = unit.entry(entryOf.Public, "registerComponentListeners");
		super.registerComponentListeners();

		if (basePane != null)
			basePane.registerComponentListeners();

		// Without the null check, repeated registration would attach a second listener and each
		// edit would be written into the description twice.
		if (textBox != null && documentListener == null)
		{
			// add listener to textbox document.
			documentListener = new TextAreaDocumentListener();
			textBox.getDocument().addDocumentListener(documentListener);
		}

		MutablePBased state = getState();
		if (state!= null)
		{
			// The cast requires the state object to also be a PBasedModel.
			addPropertyListener((PBasedModel)state);
		}
		f.exit();
	}
	

	/**
	 * Removes this adapter's own listeners before calling the superclass and the extender, the
	 * reverse of the order used in registerComponentListeners.
	 */
	public void
	deregisterComponentListeners()
	{
		Object result = null;
		Function f = unit.entry(entryOf.Public, "deregisterComponentListeners");

		if (textBox != null && documentListener != null)
		{
			// remove listener from textbox document
			textBox.getDocument().removeDocumentListener(documentListener);
			// Clearing the field lets a later registerComponentListeners attach a fresh listener,
			// and it stops updateComponentFromState from re-attaching one.
			documentListener = null;
		}

		MutablePBased state = getState();
		if (state!= null)
		{
			removePropertyListener((PBasedModel)state);
		}

		super.deregisterComponentListeners();
		if (basePane != null)
			basePane.deregisterComponentListeners();

		f.exit();
	}
	
		
	/**
	 * Refreshes the superclass and the extender first, then the text from the description, then
	 * the editable flag, and, only when a state exists, the font and colours.
	 */
	public void 
	updateComponentFromState() 
	{
		Object result = null;
		Function f = unit.entry(entryOf.Public, "updateComponentFromState()");
		super.updateComponentFromState();

		MutablePBased state = getState();
		if (state != null && basePane != null)
		{
			basePane.updateComponentFromState();
		} 

		// A missing description leaves the current text untouched. An expression that throws while
		// resolving keeps the unresolved text, and one that resolves to null clears the area.
		String str = NamedAttributeHelper.getDESCRIPTION(this);
		if (str != null)
		{
			try		   {str = resolveExpression(str);}
			catch(Exception e) {}
			if (str == null)   {str = "";}
			// setText fires document events, so the document listener is detached while the
			// displayed text is replaced.
			Document textDoc = textBox.getDocument();
			if (documentListener != null) {textDoc.removeDocumentListener(documentListener);}
			textBox.setText(str);
			// Re-attaching only a listener that was present keeps the registered or unregistered
			// condition unchanged by the update.
			if (documentListener != null) {textDoc.addDocumentListener(documentListener);}
		}

		// editable unless explicitly switched off
		Boolean editable = (Boolean)getProperty("-1036", Boolean.TRUE);
		textBox.setEditable(editable.booleanValue());
		
		if (state != null)
		{
			// Missing font parts fall back to SansSerif, 12 point, plain; a present value of
			// another type throws ClassCastException and ends the update.
			String fontName = (String)state.getProperty("-5400", new String("SansSerif"));
			Integer fontSize = (Integer)state.getProperty("-5401", new Integer(12));
			Integer fontStyle  = (Integer)state.getProperty("-5402", new Integer(Font.PLAIN));
			Font font = new Font(fontName, fontStyle.intValue(), fontSize.intValue());

			Color fcolor = defaultFColor;
			Color bcolor = defaultBColor;

			// Colours are stored as Integer RGB values, as registerAdapterType writes them with
			// getRGB; new Color(int) ignores the alpha byte, so the result is opaque.
			Object obj = state.getProperty("-3003");
			if (obj != null)
			{
				fcolor = new Color(((Integer)obj).intValue());
			}

			obj = state.getProperty("-3002");
			if (obj != null)
			{
				bcolor = new Color(((Integer)obj).intValue());
			}

			// Without a state, the area keeps its current font and colours.
			textBox.setFont(font);
			textBox.setForeground(fcolor);
			textBox.setBackground(bcolor);
		}

		f.exit();
	}		


	/**
	 * Each call replaces stateListener with a new listener, so removePropertyListener can detach
	 * only the most recent one.
	 */
	private void
	addPropertyListener(PBasedModel modelState)
	{
		Object p;
		Function f = unit.entry(entryOf.Public, "addPropertyListener");
		stateListener = new StateListener();	
		modelState.addPBasedListener(stateListener);
		f.exit();
	}

	/**
	 * Does nothing when no listener is held, so a second call, or a call before registration,
	 * changes nothing.
	 */
	private void
	removePropertyListener(PBasedModel modelState)
	{
		Object p;
		Function f = unit.entry(entryOf.Public , "removePropertyListener");
		if (stateListener != null)
		{
			modelState.removePBasedListener(stateListener);
			stateListener = null;
		}
		f.exit();
	}
	
	
	/**
	*	Update the textBox object with the contents of the DEFINITION property
	*/
	public void 
	updateComponentFromModel(PBasedModel model/*or null*/) 
	{
		Object result = null;
		Function f = unit.entry(entryOf.Public, "updateComponentFromModel()");
		
		// Each entry of the string-array property names a property of model, whose resolved text
		// is appended followed by a blank line; entries whose values are "x" and "y" yield
		// "x\n\ny\n\n". A null value is skipped, and a non-empty array clears the document first
		// even when model is null.
		MutablePBased state = getState();
		if (state != null && textBox != null)
		{
			String[] def = (String[])state.getProperty("-4009");
			if (def != null && def.length > 0)
			{
				Document doc = textBox.getDocument();
				try {doc.remove(0, doc.getLength());} //clear out any other text in the model
				catch(Exception e) {if (f.isTracing(classOf.Error)) {f.print("EXCEPTION: Unable to clear existing document model contents"+e.toString());}}

				if (model != null)
				{
					for(int i=0; i<def.length; i++)
					{
						String text = (String)model.getProperty(def[i]);
						if (text != null)
						{
							try 		{text = resolveExpression(text);}
							catch(Exception e) {}
							if (text == null)   {text = "";}
							textBox.append(text);
							textBox.append("\n\n");
						}
					}
				}
			}
		}
		f.exit();
	
	}


	public boolean 
	isModelRequestSupported() 
	{
		return false;
	}

	/**
	 * Always true, so the adapter takes part in find; the value is passed through the trace exit.
	 */
	public boolean
	isFindableInContext()
	{
		Object result = null;
		Function f= unit.entry(entryOf.Public, "isFindableInContext");
		result = f.exitFunction(true);
		return((Boolean)result).booleanValue();
	}

	/**
	 * Selects the next match of the first criterion and stores its document offset in
	 * lastFoundCursor for getCursor. It returns false when the area is gone, the criteria are
	 * empty, the range is empty or nothing matches. The range is [offset, offset + nToSearch),
	 * searched once, and with wrapFound once more over the part of the document it left out.
	 */
	public boolean
	findObject(PBasedSequence criteria,  //[String]
			   boolean fromLastFound, //continue from startFromObject instead of the caret
			   Object startFromObject, //offset of the previous match
			   boolean searchBackward,
			   boolean ignoreCase,
			   boolean wrapFound
			   )
	{
		Object result = null;
		Function f= unit.entry(entryOf.Public, "findObject(PBasedSequence, boolean, Object, boolean, boolean, boolean)");

		boolean found = false;
		String sToSearch = null;
		String pattern = null;

		
		if (textBox != null && criteria != null && criteria.size() > 0)
		{
			// Get the pattern to find
			pattern = (String)criteria.at(0);

			Document doc = textBox.getDocument();

			// Get the total number of characters in the document.
			int docLength = doc.getLength();
			int nToSearch = docLength;
			int offset;

			// Start from the caret, or from the previous match when continuing a find.
			if (!fromLastFound)
			{
				int caretPos = textBox.getCaretPosition();
				// Forward from caret 5 in a 20-character document searches [5, 20), and a caret at
				// the end searches the whole text; backward from caret 5 searches [0, 5), and a
				// caret at 0 searches the whole text.
				offset = caretPos;

				if (!searchBackward)
				{
					// Caret at the end: start from the beginning
					if (offset >= nToSearch)
						offset = 0;

					// Search from/after the caret to the end of the document.
					nToSearch -= offset;
				}
				else
				{
					// Caret at the start: search the whole document
					if (offset == 0)
						offset = nToSearch;

					// Search from before/to caret to the start of the document. 
					nToSearch = offset;
					offset = 0;
				}
			}
			else
			{
				// startFromObject must be an Integer, as getCursor returns. With index 8, a
				// 3-character pattern and 20 characters, forward gives offset 11 and nToSearch 9,
				// and backward searches [0, 8).
				int index = ((Integer) startFromObject).intValue();
				offset = 0;

				if (!searchBackward)
				{
					// Search from/after start pattern to the end of the document.
					offset = index + pattern.length();
					nToSearch -= offset;
				}
				else
				{
					// Search from start of doc to before/to start of pattern.
					nToSearch = index;
					offset = 0;
				}

				// When the previous match ends at the document's end, as with index 17 and a
				// 3-character pattern searching forward, a wrapping search restarts over the whole
				// document.
				if (nToSearch == 0 && wrapFound) { offset = 0; nToSearch = docLength; };
			}

			// Now search!
			if (f.isTracing(classOf.Detail)) 
				f.print("TextAreaAdapter findObject: target=" + pattern 
						+ ", offset=" + offset
						+ ", nToSearch=" + nToSearch);

			// An empty range, as in an empty document, skips the search and the method returns
			// false.
			if (nToSearch > 0)
			{
				try
				{
					// set while the wrapped second pass is pending
					boolean wrapped = false;

					// Runs once, or twice when wrapFound is set and the first range has no match.
					do
					{
						sToSearch = doc.getText(offset, nToSearch);

						// Check case sensitivity.
						if (ignoreCase)
						{
							// Both the text and the pattern are lowercased, so the selection below
							// uses the lowercased pattern's length.
							sToSearch = sToSearch.toLowerCase();
							pattern = pattern.toLowerCase();
						}

						// Check direction.
						int i;
						if (!searchBackward)
						{
							// Start from beginning of the range looking for findStr.
							i = sToSearch.indexOf(pattern);
							if (i != -1)
								i += offset;
						}
						else
						{
							// Start from end of the range looking for findStr.
							i = sToSearch.lastIndexOf(pattern);

							// In the wrapped pass, need to adjust offset.
							if (i != -1 && wrapped)
								i += offset;
						}

						// Was pattern found?
						if (i > -1)
						{
							// Matched! Select it and remember the position.
							found = true;
							textBox.setSelectionStart(i);
							textBox.setSelectionEnd(i + pattern.length());
							lastFoundCursor = new Integer(i);
							// Clearing wrapped ends the loop after a match in either pass.
							wrapped = false;
						}
						else if (wrapFound)
						{
							// No match. Search the rest of the document once.
							if (!wrapped)
							{
								// The second pass covers what the first left out: forward from
								// caret 5 in 20 characters searches [5, 20) and then [0, 5), and
								// backward searches [0, 5) and then [5, 20).
								if (!searchBackward)
									offset = 0;
								else
									offset = nToSearch;

								nToSearch = docLength - nToSearch;

								if (f.isTracing(classOf.Detail)) 
									f.print("TextAreaAdapter findObject (wrapping search): offset=" + offset
											+ ", nToSearch=" + nToSearch);

								wrapped = true;
							}
							else 
							{
								// After the second pass also fails, clearing wrapped ends the loop
								// with found still false.
								wrapped = false;
							}
						}

					} while (wrapped);
				}
				catch(Exception e) 
				{
					// Error! Not much we can do.
					if (f.isTracing(classOf.Error)) 
						f.print("EXCEPTION during text search: " + e.toString());
				}
			}
		}

		result = f.exitFunction(found);
		return ((Boolean)result).booleanValue();
	}

	/**
	 * Returns the offset of the last match, or null if no search has matched yet; callers can pass
	 * it back to findObject as startFromObject.
	 */
	public Object
	getCursor()
	{
		Object result = null;
		Function f = unit.entry(entryOf.Public, "getCursor");
		result = f.exitFunction(lastFoundCursor);
		return (Integer)result;
	}

	/**
	 * Static, so one criteria list is shared by every TextAreaAdapter and kept for the life of the
	 * class.
	 */
	private static Array findCriteria = null;
	
	public Array
	getPreviousCriteria()
	{
		Object result = null;
		Function f = unit.entry(entryOf.Public, "getPreviousCriteria");

		if (findCriteria == null) { findCriteria = new Array(); }
		
		result = f.exitFunction(findCriteria);
		return (Array)result;
	}
 

	/***************************************************************************
	*
	* Build the toolbar for this adapter.
	* first checks to see if the toolbar has already been created, if yes, returns
	* the already existing toolbar 
	*
	***************************************************************************/
	private ToolBarAdapter toolBar = null;
	private ActionAdapter findTool = null;
	private Integer lastFoundCursor;
	public ToolBarAdapter
	buildToolBar()
	{
		Object result = null;
		Function f = unit.entry(entryOf.Public, "buildToolBar()");
	
		// Built once per adapter; later calls return the same toolbar until cleanup clears it.
		if (toolBar == null )
		{
			toolBar = new ToolBarAdapter(getAppContext());
		
			if (findTool== null)
			{
				findTool = new ActionAdapter(this, 1050,
											   ResString.getString("FIND"),
											   new ImageIcon(ResImage.getImage("FIND")));
			}
			findTool.setObject(this);
			toolBar.addAction(findTool);	
		}
		result = f.exitFunction(toolBar);
		return (ToolBarAdapter)result;		
	}


	/**
	 * Cleans up the superclass and the extender first, then drops the references to components,
	 * listeners and the toolbar; a later buildToolBar builds a new toolbar.
	 */
	public void
	cleanup()
	{
		Object result = null;
		Function f = unit.entry(entryOf.Public, "cleanup()");
		super.cleanup();
		if (basePane != null) 		 { basePane.cleanup(); basePane = null; }
		if (textBox != null) 		{textBox = null;}
		if (scrollPane != null) 	{scrollPane = null;}
		if (documentListener != null) {documentListener = null;}
		if (stateListener != null)  {stateListener = null;}
		if (toolBar != null)  		{toolBar = null;}
		if (findTool != null) 		{findTool = null;}
		f.exit();
	}

   /******************************************************************************************
	*
	* registerAdapterType - builds the TEXTAREA adapter type description and
	* adds it to the adapter type table
	*
	******************************************************************************************/

	public static void
	registerAdapterType()
	{
		Object result = null;
		Function function = unit.entry(entryOf.Public, "registerAdapterType()");
	
		// The type is first built as a generic property model, with this class's name among its
		// properties, and ObjectFactory then turns it into an AdapterType.
		PBasedModel adapterType = new PBasedModel("TEXTAREA",
												  "candle.fw.pres.AdapterType", 
												  "TEXTAREA");
	
		adapterType.putProperty("-4000",
								 "candle.fw.pres.adapters.TextAreaAdapter");
		adapterType.putProperty("-1021A",
			"kfw.TextAreaAdapter");
		adapterType.putProperty("-1010", "PropertySet");
		adapterType.putProperty("-1657", Boolean.FALSE);
	
		PropertySet providerInfo = new PropertySet();
		providerInfo.putProperty("-1020", "TEXTAREA");
		providerInfo.putProperty("-1028", "FW");
		
		adapterType.putProperty("-1031", providerInfo);
	
		String ptypes[] = {"candle.fw.pres.dialogs.StylePanel"};
		adapterType.putProperty("-4010", ptypes);

		PropertySet imageClasses = new PropertySet();
		imageClasses.putProperty("Plot", "TextAreaInfoPanel");
		imageClasses.putProperty("Header","ChartTitlePanel");
	
		adapterType.putProperty("-4245",  imageClasses);
		adapterType.putProperty("-4244",
								  "TextAreaImageMapPanel");
		adapterType.putProperty("-4246",
								  "Plot");
		// Template model for new text areas; its style's colours, font name, size and style equal
		// the fallbacks used in updateComponentFromState.
		PBasedModel newModel = new PBasedModel("candle.fw.pres.adapters.TextAreaAdapter");
		newModel.putProperty("-1022", NamedAttributeHelper.resolveText("kfw:TEXTAREA_TEXT"));
		newModel.putProperty("-1021A",
				"kfw.TextAreaAdapter");
		
		PBasedModel styleSet = new PBasedModel();
		styleSet.putProperty("-4203a", false );
		styleSet.putProperty("-4204", false );
		styleSet.putProperty("-4201", 11);
		styleSet.putProperty("-3002", 
							 (Colors.tableBackground().getRGB()));
		styleSet.putProperty("-3003", 
							 (new Color(102, 102, 102).getRGB()));
		styleSet.putProperty("-5400", "SansSerif");
		styleSet.putProperty("-5402", new Integer(Font.PLAIN));
		styleSet.putProperty("-5401", new Integer(12));
		newModel.putProperty("-1029", styleSet);
		adapterType.putProperty("-4060", newModel);
	
		// A failure to build or add the type is only traced, and the type is then absent from the
		// table.
		try {
			AdapterType atype = (AdapterType) ObjectFactory.make(adapterType);
			AdapterTypeTable.addAdapterType(atype);
		}
		catch(Exception e)
		{
			if (function.isTracing(classOf.Error))
			{
				function.print("EXCEPTION: TextAreaAdapter could not be registered");
				function.print(e, false);
			}
		}
	
		function.exit();
	}


	/**
	 * Copies the whole document into the description and marks the workspace changed, which
	 * happens even when the event carries no document. Any exception is swallowed, and the edit
	 * stays in the area.
	 */
	private void
	updateDescription(
		DocumentEvent event)
	{
		try
		{
			Document doc = event.getDocument();
			if (doc != null)
			{
				String str = doc.getText(0, doc.getLength());
				NamedAttributeHelper.putDESCRIPTION(this, str);
			}

			Workspace workspace = getWorkspace();
			if (workspace != null) { workspace.setWorkspaceChanged(true); }
		}
		catch(Exception e)
		{
		}
	}

	/**

		TextAreaDocumentListener - Listens for changes to document
		(user changes)

	*/

	class 
	TextAreaDocumentListener 
		implements DocumentListener
	{
	
		/**
		 * Insertions and removals both copy the complete text, so the description follows the
		 * area's contents while the listener is attached.
		 */
		public void
		insertUpdate(
			DocumentEvent event)
		{
			updateDescription(event);
		}

		public void
		removeUpdate(
			DocumentEvent event)
		{
			updateDescription(event);
		}

		public void
		changedUpdate(
			DocumentEvent event)
		{
			// leave empty
		}

	}



	/**
	 * Any added, removed or changed state property triggers the same full refresh through update.
	 */
	private class StateListener implements PBasedModel.Listener 
	{
	    public void
		propertyAdded(
			PBasedEvent event)
		{
			Object p;
			Function f= unit.entry(entryOf.Public, "StateListener.propertyAdded");
			update(event);
			f.exit();
		}
		
		public void
		propertyRemoved(
			PBasedEvent event) 
		{
			Object p;
			Function f= unit.entry(entryOf.Public, "StateListener.propertyRemoved");
			update(event);
			f.exit();
		}
		
		public void
		propertyChanged(
			PBasedEvent event)
		{
			Object p;
			Function f= unit.entry(entryOf.Public, "StateListener.propertyChanged");
			update(event);
			f.exit();
		}
		
		private void
		update(
			PBasedEvent event) 
		{
			Object p;
			Function f= unit.entry(entryOf.Public, "StateListener.update");
	
			// Refreshes from the state first, then refreshes the text from the model.
			updateComponentFromState();
			updateComponentFromModel();
	
			f.exit();
		}
	}
	
	   /**
	    * Loaded during class initialization, before any constructor runs, so the constructor can
	    * read accessibility strings from it although it is declared last.
	    */
	   private static final ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
}
