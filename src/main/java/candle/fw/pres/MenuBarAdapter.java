/*
 * Builds a Swing menu bar from a tree of MenuDefinition entries and keeps it in step with that
 * tree. make creates the adapter, stores the ActionDispatcher, installs the definition as the
 * model and refreshes it. updateComponentFromModel hands the tree to the static updateSubMenu,
 * which walks the children recursively: sub menu entries become JMenuPlus menus, action entries
 * become items bound to ActionAdapters looked up by id, and separator entries become separators.
 * updateMenu later rebuilds one existing menu in place after finding it by label through the
 * recursive locateMenuComponent. A shared mouse listener flags an item's ActionAdapter when shift
 * and control are both held during a press, and cleanup drops the menu bar and the dispatcher.
 */
package candle.fw.pres;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertyElement;
import candle.fw.pres.adapters.JCheckBoxMenuItemAdapter;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.resource.BundleManager;
import candle.kjr.swing.JMenuPlus;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Presentation adapter that builds a Swing menu bar from a MenuDefinition.
 */

public class MenuBarAdapter
    extends PresentationAdapter
{
  private static final String IBMCopyright =
"Licensed Materials-Property of Example Corp"+"\n"+
"5724-C04"+"\n"+
"Copyright Example Corp 1998,2021 All Rights Reserved"+"\n"+
"US Govt Users Restricted Rights-Use,duplication or"+"\n"+
"disclosure restricted by GSA ADP Schedule Contract w/Example Corp";

  static Unit unit = null;

  static
  {
    unit = new Unit( "MenuBarAdapter", "candle.fw.pres", "1.19" );
  }

  /**
   * Read once from the look and feel when the class loads, then applied to action items and to
   * submenus nested under a JMenu.
   */
  private static Font popupFont = UIManager.getFont("PopupMenu.font");
  /**
   * Placeholder given to submenus and items that have no icon of their own.
   */
  private static ImageIcon blankIcon = new ImageIcon( ResImage.getImage("BLANK") );

  /**
   * We need a special MouseListener to handle changes to the current
   * augmentationKeyDown state in the ActionAdapters associated with menu
   * items that are added to this menubar.
   */
  private static AugmentationKeyMouseListener augmentationKeyMouseListener =
    new AugmentationKeyMouseListener();

  /**
   * The Swing menu bar.
   */
  private JMenuBar menuBar;

  /**
   * Resolves action ids to ActionAdapters while items are built; updateSubMenu adds nothing when
   * this is null, and cleanup clears it.
   */
  private ActionDispatcher actionDispatcher;

  /**
   * Creates an adapter for the given menu definition and builds its menus.
   */
  public static MenuBarAdapter make( ActionDispatcher table,
                                     MenuDefinition menu )
  {
    Function f =
        unit.entry( entryOf.Public, "make(ActionDispatcher,MenuDefinition)" );

    // The dispatcher is stored before setModel and refreshFromModel run, so it is already in place
    // when updateComponentFromModel passes it on to updateSubMenu.
    MenuBarAdapter mba = new MenuBarAdapter();
    mba.actionDispatcher = table;

    mba.setModel( menu );

    mba.refreshFromModel();    

    return (MenuBarAdapter) f.exitFunction( mba );
  }

  /**
   * Creates the menu bar, using the class named by the look and feel
   * property "MenuBar.JMenuBarClassName" if one is set.
   */
  public MenuBarAdapter()
  {
    super();
    Function f = unit.entry( entryOf.Public, "MenuBarAdapter()" );

    // The named class must be a JMenuBar with a public no-argument constructor; any failure,
    // whether not found, not instantiable or of the wrong type, is caught and falls back to a
    // plain JMenuBar.
    String menuBarClassName = (String) UIManager.get( "MenuBar.JMenuBarClassName" );
    if ( menuBarClassName != null )
    {
      try {
        Class menuBarClass = Class.forName(menuBarClassName);
        menuBar = (JMenuBar) menuBarClass.newInstance();
      } catch ( Exception e ) {
        if ( f.isTracing(classOf.Error) )
          f.print( "Error: JMenuBar class " + menuBarClassName + " could not be loaded, using JMenuBar" );
        menuBar = new JMenuBar();
      }
    } else {
        menuBar = new JMenuBar();
    }

    if ( f.isTracing(classOf.Detail) )
      f.print( "Using JMenuBar " + menuBar.getClass() );

    menuBar.setBackground( UIManager.getColor( "MenuBar.background" ) );
    menuBar.setForeground( UIManager.getColor( "MenuBar.foreground" ) );

    /*
     * When the mouse enters the menu bar we change back to the default
     * cursor, in case any adapter functions left us with a different one.
     */
    menuBar.addMouseListener(
      new MouseAdapter()
      {
        // menuBar is checked because cleanup sets it to null while this listener can still receive
        // events.
        public void mouseEntered( MouseEvent e )
        {
          if ( menuBar != null )
            menuBar.setCursor( Cursor.getDefaultCursor() );
        }
      }
    );

    f.exit();
  }

  public Object getComponent()
  {
    return menuBar;
  }

  public void updateComponentFromModel( PBasedModel model )
  {
    Function f = unit.entry( entryOf.Public, "updateComponentFromModel(PBasedModel)" );

    // The model must be a MenuDefinition; a null model leaves the bar as it is.
    MenuDefinition menu = (MenuDefinition) model;
    if ( menu != null )
      updateSubMenu( menuBar, menu, actionDispatcher );

    f.exit();
  }

  /**
   * Adds the menus, actions and separators of the menu definition to the
   * given parent menu, recursing into sub menus.
   */
  public static void updateSubMenu( Container parentMenu, MenuDefinition menu,
                                    ActionDispatcher actionDispatcher )
  {
    Function f = unit.entry( entryOf.Private, "updateSubMenu(Container,MenuDefinition,ActionDispatcher)" );

    Object component = null;
    String label = null;

    // Each of these three null checks only traces and returns, so nothing is added to the parent.
    if (parentMenu == null)
    {
      if ( f.isTracing(classOf.Error) )
        f.print( "Error: ParentMenu is null" );
      f.exit();
      return;
    }

    if ( menu == null )
    {
      if ( f.isTracing(classOf.Error) )
        f.print( "Error: Input MenuDefinition is null" );
      f.exit();
      return;
    }

    if ( actionDispatcher == null )
    {
      if ( f.isTracing(classOf.Error) )
        f.print( "Error: Input ActionDispatcher is null" );
      f.exit();
      return;
    }

    // k holds the zero-based index of the current child and n the child count, so the separator
    // branch can tell when it is on the last child.
    Enumeration e = menu.elements();
    int n = menu.size();
    int k = -1;
    if (e != null)
    {
      while ( e.hasMoreElements() )
      {
        k++;

        Object next = e.nextElement();
        PBased child = (PBased)next;
        // Children without a "-1021" element or with a null value are skipped; "-14000", the type
        // MenuDefinition's constructor sets, builds a submenu, "-11000" builds an action item,
        // "-14010" adds a separator, and any other value is ignored.
        PropertyElement te = child.getPropertyElement( "-1021" );
        String ctype = null;
        if ( te != null )
        {
          ctype = (String)te.getValue();
          if ( ctype != null )
          {
            if ( ctype.equals( "-14000" ) )
            {
              label = null;
              String id = (String)child.getProperty( "-1020" );

              // When the id is not a bundle key it is split at its last dot, so an id "a.b.FILE"
              // is looked up as ResString.getString("FILE", "a.b"); an id without a dot is looked
              // up whole.
              if (BundleManager.containsID(id))
                label = BundleManager.getString( id );
              else
              {
                int lastIndex = id.lastIndexOf('.');
                if (lastIndex != -1)
                  label = ResString.getString(id.substring(lastIndex + 1,
                                                            id.length()),
                                                            id.substring( 0, lastIndex));
                else
                  label = ResString.getString( (String)child.getProperty( "-1020" ));
              }

              // With no label resolved, the submenu and every entry beneath it are left out.
              if ( label != null )
              {
                JMenuPlus subMenu = new JMenuPlus( label );
                Icon icon = (Icon) child.getProperty( "-3000" );
                if ( icon == null ) icon = blankIcon;

                // Menus placed directly on the bar take the menu bar colours, nested ones the menu
                // item colours.
                if (parentMenu instanceof JMenuBar) {
                   subMenu.setBackground( UIManager.getColor( "MenuBar.background" ) );
                   subMenu.setForeground( UIManager.getColor( "MenuBar.foreground" ) );
                } else {
                   subMenu.setBackground( UIManager.getColor( "MenuItem.background" ) );
		               subMenu.setForeground( UIManager.getColor( "MenuItem.foreground" ) );
                }

			          subMenu.setFont( UIManager.getFont( "MenuBar:Menu.font" ) );
			          JPopupMenu menuArrow = subMenu.getPopupMenu();
			          if( menuArrow != null )
              {
              	// Turning off lightweight popups makes Swing show this menu's popup as a
              	// heavyweight window, so it can appear above heavyweight components.
              	menuArrow.setLightWeightPopupEnabled( false );
              }
			    
                component = null;
                if ( parentMenu instanceof JMenuBar )
                {
                  // Only submenus nested in a JMenu get the icon and popup font; headings on the
                  // bar keep their defaults.
                  component =  ((JMenuBar)parentMenu).add( subMenu );
                } else if ( parentMenu instanceof JMenu ) {
                  component = ((JMenu)parentMenu).add( subMenu );
                  ((JMenuItem)component).setIcon( icon );
                  ((JMenuItem)component).setFont( popupFont );  
                }

                // The mnemonic property is optional
                int mnemonic = 0;
                // A missing or non-Integer mnemonic throws on the cast or unboxing, which is
                // swallowed, leaving 0.
                try
                  {
                    mnemonic = ((Integer)child.getProperty("-11030")).intValue();
                  } catch(Exception eep) {}
                // The mnemonic is applied only when it is non-zero, the client is not a browser
                // client and a component was added; in the other case a JPopupMenu parent receives
                // the submenu here, with the icon and popup font.
                if (mnemonic!=0 && !CNPGlobalAppContext.isBrowserClient() && component != null) {
                    ((JMenuItem)component).setMnemonic(mnemonic);
                }
                else
                {
                  if (parentMenu instanceof JPopupMenu) {
                    component = ((JPopupMenu)parentMenu).add( subMenu );
                    ((JMenuItem)component).setIcon( icon );
                    ((JMenuItem)component).setFont( popupFont ); 
                  }
                }
                  
                // The child is cast to MenuDefinition, so every "-14000" entry must be one; its
                // entries are built into subMenu.
                updateSubMenu( subMenu, (MenuDefinition)child, actionDispatcher );
              }
            } else
            {
              if ( ctype.equals( "-11000" ) )
              {
                // In this branch "-1020" holds an Integer action id, unlike the String resource id
                // of submenus; an id the dispatcher does not know gives a null adapter and the
                // entry is skipped.
                Integer aid = (Integer) child.getProperty( "-1020" );
                ActionAdapter ac = actionDispatcher.getAction( aid );
                JMenuItem item = null;
                if ( ac != null )
                {
                  if ( parentMenu instanceof JMenu )
                  {
                    // Items with the check mark attribute get a check box menu item
                    if ( te.hasAttribute( ActionListDefinition.SELECTABLE ) )
                    {
                      // The adapter listens to the item's clicks, the listener from
                      // createActionChangeListener updates the item from the adapter's property
                      // changes, and setSelected copies the current state so the item starts in
                      // step.
                      item = ((JMenu)parentMenu).add( new JCheckBoxMenuItemAdapter() );
                      item.addActionListener( ac );
                      ac.addPropertyChangeListener(
                      ((JCheckBoxMenuItemAdapter)item).createActionChangeListener( item ));
                      item.setSelected( ac.isSelected() );
                    }
                    else
                    {
                      item = ((JMenu)parentMenu).add( ac );
                    }
                    item.addMouseListener( augmentationKeyMouseListener );

                    // The mnemonic property is optional
                    int mnemonic;
                    // Same optional-mnemonic rule as for submenus: any failure reading it leaves
                    // 0, which sets nothing.
                    try {
                        mnemonic = ((Integer)child.getProperty("-11030")).intValue();
                    } catch(Exception eep) {
                        mnemonic = 0;
                    }
                    if (mnemonic!=0 && !CNPGlobalAppContext.isBrowserClient())
                    {
                        item.setMnemonic(mnemonic);
                    }

                    // The string is parsed by KeyStroke.getKeyStroke(String), for example "control
                    // S"; a malformed string yields null.
                    String accelerator = (String)child.getProperty("-11040");

                    if (accelerator!=null) {
                        item.setAccelerator(KeyStroke.getKeyStroke(accelerator));
                    }
                  }
                  else if ( parentMenu instanceof JPopupMenu )
                  {
                    // Popup items get the same check box handling but no mnemonic or accelerator.
                    if ( te.hasAttribute( ActionListDefinition.SELECTABLE ) )
                    {
                      item = ((JPopupMenu)parentMenu).add( new JCheckBoxMenuItemAdapter() );
                      item.addActionListener( ac );
                      ac.addPropertyChangeListener(
                      ((JCheckBoxMenuItemAdapter)item).createActionChangeListener( item ));
                      item.setSelected( ac.isSelected() );
                    }
                    else
                    {
                      item = ((JPopupMenu)parentMenu).add( ac );
                    }
                    item.addMouseListener( augmentationKeyMouseListener );
                  }

                  // item stays null when the parent is a JMenuBar or other container, so action
                  // entries placed directly on the bar produce nothing.
                  if ( item != null )
                  {
                    item.setFont( popupFont );
                    item.setForeground( UIManager.getColor( "MenuItem.foreground" ) );

                    Icon i = null;

                    // A "-3008" value overrides the text and leaves the icon blank; otherwise the
                    // resource group supplies both text and icon, and with no resource group the
                    // item keeps the adapter's own text and a blank icon.
                    String name = (String) child.getProperty( "-3008" );
                    if ( name != null )
                    {
                      item.setText(name);
                    } else {
                      ResourceGroup res = ac.getResourceGroup();
                      if ( res != null )
                      {
                        name = res.getText();
                        i = res.getIcon();
                        item.setText(name);
                      }

                    }

                    if ( i != null )
                    {
                      item.setIcon( i );
                    } else
                      item.setIcon( blankIcon );

                  }
                }
              } else
              {
                if ( ctype.equals( "-14010" ) )
                {
                  // A separator that is the last child is dropped: with 3 children, a separator at
                  // k=2 equals n-1=2 and is skipped, while one at k=1 is added.
                  if (k!=n-1)
                  {
                    if ( parentMenu instanceof JPopupMenu )
                    {
                      ((JPopupMenu)parentMenu).addSeparator();
                    }
                    else
                    {
                      ((JMenu)parentMenu).addSeparator();
                    }
                  }

                }
              }
            }
          }
        }

      }
    }

    f.exit();
  }

  public void updateMenu( MenuDefinition menu )
  {
    Function f = unit.entry( entryOf.Public, "updateMenu(MenuDefinition)" );

    // The target is the JMenu whose text equals the definition's "-1022" value;
    // locateMenuComponent only ever returns a JMenu, so the cast below holds.
    Container mc = locateMenuComponent( menuBar,
                        (String)menu.getProperty( "-1022" ) );
    if( mc != null )
    {
      int count = ( (JMenu)mc).getItemCount();
      // Items are removed from the last index down; the menu is refilled only when the definition
      // has entries, so an empty definition leaves an empty menu.
      while( count > 0 )
      {
        ( (JMenu)mc ).remove( --count );
      }
      if( menu != null && menu.size() > 0 )
      {
        updateSubMenu( mc, menu, actionDispatcher );
      }
    }

    f.exit();
  }


  /**
   * Public entry for locateMenuComponent().  Given a MenuDefinition,
   * returns the matching Component within the generated Swing menu.
   */
  public Container locateMenuComponent( MenuDefinition menuDefinition )
  {
    Function f =
      unit.entry( entryOf.Public, "locateMenuComponent(MenuDefinition)" );

    // Returns null when no JMenu in the bar has text equal to the definition's "-1022" value.
    return (Container)
      f.exitFunction( locateMenuComponent(
                      menuBar, (String)menuDefinition.getProperty( "-1022" ) ));
  }

  /**
   * Tries to find a specific component within the generated Swing
   * menu.  The component found is always a JMenu whose text equals
   * menuLabel.  The parent param is used to locate the component to search.
   *
   * @param parent   Can be anything but only containers holding a matching
   *                 JMenu would yield a non-null result.
   */
  public static Container locateMenuComponent( Component parent,
                                               String menuLabel )
  {
    Container foundComponent = null;
    Component[] subComponents = null;

    // Depth-first search; a JMenu's children are read with getMenuComponents because its items
    // live in its popup menu rather than among its own components, and the first match in that
    // order wins; a non-container yields null.
    if ( parent instanceof Container )
    {
      if ( parent instanceof JMenu )
      {
        if ( ((JMenu)parent).getText().equals( menuLabel ) )
          return (Container)parent;
        else
          subComponents = ((JMenu)parent).getMenuComponents();
      } else
        subComponents = ((Container)parent).getComponents();
    }

    if ( subComponents != null && subComponents.length > 0 )
    {
      for ( int k = 0; k < subComponents.length; k++ )
      {
        foundComponent = locateMenuComponent( subComponents[k], menuLabel );
        if ( foundComponent != null )
          return foundComponent;
      }
    }

    return foundComponent;
  }

  public void cleanup()
  {
    Function f = unit.entry( entryOf.Public, "cleanup()" );

    // Afterwards getComponent returns null, and updateComponentFromModel and updateMenu add
    // nothing because updateSubMenu and locateMenuComponent return early on a null parent.
    super.cleanup();

    menuBar = null;
    actionDispatcher = null;

    f.exit();
  }

  /**
   * A single stateless instance is shared by every item built in this class.
   */
  public static class AugmentationKeyMouseListener
      extends MouseAdapter
  {
    /**
     * Here is where we sniff for the state of the shift and control keys on
     * each click within the menu of interest.
     */
    public void mousePressed( MouseEvent mevt )
    {
      // Returns unless shift and control are both held at the press.
      if ( !mevt.isShiftDown() || !mevt.isControlDown() )
        return;

      Object source = mevt.getSource();
      if ( !(source instanceof JMenuItem) )
        return;

      // Only the first ActionAdapter among the item's listeners has its augmentation state set to
      // true.
      ActionListener[] actionListeners = ((JMenuItem)source).getActionListeners();
      for ( int k = 0; k < actionListeners.length; k++ )
      {
        ActionListener aListener = actionListeners[k];
        if ( aListener instanceof ActionAdapter )
        {
          ((ActionAdapter)aListener).setAugmentationKeyState( true );
          break;
        }
      }
    }
  }
}
