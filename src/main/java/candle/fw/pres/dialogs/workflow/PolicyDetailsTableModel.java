/*
 * Table model for policy detail rows whose columns come from an array of ColumnDescription, which
 * also supplies each column's class and editor. The first constructor finds each known column by
 * its localized header and keeps the positions in static fields, so every instance shares the
 * positions from the last columns passed; an index is -1 when its header is absent. isCellEditable
 * reads the row's wfmBitSet in the undo column and the VersionHandler in the version column to
 * gate the name, correlation and undo cells. getValueAt resolves named attributes in string cells.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import javax.swing.table.DefaultTableModel;

class PolicyDetailsTableModel extends DefaultTableModel implements KfwIds
{
	private static 	Unit unit = null ;

	private static Bundle _bundle;
	private static ColumnDescription[] _PolicyDetailsColumns;
	private static WorkflowEditorPanelHandler _handler;
	/**
	 * Each call of the first constructor overwrites these static positions, so a table built with
	 * a different column set changes them for all instances.
	 */
	private static int _pcyNameIndex=-1;
	private static int _corrIndex=-1;
	private static int _undoIndex=-1;
	private static int _editIndex=-1;
	private static int _distIndex=-1;
	private static int _descIndex=-1;
	private static int _dateIndex=-1;
	private static int _autoIndex=-1;
	private static int _saveIndex=-1;
	private static int _limitIndex=-1;
	private static int _restartIndex=-1;
	private static int _versionIndex=-1;

	static { 
		unit = new Unit("PolicyDetailsTableModel", "candle.fw.pres.dialogs.workflow",  
				"kcj/candle/fw/pres/dialogs/workflow/WorkflowEditorPanelHandler.java, teps, tms630fp7 1.36 3/22/13 10:25:55 " );
	}
	public Object getValueAt(int row, int column)
	{Function f =unit.entry(entryOf.Public, "getValueAt()") ;
	Object r = null ;
	
		Object placeHolder = super.getValueAt(row, column);
		if (placeHolder instanceof String)
		{
			// String cells are returned with their named attribute text resolved
			String value = (String) placeHolder;
			value = NamedAttributeHelper.resolveText(value);
			// A null or empty resolution falls back to the raw cell value instead of an empty
			// cell.
			if (value != null && value.length() > 0)
			{
				r = value ;
				f.exitFunction(r);
		
				return value;
			}
		}
	  r = placeHolder ;
	  f.exitFunction(r);
		return placeHolder;
	}

	public PolicyDetailsTableModel(WorkflowEditorPanelHandler handler,
	    ColumnDescription[] columns)
	{
		super(columns, 0);
		_bundle = KfwBundle.getBundle();
		_PolicyDetailsColumns = columns;
		_handler = handler;
		_pcyNameIndex = findColumn(_bundle.getString("KFWwf010"));
		_corrIndex = findColumn(_bundle.getString("KFWwf014"));
		_undoIndex = findColumn(_bundle.getString("KFWwf020"));
		_editIndex = findColumn(_bundle.getString("KFWwf021"));
		_distIndex = findColumn(_bundle.getString("KFWwf011"));
		_descIndex = findColumn(_bundle.getString("KFWwf017"));
		_versionIndex = findColumn(_bundle.getString("KFWwf022"));
		_dateIndex = findColumn(_bundle.getString("KFWwf019"));
		_autoIndex = findColumn(_bundle.getString("KFWwf012"));
		_saveIndex = findColumn(_bundle.getString("KFWwf013"));
		_limitIndex = findColumn(_bundle.getString("KFWwf015"));
		_restartIndex = findColumn(_bundle.getString("KFWwf016"));
	}

	public PolicyDetailsTableModel()
	{
		// Uses the column array saved by the last call of the other constructor.
		super(_PolicyDetailsColumns, 0);
	}

	public Class getColumnClass(int columnIndex)
	{
		return _PolicyDetailsColumns[columnIndex].getColClass();
	}

	public boolean isCellEditable(int row, int column)
	{
		boolean result = false;
		// A column without an editor is never editable, whatever the rules below say.
		if (_PolicyDetailsColumns[column].getCellEditor() == null)
			return result;
		// Name, correlation and undo cells are editable only under extra conditions:
		// name only on new policies, correlation only if the version allows editing,
		// undo only if there is something to undo.
		if ((column == _pcyNameIndex) || (column == _corrIndex) || (column == _undoIndex))
		{
			// All three gated columns read the same status object from this row's undo column, so
			// that cell must hold a wfmBitSet or the cast fails.
			wfmBitSet status = ((wfmBitSet)getValueAt(row, _undoIndex));
			if (column == _undoIndex)
			{
				if (status.length() > 0) result = true;
			} 
			else if (column == _pcyNameIndex)
			{
				if (status.isNewPolicy()) result = true;
			} 
			else if (column == _corrIndex)
			{
				if (((VersionHandler)this.getValueAt(row, _versionIndex)).canEdit()) 
					result = true;
			}

		} else result = true;
		return result;
	}

	public int getNameIndex()
	{
		return _pcyNameIndex;
	}

	public int getCorrIndex()
	{
		return _corrIndex;
	}

	public int getUndoIndex()
	{
		return _undoIndex;
	}

	public int getEditIndex()
	{
		return _editIndex;
	}

	public int getDistIndex()
	{
		return _distIndex;
	}

	public int getDescIndex()
	{
		return _descIndex;
	}

	public int getVersionIndex()
	{
		return _versionIndex;
	}

	public int getDateIndex()
	{
		return _dateIndex;
	}

	public int getAutoIndex()
	{
		return _autoIndex;
	}

	public int getSaveIndex()
	{
		return _saveIndex;
	}

	public int getLimitIndex()
	{
		return _limitIndex;
	}

	public int getRestartIndex()
	{
		return _restartIndex;
	}

	public boolean isNewPolicy(int row)
	{
		// Reads the same undo-column status that gates name editing in isCellEditable.
		return ((wfmBitSet) getValueAt(row, _undoIndex)).isNewPolicy();
	}
}
