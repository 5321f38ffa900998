package candle.fw.pres;
import candle.fw.model.FactoryBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PropertyElement;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.resources.KfwBundle;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.ObjectContainer;
import candle.fw.util.Timed;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.ui.HintTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * This is the Kfw workspace class.
 */
public class Workspace extends PBasedModel
		implements FactoryBased, WorkspaceLayoutNotifier, ActionAdapterListener, 
		PBasedModel.Listener, Timed, WorkplacePeer, LinkSourcePeer, ObjectContainer,
		AppContextBindable
		{


	private static Bundle bundle;

	// Navigation resource groups. Different sets of menu actions are needed
	// depending on whether Candle is in historical mode or not.
	private static final ResourceGroup historicalNavResourceGroup;
	private static final ResourceGroup nonHistoricalNavResourceGroup;
				
	private static final ImageIcon searchIcon;
	private static final ImageIcon timeSearchIcon;
	private static final String searchTooltip;

	static Unit unit;
	private transient PresentationAdapter parentContainer;
	private transient CNPAppContext appContext;
	
	private transient ActionListDefinition toolBarDefinition;

	// Menu Bar definition for KWS Workspace
	private transient MenuDefinition menuBarDefinition;
	
	// *** FIELDS ADDED FOR DECOMPOSING WORKSPACE MENUS ***
	// Workspace menu definition.
	private transient MenuDefinition workspaceMenuDef;

	// Navigator menu definition
	private transient MenuDefinition navigatorMenuDef;

	// Workspace submenu definition
	private transient MenuDefinition workspaceSubmenuDef = null;

	// Menu listener for the workspace menu.
	// The menu listener is used to update the workspace menu on the menubar
	// just before the menu is selected.
	private transient MenuListener workspaceMenuListener = null;

	// Workspace menu
	private transient JMenu workspaceJMenu = null;

	private transient JDialog timeSelectionDialog = null;

	/**
	 * This starts as a key no radio button sets, while timeRangeLabel starts at the last hour
	 * label. The two agree only after the time dialog is built.
	 */
	private transient String timeRangeStr = "DEFAULT_TIMERANGE";
	private transient String timeRangeLabel = KfwBundle.getBundle().getString("TIME_SEARCH_LAST_HOUR");

	// Message bundle for the save prompt.
	private static ResourceBundle msgBundle;

	// Workspaces listed in the workspace menu.
	private transient PBasedSequence workspaces;

	private transient boolean workspaceChanged = false;

	// Action dispatcher for this workspace. Not a common dispatcher for multiple workspaces
	private transient ActionDispatcher actionDispatcher;

	
	/////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////

	/**
	 * Returns true if workspace has changed
	 * 
	 *@return the workspace changed indicator
	 */
	public boolean hasWorkspaceChanged() {
		Function function = unit.entry( entryOf.Public, "hasWorkspaceChanged()");
		return function.exitFunction( workspaceChanged );
	}
	/**
	 * Set the workspace changed property
	 * 
	 *@param workspaceChanged
	 */
	public void setWorkspaceChanged( boolean workspaceChanged ) {
		Function function = unit.entry( entryOf.Public, "setWorkspaceChanged( boolean )" );
		this.workspaceChanged = workspaceChanged;
		function.exit();
	}

	/**
	 * Asks whether to save a changed workspace before a switch and returns the JOptionPane choice.
	 * CANCEL_OPTION leaves the workspace marked changed.
	 */
	public int handleSwitchWorkspace() {

	    Function function = unit.entry(entryOf.Public,"handleSwitchWorkspace ()");

	    int usersChoice = JOptionPane.NO_OPTION;

	    // The prompt appears only when there are changes, authoring is on and navigation is not
	    // historical. Otherwise usersChoice stays No and the changed flag is cleared.
	    if (hasWorkspaceChanged() && CNPGlobalAppContext.isAuthorModeEnabled()
           && !SystemStateMgr.inHistoricalNavigationMode()
        ) {
	    	// Admin mode is checked first, so isEditable(), which can consume its override
	    	// attribute, is not called when admin mode is on.
	    	if (isIBMAdminMode() || isEditable()) {
	    		usersChoice = promptToSaveWorkspace(NamedAttributeHelper.getNAME(this));
	    		if (usersChoice == JOptionPane.YES_OPTION) {
	    			saveWorkspace(true);
	    		}
	    	} else {
	    		usersChoice = checkReadOnlyWorkspaceSave();
	    	}
	    }
	    // The menu is updated whatever the choice.
	    updateMenu();
	    // A cancelled prompt leaves the workspace marked changed, so the next switch prompts
	    // again. Yes and No both clear the flag.
	    if (usersChoice != JOptionPane.CANCEL_OPTION) {
	       setWorkspaceChanged(false);
	    }
	    return function.exitFunction(usersChoice);
	}
	
	
	/**
	 * Saves the workspace. If preferencesOnly is true, only the
	 * home workspace setting is saved.
	 * 
	 */
	public void saveWorkspaceProperties(boolean preferencesOnly) {
		
		Function function = unit.entry( entryOf.Public, "saveWorkspaceProperties ()");
		
		if (preferencesOnly) {
			savePreferences();				
		} else if (CNPGlobalAppContext.isAuthorModeEnabled()) {
           
			if (isIBMAdminMode() || isEditable() ) {
				saveWorkspace(true);
			} else {
				// The user's answer is not used here.
				checkReadOnlyWorkspaceSave();
			}
		}
		updateMenu();
		function.exit();
	}

	/**
	 *  Save new home workspace preference only.
	 */
	private void savePreferences() {
		// The pending home setting is kept as property "-10106". When it is absent, the current
		// home state is saved unchanged.
		Boolean isNow = (Boolean)getProperty("-10106", isHomeWorkspace() ? Boolean.TRUE : Boolean.FALSE);
		updateHomeWorkspace(getProperties(), isNow);
		// The property is removed after use, so a later save falls back to isHomeWorkspace().
		removeProperty("-10106");

	}

	/**
	 * Workspace can be saved if admin mode is on
	 * 
	 *@return true/false
	 */
	private boolean isIBMAdminMode() {
		return CNPGlobalAppContext.isCandleModeEnabled()
			   && UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE" ); // is admin mode on ?
	}
		
	/**
	 * Determines if this Workspace is editable.
	 *@return the boolean value indicating whether Workspace is editable.
	 */
	private boolean isEditable() {
		Function function = unit.entry( entryOf.Public, "isEditable()" );
		PropertyElement pe = getPropertyElement( "-1036" );
		boolean editable = true;
		if ( pe != null ) {
			editable = ((Boolean)pe.getValue()).booleanValue();
			if ( !editable ) {
				// Attribute 7 overrides a read-only flag once and is then removed
				if ( pe.hasAttribute( 7 ) ) {
					editable = true;
					pe.removeAttribute( 7 );
				}
			}
		}
		return(function.exitFunction( editable ));
	}

	/**
	 * Prompts the user to save the workspace with the given name.
	 * 
	 * @return result of the user's selection
	 */
	private int promptToSaveWorkspace( String name) {
		Function function = unit.entry(entryOf.Public, "promptToSaveWorkspace( String )");
		// 1 equals JOptionPane.NO_OPTION. When the server state is not 0 no prompt is shown and
		// the caller gets No, which clears the changed flag.
		int usersChoice = 1;
		if (SystemStateMgr.getServerState() == 0) {
			String message = msgBundle.getString("WORKSPACE_SAVE_PROMPT_TEXT");
			boolean isNavigatingByHistory = getNavigator().isNavigatingByHistory() 
                                            || CNPClientMgr.isWorkspaceSwitchInProgress();
			// This is the result when the dialog closes without a button, since getValue() is then
			// not an Integer. While navigating by history there is no Cancel, so the result is No,
			// and closing the window is disabled so a button must be pressed.
			usersChoice = isNavigatingByHistory ? JOptionPane.NO_OPTION : JOptionPane.CANCEL_OPTION;
			String fixedMessage = FixMessageFormat.format(message, new String[] { name });

			Toolkit theToolkit = Toolkit.getDefaultToolkit();
			theToolkit.beep();
			JOptionPane optionPane = new JOptionPane((Object) fixedMessage,
				JOptionPane.QUESTION_MESSAGE, isNavigatingByHistory ? JOptionPane.YES_NO_OPTION
					: JOptionPane.YES_NO_CANCEL_OPTION);
			JDialog dialog = optionPane.createDialog(WindowAdapter .getFrame((Container)parentContainer.getComponent()), 
					bundle.getString("KFWy0009b"));
			dialog.setModal(true);
			dialog.setDefaultCloseOperation(isNavigatingByHistory ? WindowConstants.DO_NOTHING_ON_CLOSE
				: WindowConstants.DISPOSE_ON_CLOSE);
			// The dialog is modal, so this blocks until it closes and getValue() below holds the
			// choice.
			dialog.setVisible(true);
			Object usersChoiceObj = optionPane.getValue();
			  
			if (usersChoiceObj instanceof Integer) {
				usersChoice = ((Integer)usersChoiceObj).intValue();
			} else if (usersChoiceObj != null)
                                            function.print ("Type is a " + usersChoiceObj.getClass().getName());
			else
				function.print("usersChoice is null");
			if (function.isTracing(classOf.Detail)) {
				if (usersChoice == JOptionPane.YES_OPTION) {
					function.print("Yes selected");
				}
				if (usersChoice == JOptionPane.NO_OPTION) {
					function.print("No selected");
				}
				if (usersChoice == JOptionPane.CANCEL_OPTION) {
					function.print("Cancel selected");
				}
			}
		}
		return (function.exitFunction(usersChoice));
	}
	/**
	 * Creates the KfwFrame for this workspace
	 *
	 * @return the newly created frame
	 */
	private WorkspaceFrame createFrame() {
	    Function function = unit.entry(entryOf.Public, "createFrame()");
	    
		// Create the workspace actions on first entry.
	    initActions();

	    // Create the clean menu bar definitions
	    menuBarDefinition = WorkspaceActions.getBaseMenuDefinition();
	    toolBarDefinition = WorkspaceActions.getBaseToolBarDefinition();

		// Initialize the tools for overriding adapter state,
		// that is, for enabling/disabling actions based on workspace state.
	    initAdapterTools();


	    // Select the proper resources for the Navigation menu and toolbar.
	    ResourceGroup navResourceGroup = SystemStateMgr.inHistoricalNavigationMode() ?
	    							  historicalNavResourceGroup :
	    							  nonHistoricalNavResourceGroup;
	    // The historical and non-historical groups give the same action id 52 different menu and
	    // toolbar resources.
	    ActionAdapter navigateToPresent = new ActionAdapter(
						actionDispatcher,
						52, navResourceGroup );

		actionDispatcher.addAction(navigateToPresent);

		// If workspace authoring is enabled, then add separator before the default
		// workspace toolbar actions.
		if (CNPGlobalAppContext.isAuthorModeEnabled()) {
			// The separator is added only in author mode, ahead of action 52.
			toolBarDefinition.addSeparator();
		}

		// Add the default workspace toolbar actions
		toolBarDefinition.addLayoutConstraint();
		// This refers by id to the navigation adapter registered with the dispatcher above.
		toolBarDefinition.addAction(52);
		
		// Now create the workspace frame
		WorkspaceFrame frame = WorkspaceFrame.make(this);
		// This is assigned before the search component is built, because the toolbar casts above
		// and the search listeners read parentContainer.
		parentContainer = frame;
		
		if(ScalaSearchHelper.hasSearchEngine()) {
		  ((WorkspaceFrame)parentContainer).getToolBar().addSeparator(10);
		  ((WorkspaceFrame)parentContainer).getToolBar().addComponent(getSearchComponent());
		}

		// Get the object definitions of menu that are being updated dynamically
		workspaceMenuDef = menuBarDefinition.getMenu("KFW014"); 
		navigatorMenuDef = menuBarDefinition.getMenu("KFW013"); 

		// Get (and later add menu listeners to) the jmenus being build dynamically
		workspaceJMenu = (JMenu)frame.getMenuBar().locateMenuComponent(workspaceMenuDef);
		workspaceMenuListener = new MenuListener()
		{
			public void menuSelected(javax.swing.event.MenuEvent menuEvent)
			{
				// The menu is rebuilt from workspaces each time it opens, after the old menu and
				// submenu definitions are cleared. workspaces must be set before the menu is first
				// opened.
				workspaceMenuDef.clear();
				if (workspaceSubmenuDef != null)
				{
					workspaceSubmenuDef.clear();
					workspaceSubmenuDef = null;
				}
				buildWorkspaceSubmenu(workspaces.elements(), actionDispatcher, null, true);
				((WorkspaceFrame)parentContainer).getMenuBar().updateMenu(workspaceMenuDef);
			}

			public void menuDeselected(javax.swing.event.MenuEvent menuEvent) {}
			public void menuCanceled(javax.swing.event.MenuEvent menuEvent) {}
		};
		workspaceJMenu.addMenuListener(workspaceMenuListener);

		return (WorkspaceFrame) function.exitFunction(frame);
	}
	
	/**
	 * Builds the toolbar search box: a time range button, a text field and a search button. Enter
	 * in the field and the button run the same search.
	 */
	private JComponent getSearchComponent(){
	  Function function = unit.entry(entryOf.Private, "getSearchComponent()");
	  
	  Box searchPanel = Box.createHorizontalBox();
	  searchPanel.setOpaque(false);
	  
	  Dimension dim = new Dimension(300, 25);
	  searchPanel.setMinimumSize(searchPanel.getMinimumSize());
	  searchPanel.setMaximumSize(dim);
	  searchPanel.setSize(dim);
	  searchPanel.setPreferredSize(dim);
	  searchPanel.setBorder(BorderFactory.createLoweredBevelBorder());
	  
	  final JButton timeSelection = new JButton();
	  timeSelection.setIcon(timeSearchIcon);
   	  dim = new Dimension(20, 20);
   	  timeSelection.setMinimumSize(dim);
   	  timeSelection.setMaximumSize(dim);
   	  timeSelection.setSize(dim);
   	  timeSelection.setPreferredSize(dim);
   	  timeSelection.setOpaque(false);
   	  timeSelection.setContentAreaFilled(false);
   	  timeSelection.setBorderPainted(false);
   	  timeSelection.setBorder(BorderFactory.createEmptyBorder());
   	  timeSelection.setToolTipText(searchTooltip + " : " + timeRangeLabel);
   	  timeSelection.addActionListener(new ActionListener(){
   	    public void actionPerformed(ActionEvent ae){
   	      //If the time seach dialog doesn't exist, create it
   	      if(timeSelectionDialog == null){
   	        createTimeSelectionDialog(timeSelection);
   	      }
   	      
   	      //Set the time search popup menu in the correct location and display it
   	      Component comp = (Component)ae.getSource();
   	      Point loc_point = comp.getLocationOnScreen();
   	      // This places the dialog just below the time button, in screen coordinates.
   	      loc_point.y += comp.getHeight(); 
   	      timeSelectionDialog.setLocation(loc_point);
   	      timeSelectionDialog.toFront();
   	      timeSelectionDialog.setVisible(true);   	      
   	    }
   	  }); 
	  
	  
	  final JTextField searchStr = new HintTextField(bundle.getString("SEARCH_TEXT_HINT"));
	  Dimension textDim = new Dimension(300, 18);
	  searchStr.setMinimumSize(searchPanel.getMinimumSize());
	  searchStr.setMaximumSize(textDim);
	  searchStr.setSize(textDim);
	  searchStr.setPreferredSize(textDim);
	  searchStr.setOpaque(true);
	  searchStr.setBorder(BorderFactory.createCompoundBorder(searchStr.getBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 2)));
	  searchStr.addKeyListener(new KeyListener(){
   	    public void keyTyped(KeyEvent kevent){
   	      if(kevent.getKeyChar() == KeyEvent.VK_ENTER){
   	        ((Container)parentContainer.getContainerComponent()).requestFocus();
   	        ScalaSearchHelper.doSearch(CNPClientMgr.getNavigator(appContext), searchStr.getText(), timeRangeStr);
   	      }
   	    }
   	    
   	    public void keyPressed(KeyEvent kevent){}
   	    public void keyReleased(KeyEvent kevent){}
   	  });
	  
   	  final JButton button = new JButton();
	  button.setIcon(searchIcon);
	  // dim is 20x20 here because it was reassigned for the time button above. This button gets no
	  // preferred size.
	  button.setMinimumSize(dim);
	  button.setMaximumSize(dim);
	  button.setSize(dim);
	  button.setOpaque(false);
	  button.setContentAreaFilled(false);
	  button.setBorderPainted(false);
	  button.setBorder(BorderFactory.createEmptyBorder());
	  button.setToolTipText(bundle.getString("SEARCH_TOOLTIP"));
	  button.addActionListener(new ActionListener(){
   	    public void actionPerformed(ActionEvent ae){
 	      ((Container)parentContainer.getContainerComponent()).requestFocus();
   	      ScalaSearchHelper.doSearch(CNPClientMgr.getNavigator(appContext), searchStr.getText(), timeRangeStr);
   	    }
   	  });
	  
	  searchPanel.add(Box.createHorizontalGlue());
	  searchPanel.add(Box.createHorizontalStrut(3));
	  searchPanel.add(timeSelection);
	  searchPanel.add(Box.createHorizontalStrut(3));
	  searchPanel.add(searchStr);
	  searchPanel.add(Box.createHorizontalStrut(3));
	  searchPanel.add(button);
	  searchPanel.add(Box.createHorizontalStrut(3));
	  
	  
	  return (Box) function.exitFunction(searchPanel);
	}
	
    /**
     * Builds the time range popup once; later clicks reuse the same dialog.
     */
    private void createTimeSelectionDialog(final JComponent button){
      Function function = unit.entry(entryOf.Private, "createTimeSelectionDialog(JComponent)");
   
      // A browser client gets no owner frame.
      Frame timeSelectionDialogFrame = CNPGlobalAppContext.isBrowserClient() ? null : 
                                       WindowAdapter.getFrame(button);
      
      timeSelectionDialog = new JDialog(timeSelectionDialogFrame);
      
      Container contentPane = timeSelectionDialog.getRootPane().getContentPane();
      // The layout has one column and one row per radio button.
      contentPane.setLayout(new GridLayout(0, 1));
  	  
  	  ButtonGroup group = new ButtonGroup();
  	  final JRadioButton[] rbArray = {
  	          new JRadioButton(bundle.getString("TIME_SEARCH_LAST_15_MIN")),
      	      new JRadioButton(bundle.getString("TIME_SEARCH_LAST_HOUR")),
      	      new JRadioButton(bundle.getString("TIME_SEARCH_LAST_DAY")),
      	      new JRadioButton(bundle.getString("TIME_SEARCH_LAST_WEEK")),
      	      new JRadioButton(bundle.getString("TIME_SEARCH_LAST_MONTH")),
      	      new JRadioButton(bundle.getString("TIME_SEARCH_LAST_YEAR"))
      	      };
      
  	  
      ItemListener updateTimeRangeItemListener = new ItemListener(){
    	  public void itemStateChanged(ItemEvent ie) {
    		  // The listener does not check the item state, so it runs for deselection as well as
    		  // selection. Whichever event comes last sets the range, label and tooltip and hides
    		  // the dialog.
    		  if( (JRadioButton)ie.getSource() == rbArray[0] ){
    			  timeRangeStr = "TIME_SEARCH_LAST_15_MIN";
    		  }
    		  else if( (JRadioButton)ie.getSource() == rbArray[1] ){
    			  timeRangeStr = "TIME_SEARCH_LAST_HOUR";
    		  }
    		  else if( (JRadioButton)ie.getSource() == rbArray[2] ){
    			  timeRangeStr = "TIME_SEARCH_LAST_DAY";
    		  }
    		  else if( (JRadioButton)ie.getSource() == rbArray[3] ){
     			  timeRangeStr = "TIME_SEARCH_LAST_WEEK";
    		  }
    		  else if( (JRadioButton)ie.getSource() == rbArray[4] ){
      			  timeRangeStr = "TIME_SEARCH_LAST_MONTH";
    		  }
    		  else if( (JRadioButton)ie.getSource() == rbArray[5] ){
      			  timeRangeStr = "TIME_SEARCH_LAST_YEAR";
    		  }
    		  timeRangeLabel = ((JRadioButton)ie.getSource()).getText();
    		  button.setToolTipText(searchTooltip + " : " + timeRangeLabel);
    		  timeSelectionDialog.setVisible(false); 
    	  }
      };
      
      FocusListener focusListener = new FocusListener(){
    	  public void focusGained(FocusEvent fe){}
    	  // This also runs when focus moves from one radio button to another, so any focus change
    	  // inside the dialog closes it. The 100 ms sleep blocks the event thread.
    	  public void focusLost(FocusEvent fe){
    		  try {
    			  Thread.sleep(100);
    		  } catch(InterruptedException ex) {
    		  }
    	      timeSelectionDialog.setVisible(false); 
    	      ((Container)parentContainer.getContainerComponent()).requestFocus();
    	  }
      };
      
      KeyListener selectionKeyListener = new KeyListener(){
    	  public void keyTyped(KeyEvent fe){
    		  char ke = fe.getKeyChar();
    		  // Escape or Enter closes the dialog and returns focus to the workspace.
    		  if (ke == '\033' || ke == '\n' ) {
    			  timeSelectionDialog.setVisible(false);
    			  ((Container)parentContainer.getContainerComponent()).requestFocus();
    		  }
    	  }
    	  public void keyPressed(KeyEvent fe){}
    	  public void keyReleased(KeyEvent fe){}
      };
      
 	  for (int i = 0; i < rbArray.length; ++i) {
   		 group.add(rbArray[i]);
   		 contentPane.add(rbArray[i]);
   		 rbArray[i].addItemListener(updateTimeRangeItemListener);
   		 rbArray[i].addFocusListener(focusListener);
   		 rbArray[i].addKeyListener(selectionKeyListener);
   	  }
   	  
   	  // Selecting here fires the item listener already attached, so timeRangeStr becomes
   	  // "TIME_SEARCH_LAST_HOUR" and the dialog is hidden before it is first shown. Until this
   	  // dialog is first opened, searches send "DEFAULT_TIMERANGE".
   	  rbArray[1].setSelected(true);
   	  
   	  timeSelectionDialog.setSize(contentPane.getPreferredSize());
   	  // This must be set before the dialog first becomes displayable. It must also come before the
   	  // transparent background below, which Swing accepts only on undecorated windows.
   	  timeSelectionDialog.setUndecorated(true);
   	  timeSelectionDialog.setBackground(new Color(255, 255, 255, 0));
   	  timeSelectionDialog.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
   	  
   	  function.exit();
   	  
    }	
}
