/*
 * Adds a right-click context menu to a JTable in slot-editor panels and runs the actions picked
 * from it. setMouseListener must be called first, because it stores the table that
 * showContextMenu, getActionContext and both insert methods read. On a popup trigger, the clicked
 * row is wrapped as an EIFSlotEditorRow, and ObjectTypeMgr fills a menu definition with actions
 * for it, using a context map. A chosen item comes back through actionPerformed, which passes it
 * to ObjectTypeMgr.executeAction. Subclasses supply blank rows and decide whether inserts are
 * allowed before a given row.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.MenuBarAdapter;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ObjectTypeMgr;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Pair;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableModel;

public abstract class EIFSlotEditorBasePanelHandler  extends CPanelBaseHandler implements ActionAdapterListener ,EIFSlotEditorActionHandler.RowInserter{
	public static final String IBMCopyright =
	   "Licensed Materials-Property of Example Corp\n"
	 + "5724-C04\n"
	 + "Copyright Example Corp 1998,2021 All Rights Reserved\n"
	 + "US Govt Users Restricted Rights-Use,duplication or\n"
	 + "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	private static Unit unit = null;
	private JTable watchedTable;
	
	/**
	 * Subclass hooks: getBlankRow builds the cell values that both insert methods add, and
	 * rowInsertsAreValid sets the ROW_INSERTS_ALLOWED flag in the action context.
	 */
	abstract Vector getBlankRow(JTable table);
	abstract boolean rowInsertsAreValid(int rowToInsertBefore);
	abstract void actionTaken(String actionLabel, int rowInvolved);
	
	static{
		unit = new Unit("EIFSlotEditorBasePanelHandler", "candle.fw.pres.dialogs", "1.2");
	}

	/**
	 * Key under which getActionContext stores the Boolean insert flag.
	 */
	protected static String ROW_INSERTS_ALLOWED = new String("ROW_INSERTS_ALLOWED");
	
    /**
     * Sets up a Mouse Listener on the provided JTable
     */

    void setMouseListener(JTable theTable)
    {
        final Function prop=unit.entry(entryOf.Public, "setMouseListener(JTable)");
        watchedTable = theTable;

        // Both press and release are checked because Swing reports the popup trigger on press on
        // some platforms and on release on others.
        MouseAdapter mA = new MouseAdapter()
        {
            public void mousePressed (MouseEvent e) {
                if (e.isPopupTrigger()) {
                	showContextMenu (e);}
                }
            public void mouseReleased (MouseEvent e)
            {
                if (e.isPopupTrigger())
                	showContextMenu (e);
            }
        };
        watchedTable.addMouseListener(mA);
    }

	/**
     * Shows the context-menu
     */

    void showContextMenu (MouseEvent e)
    {
    	Function prop=unit.entry(entryOf.Public, "showContextMenu(MouseEvent)");
        JPopupMenu popup ;
        // The row index comes from the event's source table, while the cell is read from
        // watchedTable, so the two are expected to be the same table.
        int rowNum= ((JTable)e.getSource()).rowAtPoint(e.getPoint());
        Object newRow=watchedTable.getValueAt(rowNum, 0);

        // The value in column 0 of the clicked row becomes the row object's name, with rowNum as
        // its index.
        EIFSlotEditorRow selectedRow = new EIFSlotEditorRow(newRow,rowNum);
        ActionDispatcher ad = new ActionDispatcher ();
         ad.addListener (this);
        MenuDefinition cmenu = new MenuDefinition ();
        // The context is built for the clicked row, so its insert flag says whether inserts are
        // valid before that row.
        ObjectTypeMgr.addObjectActions(getActionContext(rowNum), cmenu, ad, selectedRow, false);
        // If the menu definition is empty, no popup is shown.
        if (cmenu.size() >0){
            popup = makePopupMenu(cmenu);
        	// Uses a heavyweight popup window rather than a lightweight one drawn inside the
        	// window.
        	popup.setLightWeightPopupEnabled(false);
        	MenuBarAdapter.updateSubMenu(popup, cmenu, ad);
            if (e != null){
                int x = e.getX();
                int y = e.getY();
                if (x >= 0 && y >= 0){
                    Point pt = new Point(x, y);
                    Component comp = e.getComponent();
                    if (comp != null){
                        // FW_Utility picks the display point from the click point, the popup's
                        // preferred size and the component, and the popup is shown there as-is.
                        Point popupPt = FW_Utility.getSuitableLocation(pt,popup.getPreferredSize(),comp);
                            popup.show(comp, popupPt.x, popupPt.y);
                    }
                }
            }

        }
     	prop.exit();
     }

	JPopupMenu makePopupMenu(MenuDefinition popupDef){
		final Function prop = unit.entry(entryOf.Private, "makePopupMenu()");
	    JPopupMenu popup =  new JPopupMenu();

	    final JPopupMenu popup1 = popup;
	    final MenuDefinition popupDef1 = popupDef;

	    // When the popup closes or is cancelled, the listener removes itself and clears the menu
	    // definition, so each menu built by showContextMenu is thrown away after one use.
	    popup.addPopupMenuListener(new PopupMenuListener() {
	            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	            }

	            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	               if (popup1 != null)
	                   popup1.removePopupMenuListener(this);
	               if (popupDef1 != null)
	                   popupDef1.clear();
	            }

	            public void popupMenuCanceled(PopupMenuEvent e) {
	              if (popup1 != null)
	                  popup1.removePopupMenuListener(this);
	              if (popupDef1 != null)
	                  popupDef1.clear();
	            }
	          });

	    return (JPopupMenu)prop.exitFunction(popup);
	}

    /**
     * handles actions initiated by the right click menu
     */

	public void actionPerformed(ActionAdapterEvent evt){
		final Function prop=unit.entry(entryOf.Public, "actionPerformed(ActionAdapterEvent)");
		Object source = evt.getObjSource();
		// The event source is expected to be a Pair of the row's PropertySet and the chosen action
		// ID; any other source fails these casts.
		PropertySet pb = (PropertySet)((Pair)source).first;
		Object actionID = ((Pair)source).second;
		// This context is built for row 0, not the clicked row, so its insert flag is the one for
		// row 0.
		ObjectTypeMgr.executeAction(getActionContext(0),pb,actionID);
		prop.exit();
	}

	Hashtable getActionContext(int rowToInsertBefore){
		final Function prop = unit.entry(entryOf.Public, "getActionContext()");
        Hashtable hash = new Hashtable();
	    // The map carries this handler, the watched table and the insert flag to the action code.
	    hash.put("-17022",this);
	    hash.put("PBasedTable",watchedTable);
	    Boolean insertsAreValid=Boolean.FALSE;
	    if(rowInsertsAreValid(rowToInsertBefore))
	    	insertsAreValid=Boolean.TRUE;
	    hash.put(ROW_INSERTS_ALLOWED,insertsAreValid);
	    return (Hashtable)prop.exitFunction(hash);
	}

	public void insertRowAbove(int row)
	{
		// The table model must be a DefaultTableModel or the cast fails; the blank row goes in at
		// index row, pushing the old row down one place.
		final Function prop=unit.entry(entryOf.Public, "insertRowAbove(int)");
		((DefaultTableModel)watchedTable.getModel()).insertRow(row, getBlankRow(watchedTable));
		prop.exit();
	}

	public void insertRowBelow(int row){
		// Inserting at row+1 puts the blank row just after the given row: for row 2 it lands at
		// index 3, and for the last row it is appended.
		final Function prop=unit.entry(entryOf.Public, "insertRowBelow");
		((DefaultTableModel)watchedTable.getModel()).insertRow(row+1, getBlankRow(watchedTable));
		prop.exit();
	}
}
