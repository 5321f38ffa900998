/*
 * Edits a table cell holding a PcyCorrelationMode through a combo box of the five localized mode
 * labels. getTableCellEditorComponent records the cell, stores the incoming mode and selects its
 * label. When a label is deselected, the item listener calls stopCellEditing. That method copies
 * the stored mode, applies the chosen label through changeMode, and commits the copy only if the
 * mode char changed; otherwise it cancels. The value held before each stop stays available through
 * prevSelection.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.pres.adapters.AbstractCellEditor;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.resource.Bundle;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JTable;

class PcyCorrelationCellEditor extends AbstractCellEditor implements KfwIds
{
    private static final Bundle _bundle = KfwBundle.getBundle();
	private static final ResourceBundle _msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

    public final static String CorrByMSText = _bundle.getString("KFWwf031");
    public final static String CorrByHostText = _bundle.getString("KFWwf033");
    public final static String CorrByAddrText = _bundle.getString("KFWwf032");
    public final static String CorrByBAGText = _bundle.getString("KFWwf034");
    public final static String UncorrText = _bundle.getString("KFWwf030");

    private JComboBox _corrModes = new JComboBox();
	private PcyCorrelationMode _prevSelection;

	public PcyCorrelationCellEditor()
	{
		super();
		_corrModes.addItem(CorrByHostText);
		_corrModes.addItem(CorrByAddrText);
		_corrModes.addItem(CorrByBAGText);
		_corrModes.addItem(CorrByMSText);
		_corrModes.addItem(UncorrText);

		// Only the DESELECTED half of a selection change ends the edit, so each pick stops editing
		// once rather than twice.
		_corrModes.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent ev)
			{
				if (ev.getStateChange() == ItemEvent.DESELECTED)
				{
					stopCellEditing();
				}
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
		PcyCorrelationMode mode = (PcyCorrelationMode)value;
		// The label must equal one of the items added above for the box to show it; toString
		// returns labels read from the same bundle keys.
		_corrModes.setSelectedItem(mode.toString());
		return _corrModes;
	}

	public boolean stopCellEditing()
	{
		_prevSelection = (PcyCorrelationMode) getCellEditorValue();
		// Works on a copy so that a cancelled edit leaves the cell's starting value as it was.
		PcyCorrelationMode mode = new PcyCorrelationMode(this._prevSelection);
		mode.changeMode((String)_corrModes.getSelectedItem());
		// Picking the same mode cancels the edit instead of stopping it, so the table removes the
		// editor but the model gets no new value.
		if (_prevSelection.getCorrelationMode() != mode.getCorrelationMode())
		{
			setCellEditorValue(mode);
		} 
		else
		{
			cancelCellEditing();
			return true;
		}
		return super.stopCellEditing();	
	}

	public PcyCorrelationMode prevSelection()
	{
		return _prevSelection;
	}
}
