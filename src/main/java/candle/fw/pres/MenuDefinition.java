/*
 * Describes a menu as an ActionListDefinition whose entries may include nested MenuDefinitions,
 * forming the tree MenuBarAdapter turns into Swing menus. The resource-id constructor gives the
 * type "-14000" that MenuBarAdapter builds as a submenu, the add and insert helpers place child
 * menus, and getMenu searches the tree by id.
 */
package candle.fw.pres;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.Enumeration;

/**
 * Definition of a menu and its sub menus.
 */

public class MenuDefinition
  extends ActionListDefinition
{

  static Unit unit = null;

  static
  {
    unit = new Unit( "MenuDefinition", "candle.fw.pres", "1.2" );
  }

  public MenuDefinition( String resourceId )
  {
    // The label is resolved through ResString when the definition is constructed.
    super( resourceId, "-14000", ResString.getString(resourceId) );

    Function f = unit.entry( entryOf.Public, "MenuDefinition(String)" );

    if ( f.isTracing(classOf.Detail) )
	    f.print( "Menu resource ID: " + resourceId );

    f.exit();
  }

  public MenuDefinition()
  {
    super();
  }

  public void addMenu( MenuDefinition menu )
  {
	  Function f = unit.entry( entryOf.Public, "addMenu(MenuDefinition)" );

    if ( f.isTracing(classOf.Detail) )
      f.print( "MenuDefinition to be added: " + menu.toString() );

    super.add( menu );

    f.exit();
  }

  /**
   * Returns the new child so callers can add entries to it.
   */
  public MenuDefinition addMenu( String resId )
  {
    Function f = unit.entry( entryOf.Public, "addMenu(String)" );

    if ( f.isTracing(classOf.Detail) )
      f.print( "ResID of Menu to be added: " + resId );

    MenuDefinition menu = new MenuDefinition( resId );

    super.add( menu );

    return (MenuDefinition) f.exitFunction( menu );
  }

  public void insertMenu( int index, MenuDefinition menu )
  {
    super.insert( index, menu );
  }

  /**
   * Index rules are those of insert.
   */
  public MenuDefinition insertMenu( int index, String menuKey )
  {
    MenuDefinition menu = new MenuDefinition( menuKey );

    super.insert( index, menu );
    return menu;
  }

  /**
   * Finds a submenu on this menu definition that matches the input id.
   */
  public MenuDefinition getMenu( String menuId )
  {
    MenuDefinition foundMenu = null;

    Enumeration contentEnumeration = elements();
    if ( contentEnumeration != null )
    {
      // Depth-first and preorder: each child menu's "-1020" id is checked, then its own children
      // are searched before the next sibling, and the loop stops at the first match; for [A[B], C]
      // and id "B", A fails, the recursion finds B, and C is never visited. Non-menu entries are
      // skipped, and the result is null when nothing matches.
      while ( contentEnumeration.hasMoreElements() && foundMenu == null )
      {
        Object nextContent = contentEnumeration.nextElement();
        if ( nextContent instanceof MenuDefinition )
        {
          MenuDefinition menuDef = (MenuDefinition)nextContent;

          String id = (String)menuDef.getProperty( "-1020" );
          if ( id != null && id.equals( menuId ) )
          {
            foundMenu = menuDef;
          } else
            foundMenu = menuDef.getMenu( menuId );
        }
      }
    }

    return foundMenu;
  }
}
