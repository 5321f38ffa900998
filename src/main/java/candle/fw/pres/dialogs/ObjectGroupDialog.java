package candle.fw.pres.dialogs;

import candle.WhereAmI;
import candle.fw.FW_Utility;
import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.ModelEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectGroup;
import candle.fw.model.ObjectGroupManager;
import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.CollapseExpandEvent;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.EditEvent;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WorkspaceActions;
import candle.fw.pres.adapters.AssignmentTreeAdapterRenderer;
import candle.fw.pres.adapters.ObjectGroupTreeAdapter;
import candle.fw.pres.adapters.PanelAdapter;
import candle.fw.pres.adapters.TabbedAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.CNPAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.panel.PanelDataElement;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.OrderedModel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.UnaryPredicate;
import com.objectspace.jgl.predicates.LessCollator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * A custom navigator dialog for Object Group maintenance
 */
public class ObjectGroupDialog extends BasePropertiesDialog
	implements KfwIds, CollapseExpandEventListener
{
  public static final String copyright =
  	"Licensed Materials-Property of Example Corp\n" +
	"5724-C04\n" +
	"Copyright Example Corp 1998,2021 All Rights Reserved\n" +
	"US Govt Users Restricted Rights-Use,duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	static Unit unit = null;
	static
	{
		unit  = new Unit("ObjectGroupDialog", "candle.fw.pres.dialogs", "1.86.1.9");
	}
	
  /**
   * Resource Bundle
   */
  private static final Bundle bundle;
  static
  {
    bundle = KfwBundle.getBundle();
  }

  /**
   * Message Resource Bundle
   */
  private static final ResourceBundle msgBundle;
  static
  {
    msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
  }

  /**
   * Image Resource Bundle
   */
  private static final Bundle imageBundle;
  static
  {
    imageBundle = KfwImageBundle.getBundle();
  }

	public static String OBJECT_GROUP_DIALOG = "fw.pres.dialogs.ObjectGroupDialog";

  /**
   * EditButtonPanel
   */
  private EditButtonPanel ebp = null;

  /**
   * Tree Model
   */
  private PBasedTree treeModel;

  /**
   * Object Group Tree Adapter
   */
  private ObjectGroupTreeAdapter treeAdapter = null;

  /**
   * Object Group Tree Renderer
   */
  private AssignmentTreeAdapterRenderer treeRenderer = new AssignmentTreeAdapterRenderer(imageBundle);

  /**
   * Object Group Panel Handler
   */
  private ObjectGroupPanelHandler handler = null;

  /**
   * Data Pool
   */
  private PBasedPanelDataPool dataPool = null;

  /**
   * Content panel
   */
  private Component panel = null;

  /**
   * Object Data Panel Adapter
   */
  private PanelAdapter panelGroupData = null;

  /**
   * Object Helper Panel Adapter
   */
  private PanelAdapter panelGroupHelper = null;

  /**
   * TabbedAdapter
   */
  private TabbedAdapter tabbedAdapter = null;

  /**
   * Selected node
   */
  private PBasedModel nodeSelected = null;

  /**
   * Root node
   */
  private PBasedModel rootNode = null;

  /**
   * Array
   */
  private Array expandedObjects = null;

  /**
   * Comparator
   */
  private LessCollator ignoreCase = new LessCollator(FW_Utility.makeIgnoreCaseCollator());

  /**
   * Change Made
   */
  private boolean changeMade = false;

  /**
   * In Context flag
   */
  private boolean inContext = false;

  /**
   * In Context - Select Only flag
   */
  private boolean inContextSelectOnly = false;

	/**
	 * Controls navigator enablement
	 */
	private Integer navigatorLocks = 0;

	/**
	 * List of groups deleted; Pair contains groupId and groupType
	 */
	private Array removedList = null;

	/*
	 * Default prefix to use on generated IDs
	 */
	private final static String genericIdPrefix = "OGRP_";
	
  /**
   * Constructs the dialog.
   * @param parent Parent Container
   * @param inContextType String - type of node
   * @param inContextId String - id of node
   * @param contextPair Pair - information about prop value
   * @see Container
   */
  public ObjectGroupDialog( Container parent, String inContextType, String inContextId, Pair contextPair)
  {
    this( parent, inContextType, inContextId, false, contextPair);
  }

  /**
   * Constructs the dialog.
   * @param parent Parent Container
   * @param inContextType String - type of node
   * @param inContextId String - id or group of node
   * @param inContextIdIsGroup boolean - indicates if id is really a group
   * @param contextPair Pair - information about prop value
   * @see Container
   */
  public ObjectGroupDialog( Container parent, String inContextType, String inContextId, boolean inContextIdIsGroup, Pair contextPair)
  {
    this( parent);
		Object dbgInfo = null;
	    Function trace = unit.entry( entryOf.Public, "ObjectGroupDialog(Container,String,String,boolean,Pair)");
		inContext = true;
		boolean doRenderComponent = true;
		// Dispatch on the in-context arguments. An id plus a pair updates an existing group, a
		// pair alone creates a group, and an id alone or nothing only selects.
		if (inContextType != null)
		{
			// inContextId NOT null
			if (inContextId != null)	// is id or group
			{
				if (contextPair != null)	// is an update
				{
					ObjectGroup newGroup = updateGroup( inContextId, inContextType, contextPair );
					// The update is applied and saved before the tree is built, so the tree shows
					// the saved values.
					if (newGroup != null)
					{
						populateTree( inContextType, newGroup );
					}
					else
					{
						if (trace.isTracing( classOf.Detail))
							trace.print( "InContext update group failed" );
					}
				}
				else
				{
					inContextSelectOnly = true;
					populateTree( inContextType, inContextId, inContextIdIsGroup );
				}
			}
			else	// inContextId IS null
			{
				if (contextPair != null)	// is a create
				{
					ObjectGroup newGroup = createGroup( inContextType, contextPair );

					if (newGroup != null)
					{
						changeMade = true;	// Group created
						populateTree( inContextType, newGroup );
					}
					else
					{
						// A cancelled or failed create closes the dialog on the event thread
						// instead of showing it empty.
						doRenderComponent = false;
					}
				}
				else	// inContextId and contextPair are both null
				{
					inContextSelectOnly = true;
					populateTree( inContextType, inContextId, inContextIdIsGroup );
				}
			}
		}

	    if (doRenderComponent)
	    {
  			try {
      			super.renderComponent();
  			} catch (Exception e) {}
	    }
	    else
	    {
	      try
	      {
	        SwingUtilities.invokeLater(new Runnable()
	         {
	           public void run()
	           {
	             end();
	             close();	// InContext create group failed
	           }
	         });
	      }
	      catch (Exception e) 
	      {
	      	if (trace.isTracing( classOf.Detail))
	      	{
	      		trace.print( "Exception in constructor - InContext create group failed");
	      		trace.print( e, true);
	      	}
	      }
	    }
	    trace.exit();
  }

  /**
   * Creates the dialog.
   * @param parent           Parent Container
   */
  public ObjectGroupDialog( Container parent)
  {
    super( parent, true, EditButtonPanel.NO_BUTTONS, true, null);
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "ObjectGroupDialog(Container)");

    // Set the required values
    ebp = getButtonPanel();
    // Button ids 1, 2, 4 and 8 are flags. updateButtonPanel treats 1 as OK, 2 as cancel-style and
    // 4 as apply.
    Array buttons = new Array();
    buttons.add( new Integer( EditButtonPanel.OKAY));
    buttons.add( new Integer( EditButtonPanel.CANCEL));
    buttons.add( new Integer( EditButtonPanel.APPLY));
    buttons.add( new Integer( EditButtonPanel.HELP));
    ebp.setButtonPanel( buttons);
    ebp.setEnabled( EditButtonPanel.APPLY, false);
    setTitle( bundle.getString( "OBJECT_GROUP_EDITOR_TITLE"));
    setResizable( true);
    setStatus( " ");

    // The dialog opens at 70% of the screen width and 75% of its height. For example, 1920×1080
    // gives 1344×810.
    Rectangle sbr = dialog.getGraphicsConfiguration().getBounds();
    Window window = getWindow();
		window.setSize(new Dimension((int) (sbr.width * 0.7),(int)(sbr.height * 0.75)));
    centerOnScreen( null, window.getSize());

    // Setup the navigator
    treeAdapter = new ObjectGroupTreeAdapter( treeRenderer, this);
    setNavigatorAdapter( treeAdapter);
		treeAdapter.enableToolBarActionsRequested(null);
    setPleaseWaitPanel( msgBundle.getString( "OBJECT_GROUP_EDITOR_TREE_LOADING"), 1);
    panel = contentPane;
    ebp.getButton( EditButtonPanel.OKAY).setEnabled( false);
    ebp.getButton( EditButtonPanel.APPLY).setEnabled( false);

    // Override the close window
    dialog.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        // Validate a new group before closing
        boolean doClose = true;
        if (nodeSelected != null)
        {
					// Closing the window while a new group is selected validates that group first.
					// The dialog stays open if the user keeps it.
					if ((Boolean)nodeSelected.getProperty( "IS_NEW", Boolean.FALSE) )	// node is new
					{
						// Reload the selected node if the dataPool is dirty
						if ( dataPool != null && dataPool.isDirty() )
							doModelSelect(nodeSelected);
						// Now, we'll run the isValid to inform of problems
						dataPool.putProperty("VALIDATE_INITIAL", Boolean.TRUE);
						doClose = isValid("isValid");
						if (!doClose)
						{
							if (dataPool != null)
								dataPool.removeProperty("VALIDATE_INITIAL");
						}
					}
				}
				if (doClose)
				{
					end();
					close();
				}
      }

      public void windowClosed(WindowEvent e)
      {
      	e.getWindow().removeWindowListener( this);
      }
    });
		trace.exit();
  }

  public boolean getGroupValue(String propKey, PBasedModel modelToInspect)
  {
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "getGroupValue(String,PBasedModel)");
  	
  	return trace.exitFunction(getGroupValue(propKey, modelToInspect, null));
  }
  
  public boolean getGroupValue(String propKey, PBasedModel modelToInspect, PBasedModel parentNode)
  {
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "getGroupValue(String,PBasedModel,PBasedModel)");
  	
		Boolean retVal = Boolean.FALSE;
  	
  	// A value missing on a node is looked up on its ancestors. Group types store these flags on
  	// the group-type node, and the result is false when no node has the property.
  	if (modelToInspect != null)
  	{
  		retVal = (Boolean) modelToInspect.getProperty(propKey);
  		if (retVal == null)
  		{
  			if (treeModel != null)
  			{
					// A caller-supplied parent is used only at the first level. The recursion then
					// looks up parents in the tree.
					if (parentNode == null)
						parentNode = (PBasedModel)treeModel.getParentNode(modelToInspect);
					
  				retVal = getGroupValue(propKey, parentNode);
  			}
  			if (retVal == null)
  				retVal = Boolean.FALSE;
  		}
  	}
  	
  	return trace.exitFunction(retVal.booleanValue());
  }
  
  public ObjectGroup createGroup(String type, Pair contextPair)
  {
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "createGroup(String,Pair)");
        ObjectGroup newGroup = null;
  	
		PropertySet podOT = ObjectTypeMgr.getObjectType(type);
		if (podOT != null)
		{
			PropertySet podGroupable = (PropertySet)podOT.getProperty("GROUPABLE_OBJECT");
			// These flags are stored as strings ("true"/"false"). When the property is absent, the
			// string default "false" applies.
			boolean showDescription = new Boolean((String)podGroupable.getProperty("SHOW_DESCRIPTION", "false")).booleanValue();
			boolean generateID = new Boolean((String)podGroupable.getProperty("GENERATE_ID", "false")).booleanValue();
	
			dataPool = new PBasedPanelDataPool(type);	// setup 'current' collection
			ObjectGroupNewDialog nDialog = new ObjectGroupNewDialog(getWindow(), false, dataPool, showDescription);
			nDialog.setVisible(true);
        	// Get the name
			if( nDialog.okPressed() )
			{
				// The new group's name is read from the pool that the new-group dialog edited.
				String newName = (String) dataPool.getCurrentValue("-1022");
				String id = null;
				if (generateID)
					id = generateID((String)podGroupable.getProperty("MODEL_HELPER"));
				else
					id = newName;
                    
				dataPool.setInitialValuesFromCurrent();
	
				// Save the data
				newGroup = new ObjectGroup(id, type);
				if ( newName != null )
					newGroup.putProperty("-1022", newName);
				if ( showDescription )
				{
					String description = (String) dataPool.getCurrentValue("-1023");
					if ( description != null )
						newGroup.putProperty("-1023", description);
				}
				// Load the new group bean with the available type prop and value
				newGroup.putProperty((String)contextPair.first, contextPair.second);
				
				// Save it - if failed, an error dialog is shown
				newGroup = ObjectGroupManager.addObjectGroup(getModelHelper(type), newGroup);
				if (newGroup != null)
				{
					if (trace.isTracing( classOf.Detail))
						trace.print( "Create group successful for group id <" + id + ">, name <" + newName + ">");
				}
				else
				{
					if (trace.isTracing( classOf.Detail))
						trace.print( "Create group failed for group id <" + id + ">, name <" + newName + ">");
					// addObjectGroup returned null, so the user is told the group was not saved.
					JOptionPane.showMessageDialog(dialog, msgBundle.getString( "OBJECT_GROUP_NOT_SAVED"), bundle.getString( "KFWa0001"), JOptionPane.ERROR_MESSAGE);
				}
			}
			else
			{
				if (trace.isTracing( classOf.Detail))
					trace.print( "Cancelled create group");
			}
			nDialog.cleanup();
		}
  	
  	return (ObjectGroup) trace.exitFunction(newGroup);
  }
  
  /**
   * Create a new group of the specified type
   */
  public void createGroup(PBasedModel modelToCreate, boolean isAnother)
  {
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "createGroup(PBasedModel,boolean)");
    if (trace.isTracing( classOf.Detail))
      trace.print( "Creating group, isAnother=<" + isAnother + ">");

	// This starts true, so creation goes ahead when the selected node is not an object group or
	// nothing is selected.
	boolean promptFailed = true;
		boolean modelMatchFailed = false;
		
		// Initialize the parent node before changing the selected node!
	PBasedModel parentId = (PBasedModel)treeModel.getParentNode(modelToCreate);
	
    // Prompt for changes if any
    if (nodeSelected != null)
    {
		String currentNodeType = (String)nodeSelected.getProperty("-1021");
		if (currentNodeType != null && currentNodeType.equals("OBJECT_GROUP"))
		{
			// The user is currently on an object group node, the changes have to be either
			// saved/discarded before the modelToCreate can be created
			if (isValid("isValid", true))
			{
				// If true we're saving
				promptFailed = promptForSave();
				if (!promptFailed)
				{
					// Not saving: reload the current node and validate its initial values
					doModelSelect(nodeSelected);
					dataPool.putProperty("VALIDATE_INITIAL", Boolean.TRUE);
					if (isValid("isValid", true))
					{
						// Here a valid reload blocks creation: modelMatchFailed skips reuse of the
						// pool, and promptFailed is set true. This reflects the code as written.
						modelMatchFailed = true;
						promptFailed = true;
					}
					if (dataPool != null)
						dataPool.removeProperty("VALIDATE_INITIAL");
				}
			}
			else
			{
				// When the current group is invalid and the user declined removal, creation is
				// abandoned.
				promptFailed = false;
			}
		}
	}
    
    if (promptFailed)
    {
    	inContext = false;
        treeAdapter.expandObject(modelToCreate);
        Array expandedObjects = treeAdapter.getExpandedObjects();
		String type = (String)modelToCreate.getProperty("OBJECT_GROUP_TYPE");
		boolean showDescription = getGroupValue("SHOW_DESCRIPTION", modelToCreate, parentId);
		boolean generateID = getGroupValue("GENERATE_ID", modelToCreate, parentId);

		PBasedPanelDataPool dataPoolToCreate = null;
		
		boolean differentID = false;
		// "Another" copies the current group. When the pool already holds that group, the pool's
		// edited values become the new group's initial values.
		if (isAnother && !modelMatchFailed && dataPool != null)
		{
			String copyGroupId = ((ObjectGroup) modelToCreate).getId();
			String dataPoolGroupId = (String)dataPool.getProperty("-1020");
			if (copyGroupId.equals(dataPoolGroupId))
			{
	 			// Initialize the description, if necessary
				Object desc = dataPool.getCurrentValue("-1023");
				if (desc != null)
	 				dataPool.setInitialValue("-1023", desc);
	 			dataPoolToCreate = dataPool;
				if (trace.isTracing( classOf.Detail))
					trace.print("IDs match: " + copyGroupId);
			}
			else
			{
				differentID = true;
	 			// Initialize the description, if necessary
	 			dataPoolToCreate = new PBasedPanelDataPool(type);
	 			if (showDescription)
	 			{
	 				ObjectGroup copyGroup = ObjectGroupManager.getObjectGroup(new String[] { "-1023"}, (ObjectGroup)modelToCreate, false);
	 				if (copyGroup != null)
	 				{
	 					String desc = copyGroup.getDescription();
	 					if (desc != null)
	 						dataPoolToCreate.setInitialValue("-1023", desc);
	 				}
	 			}
				if (trace.isTracing( classOf.Detail))
	 				trace.print("IDs differ: copyGroupId=" + copyGroupId + ", dataPoolGroupId=" + dataPoolGroupId);
			}
		}
		else // Create
        	dataPoolToCreate = new PBasedPanelDataPool(type);
        	
        ObjectGroupNewDialog newGroupDialog = new ObjectGroupNewDialog(getWindow(), isAnother, dataPoolToCreate, showDescription);
        newGroupDialog.setVisible(true);
        
        // Get the name
        if (newGroupDialog.okPressed())
        {
            String newName = (String)dataPoolToCreate.getCurrentValue("-1022");
            String id = newName;
			if (generateID)
				id = generateID(getModelHelper(type));
			
			// When the source group differs from the loaded pool, a full copy of the source group
			// is fetched on a worker thread. The copy is then renamed and given the new id, and
			// the add and select steps run back on the event thread.
			if (differentID)
			{
				setBusy(true);
				if (trace.isTracing( classOf.Detail))
					trace.print("Getting mouse over object group");
				
				// Final copies are needed so the anonymous thread and Runnable below can read
				// these locals.
				final boolean copyDescription = showDescription;
				final String copyGroupType = type;
				final ObjectGroup selection = (ObjectGroup)modelToCreate;
				final String sendId = id;
				final PBasedPanelDataPool pool = dataPoolToCreate;
				
				Thread thread = new Thread()
				{
					public void run()
					{
						// The copy keeps all of the source group's properties. Only the id, name,
						// display name and, optionally, the description are overwritten.
						final ObjectGroup newGroup = ObjectGroupManager.getObjectGroup(getModelHelper( copyGroupType), selection);
						if (newGroup != null)
						{
							newGroup.putProperty("-1020", sendId);
							String name = (String) pool.getCurrentValue("-1022");
							newGroup.putProperty("-1022", name );
							newGroup.putProperty("DISPLAY_NAME", name);
							if ( copyDescription )
							{
								newGroup.putProperty("-1023", pool.getCurrentValue("-1023") );
							}
							
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									ObjectGroup addedGroup = addNewGroup(newGroup);
									setBusy(false);
									if (addedGroup != null)
										selectNewGroup(addedGroup, selection, parentId, expandedObjects, pool);
								}
							});
						}
						else
						{
							if (trace.isTracing( classOf.Detail))
								trace.print("Create group failed; unable to retrieve group: " + selection.getId() + " to copy.");
							setBusy(false);
							// This dialog is shown from the worker thread rather than the event
							// thread.
							JOptionPane.showMessageDialog(dialog, msgBundle.getString( "OBJECT_GROUP_NOT_SAVED"), bundle.getString( "KFWa0001"), JOptionPane.ERROR_MESSAGE);
						}
					}
				};
				thread.start();
			}
			else
			{
	            // Save the data
	            ObjectGroup newGroup = new ObjectGroup(id, type);
	
	            // Load the group ID and affinity
	            dataPoolToCreate.putProperty("-1020", id);
	            // The affinity of the node the user created from is carried into the new group.
	            dataPoolToCreate.setCurrentValue("-1032", modelToCreate.getProperty("-1032"));
	            
	            changeMade = true;	// Prep for save
	            dataPoolToCreate.setInitialValuesFromCurrent();
	            updateGroupFromModel(newGroup, dataPoolToCreate);
	            ObjectGroup nGroup = addNewGroup(newGroup);
	            if (nGroup != null)
	            	selectNewGroup(nGroup, modelToCreate, parentId, expandedObjects, dataPoolToCreate);
			}
        }
        else
        {
        	// When the new-group dialog is cancelled, the current group's edits are reverted to
        	// their initial values.
        	if (dataPool != null)
        		dataPool.setCurrentValuesFromInitial();
        }
        newGroupDialog.cleanup();
    }

    updateButtonPanel(false);
	treeAdapter.enableToolBarActionsRequested(null);
    
    trace.exit();
  }

  private ObjectGroup addNewGroup(ObjectGroup newGroup)
  {
	Object dbgInfo = null;
	Function trace = unit.entry( entryOf.Public, "addAndSelectGroup()");
      // Save the data
      newGroup = ObjectGroupManager.addObjectGroup(getModelHelper((String)newGroup.getProperty("OBJECT_GROUP_TYPE")), newGroup);
      if (newGroup != null)
      {
		if (trace.isTracing( classOf.Detail))
			trace.print( "Create group successful");
		// A new group already holds all of its data, so selecting it skips the server fetch.
		// IS_NEW triggers validation and removal handling on cancel or close.
		newGroup.putProperty("REQUIRES_DATA_REFRESH", Boolean.FALSE);	// If false, already has data
		newGroup.putProperty("IS_NEW", Boolean.TRUE);
      }
      else
      {
		if (trace.isTracing( classOf.Detail))
			trace.print( "Create group failed");
		setBusy(false);
        JOptionPane.showMessageDialog(dialog, msgBundle.getString( "OBJECT_GROUP_NOT_SAVED"), bundle.getString( "KFWa0001"), JOptionPane.ERROR_MESSAGE);
      }
      return (ObjectGroup) trace.exitFunction(newGroup);
	}
  
  public void selectNewGroup(ObjectGroup newGroup, PBasedModel modelToCreate, PBasedModel parentId, Array expandedObjects, PBasedPanelDataPool dataPoolToCreate)
  {
  	Object dbgInfo = null;
  	Function trace = unit.entry( entryOf.Public, "selectNewGroup(ObjectGroup,PBasedModel,PBasedModel,Array,PBasedPanelDataPool)");
      String currentNodeType = (String)modelToCreate.getProperty("-1021");
      if ((currentNodeType.equals("GROUP_TYPE_NODE")) || (currentNodeType.equals("AFFINITY_TYPE_NODE")))
      {
          // Creating from a type or affinity node adds the group under that node; creating from a
          // group adds it as a sibling. Children are sorted case-insensitively by display name.
          treeModel.addEdge(modelToCreate, newGroup, null, ignoreCase, PBasedGraph.TO_NODE, "DISPLAY_NAME");
      }
      else
      {
          treeModel.addEdge(parentId, newGroup, null, ignoreCase, PBasedGraph.TO_NODE, "DISPLAY_NAME");
      }
      
      setNavigatorModel(treeModel);
      // Clearing the selection and pool keeps modelSelected from validating or prompting for the
      // previous group when the new one is selected.
      nodeSelected = null;
      // Without this, the next selection would treat the old pool as belonging to the new group.
      dataPool = null;
      dataPoolToCreate = null;	// Not used after this point; cleanup
      treeAdapter.expandObjects(expandedObjects);
      treeAdapter.selectObject(newGroup, true, true);
      trace.exit();
  }

	/**
	 * Remove a group - Public accessible
	 */
	public void removeGroup( Object[] selections, boolean doPrompt)
	{
		this.removeGroup(selections, doPrompt, true);
	}
	
	public void removeGroup( Object[] selections, boolean doPrompt, boolean doSelect)
	{
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "removeGroup(Object[],boolean,boolean)");

    // Determine who is currently the parent of nodeSelected
    PBasedModel nodeToSelect = (PBasedModel)treeModel.getParentNode(nodeSelected);
    if (nodeToSelect == null)
      nodeToSelect = rootNode;

		// Defaults to YES when no prompt is shown
		int result = 0;

        if (doPrompt)
		    result = JOptionPane.showConfirmDialog( dialog, msgBundle.getString( "OBJECT_GROUP_REMOVED"), bundle.getString( "OBJECT_GROUP_REMOVE"), JOptionPane.YES_NO_OPTION);
	 
	    switch( result)
		{
      case JOptionPane.YES_OPTION : 
  				setBusy(true);
  		  	dataPool = null;
          // Remove in the background when the user was prompted
          if (doPrompt)
          {
    		    final PBasedModel nodeToSelectFinal = nodeToSelect;    // Need this to compile
    		    
            Thread thread = new Thread()
            {
              public void run()
              {
                Thread thread = Thread.currentThread();
                thread.yield();
                _removeGroup(selections);
                
                SwingUtilities.invokeLater(new Runnable()
                {
                  public void run()
                  {
                    // Let's set the model and keep the selection
                    treeAdapter.setModel(treeModel, true);
                    nodeSelected = null;
    		  	    	if (doSelect)
    		  	    	{
                            if (nodeToSelectFinal != null)
                                treeAdapter.selectObject(nodeToSelectFinal, true, true);
							treeAdapter.enableToolBarActionsRequested(null);
						}
    					setBusy(false);
    	  	        }
                });
              }
            };
            thread.start();
          }
          else
          {
            _removeGroup(selections);
            treeAdapter.setModel(treeModel, true);
            nodeSelected = null;
            if (doSelect)
            {
                if (nodeToSelect != null)	// Determined early in this method
                    treeAdapter.selectObject( nodeToSelect, true, true);
				treeAdapter.enableToolBarActionsRequested(null);
            }
			setBusy(false);
          }
					break;
      default :
          break;    
  		}
  		
  		trace.exit();
	}

	public void removeGroup( ObjectGroup groupSelected, boolean doPrompt, boolean doSelect)
	{
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "removeGroup(ObjectGroup,boolean,boolean)");
		
		removeGroup(new ObjectGroup[] { groupSelected}, doPrompt, doSelect);
  		
  		trace.exit();
	}
	
	/**
	 * Remove the selected group
	 */
	public void removeGroup(boolean doPrompt)
	{
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "removeGroup(boolean)");
		
		removeGroup(new ObjectGroup[] { (ObjectGroup) nodeSelected}, doPrompt, true);
  		
  		trace.exit();
	}
  
	/**
	 * @param selections ObjectGroup[] - selections to remove
	 */
	private void _removeGroup(Object[] selections)
	{
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Private, "removeGroup(Object[])");
		boolean result2 = false;
		
		// The list holds only the groups from the latest removal call, as groupId/groupType pairs
		// for external listeners.
		if ( removedList == null)
			removedList = new Array();
		else
			removedList.clear();
		
		// Remove in reverse order and adjust the tree
		for (int i = selections.length - 1; i >= 0; i--)
		{
			ObjectGroup object = (ObjectGroup) selections[i]; 
			result2 = ObjectGroupManager.removeObjectGroup(
							getModelHelper((String)object.getProperty("OBJECT_GROUP_TYPE")), object);
			
			if (trace.isTracing( classOf.Detail))
				trace.print( "Removing group, successful=<" + result2 + ">");
			
			if (result2)
			{
				// Adjust the tree hierarchy
				treeModel.removeNode(object);
				changeMade = true;
				
				removedList.add( new Pair( object.getId(), object.getGroupType()) );
			}
		}
		
		trace.exit();
	}

	/**
	 *	Generates a unique id of at most 32 bytes for use of object groups.
	 * @param helperClassName String - the class whose static 'idPrefix' field supplies the prefix; if null
	 * or the field can't be read, a generic id prefix is used
	 */
	private String generateID(String helperClassName)
	{
	  	Object dbgInfo = null;
	  	Function trace = unit.entry( entryOf.Public, "generateID(String)");
	  	// Use some buffer
	  	StringBuffer buffer = new StringBuffer();
	  	String prefix = null;
		
		// Should ONLY attempt to find the Prefix if the String is NOT null
		if (helperClassName != null)
		{
			Object dbgInfo2 = null;
			try
		  	{
				// If not null, attempt to find the class
			  	Class findClass = Class.forName(helperClassName);
			  	if (findClass != null)
			  	{
			  		Field prefixField = findClass.getField("idPrefix");
			  		if (prefixField != null)
			  			prefix = (String)prefixField.get(prefixField);
			  	}
			} 
			catch (ClassNotFoundException e)
			{
			  	if (trace.isTracing( classOf.Detail))
			  	{
			  		trace.print( "EXCEPTION: Could not find class for '" + helperClassName + "' - will use generic idPrefix");
			  		trace.print( e, true);
			  	}
			} 
			catch (Exception e)
			{
			  	if (trace.isTracing( classOf.Detail))
			  	{
			  		trace.print( "EXCEPTION: Could not find field idPrefix in'" + helperClassName + "' - will use generic idPrefix");
			  		trace.print( e, true);
			  	}
			}
		}
		if (prefix == null)
			buffer.append(genericIdPrefix);
		else
			buffer.append(prefix);
				
	  	UUID uuid = UUID.randomUUID();
	  	// Only the high 64 bits of a random UUID are used, written as up to 16 upper-case hex
	  	// digits with no leading zeros. For example, "OGRP_" plus "1A2B3C4D5E6F7081" gives 21
	  	// characters.
	  	long idLong = uuid.getMostSignificantBits();  // 64 bits
	  	String hexIdString = Long.toHexString(idLong);
	  	String id = hexIdString.toUpperCase();
	  	buffer.append(id);
	  	// The result is cut to a 32-byte UTF-8 maximum. A prefix longer than 16 bytes can
	  	// therefore lose trailing hex digits and weaken uniqueness.
	  	String upperLimit = FW_Utility.getUTF8MaxString(buffer.toString(), 32);
	  	
	  	if (trace.isTracing( classOf.Detail))
	  		trace.print("ID generated=<" + upperLimit + ">");
		
	  	return (String) trace.exitFunction(upperLimit);
	}
        
  /**
   * Processes the event when the editor window is closed with an "OK" button
   * push.
   * @param e   EditEvent
   */
  public void editOK(EditEvent e)
  {
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "editOK(EditEvent)");
		
		UIFeedbackMgr.setForegroundBusy(getClientPane(), true, true, false);
		boolean success = true;

    if (nodeSelected != null)
    {
			String currentNodeType = (String)nodeSelected.getProperty("-1021");
			if (currentNodeType != null && currentNodeType.equals("OBJECT_GROUP"))
		    {
				// Run the isValid() and if true, save the group
                if (isValid("isValid"))
                {
                    success = saveGroup();
    				if (trace.isTracing( classOf.Detail))
                        trace.print( "Saving group, successful=<" + success + ">");
                }
                else
                    success = false;
            }
        }

	    UIFeedbackMgr.setForegroundBusy(getClientPane(), false, true, false);
	    
      // Now close the dialog, if required
      if (success)
      {
        end();
        close();
      }
		trace.exit();
  }

	/**
	 * Process the event when the 'apply' button was pushed
	 */
	public void editApply(EditEvent ee)
	{
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "editApply(EditEvent)");
		
		UIFeedbackMgr.setForegroundBusy(getClientPane(), true, true, false);

		if (nodeSelected != null)
		{
			String currentNodeType = (String)nodeSelected.getProperty("-1021");
			if (currentNodeType != null && currentNodeType.equals("OBJECT_GROUP"))
		    {
				// Run the isValid() and if true, save the group
                if (isValid("isValid"))
                {
                    boolean success = saveGroup();
    				if (trace.isTracing( classOf.Detail))
                        trace.print( "Save group, successful=<" + success + ">");
    
                    if (success && dataPool != null)
    					dataPool.setInitialValuesFromCurrent();
				
					// Update the change indicator
					updateButtonPanel(dataPool != null && dataPool.isDirty());
                }
			}
		}

		UIFeedbackMgr.setForegroundBusy(getClientPane(), false, true, false);
    
		trace.exit();
	}

	/**
	 * Process the event when the 'cancel' button was pushed
	 */
	public void editCancel(EditEvent ce)
	{
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "editCancel(EditEvent)");
    boolean doClose = true;
    if (nodeSelected != null)
    {
			// On cancel, a group created in this session is removed from the server before the
			// dialog closes.
			if ((Boolean)nodeSelected.getProperty( "IS_NEW", Boolean.FALSE) )	// node is new
			{
				// Reload the selected node if the dataPool is dirty
				if ( dataPool != null && dataPool.isDirty() )
					doModelSelect(nodeSelected);
				// Now, we'll remove the group and run the isValid to inform of problems
				removeGroup((ObjectGroup)nodeSelected, false, false);
				// The VALIDATE_INITIAL flag cleared below is never set on this path.
				doClose = isValid("isValid");
				if (!doClose)
				{
					if (dataPool != null)
						dataPool.removeProperty("VALIDATE_INITIAL");
				}
			}
		}
		if (doClose)
		{
			end();
			close();
		}
		trace.exit();
	}
	
	/**
	 * Process the event when the editor help button was pushed
	 */
	public void editHelp(EditEvent he)
	{
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "editHelp(EditEvent)");
	HelpManager.loadTopic("kfw.dialog.objectgroupeditor", null);
    trace.exit();
	}
	
  /**
   * Close this window.
   */
  public void cleanup()
  {
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "cleanup()");
    // Cascade the cleanup
    super.cleanup();
    if (treeModel != null)
    {
      treeModel.removeAllNodeListeners();
      treeModel.removeAllNodes();
    }
    if (treeAdapter != null)
      treeAdapter.cleanup();
    if (expandedObjects != null)
    	expandedObjects.clear();
    if (ebp != null)
    	ebp.cleanup();
    if (panelGroupData != null)
    	panelGroupData.cleanup();
    if (panelGroupHelper != null)
    	panelGroupHelper.cleanup();
    if (tabbedAdapter != null)
    	tabbedAdapter.cleanup();
    super.cleanup();
    
    panel = null;
    dataPool = null;
    handler = null;
    treeModel = null;
    treeRenderer = null;
    treeAdapter = null;
    expandedObjects = null;
    ebp = null;
    panelGroupData = null;
    panelGroupHelper = null;
    tabbedAdapter = null;
    nodeSelected = null;
    rootNode = null;
    trace.exit();
  }

  public boolean doIsValid(String classArg)
  {
  	return doIsValid(classArg, false);
  }
  
  public boolean doIsValid(String classArg, boolean isNew)
  {
  	Object dbgInfo = null;
  	Function trace = unit.entry( entryOf.Public, "doIsValid(String,boolean)");
    	
  	Boolean result = Boolean.TRUE;
  	// Update the current values before validating
    updateModelFromClient();
    
	// We only care if there is data to validate
	if (dataPool != null && dataPool.isDirty())
	{
		// The helper sees the IS_NEW flag only during validation; the flag is removed again below.
		dataPool.putProperty("IS_NEW", isNew);
		// Run the validation
		String helperClassName = getModelHelper((String)nodeSelected.getProperty("OBJECT_GROUP_TYPE"));
		try
		{
	      	Class findClass = Class.forName(helperClassName);
	      	if (findClass != null)
	      	{
	      		// The helper must declare a public static method with the requested name that
	      		// takes a PBasedPanelDataPool and returns a Boolean. When it cannot be found, the
	      		// group counts as valid.
	      		Method isValidMethod = findClass.getMethod(classArg, new Class[] { PBasedPanelDataPool.class });
	      		Object[] methodArgs = new Object[] { dataPool };
	      		if (isValidMethod != null)
	      		{
                    result = (Boolean)isValidMethod.invoke(null, methodArgs);
                    
	      		}
	      	}
		} 
		catch (ClassNotFoundException e)
		{
		  	if (trace.isTracing( classOf.Detail))
		  	{
		  		trace.print( "ClassNotFoundException: Could not load modelHelper class '" + helperClassName + "'");
		  		trace.print( e, true);
		  	}
		} 
		catch (Exception e)
		{
		  	if (trace.isTracing( classOf.Detail))
		  	{
		  		trace.print( "Exception: Could not invoke method '" + classArg + "' from modelHelper '" + helperClassName + "'");
		  		trace.print( e, true);
		  	}
		}
		dataPool.removeProperty("IS_NEW");
	}
	
	return trace.exitFunction(result.booleanValue());
  }
  
  public boolean isValid(String classArg)
  {
  	return isValid(classArg, false);
  }
  
  /**
   * Run validation for OG editor
   */
  public boolean isValid(String classArg, boolean isNew)
  {
  	Object dbgInfo = null;
  	Function trace = unit.entry( entryOf.Public, "isValid(String)");
  	
  	boolean okToSave = doIsValid(classArg, isNew);
  	
    if (okToSave != true)
    {
      // A failed helper is expected to leave its error texts in the pool under -2101b. Without
      // them the cast below fails with a null pointer.
      PropertySet msgError = (PropertySet)dataPool.getInitialValue("-2101b");

      // Inform error
      String title = (String)msgError.getProperty("ERROR_TITLE");
      String message = (String)msgError.getProperty("-2102");
      int result = JOptionPane.showConfirmDialog( dialog, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
      dataPool.removeProperty("-2101b");
      switch( result)
      {
        // Yes removes the group and reports success so the caller can close or move on. No
        // re-selects the group and still returns false.
        case JOptionPane.YES_OPTION :
            // Remove the group
            okToSave = true;	// Will cause close
            removeGroup((ObjectGroup) nodeSelected, false, false);
            break;
        case JOptionPane.NO_OPTION :
        	// Force selection back to current, this will reload the OK button, etc
        	if (nodeSelected != null)
        		treeAdapter.selectObject(nodeSelected, true, false);
        	break;
        default :
            okToSave = false;
            break;
      }
    }
    
    return trace.exitFunction(okToSave);
  }

  /**
   * Prompt for changes if any. Returns false if the save failed or a new group's changes were discarded.
   */
  public boolean promptForSave()
  {
  	Object dbgInfo = null;
  	Function trace = unit.entry( entryOf.Public, "promptForSave()");
  	
  	boolean saveChanges = true;
  	
	if (dataPool != null && dataPool.isDirty())	// Only care if there's changes
	{
		int result = JOptionPane.showConfirmDialog(dialog, msgBundle.getString("OBJECT_GROUP_MODIFIED"), bundle.getString("OBJECT_GROUP_SAVE"), JOptionPane.YES_NO_OPTION);
        switch( result)
        {
        case JOptionPane.YES_OPTION :
        	// Save changes
        	saveChanges = saveGroup();
    		if (trace.isTracing( classOf.Detail))
                trace.print( "Saving group, successful=<" + saveChanges + ">");
            break;
        case JOptionPane.NO_OPTION :
        	// Discard changes
        	if ((Boolean)nodeSelected.getProperty( "IS_NEW", Boolean.FALSE) )	// node is new
				saveChanges = false;
        	break;
        default :
            break;
        }
	}
	
	return trace.exitFunction(saveChanges);
  }
  

  public void updateGroupFromModel(ObjectGroup group)
  {
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "updateGroupFromModel(ObjectGroup)");
      updateGroupFromModel(group, dataPool);
      trace.exit();
  }

  public void updateGroupFromModel(ObjectGroup group, PBasedPanelDataPool modelSource)
  {
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "updateGroupFromModel(ObjectGroup,PBasedPanelDataPool)");
      // Update the bean
      Enumeration e2 = modelSource.propertyNames();
      while( e2.hasMoreElements())
      {
        String property = (String) e2.nextElement();

        Object value = modelSource.getCurrentValue( property);
        if (value != null)
          group.putProperty( property, value);
      }
      trace.exit();
  }
  
  /**
   * Save the selected group. dataPool values are used to update the group before it is saved.
   */
  public boolean saveGroup()
  { 
  	Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "saveGroup()");
      int result = 0;

	boolean result2 = false;
	// Only a dirty pool is sent to the server. A clean pool counts as saved.
	if (dataPool != null && dataPool.isDirty())	// Only attempt to save if it's dirty
	{
      // Get the bean
      ObjectGroup group = new ObjectGroup( ((ObjectGroup)nodeSelected).getId(),
                            ((ObjectGroup)nodeSelected).getGroupType());
      updateGroupFromModel(group);

      if (trace.isTracing( classOf.Detail))
        trace.print( "Group to be saved=<" + nodeSelected + ">");

      // Need to save the data
      result2 = ObjectGroupManager.updateObjectGroup( getModelHelper((String)group.getProperty("OBJECT_GROUP_TYPE")), group);
      if (!result2)
      {
        PropertySet podError = ObjectGroupManager.getErrorProps();

        // Inform error
        String title = (String)podError.getProperty("ERROR_TITLE");
        String message = (String)podError.getProperty("-2102");
        JOptionPane.showMessageDialog( dialog, message, title, JOptionPane.ERROR_MESSAGE);
      }
      else
      {
        group.removeProperty("IS_NEW");
        changeMade = true;
      }
	}
	else // Nothing to save
    {
      result2 = true;
	}
      
	if (result2 && nodeSelected != null)	// If save was successful then assume everything else is OK
	{
      nodeSelected.removeProperty("IS_NEW");
      
      // Keep the name and displayName updated for selection purposes.
      if (dataPool != null && dataPool.isModified("-1022"))
      {
        nodeSelected.putProperty("-1022", dataPool.getCurrentValue("-1022"));
        nodeSelected.putProperty("DISPLAY_NAME", NamedAttributeHelper.resolveText((String)dataPool.getCurrentValue("-1022")));
      }
	}
		
      return trace.exitFunction(result2);
  }

  public boolean saveGroup(ObjectGroup group)
  { 
  	Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "saveGroup(ObjectGroup)");
      int result = 0;

      if (trace.isTracing( classOf.Detail))
        trace.print( "Group to be saved=<" + group + ">");

      // Need to save the data
      boolean success = ObjectGroupManager.updateObjectGroup( getModelHelper((String)group.getProperty("OBJECT_GROUP_TYPE")), group);
      if (!success)
      {
        PropertySet podError = ObjectGroupManager.getErrorProps();

        // Inform error
        String title = (String)podError.getProperty("ERROR_TITLE");
        String message = (String)podError.getProperty("-2102");
        JOptionPane.showMessageDialog( dialog, message, title, JOptionPane.ERROR_MESSAGE);
      }
      else
      {
        changeMade = true;
      }
      
      return trace.exitFunction(success);
  }

  /**
   * Adds the Object Group admin tool.
   */
  public static void addTool()
  {
  	Object dbgInfo = null;
  	Function trace = unit.entry( entryOf.Public, "addTool()");

    // Add the Object Group Editor item
    ActionAdapter item = new ActionAdapter( null, 620, 
		 											new ResourceGroup( "ADMINISTER_GROUPS"));
    item.setEnabled( true);
    item.putValue( "-19007", Boolean.TRUE);
    item.putValue( "-19006", Boolean.TRUE);
    item.putValue( "-19008", Boolean.TRUE);
		item.putValue( "-11030", 
			new Integer(bundle.getMnemonic( "ADMINISTER_GROUPS_MNEMONIC")));
		item.putValue( "-11040", 
			bundle.getString( "ADMINISTER_GROUPS_ACCEL") );
    WorkspaceActions.addAction( item);
    trace.exit();
  }
  
	public ObjectGroup updateGroup(String id, String groupType, Pair contextPair)
	{
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "updateGroup(String,String,Pair)");
		
		ObjectGroup ogEnter = new ObjectGroup( id, groupType);
		ObjectGroup ogUpdate = ObjectGroupManager.getObjectGroup( getModelHelper(groupType), ogEnter);
		if (ogUpdate == null)
			return (ObjectGroup) trace.exitFunction(ogUpdate);
		
		// Load the group bean with the available type prop and value
		updateModelFromInContextSelections(ogUpdate, contextPair);
		
		// A failed save returns null, which the in-context constructor treats as a failed update.
		if (!saveGroup(ogUpdate))
		{
			ogUpdate = null;
		}
		else
		{
			changeMade = true;
		}
		
		return (ObjectGroup) trace.exitFunction(ogUpdate);
	}
	
	/**
	 * Appends the in-context selections to the group's existing values of the given property
	 */
	public void updateModelFromInContextSelections(ObjectGroup group, Pair contextPair)
	{
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "updateModelFromInContextSelections(ObjectGroup,Pair)");
		Array newProp = new Array();
		String prop = (String)contextPair.first;
		Array selected = (Array)contextPair.second;

		// Move any previous values into the new Array then add the selections
        Object previousProps = group.getProperty( prop);
        // Existing values come first and the selections are appended. Duplicates are not removed.
        if (previousProps != null && previousProps instanceof Array)
        {
            for (int i = 0; i < ((Array)previousProps).size(); i++)
            {
                newProp.add( ((Array)previousProps).at(i));
            }
        }
        if (selected != null)
        {
            for (int i = 0; i < selected.size(); i++)
            {
                newProp.add( selected.at(i));
            }
        }
        group.putProperty( prop, newProp);
        
        trace.exit();
	}

	public void populateTree(String inContextType, String inContextId, boolean inContextIdIsGroup)
	{
  		Object dbgInfo = null;
  		Function trace = unit.entry( entryOf.Public, "populateTree(String,String,boolean)");
	    if (trace.isTracing( classOf.Detail))
	      trace.print( "inContextType: " + inContextType + ", inContextId: " + inContextId + ", inContextIdIsGroup: " + inContextIdIsGroup);
	    
		if (inContextIdIsGroup)
		{
			// Need to load the group with the proper data, inContextId==groupId in this case
			PropertySet podOT = ObjectTypeMgr.getObjectType(inContextType);
			if (podOT != null)
			{
				PropertySet podGroupable = (PropertySet)podOT.getProperty("GROUPABLE_OBJECT");
				if (podGroupable != null)
				{
					boolean hasAffinityNodes = new Boolean( (String) podGroupable.getProperty( "HAS_AFFINITY_NODES")).booleanValue();
			
					ObjectGroup ogLoadMe = new ObjectGroup( inContextId, inContextType);
					ObjectGroup ogLoadedGroup = ObjectGroupManager.getObjectGroup( getModelHelper(inContextType), ogLoadMe);
						
					// Retrieve the affinity for the node
					Affinity mgmtSysAffinity = ManagedSystemListHelper.NodeAffinity(inContextId);
					try
					{
						if (ogLoadedGroup != null)
						{
							// The affinity of the managed system is attached so the group is shown
							// under its affinity node.
							if (podOT != null && hasAffinityNodes)	// If the selected group doesn't have affinity nodes, no need to do this
							{
								if (mgmtSysAffinity != null)
									ogLoadedGroup.putProperty("-1032", mgmtSysAffinity.systems().toString());
							}
						}
		
						// Rebuild the tree
						if (mgmtSysAffinity != null)
							populateTree( inContextType, ogLoadedGroup);
						else
							populateTree( inContextType, (ObjectGroup)null);
					} 
					catch (Exception e)
					{
						if (trace.isTracing( classOf.Error))
						{
							trace.print( "EXCEPTION CAUGHT:");
		   	            	trace.print( e, true);
						}
					}
				}
			}
		}
		else
		{
			PBasedModel inContextIdObject = null;
			if (inContextId != null)
			{
				// The placeholder node only carries an affinity for the later lookup and is never
				// added to the tree.
				inContextIdObject = new PBasedModel("*DUMMY_NODE*");	// One just to house the affinity for selection
                String systemName = inContextId;
				inContextIdObject.putProperty("-1032", systemName);	// in this case, the inContextId param==systemName
			}
			populateTree(inContextType, inContextIdObject);
		}
	    trace.exit();
	}
	
	public void populateTree(String inContextType, PBasedModel modelToSelect)
	{
  		Object dbgInfo = null;
  		Function trace = unit.entry( entryOf.Public, "populateTree(String,PBasedModel)");

		setBusy(true);

		// Listen for expand/collapse action
		treeAdapter.addCollapseExpandEventListener(this);

		treeModel = createGroupTree(inContextType, modelToSelect);
		
		setBusy(false);
		
		trace.exit();
	}
	
  private PBasedModel createGroupTypeNode(PropertyElement pe)
  {
  	Object dbgInfo = null;
  	Function trace = unit.entry( entryOf.Public, "createGroupTypeNode(PropertyElement)");
    // Load up the contents
    PropertySet po = (PropertySet) pe.getValue();
    String id = pe.getName();
    String name = (String) po.getProperty("DISPLAY_NAME");
    String typeKey = (String) po.getProperty("-3000");
    boolean generateID = new Boolean((String)po.getProperty("GENERATE_ID")).booleanValue();
    boolean allowsNameUpdate = new Boolean((String)po.getProperty("ALLOWS_NAME_UPDATE")).booleanValue();
    boolean hasAffinityNodes = new Boolean((String)po.getProperty("HAS_AFFINITY_NODES")).booleanValue();
    boolean showDescription = new Boolean((String)po.getProperty("SHOW_DESCRIPTION")).booleanValue();
    boolean showLastModUser = new Boolean((String)po.getProperty("SHOW_LAST_MOD_USER")).booleanValue();
    boolean showLastModDate = new Boolean((String)po.getProperty("SHOW_LAST_MOD_DATE")).booleanValue();
    // Permissions are resolved once, when the tree is built, for the current user.
    boolean isViewPermitted = new Boolean(UserManager.getCurrentUser().isPermitted((String) po.getProperty("VIEW_PERMISSION")));
    boolean isModifyPermitted = new Boolean(UserManager.getCurrentUser().isPermitted((String) po.getProperty("MODIFY_PERMISSION")));
    PropertySet podPanels = (PropertySet) ((PropertySet) pe.getValue()).getProperty("PANELS");

    PBasedModel groupTypeNode = new PBasedModel(id, "GROUP_TYPE_NODE", name);
    groupTypeNode.putProperty("DISPLAY_NAME", NamedAttributeHelper.resolveText(name));
	groupTypeNode.putProperty("OBJECT_GROUP_TYPE", id);

    // Load the stuff
    groupTypeNode.putProperty("-3000", id);
    groupTypeNode.putProperty("GENERATE_ID", generateID);
    groupTypeNode.putProperty("ALLOWS_NAME_UPDATE", allowsNameUpdate);
    groupTypeNode.putProperty("HAS_AFFINITY_NODES", hasAffinityNodes);
    groupTypeNode.putProperty("SHOW_DESCRIPTION", showDescription);
    groupTypeNode.putProperty("SHOW_LAST_MOD_USER", showLastModUser);
    groupTypeNode.putProperty("SHOW_LAST_MOD_DATE", showLastModDate);
    groupTypeNode.putProperty("PANELS", podPanels);
    groupTypeNode.putProperty("VIEW_PERMISSION", isViewPermitted);
    groupTypeNode.putProperty("MODIFY_PERMISSION", isModifyPermitted);
    // -1 marks the node as not yet loaded, so its groups are fetched on first expand.
    groupTypeNode.putProperty("-1048", -1);
			
	if (trace.isTracing( classOf.Detail))
		trace.print( "Created GroupTypeNode: <" + groupTypeNode + ">");
	return (PBasedModel) trace.exitFunction(groupTypeNode);
  }

	private PBasedTree createGroupTree(String inContextType, PBasedModel modelToSelect)
	{
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Private, "createGroupTree(String,PBasedModel)");

		PBasedModel parentToExpand = null;
		treeModel = new PBasedTree();
        this.rootNode = new PBasedModel("OBJECT_GROUP", "ROOT_NODE", bundle.getString("OBJECT_GROUPS"));
		this.rootNode.putProperty("DISPLAY_NAME", bundle.getString("OBJECT_GROUPS"));
		this.rootNode.putProperty("-3000", "OBJECT_GROUP");
		
		treeModel.addNode(this.rootNode);
		parentToExpand = this.rootNode;    // Root node selected by default
				
		PropertySet podAvailableTypes = ObjectTypeMgr.getGroupableObjects();
		Enumeration e2 = podAvailableTypes.propertyElements();
		while (e2.hasMoreElements())
		{
			PropertyElement pe = (PropertyElement)e2.nextElement();
			String typeName = pe.getName();
			
			// With an in-context type, only that type's node is built, and the loop stops as soon
			// as it is added.
			if (inContextType == null || (inContextType != null && inContextType.equals(typeName)) )
			{
				// Build each 'group type' node
				PBasedModel groupTypeNode = createGroupTypeNode(pe);
				if ((Boolean)groupTypeNode.getProperty("VIEW_PERMISSION") == true)
				{
					if (trace.isTracing( classOf.Detail))
						trace.print( "Adding GroupTypeNode to tree: id=<" + typeName + ">, name=<" + groupTypeNode.getProperty("-1022") + ">");
					treeModel.addEdge(this.rootNode, groupTypeNode, null, ignoreCase, PBasedGraph.TO_NODE, "DISPLAY_NAME");

					if (inContextType != null && inContextType.equals(typeName))
					{
						parentToExpand = groupTypeNode;	// If this is our inContextType, then select this node by default
						break;
					}
				}
			}
		}
		// Without in-context targets, the root is shown and selected. Otherwise the group-type
		// node is loaded and expanded.
		if (modelToSelect == null && parentToExpand == this.rootNode)
		{
			setNavigatorModel( treeModel);
            treeAdapter.selectObject(this.rootNode, true, true);
		}
		else
		{
			selectInContextGroup( parentToExpand, modelToSelect);
		}

        return (PBasedTree) trace.exitFunction(treeModel);
	}

	/**
	 * This method must be run in the event dispatch thread of Swing; when called from
	 * another thread it reposts itself with invokeLater().
	 */
	public void selectInContextGroup( final PBasedModel modelToExpand, final PBasedModel modelToSelect)
	{
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "selectInContextGroup(PBasedModel,PBasedModel)");
	
		if (SwingUtilities.isEventDispatchThread() == false)
		{
				try
				{
			SwingUtilities.invokeLater(new Runnable()
			{
						public void run()
						{
					selectInContextGroup(modelToExpand, modelToSelect);
				}
			});
				}
				catch (Exception e)
				{
					if (trace.isTracing( classOf.Error))
					{
						trace.print( "Exception in selectInContextGroup");
	   	            	trace.print( e, true);
					}
				}
		}
		else
		{
      		setNavigatorModel(treeModel);
  
			// Select the in context group to expand
			if (modelToExpand != null)
			{
				String currentNodeType = (String)modelToExpand.getProperty("-1021");
				String idType = (String)modelToExpand.getProperty("OBJECT_GROUP_TYPE");
		
				// Expand the affinity node, if one is supposed to be here (managed systems)
				// If this group doesn't allow nodes then the model has no affinity property
				String mgmtSysKey = null;
				// Only type and affinity nodes carry an affinity key. Other nodes pass null.
				if (currentNodeType.equals("GROUP_TYPE_NODE") ||
					currentNodeType.equals("AFFINITY_TYPE_NODE"))
				{
					mgmtSysKey = (String) modelToExpand.getProperty("-1032");
				}
				processObjectGroups( modelToExpand, modelToSelect, getModelHelper(idType), idType, mgmtSysKey, true, modelToExpand, currentNodeType);
			}
			else
			{
				treeAdapter.expandObject(rootNode);
				treeAdapter.selectObject(rootNode, true, true);
			}
		}
		trace.exit();
	}
	
  /**
   * Builds the full, non-filtered tree before the base class lays the dialog out.
   */
  public void renderComponent()
  {
	    Object dbgInfo = null;
	    Function trace = unit.entry( entryOf.Public, "renderComponent()");
    // Load the tree for display
    populateTree( (String)null, (ObjectGroup)null);
    
    try
    {
      super.renderComponent();
    }
    catch (Exception e) {}
    trace.exit();
  }

  public void willExpand(CollapseExpandEvent cee) throws ExpandVetoException
  {
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Private, "willExpand(CollapseExpandEvent)");
  	// Save currently expanded paths/objects
  	expandedObjects = treeAdapter.getExpandedObjects();
  	
  	// Since this is a tree, I just need the TreePath/path from the CollapseExpandEvent
  	Object objectToExpand = cee.getTarget();
  	if (objectToExpand instanceof TreePath)	// Tree path means treeAdapter
  	{
  		TreePath pathToExpand = (TreePath)objectToExpand;
  		Object nodeToExpand = pathToExpand.getLastPathComponent();
  		if (nodeToExpand instanceof PBased)
  		{
  			PBasedModel modelToExpand = (PBasedModel)nodeToExpand;
  			
			// We are expanding whatever was clicked on, we need to see if it needs population
  			Object timesRetrieved = modelToExpand.getProperty("-1048");
			if (trace.isTracing( classOf.Detail))
			{
				trace.print( "Going to expand node: id=<" + modelToExpand.getProperty("-1020") + ">, " +
				 					"name=<" + modelToExpand.getProperty("-1022") + ">, " +
				 					"type=<" + modelToExpand.getProperty("-1021") + ">, " +
									"affinity=<" + modelToExpand.getProperty("-1032") + ">");
			}
			
			// A negative -1048 value marks a node whose children have not been loaded. The marker
			// is removed before loading, so a second expand does not fetch again.
			if (timesRetrieved != null && ((Number)timesRetrieved).intValue() < 0)	// If True MUST be an UNLOADED group node or affinity node
			{
				setBusy(true, true);
				modelToExpand.removeProperty("-1048");
				String currentNodeType = (String)modelToExpand.getProperty("-1021");
				String idType = (String) modelToExpand.getProperty("OBJECT_GROUP_TYPE");

				if ((currentNodeType.equals("GROUP_TYPE_NODE")) || (currentNodeType.equals("AFFINITY_TYPE_NODE")))
				{
				String mgmtSysKey = (String) modelToExpand.getProperty("-1032");
					// The path being expanded is added to the saved list so that it reopens after
					// the background load replaces the navigator model.
					expandedObjects.add(pathToExpand.getPath());
					addObjects( null, false, null, treeModel, null, getModelHelper(idType), idType, mgmtSysKey, true, modelToExpand, currentNodeType);
				}
				else
				{
					// This balances the setBusy(true, true) above for node types that need no
					// loading. setBusy(true, true) does not lock the navigator, but setBusy(false)
					// still calls enableNavigator(true).
					setBusy(false);	
				}
			}
		}
  	}
  	trace.exit();
  }
  
  public void willCollapse(CollapseExpandEvent cee)
  {
  }
  
  public void hasExpanded(CollapseExpandEvent cee)
  {
  }
  
  public void hasCollapsed(CollapseExpandEvent cee)
  {
  }

  	public void moreSelected(CollapseExpandEvent cee)
	{
	}

  	public void pageSelected(CollapseExpandEvent cee)
	{
	}
    
	/**
	 * Sets those pages controls used to display paging information.
	 * @param paging Paging buttons to display (ex. page prev, page next)
	 * @param pageNumber Current page number 
	 */
	public void setPagingControls( String paging, int pageNumber)
	{
	}
    
  public boolean buildTabs(PBasedModel modelToDefine)
  {
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "buildTabs(PBasedModel)");
    // Build a panel NOT based on scenarios
    boolean okToLoad = true;
    PropertySet podTabs = (PropertySet)modelToDefine.getProperty("PANELS");
    if (podTabs == null)
    {
      // Try again based on parent's properties
      podTabs = (PropertySet) ((PBasedModel)treeModel.getParentNode(modelToDefine)).getProperty("PANELS");
      if (podTabs == null)
        okToLoad = false;
    }
    if (okToLoad)
    {
      okToLoad = true;
      
      // Use the podPanels container for the current path
      int tabCount = podTabs.size();
      if (trace.isTracing( classOf.Detail))
        trace.print( "Tab Count=<" + tabCount + ">");
      
      for (int i = 0; i < tabCount; i++)
      {
        // Tabs are keyed "1", "2" and so on up to the set's size. Missing keys are skipped.
        PropertySet podTab = (PropertySet) podTabs.getProperty( String.valueOf(i + 1));
        if (podTab != null)
        {
          PBased detail = podTab.getProperties();
          if (detail != null)
          {
            // Load the named panel, or use an empty CPanel when none is given.
            // The class handler is then loaded and attached to the panel.
            CPanel panel = null;
            String panelName = (String)detail.getProperty( "-1020");
            if (panelName != null && panelName.equals("") == false)
    			  panel = bundle.getPanel((String)detail.getProperty( "-1020"), false);
            else
              panel = new CPanel();
            
            // Get the handler and initialize it
			String handlerClass = (String) detail.getProperty("HANDLER");
            Object panelHandler = null;
            try
            {
              	Class findClass = Class.forName(handlerClass);
              	if (findClass != null)
              	{
                	// The handler must extend AssignmentPanelBaseHandler and have a public
                	// no-argument constructor. When that fails, the tab is still added without a
                	// handler.
                	panelHandler = (AssignmentPanelBaseHandler)findClass.newInstance();
                  	((AssignmentPanelBaseHandler)panelHandler).setDialog(this);
					((AssignmentPanelBaseHandler)panelHandler).savePanelReference(panel);
					((AssignmentPanelBaseHandler)panelHandler).afterPanelBuilt(); 
					
	                panel.setClassHandler((CPanelHandler)panelHandler);
					((AssignmentPanelBaseHandler)panelHandler).setObjectType( (String)detail.getProperty("-1021") );
					((AssignmentPanelBaseHandler)panelHandler).setModelHelper( (String)detail.getProperty("MODEL_HELPER") );
					((AssignmentPanelBaseHandler)panelHandler).setPropertyName( (String)detail.getProperty("PROPERTY") );
					((AssignmentPanelBaseHandler)panelHandler).setAllowsGroupAssignment( new Boolean( (String)detail.getProperty("ALLOWS_GROUP_ASSIGNMENT") ).booleanValue() );
					((AssignmentPanelBaseHandler)panelHandler).setAllowsObjectAssignment( new Boolean( (String)detail.getProperty("ALLOWS_OBJECT_ASSIGNMENT") ).booleanValue() );
					((AssignmentPanelBaseHandler)panelHandler).setHasAffinityNodes( new Boolean( (String)detail.getProperty("HAS_AFFINITY_NODES") ).booleanValue() );
					((AssignmentPanelBaseHandler)panelHandler).setModifyPermitted(getGroupValue("MODIFY_PERMISSION", nodeSelected) );
			}
      	}
      	catch (Exception e) 
      	{
      		if (trace.isTracing( classOf.Detail))
      		{
	      		trace.print( "Could not load panel '" + handlerClass + "'");
   	    		trace.print( e, true);
   	    	}
      	}
            // Get the title
            String panelTitle = (String)detail.getProperty("TITLE");
            String panelId = (String)detail.getProperty("-3000");
            String panelTooltip = (String)detail.getProperty("TOOLTIP");
            if (trace.isTracing( classOf.Detail))
              trace.print( "Tab Title=<" + panelTitle + ">");
              
            ObjectGroupPanelAdapter pAdapter = new ObjectGroupPanelAdapter(panel, panelTitle, panelId, panelTooltip);
			if (tabbedAdapter != null)
				tabbedAdapter.addAdapter( pAdapter);
		}
		}
	}
    }
    return trace.exitFunction(okToLoad);
  }

	/**
	 * Specialized class to allow correct forwarding of activate and deactivate events to handler
	 * for appropriate data transfer.
	 */
	private class ObjectGroupPanelAdapter extends PanelAdapter
	{
	    AssignmentPanelHandler theHandler = null;
		CPanel cPanel = null;
		
		public ObjectGroupPanelAdapter(CPanel cp, String title, String name, String description)
		{
			super(cp);
			cPanel = cp;
		    putProperty("-1022", title);
		    putProperty("-3000", name);
		    putProperty("-1023", description);
			CPanelHandler handler = cp.getClassHandler();
			if (handler instanceof AssignmentPanelHandler)
		    	theHandler = (AssignmentPanelHandler)handler;
		}

		public ObjectGroupPanelAdapter(AssignmentPanelHandler handler)
		{
			super();
		    theHandler = handler;
		}

		public void activate()
		{
		    if (theHandler != null)
		    	theHandler.panelActivated();
		}

		public void deactivate()
		{
		    if (theHandler != null)
		    	theHandler.panelDeactivated();
		}
	}

  /**
   * Method called when a change in the navigator model occurs.
   * @see candle.fw.model.ModelEvent
   *
   * @param e ModelEvent
   */
  public synchronized void modelSelected(ModelEvent e)
  {
		// Selection changes are ignored while the navigator is locked, so background loads cannot
		// be interrupted by a tree click.
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "modelSelected(ModelEvent)");

		// If navigator is locked, no processing is required
		if (isNavigatorLocked() == true)
		{
		  trace.exit();
		  return;
		}

		if (trace.isTracing( classOf.Detail))
			trace.print( "Selected node=<" + nodeSelected + ">");
		
		boolean okToSave = true;
		boolean doSave = false;
	if (nodeSelected != null)
    {
			String currentNodeType = (String)nodeSelected.getProperty("-1021");
        if (currentNodeType != null && currentNodeType.equals("OBJECT_GROUP"))
        {
			// Leaving an object group node first validates it, then offers to save. An invalid
			// group keeps the selection where it is.
			if (isValid("isValid"))
			{
		    	okToSave = promptForSave();
		    	// promptForSave returns false when a save failed or a new group's changes were
		    	// discarded. In that case the old node is reloaded and its initial values are
		    	// validated before the move is allowed.
		    	if (!okToSave)
		    	{
		    			okToSave = true;
		    			doSave = true;
				}
			}
			else
			{
				okToSave = false;
			}
		}
	}
		if ( okToSave)
		{
			if (doSave)
			{
				// Reload the current node, then validate its initial values
				doModelSelect(nodeSelected);
				// Now, we'll run the isValid to inform of problems
				dataPool.putProperty("VALIDATE_INITIAL", Boolean.TRUE);
				// The new selection is processed only if the reloaded initial values are still
				// valid. Otherwise the user stays on the current node.
				if (isValid("isValid"))
					doModelSelect((PBasedModel)e.getModel());
				if (dataPool != null)
					dataPool.removeProperty("VALIDATE_INITIAL");
			}
			else
			{
				doModelSelect((PBasedModel)e.getModel());
			}
		}
		else
		{
      	// Return the selection back
      	if (nodeSelected != null)
        	treeAdapter.selectObject(nodeSelected, true, false);
      }
	// Any tree selection ends in-context mode, which switches updateButtonPanel to normal OK/Apply
	// handling.
	inContext = false;
		trace.exit();
  }

  private void doModelSelect(PBasedModel modelToSelect)
  {
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "doModelSelect(PBasedModel)");
    
		// Show some busy
		setBusy(true);

    nodeSelected = modelToSelect;
		treeAdapter.selectObject(nodeSelected, true, false);
		
    // Determine which adapter should be loaded into the data panel
    PanelAdapter pAdapter = null;
    boolean manualUpdate = true;
    if (nodeSelected != null)
    {
			// Any node that is not an object group shows only the help panel and no editable data.
			if (!((String) nodeSelected.getProperty("-1021")).equals("OBJECT_GROUP"))
      {
        // For ALL non ObjectGroup nodes show a help panel
        panelGroupHelper = createHelperPanel(bundle.getString("GROUP_HELPER"), HelpManager.idToURL("kfw.dialog.objectgroupeditor"));  // New Group Helper
        pAdapter = panelGroupHelper;
        panelGroupData = null;
        updateButtonPanel(false);
      }
      else
      {
        // Here is where we call the Panel Loading code, for the object group panel
        if (panelGroupData != null)
        	panelGroupData.cleanup();
        
        CPanel cpanel = bundle.getPanel("panels/ObjectGroupPanel.ser", false);
        
        // Save the handler, we'll use it later
        handler = (ObjectGroupPanelHandler) cpanel.getClassHandler();
        handler.setDialog(this);
        panelGroupData = new PanelAdapter(cpanel);	
        panelGroupData.setSplittable( false );
        
	    // Build the tab adapter to hold the tab CPanels
    	tabbedAdapter = new TabbedAdapter();
    	tabbedAdapter.setLayoutConstraints(new Integer(0));
    	tabbedAdapter.setSplittable( false );
    	tabbedAdapter.setPopupEnabled(false);
    	
		JPanel panelMembers = (JPanel)cpanel.getComponent("PANEL_FILTERING");
		
		GridBagConstraints g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 0;
		g.gridwidth = 1;
		g.gridheight = 1;
		g.weightx = 1.0;
		g.weighty = 4.0;
		g.anchor = GridBagConstraints.CENTER;
		g.fill = GridBagConstraints.BOTH;
			
		JPanel topPanel = (JPanel)tabbedAdapter.getLayoutComponent();
		panelMembers.add(topPanel, g);	// add the tabbed panel to the data panel
        
        // If the tabs can't be built, load the objectgroup helper panel instead
        manualUpdate = !buildTabs((PBasedModel)treeModel.getParentNode(nodeSelected));
        if (!manualUpdate)
        {
            pAdapter = panelGroupData;
            panelGroupHelper = null;
            
            setBusy(true, false);
            
            // Load the group into the client dataPool
            updateClientFromModel();
            
            // Register the activate/deactivate events
            tabbedAdapter.registerComponentListeners();
            
        }
		else
		{
	        // Show a help panel when no tabs could be built
	        panelGroupHelper = createHelperPanel(bundle.getString("GROUP_HELPER"), HelpManager.idToURL("kfw.dialog.objectgroupeditor"));  // New Group Helper
	        pAdapter = panelGroupHelper;
	        panelGroupData = null;
	    }
        
        // On new managed system groups, the Apply button should be enabled so the group can be saved.
		boolean isNew = (Boolean)nodeSelected.getProperty( "IS_NEW", Boolean.FALSE);
		boolean isManagedSystemGroup = ((String)nodeSelected.getProperty("OBJECT_GROUP_TYPE")).equals("MANAGED_SYSTEM");
		if (isNew && isManagedSystemGroup)
		{
			updateButtonPanel(true);
		}
		else
		{
			updateButtonPanel(false);
		}
      }
    }

    // The old data adapter in slot 1 is detached from the app context before it is replaced, so it
    // stops receiving events.
    PresentationAdapter adapter = getPresentationAdapter( 1);
    removePresentationAdapter( adapter);
    CNPAppContext appC = getAppContext();
    if (appC != null)
    	appC.detachObject( adapter);
    setPresentationAdapter( pAdapter, 1);
    
    // Allow the client pane to shrink freely
    ((JComponent) pAdapter.getLayoutComponent()).setMinimumSize(new Dimension( 0, 0));

    layout(true); // Indicate changes need to be picked up
    
	// So the panel doesn't show itself busy anymore
	if (manualUpdate)
		setBusy(false);
		
    trace.exit();
  }

  /**
   * Load data panel based on selected object group.
   */
  public boolean updateClientFromModel()
  {
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "updateClientFromModel()");
    // Get the object group
    ObjectGroup objectGroup = (ObjectGroup) nodeSelected;
    
	// A missing REQUIRES_DATA_REFRESH flag counts as TRUE, so only groups created in this dialog
	// (flag FALSE) skip the server round trip.
	if ((Boolean)nodeSelected.getProperty("REQUIRES_DATA_REFRESH", Boolean.TRUE))
	{
		// Need to make a request for all properties for the object group
		getObjectGroupAndPopulateDataPool(objectGroup);
	}
	else
	{
		nodeSelected.removeProperty("REQUIRES_DATA_REFRESH");
		if (objectGroup != null)
			populatePanelDataPool(objectGroup);
	}
    
    return trace.exitFunction(true);
  }
  
  /**
   * Filling panels touches Swing components, so calls from other threads are re-queued onto the
   * event thread and return immediately.
   */
  public void populatePanelDataPool(final ObjectGroup _theGroup)
  {
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "populatePanelDataPool(ObjectGroup)");

		if (SwingUtilities.isEventDispatchThread() == false)
		{
				try
				{
       				SwingUtilities.invokeLater(new Runnable()
       	       		{
						public void run()
						{
							populatePanelDataPool(_theGroup);
						}
					});
				}
				catch (Exception e)
				{
					if (trace.isTracing( classOf.Error))
					{
						trace.print( "Exception in populatePanelDataPool");
	   	            	trace.print( e, true);
					}
				}
				finally
				{
					trace.exit();
				}
				return;
			}
		
    if (_theGroup == null)
    {
      setBusy(false);
      trace.exit();
      return;
    }

    if (trace.isTracing( classOf.Detail))
      trace.print( "Updating client for: id=<" + _theGroup.getId() + ">, type=<" + _theGroup.getGroupType() + ">");

    // Create a new datapool and put the group into it
    dataPool = new PBasedPanelDataPool(_theGroup.getId(), "OBJECT_GROUP");
    
    // Values are loaded as initial values and copied to current values at the end. The pool is
    // then not dirty until the user edits something.
    dataPool.setInitialValue("-1022", _theGroup.getName());
    dataPool.setInitialValue("OBJECT_GROUP_TYPE", _theGroup.getGroupType());
    dataPool.setInitialValue("-1023", _theGroup.getDescription());

    dataPool.setInitialValue( "-1041", _theGroup.getLastModifiedBy());
    dataPool.setInitialValue( "-1040", _theGroup.getLastModifiedOn());
    
    dataPool.setInitialValue( "AVAILABLE_FILTER", nodeSelected.getProperty("-1032"));
    
    // Update the affinity
    if (nodeSelected.containsProperty("-1032"))
		dataPool.setInitialValue( "-1032", nodeSelected.getProperty("-1032"));
    
    // Load the data into EACH panel that needs it
    if (tabbedAdapter != null)
    {
		JTabbedPane tabs = (JTabbedPane)tabbedAdapter.getComponent();
		if (tabs != null)
		{
    		int tabCount = tabs.getTabCount();
       		for (int i = 0; i < tabCount; i++)
       		{
    			Component comp = tabs.getComponentAt(i);
				if (comp instanceof CPanel)
				{
						CPanel cPanel = (CPanel) comp;
						
   		            // We need this object because we need to extract the property 
   		            AssignmentPanelBaseHandler panelHandler = (AssignmentPanelBaseHandler) cPanel.getClassHandler();
  		            String propName = panelHandler.getPropertyName();

					Object value = _theGroup.getProperty(propName);
	    			dataPool.setInitialValue(propName, value);
	    			if (trace.isTracing( classOf.Detail))
	    				trace.print( "Set Pool Value: " + propName + "=<" + dataPool.getInitialValue(propName) + ">");

					panelHandler.setData(dataPool);
    				
    				// Only the first tab is activated here. The other tabs get their data when
    				// ObjectGroupPanelAdapter forwards their activation.
    				if (i == 0)
    					panelHandler.panelActivated();	// First tab is active => populate it and ONLY it
				}
            }
        }
    }
	
    if (handler != null)
    {
        handler.setAllowsNameUpdate(getGroupValue("ALLOWS_NAME_UPDATE", nodeSelected) );
        handler.setShowDescription(getGroupValue("SHOW_DESCRIPTION", nodeSelected) );
        handler.setShowLastModUser(getGroupValue("SHOW_LAST_MOD_USER", nodeSelected) );
        handler.setShowLastModDate(getGroupValue("SHOW_LAST_MOD_DATE", nodeSelected) );
        handler.setModifyPermitted(getGroupValue("MODIFY_PERMISSION", nodeSelected) );

        handler.updateDisplay();	// OG panel loading
        handler.setData(dataPool);
    }

    // Current value must be set equal to initial value - if need be, these values can be reverted to initial
    dataPool.setCurrentValuesFromInitial();
    
    // Make sure the group is 'stripped' for getting
    if (_theGroup != null)
    		stripObjectGroup(_theGroup);
    
		trace.exit();
  }

  /**
   * On the event thread the fetch runs on a worker thread so the UI stays responsive.
   * populatePanelDataPool then reposts itself to the event thread. Off the event thread the fetch
   * runs inline.
   */
  private void getObjectGroupAndPopulateDataPool(ObjectGroup _theGroup)
  {
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Private, "getObjectGroupAndPopulateDataPool(ObjectGroup)");
		if (SwingUtilities.isEventDispatchThread())
		{
			final ObjectGroup theGroup = _theGroup;
	        Thread thread = new Thread()
	        {
	          public void run()
	          {
	            // Do a get of the remaining property values
	            ObjectGroup objectGroup = ObjectGroupManager.getObjectGroup( getModelHelper((String)theGroup.getProperty("OBJECT_GROUP_TYPE")), theGroup);
	            
	            // Fill the panel and data pool with remaining information
	            populatePanelDataPool(objectGroup);
	          }
	        };
	        thread.start();
        }
        else
        {
        	populatePanelDataPool(ObjectGroupManager.getObjectGroup( getModelHelper((String)_theGroup.getProperty("OBJECT_GROUP_TYPE")), _theGroup));
		}
		trace.exit();
	}
  /**
   * This method removes properties from the group that do not belong to the group - they belong to the
   * group type.
   */
  public void stripObjectGroup(ObjectGroup group)
  {
  	// Make sure the group is 'stripped' for getting
  	Array list = ObjectGroup.getGenericProperties();
  	
	Enumeration e2 = group.propertyNames();
	// Properties are removed while this enumeration is still running. Whether that is allowed
	// depends on the enumeration returned by propertyNames.
	while(e2.hasMoreElements())
	{
		String property = (String) e2.nextElement();
		if (list.contains(property) == false &&
			property.equals("-1020") == false &&
			property.equals("-1021") == false &&
			property.equals("-1021A") == false &&
			property.equals("DISPLAY_NAME") == false &&
			property.equals("-1032") == false &&
			property.equals("IS_NEW") == false
			)
			group.removeProperty(property);
	}
  }
  
  /**
   * Update the object group model from the client panel.
   */
  public void updateModelFromClient()
  {
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "updateModelFromClient()");
    // Update the data pool values from the objectGroupPanel
    if (handler != null)
      handler.getData();

    // Get the data from each tab panel
    if (tabbedAdapter != null)
    {
		JTabbedPane tabs = (JTabbedPane)tabbedAdapter.getComponent();
		if (tabs != null)
		{
    		int tabCount = tabs.getTabCount();
       		for (int i = 0; i < tabCount; i++)
       		{
    			Component comp = tabs.getComponentAt(i);
				if (comp instanceof CPanel)
				{
						CPanel cPanel = (CPanel) comp;
						CPanelBaseHandler panelHandler = (CPanelBaseHandler) cPanel.getClassHandler();
						if (panelHandler != null)
							panelHandler.getData();
                }
            }
        }
    }
    
    trace.exit();
  }
  
  /**
   * Method called by AssignmentPanelHandler classes to send assign/unassign commands to the editor 
   * @param actionCommand is a string command telling the editor helper what to do
   * @param theGroup is the group whose members are acted on
   */
  public void doGroupAction( String actionCommand, ObjectGroup theGroup)
  {
  	this.doGroupAction(actionCommand, new ObjectGroup[] { theGroup});
  }
  
  public void doGroupAction( String actionCommand, Object[] selections)
  {
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "doGroupAction(String, ObjectGroup[])");
		
	    if (trace.isTracing( classOf.Detail))
	    	trace.print( "Doing Group Action: action=<" + actionCommand + ">, selections=<" + selections + ">");
	    
		// Build the array of ID's and send to the editor helper
		if (selections != null)
		{
			Array groupMembers = null;
			for (int i = 0; i < selections.length; i++)
			{
			    ObjectGroup nObjectGroup = (ObjectGroup) selections[i];
			    groupMembers = (Array) nObjectGroup.getProperty("MEMBERS");
			    
			    // If the members property is NOT set, we need to get the members of this bean
			    if (groupMembers == null && (String)nObjectGroup.getProperty("OBJECT_GROUP_TYPE") != null)
			    {
				groupMembers = ObjectGroupManager.getMembersForObjectGroup( getModelHelper((String)nObjectGroup.getProperty("OBJECT_GROUP_TYPE")), nObjectGroup);
			    }
			    
			    // Begin the creation of the array
			    Array objList = new Array();
			    // Nested groups are flattened into plain member ids before they reach the editor
			    // helper.
			    createActionList( null, objList, groupMembers);
			    if (trace.isTracing( classOf.Detail))
			    	trace.print( "Created action list: actionItems=<" + objList + ">");
			    
			    // Build up the array
			    String[] actionItems = new String[objList.size()];
			    for (int j = 0; j < objList.size(); j++)
					actionItems[j] = (String) objList.at(j);

			    // Call the editor helper's static doGroupAction(String, String[])
			    String objectType = (String) nObjectGroup.getProperty("OBJECT_GROUP_TYPE");
			    if (objectType != null)
			    	{
					PropertySet podObjectTypes = ObjectTypeMgr.getObjectType(objectType);
					if (podObjectTypes != null)
					{
						String objectModifier = (String)((PropertySet)podObjectTypes.getProperty("GROUPABLE_OBJECT")).getProperty("EDITOR_HELPER");
							try
							{
		         				Class findClass = Class.forName(objectModifier);
		      					if (findClass != null)
		      					{
		       						// The editor helper must offer a public static
		       						// doGroupAction(String, String[]). Failures are only traced.
		       						Method modTypeMethod = findClass.getMethod("doGroupAction", new Class[] { String.class, String[].class });
		       						Object[] methodArgs = new Object[] { actionCommand, actionItems};
							  		if (modTypeMethod != null)
							  		{
					             		modTypeMethod.invoke(null, methodArgs);
							    	}
								}
							}
							catch (ClassNotFoundException e)
							{
								if (trace.isTracing( classOf.Detail))
								{
									trace.print( "ClassNotFoundException: Could not load editorHelper class '" + objectModifier + "'");
							  		trace.print( e, true);
								}
							}
							catch (Exception e)
							{
						  		if (trace.isTracing( classOf.Detail))
						  		{
						  			trace.print( "Exception: Could not invoke method 'doGroupAction' from editorHelper '" + objectModifier
										+ "'");
						  			trace.print( e, true);
						  		}
							}
					}
				}
			}
		}
	    trace.exit();
	}
	
    public void createActionList( String modelHelper, Array actionList, Array memberList)
    {
  	    Object dbgInfo = null;
  	    Function trace = unit.entry( entryOf.Public, "createActionList(String, Array, Array)");
        if (memberList != null)
        {
            for (int i = 0; i < memberList.size(); i++)
            {
				PropertySet pod = (PropertySet) memberList.at(i);
				String currentNodeType = (String)pod.getProperty("-1021");
				String memberId = (String) pod.getProperty("-1020");
				
				if (currentNodeType.equals("OBJECT_GROUP") )
                {
                    String objectType = (String) pod.getProperty("OBJECT_GROUP_TYPE");
                    if (objectType != null)
                    { 
                        ObjectGroup groupBean = new ObjectGroup(memberId, objectType);
						// The first helper found is reused for every nested group at the same
						// level.
						if (modelHelper == null)
							modelHelper = getModelHelper(objectType);
						
                        createActionList( modelHelper, actionList, ObjectGroupManager.getMembersForObjectGroup( modelHelper, groupBean));   // Expand the nested group's members
                    }
                }
                else
                {
            	    actionList.add( memberId);
                }
            }
        }
        trace.exit();
    }
    
	public static void runEditor(PBasedModel nodeSelected)
	{
	  	Object dbgInfo = null;
	  	Function trace = unit.entry( entryOf.Public, "runEditor(PBasedModel)");
	    trace.exit();
	}
    
	// Return the helper required to get or refresh the objects for this object type
	public static String getModelHelper(String type)
	{
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "getModelHelper(String)");
		
		String retVal = null;
		if (type != null)
		{
			PropertySet podTemp = ObjectTypeMgr.getObjectType( type);
			if (podTemp != null)
				retVal = (String) ((PropertySet)podTemp.getProperty("GROUPABLE_OBJECT")).
					getProperty( "MODEL_HELPER");
		}
		return (String) trace.exitFunction(retVal);
	}
	
	// Return the modify permission for this object type
	public static String getModifyIsPermitted(String type)
	{
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "getModifyIsPermitted(String)");
		
		String retVal = null;
		if (type != null)
		{
			PropertySet podTemp = ObjectTypeMgr.getObjectType( type);
			if (podTemp != null)
				retVal = (String) ((PropertySet)podTemp.getProperty("GROUPABLE_OBJECT")).
					getProperty( "MODIFY_PERMISSION");
		}
		return (String) trace.exitFunction(retVal);
	}

	/**
	 * Returns true if changes were made to any group
	 */
	public boolean changesWereMade()
	{
		return changeMade;
	}
	
	/**
	 * Returns a list of Pairs with groupId/groupType to notify external listeners of the group just
	 * removed.
	 */
	public Array getRemovedList()
	{
		return removedList;
	}
	
	public void modelModified()
	{
		modelModified(true);
	}
	
	public void modelModified(boolean doUpdateFromClient)
	{
		if (doUpdateFromClient)
			updateModelFromClient();
		if (dataPool != null && dataPool.isDirty())
		{
			updateButtonPanel(true);
		}
		else
		{
			updateButtonPanel(false);
		}
	}
	
    public void updateButtonPanel(boolean okApply)
    {
		if (ebp != null)
		{
			// In-context dialogs fix the OK and button-2 states by mode. Only the apply button
			// follows okApply.
			if (inContext)
			{
				if (inContextSelectOnly)
				{
					ebp.getButton( EditButtonPanel.OKAY).setEnabled( false);
					ebp.getButton( EditButtonPanel.CANCEL).setEnabled( true);
				}
				else
				{
					ebp.getButton( EditButtonPanel.OKAY).setEnabled( true);
					ebp.getButton( EditButtonPanel.CANCEL).setEnabled( false);
				}
			}
			else
			{
				ebp.getButton( EditButtonPanel.OKAY).setEnabled( okApply);
				ebp.getButton( EditButtonPanel.CANCEL).setEnabled( true);
			}
			ebp.getButton( EditButtonPanel.APPLY).setEnabled( okApply);
		}
    }

	/**
	 * Loads the groups under a group-type or affinity node synchronously, then finishes expansion
	 * and selection on the event thread.
	 */
	private void processObjectGroups(PBasedModel modelToExpand, PBasedModel modelToSelect, String group, String type,
										    String affinity, boolean needsAffinityNodes, MutablePBased rootNode,
											String nodeType)
	{
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Private, "processObjectGroups(String,String,String,boolean,MutablePBased,String)");
		
		expandedObjects = treeAdapter.getExpandedObjects();      
		
		final MutablePBased _rootNode = rootNode;
		
		if (nodeType.equals("GROUP_TYPE_NODE"))
			ObjectGroupManager.addObjectGroupsForType( null, group, type, affinity, needsAffinityNodes, treeModel, (PBasedModel)_rootNode);
		else
			ObjectGroupManager.addObjectGroupsForAffinity( null, group, type, affinity, needsAffinityNodes, treeModel, (PBasedModel)_rootNode);
		
		// Make sure the expanded objects have the appropriate path set into the array
		expandedObjects.add( treeModel.getPathForNode(modelToExpand));
		
        try
        {
        	final PBasedModel _modelToSelect, _modelToExpand;
        	_modelToSelect = modelToSelect;
        	_modelToExpand = modelToExpand;
        	
			final String _group, _type, _affinity, _nodeType;
			final boolean _needsAffinityNodes;
			
			_group = group;
			_type = type;
			_affinity = affinity;
			_needsAffinityNodes = needsAffinityNodes;
			_nodeType = nodeType;
			
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					final PBasedModel _affModel;
					setNavigatorModel(treeModel);

					// Unset the busy state of this parent node
					_modelToExpand.removeProperty("-1048");
		   
					// For an in-context selection that carries an affinity, the matching affinity
					// node is located and filled as well. Selection is then posted again, so it
					// runs after that second model update.
					if (_modelToSelect != null && _modelToSelect.containsProperty("-1032"))
					{
						String inContextAffinity = (String)_modelToSelect.getProperty("-1032");
						_affModel = (PBasedModel) treeModel.findFirstNode(treeModel.getRootNode(), 2, new ObjectGroupTreePredicate(inContextAffinity));
						ObjectGroupManager.addObjectGroupsForAffinity( null, _group, _type, inContextAffinity, _needsAffinityNodes, treeModel, _affModel);
												
						if (_affModel != null)
						{
							// Expand the affinity node as well
							expandedObjects.add( treeModel.getPathForNode(_affModel));
						}
						
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
						setNavigatorModel(treeModel);

						if (_affModel != null)
							_affModel.removeProperty("-1048");

						// Here is where I do the actual expanding and selection
						treeAdapter.expandObjects(expandedObjects);
	
						// The dummy node created in populateTree exists only to carry an affinity.
						// It is never selected; the matching affinity node is selected in its
						// place.
						if (_modelToSelect != null && _modelToSelect.getProperty("-1021").equals("*DUMMY_NODE*") == false)
						{
							treeAdapter.selectObject( _modelToSelect, true, true);
						}
								else{
									if (_affModel != null)	// Then this IS the one
						   	 			treeAdapter.selectObject(_affModel, true, true);
								}
						}
						});
					}
					else
					{
						// Here is where I do the actual expanding and selection
						treeAdapter.expandObjects(expandedObjects);
	
						if (_modelToSelect != null)
	   	 				treeAdapter.selectObject( _modelToSelect, true, true);
	   	 			else
                            treeAdapter.selectObject(_modelToExpand, true, true);
	   	 		}
					// Enable the toolbar
					treeAdapter.enableToolBarActionsRequested(null);
	
					setBusy(false);
				}
			});
		}
		catch (Exception e)
   		{
   			if (trace.isTracing( classOf.Error))
   			{
   				trace.print( "Exception in processObjectGroups");
				trace.print( e, true);
   			}
		}
        
        trace.exit();
	}
	
	/**
	 *	Add the objects to the tree for processing.
	 * @param assigned OrderedModel - list of assigned objects if they are on screen
	 * @param getObjectGroups boolean - false if retrieving object groups, otherwise
	 *							true if retrieving objects rather than groups
	 * @param adapterTree TreeAdapter - reference to tree adapter being added to
	 * @param group String - model helper
	 * @param affinity String - name of management system
	 */
	private void processObjects(OrderedModel assigned, 
								final boolean getObjectGroups, 
								final TreeAdapter adapterTree, 
								final PBasedTree tree,
								final Array expanded,		
								String group, 
								String type, 
								String affinity, 
								boolean needsAffinityNodes, 
								MutablePBased rootNode, 
								final String nodeType)
	{
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Private, "processObjects(OrderedModel, boolean,TreeAdapter,PBasedTree,Array,String,String,String,boolean,MutablePBased,String)");
	
		String originalGroup = null;

		if (getObjectGroups == true)
		{
			Object objectClassification = null;
			String selectedObjectType = null;
			
			try
			{
				if (dataPool != null)
				{
					objectClassification = dataPool.getProperty("OBJECT_GROUP_TYPE");
					if ( objectClassification != null )
						selectedObjectType = (String)((PanelDataElement)objectClassification).getCurrentValue();
				}
				else
				{
					selectedObjectType = null;
				}
			}
			catch(NullPointerException e)
			{
				selectedObjectType = null;
			}
			
			if (nodeType.equals("AFFINITY_TYPE_NODE"))
			{
				String mgmtServer = null;

				if (dataPool != null)
				{
					mgmtServer = (String)dataPool.getProperty("-1020");
				}
				ObjectGroupManager.addObjectsForAffinity( assigned, group, affinity, mgmtServer, selectedObjectType, 
															needsAffinityNodes, tree, (PBasedModel)rootNode);
			}
			else
			{
				ObjectGroupManager.addObjectsForType( assigned, group, type, affinity, needsAffinityNodes, tree, (PBasedModel)rootNode);
			}
		}
		else
		{
			if (nodeType.equals("GROUP_TYPE_NODE"))
				ObjectGroupManager.addObjectGroupsForType( assigned, group, type, affinity, needsAffinityNodes, tree, (PBasedModel)rootNode);
			else
			ObjectGroupManager.addObjectGroupsForAffinity( assigned, group, type, affinity, needsAffinityNodes, tree, (PBasedModel)rootNode);
		}
	
		try
		{
			// Update the tree on the event dispatch thread and wait for it
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					if (tree == treeModel)
					{
						setNavigatorModel(treeModel);
					
						// Here is where I do the actual expanding and selection
						treeAdapter.expandObjects(expandedObjects);
					}
					else
					{
						if (expanded == null)
						{
							adapterTree.setModel(tree, true);
						}
						else
						{
							// Without the root-expanding form of setModel, the top node stays
							// collapsed until expandObjects opens the saved paths.
							adapterTree.setModel(tree);				// this leaves a blank top level node that needs to be expanded
							adapterTree.expandObjects(expanded);
						}
					}	
					setBusy(false);
				}
			});
		}
		catch (Exception e)
		{
			if (trace.isTracing( classOf.Error))
			{
				trace.print( "Exception in processObjectGroups");
				trace.print( e, true);
			}
		}
		
		trace.exit();
	}
	
	/*
	 *	Add the objects to the tree for processing; work is done off the event dispatch thread.
	 * @param assigned OrderedModel - list of assigned objects if they are on screen
	 * @param getObjectGroups boolean - false if retrieving object groups, otherwise
	 *							true if retrieving objects rather than groups
	 * @param adapterTree TreeAdapter - reference to tree adapter being added to
	 * @param group String - model helper
	 * @param affinity String - name of management system
	 */
	protected void addObjects(OrderedModel assigned, 
							final boolean getObjectGroups, 
							final TreeAdapter adapterTree, 
                            final PBasedTree tree,
                            final Array expanded,              
							String group, 
							String type,
							String affinity, 
							boolean needsAffinityNodes, 
							final MutablePBased attachedTo,
							final String nodeType)
	{
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Private, "addObjects(OrderedModel,boolean,TreeAdapter,PBasedTree,String,String,String,boolean,MutablePBased,String)");
		
		// The work must run off the event thread because processObjects ends with invokeAndWait,
		// which throws if it is called on the event thread.
		if (SwingUtilities.isEventDispatchThread())
		{
			
			final OrderedModel _assigned;
			
			final String _type, _group, _affinity, _nodeType;
			final boolean _needsAffinityNodes;
			
			_assigned = assigned;
			_type = type;
			_group = group;
			_affinity = affinity;
			_needsAffinityNodes = needsAffinityNodes;
			_nodeType = nodeType;
            
			// Do the processing in a thread so setBusy() can be posted back on the event queue
            Thread thread = new Thread()
			{
				public void run()
				{
					processObjects(_assigned, getObjectGroups, adapterTree, tree, expanded, _group, _type, _affinity, _needsAffinityNodes, attachedTo, _nodeType);					
				}
			};
			thread.start();
		}
		else
		{
			processObjects(assigned, getObjectGroups, null, tree, expanded, group, type, affinity, needsAffinityNodes, attachedTo, nodeType);
		}
		
        trace.exit();
	}
	
	// Set to enable or disable the whole navigator
	public void enableNavigator(boolean doEnable)
	{
  		Object dbgInfo = null;
  		Function trace = unit.entry( entryOf.Public, "enableNavigator(boolean)");
  		if (trace.isTracing( classOf.Detail))
  			WhereAmI.now( "enable="+doEnable, trace, 2, 1);
  			
  		if (treeAdapter != null)
  		{
	    	if (doEnable)
	    	{
	    		if (isNavigatorEnabled() == false)
	    			unlockNavigator();
	    	}
	    	else
	    	{
	    		if (isNavigatorEnabled())
	    			lockNavigator();
	    	}
		}
		trace.exit();
	}
	
	public void lockNavigator()
	{
        // The lock object is the Integer field itself, and each increment or decrement replaces it
        // with a different boxed Integer. Two threads can therefore hold "the" lock on different
        // objects at once. The count is kept consistent only when every call to this method comes
        // from one thread.
        synchronized (navigatorLocks)
        {
			Object dbgInfo = null;
			Function trace = unit.entry( entryOf.Public, "lockNavigator()");

			// Locks are counted, so nested lockNavigator/unlockNavigator pairs keep the tree
			// disabled until the outermost unlock. For example, two locks and one unlock leave the
			// count at 1 and the tree still disabled.
			navigatorLocks = navigatorLocks.intValue() + 1;	// Add a lock
			if (trace.isTracing( classOf.Detail))
				WhereAmI.now( "navigatorLocks="+navigatorLocks, trace, 2, 1);

			if (navigatorLocks.intValue() == 1)	// If the first lock, then attempt to lock the adapter
			{
				if (treeAdapter != null)
		    		treeAdapter.setEnabled(false);
			}
			trace.exit();
		}
	}
	
	public void unlockNavigator()
	{
        synchronized (navigatorLocks)
        {
			Object dbgInfo = null;
			Function trace = unit.entry( entryOf.Public, "unlockNavigator()");

			navigatorLocks = navigatorLocks.intValue() - 1;	// Remove a lock
			if (trace.isTracing( classOf.Detail))
				WhereAmI.now( "navigatorLocks="+navigatorLocks, trace, 2, 1);
			
			// The tree is re-enabled only on the step down to exactly zero. An unlock with no
			// matching lock drives the count negative, and after that isNavigatorLocked reports
			// false while this branch is skipped.
			if (navigatorLocks.intValue() == 0)	// If the last lock is released, enable the adapter
			{
				if (treeAdapter != null)
		    		treeAdapter.setEnabled(true);
			}
			trace.exit();
		}
	}
	
	public boolean isNavigatorLocked()
	{
        synchronized (navigatorLocks)
        {
			Object dbgInfo = null;
			Function trace = unit.entry( entryOf.Public, "isNavigatorLocked()");

			if (trace.isTracing( classOf.Detail))
				WhereAmI.now( "navigatorLocks="+navigatorLocks, trace, 2, 1);

			return trace.exitFunction(navigatorLocks.intValue() > 0);
		}
	}
	
	public boolean isNavigatorEnabled()
	{
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "isNavigatorEnabled()");

		return trace.exitFunction(! this.isNavigatorLocked());
	}
	
	public void setBusy(boolean isBusy)
	{
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "setBusy(boolean)");
	    
		setBusy(isBusy, !isBusy);
	
	    trace.exit();
	}
	
	/**
	 * The busy cursor is always posted to the event thread. Navigator enablement is applied right
	 * away on the calling thread. setBusy(true) passes enableNavigator=false, which locks the
	 * tree, and setBusy(false) unlocks it. Busy calls must therefore be paired, or the lock count
	 * drifts.
	 */
	public void setBusy(final boolean isBusy, final boolean enableNavigator)
	{
		Object dbgInfo = null;
		Function trace = unit.entry( entryOf.Public, "setBusy(boolean,boolean)");
	    
	    if (trace.isTracing( classOf.Detail))
	    	WhereAmI.now( "isBusy="+isBusy, trace, 2, 1);

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
           		UIFeedbackMgr.setForegroundBusy(getClientPane(), isBusy, true, false);
			}
       	});
		enableNavigator(enableNavigator);
	    
	    trace.exit();
	}

	
	/**
	 * Predicate matching the affinity node whose affinity equals the given one
	 */
	private class ObjectGroupTreePredicate implements UnaryPredicate
	{
		private Affinity affinityToFind = null;
	
		public ObjectGroupTreePredicate(String affinityToFind)
		{
			try
			{
				this.affinityToFind = new Affinity(affinityToFind).systems();
			}
			catch (Exception e)
			{
	        }
		}
	
		public boolean execute( Object value)
		{
			boolean match = false;
			
			// Null values are rejected outright instead of counting as no match.
			if (value == null)
				throw new NullPointerException("EXCEPTION: Affinity object required argument null");
		
			if (value instanceof PBasedModel)
			{
				PBasedModel model = (PBasedModel)value;
				
				if (model.getProperty("-1021").equals("AFFINITY_TYPE_NODE"))
				{
					String affinityStr = (String)model.getProperty("-1032");
					Affinity affinity = null;
					try
					{
						affinity = new Affinity(affinityStr).systems();
	                }
	                catch (Exception e2)
	                {
	                    affinity = null;
	                }
					// Global affinities are compared by their string values
					if ( affinity != null && (affinity.toString()).equals(Affinity.globalAffinity().toString()))
					{
						match = affinityToFind != null && (affinity.toString()).equals(affinityToFind.toString());
					}
					else if (affinity != null && affinityToFind != null)
					{
						match = affinityToFind.equals(affinity);
					}
				}
			}
			return match;
		}
   }
}
