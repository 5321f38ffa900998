/*
 * Builds one tab of chart title settings, for header, footer or value text chosen by the title
 * string, and writes each user change straight into a property model. init must run first. It
 * takes the state model from editDef, reads the adapter type and lays out a show-title check box,
 * an optional show-border check box, an optional title text field and a font style pane.
 * updateComponentFromState loads the stored flags, text and font into those controls. The action,
 * document and font listeners write each edit to the state at once, which is why
 * updateStateFromComponent is empty. The show-border box stays enabled only while show-title is
 * checked.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.Adapter;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.swing.TextStyleChangeEvent;
import candle.kjr.swing.TextStyleChangeListener;
import candle.kjr.swing.TextStylePane;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ChartTitlePanel extends TabbedSettingsPanel implements DocumentListener, ActionListener, ChartConstants, TextStyleChangeListener {

	// The Unit object for this class
	//
	static Unit unit	= null;
	private static final String IBMCopyright = "Licensed Materials-Property of Example Corp\nCopyright Example Corp All Rights Reserved";

	private JPanel				basePane;
	private JPanel				optionsPane;
	private JPanel				titlePane;
	private JPanel				textPane;
	private JPanel				fontPane;
	private JPanel				sizePane;
	private JPanel				stylePane;
	private JCheckBox			chkShowTitle;
	private JCheckBox			chkShowBorder;
	private JLabel				lblText;
	private FixedLengthTextField	txtText;
	/**
	 * Public limit of 72, the same number the title text field is built with below.
	 */
	public	final static int	MAX_LENGTH_TITLE_VIEW
									= 72;
	private JButton				btnAttributes;
	private TextStylePane		textStylePane;
	/**
	 * Read from the state in init and again on each update; types 6 and 8 change which tooltip
	 * string is used and whether the title text field is built.
	 */
	private int					adapterType;
	/**
	 * Fixed by init; when false, chkShowBorder is never created, so every use of that box is
	 * guarded by this flag.
	 */
	private boolean				borderOption;
	/**
	 * These cached values are loaded by updateComponentFromState. Listeners write edits to the
	 * state, while only doShowBorder and doTitleText also refresh a cached field.
	 */
	private boolean				showTitle;
	private boolean				showBorder;
	private String				text;
	private Font				theFont;

    /**
     *	Static unit initializer.
     */
    static {

        unit = new Unit("ChartTitlePanel", "candle.fw.pres.dialogs", "1.17");
    }

	public ChartTitlePanel() {
		super();

		Object dummy_object = null;
		Function function = unit.entry(entryOf.Public,
		            "ChartTitlePanel()");

		function.exit();
	}

	// Initialize this class.
	//
	public void init(MutablePBased editDef, String title, boolean borderOption) {

		Object dummy_object = null;
		Function function = unit.entry(entryOf.Public,
		            "init(MutablePBased,String,boolean)");

		// Both arguments are required because the title string selects every later branch; a null
		// fails fast before any component is built.
		if (editDef == null || title == null) {
			if (function.isTracing(classOf.Error))
			    function.print("Exception: state or title text is null.");
			throw new NullPointerException();
		}
		this.editDef = editDef;
		// The model stored under this key on editDef becomes the state that every listener reads
		// and writes.
		state = (PBasedModel) (this.editDef).getProperty("-1029");
		this.title = title;
		super.getAccessibleContext().setAccessibleName(this.title);
		this.borderOption = borderOption;

		// The adapter type must be stored as an Integer; it is read here for the layout choices
		// below.
		adapterType = ((Integer) state.getProperty("-4201")).intValue();

		// The accessibility description comes from the message bundle, not the UI bundle used for
		// labels.
		String accDesc = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle")
				                       .getString("ACC_USE_ARROW_AND_SPACEBAR");
		super.getAccessibleContext().setAccessibleDescription(accDesc);

		this.setTabPlacement(SwingConstants.BOTTOM);

		basePane = new JPanel();
		basePane.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
		basePane.setLayout(new BorderLayout());

		JPanel outerPane = new JPanel();
		outerPane.setLayout(new BoxLayout(outerPane, BoxLayout.Y_AXIS));
		basePane.add(outerPane, BorderLayout.NORTH);

		basePane.getAccessibleContext().setAccessibleName(title);
		basePane.getAccessibleContext().setAccessibleDescription(title);

		String titleStr;
		String labelStr;
		String toolTipFormat1;

		optionsPane = new JPanel();
		optionsPane.setLayout(new BoxLayout(optionsPane, BoxLayout.X_AXIS));
		titleStr = bundle.getString("KFWcp0100");
		
		 optionsPane.setBorder( BorderFactory.createTitledBorder(
				 	BorderFactory.createEtchedBorder(),
				  	titleStr, 
					TitledBorder.LEFT, 
					TitledBorder.DEFAULT_POSITION, 
					borderTitleFont, 
					Colors.borderTextForeground() ) );
		 optionsPane.getAccessibleContext().setAccessibleName(titleStr);

		// Show title check box
		labelStr = bundle.getString("KFWcp0143");
		// The check box label is a format string filled in with the tab title.
		String[] params0 = {title};
		chkShowTitle = new JCheckBox(FixMessageFormat.format(labelStr, params0));
		chkShowTitle.getAccessibleContext().setAccessibleName(FixMessageFormat.format(labelStr, params0));
		chkShowTitle.setName("ChartTitlePanel.chkShowTitle");

		toolTipFormat1 = bundle.getString("KFWcp0232");
		String showWhere = "";
		String[] params3 = { showWhere, title };
		// Picks the first tooltip argument. Any title other than header or footer, or a header or
		// footer with adapter type 6 or 8, gets KFWcp0133; a header or footer with any other type
		// gets KFWcp0132. For example, a footer tab with adapter type 3 uses KFWcp0132.
		if (!title.equals(HEADER_STR) && !title.equals(FOOTER_STR)) {
			params3[0] = bundle.getString("KFWcp0133");
		} else if (adapterType == 6
			|| adapterType == 8) { 
			params3[0] = bundle.getString("KFWcp0133");
		} else {
			params3[0] = bundle.getString("KFWcp0132");
		}
		chkShowTitle.setToolTipText(FixMessageFormat.format(toolTipFormat1, params3));
		chkShowTitle.getAccessibleContext().setAccessibleDescription(FixMessageFormat.format(toolTipFormat1, params3));
		chkShowTitle.addActionListener(this);
		optionsPane.add(chkShowTitle);

		if (borderOption) {
			// Show border check box; it is enabled only while the
			// title is shown (see syncCheckBoxes).
			//
			String toolTipText2 = bundle.getString("KFWcp0228");

			// The border tooltip is formatted with the title alone.
			String[] params2 = { title };
			chkShowBorder = new JCheckBox(bundle.getString("KFWcp0229"));
			chkShowBorder.setName("ChartTitlePanel.chkShowBorder");
			chkShowBorder.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0229"));
			chkShowBorder.getAccessibleContext().setAccessibleDescription(FixMessageFormat.format(toolTipText2, params2));
			chkShowBorder.setToolTipText(FixMessageFormat.format(toolTipText2, params2));
			chkShowBorder.addActionListener(this);
			optionsPane.add(Box.createHorizontalStrut(4));
			optionsPane.add(chkShowBorder);
		}
		optionsPane.add(Box.createHorizontalGlue());
		outerPane.add(optionsPane);

		titlePane = new JPanel(new GridBagLayout());
		 titlePane.setBorder( BorderFactory.createTitledBorder(
		 	BorderFactory.createEtchedBorder(), 
			bundle.getString("KFWcp0144"), 
			TitledBorder.LEFT, 
			TitledBorder.DEFAULT_POSITION, 
			borderTitleFont, 
			Colors.borderTextForeground() ) );
		 titlePane.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0144"));

		// Title
		GridBagConstraints gbcAll = new GridBagConstraints();

		// Starts as bold Dialog 14, the same default the header branch of updateComponentFromState
		// uses; the stored font replaces it on the first update.
		Font fontx = new Font("Dialog", Font.BOLD, 14);
		textStylePane = new TextStylePane(fontx, null, null, false, false, true);
		textStylePane.setFontNameList(fontNameList);
		textStylePane.addTextStyleChangeListener(this);

		// The title text field is shown for the header, or for adapter
		// types other than 6 and 8.
		if (!(adapterType == 6
			|| adapterType == 8) || title.equals(HEADER_STR)) {
			lblText = new JLabel(bundle.getString("KFWcp0103"));

			lblText.setName("ChartTitlePanel.lblText");
			lblText.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0103"));

			// Text field.
			txtText = new FixedLengthTextField(72, 21, true);
			// text is still null here unless it was set earlier; the stored text arrives through
			// updateComponentFromState.
			txtText.setText(text);
			lblText.setLabelFor(txtText);
			txtText.setName("ChartTitlePanel.txtText");

			toolTipFormat1 = bundle.getString("KFWcp0233");
			String tt_headerLoc = "";
			String[] params2 = { tt_headerLoc, title };
			if (adapterType == 6
				|| adapterType == 8) {
				params2[0] = bundle.getString("KFWcp0133");
			} else {
				params2[0] = bundle.getString("KFWcp0132");
			}
			txtText.getAccessibleContext().setAccessibleDescription(FixMessageFormat.format(toolTipFormat1, params2));
			txtText.setToolTipText(FixMessageFormat.format(toolTipFormat1, params2));
			// Enter in the field fires actionPerformed, and every insert or removal fires the
			// document listener, so the text reaches the state on each keystroke.
			txtText.addActionListener(this);
			txtText.getDocument().addDocumentListener(this);

			// Lay out components: first the text prompt/input field...
			gbcAll.gridy = 0;
			gbcAll.gridx = 0;
			gbcAll.weightx = 1.;
			gbcAll.weighty = 0;
			gbcAll.fill = GridBagConstraints.HORIZONTAL;
			gbcAll.anchor = GridBagConstraints.NORTHWEST;
			gbcAll.insets = new Insets(0, 4, 4, 4);
			gbcAll.gridwidth = 3;
			// This inset replaces the one set two lines above, so the label gets a 2-pixel bottom
			// gap; the field gets 4 after the reset below.
			gbcAll.insets = new Insets(0, 4, 2, 4);
			++gbcAll.gridy;
			titlePane.add(lblText, gbcAll);
			++gbcAll.gridy;
			gbcAll.insets = new Insets(0, 4, 4, 4);
			titlePane.add(txtText, gbcAll);
			++gbcAll.gridy;
			gbcAll.gridwidth = 4;
			titlePane.add(textStylePane, gbcAll);
			// Put in Top of the tab
			outerPane.add(Box.createVerticalStrut(4));
			outerPane.add(titlePane);
			outerPane.add(Box.createVerticalGlue());
		} else {
			// Without the text field, only the style pane is added, straight under the options
			// box.
			gbcAll.gridwidth = 4;
			outerPane.add(textStylePane, gbcAll);
		}

		// All the controls live on a single tab named by the title.
		this.addTab(title, basePane);

		function.exit();
	}

	/**
	 *	Update UI component from state data.
	 */
	@Override
	public void updateComponentFromState() {

		Object dummy_object = null;

        Function function = unit.entry(entryOf.Public, "updateComponentFromState()");

		// Before init, editDef is null and the call does nothing.
		if (editDef != null) {
			// Retrieve persistent data
			state = (PBasedModel) editDef.getProperty("-1029");
			// The state model and adapter type are fetched again from editDef, so a model replaced
			// after init is picked up here.
			adapterType = ((Integer) state.getProperty("-4201")).intValue();

			// Each title reads its own keys with its own defaults. The header defaults to hidden,
			// no border and bold Dialog 14, while footer and value default to shown and plain
			// Dialog 12. Footer and value share keys, so they read the same flag and font. Any
			// other title leaves the cached values unchanged.
			if (title.equals(HEADER_STR)) {
				showTitle  = ((Boolean) state.getProperty("-4203a", new Boolean(false))).booleanValue();

				showBorder = ((Boolean) state.getProperty("-4204", new Boolean(false))).booleanValue();

				text = NamedAttributeHelper.getNAME(editDef, "");

				// When an Adapter is stored on editDef, the name goes through its expression
				// resolver. The resolved text replaces the raw name only when it is non-empty, and
				// any exception keeps the raw name.
				if (text != null && text.length() > 0) {
					// try to resolve the text if expression
					Object adapterObject = editDef.getProperty("-4066");
					if (adapterObject != null && adapterObject instanceof Adapter) {
						String resolvedText = null;
						try {
							resolvedText = ((Adapter) adapterObject).resolveExpression(text);
						} catch (Exception e) {
							resolvedText = null;
							if (function.isTracing(classOf.Detail))
							    function.print("Could not resolve expression >" +
										text +
										"<, exception raised: " + e);
						}

						if (resolvedText != null && resolvedText.length() > 0) {
							text = resolvedText;
						}
					}
				}
				String fontname = (String) state.getProperty("-4206", new String("Dialog"));
				int fontsize  = ((Integer) state.getProperty("-4207", new Integer(14))).intValue();
				int fontstyle = ((Integer) state.getProperty("-4208", new Integer(1))).intValue();
				// The Font constructor takes style before size, so the default style 1 and size 14
				// give a bold 14-point font.
				theFont = new Font(fontname, fontstyle, fontsize);
			} else if (title.equals(FOOTER_STR)) {
				showTitle = ((Boolean) state.getProperty("-4209", new Boolean(true))).booleanValue();
				text      = NamedAttributeHelper.getFOOTER_TEXT(state, new String(""));
				String fontname = (String) state.getProperty("-4211", new String("Dialog"));
				int fontsize  = ((Integer) state.getProperty("-4212", new Integer(12))).intValue();
				int fontstyle = ((Integer) state.getProperty("-4213", new Integer(0))).intValue();
				theFont = new Font(fontname, fontstyle, fontsize);
			} else if (title.equals(VALUE_STR)) {
				showTitle = ((Boolean) state.getProperty("-4209", new Boolean(true))).booleanValue();
				String fontname = (String) state.getProperty("-4211", new String("Dialog"));
				int fontsize  = ((Integer) state.getProperty("-4212", new Integer(12))).intValue();
				int fontstyle = ((Integer) state.getProperty("-4213", new Integer(0))).intValue();
				theFont = new Font(fontname, fontstyle, fontsize);
			} 

			// Update components
			chkShowTitle.setSelected(showTitle);

			if (borderOption) {
				chkShowBorder.setSelected(showBorder);
			}

			// The value tab loads no text into the field, and txtText is null when the field was
			// not built.
			if (!title.equals(VALUE_STR) && txtText != null) {
				int len = text != null ? text.length() : 0;
				// A stored text longer than the field's limit raises the limit to that length, so
				// the limit never sits below the text being loaded.
				if (len > txtText.maxLength()) {
					txtText.setMaxLength(len);
				}
				// The document listener is detached around setText, so loading the text does not
				// call doTitleText and write it straight back to the state.
				txtText.getDocument().removeDocumentListener(this);
				txtText.setText(text);
				txtText.getDocument().addDocumentListener(this);
			}
			textStylePane.setFont(theFont);

			// Runs after both boxes are set, so a hidden title also disables and clears the border
			// box.
			syncCheckBoxes();
		}

		function.exit();
	}

	// Synchronize data from UI components to data state.
	//
	@Override
	public void updateStateFromComponent() {

		// not used
	}

	// ActionListener API: fired when the user performs a UI action.
	//
	public void actionPerformed(ActionEvent evt) {
		Object dummy_object = null;
		
        Function function = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");

		// Dispatches on the component names set in init, so a name changed in only one of the two
		// places silently drops that action.
		String compName = ((Component) evt.getSource()).getName();

		if (compName.equals("ChartTitlePanel.chkShowTitle")) {
			doShowTitle(evt);
		}
		else if (compName.equals("ChartTitlePanel.chkShowBorder")) {
			doShowBorder(evt);
		}
		else if (compName.equals("ChartTitlePanel.txtText")) {
			doTitleText();
		}

		// Runs after every action so the border box follows the title box at once.
		syncCheckBoxes();

        function.exit();
	}

	public void syncCheckBoxes() {

		Object dummy_object = null;

        Function function = unit.entry(entryOf.Public, "syncCheckBoxes()");

		if (borderOption) {
			// Enable/disable border check box depending on the
			// "show title" check box.
			//
			if (chkShowTitle.isSelected()) {
				chkShowBorder.setEnabled(true);
			} else {
				chkShowBorder.setEnabled(false);
				// setSelected fires no ActionEvent, so doShowBorder does not run here and the
				// stored border flag keeps its value.
				chkShowBorder.setSelected(false);
			}
		}

		function.exit();
	}

	public void fontChanged(TextStyleChangeEvent e) {

		Font font  = e.font();
		String fontname = font.getName();
		int fontsize = font.getSize();
		int style = font.getStyle();

		// Header fonts go to one set of keys, and footer and value fonts to another shared set;
		// any other title stores nothing. The int values are boxed to Integer, matching the casts
		// used when reading them back.
		if (title.equals(HEADER_STR)) {
			state.putProperty("-4206", fontname);
			state.putProperty("-4207", fontsize);
			state.putProperty("-4208", style);
		} else if (title.equals(FOOTER_STR) || title.equals(VALUE_STR)) {
			state.putProperty("-4211", fontname);
			state.putProperty("-4212", fontsize);
			state.putProperty("-4213", style);
		}
	}

	/**
	 * Color changes from the style pane are not stored.
	 */
	public void fgColorChanged(TextStyleChangeEvent e) {

	}

	public void bgColorChanged(TextStyleChangeEvent e) {

	}

	public void doShowTitle(ActionEvent evt) {

		String source = ((Component) evt.getSource()).getName();
		// Only the state is written; the cached showTitle field changes on the next
		// updateComponentFromState.
		boolean b = chkShowTitle.isSelected();

		if (title.equals(HEADER_STR)) {
			state.putProperty("-4203a", b);
		} else if (title.equals(FOOTER_STR) || title.equals(VALUE_STR)) {
			state.putProperty("-4209", b);
		}
	}

	public void doShowBorder(ActionEvent evt) {
		showBorder = chkShowBorder.isSelected();
		// Reached only from the border box's own event, and that box exists only when borderOption
		// is true.
		state.putProperty("-4204", showBorder);
	}

	public void doTitleText() {

		Object dummy_object = null;

        Function function = unit.entry(entryOf.Public, "doTitleText()");

		// Document or action events that arrive before init has set editDef are ignored.
		if (editDef == null) {
			function.exit();
			return;
		}
		try {
			text = txtText.getText();
			if (text != null) {
				Font font = null;
				if (textStylePane != null) {
					font = textStylePane.getFont();
				}

				// For the header, the text is also copied to editDef's property -1022, but only
				// when that property already holds a different String.
				if (title.equals(HEADER_STR)) {
					NamedAttributeHelper.putHEADER_TEXT(state, text);
					Object currentName = editDef.getProperty("-1022");
					if (currentName instanceof String) {
						if (((String) currentName).equals(text) == false) {
							editDef.putProperty("-1022", text);
						}
					}
				} else if (title.equals(FOOTER_STR)) {
					NamedAttributeHelper.putFOOTER_TEXT(state, text);
					// A footer text edit also stores the style pane's font name under the key
					// fontChanged uses for footer and value font names.
					state.putProperty("-4211", font.getFontName());
				} else if (title.equals(VALUE_STR)) {
					NamedAttributeHelper.putFOOTER_TEXT(state, text);
				}
			}
		} catch (Exception e) {
			// Ignored
		}

		function.exit();
	}

	public void doAttributes(ActionEvent evt) {
		// Isn't used
	}

	// DocumentListener

	// This method is called whenever there are attribute changes.
	//
	public void changedUpdate(DocumentEvent e) {
		// Not used
	}

	// Notification that there has been a change somewhere within the
	// document.
	//
	public void insertUpdate(DocumentEvent e) {

		Object dummy_object = null;

        Function function = unit.entry(entryOf.Public, "insertUpdate(DocumentEvent)");

		// Each insert, including each typed character, stores the whole current text.
		doTitleText();

		function.exit();
	}

	// Notification that there has been a change somewhere within the
	// document.
	//
	public void removeUpdate(DocumentEvent e) {

		Object dummy_object = null;

        Function function = unit.entry(entryOf.Public,
                    "removeUpdate(DocumentEvent)");

		doTitleText();

		function.exit();
	}

	/**
	 * Enables or disables every direct child of the style pane; the parameter hides the state
	 * field inside this method.
	 */
	public void setTextStyleControls(boolean state) {
		if (textStylePane != null) {
			Component[] component = textStylePane.getComponents();
			for (int i = 0; i < component.length; i++) {
				component[i].setEnabled(state);
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// Class Data
	/////////////////////////////////////////////////////////////////////////////////
	/** User interface resource bundle */
	private Bundle bundle = KfwBundle.getBundle();
	
	/** Font for group border titles */
	private Font borderTitleFont	= new Font("SansSerif", Font.PLAIN, 12);


	/**
	 * Drops references to the controls, the cached values and the bundle before the superclass
	 * cleanup, so init and updateComponentFromState must not be called on this instance
	 * afterwards.
	 */
	@Override
	public void cleanup() {

		Object dummy_object = null;

        Function function = unit.entry(entryOf.Public,
                    "cleanup");

		basePane = null;
		optionsPane = null;
		titlePane = null;
		textPane = null;
		fontPane = null;
		sizePane = null;
		stylePane = null;
		chkShowTitle = null;
		chkShowBorder = null;
		lblText = null;
		txtText = null;
		textStylePane = null;
		text = null;
		theFont = null;
		bundle = null;
		super.cleanup();

		function.exit();
	}
}
