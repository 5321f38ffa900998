package candle.fw.pres.dialogs.workflow;

import candle.fw.pres.ResImage;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/* This class is used for the cells in the Undo column of the
 * Activity Parameter editor table.  The renderer is enabled
 * when there is Undo information at that particular row in the
 * table.
 */
class UndoJButtonCellRenderer extends JButton
implements TableCellRenderer
{
	public UndoJButtonCellRenderer()
	{
		ImageIcon	ii = new ImageIcon(ResImage.getImage("GRAPH_UNDO","FW"));
		Dimension	dim;
		
		setIcon(ii);
		setEnabled(false);
		dim = getPreferredSize();
		// Width is the icon width plus 10 pixels of padding; the height keeps the button's
		// preferred height.
		dim.width = getIcon().getIconWidth() + 10;
		setPreferredSize(dim);
	}
	
	public Component getTableCellRendererComponent(
			JTable jtable, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		if (isSelected)
		{
			setForeground(jtable.getSelectionForeground());
			super.setBackground(jtable.getSelectionBackground());
		}
		else
		{
			setForeground(jtable.getForeground());
			setBackground(jtable.getBackground());
		}
		
		// A null value leaves the enabled state as it was from the previous render, since the
		// button is shared across cells.
		if (null == value)
		{
			return this;
		}

		boolean		haveUndo;

		// Enabled only when the bit set has at least one bit set.
		haveUndo = ((wfmBitSet)value).length() > 0;		
		if (haveUndo)
			setEnabled(true);
		else
			setEnabled(false);
		
		return this;
	}
}
