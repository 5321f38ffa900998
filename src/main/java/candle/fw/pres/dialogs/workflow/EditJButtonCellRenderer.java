/*
 * Draws a table cell whose value is an UpdatedWorkflowDefinitions as one shared button. Colours
 * follow the table's selection state. Whether the button is enabled, and its tooltip and icon,
 * depend on the policy name, on whether the version handler allows editing, and on whether any
 * definitions have been changed.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.pres.ResImage;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.resource.Bundle;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/*  EditJButtonCellRenderer
    Renderer for JTable cells containing a JButton.
    The value for each cell is an UpdatedWorkflowDefinitions
 */
class EditJButtonCellRenderer extends JButton implements TableCellRenderer, KfwIds
{
    private static final Bundle        _bundle     = KfwBundle.getBundle();
    private static final ResourceBundle _msgBundle = ResourceBundle.getBundle( "candle.fw.resources.KfwMessageBundle" );
    private ImageIcon uneditedIcon;
    private ImageIcon editedIcon;

    public EditJButtonCellRenderer()
    {
        super();

        uneditedIcon = new ImageIcon( ResImage.getImage( "KFWwfb000_ICON_S", "FW"     ) );
        editedIcon   = new ImageIcon( ResImage.getImage( "KFWwfb000_ICONKFWwfis001", "FW") );
        setIcon( uneditedIcon );
        Dimension dim = getPreferredSize();
        // Only the width is overridden, to the icon width plus 12, so a 16-pixel icon gives a
        // 28-pixel button; the height stays the button's own preferred height.
        dim.width = getIcon().getIconWidth() + 12; // char width fudged arbitrarily
        setPreferredSize( dim );
        setContentAreaFilled( false );
    }

    /* --------------------------------------------------------------- */
    /*	    getTableCellRendererComponent [method]                     */
    /*  for behavior description, see jsdoc for TableCellRenderer      */
    /* --------------------------------------------------------------- */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // The same button instance is returned for every cell, so each state set below carries
        // over to the next cell unless a branch sets it again.
        UpdatedWorkflowDefinitions uwd = null;
        if(isSelected)
        {
            setForeground( table.getSelectionForeground() );
            super.setBackground( table.getSelectionBackground() );
        }
        else
        {
            setForeground( table.getForeground() );
            setBackground( table.getBackground() );
        }

	if (null == value) { 
	    
	} else {

	    uwd = (UpdatedWorkflowDefinitions)value;
	    // A cell with an empty policy name only disables the button; its tooltip and icon are left
	    // as they were.
	    if ( uwd.getPolicyName().length() == 0 ) 
		setEnabled(false);
	    else if (!uwd.getVersionHandler().canEdit()) {  
		setEnabled(false);
		setToolTipText(_msgBundle.getString("WF_TOOLTIP_BACKLEVELED_CLIENT_TEXT"));
	    } else {
		setEnabled(true);
		String newToolTip = _msgBundle.getString( "WF_TOOLTIP_EDIT_WORKFLOW_TEXT" );
		setToolTipText( newToolTip );
		// A non-empty definitions collection means edits exist, which is shown by switching to the
		// edited icon.
		if (((UpdatedWorkflowDefinitions)value).size() > 0) {
		    this.setIcon(editedIcon);
		} else {
		    this.setIcon(uneditedIcon);

		}
	    }
	}

        return this;	// JButton
    }

} // end class EditJButtonCellRenderer
