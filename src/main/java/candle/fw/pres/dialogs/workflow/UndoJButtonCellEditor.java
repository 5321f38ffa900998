/*
 * Cell editor for the Undo column that shows the same button as UndoJButtonCellRenderer.
 * getTableCellEditorComponent records the model row and column and the cell value, then returns
 * that renderer button. A mouse press on the button ends editing only when the stored value is a
 * wfmBitSet of non-zero length.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.pres.adapters.AbstractCellEditor;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/* This class is used for the cells in the Undo column of the
 * Activity Parameter editor table.  Pressing the button stops editing
 * when the cell holds undo information.
 */
class UndoJButtonCellEditor extends AbstractCellEditor
{
	private UndoJButtonCellRenderer		renderer;

	public UndoJButtonCellEditor()
	{
		renderer = new UndoJButtonCellRenderer();
		renderer.addMouseListener(new MouseAdapter()
		                          {
		                          	public void mousePressed(MouseEvent event)
		                          	{
		                          		// A null value or a zero-length set means there is nothing
		                          		// to undo, so the press is ignored and editing continues.
		                          		boolean haveUndo = getCellEditorValue() != null && ((wfmBitSet)getCellEditorValue()).length() > 0;
		                          		// stopCellEditing is posted to run after the current mouse
		                          		// event has been handled, not inside the listener itself.
		                          		if (haveUndo)
		                          			SwingUtilities.invokeLater(
		                          					new Runnable()
		                          					{
		                          						public void run()
		                          						{
		                          							stopCellEditing();
		                          						}
		                          					});
		                          	}
		                          });
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// The view column can differ from the model column once columns are reordered, so the
		// model index is the one recorded.
		int modelColumn = table.convertColumnIndexToModel(column);
		
		setRowCol(row, modelColumn);
		setCellEditorValue(value);
		
		return renderer.getTableCellRendererComponent(table, value, isSelected, true, row, column);
	}
}
