package candle.fw.pres.adapters;

import candle.fw.pres.FrameMgr;
import candle.fw.pres.MenuBarAdapter;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workplace;
import candle.fw.pres.Workspace;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/*
 *  The FrameAdapter defines a JFrame used for Java Platforms. In a browser,
 *  the JMenuBar is set in the JRootPane of the JApplet.
 *  
 */

public class FrameAdapter
    extends WindowAdapter implements AppContextBindable, PropertyChangeListener
{
	/**
	 *  Trace information for the FrameAdapter
	 */
	static Unit unit = new Unit("FrameAdapter", "candle.fw.pres.adapters", "1.9.1.3");
	/**    Invalidate Root Panel Trace Unit	 */
	static Unit invalidateRootUnit = new Unit("FrameAdapter.InvalidateRootPanel", "candle.fw.pres.adapters", "1.9.1.3");
    /**
     * Panel for which it can be set whether it is a validate root.
     */
    class InvalidateRootPanel extends JPanel
    {
        public InvalidateRootPanel(LayoutManager Layout)
        {
            super(Layout);

            Function func = invalidateRootUnit.entry(entryOf.Public, "InvalidateRootPanel()");
            func.exit();
        }

        /**
         * Returns whether this panel is a validate root.
         * @return boolean
         * @see javax.swing.JComponent#isValidateRoot()
         */
        public boolean isValidateRoot()
        {
            Function func = invalidateRootUnit.entry(entryOf.Public, "isValidateRoot()");
            if (func.isTracing(classOf.Detail))
            {
                if (validateRoot)
                {
                    func.print("RootContentPane is ValidateRoot");
                }
                else
                {
                    func.print("RootContentPane is not ValidateRoot");
                }
            }

            return func.exitFunction(validateRoot);
        }

        public void setValidateRoot(boolean newValidateRoot)
        {
            Function func = invalidateRootUnit.entry(entryOf.Public, "setValidateRoot()");

            if (func.isTracing(classOf.Detail))
            {
                if (newValidateRoot)
                {
                    func.print("Setting this ContentPane to be ValidateRoot");
                }
                else
                {
                    func.print("Setting this ContentPane to not be ValidateRoot");
                }
            }
            validateRoot = newValidateRoot;
            func.exit();
        }

        /**
         * Defaults to true, matching the usual behaviour of a root content pane, until
         * setValidateRoot(false) is called.
         */
        private boolean validateRoot = true;
    }
    
	/**
	 * By default a ContentPane contained by a FrameAdapter is a validate root,
	 * which means the validate() method goes no higher up the containment hierarchy.
	 * In a browser the receiver can control with setValidateRoot(boolean) whether
	 * the ContentPane is a validate root.
	 * @return boolean if the ContentPane is a validate root
     * @see javax.swing.JComponent#isValidateRoot()
     */
     public boolean isValidateRoot()
     {
        Function func = unit.entry(entryOf.Public, "isValidateRoot()");
        if (func.isTracing(classOf.Detail))
        {
            // This throws a NullPointerException if called before the constructor has set
            // contentPane.
            if (contentPane.isValidateRoot())
            {
                func.print("RootContentPane is ValidateRoot");
            }
            else
            {
                func.print("RootContentPane is not ValidateRoot");
            }
        }

        // The answer comes from the content pane, so outside a browser it is whatever the frame's
        // own content pane reports.
        return func.exitFunction(contentPane.isValidateRoot());
    }

    public void setValidateRoot(boolean newValidateRoot)
    {
        Function func = unit.entry(entryOf.Public, "setValidateRoot()");

        if (contentPane == null)
        {
            if (func.isTracing(classOf.Detail))
            {
                func.print("WindowAdapter " + adapterID + " ContentPane not defined. Skipping");
            }

        }
        else if ((contentPane instanceof InvalidateRootPanel) == false)
        {
            if (func.isTracing(classOf.Detail))
            {
                func.print("WindowAdapter " + adapterID + " ContentPane wrong type: " + contentPane.getClass().getName());
            }

        }
        else
        {
            if (func.isTracing(classOf.Detail))
            {
                if (newValidateRoot)
                {
                    func.print("Setting RootContentPane to be ValidateRoot");
                }
                else
                {
                    func.print("Setting RootContentPane to not be ValidateRoot");
                }
            }
            ((InvalidateRootPanel)contentPane).setValidateRoot(newValidateRoot);
        }

        func.exit();
    }

    /**
     * Indicates if a container is the same as this FrameAdapter's contentPane.    
     * @param _container Container to compare.    
     * @returns true if the container is the same as this FrameAdapters.  
     */
    public boolean isSameContentPane(Container _container)
    {
    	boolean isSame = false;

    	Function func = unit.entry(entryOf.Public, "isSameContentPane()");

    	// This compares references, not equality, so only the very same container instance
    	// matches.
    	if(_container == contentPane)
    	{
    		isSame = true;
    		if (func.isTracing(classOf.Detail))
    		{
    			func.print("FrameAdapter " + adapterID + " ContentPane same as input ContentPane");
    		}
    	}
    	else
    	{
    		isSame = false;
    		if (func.isTracing(classOf.Detail))
    		{
    			func.print("FrameAdapter " + adapterID + " ContentPane not same as input ContentPane");
    		}
    	}
    	
    	return func.exitFunction(isSame);
    }

	/**
	 * The JFrame representation of this FrameAdapter.
	 */
	private JFrame frame;

	/**
	 * The MenuBarAdapter associated with this FrameAdapter
	 */
	private MenuBarAdapter menuBarAdapter;

    /**
     * The ToolBarAdapter associated with this FrameAdapter
     */
    private ToolBarAdapter toolBarAdapter;

	/**
	 * The application's unique GlassPane object.
	 */
	private GlassPane glassPane;

	/**
	 *   Used for generating the unique FrameAdapter IDs
	 */
	private static int frameAdapterCounter = 0;

	/**
	 * FrameAdapter ID.
	 */
	public int frameAdapterID;

    /**
     * This is a factory used to generate a FrameAdapter.
     * @return  A FrameAdapter for the given CNPAppContext.
     */
    public static FrameAdapter make(CNPAppContext appContext)
    {

        Function f = unit.entry(entryOf.Public, "make(CNPAppContext)");

        return (FrameAdapter)(f.exitFunction(new FrameAdapter(appContext)));
    }

    /**
     * Constructs a FrameAdapter.
     * @param appContext The CNPAppContext containing the CNPApplet associated with this FrameAdapter.
     */
    public FrameAdapter(CNPAppContext appContext)
    {

        Function f = unit.entry(entryOf.Public, "FrameAdapter(CNPAppContext)");

        // Get the next FrameAdapter ID
        frameAdapterID = ++frameAdapterCounter;
        
        // bind to the appContext
        appContext.bindObject(this);

		if (f.isTracing(classOf.Detail))
		{
			f.print("Constructing Adapter " + adapterID + " (FrameAdapter " + frameAdapterID + ")");
            f.print("Using CMWApplet " + appContext.getAppletID());
		} 


		/*
		 * This panel holds the components displayed in the frame.
		 */
		JPanel clientPane = new JPanel(new BorderLayout());

        glassPane = new GlassPane();

        JPanel contentPane;
		// If we are not running in a browser, then we need to get our frame
		if (!CNPGlobalAppContext.isBrowserClient())
		{
			// Outside a browser this adapter owns a JFrame from createComponent(); the cast fails
			// if a subclass returns anything other than a JFrame.
			frame = (JFrame) createComponent();

            // The frame does not close itself; closing is handled by the application
            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

            // The cast assumes the frame's content pane is a JPanel, which a fresh JFrame
            // provides; an InvalidateRootPanel is only used in the browser case.
            contentPane = (JPanel) frame.getContentPane();
			setWindow(frame);

            frame.setGlassPane(glassPane);
		}
        else
        {    // we are running in a browser, we need to get our applet and content pane.
            // In a browser the content pane is an InvalidateRootPanel so that setValidateRoot can
            // later stop validate() at this panel or let it pass up to the applet.
            contentPane = new InvalidateRootPanel(new BorderLayout());

            // Get the CNPApplet in our appContext
            JApplet applet = (JApplet)appContext.getApplet();

            // If this is not the first window, replace the content pane of the applet.
            if(FrameMgr.getFrameCount() >= 1)
            {
				applet.setContentPane(contentPane);
            }

            setWindow(applet);

            applet.setGlassPane(glassPane);
        }

        // The client pane fills the center of the content pane; the toolbar is added later at
        // NORTH, so the two regions do not collide.
        contentPane.add(clientPane, "Center");
        createStatusBar();

		// The content pane must be set before the frame is registered and initialized, because
		// setToolBar, setValidateRoot and isValidateRoot all read it.
		setContentPane(contentPane);
		setClientPane(clientPane);

        // Add this FrameAdpter to the FrameMgr
        FrameMgr.addFrame(this);

        // Initialize the adapter
        initialize();

        // Register for focus owner changes
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", this);

        f.exit();


    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // The property name is not checked, because this listener is registered only for
        // "permanentFocusOwner".
        evt.getPropertyName();
        Component oldComp = (Component) evt.getOldValue();    
        Component newComp = (Component) evt.getNewValue();
        
        try
        {
            // Mark the adapter that gained focus and unmark the one that lost it
            Workspace w = this.getWorkspace();
            PresentationAdapter newAdapter = w.getAdapter(newComp);
            PresentationAdapter oldAdapter = w.getAdapter(oldComp);
            
            // When focus moves within one adapter, nothing changes, which avoids clearing and
            // setting the same flag.
            if (oldAdapter != newAdapter)
            {
                if (oldAdapter != null)
                {
                    // Property "-4301" holds the per-adapter focus flag: false on the adapter
                    // losing focus, true on the one gaining it.
                    oldAdapter.putProperty("-4301", false);
                }
                if (newAdapter != null)
                {
                    newAdapter.putProperty("-4301", true);
                }
            }
        }
        catch (Exception e)
        {
            // Errors while updating the focus state are ignored
        }        
    }

    /**     
     * Sets the title of the FrameAdapter.
     * @param title The title of the FrameAdapter.     
     */
    public void setTitle(String title)
    {

        // A browser-hosted adapter has no frame, so title, icon and resizability are ignored
        // there.
        if (!CNPGlobalAppContext.isBrowserClient())
			frame.setTitle(title);
    } 

    /**
	 * Method setImage.
	 * @param i Specifies the image to be displayed when the frame is minimized.
     *              If null is specified, then the image is removed.
	 */
	public void setImage(Image i)
	{
		if (!CNPGlobalAppContext.isBrowserClient())
		{
            // Release the previous icon image before replacing it.
            if (frame.getIconImage() != null) frame.getIconImage().flush();
			frame.setIconImage(i);
		}
    } 

    /**
     * Sets the resizability of this FrameAdapter.
     * @param resizable  boolean indicating whether the FrameAdapter is grow-able 
     */
    public void setResizable(boolean resizable)
    {
        if (!CNPGlobalAppContext.isBrowserClient())
        {
            frame.setResizable(resizable);
        }
    }

    /**     
     * Sets the menu bar associated with this FrameAdapter.
     * This method will use the current MenuBarAdapter as set by setMenuBar(MenuBarAdapter, boolean).
     */
       public void setMenuBar()
    {
        Function f = unit.entry(entryOf.Public, "setMenuBar()");
        if (menuBarAdapter == null)
        {
            if (f.isTracing(classOf.Error))
            {
                f.print("MenuBarAdapter is null for FrameAdapter " + adapterID);
            }
        }
        else
        {
            // The stored adapter is reapplied with the browser root pane updated as well.
            setMenuBar(menuBarAdapter, true);
        }
        f.exit();
    }

    /**
     * Sets the menu bar associated with this FrameAdapter.
     * @param menuBarAdapter  The MenuBarAdapter corresponding to this FrameAdapter.
     * @param bUpdateBrowserRootPane Set the menuBar in Browser Mode, default is only in the Frame
     */
    public void setMenuBar(MenuBarAdapter menuBarAdapter, boolean bUpdateBrowserRootPane)
    {

        Function func = unit.entry(entryOf.Public, "setMenuBar()");

        if (menuBarAdapter == null)
        {
            if (func.isTracing(classOf.Error))
            {
                func.print("Input MenuBarAdapter is null. Generating exception");
            }

            // Rejects null before the field is changed, so the previous menu bar stays in place.
            throw new NullPointerException();
        }

        this.menuBarAdapter = menuBarAdapter;

        if (!CNPGlobalAppContext.isBrowserClient())
        {
            // Outside a browser the menu bar is always attached to the frame, whatever
            // bUpdateBrowserRootPane says.
            frame.setJMenuBar((JMenuBar)menuBarAdapter.getComponent());
        }
        else
        {
            // In a browser the menu is only displayed on the rootPane when requested
            if (bUpdateBrowserRootPane)
            {
                // On the browser platform, set the menu bar on the applet.
                if (appContext != null)
                {
                    // Set the window menu in the JApplet for this FrameAdapter
                    JApplet applet = (JApplet)appContext.getApplet();
                    if (applet == null)
                    {
                        if (func.isTracing(classOf.Detail))
                        {
                            func.print("CNPAppContext not bound to CNP Applet. MenuBar not set");
                        }
                    }
                    else
                    {
                        // Get the component we will attach to the JApplet's rootPane
                        if (menuBarAdapter == null)
                        {
                            if (func.isTracing(classOf.Error))
                            {
                                func.print("Menu not defined. MenuBar not set");
                            }
                        }
                        else
                        {
                            JMenuBar menu = (JMenuBar)menuBarAdapter.getComponent();

                            if (menu == null)
                            {
                                if (func.isTracing(classOf.Error))
                                {
                                    func.print("Menu Component not defined. MenuBar not set");
                                }
                            }
                            else
                            {
                                // This replaces the applet's menu bar, so the last FrameAdapter to
                                // call this with true decides which menu is shown.
                                applet.getRootPane().setJMenuBar(menu);
                            }
                        }
                    }
                }
                else
                {
                    if (func.isTracing(classOf.Error))
                    {
                        func.print("CNPAppContext is null. Cannot set WindowAdapter menu in Browser root pane");
                    }
                }
            }
            else if (func.isTracing(classOf.Detail))
            {
                func.print("bUpdateBrowserRootPane false. Menu not displayed");
            }
        }

        func.exit();
    }


    /**     
     * Gets the menu bar associated with this FrameAdapter.
     */
    public final MenuBarAdapter getMenuBar()
    {
        Function f = unit.entry(entryOf.Public, "getMenuBar");

        if ((menuBarAdapter == null) && (f.isTracing(classOf.Error) == true))
        {
            f.print("MenuBarAdapter is null.");
        }

        return (MenuBarAdapter)f.exitFunction(menuBarAdapter);
    }

    /**
     * Set the toolBar associated with this FrameAdapter and optionally set the visibility of that toolbar
     * depending on the user preference.
     * @param toolBarAdapter - the toolbar for this WindowAdapter
     * @param updateVisibility - indicates if the visibility of the toolbar should be updated using setToolBar(boolean)
     */
    public void setToolBar(ToolBarAdapter toolBarAdapter, boolean updateVisibility)
    {
        Function f = unit.entry(entryOf.Public, "setToolBar(ToolBarAdapter)");

        if (toolBarAdapter == null)
        {
            throw new java.lang.NullPointerException();
        }

        this.toolBarAdapter = toolBarAdapter;
/*
 * Display the toolBarAdapter for the WindowAdapter if enabled by the user.
 */
        if (updateVisibility)
        {
            Workplace wp = Workplace.getWorkplace();
            // Workplace property "-19000" holds the user's toolbar preference; a missing value
            // means show it.
            boolean showToolBar = ((Boolean) wp.getProperty("-19000", java.lang.Boolean.TRUE)).booleanValue();
            setToolBar(showToolBar);
        }
        f.exit();
    }

    private void setToolBar(boolean showToolBar)
    {
        Function f = unit.entry(entryOf.Public, "setToolBar(boolean)");
        if (showToolBar)
        {
            // Adding a component that is already present just moves it, so showing the toolbar
            // twice does not duplicate it.
            contentPane.add((Component) toolBarAdapter.getLayoutComponent(), BorderLayout.NORTH);
        }
        else
        {
            contentPane.remove((Component) toolBarAdapter.getLayoutComponent());
        }
        // Invalidate and validate lay out the content pane again at once so that the toolbar's
        // space appears or goes away.
        contentPane.invalidate();
        contentPane.validate();
        contentPane.repaint();
        f.exit();
    }

    /**
     * Show or hide the toolBar associated with this FrameAdapter.
     * If the toolBar does not exist, then it will not be displayed.
     * @param si Whether to show the toolBar (true) or not (false).
     */
    public void showToolBar(boolean si)
    {
        Function func = unit.entry(entryOf.Public, "showToolBar()");

        // Without a toolbar adapter the request is ignored; the private setToolBar would otherwise
        // throw a NullPointerException.
        if (toolBarAdapter != null)
        {
            setToolBar(si);
        }

        func.exit();
    }

    /**
     * Get the toolBar associated with this FrameAdapter.
     */
    public final ToolBarAdapter getToolBar()
    {
        return toolBarAdapter;
    }

    /**
     * Get the application's GlassPane.
     */
    public final GlassPane getGlassPane()
    {
        return glassPane;
    }


    /**
     * Disconnect the display element from the WindowAdapter.
     * For a FrameAdapter, end the menubar and toolbar
     * and release the frame.
     */
    public void cleanup()
    {
        Function func = unit.entry(entryOf.Public, "cleanup()");

        // The base class cleans up first; the frame is then removed from FrameMgr so that frame
        // counts no longer include it.
        super.cleanup();

        //  Remove the FrameAdapter from the FrameMgr
        FrameMgr.removeFrame(this);

        // Stop listening for focus owner changes
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("permanentFocusOwner", this);

		if (menuBarAdapter != null)
		{
			menuBarAdapter.end();
			menuBarAdapter = null;
		}

        if (toolBarAdapter != null)
        {
            toolBarAdapter.end();
            toolBarAdapter = null;
        }

        // After this, methods that use the frame (cascade positioning, title, icon) throw a
        // NullPointerException.
        frame = null;
        func.exit();
    }

    /**
     * This method returns a Rectangle whose x and y values correspond to the position a newly
     * created frame should be (as in the case of cascading frames). The height and width
     * of this returned rectangle are identical to this FrameAdapter's height and
     * width. If the new frame would not fit to the right or below, the x or y value
     * is set to the left or top edge of the current display device. 
     * 
     * @return Rectangle
     */
    public Rectangle getCascadeFramePosition()
    {
        
        Function func = unit.entry(entryOf.Public, "getCascadeFramePosition()");
                
        int x = 0, y = 0, caption = 0;
        
        // This uses the frame even in a browser, so outside the desktop case it throws a
        // NullPointerException.
        Insets insets = frame.getInsets();
        
        if (!CNPGlobalAppContext.isBrowserClient())
            caption = insets.top;
        
        Rectangle rect = frame.getBounds();
        rect.x += caption;
        rect.y += caption;
        
        /*
         *  Get bounds of the current graphic card.
         */
        GraphicsConfiguration gc = frame.getGraphicsConfiguration(); 
        Rectangle bounds = gc.getBounds();
        
        // Check to the right of the current location.
        x = rect.x;
        y = rect.y;
        
        // The check is made against the screen of this frame, relative to its origin. For example,
        // with a screen at x=0 and width 1280, a frame at x=900 that is 500 wide would end at 1400
        // and so moves to x=0.
        if ((rect.x - bounds.x) + rect.width > bounds.width)
        {
            // Try the left side.
            x = bounds.x;
        }
        if ((rect.y - bounds.y) + rect.height > bounds.height)
        {
            // Try the top side.
            y = bounds.y;
        }
        
        // The width and height stay those of the source frame; only the origin moves.
        Rectangle cascadeBounds = new Rectangle(x, y, rect.width, rect.height);
        
        return (Rectangle) func.exitFunction(cascadeBounds);
    }
    
    /**
     * This method places this FrameAdapter at the cascade position computed from
     * the passed in FrameAdapter.
     * 
     * @param frameAdapter
     */
    public void setCascadeFramePosition(FrameAdapter frameAdapter)
    {
        
        Function func = unit.entry(entryOf.Public, "setCascadeFramePosition(FrameAdapter)");
                
        if (frameAdapter != null)
        {
            
            Rectangle rect = frameAdapter.getCascadeFramePosition();
            
            // Set the location.
            frame.setBounds(rect.x, rect.y, rect.width, rect.height);    
        }        
        
        func.exit();
    }    
    
    /**
     *  Creates the component passed into the Adapter. In this case it creates a
     *  JFrame.
     * @return Component
     */
    protected Component createComponent()
    {

        return new JFrame();

    } /* End of createComponent () */

	/**
	 * This method binds this component to a new CNPAppContext. This component will be
	 * added to the list of associated components with the appContext, and calls the 
	 * basic method to handle the bind operation.
	 * @param (CNPAppContext)
	 * 
	 * @return boolean True if the bind occurred successfully, false otherwise
	 */
	public boolean bindAppContext(CNPAppContext context)
	{
		Function f = unit.entry(entryOf.Public, "bindAppContext()");

		// Call bindObjects to add us to the appContext's object list
		super.bindAppContext(context);

        if(f.isTracing(classOf.Detail) == true)
        {
			f.print("FrameAdapter " + adapterID + " bound to CNP Applet: " + 
					appContext.getAppletID());
		}
		return f.exitFunction(true);
	
	} // End of bindAppContext

	/**
	 * This method detaches this component from the CNPAppContext. This component will be
	 * removed from the list of associated component in the appContext.
	 * @param (CNPAppContext)
	 * 
	 * @return boolean True if the detach occurred successfully, false otherwise
	 */
     public boolean detachAppContext(CNPAppContext context)
     {
        int id = 0;
    
		Function f = unit.entry(entryOf.Public, "detachAppContext()");

        // Get the AppletID before detaching
        id = appContext.getAppletID();

		// call the super to detach from it 
		boolean result =  super.detachAppContext(context);

        if(f.isTracing(classOf.Detail) == true)
        {
            if(result)
            {
    			f.print("FrameAdapter " + adapterID + " detached from CNP Applet: " + id);
            }
            else
            {
    			f.print("FrameAdapter " + adapterID + " not detached from CNP Applet: " + id);
            }
		}
        return f.exitFunction(result);
	
	} // End of detachAppContext

	/**
	 * This method updates the CNPAppContext for the object. If an application
	 * method is to be called, it will be called in this method.
	 * @param (CNPAppContext)
	 * 
	 * @return boolean True if the update occurred successfully, false otherwise
	 */
    public boolean updateAppContext(CNPAppContext appContext)
    {

        Function f = unit.entry(entryOf.Public, "updateAppContext()");

        // The base class rebinds to the new context first, so the menu is attached below to the
        // new applet.
        super.updateAppContext(appContext);

        /*
         * Get the current MenuBarAdapter and set it again so the
         * corresponding JMenuBar will be associated with the new JApplet
         */
        MenuBarAdapter menuBarAdp = getMenuBar();
        if (menuBarAdp == null)
        {
            if (f.isTracing(classOf.Detail))
            {
                f.print("FrameAdapter " + adapterID + " MenuBar is null");
            }
        }
        else
        {
            // Reapplying the menu bar moves the same JMenuBar onto the new applet's root pane.
            setMenuBar(menuBarAdp, true);
        }

		if(f.isTracing(classOf.Detail) == true)
		{
			f.print("FrameAdapter " + adapterID + " updated to CNP Applet " +
		        appContext.getAppletID());
		}
		return f.exitFunction(true);
		
	} // End of updateAppContext
	
    /**
     * gets the CNPAppContext object for the FrameAdapter
     * 
     * @return (CNPAppContext)
     */
    public CNPAppContext getAppContext()
    {
        
        Function f = unit.entry(entryOf.Public, "getAppContext()");
       
        if(f.isTracing(classOf.Detail) == true)
        {
            if(appContext == null)
            {
                f.print("FrameAdapter " + adapterID + " has null CNPAppContext");                            
            }
            else 
                f.print("Returning FrameAdapter " + adapterID + " CNPAppContext for CNP Applet: " + appContext.getAppletID());
        }
        
        return (CNPAppContext)f.exitFunction(appContext);
    }	
}
