package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.UserManager;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * This class provides the handler for DisplayModifyUserPanel
 *
 * @version 1.16
 */

public class ModifyUserPanelHandler extends CPanelBaseHandler implements KfwIds, ActionListener {

  private static Unit unit = null;
  static       {
      unit = new Unit("ModifyUserPanelHandler", "candle.fw.pres.dialogs", "1.16");
  }

  /**
   * CPanel instance holding the panel components
   */
  private CPanel cPanel = null;
  /**
   * Resource bundle instance used for getting text from property file
   */
  private Bundle bundle;
  /**
   * Panel instance used as parent pane for components
   */
  private JPanel basePane;
  /**
   * FixedLengthTextField object instance to hold the User ID
   */
  private FixedLengthTextField  userID;
  /**
   * FixedLengthTextField object instance to hold the User Name
   */
  private FixedLengthTextField  userName;

  /**
   * JComboBox object instance to hold the UniqueId
   */
  private JComboBox             userUniqueId;
  /**
   * FixedLengthTextField object instance to hold the User Description
   */
  private FixedLengthTextField  userDescription;
  /**
   * JLabel object instance for the label name of the User ID
   */
  private JLabel                labelId;
  /**
   * JLabel object instance for the label name of the User Name
   */
  private JLabel                labelName;
  /**
   * JLabel object instance for the label name of the User UniqueId
   */
  private JLabel                labelUId;
  /**
   * JLabel object instance for the label name of the User Description
   */
  private JLabel                labelDesc;
  /**
   * JButton object instance for the Browse button
   */
  private JButton               browseButton;

  public static final int          USERNAME_FIELD                    = 0;
  public static final int          USERUID_FIELD                     = 1;  
  public static final int          USERDESCRIPTION_FIELD             = 2;
  private PBasedPanelDataPool thePool;
  private ModifyUserDialog    theDialog;
  private static final ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

  private static final String DEFAULT_USERID_TEXT  = KfwBundle.getBundle().getString("KFWc0121");
  private static final String USERID_INVALID_MSG   = msgBundle.getString("USER_ID_AS_TYPED_INVALID_MSG");
/**
 * This is the ModifyUserPanelHandler constructor
 */
  public ModifyUserPanelHandler() {

    Function function = unit.entry( entryOf.Public, "ModifyUserPanelHandler");
    bundle = KfwBundle.getBundle();
    function.exit();
  }

/**
 * This method gets the individual components from the Panel instance and does further processing as per
 * the requirement
 */
  public void afterPanelBuilt() {

    Function function = unit.entry( entryOf.Public, "afterPanelBuilt");

    super.afterPanelBuilt();

    cPanel = tPanel();
    // get the instance for the main pane
    basePane = (JPanel) cPanel.getComponent("MODIFY_USER_PANE");
    // get the component instance for the userid
    userID = (FixedLengthTextField) cPanel.getComponent("MODIFY_USER_ID");
    UserIdFieldKeyListener keyListener = new UserIdFieldKeyListener();
    userID.addKeyListener(keyListener);
    // On focus loss the text is reset to the original ID unless it matches ignoring case, which
    // undoes any paste or edit the key listener missed.
    UserIdFieldFocusListener focuslistener = new UserIdFieldFocusListener();
    userID.addFocusListener(focuslistener);
    // get the component instance for the username
    userName = (FixedLengthTextField) cPanel.getComponent("MODIFY_USER_NAME");
    // Name and description lengths are capped here; the user ID cap is set separately through
    // setIdFieldEnabled.
    userName.setMaxLength(32);
    // get the component instance for the UniqueId
    userUniqueId = (JComboBox) cPanel.getComponent("MODIFY_USER_UNIQUE_ID");
    // The combo is editable so a distinguished name can be typed; the key listener is only
    // attached when the editor is a JTextField, which is the usual Swing editor.
    userUniqueId.setEditable(true);
    Component dComp = userUniqueId.getEditor().getEditorComponent();
    if (dComp instanceof JTextField) {
        DNameKeyListener dl = new DNameKeyListener();
        ( (JTextField) dComp).addKeyListener(dl);
    }
    
    // get the component instance for the user description
    userDescription = (FixedLengthTextField) cPanel.getComponent("MODIFY_USER_DESCRIPTION");
    userDescription.setMaxLength(64);
    userDescription.setAutoscrolls(true);
    // get the component instance for the JLabel , userid
    labelId = (JLabel) cPanel.getComponent("USERID_LABEL");
    // get the component instance for the JLabel , username
    labelName = (JLabel) cPanel.getComponent("USERNAME_LABEL");
    // get the component instance for the JLabel , userUniqueId
    labelUId = (JLabel) cPanel.getComponent("USERUID_LABEL");
    // get the component instance for the JLabel , userDesc
    labelDesc = (JLabel) cPanel.getComponent("USERDESC_LABEL");
    // get the component instance for the JButton , browseButton
    browseButton = (JButton) cPanel.getComponent("BROWSE_BUTTON");
    browseButton.addActionListener(this);

    function.exit();
  }

/**
 * This method handles some action events
 *
 * @param ae ActionEvent object
 */
  public void actionPerformed(ActionEvent ae) {

    Function function = unit.entry( entryOf.Public, "actionPerformed (ActionEvent)");
    // try for instance of JButton, as no JMenuItems used here
    if ( ( (Component) ae.getSource()) instanceof JButton) {
      // first get if anything in the combo box to use as search string
      String curUniqueId = (String) userUniqueId.getSelectedItem();

      String initialSearchString = new String("");
      // A blank or all-space entry gives an empty search string, but a non-blank entry is passed
      // as typed, untrimmed.
      if ( (curUniqueId != null) && (curUniqueId.trim().length() > 0)) {
        initialSearchString = curUniqueId;
      }

      // thePool must already be set by setData, otherwise getInitialValue here throws a
      // NullPointerException.
      UserDistinguishedNameSelectionDialog selectionDialog = new UserDistinguishedNameSelectionDialog( (Container) theDialog.
          getComponent(), bundle.getString("KFWc1028f"),
          thePool, initialSearchString, (String) thePool.getInitialValue("USER_ID"));

      selectionDialog.run();

      // fill the combo box with the search results and select the chosen name
      this.populateComboBox(selectionDialog.getSearchResults());
      curUniqueId = selectionDialog.getSelectedDName();

      // A null selection leaves whatever populateComboBox selected, which is the last search
      // result.
      if (curUniqueId != null) {

        userUniqueId.setSelectedItem(curUniqueId);
      }

    }
    function.exit();
  }
/**
 * This method is used to populate a comboBox
 *
 */
  private void populateComboBox(Array searchResults) {
    Function function = unit.entry( entryOf.Public, "actionPerformed (ActionEvent)");
    if (searchResults != null) {
      // Each result is inserted at index 0, so the combo ends up in reverse order, e.g. results
      // [a, b, c] show as c, b, a with c selected.
      if ( (searchResults.size()) > 0) {
        userUniqueId.removeAllItems();
        for (Enumeration e = searchResults.elements(); e.hasMoreElements(); ) {
          userUniqueId.insertItemAt( e.nextElement(), 0);
        }
        userUniqueId.setSelectedIndex(0);
      }
    }
    function.exit();
  }
  /**
   * Limits the userID TF to 10 characters or disables it.
   * @param state if <code>true</code> the TF length is limited, otherwise the TF is disabled.
   */
  protected void setIdFieldEnabled(boolean state) {

    if (state && userID != null) {
      userID.setMaxLength(10);
    }
    else {
      userID.setEnabled(false);
    }
  }
  
	protected void setDialog(ModifyUserDialog theDialog) {
	    this.theDialog = theDialog;
	}
/**
 * This method is used to check the distinguished name
 */
		public boolean isValidDName()
		{
			Function function = unit.entry( entryOf.Public, "isValidDName");

			boolean isDNameValid = false;
			
    		final String curDName = (String)userUniqueId.getSelectedItem();
    		if ( userID.getText().equals( DEFAULT_USERID_TEXT) || 
	    			 (curDName == null) || 
					 (curDName.trim().length() == 0) ) {
    			isDNameValid = true;
    		}
	    	else {
			    // Otherwise the name counts as valid only if the lookup returns an entry equal to
			    // it ignoring case; an empty result makes it invalid.
			    final Array searchResults = UserManager.getDNameList(curDName, (String) thePool.getInitialValue("USER_ID"));
				
				if( searchResults.size() > 0 )
				{
					for( Enumeration e = searchResults.elements(); e.hasMoreElements(); )
					{
						String review = (String) e.nextElement();
						if( review.equalsIgnoreCase( curDName ) )
						{
							isDNameValid = true;
						}
					}
				}
			}
			
			return function.exitFunction( isDNameValid );
    	
    }   	
    
	
	
  /**
   * This method switches the panel to group labels when it is not used for a user
   *
   * @param isUser boolean value passed
   */
  public void setIsUser(boolean isUser) {
    if (isUser == false) {
      basePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.
          createEtchedBorder(), bundle.getString(
          "CREATE_NEW_GROUP_INFO"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, new Font("dialog",
          Font.PLAIN, 12),
          new Color(153, 0, 0)));
      //change user id, name, desc -> labels and tool tips
      labelId.setText(bundle.getString("GROUP_ID"));
      labelId.setToolTipText(bundle.getString("GROUP_ID"));
      labelName.setText(bundle.getString("GROUP_NAME"));
      labelName.setToolTipText(bundle.getString("GROUP_NAME"));
      labelDesc.setText(bundle.getString("GROUP_DESC"));
      labelDesc.setToolTipText(bundle.getString("GROUP_DESC"));
      //hide uniqueid and button
      userUniqueId.setVisible(false);
      labelUId.setVisible(false);
      browseButton.setVisible(false);
    }
  }

/**
 * This method is used to pass the data as argument and invokes the setData method of CPanelBaseHandler
 *
 * @param data passed data
 */
  public void setData(Object data) {
  	Function function = unit.entry( entryOf.Public, "setData(Object)");
  		if (data instanceof PBasedPanelDataPool)
  		 {
  		     thePool = (PBasedPanelDataPool) data;
  		   	
    		super.setData(data);
  		 }
  		
    String userCurrentDName = userID.getText();
    	
    	// A default-text ID means no real user, so browsing and name entry are switched off.
    	if ( userCurrentDName.equals( DEFAULT_USERID_TEXT ) )
    	{
    		browseButton.setEnabled(false);
    		userUniqueId.setEnabled(false);
    	} 
    	
		String curDName = (String) userUniqueId.getSelectedItem();

		// The current name is inserted again at index 0 and selected so it shows as the first
		// entry; every call adds another copy.
		if( ( curDName != null ) &&
					( curDName.trim().length() != 0 ) )
			{
				userUniqueId.insertItemAt( curDName, 0 );
				userUniqueId.setSelectedIndex( 0 );
			}
    	
    	
    	
		function.exit();
  }

/**
 * This method is used to set the focus on a component
 *
 * @param value integer referring to be a comp
 */
  public void setFocus(int value) {
    JComponent temp = null;
    switch (value) {
      case USERNAME_FIELD:
        temp = userName;
        break;
      case USERUID_FIELD:
        temp = userUniqueId;
        break;
      case USERDESCRIPTION_FIELD:
        temp = userDescription;
        break;
      default:
        break;
    }
    if (temp != null) {
      temp.requestFocus();
    }
  }
/**
 * This method invokes getData() method of CPanelBaseHandler
 */

  public void getData() {

    Function function = unit.entry( entryOf.Public, "getData");
    super.getData();
    function.exit();
  }
/**
* Cleans up any resources used in the panel handlers.
*/
  
  public void cleanup() {

    Function function = unit.entry( entryOf.Public, "cleanup()");
    super.cleanup();
    
    if(basePane!=null){
    	basePane.removeAll();
    	basePane=null;
    }
    
    if (cPanel != null) {
      cPanel.cleanup();
      cPanel = null;
    }
    bundle=null;
    thePool = null;
    userID = null;
    userName = null;
    userUniqueId = null;
    userDescription = null;
    theDialog = null;
    browseButton = null;
    
    function.exit();
  }
  
  /**
   * Blocks the '*' character in the name editor with a beep, so a wildcard cannot be typed into a
   * name.
   */
  private class DNameKeyListener extends KeyAdapter {
	  
	  public void keyTyped(KeyEvent keyevent)
	  	{
		  
		  char ch=keyevent.getKeyChar();
		  		
		  switch(ch)
		  	{
		    case '*':
		      	((JTextField) keyevent.getSource()).getToolkit().beep();
		      	keyevent.consume();
            	break;
            }   //switch statement ends
	  	} // keyTyped ends
      } // keyListener class ends

    
  
  private class UserIdFieldFocusListener implements FocusListener
  
  {

      /* FocusListener Interface Implemented*/

      public void focusGained(FocusEvent focuslEvent)
      {
       }
      public void focusLost(FocusEvent focusLEvent)
       {
    	   
   		// A null pool skips the check; an ID that differs only in case is kept as typed.
   		if((thePool!=null) && (!(userID.getText().toLowerCase()).equals((((String)thePool.getInitialValue("USER_ID")).toLowerCase()))))
		
			userID.setText(((String) thePool.getInitialValue("USER_ID")));
		

       } // focusLost ends

    } // private class UserIdFieldFocusListener implements FocusListener ends
  
  
  /**
   * Only accepts keys that retype the original user ID at the caret, ignoring case.
   */
  private class UserIdFieldKeyListener extends KeyAdapter
  {
	  

	  public void keyTyped(KeyEvent keyevent)
	  	{
		  
		  boolean isExeptionMatch=true;
		  char ch=keyevent.getKeyChar();
		  // For each typed char, the char of the original ID at the caret must match ignoring
		  // case; e.g. with original "Admin" and caret 2, only 'm' or 'M' passes. Typing at or
		  // past the end of the original is always rejected.
		  int caretLocation =((FixedLengthTextField)keyevent.getComponent()).getCaretPosition();
		  String userID_Backup=(String)thePool.getInitialValue("USER_ID");
		  
		  StringBuffer tempUid=new StringBuffer(userID_Backup);
		  		
		  switch(ch)
		  	{

		      default :

		    	  if(tempUid.length()>caretLocation) 
		  	      		{
		  	    		  char curComp = Character.toLowerCase(tempUid.charAt(caretLocation));
		  	    		  char inpKey = Character.toLowerCase(ch);
		  	    		  		  	    		
		  	    		  // control characters are always accepted
		  	    		  if(Character.getType(ch)==Character.CONTROL)
		  	    		  	isExeptionMatch=true;
		  	    		  else if(curComp!=inpKey)
    	    			  	isExeptionMatch=false;
		  	      	}
		  	      else
		  	    	  isExeptionMatch=false;
    		  
		  		if( ! isExeptionMatch )
		  			{
    	    			((JTextField) keyevent.getSource()).getToolkit().beep();
    	    			keyevent.consume();
    	    			// theDialog is only set by setDialog, so the status message is skipped if
    	    			// it was never called.
    	    			if (theDialog != null) theDialog.setStatus(USERID_INVALID_MSG);
		  			}

            }   //switch statement ends
	  		
	  	} // keyTyped(KeyEvent) method overridden ends

  }// Private Class UserIdFieldKeyListener extends KeyAdapter 
  
  
  
  

}
