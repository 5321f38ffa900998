/*
 * Edits a PolicyDistributor cell with a centered check-box renderer. getTableCellEditorComponent
 * records the cell and value, then renders a new PolicyDistributor built from the stored
 * distribution flag only, so a pending list is not shown while editing. A mouse press on the box
 * ends editing, and isTrue reports the box's current tick.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.pres.adapters.AbstractCellEditor;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

class PolicyDistributorCellEditor extends AbstractCellEditor
{
	private PolicyDistributorCellRenderer renderer;

	public PolicyDistributorCellEditor()
	{
		super();
		renderer = new PolicyDistributorCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		renderer.addMouseListener(new MouseAdapter() 
		{
			public void mousePressed(MouseEvent e)
			{
				Runnable action = new Runnable() 
				{
					public void run()
					{
						stopCellEditing();
					}
				};
				// The stop is queued so that it runs after the press event has been handled.
				SwingUtilities.invokeLater(action);                
			}
		});
	}

	public Component getTableCellEditorComponent(JTable table,
										  Object value,
										  boolean isSelected,
										  int row, int column)
	{
		int modelCol = table.convertColumnIndexToModel(column);
		setRowCol(row, modelCol);
		setCellEditorValue(value);
		return renderer.getTableCellRendererComponent(table, new PolicyDistributor(((PolicyDistributor) value).isDistributed()), true, true, row, column);
	}

	public boolean stopCellEditing()
	{
		return super.stopCellEditing();
	}

	public boolean isTrue()
	{
		return renderer.isSelected();
	}
}
