/*
 * Wraps a Swing JDialog in the framework's window adapter and lays out a client pane above an
 * EditButtonPanel. Every public constructor chains to the private one, which registers the adapter
 * in a shared static list, and then calls init to build the layout, bind to the owner's app
 * context and map F1, Esc and Shift+Esc to the help and cancel handlers. The handlers forward to
 * the empty edit callbacks, so those keys and buttons do nothing unless the callbacks are
 * overridden. cleanup undoes the registration and drops the dialog, and the static methods let
 * callers count, list or find live adapters.
 */
package candle.fw.pres;

import candle.fw.FW_Utility;
import candle.fw.model.PBasedList;
import candle.fw.pres.dialogs.EditButtonPanel;
import candle.fw.util.CNPAppContext;
import candle.kjr.JR_Utility;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.predicates.IdenticalTo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public class DialogAdapter extends WindowAdapter implements EditListener
{
  /**
   * Trace unit shared by all instances; each traced method pairs unit.entry with function.exit or
   * exitFunction on every return path.
   */
  static Unit unit = null;

  /**
   * Registry of live adapters shared by every instance; it stays null until the first adapter is
   * added, so the static readers return null or zero before then.
   */
  private static PBasedList dialogAdapterList = null;

  protected JDialog dialog;
	protected EditButtonPanel buttonPanel;
  private AbstractAction helpAction;
  private AbstractAction cancelAction;

  static
  { 
    unit = new Unit("DialogAdapter", "candle.fw.pres", "1.5"); 
  }

/**
 *	construct default dialog (create a JDialog, default buttons)
*/
  public DialogAdapter() // modeless
  {  
    // The JDialog created here has no owner, so init gets a null owner and bind is skipped.
    this(new JDialog(), 0, false);
    init( null, null);
  }

/**
 *	construct default dialog with buttons (create a JDialog, EditButtonPanel.Buttons)
*/
  public DialogAdapter( int buttons, boolean resizable) // modeless
  { 
    this(new JDialog(), buttons, resizable);
    init( null, null);
  }

  public DialogAdapter( Container owner, int buttons, boolean resizable) // modeless
  { 
    // The Frame passed to the JDialog comes from getFrame on the owner container, while init still
    // binds to the owner itself.
    this(new JDialog( getFrame( owner) ), buttons, resizable);
    init( null, owner);
  }

  public DialogAdapter( Container owner, boolean modal, int buttons, boolean resizable)
  {
		this(new JDialog( getFrame( owner), modal), buttons, resizable);
    init( null, owner);
  }

  public DialogAdapter( Dialog jdialog, boolean modal, int buttons, boolean resizable)
  { 
		// Here the given Dialog is both the AWT owner and the container used to look up the app
		// context.
		this( new JDialog( jdialog, modal), buttons, resizable); 
    init( null, jdialog);
  }

  public DialogAdapter( Container owner, String title, boolean modal, int buttons, boolean resizable)  // create JDialog with buttons
  { 
    this( new JDialog( getFrame( owner), title, modal), buttons, resizable); 
    init( null, owner);
  }

  public DialogAdapter( Container owner, 
  											 String title, 
  											 boolean modal, 
  											 int buttons, 
  											 boolean resizable, 
  											 JPanel clientPane)
  { 
    this( new JDialog( getFrame( owner), title, modal), buttons, resizable); 
    // The only constructor that accepts a caller-built client pane; init uses it as given, with no
    // default border added.
    init( clientPane, owner);
  }

  /**
   * Shared by every public constructor, and it runs before init, so the adapter is already in the
   * registry and buttonPanel is set when init lays out the content.
   */
  private DialogAdapter(JDialog jdialog, int buttons, boolean resizable) 
  { 
    super(resizable);
    Function function = unit.entry( entryOf.Public, "DialogAdapter(JDialog,int,boolean)");

    dialog = jdialog; 
    addDialogAdapter( this); // add to list of Dialog Adapters
    // With DISPOSE_ON_CLOSE, closing the window frees the native dialog.
    dialog.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE);
    buttonPanel = new EditButtonPanel( buttons);  
    function.exit();
  }

  /**
   *	Builds the client pane (or uses the given one), binds to the owner and
   *	registers the keyboard actions.
  **/
  protected void init( JPanel clientPane, 
  										 Container owner) 
  {
    Function function = unit.entry( entryOf.Public, "init()");
    // The cast assumes the JDialog's content pane is a JPanel; init adds the layout to it.
    JPanel jdialogContent = (JPanel) dialog.getContentPane();  // get contentPane
    JPanel jdialogclientPane = null; 

 		if (clientPane != null)
 			jdialogclientPane = clientPane;
 		else 
 		{
   	 	// The default client pane gets a 5,5,5,4 pixel empty border.
   	 	jdialogclientPane = new JPanel( new BorderLayout());  // create JPanel
    	jdialogclientPane.setBorder( BorderFactory.createEmptyBorder(5,5,5,4)); // setup border border
    }
    
    // The window, content pane and client pane are handed to the superclass before
    // super.initialize runs at the end of init.
    setWindow( dialog);
    setContentPane( jdialogContent);
    setClientPane( jdialogclientPane);
   	// An owner-less dialog stays unbound, and getAppContext reports null for it when
   	// findDialogAdapter traces.
   	if (owner!= null) 
   			bind( owner);  // bind DialogAdapter to the owner's app context

    if (buttonPanel != null)
    {
    	buttonPanel.addEditListener(this);
    	// The wrapper panel keeps the buttons along the bottom (SOUTH) and lets the client pane
    	// take the remaining space (CENTER).
    	JPanel jpanel = new JPanel(new BorderLayout());
    	jpanel.add(buttonPanel.getComponent(), BorderLayout.SOUTH);
      jpanel.add(jdialogclientPane, BorderLayout.CENTER);
    	jdialogContent.add( jpanel, BorderLayout.CENTER);
    }
    else
      jdialogContent.add( jdialogclientPane, BorderLayout.CENTER);

    // The action instances are kept in fields so cleanup can drop them. Esc and Shift+Esc both use
    // the one cancel handler.
    helpAction = new HelpHandler();
    cancelAction = new CancelHandler();
    // register/setup handling of key events (F1)
    jdialogContent.registerKeyboardAction( helpAction, 
    																			 KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false), 
    																			 JComponent.WHEN_IN_FOCUSED_WINDOW);
    // register/setup handling of key events (Esc)
    jdialogContent.registerKeyboardAction( cancelAction, 
    																			 KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), 
    																			 JComponent.WHEN_IN_FOCUSED_WINDOW);
    // register/setup handling of key events (Shift Esc)
    jdialogContent.registerKeyboardAction( cancelAction, 
    																			 KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, KeyEvent.SHIFT_MASK, false), 
    																			 JComponent.WHEN_IN_FOCUSED_WINDOW);


    // Called last, so the superclass initializes only after the window, panes and key bindings are
    // in place.
    super.initialize();  
    function.exit();
  }

/**
 *	Associates the DialogAdapter with the app context of the owner container,
 *	unless it is already bound.
**/
	private void bind( Container owner)
	{
    Function function = unit.entry( entryOf.Public, "bind");
		// init only calls bind with a non-null owner, but bind still guards and traces a null
		// owner at Error level.
		if ( owner == null)
		{
			if (function.isTracing(classOf.Error))
			  function.print("DialogAdapter owner container is null");
		} 
		else 
		{
			if (function.isTracing(classOf.Detail))
			  function.print("DialogAdapter owner container is: " + owner.getClass().getName());
      // An adapter that already has an app context keeps it. Binding is not repeated, and the
      // early return still closes the trace entry.
      if (this.appContext != null) 
      {
        if (function.isTracing(classOf.Detail))
			    function.print("DialogAdapter already bound to CMW Applet " + this.appContext.getAppletID());
        function.exit();
        return;
      } 
      else 
      {
				// When no app context is found for the owner, the failure is only traced and the
				// adapter stays unbound.
				CNPAppContext tmp_appContext = CNPClientMgr.findAppContext( owner);
				if (tmp_appContext == null) 
				{
					if (function.isTracing(classOf.Error))
					  function.print("CNPAppContext for Container not found");
				}
				else
					tmp_appContext.bindObject(this);
			}
		}
    function.exit();
	}
	
  public void setTitle( String title)
  {
    dialog.setTitle(title);
  }
	
	public void setImage(Image image)
  {
// to be implemented or not
  }
	/**
	 *Change if window is resizable
	*/
	public void setResizable( boolean t)
	{ 
		dialog.setResizable(t);
	}

  public boolean isModal()
  {
    return dialog.isModal();
  }

  public void setModal(boolean flag)
  {
    dialog.setModal(flag);
  }

	/**
	 * Uses the window's current size, so calling this before the dialog is sized places it from a
	 * zero or stale size.
	 */
	public void setSuitableLocation( Point theParentPoint, Component parent)
	{ 
		Dimension dim = getWindow().getSize();  // get actual size 
		Point p = FW_Utility.getSuitableLocation( theParentPoint, dim, parent); 
		dialog.setLocation( p);
	}

  public void setSuitableLocation( Point theParentPoint, 
																	 Dimension thePreferredSize, 
																	 Component parent)
	{ 
		Point p = FW_Utility.getSuitableLocation( theParentPoint, thePreferredSize, parent);
		dialog.setLocation( p);
	}

	/**
	 * First computes a point that centers the dialog on screen, then passes it through
	 * FW_Utility.getSuitableLocation with no parent component.
	 */
	public void setSuitableLocation()
	{ 
		Dimension dim = getWindow().getSize();
		// build the screen rect and grab the size 
		Point pt = JR_Utility.getPointToCenterComponentOnScreen( dialog, dim, null);
		Point p = FW_Utility.getSuitableLocation( pt, dim, null);
		dialog.setLocation( p);
	}

  /**
   *	Places the dialog at the given point, or centers it on screen using the
   *	given size (or the window's size when none is given).
  **/
	public void centerOnScreen( Point location, Dimension size)
	{
		// An explicit location always wins. Otherwise the dialog is centered using the given size,
		// or the window's current size when size is null.
		if (location != null)
			dialog.setLocation( location);
		else
			JR_Utility.centerComponentOnScreen( dialog, size == null ? getWindow().getSize() : size, null);
	}

  public void addWindowListener(WindowListener listener)
  { 
    Window w = getWindow();
    // When no window has been set, the listener is silently not added.
    if(w != null)
      w.addWindowListener(listener);
  }

  public void removeWindowListener(WindowListener listener)
  { 
    Window w = getWindow();
    if(w != null)
      w.removeWindowListener(listener);
  }

  /**
   * Initial focus goes to the dialog itself rather than any child component.
   */
  protected Component getInitialFocusComponent()
  {
    return dialog;
  }

	public EditButtonPanel getButtonPanel() 
	{ 
    return buttonPanel; 
  }

  /**
   * The superclass cleanup runs first, then the adapter leaves the registry and releases its
   * button panel and actions. dialog is null afterwards, so the methods that use it cannot be
   * called again.
   */
  public void cleanup() 
  {
	super.cleanup();
	
    Function function = unit.entry( entryOf.Public, "cleanup()");

    removeDialogAdapter( this); // remove from the list of Dialog Adapters

	// Detaching the listener before the panel's own cleanup means no edit events reach this
	// adapter during teardown.
	if (buttonPanel != null)
	{
		buttonPanel.removeEditListener(this);
		buttonPanel.cleanup();
		buttonPanel = null;
	}

    dialog = null;

    cancelAction = null;
    helpAction = null;
    function.exit();
  }

  /**
   * F1 handler: it wraps the button panel in an EditEvent and calls editHelp on the enclosing
   * adapter. Any exception is traced at Error level and swallowed, so the key press never
   * propagates an error.
   */
  public class HelpHandler extends AbstractAction implements ActionListener
	{
	  public void actionPerformed(ActionEvent ievent)
    {
      Function function = unit.entry( entryOf.Public, "actionPerformed(ActionEvent)");
      try
      {
          EditEvent eevent = new EditEvent( buttonPanel);
          DialogAdapter.this.editHelp( eevent);
      }
      catch(Exception e){
        if (function.isTracing(classOf.Error))
					function.print("EXCEPTION:UnknownException --> failure dispatching editEvent");
      }
      function.exit();
    }
  }

  /**
   * Esc and Shift+Esc handler: it forwards to editCancel in the same way, with exceptions caught
   * and traced at Error level.
   */
  public class CancelHandler extends AbstractAction implements ActionListener
	{
  	public void actionPerformed(ActionEvent ievent)
		{
      Function function = unit.entry( entryOf.Public, "actionPerformed(ActionEvent)");
      try
      {
          EditEvent eevent = new EditEvent( buttonPanel);
          editCancel( eevent); 
      }
      catch(Exception e){
        if (function.isTracing(classOf.Error))
					function.print("EXCEPTION:UnknownException --> failure dispatching editEvent");
      }
      function.exit();
    }
  }

		/**
		 * Default EditListener callbacks do nothing, so both the button panel and the key handlers
		 * reach these empty bodies unless a subclass overrides them.
		 */
		public void editOK(EditEvent event) {}
		public void editClose(EditEvent event){}
		public void editCancel(EditEvent event) {}
		public void editApply(EditEvent event){}
		public void editGroup(EditEvent event){}
		public void editTest(EditEvent event){}
		public void editHelp(EditEvent event) {}
		public void editReset(EditEvent event) {}
		public void editDefault(EditEvent event) {}
		public void editAction(EditEvent event) {}


    /**
     * Returns 0 when no adapter has ever been registered. The count is printed whenever
     * Error-level tracing is on.
     */
    public static int getDialogAdapterListSize()
    {
      Function function = unit.entry( entryOf.Public, "getDialogAdapterListSize()");
      int size = 0;
      if (dialogAdapterList != null)  //list is created on demand
			{
				size = dialogAdapterList.size();
			}
			if (function.isTracing(classOf.Error))
				function.print("Number of DialogAdapters: " + size);
			return function.exitFunction( size);
		}

    /**
     * Returns null rather than an empty enumeration when the list was never created, so callers
     * must check for null as findDialogAdapter does.
     */
    public static Enumeration getDialogAdapters()
    {
      Function function = unit.entry( entryOf.Public, "getDialogAdapters()");
      Enumeration e = null;
			if (dialogAdapterList != null)  //list is created on demand
			{
				e = dialogAdapterList.elements();
			}
			return (Enumeration)function.exitFunction(e);
		}

		/**
		 * The first and last adapters are taken from the front and back of the registry, which
		 * holds adapters in the order addDialogAdapter appended them.
		 */
		public static DialogAdapter getFirstDialogAdapter()
    {
      Function function = unit.entry( entryOf.Public, "getFirstDialogAdapter()");
		  DialogAdapter da = null;
      if (dialogAdapterList != null)  //list is created on demand
			{
				da = (DialogAdapter)dialogAdapterList.front();
			}
			return (DialogAdapter)function.exitFunction(da);
    }

		public static DialogAdapter getLastDialogAdapter()
    {
      Function function = unit.entry( entryOf.Public, "getLastDialogAdapter()");
		  DialogAdapter da = null;
      if (dialogAdapterList != null)  //list is created on demand
			{
				da = (DialogAdapter)dialogAdapterList.back();
			}
			return (DialogAdapter)function.exitFunction(da);
    }

		public static void addDialogAdapter(DialogAdapter da)
    {
      Function function = unit.entry( entryOf.Public, "addDialogAdapter");
			if (dialogAdapterList == null)  //list is created on demand
				dialogAdapterList = new PBasedList();
			// The check uses identity (IdenticalTo), not equals, so the same instance is never
			// added twice, while distinct adapters that compare equal are still both kept.
			if(!dialogAdapterList.contains( da, new IdenticalTo()))
			{
				dialogAdapterList.add( da);
			}
			function.exit();
		}

		/**
		 * Does nothing when the list was never created.
		 */
		public static void removeDialogAdapter(DialogAdapter da)
    {
      Function function = unit.entry( entryOf.Public, "removeDialogAdapter");
			if (dialogAdapterList != null)  //list is created on demand
				dialogAdapterList.remove( da);
			function.exit();
		}

  /**
   *	Finds the DialogAdapter whose component is the given container,
   *	with verbose tracing of every adapter checked.
  **/
	public static DialogAdapter findDialogAdapter( Container container)
	{
      Function function = unit.entry( entryOf.Public, "findDialogAdapter");
			if (container == null)
			{
				if (function.isTracing(classOf.Error))
          function.print("Input container is null");
			} 
			else 
			{
				if (function.isTracing(classOf.Detail))
          function.print("Input container is " + container.getClass().getName());
			}
			
      // Linear scan in registration order. The first adapter whose component is the same object as
      // the given container wins, and the loop stops there.
      Enumeration epList = getDialogAdapters();
			DialogAdapter da = null;
			while(epList != null && epList.hasMoreElements())  
			{
				DialogAdapter da1 = (DialogAdapter) epList.nextElement();
				if (function.isTracing(classOf.Detail)) 
				{
					function.print("DialogAdapter enumeration: DialogAdapter " + da1.adapterID);
					CNPAppContext appContext = da1.getAppContext();
					if (appContext == null)
					{ 
						function.print("DialogAdapter " + da1.adapterID + " CNPAppContext is null");
					}
					else 
					{ 
						function.print("DialogAdapter " + da1.adapterID + " CNPAppContext is " + 
						               appContext.getAppletID());
					}
				} 
				// Adapters without a component are skipped, so a null container argument can never
				// match and the method returns null.
				Container cont1 = (Container) da1.getComponent();
				if (cont1 == null)
				{
					if (function.isTracing(classOf.Detail))
					  function.print("DialogAdapter " + da1.adapterID + " container is null");
 					continue;
				}
				if (function.isTracing(classOf.Detail))
				  function.print("DialogAdapter " + da1.adapterID + " container is " + cont1.getClass().getName());
				// Reference comparison, not equals, so only the adapter's own component instance
				// matches.
				if (cont1 == container) 
				{
					da = da1;
					break;
				}
			}
      return (DialogAdapter) function.exitFunction(da);
    }

}
