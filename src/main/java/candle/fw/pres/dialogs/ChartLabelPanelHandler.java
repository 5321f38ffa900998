/*
 * Binds a chart-label settings panel to one entry of a list of property sets held on a shared
 * state object. After afterPanelBuilt looks up the named components and fills the font combos,
 * setState and setSelectedItem pick the entry whose "-4627" property equals the selected key.
 * updateComponentFromState copies that entry into the widgets, and updateStateFromComponent copies
 * the widgets back. In between, item, document and action listeners push each edit into the entry
 * at once through doChartLabel or doColor, while an input verifier checks the two offset fields.
 * Listeners are detached while widgets are loaded, so loading never writes back into the state.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.NumberFormatter;

/**
 * Acts as the listener for its own widgets, so every event from them returns to this one instance,
 * which tells the sources apart by identity.
 */
public class ChartLabelPanelHandler extends CPanelBaseHandler implements ChartConstants, ItemListener, DocumentListener, ActionListener
{

	public void cleanup()
	{
		// Listeners are removed before the fields are nulled because deregisterComponentListeners
		// skips any null field; nulling first would leave this handler attached to the widgets.
		deregisterComponentListeners();
		super.cleanup();
		if ( cPanel != null ) cPanel.cleanup();
		cPanel = null;
		showChartLabel = null;
		chartTextStylePanel = null;
		chartLabelTextLbl = null;
		chartLabelText = null;
		chartLabelFontLbl = null;
		chartLabelFontSizeLbl = null;
		chartLabelFontStyleLbl = null;
		chartLabelFont = null;
		chartLabelFontSize = null;
		chartLabelFontStyle = null;
		foregroundColor = null;
		useOffset = null;
		xOffsetLbl = null;
		xOffset = null;
		yOffsetLbl = null;
		yOffset = null;
		showChartLabelLbl = null;
		useOffsetLbl = null;
		offsetVerifier = null;
	}

	public void afterPanelBuilt()
	{
		Function function = unit.entry(entryOf.Public, "afterPanelBuilt()");
		super.afterPanelBuilt();
		cPanel = tPanel();
		// Each lookup is by component name and is cast to a fixed type, so the names and types
		// must match the panel definition.
		showChartLabel = (JCheckBox) cPanel.getComponent("Show_Chart_Label");
		showChartLabelLbl = (JLabel) cPanel.getComponent("Show_Chart_Label_Lbl");
		useOffset = (JCheckBox) cPanel.getComponent("Use_Offset");
		useOffsetLbl = (JLabel) cPanel.getComponent("Use_Offset_Label");
		xOffsetLbl = (JLabel) cPanel.getComponent("Offset_X_Label");
		xOffset = (JTextField) cPanel.getComponent("Offset_X");
		yOffsetLbl = (JLabel) cPanel.getComponent("Offset_Y_Label");
		yOffset = (JTextField) cPanel.getComponent("Offset_Y");
		chartTextStylePanel = (JPanel) cPanel.getComponent("Text_Style_Panel");
		chartLabelTextLbl = (JLabel) cPanel.getComponent("Text_Label");
		chartLabelText = (JTextField) cPanel.getComponent("Chart_Label_Text");
		chartLabelFontLbl = (JLabel) cPanel.getComponent("Font_Label");
		chartLabelFontSizeLbl = (JLabel) cPanel.getComponent("Font_Size_Label");
		chartLabelFontStyleLbl = (JLabel) cPanel.getComponent("Font_Style_Label");
		chartLabelFont = (JComboBox) cPanel.getComponent("Font_ComboBox");
		chartLabelFontSize = (JComboBox) cPanel.getComponent("Font_Size_ComboBox");
		chartLabelFontStyle = (JComboBox) cPanel.getComponent("Font_Style_ComboBox");
		foregroundColor = (JButton) cPanel.getComponent("Foreground_Color_Button");
		xOffsetLbl.setLabelFor(xOffset);
		yOffsetLbl.setLabelFor(yOffset);
		showChartLabelLbl.setLabelFor(showChartLabel);
		useOffsetLbl.setLabelFor(useOffset);
		// offsetVerifier is initialised with the instance, so it is already set here; the one
		// verifier serves both fields and tells them apart by identity.
		xOffset.setInputVerifier(offsetVerifier);
		yOffset.setInputVerifier(offsetVerifier);
		xOffset.setColumns(4);
		yOffset.setColumns(4);
		showChartLabel.setToolTipText(bundle.getString("KFWcp0407"));
		useOffset.setToolTipText(bundle.getString("KFWcp0415"));
		xOffset.setToolTipText(bundle.getString("KFWcp0417"));
		yOffset.setToolTipText(bundle.getString("KFWcp0419"));
		chartLabelText.setToolTipText(bundle.getString("KFWcp0411"));
		foregroundColor.setToolTipText(bundle.getString("KFWcp0408"));
		for (int i = 0; i < fontNameList.length; i++)
		{
			chartLabelFont.addItem(fontNameList[i]);
		}
		// Adds sizes 8 through 24 inclusive, 17 Integer entries that stored sizes are later
		// matched against.
		for (int i = 8; i <= 24; i++)
		{
			chartLabelFontSize.addItem(Integer.valueOf(i));
		}
		for (int i = 0; i < fontStyleList.length; i++)
		{
			// Only the display text goes into the combo; an entry's position in fontStyleList is
			// what is stored as the style number.
			chartLabelFontStyle.addItem(fontStyleList[i].first);
		}
		// Registration comes last, so the selection the combos make while items are added does not
		// reach itemStateChanged.
		registerComponentListeners();
		function.exit();
	}

	public void updateComponentFromState()
	{
		Function function = unit.entry(entryOf.Private, "updateComponentFromState");
		// Does nothing until both setState and setSelectedItem have supplied values.
		if ( state != null && selectedItem != null )
		{
			// Listeners are detached while the widgets are set; otherwise each setText and
			// setSelected would fire back into doChartLabel and rewrite the entry from half-loaded
			// widgets.
			deregisterComponentListeners();
			Object prop = state.getProperty("-4670");
			Vector v = ( prop instanceof Vector ? (Vector) prop : null );
			int sz = ( v != null ? v.size() : 0 );
			// The loop does not stop at a match, so if several entries share the key, the widgets
			// end up showing the last one.
			for ( int i = 0; i < sz; i++ )
			{
				MutablePBased propertySet = (MutablePBased) v.elementAt(i);
				String key = (String) propertySet.getProperty("-4627");
				if ( selectedItem.equals(key) )
				{
					Boolean bool = (Boolean) propertySet.getProperty("-4657", DEFAULT_SHOW_CHART_LABEL);
					showChartLabel.setSelected(bool.booleanValue());
					Integer integer = (Integer) propertySet.getProperty("-4673", DEFAULT_CHART_LABEL_X_OFFSET);
					xOffset.setText(Integer.toString(integer.intValue()));
					integer = (Integer) propertySet.getProperty("-4674", DEFAULT_CHART_LABEL_Y_OFFSET);
					yOffset.setText(Integer.toString(integer.intValue()));
					boolean b = ( (Boolean) propertySet.getProperty("-4672", DEFAULT_CHART_LABEL_USE_OFFSET ) ).booleanValue();
					useOffset.setSelected(b);
					// The offset fields follow the stored use-offset flag here, whatever the
					// show-label box holds.
					xOffsetLbl.setEnabled(b);
					xOffset.setEnabled(b);
					yOffsetLbl.setEnabled(b);
					yOffset.setEnabled(b);
					String textString = (String) propertySet.getProperty("-4658", "");
					chartLabelText.setText(textString);
					String fontNameStr = (String) propertySet.getProperty("-4664", Font.DIALOG);
					Integer fontSize = (Integer) propertySet.getProperty("-4665", DEFAULT_MARKER_LABEL_FONT_SIZE);
					Integer fontStyle = (Integer) propertySet.getProperty("-4666", DEFAULT_MARKER_LABEL_FONT_STYLE);
					// The stored style number goes straight into Font and is also used below as an
					// index into fontStyleList, so it must lie within that list's bounds.
					Font font = new Font(fontNameStr, fontStyle.intValue(), fontSize.intValue());
					Font currentFont = chartLabelText.getFont();
					// Shows the label font in the text field as a preview and skips setFont when
					// the font is unchanged.
					if ( !font.equals(currentFont) )
					{
						chartLabelText.setFont(font);
					}
					chartLabelFont.setSelectedItem(fontNameStr);
					chartLabelFontSize.setSelectedItem(fontSize);
					chartLabelFontStyle.setSelectedItem(fontStyleList[fontStyle.intValue()].first);
				}
			}
			registerComponentListeners();
		}
		function.exit();
	}

	public void updateStateFromComponent()
	{
		Function function = unit.entry(entryOf.Private, "updateStateFromComponent()");
		// Writes into every entry whose key matches, unlike getIndexFromState, which stops at the
		// first.
		if ( ( state != null ) && ( selectedItem != null ) )
		{
			Object prop = state.getProperty("-4670");
			Vector v = ( prop instanceof Vector ? (Vector) prop : null );
			int sz = ( v != null ? v.size() : 0 );
			for ( int i = 0; i < sz; i++ )
			{
				MutablePBased propertySet = (MutablePBased) v.elementAt(i);
				String key = (String) propertySet.getProperty("-4627");
				if ( selectedItem.equals(key) )
				{
					propertySet.putProperty("-4657", showChartLabel.isSelected());
					propertySet.putProperty("-4672", useOffset.isSelected());
					// Offsets fall back to the defaults on empty or non-integer text: "12" stores
					// 12, "-3" stores -3, and "" or "1.5" stores the default.
					Integer value = DEFAULT_CHART_LABEL_X_OFFSET;
					String text = xOffset.getText();
					if ( ( text != null ) && ( text.length() > 0 ) )
					{
						try
						{
							value = Integer.valueOf(text);
						} catch (NumberFormatException e)
						{
							value = DEFAULT_CHART_LABEL_X_OFFSET;
						}
					}
					propertySet.putProperty("-4673", value);
					value = DEFAULT_CHART_LABEL_Y_OFFSET;
					text = yOffset.getText();
					if ( ( text != null ) && ( text.length() > 0 ) )
					{
						try
						{
							value = Integer.valueOf(text);
						} catch (NumberFormatException e)
						{
							value = DEFAULT_CHART_LABEL_Y_OFFSET;
						}
					}
					propertySet.putProperty("-4674", value);
					propertySet.putProperty("-4658", ( chartLabelText.getText() != null ? chartLabelText.getText() : "" ));
					propertySet.putProperty("-4664", (String) chartLabelFont.getSelectedItem());
					propertySet.putProperty("-4665", (Integer) chartLabelFontSize.getSelectedItem());
					// The style is the index of the first fontStyleList entry whose text equals
					// the selection; with no match, DEFAULT_MARKER_LABEL_FONT_STYLE stays, whereas
					// doChartLabel uses 0 in the same case.
					int fontStyle = DEFAULT_MARKER_LABEL_FONT_STYLE;
					String fontStyleStr = (String) chartLabelFontStyle.getSelectedItem();
					for (int j = 0; j < fontStyleList.length; j++)
					{
						if ( fontStyleStr.equals(fontStyleList[j].first) )
						{
							fontStyle = j;
							break;
						}
					}
					propertySet.putProperty("-4666", fontStyle);
				}
			}
		}
		function.exit();
	}

	public void setData(Object data)
	{
		Function function = unit.entry(entryOf.Public, "setData(Object)");
		// Only a PBasedPanelDataPool reaches the base class; any other argument is ignored apart
		// from the enabling below.
		if ( data instanceof PBasedPanelDataPool )
		{
			super.setData(data);
		}
		// Null until afterPanelBuilt has run. Enables the text and font controls to match the
		// show-label box, but leaves the offset controls and both checkbox labels as they are.
		if ( showChartLabel != null )
		{
			boolean b = showChartLabel.isSelected();
			chartLabelFontLbl.setEnabled(b);
			chartLabelFont.setEnabled(b);
			chartLabelFontSizeLbl.setEnabled(b);
			chartLabelFontSize.setEnabled(b);
			chartLabelFontStyleLbl.setEnabled(b);
			chartLabelFontStyle.setEnabled(b);
			foregroundColor.setEnabled(b);
			chartLabelTextLbl.setEnabled(b);
			chartLabelText.setEnabled(b);
			chartTextStylePanel.setEnabled(b);
		}
		function.exit();
	}

	public void setState(MutablePBased state)
	{
		this.state = state;
	}

	public void setSelectedItem(String l)
	{
		selectedItem = l;
	}

	public void actionPerformed(ActionEvent e)
	{
		Function function = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
		// Only the colour button registers this action listener, and the cast assumes every source
		// is a Component.
		Component button = (Component) e.getSource();
		if ( button == foregroundColor )
		{
			doColor(foregroundColor);
		}
		function.exit();
	}

	public void itemStateChanged(ItemEvent e)
	{
		Function function = unit.entry(entryOf.Public, "itemStateChanged(ItemEvent)");
		Component source = (Component) e.getSource();
		// Offset fields need both boxes checked, so show-label on with use-offset off leaves them
		// disabled.
		if ( source == showChartLabel )
		{
			boolean b = showChartLabel.isSelected();
			chartLabelFontLbl.setEnabled(b);
			chartLabelFont.setEnabled(b);
			chartLabelFontSizeLbl.setEnabled(b);
			chartLabelFontSize.setEnabled(b);
			chartLabelFontStyleLbl.setEnabled(b);
			chartLabelFontStyle.setEnabled(b);
			foregroundColor.setEnabled(b);
			chartLabelTextLbl.setEnabled(b);
			chartLabelText.setEnabled(b);
			chartTextStylePanel.setEnabled(b);
			useOffset.setEnabled(b);
			xOffsetLbl.setEnabled(b && useOffset.isSelected());
			xOffset.setEnabled(b && useOffset.isSelected());
			yOffsetLbl.setEnabled(b && useOffset.isSelected());
			yOffset.setEnabled(b && useOffset.isSelected());
			showChartLabelLbl.setEnabled(b);
			useOffsetLbl.setEnabled(b);
			doChartLabel();
		} else if ( ( source == chartLabelFont ) || ( source == chartLabelFontSize ) || ( source == chartLabelFontStyle ) )
		{
			doChartLabel();
		} else if ( source == useOffset )
		{
			boolean b = useOffset.isSelected();
			xOffsetLbl.setEnabled(b);
			xOffset.setEnabled(b);
			yOffsetLbl.setEnabled(b);
			yOffset.setEnabled(b);
			doChartLabel();
		}
		function.exit();
	}

	/**
	 * Only attribute changes arrive here, and none of the stored values depend on them.
	 */
	public void changedUpdate(DocumentEvent e)
	{
	}

	/**
	 * The focus owner decides which field changed, so text changes in a field without focus are
	 * ignored. For the offset fields, verify itself calls doChartLabel on valid input, so each
	 * accepted keystroke is saved at once; a rejected one only beeps, and the last saved value
	 * stays.
	 */
	public void insertUpdate(DocumentEvent e)
	{
		if ( ( chartLabelText != null ) && ( chartLabelText.isFocusOwner() ) )
		{
			doChartLabel();
		} else if ( ( xOffset != null ) && ( xOffset.isFocusOwner() ) )
		{
			if ( !offsetVerifier.verify(xOffset) )
			{
				xOffset.getToolkit().beep();
			}
		} else if ( ( yOffset != null ) && ( yOffset.isFocusOwner() ) )
		{
			if ( !offsetVerifier.verify(yOffset) )
			{
				yOffset.getToolkit().beep();
			}
		}
	}

	public void removeUpdate(DocumentEvent e)
	{
		// Deletions take the same path, so clearing an offset field leaves empty text, which fails
		// verification and beeps.
		insertUpdate(e);
	}

	/**
	 * Returns the position of the first entry whose "-4627" key equals id, or -1 when state or id
	 * is null, when "-4670" does not hold a Vector, or when nothing matches.
	 */
	protected int getIndexFromState(String id)
	{
		Function function = unit.entry(entryOf.Private, "getIndexFromState(String)");
		int retn = -1;
		if ( ( state != null ) && ( id != null ) )
		{
			Object prop = state.getProperty("-4670");
			Vector v = ( prop instanceof Vector ? (Vector) prop : null );
			int sz = ( v != null ? v.size() : 0 );
			for ( int i = 0; i < sz; i++ )
			{
				PBased pb = (PBased) v.elementAt(i);
				String key = (String) pb.getProperty("-4627");
				if ( id.equals(key) )
				{
					retn = i;
					break;
				}
			}
		}
		return function.exitFunction(retn);
	}

	// **********************************************************************
	// private section
	// **********************************************************************
	private void doColor(JButton button)
	{
		Function function = unit.entry(entryOf.Private, "doColor( JButton )");
		if ( ( state != null ) && ( selectedItem != null ) )
		{
			if ( button == foregroundColor )
			{
				int idx = getIndexFromState(selectedItem);
				if ( idx >= 0 )
				{
					// A Vector is certain here, since idx >= 0 was only possible after the
					// instanceof check in getIndexFromState.
					Vector v = (Vector) state.getProperty("-4670");
					MutablePBased propertySet = (MutablePBased) v.elementAt(idx);
					Color newColor = null;
					try
					{
						// The chooser opens on black rather than the stored colour, and it returns
						// null on cancel, so nothing is written.
						newColor = JColorChooser.showDialog(WindowAdapter.getFrame(cPanel), bundle.getString("KFWcp0393"), Color.black );
					} catch (Exception e)
					{
						if ( function.isTracing(classOf.Error) )
						{
							function.print("Exception: " + e.toString());
						}
						newColor = null;
					}
					if ( newColor != null )
					{
						// Colors.buildColorString turns the colour into the string stored under
						// "-4667", and the entry's index is then recorded on state under "-4658".
						String colorStr = Colors.buildColorString(newColor);
						propertySet.putProperty("-4667", colorStr);
						state.putProperty("-4658", idx);
					}
				}
			}
		}
		function.exit();
	}

	private void doChartLabel()
	{
		Function function = unit.entry(entryOf.Private, "doChartLabel()");
		// Rebuilds the whole entry from the widgets on each call rather than only the field that
		// changed, so any single event saves the full set.
		if ( ( state != null ) && ( selectedItem != null ) )
		{
			int idx = getIndexFromState(selectedItem);
			if ( idx >= 0 )
			{
				Vector v = (Vector) state.getProperty("-4670");
				MutablePBased propertySet = (MutablePBased) v.elementAt(idx);
				propertySet.putProperty("-4657", showChartLabel.isSelected());
				propertySet.putProperty("-4672", useOffset.isSelected());
				Integer value = DEFAULT_CHART_LABEL_X_OFFSET;
				String text = xOffset.getText();
				if ( ( text != null ) && ( text.length() > 0 ) )
				{
					try
					{
						value = Integer.valueOf(text);
					} catch (NumberFormatException e)
					{
						value = DEFAULT_CHART_LABEL_X_OFFSET;
					}
				}
				propertySet.putProperty("-4673", value);
				value = DEFAULT_CHART_LABEL_Y_OFFSET;
				text = yOffset.getText();
				if ( ( text != null ) && ( text.length() > 0 ) )
				{
					try
					{
						value = Integer.valueOf(text);
					} catch (NumberFormatException e)
					{
						value = DEFAULT_CHART_LABEL_Y_OFFSET;
					}
				}
				propertySet.putProperty("-4674", value);
				propertySet.putProperty("-4658", ( chartLabelText.getText() != null ? chartLabelText.getText() : "" ));
				String fontNameStr = (String) chartLabelFont.getSelectedItem();
				Integer fontSize = (Integer) chartLabelFontSize.getSelectedItem();
				// Here an unmatched style falls back to 0, not to the default constant.
				int fontStyle = 0;
				String fontStyleStr = (String) chartLabelFontStyle.getSelectedItem();
				for (int i = 0; i < fontStyleList.length; i++)
				{
					if ( fontStyleStr.equals(fontStyleList[i].first) )
					{
						fontStyle = i;
						break;
					}
				}
				propertySet.putProperty("-4664", fontNameStr);
				propertySet.putProperty("-4665", fontSize);
				propertySet.putProperty("-4666", fontStyle);
				// Rebuilds the preview font from the new values, so the text field shows the
				// chosen face, size and style.
				Font font = new Font(fontNameStr, fontStyle, fontSize.intValue());
				Font currentFont = chartLabelText.getFont();
				if ( !font.equals(currentFont) )
				{
					chartLabelText.setFont(font);
				}
				// Records which entry just changed by storing its index on state under "-4658".
				state.putProperty("-4658", idx);
			}
		}
		function.exit();
	}

	private void registerComponentListeners()
	{
		// Must stay in step with deregisterComponentListeners; Swing keeps duplicate listeners, so
		// registering twice without a removal in between would double every event.
		Function function = unit.entry(entryOf.Private, "registerComponentListeners()");
		if ( showChartLabel != null )
		{
			showChartLabel.addItemListener(this);
		}
		if ( useOffset != null )
		{
			useOffset.addItemListener(this);
		}
		if ( ( xOffset != null ) && ( xOffset.getDocument() != null ) )
		{
			xOffset.getDocument().addDocumentListener(this);
		}
		if ( ( yOffset != null ) && ( yOffset.getDocument() != null ) )
		{
			yOffset.getDocument().addDocumentListener(this);
		}
		if ( ( chartLabelText != null ) && ( chartLabelText.getDocument() != null ) )
		{
			chartLabelText.getDocument().addDocumentListener(this);
		}
		if ( chartLabelFont != null )
		{
			chartLabelFont.addItemListener(this);
		}
		if ( chartLabelFontSize != null )
		{
			chartLabelFontSize.addItemListener(this);
		}
		if ( chartLabelFontStyle != null )
		{
			chartLabelFontStyle.addItemListener(this);
		}
		if ( foregroundColor != null )
		{
			foregroundColor.addActionListener(this);
		}
		function.exit();
	}

	private void deregisterComponentListeners()
	{
		Function function = unit.entry(entryOf.Private, "deregisterComponentListeners()");
		if ( showChartLabel != null )
		{
			showChartLabel.removeItemListener(this);
		}
		if ( useOffset != null )
		{
			useOffset.removeItemListener(this);
		}
		if ( ( xOffset != null ) && ( xOffset.getDocument() != null ) )
		{
			xOffset.getDocument().removeDocumentListener(this);
		}
		if ( ( yOffset != null ) && ( yOffset.getDocument() != null ) )
		{
			yOffset.getDocument().removeDocumentListener(this);
		}
		if ( ( chartLabelText != null ) && ( chartLabelText.getDocument() != null ) )
		{
			chartLabelText.getDocument().removeDocumentListener(this);
		}
		if ( chartLabelFont != null )
		{
			chartLabelFont.removeItemListener(this);
		}
		if ( chartLabelFontSize != null )
		{
			chartLabelFontSize.removeItemListener(this);
		}
		if ( chartLabelFontStyle != null )
		{
			chartLabelFontStyle.removeItemListener(this);
		}
		if ( foregroundColor != null )
		{
			foregroundColor.removeActionListener(this);
		}
		function.exit();
	}

	// **********************************************************************
	// member data section
	// **********************************************************************
	static Unit unit = null;
	/**
	 * Supplies the tooltip strings and the colour-chooser title by key.
	 */
	static Bundle bundle = KfwBundle.getBundle();
	static NumberFormatter offsetFormatter = new NumberFormatter(NumberFormat.getIntegerInstance());
	private CPanel cPanel = null;
	private JCheckBox showChartLabel = null;
	private JLabel showChartLabelLbl = null;
	private JCheckBox useOffset = null;
	private JLabel useOffsetLbl = null;
	private JLabel xOffsetLbl = null;
	private JTextField xOffset = null;
	private JLabel yOffsetLbl = null;
	private JTextField yOffset = null;
	private JPanel chartTextStylePanel = null;
	private JLabel chartLabelTextLbl = null;
	private JTextField chartLabelText = null;
	private JLabel chartLabelFontLbl = null;
	private JLabel chartLabelFontSizeLbl = null;
	private JLabel chartLabelFontStyleLbl = null;
	private JComboBox chartLabelFont = null;
	private JComboBox chartLabelFontSize = null;
	private JComboBox chartLabelFontStyle = null;
	private JButton foregroundColor = null;
	/**
	 * The shared state whose "-4670" Vector of entries all the update methods read and write.
	 */
	private MutablePBased state = null;
	/**
	 * Compared with each entry's "-4627" property to pick the entry being edited.
	 */
	private String selectedItem = null;
	private ChartLabelOffsetInputVerifier offsetVerifier = new ChartLabelOffsetInputVerifier();

	/**
	 * Shared by both offset fields; it does more than check, because a valid value is saved at
	 * once through doChartLabel.
	 */
	class ChartLabelOffsetInputVerifier extends InputVerifier
	{
		public boolean verify( JComponent input )
		{
			boolean result = false;
			if ( ( input == xOffset ) || ( input == yOffset ) )
			{
				JTextField tf = (JTextField) input;
				Integer value = null;
				// With use-offset cleared, the text is ignored, and verify returns false whatever
				// the field holds.
				String text = ( useOffset.isSelected() ? tf.getText() : null);
				if ( ( text != null ) && ( text.length() > 0 ) )
				{
					try
					{
						value = Integer.valueOf(text);
					} catch (NumberFormatException e)
					{
						value = null;
					}
				}
				if ( value != null )
				{
					result = true;
					doChartLabel();
				}
			}
			return result;
		}

		public boolean shouldYieldFocus( JComponent input )
		{
			// The base shouldYieldFocus asks verify; on failure the field is reset to its default,
			// yet false is still returned, so focus stays.
			boolean b = super.shouldYieldFocus(input);
			if ( !b )
			{
				if ( input == xOffset )
				{
					// setText fires the document listener, so if this field still has focus,
					// insertUpdate verifies the default and, with use-offset on, saves it.
					xOffset.setText(Integer.toString(DEFAULT_CHART_LABEL_X_OFFSET.intValue()));
				} else if ( input == yOffset )
				{
					yOffset.setText(Integer.toString(DEFAULT_CHART_LABEL_Y_OFFSET.intValue()));
				}
			}
			return b;
		}
	}

	// **********************************************************************
	// static section
	// **********************************************************************
	static
	{
		// Static initialisers run in textual order, so unit is first set to null by its
		// declaration and only assigned here; moving this block above that declaration would leave
		// unit null.
		unit = new Unit(ChartLabelPanelHandler.class.getSimpleName(), "candle.fw.pres.dialogs", "1.4");
	}
}
