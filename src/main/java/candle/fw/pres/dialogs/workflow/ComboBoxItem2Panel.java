/*
 * Pairs a label with a panel; toString shows the label, and panel() returns the panel for the
 * chosen item.
 */
package candle.fw.pres.dialogs.workflow;

import javax.swing.JPanel;

class ComboBoxItem2Panel {
	private String _label;

	private JPanel _panel;

	public ComboBoxItem2Panel(String label, JPanel panel) {
		_label = label;
		_panel = panel;
	}

	@Override
	public String toString() {
		return _label;
	}

	public JPanel panel() {
		return _panel;
	}

	/**
	 * A String equal to the label also counts as equal; anything else falls back to identity.
	 */
	public boolean equals(Object other) {
		if (other instanceof String) {
			String str = (String) other;
			if (_label.equals(str))
				return true;
		}
		return super.equals(other);
	}
}
