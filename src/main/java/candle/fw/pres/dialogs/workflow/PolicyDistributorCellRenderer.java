/*
 * Draws a PolicyDistributor as a check box, using the table's selection or normal colors. The tick
 * comes from the pending distribution list when one is set and otherwise from the stored flag.
 */
package candle.fw.pres.dialogs.workflow;

import com.objectspace.jgl.Array;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class PolicyDistributorCellRenderer extends JCheckBox implements TableCellRenderer
{
	public PolicyDistributorCellRenderer()
	{
		super();
		Dimension pref = getPreferredSize();
		pref.width += 10;
		setPreferredSize(pref);
	}

	public Component getTableCellRendererComponent(JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row, int column)
	{
		if (isSelected)
		{
			setForeground(table.getSelectionForeground());
			super.setBackground(table.getSelectionBackground());
		} else
		{
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
	
		PolicyDistributor pdist = ((PolicyDistributor) value);
		if (pdist != null)
		{
			boolean toggle = false;
			Array distList = pdist.getDistList();
			if (distList == null)
			{
				// No new selection: show the stored distribution state
				toggle = pdist.isDistributed();
			} else
			{
				// An empty pending list shows unticked even when the stored flag is true, which is
				// what ResetAfterSave would store.
				toggle = distList.isEmpty() ? false : true;
			}
			setSelected(toggle);
		}
		return this;
	}
}
