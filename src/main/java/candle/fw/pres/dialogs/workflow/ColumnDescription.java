/*
 * Immutable description of one table column: its shown name, the key it reads, its value class,
 * two default strings, and the renderer and editor classes. Every field is set once in the
 * constructor and only read afterwards.
 */
package candle.fw.pres.dialogs.workflow;

class ColumnDescription {
	private String _colName;
	private String _keyName;
	private Class _colClass;
	private String _defaultValue;
	private String _defaultNewValue;
	private Class _cellRenderer;
	private Class _cellEditor;

	ColumnDescription(
		String colName,
		String keyName,
		Class colClass,
		String defaultValue,
		String defaultNewValue,
		Class cellRenderer,
		Class cellEditor) {
		_colName = colName;
		_keyName = keyName;
		_colClass = colClass;
		_defaultValue = defaultValue;
		_defaultNewValue = defaultNewValue;
		_cellRenderer = cellRenderer;
		_cellEditor = cellEditor;
	}

	/**
	 * Returns the column name so anything rendering the object as text shows it.
	 */
	@Override
	public String toString() {
		return _colName;
	}

	public Class getColClass() {
		return _colClass;
	}

	public Class getCellEditor() {
		return _cellEditor;
	}

	public String getKeyName() {
		return _keyName;
	}

	public Class getCellRenderer() {
		return _cellRenderer;
	}

	public String getDefaultValue() {
		return _defaultValue;
	}

	public String getDefaultNewValue() {
		return _defaultNewValue;
	}
}
