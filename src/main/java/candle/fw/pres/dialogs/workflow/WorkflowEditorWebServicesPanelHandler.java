/*
 * Builds the editor panel for a workflow activity that sends a request to a web service. Each
 * parameter definition in the activity's rules becomes a Swing control, a table column or a hidden
 * value. afterPanelBuilt must run before setData, which builds the controls inside the Root panel,
 * restores saved values from a dictionary and from parsed XML, and registers a focus listener.
 * afterDataLoaded then pushes the values into the controls, providers ahead of their dependents.
 * getData rebuilds the XML with short generated tag names and attribute keys and stores it with
 * three flattened dictionaries; cleanup removes the focus listener.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.pres.ResImage;
import candle.fw.pres.WindowAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KibBundle;
import candle.fw.util.AffinityHelper;
import candle.fw.util.SecurityKey;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.ArrayIterator;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.InvalidParameterException;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Panel handler for one web service activity. It also receives substitution text through
 * insertAttributeData and places it in the text component that last held eligible focus. Some
 * state is rebuilt on every getData: _xml, the three HashtableFormatted dictionaries and the tag
 * and key counters. The Parameter objects in _parameterList, and the controls they own, live as
 * long as the panel.
 */
public class WorkflowEditorWebServicesPanelHandler extends CPanelBaseHandler
        implements KfwIds, DataInsertionHandler {

    // delimits attribute substitution keys in the XML
    public static final char ATTRDELIM = '^';

    public static final char ACTNAMEDELIM = ':';

    /**
     * Selects where _dumpParameter writes. DEBUG_RAS prints through the trace function, and only
     * when the requested trace class is active, so a dump costs nothing when tracing is off.
     */
    private static final int DEBUG_RAS = 0;

    /**
     * With DEBUG_SYSOUT, _dumpParameter skips the trace check and always prints the full parameter
     * description to standard output.
     */
    private static final int DEBUG_SYSOUT = 1;

    // RULES_ACTIVITY_WS_ENV_ATTR and RULES_ACTIVITY_WS_TAG_ATTR are keys in
    // the rules of a web services activity

    public static final String RULES_ACTIVITY_WS_ENV_ATTR =
            "CNP_CLIENT_WS_ENVELOPE_ATTR";

    /**
     * getData copies the rules' RULES_ACTIVITY_WS_ENV_ATTR value into the parameter dictionary
     * under ENV_ATTR_KEY. The value under RULES_ACTIVITY_WS_TAG_ATTR is appended as it stands, as
     * attribute text, to the root element's start tag in _buildXMLFromParameters.
     */
    public static final String RULES_ACTIVITY_WS_TAG_ATTR =
            "CNP_CLIENT_WS_TAG_ATTR";

    // ENV_ATTR_KEY is a special key in the dictionary of parameter values

    public static final String ENV_ATTR_KEY = "_ENV_ATTR";

    /**
     * scanLayoutForOverrides matches the LAYOUT_OPTION keys without regard to case. It compares
     * them against the key=value tokens that follow the layout name in a parameter's Layout
     * property, for example "TextArea;Rows=8;Columns=60;Fill=BOTH".
     */
    public static final String LAYOUT_OPTION_ANCHOR = "Anchor";

    /**
     * Editable=n makes a text control read-only, or makes a table column protected. A ComboBox
     * layout starts non-editable, and any Editable value other than n makes it editable.
     */
    public static final String LAYOUT_OPTION_EDITABLE = "Editable";

    public static final String LAYOUT_OPTION_SIZE = "Size";

    /**
     * Width and Height take a number, REMAINDER or RELATIVE and become the control's gridwidth and
     * gridheight. The default Width of 0 equals GridBagConstraints.REMAINDER, so a control ends
     * its row unless Width is given.
     */
    public static final String LAYOUT_OPTION_WIDTH = "Width";

    public static final String LAYOUT_OPTION_HEIGHT = "Height";

    public static final String LAYOUT_OPTION_FILL = "Fill";

    /**
     * WeightX and WeightY are parsed as doubles and clamped to the range 0 to 1, so WeightX=2.5 is
     * stored as 1 and a negative weight as 0.
     */
    public static final String LAYOUT_OPTION_WEIGHTX = "WeightX";

    public static final String LAYOUT_OPTION_WEIGHTY = "WeightY";

    public static final String LAYOUT_OPTION_ROWS = "Rows";

    public static final String LAYOUT_OPTION_COLUMNS = "Columns";

    /**
     * Labels looked up in _bundle or _ibBundle fall back to the lookup key when the result is
     * empty. A few message lookups, such as those for the missing iteration activity, use the
     * result exactly as it comes back.
     */
    private static Bundle _bundle = KfwBundle.getBundle();

    /**
     * Looked up with the English text itself as the key, for example "Execute request once", so
     * the key doubles as the fallback label when no translation exists.
     */
    private static Bundle _ibBundle = KibBundle.getBundle();

    /**
     * Used only for the message shown when a mandatory parameter has no value. It is loaded once
     * per class through ResourceBundle.getBundle.
     */
    private static ResourceBundle _msgBundle = ResourceBundle
            .getBundle("candle.fw.resources.KfwMessageBundle");

    /**
     * Set by completePanelInitialization and cleared by cleanup. It owns the message dialogs,
     * receives status text and is repacked after tables or option lists change size.
     */
    private WorkflowEditorWebServicesDialog _theDialog;

    /**
     * Source of the initial values read during setData and target of the current values written by
     * getData. cleanup clears it.
     */
    private PBasedPanelDataPool _thePool;

    /**
     * Attribute groups taken from the pool in _addSubstitutionControl. When null or empty, the
     * attribute button gets no listener and FocusChangeListener never enables it.
     */
    private com.objectspace.jgl.Array _attrGroups; // = null

    // used when the workflow is in an "editable" state

    private boolean _isEditable = true;

    // cleared by afterDataLoaded when setup is complete

    private boolean _initializationInProgress = true;

    // initialized by setData

    private Vector _activityList; // = null

    /**
     * Activities from _activityList whose dataType() returns 2, gathered in
     * _addSubstitutionControl. It stays null when none qualify, and is handed to the XML button
     * listener either way.
     */
    private Vector _xmlProviders; // = null

    /**
     * Trace unit shared by every Function entry in this class and its inner classes; the static
     * block below creates it once per class.
     */
    private static Unit unit = null;

    static {
        unit = new Unit("WorkflowEditorWebServicesPanelHandler",
                "candle.fw.pres.dialogs.workflow",
                "kcj/candle/fw/pres/dialogs/workflow/WorkflowEditorWebServicesPanelHandler.java, teps, tms630fp7 1.3.1.28 7/11/11 17:28:53");
    }

    // initialized by setData

    private String _serviceRootTag;

    /**
     * Rules property set of the service type. It supplies the root tag, the parameter definitions
     * and client options such as CNP_CLIENT_FONT and CNP_CLIENT_ITERATION_CONTROLS.
     */
    private PropertySet _serviceRules;

    /**
     * Parameter definitions, one PropertySet per parameter. Parameter(i) reads element i, so this
     * order fixes the order of the controls, of the generated XML and of the tag search while
     * parsing.
     */
    private com.objectspace.jgl.Array _serviceParms;

    /**
     * Created with the handler so that each Parameter constructor can register itself and look up
     * group heads while _constructParameterControls runs.
     */
    private ParameterList _parameterList = new ParameterList();

    private String _serviceName; //localized

    /**
     * English service name, used in trace output and in the text of every
     * InvalidParameterException thrown while the definition is checked.
     */
    private String _serviceNameEN; //English

    /**
     * This activity's own name. It is removed from the activity list, so the activity is offered
     * neither as its own iteration source nor as an XML provider.
     */
    private String _activityName;

    // mapping of attribute entries to their substitution keys
    private HashtableFormatted _attributeHash = new HashtableFormatted();

    // mapping of tag names to their replacement strings
    private HashtableFormatted _tagHash = new HashtableFormatted();

    // all saved parameter entries
    private HashtableFormatted _parmsHash = new HashtableFormatted();

    /**
     * Short names of the currently open elements during _buildXMLFromParameters. _endTag pops from
     * it, so every _startTag needs a matching _endTag in nested order.
     */
    private java.util.Stack _tagStack = new java.util.Stack();

    /**
     * Next number for generated tag names t0, t1 and so on. It is reset to 0 on every build, so
     * the root element is always t0.
     */
    private int _tagKey;

    /**
     * Next number for attribute substitution keys, written into the XML as ^0^, ^1^ and so on. It
     * is reset to 0 on every build.
     */
    private int _attrKey;

    /**
     * Holds the saved XML while values are loaded, expanded in place by _expandXML. During getData
     * it holds the freshly built XML.
     */
    private StringBuffer _xml;

    /**
     * True when the pool holds no saved XML. _setControlFromValue then shows each rule default
     * (_value) instead of a restored value (_newValue), and list-fed table combo cells are not
     * converted.
     */
    private boolean _useDefaultValues;

    /**
     * Container for all parameter rows and option panels. It is looked up in afterPanelBuilt and
     * must exist before setData adds anything to it.
     */
    private JPanel _root;

    private JPanel _parametersPanel;

    /**
     * Built in beforePanelBuilt with translated text. Together with _eachItemRadio it forms a
     * ButtonGroup in _addIterationControl.
     */
    private JRadioButton _firstItemRadio = null;

    private JRadioButton _eachItemRadio = null;

    /**
     * Its model is replaced in _addIterationControl by one over _activityList, so its items are
     * the DataProvider objects themselves and the selected index matches the list index.
     */
    private JComboBox _iterationActivityComboBox = new JComboBox();

    /**
     * Enabled only while the each-row radio is selected. Its state becomes the second character of
     * the saved iteration setting.
     */
    private JCheckBox _contOnFailureCB = null;

    /**
     * FocusChangeListener compares the focus owner against these two button objects by identity,
     * so they must not be replaced after beforePanelBuilt creates them.
     */
    private JButton _attrSubstButton = null;

    private JButton _XMLSubstButton = null;

    // keep track of the current focus component
    private JComponent _focusComponent = null;

    /**
     * The target is saved here when the permanent focus owner becomes null, and restored when a
     * substitution button takes focus. This way a button click still inserts into the field the
     * user was editing.
     */
    private JComponent _prevFocusComponent = null;

    // focus change listener
    private PropertyChangeListener _focusListener = new FocusChangeListener();

    /**
     * Performs methods that must be invoked before the panel is built but after
     * the enclosing dialog is displayed.
     */
    public void beforePanelBuilt(CPanelDialog dialog) {
        // The super call comes first. The radios, checkbox and buttons created below must already
        // exist when setData lays out and sizes them.
        super.beforePanelBuilt(dialog);

        // Each label is looked up with its English text as the key and falls back to that text
        // when the translation is empty.
        String firstItem = _ibBundle
                .getString("Execute request once");
        if (firstItem.length() < 1) {
            firstItem = "Execute request once";
        }
        _firstItemRadio = new JRadioButton(firstItem);

        String eachItem = _ibBundle
                .getString("Execute request for each row from activity:");
        if (eachItem.length() < 1) {
            eachItem = "Execute request for each row from activity:";
        }
        _eachItemRadio = new JRadioButton(eachItem);

        String contOnFailure = _ibBundle
                .getString("Continue processing rows on failure");
        if (contOnFailure.length() < 1) {
            contOnFailure = "Continue processing rows on failure";
        }
        _contOnFailureCB = new JCheckBox(contOnFailure);

        // the substitution buttons are constructed before the data is loaded

        String buttonLabel = _bundle
                .getString("KFWz003273");
        // An empty translation leaves the bare bundle key as the button text, so the button is
        // never blank.
        if (buttonLabel.length() < 1) {
            buttonLabel = "KFWz003273";
        }
        _attrSubstButton = new JButton(buttonLabel);

        buttonLabel = _bundle.getString("KFWz003276");
        if (buttonLabel.length() < 1) {
            buttonLabel = "KFWz003276";
        }

        _XMLSubstButton = new JButton(buttonLabel);

    }

    /**
     * Performs methods that must be invoked after the panel is built and
     * initialized from the pool.
     */
    public void afterPanelBuilt() {
        Function f = unit.entry(entryOf.Public, "afterPanelBuilt()");
        super.afterPanelBuilt();

        // These lookups must happen before setData, which adds every control to _root; without
        // them the first add fails with a NullPointerException.
        _root = (JPanel) tPanel.getComponent("Root");
        _parametersPanel = (JPanel) tPanel.getComponent("Parameters");

        f.exit();
    }

    /**
     * Performs methods that must be invoked after the pool is loaded.
     */
    public void afterDataLoaded() {
        Function f = unit.entry(entryOf.Public, "afterDataLoaded()");

        // Wires the dependencies and initializes every control from its restored or default value.
        // Combo boxes refilled during this call ignore their own selection events, because
        // _initializationInProgress is still true.
        _parameterList._fireInitialEvents();

        // From here on, refilling a table member's combo box also blanks that member's column in
        // the parent table, since older cell values may no longer be in the new list.
        _initializationInProgress = false;

        f.exit();
    }

    /**
     * Passes the data pool to the panel handler.
     * 
     * @param data
     *            The PBasedPanelDataPool.
     */
    public void setData(Object data) {
        Function f = unit.entry(entryOf.Public, "setData");

        // An argument of any other type is ignored, and the panel stays empty.
        if (data instanceof PBasedPanelDataPool) {
            _thePool = (PBasedPanelDataPool) data;

            // get the type of the Web Service activity

            _serviceNameEN = (String) _thePool.getInitialValue("nameEN");
            _serviceName = (String) _thePool.getInitialValue("name");

            // scrape the rules for the tag and parms

            PropertyElement pe = (PropertyElement) _thePool
                    .getInitialValue("Rules");
            // A rules element without a property set value stops setup with an
            // InvalidParameterException. The message is traced first when error tracing is on.
            _serviceRules = (PropertySet) pe.getValue();
            if (_serviceRules == null) {
                String msg = "Error: no rules found for Web Service type <"
                        + _serviceNameEN + ">";
                if (f.isTracing(classOf.Error)) {
                    f.print(msg);
                }
                throw new java.security.InvalidParameterException(msg);
            }

            // The rules Tag property names the root element. When it is empty or missing, the name
            // of the rules element is used instead.
            _serviceRootTag = (String) _serviceRules
                    .getProperty("Tag");
            if (_serviceRootTag == null || _serviceRootTag.length() < 1) {
                // fall back to the name of the rules element
                _serviceRootTag = pe.getName();
            }

            // Parameter definitions are required; without them setup stops in the same way as for
            // missing rules.
            _serviceParms = (com.objectspace.jgl.Array) _serviceRules
                    .getProperty("16971");
            if (_serviceParms == null) {
                String msg = "Error: no parameters found for Web Service type <"
                        + _serviceNameEN + ">";
                if (f.isTracing(classOf.Error)) {
                    f.print(msg);
                }
                throw new java.security.InvalidParameterException(msg);
            }

            // fetch the list of activities; remove self

            _activityList = (Vector) _thePool.getInitialValue("ActivityList");
            _activityName = (String) _thePool.getInitialValue("16951");
            // This activity's name comes from a separate pool value. The removal compares against
            // a DataProvider built only from the name, so it relies on how DataProvider defines
            // equality.
            _activityList.removeElement(new DataProvider(_activityName));

            // Controls are built before values are populated, because restoring looks parameters
            // up by name and writes into their components.
            _constructParameterControls();

            _populateControlsWithValues();

            // register a focus change listener
            addFocusChangeListener();
        }

        f.exit();
    }

    public void addFocusChangeListener() {
        // Listens for changes of the permanent focus owner across the whole application, not just
        // this dialog. That is why cleanup must remove it.
        KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .addPropertyChangeListener("permanentFocusOwner",
                                           _focusListener);
    }

    public void removeFocusChangeListener() {
        // Removes the listener added by addFocusChangeListener; called from cleanup.
        KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .removePropertyChangeListener("permanentFocusOwner",
                                              _focusListener);
    }

    private void _constructParameterControls() {
        Function f = unit.entry(entryOf.Public, "_constructParameterControls");

        GridBagConstraints gbc = new GridBagConstraints();

        JSeparator jsep = new JSeparator(); // a line dividing the title from

        // the parms

        JLabel label = new JLabel(_serviceName);

        String result = null;

        // Optional font specification from the rules, parsed by makeFont. An invalid specification
        // leaves the title label's default font.
        if ((result = (String) _serviceRules
                .getProperty("CNP_CLIENT_FONT")) != null) {
            Font font = makeFont(result);
            if (font != null) {
                label.setFont(font);
            }
        }

        // The pool value is read twice. A null icon leaves the title without an image.
        if ((URL) _thePool
                .getInitialValue("Icon") != null){
            label.setIcon(new ImageIcon((URL) _thePool
                    .getInitialValue("Icon")));
        }

        // Title and separator each span the whole row (gridwidth REMAINDER), stretch horizontally
        // and are indented 10 pixels from the left.
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.0;
        gbc.insets = new Insets(0, 10, 0, 0);

        _root.add(label, gbc);

        gbc.insets = new Insets(0, 10, 10, 0);

        _root.add(jsep, gbc);

        // Parameters are created in the order of the _serviceParms Array;
        // the XML parsing code relies on this order

        for (int i = 0; i < _serviceParms.size(); i++) {
            // The constructor registers the parameter in _parameterList and adds its controls, so
            // the new object need not be kept here. An invalid definition throws
            // InvalidParameterException and stops the panel setup.
            new Parameter(i);
        }

        // Runs only after every parameter exists, because PutEnv targets and the table cell
        // editors refer to other parameters.
        _parameterList._postProcess();

        // The three option panels are added to _root after all parameter rows, in this order.
        // _addTimeoutControl can only find _TIMEOUT once the parameters have been built.
        _addSubstitutionControl();
        _addTimeoutControl();
        _addIterationControl();

        f.exit();
    }

    private void _addIterationControl() {
        Function f = unit.entry(entryOf.Public, "_addIterationControl");

        GridBagConstraints gbc = new GridBagConstraints();

        JPanel jp = new JPanel();
        jp.setLayout(new GridBagLayout());

        String border = _ibBundle
                .getString("If multiple data items are returned");
        if (border.length() < 1) {
            border = "If multiple data items are returned";
        }
        jp.setBorder(new TitledBorder(border));

        // The titled iteration panel spans the rest of its row in _root.
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.0;
        gbc.insets = new Insets(0, 5, 0, 0);
        gbc.gridwidth = GridBagConstraints.REMAINDER;

        _root.add(jp, gbc);

        // Inside the panel, the once radio takes a full row. The each-row radio then shares the
        // next row with the activity combo box.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        jp.add(_firstItemRadio, gbc);

        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        jp.add(_eachItemRadio, gbc);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        _iterationActivityComboBox.setModel(new DefaultComboBoxModel(
                _activityList));
        jp.add(_iterationActivityComboBox, gbc);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // The checkbox is indented 25 pixels to sit under the each-row choice.
        gbc.insets = new Insets(0, 25, 0, 0);
        jp.add(_contOnFailureCB, gbc);

        // Groups the two radios so that selecting one clears the other.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_firstItemRadio);
        bg.add(_eachItemRadio);

        // The combo box and the checkbox are usable only while the each-row radio is selected;
        // both radios share this listener.
        ActionListener radioListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // enable / disable the combo box

                _iterationActivityComboBox.setEnabled(_eachItemRadio
                        .isSelected());
                _contOnFailureCB.setEnabled(_eachItemRadio.isSelected());
            }

        };

        _firstItemRadio.addActionListener(radioListener);
        _eachItemRadio.addActionListener(radioListener);

        // doClick selects the once radio and fires radioListener, so the combo box and checkbox
        // start disabled. A saved iteration setting may switch this in
        // _populateControlsWithValues.
        _firstItemRadio.doClick();

        // if there is nothing in the combo box, disable
        // the "each" radio button

        if (_activityList.size() == 0) {
            // With no other activity to iterate over, the each-row choice cannot be picked.
            _eachItemRadio.setEnabled(false);
        }

        // the rules can hide the iteration controls

        String rulesVal = (String) _serviceRules
                .getProperty("CNP_CLIENT_ITERATION_CONTROLS");
        // CNP_CLIENT_ITERATION_CONTROLS set to N, in any case, hides the panel. The radios keep
        // their state, and _saveIterationSettings still reads them.
        if (rulesVal != null && rulesVal.equalsIgnoreCase("N")) {
            jp.setVisible(false);
        }

        f.exit();
    }

    private void _addTimeoutControl() {

        Function f = unit.entry(entryOf.Public, "_addTimeoutControl");

        // create a timeoutControl from the list

        Parameter TOParm = (Parameter) _parameterList.get("_TIMEOUT");

        // A combo box is added only for a parameter named _TIMEOUT whose Layout is None. A
        // _TIMEOUT parameter with a visible control keeps that control, and without _TIMEOUT no
        // timeout panel appears.
        if (TOParm != null && TOParm.hasNoLayout()) {
            GridBagConstraints gbc = new GridBagConstraints();

            JPanel jp = new JPanel();
            jp.setLayout(new GridBagLayout());

            String badLabel = _ibBundle
                    .getString("Request timeout");
            if (badLabel.length() < 1) {
                badLabel = "Request timeout";
            }
            TitledBorder tb = new TitledBorder(badLabel);
            jp.setBorder(tb);

            gbc.anchor = GridBagConstraints.SOUTHWEST;
            gbc.weightx = 0.0;
            gbc.insets = new Insets(0, 5, 0, 0);
            gbc.gridwidth = 1;
            gbc.fill = GridBagConstraints.VERTICAL;

            _root.add(jp, gbc);

            // Fixed choices in seconds. They are kept as strings because the selected string
            // becomes the parameter value as it stands.
            Vector timeoutVector = new Vector();

            timeoutVector.add("5");
            timeoutVector.add("10");
            timeoutVector.add("15");
            timeoutVector.add("30");
            timeoutVector.add("45");
            timeoutVector.add("60");
            timeoutVector.add("90");
            timeoutVector.add("120");

            final JComboBox timeoutControl = new JComboBox();

            timeoutControl.setModel(new DefaultComboBoxModel(
                    timeoutVector));

            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.weightx = 0.0; // remain close together, don't float
            gbc.weighty = 0.0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(0, 10, 0, 0); // left edge is inset more

            String choice = _ibBundle.getString("Seconds");
            if (choice.length() < 1) {
                choice = "Seconds";
            }

            jp.add(new JLabel(choice), gbc);

            gbc.insets = new Insets(0, 0, 0, 0);
            jp.add(Box.createHorizontalStrut(10), gbc); // pad in between

            // Only selections are recorded. The value changes through setNewTimeout, and
            // dependents are not notified.
            timeoutControl.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        String item = (String) timeoutControl.getSelectedItem();

                        TOParm.setNewTimeout(item);
                    }
                }
            });

            jp.add(timeoutControl, gbc);

            // keep the panel at least as wide as its titled border

            Dimension labelDim = tb.getMinimumSize(_root);
            // The preferred width is raised to at least the title's minimum width plus 6 pixels,
            // so the border title is not cut off; the height stays as computed.
            Dimension dim = jp.getPreferredSize();

            dim.setSize(Math.max(dim.getWidth(), labelDim.getWidth() + 6),
                        dim.getHeight());

            jp.setPreferredSize(dim);

            // Turns the None parameter into a combo box parameter. _restoreSavedValues no longer
            // skips it, _setControlFromValue selects its saved value, and
            // _getCurrentDisplayedValue reads the selection. A None layout keeps the default
            // _editable of true, so a saved value missing from the list is added as a new item.
            TOParm.linkTimeoutControl(timeoutControl);

        }

        f.exit();
    }

    private void _addSubstitutionControl() {
        Function f = unit.entry(entryOf.Public, "_addSubstitutionControl");

        GridBagConstraints gbc = new GridBagConstraints();

        JPanel jp = new JPanel();
        jp.setLayout(new GridBagLayout());

        String badLabel = _ibBundle
                .getString("Insert Variable Data");
        if (badLabel.length() < 1) {
            badLabel = "Insert Variable Data";
        }
        TitledBorder tb = new TitledBorder(badLabel);
        jp.setBorder(tb);

        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.weightx = 0.0;
        gbc.insets = new Insets(0, 5, 0, 0);
        // The substitution panel spans three columns of _root.
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.VERTICAL;

        _root.add(jp, gbc);

        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0; // remain close together, don't float
        gbc.weighty = 0;
        // ipadx adds 10 pixels of internal width to each button.
        gbc.ipadx = 10;
        gbc.insets = new Insets(0, 5, 5, 5); // default for remaining components
        gbc.gridwidth = GridBagConstraints.REMAINDER;

        // give both buttons the width of the wider one

        Dimension attrDim = _attrSubstButton.getPreferredSize();
        Dimension XMLDim = _XMLSubstButton.getPreferredSize();

        // Both buttons get the larger preferred width as their minimum, maximum and preferred
        // width, so they line up. For example, widths 120 and 95 both become 120.
        if (attrDim.width > XMLDim.width) {
            XMLDim.width = attrDim.width;
        } else {
            attrDim.width = XMLDim.width;
        }

        _attrSubstButton.setMinimumSize(attrDim);
        _attrSubstButton.setMaximumSize(attrDim);
        _attrSubstButton.setPreferredSize(attrDim);

        _XMLSubstButton.setMinimumSize(XMLDim);
        _XMLSubstButton.setMaximumSize(XMLDim);
        _XMLSubstButton.setPreferredSize(XMLDim);

        jp.add(_attrSubstButton, gbc);

        jp.add(_XMLSubstButton, gbc);

        // keep the panel at least as wide as its titled border

        Dimension labelDim = tb.getMinimumSize(_root);
        Dimension dim = jp.getPreferredSize();

        dim.setSize(Math.max(dim.getWidth(), labelDim.getWidth() + 6), dim
                .getHeight());

        jp.setPreferredSize(dim);

        // now go get the attrs from the parent

        _attrGroups = (com.objectspace.jgl.Array) _thePool
                .getInitialValue("AttrGroups");
        // Without attribute groups the attribute button keeps no listener. FocusChangeListener
        // checks the same condition before enabling it.
        if (_attrGroups != null && _attrGroups.size() > 0) {
            _attrSubstButton
                    .addActionListener(new AttributeButtonActionListener(
                            _theDialog, _attrGroups, _activityList, this));
        }

        // collect the activities that provide XML data

        if (_activityList.size() > 0) {
            Enumeration enumeration = _activityList.elements();

            while (enumeration.hasMoreElements()) {
                DataProvider dp = (DataProvider) enumeration.nextElement();
                // Only activities whose dataType() returns 2 are offered to the XML button.
                if (dp.dataType() == 2) {
                    if (_xmlProviders == null) {
                        _xmlProviders = new Vector();
                    }
                    _xmlProviders.add(dp);
                }
            }
        }

        // The listener is attached even when no activity qualifies and _xmlProviders is still
        // null. It receives _theDialog and _isEditable as they stand at this moment.
        _XMLSubstButton.addActionListener(new XMLButtonActionListener(
                _theDialog, _xmlProviders, _isEditable, this));

        // FocusChangeListener enables the buttons once an eligible text component has focus.
        _attrSubstButton.setEnabled(false); // default
        _XMLSubstButton.setEnabled(false); // default

        f.exit();
    }

    /**
     * Inserts data into the focused parameter text component. A selection is replaced, a space is
     * added on either side when the neighbour is not already a space, and the caret ends after the
     * data. Nothing happens when no eligible text component is the current target.
     */
    public void insertAttributeData(String data) {
        Function f = unit.entry(entryOf.Public, "insertAttributeData");

        // Entry point for data insertion.
        //
        // Validate that focus resides on a JTextComponent

        if (f.isTracing(classOf.Detail)) {
            f.print("Data to be inserted is <" + data + ">");
        }

        if (_focusComponent instanceof JTextComponent) {
            JTextComponent jtc = (JTextComponent) _focusComponent;

            // insert the data at the cursor location; if selection
            // is non-empty, replace the selection

            int cur = jtc.getCaretPosition();
            int selStart = jtc.getSelectionStart();
            int selEnd = jtc.getSelectionEnd();

            StringBuffer current = new StringBuffer(jtc.getText());

            // When replacing a selection in "hello world" with 0..5 selected and the caret at 5,
            // the text becomes " world" and the caret moves to 0.
            if (selEnd > selStart) {
                current.delete(selStart, selEnd);
                if (cur > selStart) {
                    if (cur < selEnd) {
                        cur = selStart;
                    } else {
                        cur -= (selEnd - selStart);
                    }
                }
            }

            // pad the location around the insertion point

            boolean leadPad = false, trailPad = false;

            // For "abc def" with the caret at 3 and data X: the character before is 'c', so a
            // leading space is added; the next character is already a space. The result is "abc X
            // def" with the caret at 5.
            if (cur > 0) {
                if (current.charAt(cur - 1) != (' ')) {
                    leadPad = true;
                }
            }
            if (cur < current.length()) {
                if (current.charAt(cur) != (' ')) {
                    trailPad = true;
                }
            }

            current.insert(cur, (leadPad ? " " : "") + data
                    + (trailPad ? " " : ""));

            jtc.setText(current.toString());

            //
            // tables require slightly different handling...
            //

            JTable t = (JTable) jtc.getClientProperty("Table");
            // Cell editors installed by ParameterList._postProcess carry Table, Row and Col client
            // properties. For those, the edited text is written to the table model and editing
            // restarts on the same cell, instead of moving the caret.
            if (t == null) {
                // Places the caret after the data and its leading pad, then asks for focus back on
                // the field.
                jtc.setCaretPosition(cur + data.length() + (leadPad ? 1 : 0));
                jtc.requestFocus();
            } else {
                Integer rowNumber = (Integer) jtc
                        .getClientProperty("Row");
                Integer colIndex = (Integer) jtc
                        .getClientProperty("Col");
                if (!(rowNumber == null || colIndex == null)) {
                    t.setValueAt(jtc.getText(), rowNumber.intValue(), colIndex
                            .intValue());
                    t.editCellAt(rowNumber.intValue(), colIndex.intValue());
                }
            }
        }

        f.exit();
    }

    /**
     * Builds a Font from "family;style;size", where style is bold, italic or both joined by "+".
     * "Serif;bold+italic;12" adds 1 and Font.ITALIC to give a bold italic 12-point Serif. An
     * unknown style word resets the style to plain and stops; a missing part or a non-numeric size
     * is caught and gives null.
     */
    public Font makeFont(String fspec) {
        Function f = unit.entry(entryOf.Public, "makeFont");
        Font out = null;

        // example: "Serif;bold+italic;12"

        StringTokenizer tokens = new StringTokenizer(fspec, ";");
        try {
            String family = tokens.nextToken();
            String style = tokens.nextToken();
            String size = tokens.nextToken();

            // decode the style

            StringTokenizer tokens2 = new StringTokenizer(style, "+");
            int value = (tokens2.countTokens() > 0) ? Font.PLAIN : Font.PLAIN;

            while (tokens2.hasMoreTokens()) {
                String token = tokens2.nextToken();
                if (token.equalsIgnoreCase("bold")) {
                    // Incrementing adds Font.BOLD, whose value is 1.
                    ++value;
                } else if (token.equalsIgnoreCase("italic")) {
                    value += Font.ITALIC;
                } else {
                    value = Font.PLAIN;
                    break;
                }
            }

            Integer pointSize = new Integer(size);
            out = new Font(family, value, pointSize.intValue());

        } catch (Exception ex) {

            // ignore the failure

            if (f.isTracing(classOf.Error)) {
                f.print("Error: ignoring invalid font specification <" + fspec
                        + ">");
            }
        }

        // Returns null when the specification could not be used, so callers must check before
        // applying it.
        return (Font) f.exitFunction(out);
    }

    private void _populateControlsWithValues() {
        Function f = unit.entry(entryOf.Public, "_populateControlsWithValues");

        //
        // retrieve values from the pool
        //

        _xml = new StringBuffer((String) _thePool
                .getInitialValue("16958"));
        // An empty saved request means a new activity: every control shows its rule default and
        // nothing more is read from the pool. The XML comes from the same pool key that getData
        // writes.
        if (_xml.length() <= 0) {
            _useDefaultValues = true;
        } else {

            // The saved parameter dictionary, written by getData with toString(false), is restored
            // first and applied at once to the parameters named in it.
            _parmsHash
                    .fromString((String) _thePool
                            .getInitialValue("16950"));

            _restoreSavedValues();

            // getData writes the attribute and tag dictionaries reversed. After fromString, they
            // map substitution key to attribute name and short tag name to real tag name, the
            // direction _expandXML and the SAX handler look them up in.
            _attributeHash
                    .fromString((String) _thePool
                            .getInitialValue("16952"));

            _tagHash.fromString((String) _thePool
                    .getInitialValue("16954"));

            // Attribute keys in the XML are replaced by attribute names before parsing, so
            // _setInitialValue sees real values rather than keys.
            _expandXML();

            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                // the saved XML never needs external entities
                try {
                    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception fe) {
                    // feature not supported by this parser
                }
                SAXParser theParser = spf.newSAXParser();
                // The text is encoded to UTF-8 bytes and read back through a UTF-8 reader, so the
                // parser takes characters from the reader.
                ByteArrayInputStream is = new ByteArrayInputStream(_xml
                        .toString().getBytes("UTF-8"));
                InputStreamReader reader = new InputStreamReader(is, "UTF-8");
                // Parsing drives WebServicesSAXEventHandler, which hands each element's text to
                // its parameter through _setInitialValue.
                theParser.parse(new InputSource(reader),
                        new WebServicesSAXEventHandler());
            } catch (SAXParseException spe) {
                // A syntax error is only traced. Parameters assigned before the error keep their
                // values, and the rest stay as they were.
                if (f.isTracing(classOf.Error)) {
                    f
                            .print("Error: Sax parser error at line <"
                                    + spe.getLineNumber() + "> column <"
                                    + spe.getColumnNumber() + "> Message <"
                                    + spe.getMessage() + ">");
                }

            } catch (Exception e) {
                // Any other failure is traced and rethrown unchecked, which stops setData.
                String s = "Error: SAX parser error <" + e.toString() + ">";
                if (f.isTracing(classOf.Error)) {
                    f.print(s);
                }
                throw new RuntimeException(s);
            }

            // AUTOSOPT = iteration, failure
            String autoSOpt = (String) _thePool
                    .getInitialValue("16957");
            if (f.isTracing(classOf.Detail)) {
                f.print("AUTOSOPT is <" + autoSOpt + ">");
            }

            // The setting holds two characters written by _saveIterationSettings. "YN" selects
            // iteration without continue-on-failure, "YY" adds continue-on-failure, and anything
            // starting with N keeps the once choice.
            if (autoSOpt != null && autoSOpt.length() > 0) {
                if (autoSOpt.charAt(0) == 'Y') {
                    // The iteration activity is read from the dictionary restored above. If it is
                    // missing, or no longer in the activity list, the once choice stays.
                    String item = (String) _parmsHash.get("_ITER_ACT");
                    if (item != null) {
                        int index = _activityList.indexOf(new DataProvider(item));
                        if (index >= 0) {
                            // doClick fires radioListener, which enables the combo box and
                            // checkbox before the activity is selected.
                            _eachItemRadio.doClick();
                            _iterationActivityComboBox.setSelectedIndex(index);
                            if (f.isTracing(classOf.Detail)) {
                                f.print("Iteration Activity set to <" + item +
                                        ">; index is <" +
                                        _iterationActivityComboBox.getSelectedIndex() +
                                        ">");
                            }
                            if (autoSOpt.charAt(1) == 'Y') {
                                // The checkbox starts unselected, so one click selects it.
                                _contOnFailureCB.doClick();
                            }
                        }
                    }
                }
            }

        }

        f.exit();
    }

    private void _restoreSavedValues() {
        Function f = unit.entry(entryOf.Public, "_restoreSavedValues");

        // Every saved entry except _TYPE is offered to the parameter of the same name. Keys that
        // carried options in brackets have already had them stripped by fromString.
        for (Enumeration e = _parmsHash.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();

            if (key.equals("_TYPE")) {
                continue;
            }

            String value = (String) _parmsHash.get(key);
            Parameter p = (Parameter) _parameterList.get(key);

            if (p != null) {
                // Parameters with no layout keep their rule default. A _TIMEOUT parameter linked
                // to the timeout control no longer counts as having no layout, so it is restored.
                if (p.hasNoLayout()) {
                    continue;
                }
                p._setInitialValue(value);

                if (f.isTracing(classOf.Detail)) {
                    f
                            .print("Set value of <" + p._displayNameEN
                                    + "> to <" + value + "> from save hash");
                }
            } else {
                // Entries that match no parameter name are traced and skipped, for example
                // _ITER_ACT when no parameter has that name.
                String msg = "Error: can't initialize parameter <" + key
                        + "> to <" + value
                        + "> from save hash; Parameter not found - value ignored";
                if (f.isTracing(classOf.Error)) {
                    f.print(msg);
                }
            }
        }

        f.exit();
    }

    /**
     * Rewrites _xml in place before parsing. With key 0 mapped to Sales, "<t1>^0^ ^^x</t1>"
     * becomes "<t1>Sales ^x</t1>".
     */
    private void _expandXML() {

        // substitute all attribute references in the XML with
        // the corresponding saved values

        Function f = unit.entry(entryOf.Public, "_expandXML");

        if (f.isTracing(classOf.Detail)) {
            f.print("_xml on input <" + _xml + ">");
        }

        // _xml.length() is read again on each pass because the replacements change the length.
        for (int i = 0; i < _xml.length(); ++i) {
            char c = _xml.charAt(i);
            if (c == ATTRDELIM && i < _xml.length() - 1
                    && (_xml.charAt(i + 1) == ATTRDELIM)) {
                // ^^ = literal ^
                _xml.replace(i, i + 1, "");
                // After one caret is removed, continue moves i past the remaining one, so that
                // caret is kept as literal text.
                continue;
            }

            if (c == ATTRDELIM) {
                // ^key^ is replaced by the value saved under that key

                int q = i + 1;
                // Looks for a closing caret at least one character later. When the text between is
                // not a known key, the scan keeps looking further; if nothing matches, the text is
                // left unchanged and the outer scan moves on by one character.
                for (; q < _xml.length(); ++q) {
                    if (_xml.charAt(q) == ATTRDELIM && q > i + 1) {

                        String attrName = _xml.substring(i + 1, q);

                        String substString = (String) _attributeHash
                                .get(attrName);
                        if (substString != null) {
                            _xml.replace(i, q + 1, substString);
                            // Skips over the inserted value, so a caret inside it is never read as
                            // the start of another key.
                            i += substString.length() - 1;
                            break;
                        }
                    }
                }
            }
        }

        if (f.isTracing(classOf.Detail)) {
            f.print("_xml on output <" + _xml + ">");
        }

        f.exit();
    }

    /**
     * Retrieves data from fields and updates the pool.
     */
    public void getData() throws IllegalStateException {
        Function f = unit.entry(entryOf.Public, "getData");


        // Builds the XML and the parameter dictionary first. This step shows any missing-parameter
        // dialog and throws IllegalStateException before anything is written to the pool.
        _buildXMLFromParameters();

        // Runs after the build because _buildXMLFromParameters clears _parmsHash, and this step
        // adds _ITER_ACT to it. It can throw when no iteration activity is chosen, still before
        // the pool is touched.
        _thePool.setCurrentValue("16957",
                _saveIterationSettings());

        // The XML is stored as built. The dictionaries below are stored as key=value lists joined
        // by ';': parameters as name=value, tags and attributes reversed, such as "t0=Request" and
        // "0=Sales", which is the direction _populateControlsWithValues reads them in.
        _thePool.setCurrentValue("16958", _xml
                .toString());

        String envName = (String) _serviceRules
                .getProperty(RULES_ACTIVITY_WS_ENV_ATTR);
        // The environment name is added only now because the build has just cleared the
        // dictionary.
        if (envName != null && envName.length() > 0) {
            _parmsHash.put(ENV_ATTR_KEY, envName);
        }

        // parameters
        _thePool.setCurrentValue("16950", _parmsHash
                .toString(false));

        // tags
        _thePool.setCurrentValue("16954", _tagHash.toString(true));

        // attributes
        _thePool.setCurrentValue("16952",
                _attributeHash.toString(true));

        if (f.isTracing(classOf.Detail)) {
            f.print("Web Service Activity <" + _serviceNameEN + ">:");

            String xbuf = _xml.toString();
            f.print(" XML is <" + xbuf.length() + "> bytes; <" + xbuf + ">");

            xbuf = _parmsHash.toString(false);
            f.print(" Parameters are <" + xbuf.length() + "> bytes; <" + xbuf
                    + ">");

            xbuf = _tagHash.toString(true);
            f.print(" Tags are <" + xbuf.length() + "> bytes; <" + xbuf + ">");

            xbuf = _attributeHash.toString(true);
            f
                    .print(" Attributes are <" + xbuf.length() + "> bytes; <"
                            + xbuf + ">");

        }

        f.exit();
    }

    private void _buildXMLFromParameters() {
        Function f = unit.entry(entryOf.Public, "_buildXMLFromParameters");

        // Clears the load-time contents, which are in the reversed direction, and restarts both
        // counters, so each save numbers tags and attribute keys from zero.
        _attributeHash.clear();
        _parmsHash.clear();

        _tagHash.clear();
        _tagStack.clear();

        _attrKey = 0;
        _tagKey = 0;

        // 2000 is only the initial capacity of the buffer.
        _xml = new StringBuffer(2000);

        // start with the root tag of the service

        _startTag(_serviceRootTag,
                (String) _serviceRules
                        .getProperty(RULES_ACTIVITY_WS_TAG_ATTR));

        // Visits parameters in definition order. Members of a tagged group return at once unless
        // their head is writing, and untagged parameters only add dictionary entries.
        Enumeration e = _parameterList.getParameters();
        while (e.hasMoreElements()) {
            ((Parameter) e.nextElement())._convertToXML();
        }

        // Closes the root element; _tagStack is then empty when every parameter paired its tags.
        _endTag();

        f.exit();
    }

    // XML construction utilities /////////////////////////////////////////////

    /**
     * Opens a tag, replacing its name by a short generated key.
     */
    public void _startTag(String tag, String attr) {
        // The first use of a tag name assigns the next key, so after a clear the root becomes t0
        // and a later "Request" becomes t1. Repeated names reuse their key, which lets the parser
        // map a name back to one parameter.
        String repl = (String) _tagHash.get(tag);
        if (repl == null) {
            repl = "t" + Integer.toString(_tagKey++);
            _tagHash.put(tag, repl);
        }

        _tagStack.push(repl);
        // The attribute text goes only into the start tag; _endTag passes null.
        _addTag(repl, attr);
    }

    /**
     * Uses the parameter's tag and its TagAttr text.
     */
    public void _startTag(Parameter p) {
        _startTag(p.getTag(), p.getTagAttributes());

    }

    public void _endTag() {
        // Pops the most recently opened element, so calls must nest.
        _addTag("/" + (String) _tagStack.pop(), null);
    }

    public void _addTag(String tag, String moreAttr) {
        // Produces "<name>" or "<name attrs>". The tag text is not escaped here.
        _xml.append("<").append(tag).append(
                (moreAttr != null && moreAttr.length() > 0) ? (" " + moreAttr)
                        : "").append(">");
    }

    /**
     * The value is appended as given. Callers pass text that _translateTagValue has already
     * escaped or replaced by a key.
     */
    public void _addElement(Parameter p, String value) {
        _startTag(p);
        _xml.append(value);
        _endTag();
    }

    // "special parameter" processing

    private String _saveIterationSettings() {
        Function f = unit.entry(entryOf.Public, "_saveIterationSettings");

        // The result is two characters. It is "NN" when the request runs once, and "YN" or "YY"
        // when it runs per row, where the second letter records continue-on-failure.
        final char[] saveOpt = {
                'N', 'N'
        };

        if (_eachItemRadio.isSelected()) {

            int sel = _iterationActivityComboBox.getSelectedIndex();

            // Each-row mode without a chosen activity shows a message, sets the status and throws,
            // which aborts getData.
            if (sel <= -1) {
                String msg = _bundle
                        .getString("WORKFLOW_ACTIVITY_NAME_MISSING");

                JOptionPane.showMessageDialog(WindowAdapter
                        .getFrame((Container) _theDialog.getComponent()), msg,
                        _bundle.getString("WORKFLOW_INCOMPLETE_DEF"),
                        JOptionPane.QUESTION_MESSAGE);

                _theDialog.setStatus(msg);
                throw new IllegalStateException(msg);
            }

            DataProvider dp = (DataProvider) _iterationActivityComboBox
                    .getItemAt(sel);

            // the iteration activity is stored in the parameter dictionary

            _parmsHash.put("_ITER_ACT", dp.activityName());

            saveOpt[0] = 'Y';

            if (_contOnFailureCB.isSelected()) {
                saveOpt[1] = 'Y';
            }
        }

        return (String) f.exitFunction(new String(saveOpt));
    }

    //
    // final cleanup
    //

    public void cleanup() {
        Function f = unit.entry(entryOf.Public, "cleanup()");

        super.cleanup();

        // The focus manager is global. Without removal, the listener would keep this handler
        // reachable and keep toggling its buttons after the dialog closes.
        removeFocusChangeListener();

        _thePool = null;
        _theDialog = null;

        f.exit();
    }

    public void completePanelInitialization(
            WorkflowEditorWebServicesDialog theDialog, boolean isEditable) {

        // These values reach the substitution button listeners only if this call comes before
        // setData, which creates the listeners with whatever _theDialog and _isEditable hold at
        // that moment.
        _theDialog = theDialog;
        _isEditable = isEditable;

    }

    public Component getInitialFocusComponent() {
        return new JButton("test");
    }

    // inner classes...

    class Parameter {

        // represents information for a "parameter" in the service input data

        private PropertySet _parmsPS;

        /**
         * Parameter name from the definition, "???" when absent. It is the key in _parameterList,
         * in the saved dictionary and in PutEnv and DependsOn references.
         */
        private String _name;

        /**
         * Translated display name, used for labels, border titles, table column names and user
         * messages.
         */
        private String _displayName;

        /**
         * English display name. It is the lookup key for _displayName and the name used in traces.
         */
        private String _displayNameEN;

        /**
         * Rule default value, decrypted when Encrypt=Y. It is shown when no saved XML exists and
         * is used for None layouts.
         */
        private String _value;

        /**
         * Current value, kept in step with the control by its listeners and written out by
         * _convertToXML.
         */
        private String _newValue;

        /**
         * Layout specification. It holds the options until scanLayoutForOverrides cuts it down to
         * the bare layout name.
         */
        private String _layout;

        /**
         * Element name in the XML. null means the value, if saved at all, goes to the parameter
         * dictionary instead.
         */
        private String _tag;

        /**
         * Read only for untagged parameters, so a tagged parameter always has false here.
         */
        private boolean _saveValue;

        /**
         * With Encrypt=Y, values are decrypted on load and encrypted before saving, both through
         * _encryptDecryptString.
         */
        private boolean _encrypt;

        /**
         * Encode number. 0 means no encoding; any other value is only recorded as an option in the
         * dictionary key.
         */
        private int _encode;

        private String _putEnv; // environment name

        /**
         * Zone, Format and Continue, like Encode and PutEnv, are accepted only with SaveValue=Y
         * and are only recorded as options in the dictionary key.
         */
        private String _timeZone;

        private String _timeFormat;

        private String _continueOnTimeout;

        /**
         * Option entries for radio, checkbox and combo box layouts. They come from the definition
         * or are built by _getValuesFromList and _valueChanged.
         */
        private Array _values;

        /**
         * List specification such as "CTTables;DependsOn=X", kept for trace messages.
         */
        private String _list;

        private boolean _optional;

        private boolean _multiple;

        /**
         * Set of characters removed from the start of values before output; _trimTrailing does the
         * same at the end. One layer of matching quotes in the definition is removed first.
         */
        private String _trimLeading;

        private String _trimTrailing;

        private Array _dependencyList; // "DependsOn"

        /**
         * Parameters notified by _fireValueChanged. _fireInitialEvents fills it from the DependsOn
         * entries that name this parameter.
         */
        private Array _listenerList;

        /**
         * The control holding the value: a text component, a combo box, a panel of buttons or
         * group members, or the JTable of a repeating parameter.
         */
        private JComponent _component;

        /**
         * Attribute text from a TagAttr qualifier of the Tag property; empty when there is none.
         */
        private String _tagAttributes;

        /**
         * Current checkbox selections. It is a HashSet, so the order in which the values are
         * written out is not defined.
         */
        private HashSet _selectedValues;

        /**
         * Checkbox values read while loading, applied by _setControlFromValue.
         */
        private HashSet _initialSelections;

        /**
         * Maps each checkbox value to its box. The box with a free-text field is stored under the
         * empty string.
         */
        private Hashtable _checkboxLookupHash;

        private boolean _singleTag; // all values under 1 tag

        private String _valueDelim; // only active if _singleTag is true

        // group

        private String _group;

        /**
         * Position of this member in its group in definition order. It is also the column of its
         * values in the head's table.
         */
        private int _groupInOrder;

        /**
         * Order= value of a member. Members are written in ascending order of this value.
         */
        private int _groupOutOrder;

        /**
         * One-character delimiter of a group head. When it is set, member values are packed into
         * one element.
         */
        private String _groupDelim;

        /**
         * The group head this member belongs to; null for heads and for ungrouped parameters.
         */
        private Parameter _groupParent;

        /**
         * Members sorted by _groupOutOrder; ties keep definition order.
         */
        private Vector _groupMembersOutOrder;

        /**
         * True for a head declared by Delim or Parent=Y.
         */
        private boolean _isGroupHead;

        /**
         * Set only while _convertGroupToXML asks its members to write. It lets them pass the check
         * in _convertToXML that otherwise leaves tagged-group members to their head.
         */
        private boolean _groupHeadWritingXML;

        /**
         * Set by the SAX handler when a new row element of a non-delimited table head starts. The
         * first member value afterwards opens a new row if the last row already has data.
         */
        private boolean _startNewRow;

        /**
         * While true, the combo box and checkbox listeners ignore events caused by code that is
         * filling or setting the control.
         */
        private boolean _ignoreStateChanges;

        // list types

        private boolean _CTAttributes;

        /**
         * The CT flags record which list kind fed _values. CTAttributes values are written as
         * attribute substitution keys, and list-fed labels are not translated.
         */
        private boolean _CTTables;

        private boolean _CTApplications;

        //

        private boolean _textfieldLayout;

        /**
         * Each layout flag is set by the method that builds the control, or by linkTimeoutControl.
         * The flags later decide how values are set and written.
         */
        private boolean _textareaLayout;

        private boolean _radioLayout;

        private boolean _checkboxLayout;

        private boolean _comboboxLayout;

        private boolean _tableLayout;

        private boolean _panelLayout;

        private boolean _passwordLayout;

        /**
         * True only for Layout=None, until linkTimeoutControl clears it.
         */
        private boolean _noLayout;

        // layout options

        private int _size;

        private boolean _editable;

        private int _width;

        private int _height;

        /**
         * Fill and anchor start as NONE and WEST in scanLayoutForOverrides.
         */
        private int _fill, _anchor;

        private double _weightX;

        private double _weightY;

        /**
         * Rows and Columns size text areas; _addTextAreaComponents turns 0 into 5 and 50.
         */
        private int _rows;

        private int _columns;

        /**
         * Reads element index of _serviceParms, checks it, registers the parameter and builds its
         * controls. Any invalid combination throws InvalidParameterException. A group member must
         * come after its head in the definition order, because the head is looked up while the
         * member is constructed.
         */
        Parameter(int index) {
            Function f = unit.entry(entryOf.Public, "Parameter.constructor");

            _parmsPS = (PropertySet) _serviceParms.at(index);

            // The name defaults to "???", and the display name defaults to the name.
            _name = (String) _parmsPS.getProperty(
                    "16978", "???");
            _displayNameEN = (String) _parmsPS.getProperty(
                    "DisplayName", _name);
            _displayName = _ibBundle.getString(_displayNameEN);
            // An empty translation keeps the English name.
            if (_displayName.length() < 1) {
                _displayName = _displayNameEN;
            }
            // Layout defaults to TextField when the definition gives none.
            _layout = (String) _parmsPS.getProperty(
                    "Layout", "TextField");

            // Tag = <tag>[;TagAttr=<attributes>]

            _tag = (String) _parmsPS.getProperty("Tag",
                    null);

            _tagAttributes = "";

            if (_tag != null) {
                StringTokenizer st = new StringTokenizer(_tag, ";");
                // The first ';' token is the element name. For Tag=Item;TagAttr=..., the element
                // is Item and the text after TagAttr= goes into its start tags.
                _tag = st.nextToken();
                while (st.hasMoreTokens()) {
                    String szTok = st.nextToken();
                    try {
                        // wsPair provides the key and value of each qualifier. A qualifier it
                        // cannot read is traced and skipped.
                        wsPair wsp = new wsPair(szTok);
                        if (wsp.key
                                .equalsIgnoreCase("TagAttr")) {
                            _tagAttributes = wsp.value;
                            if (f.isTracing(classOf.State)) {
                                f.print("Tag <" + _tag + "> in Parameter <"
                                        + _name + "> of Web Service type <"
                                        + _serviceNameEN
                                        + "> will be packaged with attribute <"
                                        + _tagAttributes + ">");
                            }
                            // Only the first TagAttr is used; later qualifiers are not read.
                            break;
                        } else {
                            // Other keys are traced and the scan continues.
                            if (f.isTracing(classOf.Error)) {
                                f
                                        .print("Error : Tag <"
                                                + _tag
                                                + "> in Parameter <"
                                                + _name
                                                + "> of Web Service type <"
                                                + _serviceNameEN
                                                + "> includes unrecognised key <"
                                                + wsp.key + "> and value <"
                                                + wsp.value + ">");
                            }
                        }
                    }
                    catch (Exception e) {
                        if (f.isTracing(classOf.Error)) {
                            f
                                    .print("Error : Tag <"
                                            + _tag
                                            + "> in Parameter <"
                                            + _name
                                            + "> of Web Service type <"
                                            + _serviceNameEN
                                            + "> includes badly formatted qualifier <"
                                            + szTok + ">");
                        }
                    }
                }
            }
            else {
                // SaveValue is read only when there is no Tag.
                _saveValue = (((String) _parmsPS.getProperty(
                        "SaveValue", "N")).equalsIgnoreCase("y"));

            }

            // Optional and Multiple are true for y or Y and false for anything else.
            _optional = ((String) _parmsPS.getProperty(
                    "Optional", "N")).equalsIgnoreCase("y");
            _multiple = ((String) _parmsPS.getProperty(
                    "Multiple", "N")).equalsIgnoreCase("y");

            _trimLeading = (String) _parmsPS.getProperty(
                    "TrimLeading", null);
            if (_trimLeading != null) {
                // A quoted trim set has its quotes removed, so TrimLeading=' 0' trims spaces and
                // zeros. A quoted empty set disables trimming, and an unquoted set is used as
                // written.
                if ((_trimLeading.startsWith("\"") && _trimLeading
                        .endsWith("\""))
                        || (_trimLeading.startsWith("'") && _trimLeading
                                .endsWith("'"))) {
                    _trimLeading = _trimLeading.substring(1,
                            _trimLeading.length() - 1);
                    if (_trimLeading.length() == 0) {
                        _trimLeading = null;
                    }
                }
            }

            _trimTrailing = (String) _parmsPS.getProperty(
                    "TrimTrailing", null);
            if (_trimTrailing != null) {
                if ((_trimTrailing.startsWith("\"") && _trimTrailing
                        .endsWith("\""))
                        || (_trimTrailing.startsWith("'") && _trimTrailing
                                .endsWith("'"))) {
                    _trimTrailing = _trimTrailing.substring(1,
                            _trimTrailing.length() - 1);
                    if (_trimTrailing.length() == 0) {
                        _trimTrailing = null;
                    }
                }
            }

            _encrypt = ((String) _parmsPS.getProperty(
                    "Encrypt", "N")).equalsIgnoreCase("y");
            _encode = 0; // 0 = don't encode

            String tmpString;
            // A non-numeric Encode value stops setup with an exception.
            if ((tmpString = (String) _parmsPS.getProperty(
                    "Encode", null)) != null) {
                try {
                    _encode = Integer.parseInt(tmpString);
                } catch (Exception e) {
                    String msg = "Error: invalid encode value <" + tmpString
                            + "> in parameter <" + _name
                            + "> of Web Service type <" + _serviceNameEN + ">";
                    if (f.isTracing(classOf.Error)) {
                        f.print(msg);
                    }
                    throw new InvalidParameterException(msg);
                }
            }
            _putEnv = (String) _parmsPS.getProperty(
                    "PutEnv", null);
            _timeZone = (String) _parmsPS.getProperty(
                    "Zone", null);
            _timeFormat = (String) _parmsPS.getProperty(
                    "Format", null);

            _continueOnTimeout = (String) _parmsPS.getProperty(
                    "Continue", null);

            // && binds tighter than ||, so the test passes when no option is set or when
            // SaveValue=Y. Encode=2 without SaveValue=Y, or on any tagged parameter, throws.
            if (_encode == 0 && _putEnv == null && _timeZone == null
                    && _timeFormat == null && _continueOnTimeout == null
                    || _saveValue == true) {

                // The default comes from the definition, empty when absent. An encrypted default
                // is decrypted so the control shows clear text, and _newValue starts equal to it.
                _value = (String) _parmsPS.getProperty(
                        "16973", "");
                if (_encrypt && _value.length() > 0) {
                    _value = _encryptDecryptString(_value, "16908d");
                }
                _newValue = _value;
            } else {
                String msg = "Error: Encode <" + _encode + "> PutEnv <"
                        + _putEnv + "> Zone <" + _timeZone + "> Format <"
                        + _timeFormat + "> and Continue <" + _continueOnTimeout
                        + "> in parameter <" + _name
                        + "> of Web Service type <" + _serviceNameEN
                        + "> are only currently supported with SaveValue=Y";
                if (f.isTracing(classOf.Error)) {
                    f.print(msg);
                }
                throw new InvalidParameterException(msg);
            }

            // group

            _group = (String) _parmsPS.getProperty(
                    "Group", "");
            if (_group.length() > 0) {
                // group = <name>[;Delim=x][;Parent=Y][;Order=n]

                StringTokenizer st = new StringTokenizer(_group, ";");

                // The first token is the group name.
                _group = st.nextToken();

                // Each recognised qualifier must reach its continue to be accepted. Falling out of
                // the if chain reaches the message below and throws; unknown keys are skipped.
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();

                    if (f.isTracing(classOf.Detail)) {
                        f.print("Parameter <" + _displayNameEN
                                + ">; found token <" + token + ">");
                    }

                    String msg;

                    try {
                        wsPair wsp = new wsPair(token);

                        if (wsp.key.equalsIgnoreCase("Delim")) {
                            // &semicolon stands for ';', which cannot be written directly because
                            // ';' separates the qualifiers. Otherwise only the first character
                            // counts, and an empty value throws and is reported as malformed.
                            _groupDelim = (wsp.value.equalsIgnoreCase("&semicolon")) ? ";"
                                    : wsp.value.substring(0, 1);
                            _isGroupHead = true;
                            if (f.isTracing(classOf.Detail)) {
                                f.print("Parameter <" + _displayNameEN
                                        + "> found delimiter <" + _groupDelim
                                        + ">");
                            }
                            // Delim makes this a group head, which cannot also carry an Order of 1
                            // or more, whichever comes first.
                            if (_groupOutOrder < 1) {
                                continue;
                            }
                        } else if (wsp.key.equalsIgnoreCase("Parent")) {
                            // Parent=Y is accepted only without an Order of 1 or more. Any other
                            // Parent value also ends in the error.
                            _isGroupHead = wsp.value.equalsIgnoreCase("y");
                            if (f.isTracing(classOf.Detail)) {
                                f
                                        .print("Parameter <"
                                                + _displayNameEN
                                                + "> found Parent key - _isGroupHead <"
                                                + _isGroupHead + ">");
                            }
                            if (_isGroupHead && _groupOutOrder < 1) {
                                continue;
                            }
                        } else if (wsp.key.equalsIgnoreCase("Order")) {
                            // Order marks a member and is rejected once Delim or Parent=Y has made
                            // this a head. For example, Group=Addr;Order=2 is a member, while
                            // Group=Addr;Delim=,;Order=2 throws.
                            _groupOutOrder = Integer.parseInt(wsp.value);

                            if (f.isTracing(classOf.Detail)) {
                                f
                                        .print("Parameter <"
                                                + _displayNameEN
                                                + ">; output order is <"
                                                + _groupOutOrder + ">");
                            }

                            if (!_isGroupHead && _groupDelim == null) {
                                continue;
                            }
                        } else {
                            continue;
                        }

                        msg = "Error: invalid group specification <"
                                + token
                                + ">; can't specify Order for Parent parameter <"
                                + _name
                                + "> of Web Service type <"
                                + _serviceNameEN + ">";
                    }
                    catch (Exception e) {
                        msg = "Error: invalid group key=value specification <"
                                + token
                                + "> for group <"
                                + _group
                                + "> in parameter <"
                                + _name
                                + "> of Web Service type <"
                                + _serviceNameEN
                                + ">";
                    }
                    if (f.isTracing(classOf.Error)) {
                        f.print(msg);
                    }
                    throw new InvalidParameterException(msg);
                }

                // post-process the group information into parent/child

                if (_isGroupHead) {
                    // multiply occurring or delimited parents need a tag

                    if (_multiple || (_groupDelim != null && _groupDelim.length() > 0)) {
                        // A head that repeats, or that packs members into a delimited value, must
                        // have a tag to write.
                        if (_tag == null) {
                            String msg = "Error: tag is missing for group parent <"
                                    + _name
                                    + "> of Web Service type <"
                                    + _serviceNameEN + ">";
                            if (f.isTracing(classOf.Error)) {
                                f.print(msg);
                            }
                            throw new InvalidParameterException(msg);
                        }
                    }
                    // A head's layout becomes Panel. A Panel layout with options keeps them; any
                    // other layout is replaced whole.
                    StringTokenizer tempStr = new StringTokenizer(_layout, ";");

                    if (!tempStr.nextToken().equalsIgnoreCase("Panel"))
                        _layout = "Panel"; // group parents are always panels

                    // Registers the head under its group name; a second head with the same group
                    // name throws.
                    _parameterList.addGroupParent(this);
                } else {
                    // ensure that the child's specification for a group relates
                    // to a listed parent...

                    _groupParent = _parameterList.getGroupParent(_group);

                    String msg = null;

                    // The head is looked up by name at this point, so a member defined before its
                    // head fails here.
                    if (_groupParent == null) {
                        msg = "Error: no parent found for group <" + _group
                                + "> specified for parameter <" + _name
                                + "> of Web Service type <" + _serviceNameEN
                                + ">";
                    } else {
                        // A delimited head packs member values into its own element, so a member
                        // may not have a tag.
                        if (_groupParent._groupDelim != null
                                && _groupParent._groupDelim.length() > 0) {
                            if (_tag != null && _tag.length() > 0) {
                                msg = "Error: mutually exclusive condition - group parent <"
                                        + _groupParent._name
                                        + "> specifies a delimiter and group member <"
                                        + _name
                                        + "> specifies a tag in Web Service type <"
                                        + _serviceNameEN + ">";
                            }
                        } else {
                            // The error arises only when the head has a tag, no delimiter, and the
                            // member has no tag. A head without a tag always passes.
                            if (_groupParent._tag == null
                                    || (_groupParent._groupDelim != null && _groupParent._groupDelim
                                            .length() > 0)
                                    || (_tag != null && _tag.length() > 0)) {

                                // looks ok from here...

                            } else {
                                msg = "Error: mutually exclusive condition - no delimiter for group parent <"
                                        + _groupParent._name
                                        + "> and no tag for group member <"
                                        + _name
                                        + "> in Web Service type <"
                                        + _serviceNameEN + ">";
                            }
                        }
                    }
                    if (msg != null) {
                        if (f.isTracing(classOf.Error)) {
                            f.print(msg);
                        }
                        throw new InvalidParameterException(msg);
                    }

                    // Members are kept sorted by output order.
                    _groupParent._addGroupMember(this);
                }
            }

            if (_multiple && _saveValue) {
                String msg = "Error: multiply occurring parameter <" + _name
                        + "> of Web Service type <" + _serviceNameEN
                        + "> is not currently supported with SaveValue=Y";
                if (f.isTracing(classOf.Error)) {
                    f.print(msg);
                }
                throw new InvalidParameterException(msg);
            }

            // The name lookup keeps the last parameter with a given name, while the ordered list
            // keeps all of them.
            _parameterList.addParameter(this);

            // Builds the controls now. For a member, the head's panel or table already exists.
            addComponents();

            f.exit();
        }

        // getters
        public String getName() {
            return _name;
        }

        public JComponent getComponent() {
            return _component;
        }

        public Vector getGroupMembersOutOrder() {
            return _groupMembersOutOrder;
        }

        public boolean isComboBox() {
            return _comboboxLayout;
        }

        public boolean isTextField() {
            return _textfieldLayout;
        }

        public boolean isTextArea() {
            return _textareaLayout;
        }

        public boolean hasNoLayout() {
            return _noLayout;
        }

        public String getDisplayName() {
            return _displayName;
        }

        public String getTag() {
            return _tag;
        }

        public String getTagAttributes() {
            return _tagAttributes;
        }

        public boolean isSaveValue() {
            return _saveValue;
        }

        public String putEnvValue() {
            return _putEnv;
        }

        public String toString() {
            return _name + " " + _displayNameEN + " " + _value + " "
                    + _newValue + " " + _layout + " " + _tag;
        }

        /**
         * Inserts p into this head's member list, scanning back from the end while the previous
         * element's order is higher. With orders 1 and 3 present, a member with Order 2 lands
         * between them; equal orders keep definition order. Before the scan, p receives the member
         * count as _groupInOrder, its position by definition.
         */
        private void _addGroupMember(Parameter p) {

            // insertion sort, ascending on _groupOutOrder

            if (_groupMembersOutOrder == null) {
                _groupMembersOutOrder = new Vector();
            }

            int insertIndex = _groupMembersOutOrder.size();

            // the child stores order within parent, as well

            p._groupInOrder = insertIndex;

            for (; insertIndex > 0; --insertIndex) {
                Parameter p2 = (Parameter) (_groupMembersOutOrder
                        .elementAt(insertIndex - 1));
                if (p._groupOutOrder >= p2._groupOutOrder) {
                    break;
                }
            }

            _groupMembersOutOrder.add(insertIndex, p);
        }

        /**
         * Makes a None parameter use the timeout combo box; see _addTimeoutControl.
         */
        public void linkTimeoutControl(JComboBox jcb) {
            _component = jcb;
            _comboboxLayout = true;
            _noLayout = false;
        }

        public void setNewTimeout(String timeout) {

            _newValue = timeout;
        }

        public void addComponents() {

            Function f = unit.entry(entryOf.Public, "Parameter.addComponents");

            GridBagConstraints gbc = new GridBagConstraints();

            // A member of a non-repeating head goes into the head's panel; every other parameter
            // goes into _root. Members of a repeating head end up as columns of the head's table
            // inside the layout methods.
            JPanel parent = ((_groupParent != null)
                    && (_groupParent._multiple == false)) ? ((JPanel) _groupParent._component)
                    : _root;

            // Must run first, because it strips the options from _layout before the comparisons
            // below.
            scanLayoutForOverrides();

            if (_layout.equalsIgnoreCase("TextField")) {
                _addTextFieldComponents(parent, gbc);
            } else if (_layout.equalsIgnoreCase("TextArea")) {
                _addTextAreaComponents(parent, gbc);
            } else if (_layout.equalsIgnoreCase("Radio")) {
                _addRadioGroupComponents(parent, gbc);
            } else if (_layout.equalsIgnoreCase("CheckBox")) {
                _addCheckBoxComponents(parent, gbc);
            } else if (_layout.equalsIgnoreCase("ComboBox")) {
                _addComboBoxComponents(parent, gbc);
            } else if (_layout.equalsIgnoreCase("Panel")) {
                _addPanelComponents(parent, gbc);
            } else if (_layout.equalsIgnoreCase("PasswordField")) {
                _addPasswordFieldComponents(parent, gbc);
            } else if (_layout.equalsIgnoreCase("None")) {
                // Layout None builds nothing. The value comes from the rule default unless the
                // timeout control is linked.
                _noLayout = true;
            } else {
                // An unknown layout leaves a label with the name in the panel and then throws.
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                parent.add(new JLabel(_name), gbc);
                String msg = "Error: invalid layout <" + _layout
                        + "> for parameter <" + _displayNameEN
                        + "> of Web Service type <" + _serviceNameEN + ">";
                if (f.isTracing(classOf.Error)) {
                    f.print(msg);
                }
                throw new InvalidParameterException(msg);
            }
            f.exit();
        }

        /**
         * Resets every layout option to its default, then applies the key=value tokens after the
         * layout name. A token whose value cannot be parsed is traced and skipped, so the rest
         * still apply. Unknown Fill or Anchor values leave the default.
         */
        public void scanLayoutForOverrides() {

            Function f = unit.entry(entryOf.Public,
                    "Parameter.scanLayoutForOverrides");

            // Layout = <layout>[;<key>=<value>]...

            StringTokenizer st = new StringTokenizer(_layout, ";");

            String layout = st.nextToken();

            // initialize the unspecified values

            _size = 0;
            _rows = 0;
            _columns = 0;
            // ComboBox starts non-editable; every other layout starts editable.
            _editable = layout.equalsIgnoreCase("ComboBox") ? false : true;
            _width = 0;
            _height = 1;
            _anchor = GridBagConstraints.WEST;
            _weightY = 0;
            _weightX = 0;
            _fill = GridBagConstraints.NONE;
            _singleTag = false;

            // process the rest of the elements...

            while (st.hasMoreTokens()) {

                String token = st.nextToken();

                try {
                    wsPair wsp = new wsPair(token);

                    // Size and Rows are checked in separate ifs ahead of the else chain, and the
                    // chain does nothing more for those keys.
                    if (wsp.key.equalsIgnoreCase(LAYOUT_OPTION_SIZE)) {
                        _size = (new Integer(wsp.value)).intValue();
                    }
                    if (wsp.key.equalsIgnoreCase(LAYOUT_OPTION_ROWS)) {
                        _rows = (new Integer(wsp.value)).intValue();
                    }
                    if (wsp.key.equalsIgnoreCase(LAYOUT_OPTION_COLUMNS)) {
                        _columns = (new Integer(wsp.value)).intValue();
                    } else if (wsp.key.equalsIgnoreCase(LAYOUT_OPTION_EDITABLE)) {
                        _editable = (wsp.value.equalsIgnoreCase("n")) ? false
                                : true;
                    } else if (wsp.key.equalsIgnoreCase(LAYOUT_OPTION_WIDTH)) {
                        if (wsp.value.equalsIgnoreCase("REMAINDER")) {
                            _width = GridBagConstraints.REMAINDER;
                        } else if (wsp.value.equalsIgnoreCase("RELATIVE")) {
                            _width = GridBagConstraints.RELATIVE;
                        } else {
                            _width = (new Integer(wsp.value)).intValue();
                        }
                    } else if (wsp.key.equalsIgnoreCase(LAYOUT_OPTION_HEIGHT)) {
                        if (wsp.value.equalsIgnoreCase("REMAINDER")) {
                            _height = GridBagConstraints.REMAINDER;
                        } else if (wsp.value.equalsIgnoreCase("RELATIVE")) {
                            _height = GridBagConstraints.RELATIVE;
                        } else {
                            _height = (new Integer(wsp.value)).intValue();
                        }
                    } else if (wsp.key.equalsIgnoreCase(LAYOUT_OPTION_WEIGHTX)) {
                        _weightX = (new Double(wsp.value)).doubleValue();
                        _weightX = (_weightX < 0) ? 0
                                : (_weightX > 1) ? 1 : _weightX;
                    } else if (wsp.key.equalsIgnoreCase(LAYOUT_OPTION_WEIGHTY)) {
                        _weightY = (new Double(wsp.value)).doubleValue();
                        _weightY = (_weightY < 0) ? 0
                                : (_weightY > 1) ? 1 : _weightY;
                    } else if (wsp.key.equalsIgnoreCase(LAYOUT_OPTION_FILL)) {
                        if (wsp.value.equalsIgnoreCase("HORIZONTAL")) {
                            _fill = GridBagConstraints.HORIZONTAL;
                        } else if (wsp.value.equalsIgnoreCase("VERTICAL")) {
                            _fill = GridBagConstraints.VERTICAL;
                        } else if (wsp.value.equalsIgnoreCase("BOTH")) {
                            _fill = GridBagConstraints.BOTH;
                        } else if (wsp.value.equalsIgnoreCase("NONE")) {
                            _fill = GridBagConstraints.NONE;
                        }
                    } else if (wsp.key.equalsIgnoreCase(LAYOUT_OPTION_ANCHOR)) {
                        if (wsp.value.equalsIgnoreCase("NORTH")) {
                            _anchor = GridBagConstraints.NORTH;
                        } else if (wsp.value.equalsIgnoreCase("NORTHEAST")) {
                            _anchor = GridBagConstraints.NORTHEAST;
                        } else if (wsp.value.equalsIgnoreCase("EAST")) {
                            _anchor = GridBagConstraints.EAST;
                        } else if (wsp.value.equalsIgnoreCase("SOUTHEAST")) {
                            _anchor = GridBagConstraints.SOUTHEAST;
                        } else if (wsp.value.equalsIgnoreCase("SOUTH")) {
                            _anchor = GridBagConstraints.SOUTH;
                        } else if (wsp.value.equalsIgnoreCase("SOUTHWEST")) {
                            _anchor = GridBagConstraints.SOUTHWEST;
                        } else if (wsp.value.equalsIgnoreCase("WEST")) {
                            _anchor = GridBagConstraints.WEST;
                        } else if (wsp.value.equalsIgnoreCase("NORTHWEST")) {
                            _anchor = GridBagConstraints.NORTHWEST;
                        }
                    } else if (wsp.key.equalsIgnoreCase("SingleTagDelim")) {
                        // SingleTagDelim makes checkbox selections go out in one element, joined
                        // by this delimiter; &semicolon stands for ';'.
                        _singleTag = true;
                        _valueDelim = (wsp.value.equalsIgnoreCase("&semicolon")) ? ";"
                                : wsp.value;
                    }
                } catch (Exception e) {
                    if (f.isTracing(classOf.Error)) {
                        f
                                .print("Error: Parameter <"
                                        + _displayNameEN
                                        + "> of Web Service type <"
                                        + _serviceNameEN
                                        + "> specifies an invalid Layout key=value override <"
                                        + token + ">; ignored");
                    }
                }
            }

            if (f.isTracing(classOf.Detail)) {
                f
                        .print("Parameter <" + _displayNameEN
                                + "> of Web Service type <" + _serviceNameEN
                                + ">\n" + "Layout <" + _layout + ">\n"
                                + "\t_layout     <" + layout + ">\n"
                                + "\t_size       <" + _size + ">\n"
                                + "\t_rows       <" + _rows + ">\n"
                                + "\t_columns    <" + _columns + ">\n"
                                + "\t_editable   <" + _editable + ">\n"
                                + "\t_width      <" + _width + ">\n"
                                + "\t_height     <" + _height + ">\n"
                                + "\t_anchor     <" + _anchor + ">\n"
                                + "\t_weightX    <" + _weightX + ">\n"
                                + "\t_weightY    <" + _weightY + ">\n"
                                + "\t_fill       <" + _fill + ">\n"
                                + "\t_singleTag  <" + _singleTag + ">\n"
                                + "\t_valueDelim <" + _valueDelim + ">");
            }

            _layout = layout; // reset to base now...

            f.exit();
        } // end of scanlayout..

        private void _addTextFieldComponents(JPanel parent,
                GridBagConstraints gbc) {

            Function f = unit.entry(entryOf.Public,
                    "Parameter._addTextFieldComponents");

            _textfieldLayout = true;

            // A Multiple text field becomes a table with one column. The column's editability and
            // default feed the protected-column handling of ParameterTableModel.
            if (_multiple) {
                _createTableComponents(parent);

                ParameterTableModel ptm = (ParameterTableModel) ((JTable) _component)
                        .getModel();
                ptm.addColumn(_displayName, _editable, _value);
            }// end of multiple
            else if (_groupParent != null && _groupParent._multiple) {
                // A member of a repeating head adds its column to the head's table. Columns are
                // added in definition order, the same order that sets _groupInOrder.
                ParameterTableModel ptm = (ParameterTableModel) ((JTable) _groupParent._component)
                        .getModel();
                ptm.addColumn(_displayName, _editable, _value);
            } else {

                gbc.anchor = _anchor;
                // The label and the spacer take one cell each; the field then spans _width cells.
                gbc.gridwidth = 1;
                gbc.gridheight = _height;
                gbc.weighty = _weightY;
                gbc.fill = _fill;
                gbc.insets = new Insets(3, 10, 2, 0);

                parent.add(new JLabel(_displayName), gbc);

                gbc.insets = new Insets(3, 0, 2, 0);

                parent
                        .add(
                                Box.createHorizontalStrut(10), gbc); // pad in
                // between

                gbc.weightx = _weightX;
                gbc.gridwidth = _width;

                // _size is the column count of the field; 0 leaves the width to the text.
                JTextField ctl = new JTextField(_size);

                ctl.setEditable(_editable);

                // enforce the minimum size

                Dimension dim = ctl.getPreferredSize();
                // The minimum size is pinned to the preferred size, so GridBagLayout does not
                // collapse the field when space is short.
                ctl.setMinimumSize(dim);

                _component = ctl;

                // FocusChangeListener reads this property to accept the field for substitution.
                _component.putClientProperty("Parameter", this);

                // _newValue follows the text only after a permanent focus loss, and dependents are
                // notified only when the text actually changed.
                _component.addFocusListener(new FocusAdapter() {
                    public void focusLost(FocusEvent fe) {
                        if (!fe.isTemporary()) {
                            JTextField ctl = (JTextField) (_component);
                            if (!_newValue.equals(ctl.getText())) {
                                _newValue = ctl.getText();
                                _fireValueChanged();
                            }
                        }
                    }
                });
                parent.add(_component, gbc);
            }
            f.exit();
        }

        private void _addTextAreaComponents(JPanel parent,
                GridBagConstraints gbc) {

            Function f = unit.entry(entryOf.Public,
                    "Parameter._addTextAreaComponents");

            if (_multiple) {
                _createTableComponents(parent);

                ParameterTableModel ptm = (ParameterTableModel) ((JTable) _component)
                        .getModel();
                ptm.addColumn(_displayName, _editable, _value);
            }// end of multiple
            else if (_groupParent != null && _groupParent._multiple) {

                ParameterTableModel ptm = (ParameterTableModel) ((JTable) _groupParent._component)
                        .getModel();
                ptm.addColumn(_displayName, _editable, _value);

            } else {
                // The label stays at the top left so it lines up with the first line of the area.
                gbc.anchor = GridBagConstraints.NORTHWEST;
                gbc.gridwidth = 1;
                gbc.gridheight = _height;
                gbc.weighty = _weightY;
                gbc.fill = _fill;
                gbc.insets = new Insets(3, 10, 2, 0);

                parent.add(new JLabel(_displayName), gbc);

                gbc.anchor = _anchor;

                gbc.insets = new Insets(3, 0, 2, 0);
                parent
                        .add(
                                Box.createHorizontalStrut(10), gbc); // pad in
                // between

                gbc.gridwidth = _width;
                gbc.weightx = _weightX;

                // Rows and Columns default to 5 and 50.
                _rows = (_rows == 0) ? 5 : _rows;
                _columns = (_columns == 0) ? 50 : _columns;

                JTextArea ctl = new JTextArea(_rows, _columns);
                ctl.setEditable(_editable);
                ctl.setLineWrap(true);
                ctl.setWrapStyleWord(true);

                _component = ctl;
                _textareaLayout = true;
                _component.putClientProperty("Parameter", this);
                _component.addFocusListener(new FocusAdapter() {
                    public void focusLost(FocusEvent fe) {
                        if (!fe.isTemporary()) {
                            JTextArea ctl = (JTextArea) (_component);
                            if (!_newValue.equals(ctl.getText())) {
                                _newValue = ctl.getText();
                                _fireValueChanged();
                            }
                        }
                    }
                });

                JScrollPane sp = new JScrollPane(ctl);

                // the scroll pane must not shrink below the text area size
                Dimension dim = ctl.getPreferredSize();
                // The scroll pane keeps at least the area's preferred size.
                sp.setMinimumSize(dim);

                parent.add(sp, gbc);
            }
            f.exit();
        } // end of textArea code

        private void _addPasswordFieldComponents(JPanel parent,
                GridBagConstraints gbc) {
            Function f = unit.entry(entryOf.Public,
                    "Parameter._addPasswordFieldComponents");

            // Passwords cannot be table columns, so such a definition throws.
            if (_multiple || (_groupParent != null && _groupParent._multiple)) {
                String msg = "Error: password layout of parameter <" + _name
                        + "> of Web Service type <" + _serviceNameEN
                        + "> is not currently supported for multiply occurring parameters";
                if (f.isTracing(classOf.Error)) {
                    f.print(msg);
                }
                throw new InvalidParameterException(msg);
            }

            gbc.anchor = _anchor;
            gbc.gridwidth = 1;
            gbc.gridheight = _height;
            gbc.weightx = _weightX;
            gbc.weighty = _weightY;
            gbc.fill = _fill;
            gbc.insets = new Insets(3, 10, 2, 0);

            parent.add(new JLabel(_displayName), gbc);

            gbc.insets = new Insets(3, 0, 2, 0);

            parent.add(Box.createHorizontalStrut(10), gbc); // pad in
            // between

            gbc.gridwidth = _width;

            JTextField ctl = new JPasswordField(_size);

            ctl.setEditable(_editable);

            // enforce the minimum size

            Dimension dim = ctl.getPreferredSize();
            ctl.setMinimumSize(dim);

            _component = ctl;

            _passwordLayout = true;

            _component.putClientProperty("Parameter", this);

            _component.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent fe) {
                    if (!fe.isTemporary()) {
                        JPasswordField ctl = (JPasswordField) (_component);
                        // The password characters are compared as a String.
                        String pword = new String(ctl.getPassword());
                        if (!_newValue.equals(pword)) {
                            _newValue = pword;
                            _fireValueChanged();
                        }
                    }
                }
            });
            parent.add(_component, gbc);

            f.exit();
        } // end of password code

        private void _addComboBoxComponents(JPanel parent,
                GridBagConstraints gbc) {

            Function f = unit.entry(entryOf.Public,
                    "Parameter._addComboBoxComponents");

            // Values come from the definition, or else from the List property; with neither, setup
            // throws.
            _values = (Array) _parmsPS
                    .getProperty("16974");

            if (_values == null) {
                _getValuesFromList();
                if (_values == null) {
                    String msg = "Error: no combo box values for parameter <"
                            + _displayNameEN + "> of Web Service type <"
                            + _serviceNameEN + ">";
                    if (f.isTracing(classOf.Error)) {
                        f.print(msg);
                    }
                    throw new InvalidParameterException(msg);
                }
            }

            // The combo box is created even for table members. For them,
            // ParameterList._postProcess uses it as the column's cell editor.
            JComboBox jcb = new JComboBox();
            _component = jcb;
            _comboboxLayout = true;
            jcb.setEditable(_editable);

            // Filling happens before the listener below is attached, so the initial fill sends no
            // value.
            _addComboBoxItemsFromValues();

            // A member of a repeating head only adds a plain column; the head's table shows and
            // edits the values there.
            if (_groupParent != null && _groupParent._multiple) {
                DefaultTableModel dtm = (DefaultTableModel) ((JTable) _groupParent._component)
                        .getModel();
                dtm.addColumn(_displayName);
            } else {
                gbc.anchor = _anchor;
                gbc.gridwidth = 1;
                gbc.gridheight = _height;
                gbc.weightx = _weightX;
                gbc.weighty = _weightY;
                gbc.fill = GridBagConstraints.NONE;
                gbc.insets = new Insets(3, 10, 2, 0);

                parent.add(new JLabel(_displayName), gbc);

                gbc.insets = new Insets(3, 0, 2, 0);

                parent.add(Box.createHorizontalStrut(10), gbc); // pad
                // in
                // between

                gbc.gridwidth = _width;
                gbc.fill = _fill;

                jcb.addItemListener(new ItemListener() {

                    public void itemStateChanged(ItemEvent e) {

                        Function f = unit.entry(entryOf.Public,
                                "Parameter.ItemListener.itemStateChanged");

                        // make sure its a valid change...

                        if ((e.getStateChange() == ItemEvent.SELECTED)
                                && !_ignoreStateChanges) {
                            // Selections made while the list is being refilled were skipped by the
                            // test above.
                            JComboBox jcb = (JComboBox) _component;
                            Object sobj = jcb.getSelectedItem();
                            if (sobj != null) {
                                String str = null;

                                // For installed applications the stored value is the pair's second
                                // element. For list items it is the internal value; otherwise it
                                // is the text, such as a value typed into an editable box.
                                if (_CTApplications) {
                                    if (sobj instanceof ApplAffinPair) {
                                        str = (String) ((ApplAffinPair) sobj).second;
                                    }
                                } else {
                                    if (sobj instanceof ComboBoxIntExtItem) {
                                        str = ((ComboBoxIntExtItem) sobj).internalString();
                                    } else {
                                        str = sobj.toString();
                                    }
                                }

                                if (f.isTracing(classOf.Detail)) {
                                    f
                                            .print("Parameter <"
                                                    + _displayNameEN
                                                    + "> : selection changed from <"
                                                    + _newValue + "> to <"
                                                    + jcb.getSelectedIndex()
                                                    + "/"
                                                    + jcb.getItemCount()
                                                    + "> value <" + str + ">");
                                }

                                // The selection drives _newValue and notifies dependents, which
                                // may refill their own lists.
                                _newValue = str;
                                _fireValueChanged();
                            }
                        }

                        f.exit();
                    }
                });

                parent.add(_component, gbc);
            }

            f.exit();

        } // end of comboBox code

        private void _addRadioGroupComponents(JPanel parent,
                GridBagConstraints gbc) {

            Function f = unit.entry(entryOf.Public,
                    "Parameter._addRadioGroupComponents");

            _values = (Array) _parmsPS
                    .getProperty("16974");
            if (_values == null) { // call for alternative
                _getValuesFromList();
                if (_values == null) {
                    String msg = "Error: no radio button values for parameter <"
                            + _displayNameEN
                            + "> of Web Service type <"
                            + _serviceNameEN + ">";
                    if (f.isTracing(classOf.Error)) {
                        f.print(msg);
                    }
                    throw new InvalidParameterException(msg);
                }
            }
            // The panel itself is the component; _addToggleButtonsFromValues builds its buttons.
            JPanel jp = new JPanel();
            _component = jp;
            _radioLayout = true;

            jp.setBorder(new TitledBorder(_displayName));

            _addRadioButtonsFromValues();

            gbc.anchor = _anchor;
            gbc.gridwidth = _width;
            gbc.gridheight = _height;
            gbc.weightx = _weightX;
            gbc.weighty = _weightY;
            gbc.fill = _fill;
            gbc.insets = new Insets(5, 5, 0, 0);

            parent.add(jp, gbc);

            f.exit();
        }

        private void _addCheckBoxComponents(JPanel parent,
                GridBagConstraints gbc) {

            Function f = unit.entry(entryOf.Public,
                    "Parameter._addCheckBoxComponents");

            _values = (Array) _parmsPS
                    .getProperty("16974");
            if (_values == null) { // call for alternative
                _getValuesFromList();
                if (_values == null) {
                    String msg = "Error: no check box values for parameter <"
                            + _displayNameEN
                            + "> of Web Service type <"
                            + _serviceNameEN + ">";
                    if (f.isTracing(classOf.Error)) {
                        f.print(msg);
                    }
                    throw new InvalidParameterException(msg);
                }
            }

            JPanel jp = new JPanel();
            _component = jp;
            _checkboxLayout = true;
            // Selection state lives in _selectedValues and _initialSelections rather than being
            // read from the boxes.
            _selectedValues = new HashSet();

            _initialSelections = new HashSet();
            _checkboxLookupHash = new Hashtable();

            _addCheckBoxesFromValues();

            gbc.anchor = _anchor;
            gbc.gridwidth = _width;
            gbc.gridheight = _height;
            gbc.weightx = _weightX;
            gbc.weighty = _weightY;
            gbc.fill = _fill;
            gbc.insets = new Insets(5, 5, 0, 0);

            // The scroll pane has a fixed preferred and minimum size of 750 by 140 pixels.
            JScrollPane sp = new JScrollPane(jp);
            sp.setBorder(new TitledBorder(_displayName));
            sp.setPreferredSize(new Dimension(750, 140));
            sp.setMinimumSize(sp.getPreferredSize());

            parent.add(sp, gbc);

            f.exit();
        }

        /**
         * Fills the panel with one toggle button per value entry: radio buttons or checkboxes,
         * depending on _radioLayout. An entry reads "Label;Value=\"x\"" or "Label;TextField=n".
         * Value sets the stored value; TextField with n above 0 adds an n-column text field whose
         * text becomes the value.
         */
        private void _addToggleButtonsFromValues() {
            Function f = unit.entry(entryOf.Public,
                    "Parameter._addToggleButtonsFromValues");

            JPanel jp = (JPanel) _component;

            jp.setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();

            gbc.anchor = GridBagConstraints.WEST;

            // zero out in case an entry is changed
            jp.removeAll();

            // bctr counts the buttons in the current row.
            int bctr = 0;

            for (ArrayIterator ai = _values.begin(); !ai.atEnd(); ai.advance()) {

                StringTokenizer st = new StringTokenizer(ai.get().toString(),
                        ";");
                String val = st.nextToken();

                String name = null;

                // Labels from lists are shown as given; others are translated, with the raw text
                // as fallback.
                if (_CTAttributes || _CTTables || _CTApplications) {
                    name = null;
                } else {

                    name = _ibBundle.getString(val);
                }

                name = (name == null) || (name.length() < 1) ? val : name;

                JToggleButton jtb = (_radioLayout ? (JToggleButton) new JRadioButton(
                        name)
                        : (JToggleButton) new JCheckBox(name));
                JTextField ctl = null;

                // the first Value or TextField option ends the scan

                while (st.hasMoreTokens()) {
                    String token = st.nextToken();

                    try {
                        wsPair wsp = new wsPair(token);

                        if (wsp.key.equalsIgnoreCase("Value")) {
                            // Quotes around a Value are removed only when both ends are quotes and
                            // the value has more than one character.
                            if (wsp.value.length() > 1
                                    && wsp.value.startsWith("\"")
                                    && wsp.value.endsWith("\"")) {
                                wsp.value = wsp.value.substring(1,
                                        wsp.value.length() - 1);
                            }
                            val = wsp.value;
                        } else if (wsp.key.equalsIgnoreCase("TextField")) {
                            int wid = (new Integer(wsp.value)).intValue();
                            if (wid > 0) { // "0" = "off"
                                ctl = new JTextField(wid);
                                Dimension dim = ctl.getPreferredSize();
                                ctl.setMinimumSize(dim);

                                jtb.putClientProperty("TextField", ctl);
                            }
                        } else {
                            continue;
                        }
                    } catch (Exception e) {
                        if (f.isTracing(classOf.Error)) {
                            f
                                    .print("Error: ignoring invalid toggle button key=value specification <"
                                            + token + ">");
                        }
                        continue;
                    }
                    break;
                }

                // add to panel, four buttons to a row

                ++bctr;
                // Every fourth button ends the row.
                gbc.gridwidth = ((bctr % 4) == 0) ? GridBagConstraints.REMAINDER
                        : 1;

                if (ctl == null) {
                    // Only buttons without a text field carry a Value property. Their listeners
                    // fall back to the text field, then to the label.
                    jtb.putClientProperty("Value", val);
                    jp.add(jtb, gbc);
                } else {
                    // A button with a field needs two cells, so a row about to end gets a 1-pixel
                    // strut first. The button and its field then finish a row, and the count
                    // restarts.
                    if (gbc.gridwidth == GridBagConstraints.REMAINDER) {
                        jp.add(Box.createVerticalStrut(1), gbc);
                        gbc.gridwidth = 1;
                    }

                    jp.add(jtb, gbc);

                    gbc.gridwidth = GridBagConstraints.REMAINDER;

                    jp.add(ctl, gbc);

                    bctr = 0;

                    ctl.setEnabled(false); // selecting the button enables it

                    if (_radioLayout) {
                        // For radio buttons, the field's text becomes _newValue whenever the field
                        // loses focus.
                        ctl.addFocusListener(new FocusAdapter() {
                            public void focusLost(FocusEvent fe) {
                                _newValue = ((JTextField) fe.getSource()).getText();
                            }
                        });
                    }

                    // The field is enabled only while its button is selected.
                    jtb.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent ce) {
                            JToggleButton jtb = (JToggleButton) ce.getSource();
                            JTextField ctl = (JTextField) (jtb.getClientProperty("TextField"));
                            ctl.setEnabled(jtb.isSelected());
                        }
                    });
                }
            }

            jp.repaint();

            f.exit();
        }

        private void _addRadioButtonsFromValues() {

            Function f = unit.entry(entryOf.Public,
                    "Parameter._addRadioButtonsFromValues");

            // A new ButtonGroup is made on each call, since the buttons are rebuilt each time.
            _addToggleButtonsFromValues();

            // now find all radiobuttons and add a listener

            Component[] cptList = ((JPanel) _component).getComponents();
            // Only the radio buttons found among the panel's components join the group; text
            // fields and struts are skipped.
            ButtonGroup bg = new ButtonGroup();

            ActionListener myActionListener = new ActionListener() {
                // The value is the button's Value property, else its field's text, else its label.
                public void actionPerformed(ActionEvent ae) {
                    JRadioButton jrb = (JRadioButton) ae.getSource();
                    if (jrb.isSelected()) {
                        _newValue = (String) (jrb.getClientProperty("Value"));
                        if (_newValue == null) {
                            JTextField ctl = (JTextField) (jrb
                                    .getClientProperty("TextField"));
                            if (ctl != null) {
                                _newValue = ctl.getText();
                            } else {
                                _newValue = jrb.getText();
                            }
                        }
                    }
                }
            };

            for (int i = 0; i < cptList.length; ++i) {
                Component cpt = cptList[i];

                if (cpt instanceof JRadioButton) {
                    JRadioButton jrb = (JRadioButton) cpt;
                    jrb.addActionListener(myActionListener);
                    bg.add(jrb);
                }
            }
            f.exit();
        }

        private void _addCheckBoxesFromValues() {

            Function f = unit.entry(entryOf.Public,
                    "Parameter._addCheckBoxesFromValues");

            // Refilling clears the current selections and the lookup table, so choices made before
            // a provider changed are dropped.
            _addToggleButtonsFromValues();

            _selectedValues.clear();
            _checkboxLookupHash.clear();

            // iterate across the buttons and add actionListeners

            ActionListener myActionListener = new ActionListener() {
                public void actionPerformed(ActionEvent ae) {

                    // Skips clicks made by _setControlFromValue, which has already recorded the
                    // value.
                    if (_ignoreStateChanges) {
                        return;
                    }

                    JCheckBox cb = (JCheckBox) ae.getSource();
                    String newValue = (String) (cb.getClientProperty("Value"));
                    if (newValue == null) {
                        JTextField ctl = (JTextField) (cb
                                .getClientProperty("TextField"));
                        if (ctl != null) {
                            newValue = ctl.getText();
                        } else {
                            newValue = cb.getText();
                        }
                    }
                    // An empty value, such as a cleared free-text field, is not recorded.
                    if (newValue.length() > 0) { // User may have removed text
                        if (cb.isSelected()) {
                            _selectedValues.add(newValue);
                        } else {
                            _selectedValues.remove(newValue);
                        }
                    }
                }
            };

            Component[] cptList = ((JPanel) _component).getComponents();

            for (int i = 0; i < cptList.length; ++i) {
                Component cpt = cptList[i];

                if (cpt instanceof JCheckBox) {

                    JCheckBox jcb = (JCheckBox) cpt;

                    jcb.addActionListener(myActionListener);

                    // The lookup key is the Value, the label, or the empty string for a box with a
                    // free-text field. A second box with the same key throws, so a set can have at
                    // most one free-text box.
                    String newValue = (String) (jcb.getClientProperty("Value"));
                    if (newValue == null) {
                        JTextField ctl = (JTextField) (jcb
                                .getClientProperty("TextField"));
                        if (ctl != null) {

                            newValue = new String();

                            // keep the selected values in step with edits
                            // of the text field

                            ctl.addFocusListener(new FocusAdapter() {
                                // The text at focus gain is remembered, so the old value can be
                                // swapped for the new one in _selectedValues when focus leaves.
                                private static final String OLDVALUEKEY = "oldValue";

                                public void focusGained(FocusEvent fe) {
                                    if (!fe.isTemporary()) {
                                        JTextField ctl = (JTextField) (fe
                                                .getSource());
                                        ctl.putClientProperty(OLDVALUEKEY, ctl
                                                .getText());
                                    }
                                }

                                public void focusLost(FocusEvent fe) {
                                    if (!fe.isTemporary()) {
                                        JTextField ctl = (JTextField) fe
                                                .getSource();
                                        String oldValue = (String) ctl
                                                .getClientProperty(OLDVALUEKEY);
                                        if (!oldValue.equals(ctl.getText())) {
                                            _selectedValues.remove(oldValue);
                                            _selectedValues.add(ctl.getText());
                                        }
                                    }
                                }
                            });

                        } else {
                            newValue = jcb.getText();
                        }
                    }
                    JCheckBox oldjcb = (JCheckBox) _checkboxLookupHash.put(
                            newValue, jcb);
                    if (oldjcb != null) {
                        String msg = "Error: duplicate value <" + newValue
                                + "> found in check box set for parameter <"
                                + _displayNameEN + "> of Web Service type <"
                                + _serviceNameEN + ">; first seen <"
                                + oldjcb.getText() + ">; duplicate <"
                                + jcb.getText() + ">";
                        if (f.isTracing(classOf.Error)) {
                            f.print(msg);
                        }
                        throw new InvalidParameterException(msg);
                    }
                }
            }
            f.exit();
        }

        /**
         * The titled panel goes into the parent now. For Multiple it holds a table; otherwise it
         * becomes the container for member controls.
         */
        private void _addPanelComponents(JPanel parent, GridBagConstraints gbc) {
            Function f = unit.entry(entryOf.Public,
                    "Parameter._addPanelComponents");

            JPanel jp = new JPanel();

            jp.setLayout(new GridBagLayout());
            jp.setBorder(new TitledBorder(_displayName));

            gbc.anchor = _anchor;
            gbc.fill = _fill;
            gbc.weightx = _weightX;
            gbc.weighty = _weightY;
            gbc.gridwidth = _width;
            gbc.gridheight = _height;
            gbc.insets = new Insets(5, 5, 0, 0);

            if (f.isTracing(classOf.Detail)) {
                f
                        .print("Adding panel <"
                                + _displayNameEN
                                + ">; parent <"
                                + ((_groupParent != null) ? _groupParent._displayNameEN
                                        : "None") + ">");
            }
            parent.add(jp, gbc);

            if (_multiple) {
                _createTableComponents(jp);
            } else {
                _component = jp;
                _panelLayout = true;
            }
            f.exit();
        }

        /**
         * Builds a table in parent, with add, insert and delete buttons on its left. The JTable
         * becomes _component, and its columns are added later by the parameter or its members.
         */
        private void _createTableComponents(JPanel parent) {

            Function f = unit.entry(entryOf.Public,
                    "Parameter._createTableComponents");

            JPanel tbl_pnl = new JPanel();
            tbl_pnl.setLayout(new BorderLayout());

            final JButton jbAdd = new JButton(new ImageIcon(
                    ResImage.getImage("KFWd011")));
            final JButton jbDel = new JButton(new ImageIcon(
                    ResImage.getImage("KFWd012")));
            final JButton jbIns = new JButton(new ImageIcon(
                    ResImage.getImage("KFWd019")));
            // Delete and insert need a selected row, so they start disabled.
            jbDel.setEnabled(false);
            jbIns.setEnabled(false);

            tbl_pnl.add(jbAdd, "North");
            tbl_pnl.add(jbIns, "Center");
            tbl_pnl.add(jbDel, "South");

            GridBagConstraints gbc = new GridBagConstraints();

            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.EAST;
            gbc.gridheight = 1;
            gbc.gridwidth = 1;
            gbc.weighty = 0;
            gbc.weightx = 0;
            gbc.insets = new Insets(5, 5, 0, 0);

            parent.add(tbl_pnl, gbc);
            gbc.insets = new Insets(0, 0, 0, 0);
            parent.add(Box.createHorizontalStrut(5), gbc);

            final JTable jt = new JTable(new ParameterTableModel());

            // On every model change, the viewport height is set to show at most 9 rows. With 12
            // rows of 16 pixels it shows 9 rows, 144 pixels.
            jt.getModel().addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent tme) {

                    // show up to 9 rows

                    jt
                            .setPreferredScrollableViewportSize(new Dimension(
                                    jt.getPreferredSize().width, jt.getRowHeight()
                                            * Math.min(9, jt.getRowCount())));

                }
            });

            jt.getSelectionModel().addListSelectionListener(
                    new ListSelectionListener() {
                        public void valueChanged(ListSelectionEvent e) {

                            //Ignore extra messages.
                            if (e.getValueIsAdjusting()) {
                                return;
                            }

                            ListSelectionModel lsm = (ListSelectionModel) e
                                    .getSource();
                            jbDel.setEnabled(!lsm.isSelectionEmpty());

                            jbIns.setEnabled(lsm.getMinSelectionIndex() > -1);
                        }
                    });

            jbAdd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    jt.clearSelection();

                    // complete an edit that is still in progress
                    if (jt.isEditing()) {
                        javax.swing.CellEditor ce = jt.getCellEditor();
                        ce.stopCellEditing();
                    }

                    // if there is a blank row, don't add another blank row -- select it

                    for (int row = 0; row < jt.getRowCount(); row++) {
                        // A row counts as blank when every cell's text is empty after trimming;
                        // _addNewTableRow fills new cells with empty strings.
                        boolean emptyRow = true;
                        for (int col = 0; col < jt.getColumnCount(); col++) {
                            Object tmpstr = jt.getValueAt(row, col);
                            if (tmpstr.toString().trim().length() > 0) {
                                emptyRow = false;
                                break;
                            }
                        }
                        if (emptyRow) {
                            jt.scrollRectToVisible(jt
                                    .getCellRect(row, 0, false));
                            jt.addRowSelectionInterval(row, row);
                            jt.editCellAt(row, 0);
                            return;
                        }
                    }

                    // With no blank row, a new one is appended, selected and opened for editing.
                    _addNewTableRow(jt);
                    jt.scrollRectToVisible(jt.getCellRect(jt.getRowCount() - 1,
                            0, false));
                    jt.addRowSelectionInterval(jt.getRowCount() - 1,
                            jt.getRowCount() - 1);

                    // repack lets the dialog grow with the table.
                    _theDialog.repack();
                    jt.editCellAt(jt.getRowCount() - 1, 0);

                }
            });

            jbDel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {

                    // complete an edit that is still in progress
                    if (jt.isEditing()) {
                        javax.swing.CellEditor ce = jt.getCellEditor();
                        ce.stopCellEditing();
                    }
                    int selectedRows[] = jt.getSelectedRows();
                    DefaultTableModel tableModel = (DefaultTableModel) jt
                            .getModel();

                    // Rows are removed from the highest index down, so earlier removals do not
                    // shift the rows still to go.
                    for (int i = selectedRows.length - 1; i >= 0; i--) {
                        tableModel.removeRow(selectedRows[i]);
                    }
                    _theDialog.repack();
                }
            });

            jbIns.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // The selection is read before it is cleared. The new blank row takes that
                    // index, and the old row moves down one.
                    int selectedRow = jt.getSelectedRow();

                    jt.clearSelection();
                    // complete an edit that is still in progress
                    if (jt.isEditing()) {
                        javax.swing.CellEditor ce = jt.getCellEditor();
                        ce.stopCellEditing();
                    }

                    _insertNewTableRow(jt, selectedRow);
                    jt.scrollRectToVisible(jt
                            .getCellRect(selectedRow, 0, false));
                    jt.addRowSelectionInterval(selectedRow, selectedRow);

                    _theDialog.repack();
                    jt.editCellAt(selectedRow, 0);
                }

            });

            _component = jt;
            _tableLayout = true;

            JScrollPane sp = new JScrollPane(jt);
            gbc.fill = _fill;
            gbc.anchor = _anchor;
            gbc.gridwidth = _width;
            gbc.gridheight = _height;
            gbc.weightx = _weightX;
            gbc.weighty = _weightY;
            gbc.insets = new Insets(5, 0, 0, 0);
            parent.add(sp, gbc);
            f.exit();
        }

        private void _addNewTableRow(JTable jt) {
            // called from the add button function

            String[] blank = new String[jt.getColumnCount()];

            // Cells start as empty strings, so the blank-row check and value reads see text.
            // ParameterTableModel.addRow then fills protected columns with their defaults.
            for (int i = 0; i < blank.length; ++i) {
                blank[i] = new String();
            }

            ((ParameterTableModel) jt.getModel()).addRow(blank);
        }

        private void _insertNewTableRow(JTable jt, int selectedRow) {
            // called from the ins button function

            String[] blank = new String[jt.getColumnCount()];

            for (int i = 0; i < blank.length; ++i) {
                blank[i] = new String();
            }

            ((ParameterTableModel) jt.getModel()).insertRow(selectedRow, blank);
        }

        /**
         * Builds or prepares _values from the List property. CTAppls loads installed applications
         * now. CTAttributes and CTTables with a DependsOn entry start with an empty list that
         * _valueChanged fills when the provider changes. Any other kind, or a missing DependsOn,
         * leaves _values null, and the caller throws.
         */
        private void _getValuesFromList() {
            Function f = unit.entry(entryOf.Public,
                    "Parameter._getValuesFromList");

            _list = (String) _parmsPS.getProperty("List");
            if (_list != null) {

                StringTokenizer st1 = new StringTokenizer(_list, ";");

                if (st1.hasMoreTokens()) {
                    String listkind = st1.nextToken();

                    if (listkind.equalsIgnoreCase("CTAppls")) {
                        _CTApplications = true;
                        _getCTApplList();
                    } else {
                        if (listkind.equalsIgnoreCase("CTAttributes")) {
                            if (_findDependencyToken(st1, "DependsOn")) {
                                _CTAttributes = true;
                                _values = new Array();
                            }
                        } else {
                            if (listkind
                                    .equalsIgnoreCase("CTTables")) {
                                if (_findDependencyToken(st1,
                                        "DependsOn")) {
                                    _CTTables = true;
                                    _values = new Array();
                                }
                            } else {
                                if (f.isTracing(classOf.Error)) {
                                    f
                                            .print("Error: unrecognized list value <"
                                                    + listkind
                                                    + "> for parameter <"
                                                    + _displayNameEN
                                                    + "> of Web Service type <"
                                                    + _serviceNameEN + ">");
                                }
                            }
                        }
                    }
                }
            }

            f.exit();
        }

        /**
         * Rebuilds the combo box items from _values. A string entry "Label;Value=\"x\"" shows
         * Label and stores x; without a quoted Value, the label token is also the internal value.
         * Other objects, such as application pairs, go in as they are.
         */
        private void _addComboBoxItemsFromValues() {

            Function f = unit.entry(entryOf.Public,
                    "Parameter._addComboBoxItemsFromValues");

            JComboBox jcb = (JComboBox) _component;

            boolean popActive = WorkflowEditorWebServicesPanelHandler.this._initializationInProgress;

            // JComboBox selects the first added item by itself. During initialization the
            // resulting event is ignored; afterwards it reaches the item listener and updates
            // _newValue and dependents.
            _ignoreStateChanges = popActive;

            jcb.removeAllItems();

            for (ArrayIterator ai = _values.begin(); !ai.atEnd(); ai.advance()) {

                Object obj = ai.get();

                if (obj instanceof String) {

                    StringTokenizer st = new StringTokenizer((String) obj, ";");
                    String token = st.nextToken();

                    // the internal value defaults to the first token; a
                    // quoted Value option overrides it

                    String intstr = token;

                    while (st.hasMoreElements()) {
                        String attr = st.nextToken();
                        try {
                            wsPair wsp = new wsPair(attr);

                            // The key is matched without regard to case, so the value="..."
                            // entries built by _valueChanged are found.
                            if (wsp.key.equalsIgnoreCase("Value")
                                    && wsp.value.length() > 1
                                    && wsp.value.startsWith("\"")
                                    && wsp.value.endsWith("\"")) {
                                wsp.value = wsp.value.substring(1,
                                        wsp.value.length() - 1);

                                intstr = wsp.value;
                                break;
                            }
                        }

                        catch (Exception e) {
                            if (f.isTracing(classOf.Error)) {
                                f
                                        .print("Error: Parameter <"
                                                + _displayNameEN
                                                + "> of Web Service type <"
                                                + _serviceNameEN
                                                + "> specifies an invalid ComboBox enumeration key=value override <"
                                                + attr + ">; ignored");
                            }
                        }
                    }

                    String extstr = null;

                    // list type names don't need translation

                    if (_CTAttributes || _CTTables || _CTApplications) {
                        extstr = null;
                    } else {
                        extstr = _ibBundle.getString(token);
                    }

                    // An empty translation keeps the token.
                    extstr = (extstr == null) || (extstr.length() < 1) ? token
                            : extstr;

                    obj = new ComboBoxIntExtItem(extstr, intstr);

                    if (f.isTracing(classOf.Detail)) {
                        f
                                .print("Parameter <" + _displayNameEN
                                        + "> : added item <" + obj
                                        + "> internal <" + intstr + ">");
                    }
                }

                jcb.addItem(obj);
            }

            // values in the parent table no longer match the new items

            if (!_ignoreStateChanges && _groupParent != null
                    && _groupParent._multiple) {
                JTable jt = (JTable) _groupParent._component;
                DefaultTableModel dtm = (DefaultTableModel) jt.getModel();

                for (int row = 0; row < jt.getRowCount(); ++row) {
                    Object value = dtm.getValueAt(row, _groupInOrder);
                    if (value != null) {
                        dtm.setValueAt("", row, _groupInOrder);
                        if (f.isTracing(classOf.Detail)) {
                            f
                                    .print("Parameter <"
                                            + _displayNameEN
                                            + "> parent table <"
                                            + _groupParent._displayNameEN
                                            + "> row/col <" + row + "/"
                                            + _groupInOrder + "> converted <"
                                            + value.toString() + "> to <>");
                        }
                    }
                }
            }

            // Always cleared on exit, whatever it was on entry.
            _ignoreStateChanges = false;

            f.exit();
        }

        private void _getCTApplList() {
            Function f = unit.entry(entryOf.Public,
                    "Parameter._getCTApplList");

            try {
                // get list of installed applications

                Array catalog = AffinityHelper.getInstalledApplicationMap();

                // Each map entry becomes an ApplAffinPair showing the localized name; the list is
                // then sorted with LessString.
                _values = new Array();

                for (Enumeration e = catalog.elements(); e.hasMoreElements();) {
                    Pair p = (Pair) e.nextElement();
                    _values.add(new ApplAffinPair(p));

                    if (f.isTracing(classOf.State)) {
                        f.print("Web Service <" + _serviceNameEN
                                + "> Parameter <" + _displayNameEN
                                + "> added Application <" + p + ">");
                    }
                }

                Sorting.sort(_values,
                        new LessString());

            } catch (Exception e) {
                // A failure leaves _values empty or null. When it is null, the combo or button
                // builder throws for lack of values.
                if (f.isTracing(classOf.Error)) {
                    f
                            .print("Error <"
                                    + e
                                    + "> : Web Service <"
                                    + _serviceNameEN
                                    + "> Parameter <"
                                    + _displayNameEN
                                    + "> : can't get installed application list");
                }
            }

            f.exit();
        }

        /**
         * Consumes tokens until the first key that matches target, adding its value to
         * _dependencyList; for "CTTables;DependsOn=Appl" the list gets Appl. Returns false when
         * none is found, which is traced.
         */
        private boolean _findDependencyToken(StringTokenizer st, String target) {

            Function f = unit.entry(entryOf.Public,
                    "Parameter._findDependencyToken");

            boolean found = false;

            while (st.hasMoreTokens()) {
                String val = st.nextToken();
                try {
                    wsPair wsp = new wsPair(val);

                    if (wsp.key.equalsIgnoreCase(target)) {
                        if (_dependencyList == null) {
                            _dependencyList = new Array();
                        }
                        _dependencyList.add(wsp.value);
                        found = true;
                    }
                }

                catch (Exception e) {
                    if (f.isTracing(classOf.Error)) {
                        f
                                .print("Error: ignoring invalid list key=value specification <"
                                        + val
                                        + "> for parameter <"
                                        + _displayNameEN
                                        + "> of Web Service type <"
                                        + _serviceNameEN + ">");
                    }
                }

                if (found)
                    break;
            }

            if (!found && f.isTracing(classOf.Error)) {
                f
                        .print("Error: can't find <" + target
                                + "> specifier in list <" + _list
                                + "> for parameter <" + _displayNameEN
                                + "> of Web Service type <" + _serviceNameEN
                                + ">");
            }

            return (boolean) f.exitFunction(found);
        }

        // Value Change Listener

        public void addChangeListener(Parameter p) {
            // Called from _fireInitialEvents for each DependsOn entry that names this parameter; p
            // is refreshed whenever this value changes.
            if (_listenerList == null) {
                _listenerList = new Array();
            }
            _listenerList.add(p);
        }

        /**
         * Passes _newValue to every dependent in registration order. A dependent whose own
         * selection then changes notifies its own dependents in turn.
         */
        protected void _fireValueChanged() {
            // notify all dependents
            if (_listenerList != null) {
                ArrayIterator ai = _listenerList.begin();
                while (!ai.atEnd()) {
                    ((Parameter) ai.get())._valueChanged(this, _newValue);
                    ai.advance();
                }
            }
        }

        /**
         * Refills this dependent's values for the provider's new value and rebuilds its control.
         * Only CTAttributes and CTTables parameters reach here, because only _findDependencyToken
         * fills _dependencyList.
         */
        protected void _valueChanged(Parameter source, String newValue) {
            Function f = unit.entry(entryOf.Public, "Parameter._valueChanged");

            _values.clear(); // remove previous values

            if (_CTAttributes) {
                if (f.isTracing(classOf.Detail)) {
                    f.print("Parameter <" + _displayNameEN
                            + "> of Web Service type <" + _serviceNameEN
                            + "> retrieving Attributes for Group <" + newValue
                            + ">");
                }

                try {
                    // retrieve the list of attributes for the Group

                    Array results = Attribute.getAttributesInGroup(null, newValue);

                    if (results != null) {
                        for (ArrayIterator ai = results.begin(); !ai.atEnd(); ai
                                .advance()) {
                            Attribute attr = (Attribute) ai.get();
                            String name = (String) attr.getProperty(
                                    "-1022", "?");

                            String label = (String) attr
                                    .getProperty("-16009");
                            label = (label == null || label.length() < 1) ? name
                                    : label;

                            // Control characters are removed from the label. The entry then reads,
                            // for example, "Label;value=\"NAME\"", the format that
                            // _addComboBoxItemsFromValues and _addToggleButtonsFromValues parse.
                            label = FW_Utility.removeControlCharacters(label);

                            // build as an enumeration entry for
                            // _addComboBoxItemsFromValues

                            String charhack = label + ";" + "value=\"" + name
                                    + "\"";

                            if (f.isTracing(classOf.Detail)) {
                                f.print("Found Attribute <" + charhack + ">");
                            }

                            _values.add(charhack);
                        }
                    }

                    // The sort compares whole entries, so the list is ordered by label first.
                    Sorting.sort(_values,
                            new LessString());
                } catch (Exception e) {
                    // A failure leaves the list partly filled or empty, and the control is still
                    // rebuilt.
                    if (f.isTracing(classOf.Error)) {
                        f.print("Error: Parameter <" + _displayNameEN
                                + "> of Web Service type <" + _serviceNameEN
                                + ">; failed to retrieve Attributes for Group <"
                                + newValue + "> - <" + e + ">");
                    }
                }
            } else if (_CTTables) {

                if (f.isTracing(classOf.State)) {
                    f.print("Parameter <" + _displayNameEN
                            + "> of Web Service type <" + _serviceNameEN
                            + "> : getting Groups in Application <" + newValue
                            + ">");
                }

                try {
                    // The two true constraints are passed to the group query as they stand.
                    PropertySet cPS = new PropertySet();

                    cPS.putProperty("-1022", new Boolean(true));
                    cPS.putProperty("-16059", new Boolean(true));

                    Array results = Attribute.getAttributeGroupNamesWithConstraints(
                            newValue, cPS, false);

                    if (results != null) {
                        // grab the application id from the affinity, then
                        // see if there is a label for the group in that context
                        String appno = null;
                        // The application id picks the resource family for group labels. Without
                        // one, kcj is used, and O4SRV maps to kib.
                        try {
                            Affinity affin = new Affinity(newValue);
                            if (affin != null) {
                                appno = affin.getApplicationId();
                            }
                        } catch (Exception e) {}
                        if (appno == null || appno.trim().length() == 0) {
                            appno = "kcj";
                        }
                        // O4SRV applications use the kib bundle
                        if (appno.equals("O4SRV")) {
                            appno = "kib";
                        }
                        appno = appno.toLowerCase();

                        for (Enumeration e = results.elements(); e
                                .hasMoreElements();) {
                            // Results hold pairs of entries, a name followed by a fallback name,
                            // so two are read per pass.
                            String name = (String) e.nextElement();
                            String fallback = (String) e.nextElement();
                            // Labels are searched in this order: the application's bundle by name,
                            // the kib bundle by name, the application's bundle by fallback name,
                            // and finally the fallback name with underscores turned into spaces.
                            String label = BundleManager.getString("doc"
                                    + appno + ":TABLE." + name + ".OBJECT");
                            // Possibly look in kib bundle
                            if (label == null || label.length() < 1) {
                                if (!appno.equals("kib")) {
                                    label = BundleManager
                                            .getString("dockib:TABLE." + name
                                                    + ".OBJECT");
                                }
                                if (label == null || label.length() < 1) {
                                    label = BundleManager
                                            .getString("doc" + appno
                                                    + ":TABLE." + fallback
                                                    + ".OBJECT");
                                }
                                if (label == null || label.length() < 1) {
                                    label = fallback.replace('_', ' ');
                                }
                            }
                            // The stored value is the fallback name, not the first name.
                            String charhack = label + ";" + "value=\"" + fallback
                                    + "\"";

                            if (f.isTracing(classOf.Detail)) {
                                f.print("Found Group <" + charhack + ">");
                            }

                            _values.add(charhack);
                        }
                    }

                    Sorting.sort(_values,
                            new LessString());
                } catch (Exception e) {
                    if (f.isTracing(classOf.Error)) {
                        f
                                .print("Error: Failed to retrieve Groups for Application <"
                                        + newValue + ">; <" + e + ">");
                    }

                }

            }

            // Only the layout that owns _values is rebuilt; repack then resizes the dialog to the
            // new controls.
            if (_radioLayout) {
                _addRadioButtonsFromValues();
            } else if (_checkboxLayout) {
                _addCheckBoxesFromValues();
            } else if (_comboboxLayout) {
                _addComboBoxItemsFromValues();
            }

            _theDialog.repack();

            f.exit();
        }

        /**
         * Puts the parameter's value into its control, once, from _fireInitialEvents. Table
         * columns are left to the table, except list-fed combo columns, whose stored text is
         * swapped for matching items after a load.
         */
        private void _setControlFromValue() {

            Function f = unit.entry(entryOf.Public,
                    "Parameter._setControlFromValue");

            // objectValue is the rule default for a new activity; otherwise it is the value
            // restored from the dictionary or the XML.
            String objectValue = _useDefaultValues ? _value : _newValue;

            if (f.isTracing(classOf.Detail)) {
                f.print("Parameter <" + _displayNameEN
                        + "> _useDefaultValues <"
                        + WorkflowEditorWebServicesPanelHandler.this._useDefaultValues
                        + "> _value <" + (_encrypt ? "???" : _value)
                        + "> _newValue <" + (_encrypt ? "???" : _newValue)
                        + "> layout <" + _layout + "> parent <" + _groupParent
                        + ">");
            }

            if (_tableLayout
                    || (_groupParent != null && _groupParent._multiple)) {
                if (_comboboxLayout) {
                    if (!(WorkflowEditorWebServicesPanelHandler.this._useDefaultValues)) {
                        if (_CTTables || _CTAttributes) {
                            _setTableDisplayValues();
                        }
                    }
                }
            } else {

                if (_noLayout) {
                    _newValue = _value;
                } else {

                    if (_comboboxLayout) {
                        JComboBox jcb = (JComboBox) _component;
                        // Clearing the selection first makes the selection below count as a
                        // change, so the item listener stores the value and notifies dependents.
                        jcb.setSelectedIndex(-1);
                        if (objectValue.length() != 0) {
                            // Items are matched on their internal value: a saved 42 selects the
                            // item shown as "Forty two" whose internal value is 42.
                            int i = 0, count = jcb.getItemCount();
                            while (i < count) {
                                Object o = jcb.getItemAt(i);

                                String str = "";

                                if (o instanceof ComboBoxIntExtItem) {
                                    str = ((ComboBoxIntExtItem) o).internalString();
                                } else {
                                    if (o instanceof ApplAffinPair) {
                                        str = ((ApplAffinPair) o).internalString();
                                    } else {
                                        str = o.toString();
                                    }
                                }
                                if (objectValue.equals(str)) {
                                    jcb.setSelectedItem(o);
                                    break;
                                }
                                ++i;
                            }

                            // A value not in the list is added when the box is editable; otherwise
                            // the first item is chosen.
                            if (i == count) {
                                if (_editable) {
                                    jcb.addItem(objectValue);
                                    jcb.setSelectedItem(objectValue);
                                } else {
                                    jcb.setSelectedIndex(0); // select first
                                }
                            }
                        } else { // Default to first value if no value is present.
                            jcb.setSelectedIndex(0);
                        }
                    } else if (_textfieldLayout || _textareaLayout
                            || _passwordLayout) {
                        // Setting the text also sets _newValue and notifies dependents.
                        JTextComponent jtc = (JTextComponent) _component;
                        jtc.setText(objectValue);
                        _newValue = objectValue;
                        _fireValueChanged();
                    }
                    else if (_checkboxLayout) {
                        // The action listener ignores the clicks below, since each value is added
                        // to _selectedValues directly.
                        _ignoreStateChanges = true;

                        for (Iterator hsi = _initialSelections.iterator(); hsi
                                .hasNext();) {
                            String item = (String) hsi.next();

                            _selectedValues.add(item);

                            JCheckBox jcb = (JCheckBox) _checkboxLookupHash
                                    .get(item);
                            // A value with no box of its own goes into the free-text box. With
                            // boxes A, B and Other with a text field, a saved C fills Other's
                            // field with C and checks Other.
                            if (jcb == null) {
                                jcb = (JCheckBox) _checkboxLookupHash
                                        .get(new String());
                                if (jcb != null) { // put the value into the
                                    // free text field
                                    JTextField ctl = (JTextField) (jcb
                                            .getClientProperty("TextField"));
                                    if (ctl != null) {
                                        ctl.setText(item);
                                    }
                                }
                            }
                            if (jcb != null) {
                                jcb.doClick();
                            } else {
                                if (f.isTracing(classOf.Error)) {
                                    f
                                            .print("Error: can't find checkbox for value <"
                                                    + item
                                                    + "> for parameter <"
                                                    + _displayNameEN
                                                    + "> of Web Service type <"
                                                    + _serviceNameEN + ">");
                                }
                            }
                        }
                        _ignoreStateChanges = false;
                    } else if (_radioLayout) {
                        boolean picked = false;
                        JRadioButton jrb_np = null;
                        JTextField jtf_np = null;

                        Component[] cpts = ((JPanel) (_component)).getComponents();

                        if (objectValue.length() > 0) {
                            for (int i = 0; i < cpts.length && picked == false; ++i) {
                                Component cpt = cpts[i];
                                if (cpt instanceof JRadioButton) {
                                    JRadioButton jrb = (JRadioButton) cpt;
                                    String btnValue = (String) (jrb
                                            .getClientProperty("Value"));

                                    // A button without a Value that has a field is remembered as
                                    // the free-text choice and skipped in the matching pass;
                                    // otherwise its label is compared.
                                    if (btnValue == null
                                            || btnValue.length() == 0) {
                                        JTextField ctl = (JTextField) (jrb
                                                .getClientProperty("TextField"));
                                        if (ctl != null) {
                                            jrb_np = jrb;
                                            jtf_np = ctl;
                                            continue;
                                        } else {
                                            btnValue = jrb.getText();
                                        }
                                    }

                                    if (objectValue.equals(btnValue)) {
                                        jrb.doClick();
                                        picked = true;
                                    }
                                }
                            }

                            if (!picked) {

                                // fall back to the button with a free text field

                                if (jrb_np != null) {
                                    jtf_np.setText(objectValue);
                                    jrb_np.doClick();
                                    picked = true;
                                } else {
                                    if (f.isTracing(classOf.Error)) {
                                        f.print("Error: can't find radio button for value <"
                                                + objectValue
                                                + "> for parameter <"
                                                + _displayNameEN + "> of Web Service type <" + _serviceNameEN + ">");
                                    }
                                }
                            }
                        }

                        // if its optional, don't pick anything...

                        if (!picked && (!_optional)) {
                            // A mandatory radio group always ends with a selection: the first
                            // button when nothing matched.
                            for (int i = 0; i < cpts.length && picked == false; ++i) {
                                Component cpt = cpts[i];
                                if (cpt instanceof JRadioButton) {
                                    JRadioButton jrb = (JRadioButton) cpt;
                                    jrb.doClick();
                                    picked = true;
                                }
                            }
                        }
                    } else if (_panelLayout) {
                        // A panel has no value of its own, so any value found is only traced.
                        if (objectValue.length() > 0) {
                            if (f.isTracing(classOf.Error)) {
                                f.print("Error: found data <" + objectValue
                                        + "> for panel parameter <"
                                        + _displayNameEN
                                        + "> of Web Service type <"
                                        + _serviceNameEN + ">");
                                _dumpParameter(DEBUG_RAS, classOf.Error);
                            }
                        }
                    } else {
                        _dumpParameter(DEBUG_SYSOUT, null);

                    }
                } // end of null Layout code
            }

            f.exit();
        }

        /**
         * Replaces the text stored in this member's column of the head's table with the matching
         * combo item, so cells show labels instead of internal values.
         */
        private void _setTableDisplayValues() {

            Function f = unit.entry(entryOf.Public,
                    "Parameter._setTableDisplayValues");

            if (_comboboxLayout && _groupParent != null
                    && _groupParent._multiple) {
                JTable jt = (JTable) _groupParent._component;
                DefaultTableModel dtm = (DefaultTableModel) jt.getModel();
                for (int row = 0; row < jt.getRowCount(); ++row) {
                    Object value = dtm.getValueAt(row, _groupInOrder);

                    if (value != null) {
                        Object item = _locateMatchingComboBoxItem(value.toString());
                        if (item != null) {
                            dtm.setValueAt(item, row, _groupInOrder);
                            if (f.isTracing(classOf.Detail)) {
                                f
                                        .print("Parameter <"
                                                + _displayNameEN
                                                + "> parent table <"
                                                + _groupParent._displayNameEN
                                                + "> row/col <" + row + "/"
                                                + _groupInOrder
                                                + "> converted <"
                                                + value.toString() + "> to <"
                                                + item + ">");
                            }
                        }
                    }
                }
            }

            f.exit();
        }

        /**
         * Reads the value to store in the dictionary. With a combo box, this is the internal value
         * of the selection; otherwise it is _newValue. The value is trimmed and, with Encrypt=Y,
         * encrypted. For the linked timeout parameter, it is the selected number of seconds.
         */
        private String _getCurrentDisplayedValue() {
            String str = "";

            if (_comboboxLayout) {
                Object obj = ((JComboBox) (_component)).getSelectedItem();
                if (obj != null) {
                    if (obj instanceof ComboBoxIntExtItem) {
                        str = ((ComboBoxIntExtItem) obj).internalString();
                    } else {
                        if (obj instanceof ApplAffinPair) {
                            str = ((ApplAffinPair) obj).internalString();
                        } else {
                            str = obj.toString();
                        }
                    }
                }
            } else {
                str = _newValue;
            }

            str = _trimValue(str);

            if (_encrypt) {
                str = _encryptDecryptString(str, "16908e");
            }

            return str;
        }

        // collect the values of the parms into the XML or the parameter
        // dictionary

        private void _convertToXML() {

            // Writes this parameter's share of the request. Untagged parameters with SaveValue=Y
            // become a dictionary entry, tagged ones become elements, and members of a tagged
            // group are left to their head. A missing mandatory value shows a dialog and throws
            // IllegalStateException, aborting getData.
            Function f = unit.entry(entryOf.Public, "Parameter._convertToXML");

            _dumpParameter(DEBUG_RAS, classOf.Detail);

            if (_tag == null) {
                // no tag => the value goes into the parameter dictionary

                if (_saveValue) {
                    String key = null;

                    // options are appended to the key as name[opt=x;...]
                    if ((_encrypt ? 1 : 0) + (_encode > 0 ? 1 : 0)
                            + ((_putEnv != null) ? 1 : 0)
                            + ((_timeZone != null) ? 1 : 0)
                            + ((_timeFormat != null) ? 1 : 0)
                            + ((_continueOnTimeout != null) ? 1 : 0) > 0) {
                        // Options make the key, for example "PW[encrypted=Y;putenv=HOST]". ctr
                        // counts the options still to write, so ';' appears only between them.
                        // HashtableFormatted.fromString strips the bracket part again when
                        // loading.
                        StringBuffer sb = new StringBuffer(_name + "[");
                        int ctr = (_encrypt ? 1 : 0) + (_encode > 0 ? 1 : 0)
                                + ((_putEnv != null) ? 1 : 0)
                                + ((_timeZone != null) ? 1 : 0)
                                + ((_timeFormat != null) ? 1 : 0)
                                + ((_continueOnTimeout != null) ? 1 : 0);

                        if (_encrypt) {
                            sb.append("encrypted=Y");
                            if (--ctr > 0) {
                                sb.append(';');
                            }
                        }

                        if (_encode > 0) {
                            sb.append("encode=").append(_encode);
                            if (--ctr > 0) {
                                sb.append(';');
                            }
                        }

                        if (_putEnv != null) {
                            sb.append("putenv=").append(_putEnv);
                            if (--ctr > 0) {
                                sb.append(';');
                            }
                        }

                        if (_timeZone != null) {
                            sb.append("zone=").append(_timeZone);
                            if (--ctr > 0) {
                                sb.append(';');
                            }
                        }

                        if (_timeFormat != null) {
                            sb.append("format=").append(_timeFormat);
                            if (--ctr > 0) {
                                sb.append(';');
                            }
                        }

                        if (_continueOnTimeout != null) {
                            sb.append("continue=").append(_continueOnTimeout);
                        }

                        sb.append(']');

                        key = sb.toString();
                    } else {
                        key = new String(_name);
                    }

                    String displVal = _getCurrentDisplayedValue();
                    if (displVal.length() < 1 && _optional == false) {
                        _showMissingParmDialogueAndEnd();
                    }
                    _parmsHash.put(key, displVal);

                    if (f.isTracing(classOf.State)) {
                        f.print("Parameter <" + _displayNameEN
                                + "> stored with key <" + key + "> value <"
                                + displVal + ">");
                    }
                }

                // An untagged parameter without SaveValue=Y contributes nothing.
                f.exit();
                return;
            }

            // members of a tagged group are written by the group head

            if (_groupParent != null) {
                if ((_groupParent._tag != null && _groupParent._tag.length() > 0)
                        && !_groupParent._groupHeadWritingXML) {
                    f.exit();
                    return;
                }
            }

            if (_checkboxLayout) {
                _convertCheckboxToXML();
            } else if (_tableLayout) {
                _convertTableToXML();
            } else if (_panelLayout) {
                _convertGroupToXML();
            } else {
                // empty fields aren't sent in the XML

                if (_newValue.length() < 1) {
                    if (_optional) {
                        f.exit();
                        return;
                    } else {
                        _showMissingParmDialogueAndEnd();
                    }
                }

                // The encrypted text replaces _newValue itself before the element is written.
                if (_encrypt) {
                    _newValue = _encryptDecryptString(_newValue,
                            "16908e");
                }

                if (f.isTracing(classOf.Detail)) {
                    f.print("Parameter <" + _displayNameEN + "> layout <"
                            + _layout + "> tag <" + _tag + "> _newValue <"
                            + _newValue + ">");
                }

                _addElement(this, _translateTagValue(_newValue));

            }

            f.exit();
        }

        private void _convertCheckboxToXML() {

            Function f = unit.entry(entryOf.Public,
                    "Parameter._convertCheckBoxToXML");

            // empty selections aren't sent in the XML

            if (_selectedValues.isEmpty()) {
                if (_optional) {
                    f.exit();
                    return;
                } else {
                    _showMissingParmDialogueAndEnd();
                }
            }

            Iterator ite = _selectedValues.iterator();

            if (_singleTag) {
                // all selections in one delimited tag
                StringBuffer sb = new StringBuffer(_selectedValues.size() * 32);
                // The delimiter is written raw between values, so a caret delimiter is doubled
                // here to survive _expandXML. Each value has its own delimiter characters doubled
                // first. With ',' the selections a and "b,c" give "a,b,,c" or "b,,c,a", since set
                // order is not defined.
                String valueDelim = _escapeTagValue(_valueDelim, ATTRDELIM);

                while (ite.hasNext()) {
                    sb
                            .append(
                                    _translateTagValue(_escapeTagValue(
                                            (String) ite.next(), _valueDelim.charAt(0)))).append(
                                    ite.hasNext() ? valueDelim : "");
                }

                if (f.isTracing(classOf.Detail)) {
                    f.print("Parameter <" + _displayNameEN + "> tag <" + _tag
                            + "> delimited selections <" + sb.toString() + ">");
                }

                _addElement(this, sb.toString());

            } else {
                while (ite.hasNext()) {
                    String val = ((String) ite.next());
                    _addElement(this, _translateTagValue(val));

                    if (f.isTracing(classOf.Detail)) {
                        f.print("Parameter <" + _displayNameEN + "> tag <"
                                + _tag + "> added selection <" + val + ">");
                    }
                }
            }

            f.exit();
        }

        /**
         * Writes a table parameter. A plain repeating parameter writes one element per non-empty
         * first-column cell. A delimited head writes one element per row with the member cells
         * joined in output order; a non-delimited head wraps each row in its own tag, with a child
         * element per tagged member.
         */
        private void _convertTableToXML() {

            Function f = unit.entry(entryOf.Public,
                    "Parameter._convertTableToXML");

            JTable jt = (JTable) (_component);

            // Commits an edit in progress so that its text is included.
            if (jt.isEditing()) {
                javax.swing.CellEditor ce = jt.getCellEditor();
                ce.stopCellEditing();
            }

            if (f.isTracing(classOf.Detail)) {
                f.print("Parameter <" + _displayNameEN
                        + "> : converting table to XML; _isGroupHead <"
                        + _isGroupHead + ">");
            }

            if (jt.getRowCount() < 1) {
                if (_optional) {
                    return;
                } else {
                    _showMissingParmDialogueAndEnd();
                }
            }

            // a mandatory table must produce some data

            boolean seenData = false;

            if (!_isGroupHead) {
                for (int row = 0; row < jt.getRowCount(); ++row) {
                    Object obj = jt.getValueAt(row, 0);

                    String value = ((obj instanceof ComboBoxIntExtItem) ? ((ComboBoxIntExtItem) obj)
                            .internalString()
                            : obj.toString());

                    if (value.length() > 0) {
                        _addElement(this, _translateTagValue(value));
                        seenData = true;
                    }

                }
            } else {

                DefaultTableModel dtm = (DefaultTableModel) jt.getModel();
                StringBuffer buf = new StringBuffer();

                if (_groupDelim != null && _groupDelim.length() >= 1) {
                    String delim = _escapeTagValue(_groupDelim, ATTRDELIM);
                    for (int row = 0; row < jt.getRowCount(); ++row) {
                        buf.setLength(0); // clear
                        Parameter firstMissing = null;
                        boolean useRow = false;
                        for (int col = 0; col < _groupMembersOutOrder.size(); ++col) {
                            Parameter p = (Parameter) _groupMembersOutOrder
                                    .elementAt(col);

                            Object obj = dtm.getValueAt(row, p._groupInOrder);

                            String cellContent = ((obj instanceof ComboBoxIntExtItem) ? ((ComboBoxIntExtItem) obj)
                                    .internalString()
                                    : obj.toString());

                            // An empty optional cell leaves " " before its delimiter. Members A,
                            // optional B and C with ',' and a row of x, blank, y give "x, ,y".
                            if (cellContent.length() < 1) {
                                if (p._optional) {
                                    if (col + 1 < _groupMembersOutOrder.size())
                                        buf.append(" ").append(delim);
                                } else {
                                    // The first missing mandatory member by definition order is
                                    // reported, and only if the row has some data; wholly blank
                                    // rows are skipped.
                                    if (firstMissing == null
                                            || firstMissing._groupInOrder > p._groupInOrder) {
                                        firstMissing = p;
                                    }
                                }
                            } else {
                                useRow = true;
                                buf
                                        .append(
                                                p
                                                        ._translateTagValue(_escapeTagValue(
                                                                cellContent,
                                                                _groupDelim.charAt(0))))
                                        .append(
                                                ((col + 1 < _groupMembersOutOrder.size()) ? delim
                                                        : ""));

                                if (f.isTracing(classOf.Detail)) {
                                    f.print("Table Parameter <"
                                            + _displayNameEN + "> : row <" + row
                                            + "> adding member <"
                                            + p._displayNameEN + "> value <"
                                            + cellContent + ">");
                                }
                            }
                        }

                        // fully blank rows are suppressed

                        if (useRow) {
                            if (firstMissing == null) {
                                _addElement(this, buf.toString());
                                seenData = true;
                            } else {
                                firstMissing._showMissingParmDialogueAndEnd();
                            }
                        }
                    }
                } else {
                    for (int row = 0; row < jt.getRowCount(); ++row) {
                        Parameter firstMissing = null;
                        boolean useRow = false;

                        // The row element is opened before the members are checked.
                        _startTag(this);

                        for (int col = 0; col < _groupMembersOutOrder.size(); ++col) {
                            Parameter p = (Parameter) _groupMembersOutOrder
                                    .elementAt(col);

                            if (p._tag != null) {
                                Object obj = dtm.getValueAt(row, p._groupInOrder);

                                String cellContent = ((obj instanceof ComboBoxIntExtItem) ? ((ComboBoxIntExtItem) obj)
                                        .internalString()
                                        : obj.toString());

                                if (cellContent.length() < 1) {
                                    if (p._optional == false) {
                                        if (firstMissing == null
                                                || firstMissing._groupInOrder > p._groupInOrder) {
                                            firstMissing = p;
                                        }
                                    }
                                } else {
                                    useRow = true;
                                    _addElement(p, _translateTagValue(cellContent));

                                    if (f.isTracing(classOf.Detail)) {
                                        f.print("Table Parameter <"
                                                + _displayNameEN + "> : row <"
                                                + row + "> adding member <"
                                                + p._displayNameEN + "> tag <"
                                                + p._tag + "> value <"
                                                + cellContent + ">");
                                    }
                                }
                            }
                        }

                        _endTag();

                        if (useRow) {
                            if (firstMissing == null) {
                                seenData = true;
                            } else {
                                firstMissing._showMissingParmDialogueAndEnd();
                            }
                        }
                    }
                }
            }
            // A mandatory table with no written data is reported as missing.
            if (seenData == false && (_optional == false)) {
                _showMissingParmDialogueAndEnd();
            }

            f.exit();
        }

        private void _convertGroupToXML() {

            // without a delimiter the members write their own tags inside the
            // group tag; with a delimiter the member values are packed into
            // a single element

            Enumeration e = _groupMembersOutOrder.elements();

            if (_groupDelim == null) {
                if (_tag != null) {
                    _startTag(this);
                }

                // The flag lets the members past the check in _convertToXML that otherwise leaves
                // them to their head.
                _groupHeadWritingXML = true;

                while (e.hasMoreElements()) {
                    ((Parameter) e.nextElement())._convertToXML();
                }

                _groupHeadWritingXML = false;

                if (_tag != null) {
                    _endTag();
                }
            } else {
                StringBuffer buf = new StringBuffer();

                String delim = _escapeTagValue(_groupDelim, ATTRDELIM);

                while (e.hasMoreElements()) {
                    Parameter p = (Parameter) e.nextElement();

                    // An empty optional member leaves " " and a delimiter, except after the last
                    // member. An empty mandatory member aborts, unless the whole group is
                    // optional, in which case the group is left out.
                    if (p._newValue.length() < 1) {
                        if (p._optional) {
                            if (e.hasMoreElements())
                                buf.append(" ").append(delim);
                            continue;
                        }

                        if (_optional) {
                            return;
                        }
                        p._showMissingParmDialogueAndEnd();
                    }

                    // Member values are joined in output order, each with its own delimiters
                    // doubled: with ',' the values 1 and "a,b" give "1,a,,b".
                    buf
                            .append(
                                    p
                                            ._translateTagValue(_escapeTagValue(
                                                    p._newValue, _groupDelim
                                                            .charAt(0)))).append(
                                    e.hasMoreElements() ? delim : "");
                }

                _addElement(this, buf.toString());
            }
        }

        // XML construction utilities /////////////////////////////////////////////

        private String _translateTagValue(String value) {
            // attribute values are replaced by substitution keys, other
            // values are escaped

            String trimmed = _trimValue(value);

            // Values of CTAttributes parameters become substitution keys; all others are
            // XML-escaped.
            return ((_CTAttributes) ? _translateAttribute(trimmed)
                    : _escapeXMLEntities(trimmed));
        }

        // replace the attribute by its substitution key

        private String _translateAttribute(String attribute) {

            String result = (String) _attributeHash
                    .get(attribute);

            // A new attribute gets the next number. The first attribute becomes ^0^, a repeat of
            // it ^0^ again, and the next one ^1^; getData saves these as 0=name.
            if (result == null) {
                result = Integer.toString(_attrKey++);
                _attributeHash
                        .put(attribute, result);
            }

            return "" + ATTRDELIM + result + ATTRDELIM;
        }

        // escape the delimiter by doubling it

        private String _escapeTagValue(String value, char delim) {
            String output = null;

            StringBuffer sb = new StringBuffer(value.length() * 2); // 2:1 max

            int previ = 0, loci = 0;

            // Every delimiter is doubled, so "a,b" with ',' becomes "a,,b".
            while ((loci = value.indexOf(delim, loci)) != -1) {

                loci += 1;

                sb.append(value.substring(previ, loci)).append(delim);

                previ = loci;
            }

            sb.append(value.substring(previ)); // tack on any remainder

            output = sb.toString();

            return output;
        }

        private String _escapeXMLEntities(String value) {

            char[] doubledDelim = {
                ATTRDELIM, ATTRDELIM
            };

            String[] tokens = {
                    "&amp;",
                    "&lt;",
                    "&gt;",
                    "&quot;",
                    "&apos;",
                    new String(doubledDelim)
            };
            // Each character found in ref is replaced by the token at the same index, so "a<b^c"
            // becomes "a&lt;b^^c". _expandXML reads the doubled caret back as one.
            String ref = "&<>\"'" + ATTRDELIM; // same order as tokens

            StringBuffer sb = new StringBuffer(value.length() * 2); // 2:1 max
            int curti, loci = 0;

            while (loci < value.length()) {
                if ((curti = ref.indexOf(value.charAt(loci))) != -1) {
                    sb.append(tokens[curti]);
                } else {
                    sb.append(value.charAt(loci));
                }
                ++loci;
            }

            return sb.toString();
        }

        private String _trimValue(String value) {
            boolean trim;
            int i = 0;

            // With TrimLeading " 0" and TrimTrailing " ", "00 42 " becomes "42". A value made only
            // of trim characters becomes empty.
            if (_trimLeading != null) {
                trim = false;
                for (i = 0; i < value.length()
                        && _trimLeading.indexOf(value.charAt(i)) >= 0; ++i) {
                    trim = true;
                }
                if (trim) {
                    value = value.substring(i);
                }
            }

            if (_trimTrailing != null) {
                trim = false;
                for (i = value.length() - 1; i >= 0
                        && _trimTrailing.indexOf(value.charAt(i)) >= 0; --i) {
                    trim = true;
                }
                if (trim) {
                    value = value.substring(0, i + 1);
                }
            }

            return value;
        }

        /**
         * Stores a value read while loading, from the saved dictionary or from an XML element.
         * Tables get a new row only when the last row already has data. Delimited values are split
         * among the members, a doubled separator standing for a literal one. Checkbox values
         * become initial selections; anything else sets _newValue for _setControlFromValue.
         */
        private void _setInitialValue(String val) {

            Function f = unit.entry(entryOf.Public,
                    "Parameter._setInitialValue");

            if (f.isTracing(classOf.Detail)) {
                f.print("Setting <" + _displayNameEN
                        + "> to <"
                        + val
                        + ">; class <"
                        + ((_component instanceof JComponent) ? _component.getClass().getName()
                                : "null") + ">");
            }

            // Encrypted values are decrypted first; text not in the protected format passes
            // through unchanged.
            if (_encrypt) {
                val = _encryptDecryptString(val, "16908d");
            }

            if (_tableLayout) {

                // A non-delimited head is skipped here. Its members fill the row cells themselves,
                // and its own element text is only what lies between them.
                if (val.length() > 0
                        && !(_isGroupHead && (_groupDelim == null || _groupDelim
                                .length() <= 0))) {

                    JTable jt = (JTable) _component;
                    // if the last row has a value, add a row...

                    int rows = jt.getRowCount();

                    if (rows > 0) {
                        for (int col = 0; col < jt.getColumnCount(); ++col) {
                            Object obj = jt.getValueAt(rows - 1, col);
                            boolean hasValue = (obj != null)
                                    && (obj.toString().length() > 0);
                            if (hasValue) {
                                _addNewTableRow(jt);
                                ++rows;
                                break;
                            }
                        }
                    } else {
                        _addNewTableRow(jt);
                        rows = 1;
                    }

                    if (_isGroupHead) {
                        Enumeration ite = _groupMembersOutOrder.elements();
                        StringBuffer buf = new StringBuffer();

                        int offs = 0, buffi = 0;
                        char separator = _groupDelim.charAt(0);

                        // a doubled separator stands for a literal separator
                        for (; (buffi = val.indexOf(separator, offs)) != -1
                                && ite.hasMoreElements(); offs = buffi + 1) {
                            // With ',' and members A and B, "x,,y,z" gives A "x,y" and B "z". Text
                            // beyond the last member is dropped.
                            if (buffi < (val.length() - 1)
                                    && val.charAt(buffi + 1) == separator) {
                                buf.append(val.substring(offs, ++buffi));
                            } else {
                                buf.append(val.substring(offs, buffi));
                                Parameter p = (Parameter) ite.nextElement();

                                // Combo members receive the matching item, so the cell shows the
                                // label.
                                jt.setValueAt(((p.isComboBox()) ? p._locateMatchingComboBoxItem(buf.toString())
                                        : (Object) buf.toString()), rows - 1,
                                        p._groupInOrder);

                                buf.setLength(0);
                            }
                        }

                        if (ite.hasMoreElements()) {
                            buf.append(val.substring(offs));

                            Parameter p = (Parameter) ite.nextElement();

                            jt.setValueAt(((p.isComboBox()) ? p._locateMatchingComboBoxItem(buf.toString())
                                    : (Object) buf.toString()), rows - 1,
                                    p._groupInOrder);
                        }
                    } else {
                        jt.setValueAt(val, rows - 1, 0); // simplest case
                    }
                }
            } else if (_isGroupHead) {
                // A non-table delimited head splits the value into its members' _newValue in the
                // same way.
                if (val.length() > 0 && _groupDelim != null
                        && _groupDelim.length() > 0) {
                    Enumeration ite = _groupMembersOutOrder.elements();
                    StringBuffer buf = new StringBuffer();

                    int offs = 0, buffi = 0;
                    char separator = _groupDelim.charAt(0);

                    // a doubled separator stands for a literal separator
                    for (; (buffi = val.indexOf(separator, offs)) != -1
                            && ite.hasMoreElements(); offs = buffi + 1) {
                        if (buffi < (val.length() - 1)
                                && val.charAt(buffi + 1) == separator) {
                            buf.append(val.substring(offs, ++buffi));
                        } else {
                            buf.append(val.substring(offs, buffi));
                            ((Parameter) ite.nextElement())._newValue = buf
                                    .toString();

                            buf.setLength(0);
                        }
                    }

                    if (ite.hasMoreElements()) {
                        buf.append(val.substring(offs));
                        ((Parameter) ite.nextElement())._newValue = buf
                                .toString();
                    }
                }
            } else if (_groupParent != null && _groupParent._tableLayout) {

                if (f.isTracing(classOf.Detail)) {
                    f.print("Adding Parameter <" + _displayNameEN
                            + "> to parent table <"
                            + _groupParent._displayNameEN + ">");
                }

                JTable jt = (JTable) _groupParent._component;

                int rows = jt.getRowCount();
                // The first member value after a row element starts a new row when the last row
                // has data; an empty table always gets a row. Later members of the same element
                // fill that row.
                boolean addTableRow = (rows == 0);
                if (!addTableRow && _groupParent._startNewRow) {
                    for (int col = 0; col < jt.getColumnCount(); ++col) {
                        Object obj = jt.getValueAt(rows - 1, col);
                        boolean hasValue = (obj != null)
                                && (obj.toString().length() > 0);
                        if (hasValue) {
                            addTableRow = true;
                            break;
                        }
                    }
                }
                _groupParent._startNewRow = false; // turn off

                if (addTableRow) {
                    if (f.isTracing(classOf.Detail)) {
                        f.print("Adding new row to parent table <"
                                + _groupParent._displayNameEN + ">");
                    }

                    _addNewTableRow(jt);
                    ++rows;
                }

                jt.setValueAt(((isComboBox()) ? _locateMatchingComboBoxItem(val)
                        : (Object) val), rows - 1, _groupInOrder);

            } else if (_checkboxLayout) {
                // A single-tag value is split on the delimiter with the same doubling rule.
                // "a,,b,c" with ',' gives the two selections "a,b" and "c".
                if (_singleTag) {
                    int offs = 0, buffi = 0;
                    char separator = _valueDelim.charAt(0);
                    StringBuffer buf = new StringBuffer();
                    // a doubled separator stands for a literal separator
                    for (; (buffi = val.indexOf(separator, offs)) != -1; offs = buffi + 1) {
                        if (buffi < (val.length() - 1)
                                && val.charAt(buffi + 1) == separator) {
                            buf.append(val.substring(offs, ++buffi));
                        } else {
                            buf.append(val.substring(offs, buffi));
                            _initialSelections.add(buf.toString());
                            if (f.isTracing(classOf.Detail)) {
                                f.print("Added item <" + buf.toString()
                                        + "> to initial selection "
                                        + "list of checkbox <"
                                        + _displayNameEN + ">");
                            }
                            buf.setLength(0);
                        }
                    }

                    buf.append(val.substring(offs));
                    _initialSelections.add(buf.toString());
                    if (f.isTracing(classOf.Detail)) {
                        f.print("Added item <" + buf.toString()
                                + "> to initial selection "
                                + "list of checkbox <" + _displayNameEN + ">");
                    }
                } else {
                    // Each separate element adds one selection.
                    _initialSelections.add(val);
                    if (f.isTracing(classOf.Detail)) {
                        f.print("Added item <" + val + "> to initial selection "
                                + "list of checkbox <" + _displayNameEN + ">");
                    }
                }
            }

            // the component may not be active yet, so only the value is set

            else {
                _newValue = val;
            }

            f.exit();
        }

        /**
         * Encrypts for request 16908e and decrypts for any other request, through a POLICY request
         * made by WorkflowEditor.makeRequest, protecting or unprotecting the text with
         * SecurityKey. A failure sets the dialog status; encryption then throws
         * IllegalStateException, while decryption returns an empty string.
         */
        private String _encryptDecryptString(String cleartext, String request) {

            Function f = unit.entry(entryOf.Public,
                    "Parameter._encryptDecryptString");

            // Only text shaped like "{k1:data}", a brace, a word, a colon and more text up to a
            // closing brace, is sent for decryption. Plain text is returned as it is.
            boolean doEncryption = request.equals("16908e");
            String newText = cleartext;

            // only values in the protected format need decrypting

            if (!doEncryption && !newText.matches("^\\{\\w+:.+\\}.*")) {
                f.exit();
                return newText;
            }

            PropertySet rqst = new PropertySet(1);

            try {
                if (doEncryption) {
                    newText = SecurityKey.protectString(newText);
                }

                rqst.putProperty(request, newText);

                newText = (String) WorkflowEditor.makeRequest(
                        "POLICY", 0, request, rqst);

                if (!doEncryption) {
                    // A reply that cannot be unprotected gives an empty string.
                    newText = SecurityKey.unprotectString(newText);

                    // returns null if it couldn't decrypt
                    if (newText == null) {
                        if (f.isTracing(classOf.Error)) {
                            f.print("Unable to decrypt TEPS response");
                        } // return a blank string
                        newText = new String();
                    }
                }

            } catch (Exception e) {
                String msgText = "Error: failed to "
                        + ((doEncryption) ? "encrypt " : "decrypt ")
                        + "Parameter <" + _displayNameEN + ">; "
                        + e.toString();

                if (f.isTracing(classOf.Error)) {
                    f.print(msgText);
                }

                String msg = FixMessageFormat
                        .format(
                                _bundle
                                        .getString((doEncryption) ? "WORKFLOW_ENCRYPTION_FAILED"
                                                : "WORKFLOW_DECRYPTION_FAILED"),
                                new String[] {
                                    _displayName
                                });

                _theDialog.setStatus(msg);

                if (doEncryption)
                    throw new IllegalStateException(msgText);
                else
                    newText = new String(); // return a blank string;
            }

            f.exit();
            return newText;

        }

        // Warn user that a mandatory field is missing.
        private void _showMissingParmDialogueAndEnd() {

            // Shows a modal message naming the parameter, sets the status and always throws
            // IllegalStateException, so callers never continue past it.
            String msg = FixMessageFormat.format(_msgBundle
                    .getString("WORKFLOW_PARAMETER_MISSING"),
                    new String[] {
                        _displayName
                    });

            JOptionPane.showMessageDialog(WindowAdapter
                    .getFrame((Container) _theDialog.getComponent()), msg,
                    _bundle.getString("WORKFLOW_INCOMPLETE_DEF"),
                    JOptionPane.QUESTION_MESSAGE);

            _theDialog.setStatus(msg); // Display error message

            throw new IllegalStateException(msg);
        }

        private void _dumpParameter(int console, classOf lvl) {
            Function f = null;
            // Tracing is on for DEBUG_SYSOUT, or for DEBUG_RAS when trace class lvl is active.
            // Encrypted values print as "???".
            boolean tracing = (console != DEBUG_RAS);
            if (!tracing) {
                f = unit.entry(entryOf.Public, "Parameter._dumpParameter");
                if (f.isTracing(lvl)) {
                    tracing = true;
                }
            }
            if (tracing) {
                StringBuffer sb = new StringBuffer();
                sb
                        .append("\n")
                        .append("Parameter <")
                        .append(_displayNameEN)
                        .append(">")
                        .append("\n\t_name               \t\t<")
                        .append(_name)
                        .append(">")
                        .append("\n\t_value              \t\t<")
                        .append((_value == null || !_encrypt) ? _value : "???")
                        .append(">")
                        .append("\n\t_newValue           \t\t<")
                        .append((_newValue == null || !_encrypt) ? _newValue
                                : "???")
                        .append(">")
                        .append("\n\t_encrypt            \t\t<")
                        .append(_encrypt)
                        .append(">")
                        .append("\n\t_encode             \t\t<")
                        .append(_encode)
                        .append(">")
                        .append("\n\t_putEnv             \t\t<")
                        .append(_putEnv)
                        .append(">")
                        .append("\n\t_timeZone           \t\t<")
                        .append(_timeZone)
                        .append(">")
                        .append("\n\t_timeFormat         \t\t<")
                        .append(_timeFormat)
                        .append(">")
                        .append("\n\t_continueOnTimeout  \t\t<")
                        .append(_continueOnTimeout)
                        .append(">")
                        .append("\n\t_layout             \t\t<")
                        .append(_layout)
                        .append(">")
                        .append("\n\t_tag                \t\t<")
                        .append(_tag)
                        .append(">")
                        .append("\n\t_saveValue          \t\t<")
                        .append(_saveValue)
                        .append(">")
                        .append("\n\t_optional           \t\t<")
                        .append(_optional)
                        .append(">")
                        .append("\n\t_multiple           \t\t<")
                        .append(_multiple)
                        .append(">")
                        .append("\n\t_trimLeading        \t\t<")
                        .append(_trimLeading)
                        .append(">")
                        .append("\n\t_trimTrailing       \t\t<")
                        .append(_trimTrailing)
                        .append(">")
                        .append("\n\t_size               \t\t<")
                        .append(_size)
                        .append(">")
                        .append("\n\t_rows               \t\t<")
                        .append(_rows)
                        .append(">")
                        .append("\n\t_columns            \t\t<")
                        .append(_columns)
                        .append(">")
                        .append("\n\tcomponent class     \t\t<")
                        .append(
                                (_component == null) ? "n/a" : _component.getClass()
                                        .getName())
                        .append(">")
                        .append("\n\t_singleTag          \t\t<")
                        .append(_singleTag)
                        .append(">")
                        .append("\n\t_valueDelim         \t\t<")
                        .append(_valueDelim)
                        .append(">")
                        .append("\n\t_checkboxLookupHash \t\t<")
                        .append(
                                (_checkboxLookupHash == null) ? "n/a" : Integer
                                        .toString(_checkboxLookupHash.size())).append(
                                ">")
                        .append("\n\t_selectedValues     \t\t<")
                        .append(
                                (_selectedValues == null) ? "n/a" : Integer
                                        .toString(_selectedValues.size())).append(
                                ">")
                        .append("\n\t_group              \t\t<")
                        .append(_group)
                        .append(">")
                        .append("\n\t_isGroupHead        \t\t<")
                        .append(_isGroupHead)
                        .append(">")
                        .append("\n\t_groupInOrder       \t\t<")
                        .append(_groupInOrder)
                        .append(">")
                        .append("\n\t_groupOutOrder      \t\t<")
                        .append(_groupOutOrder)
                        .append(">")
                        .append("\n\t_groupDelim         \t\t<")
                        .append(_groupDelim)
                        .append(">")
                        .append("\n\t_groupParent        \t\t<")
                        .append(
                                (_groupParent == null) ? "" : _groupParent._displayNameEN)
                        .append(">")
                        .append("\n\t#members            \t\t<")
                        .append(
                                (_groupMembersOutOrder == null) ? 0
                                        : _groupMembersOutOrder.size()).append(">")
                        .append("\n\t_CTAttributes       \t\t<")
                        .append(_CTAttributes)
                        .append(">")
                        .append("\n\t_CTTables           \t\t<")
                        .append(_CTTables)
                        .append(">")
                        .append("\n\t_CTApplications     \t\t<")
                        .append(_CTApplications)
                        .append(">")
                        .append("\n\t_textfieldLayout    \t\t<")
                        .append(_textfieldLayout)
                        .append(">")
                        .append("\n\t_textareaLayout     \t\t<")
                        .append(_textareaLayout)
                        .append(">")
                        .append("\n\t_radioLayout        \t\t<")
                        .append(_radioLayout)
                        .append(">")
                        .append("\n\t_checkboxLayout     \t\t<")
                        .append(_checkboxLayout)
                        .append(">")
                        .append("\n\t_comboboxLayout     \t\t<")
                        .append(_comboboxLayout)
                        .append(">")
                        .append("\n\t_tableLayout        \t\t<")
                        .append(_tableLayout)
                        .append(">")
                        .append("\n\t_panelLayout        \t\t<")
                        .append(_panelLayout)
                        .append(">")
                        .append("\n\t_passwordLayout     \t\t<")
                        .append(_passwordLayout)
                        .append(">")
                        .append("\n\t_noLayout           \t\t<")
                        .append(_noLayout)
                        .append(">")
                        .append("\n\t_tagAttributes      \t\t<")
                        .append(_tagAttributes)
                        .append(">");
                if (console == DEBUG_RAS) {
                    f.print(sb.toString());
                } else {
                    System.out.println(sb.toString());
                }
            }
        }

        /**
         * Finds the combo item whose internal value equals str, ignoring case, and returns a copy.
         * The search stops at the first item that is not a ComboBoxIntExtItem. Without a match, a
         * fixed box not fed by a list yields an empty item, and an editable box adds and returns a
         * new item for a non-empty str, so the table cell can show it.
         */
        private Object _locateMatchingComboBoxItem(String str) {
            Function f = unit.entry(entryOf.Public,
                    "Parameter._locateMatchingComboBoxItem");

            ComboBoxIntExtItem item = null;

            JComboBox jcb = (JComboBox) _component;

            if (f.isTracing(classOf.Detail)) {
                f.print("Parameter <" + _displayNameEN
                        + "> : searching for <" + str + "> in <"
                        + jcb.getItemCount() + "> items");
            }

            if (str != null) {
                for (int i = 0, c = jcb.getItemCount(); i < c; ++i) {

                    Object obj = jcb.getItemAt(i);

                    if (!(obj instanceof ComboBoxIntExtItem)) {
                        if (f.isTracing(classOf.Error)) {
                            f.print("Error: ComboBox for parameter <"
                                    + _displayNameEN + "> of Web Service type <"
                                    + _serviceNameEN
                                    + "> contains objects of type <"
                                    + obj.getClass().getName() + ">");
                        }
                        break;
                    }

                    ComboBoxIntExtItem citem = (ComboBoxIntExtItem) obj;

                    if (f.isTracing(classOf.Detail)) {
                        f.print("Item <" + i + "> : external string <"
                                + citem.toString() + "> internal string <"
                                + citem.internalString() + ">");
                    }

                    if (str.equalsIgnoreCase(citem.internalString())) {
                        item = new ComboBoxIntExtItem(citem);
                        break;
                    }
                }
            }

            if (item == null) {
                if (!_editable && !_CTTables && !_CTAttributes) {
                    str = "";
                }
                item = new ComboBoxIntExtItem(str);
                if (_editable && str != null && str.length() > 0) {
                    jcb.addItem(item);
                }
            }

            return f.exitFunction(item);
        }

        // inner class ///////////////////

        class ParameterTableModel extends DefaultTableModel {

            /**
             * Bit i set means column i is not editable.
             */
            private BitSet _protectedColumns = new BitSet();

            /**
             * Defaults per column. It is filled only for protected columns and grows to the column
             * count.
             */
            private Vector _defaultValues = new Vector();

            public void addColumn(Object obj, boolean editable,
                    String defaultValue) {

                this.addColumn(obj);

                if (!editable) {
                    // With two columns where the second is not editable, bit 1 is set,
                    // _defaultValues becomes size 2, and the default is stored at index 1.
                    int index = this.getColumnCount();

                    _protectedColumns.set(index - 1);

                    // simply want to ensure that the size is adequate...

                    _defaultValues.setSize(index);
                    _defaultValues.setElementAt(defaultValue, index - 1);
                }
            }

            public boolean isCellEditable(int row, int col) {
                if (_protectedColumns.get(col) == true) {
                    return false;
                }
                return super.isCellEditable(row, col);
            }

            // protected columns are filled with their default values

            public void addRow(Object[] rowData) {
                // A row added as ["", ""] with column 1 protected and default "x" becomes ["",
                // "x"].
                if (_protectedColumns.length() > 0) {
                    int i = 0;
                    while ((i < rowData.length)
                            && (i < _defaultValues.size())) {
                        if (_protectedColumns.get(i) == true) {
                            rowData[i] = _defaultValues.elementAt(i);
                        }
                        ++i;
                    }
                }

                super.addRow(rowData);
            }
        }

        // inner class //////////////////////////

        class ComboBoxIntExtItem {
            /**
             * Internal value, the one written out and matched on load.
             */
            private String _intValue = null;

            /**
             * Label shown in the combo box and in table cells.
             */
            private String _extValue = null;

            ComboBoxIntExtItem(String ext, String internal) {
                _intValue = internal;
                _extValue = ext;
            }

            /**
             * Copy constructor, used so a table cell holds its own item.
             */
            ComboBoxIntExtItem(ComboBoxIntExtItem oldItem) {
                this(oldItem._extValue, oldItem._intValue);
            }

            ComboBoxIntExtItem(String str) {
                this(str, str);
            }

            public String toString() {
                return _extValue;
            }

            public String internalString() {
                return _intValue;
            }

            /**
             * Equal when it is the same object, or when the other object's text equals the label,
             * ignoring case. This lets JComboBox select an item given a copy or a label string.
             */
            public boolean equals(Object obj) {
                return ((_extValue != null) && (obj != null)) ? super.equals(obj)
                        || _extValue.equalsIgnoreCase(obj.toString())
                        : super.equals(obj);
            }
        }
    }

    // pair of localized application name and affinity; keeps the original
    // application name
    class ApplAffinPair extends Pair {
        /**
         * English application name as delivered in the map; internalString returns it.
         */
        String applNameEN;

        ApplAffinPair(Pair p) {
            this.applNameEN = (String) p.first;
            this.second = p.second;
            try {
                // The display name comes from the affinity in second. If that fails, the original
                // name is shown.
                Affinity a = new Affinity((String) this.second);
                this.first = a.getApplicationName();
            } catch (Exception e) {
                this.first = p.first;
            }
        }

        public String toString() {
            return (String) this.first;
        }

        public String internalString() {
            return this.applNameEN;
        }
    }

    /**
     * Tracks which text component substitution data goes into, and enables the substitution
     * buttons while there is one.
     */
    class FocusChangeListener implements PropertyChangeListener {
        /**
         * The key constants match the client properties set on parameter controls and on table
         * cell editors.
         */
        final static String PARAMETER_KEY = "Parameter";

        final static String TABLE_KEY = "Table";

        final static String ROW_KEY = "Row";

        final static String COL_KEY = "Col";

        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getNewValue() == null) {
                // keep the previous focus component
                _prevFocusComponent = _focusComponent;
                _focusComponent = null;
            } else {
                // Only text fields and areas qualify; focus moving to any other component keeps
                // the current target.
                if (evt.getNewValue() instanceof JTextField
                        || evt.getNewValue() instanceof JTextArea) {
                    // only editable text components of parameters that are
                    // not saved values accept substitution data

                    JTextComponent jtc = (JTextComponent) evt.getNewValue();
                    if (jtc.isEditable()) {
                        Parameter p = (Parameter) jtc.getClientProperty(PARAMETER_KEY);
                        if (p != null && !p.isSaveValue())
                            _focusComponent = jtc;
                    }
                } else if (evt.getNewValue() instanceof JButton) {

                    // clicking a substitution button keeps the text component
                    // that had focus before

                    JButton b = (JButton) evt.getNewValue();
                    if ((b == _attrSubstButton) || (b == _XMLSubstButton)) {
                        _focusComponent = _prevFocusComponent;
                    }
                }

                // The attribute button is enabled only when attribute groups exist; the XML button
                // is enabled whenever there is a target.
                if (_attrGroups != null && _attrGroups.size() > 0) {
                    _attrSubstButton.setEnabled((_focusComponent != null));
                }
                _XMLSubstButton.setEnabled((_focusComponent != null));
            }
        }
    }

    /**
     * Hashtable of strings that flattens to and from "key=value;key=value" text for storage in the
     * pool.
     */
    public static class HashtableFormatted extends java.util.Hashtable {
        public static final String DELIMITER = ";";

        /**
         * With reversed true, each entry is written as value=key, so a mapping Request to t0 gives
         * "t0=Request". Entry order follows the Hashtable enumeration.
         */
        public String toString(boolean reversed) {
            StringBuffer sb = new StringBuffer(this.size() * 50);

            for (Enumeration e = this.keys(); e.hasMoreElements();) {
                String oneKey = (String) e.nextElement();
                String oneValue = (String) this.get(oneKey);

                sb
                        .append(reversed ? oneValue : oneKey)
                        .append('=')
                        .append(reversed ? oneKey : oneValue)
                        .append(e.hasMoreElements() ? DELIMITER : "");
            }

            return sb.toString();
        }

        /**
         * Replaces the contents with the pairs parsed from valString; null leaves the table empty.
         * Option brackets after a key are removed even when they contain ';':
         * "PW[encrypted=Y;putenv=X]=abc;B=2" yields PW=abc and B=2. A pair that wsPair cannot read
         * is traced and skipped.
         */
        public void fromString(String valString) {
            Function f = unit.entry(entryOf.Public,
                    "HashtableFormatted.fromString");

            this.clear();
            if (valString != null) {

                if (f.isTracing(classOf.Detail)) {
                    f.print("Building dictionary from key=value pairs in <"
                            + valString + ">");
                }

                String carryOver = new String();

                int j;
                for (int i = 0; i < valString.length(); i = j + 1) {
                    j = valString.indexOf(';', i);
                    if (j < 0) {
                        j = valString.length();
                    }

                    String token = carryOver + valString.substring(i, j);

                    if (f.isTracing(classOf.Detail)) {
                        f.print("Found token <" + token + ">");
                    }

                    int k = token.indexOf('[');
                    int vi = token.indexOf('=');
                    int m;

                    // strip the [options] from the key; the options may
                    // contain ';' so the token can continue past the next
                    // delimiter

                    if ((k >= 0) && (vi >= 0) && (k < vi)) {
                        String key = token.substring(0, k);
                        if ((m = token.indexOf(']', k)) >= 0) {
                            token = key + token.substring(m + 1);

                            if (f.isTracing(classOf.Detail)) {
                                f
                                        .print("Removed options from token <"
                                                + token + ">");
                            }
                        } else {
                            // The closing bracket lies beyond this token, so the key is carried
                            // over and parsing resumes after the bracket.
                            int carry = valString.indexOf(']', j);
                            if (carry > 0) {
                                carryOver = key;
                                j = carry;

                                if (f.isTracing(classOf.Detail)) {
                                    f
                                            .print("Searching for value of key <"
                                                    + carryOver
                                                    + "> from offset <" + j
                                                    + ">");
                                }

                                continue;
                            }
                        }
                    }

                    try {
                        wsPair wsp = new wsPair(token);
                        this.put(wsp.key, wsp.value);
                    } catch (Exception e) {
                        if (f.isTracing(classOf.Error)) {
                            f
                                    .print("Error <"
                                            + e
                                            + "> : Badly formed token found <"
                                            + token + "> in input string <"
                                            + valString + "> ; ignoring ...");
                        }
                    }

                    carryOver = "";
                }
            }

            f.exit();
        }
    }

    // inner class ///////////////////

    class WebServicesSAXEventHandler extends DefaultHandler {

        private Locator _locator;

        private boolean _firstTag = true;

        private Stack _parmStack = new Stack(); // parameters of open elements

        private Stack _dataStack = new Stack(); // character data of open
                                                // elements

        // these are used to help navigate through
        // table data in the XML

        private int _currParmIndex;

        /**
         * The repeating group head whose row elements are being read, with its tag and index. The
         * tag is reset when an element outside the head's group appears.
         */
        private Parameter _currTableParent;

        private String _currTableRowTag;

        private int _currTableIndex;

        public void setDocumentLocator(Locator locator) {
            _locator = locator;
        }

        public void startDocument() throws SAXException {
            Function f = unit.entry(entryOf.Public, "WebServicesSAXEventHandler.startDocument");

            if (f.isTracing(classOf.Detail)) {
                f.print("Parsing XML ...");
            }

            f.exit();
        }

        public void endDocument() throws SAXException {

            Function f = unit.entry(entryOf.Public,
                    "WebServicesSAXEventHandler.endDocument");

            if (f.isTracing(classOf.Detail)) {
                f.print("... Parsing completed");
            }

            f.exit();
        }

        public void startElement(String namespaceURI, String localName,
                String qName, Attributes atts) throws SAXException {
            Function f = unit.entry(entryOf.Public, "WebServicesSAXEventHandler.startElement");

            if (f.isTracing(classOf.Detail)) {
                f
                        .print("_firstTag <" + _firstTag + "> "
                                + "namespaceURI <" + namespaceURI + "> "
                                + "localName <" + localName + "> " + "qName <"
                                + qName + "> " + "atts <" + atts + ">");
            }

            // the root element belongs to the service itself

            if (_firstTag) {
                _firstTag = false;
                f.exit();
                return;
            }

            // Element names are short keys; the loaded tag dictionary maps them back to real tags.
            String tag = (String) _tagHash.get(qName);
            if (f.isTracing(classOf.Detail)) {
                f.print("startElement <" + tag + "> at line <"
                        + _locator.getLineNumber() + ">");
            }

            Parameter parm = null;

            // a repeated table row tag goes back to the table parent

            if (_currTableRowTag == null
                    || !_currTableRowTag.equals(tag)) {
                Vector parms = _parameterList._orderedParameterList;

                // parameters are searched in their defined order, starting
                // from the last match

                while ( (_currParmIndex < parms.size())
                        && (parm == null) ) {

                    parm = (Parameter) parms.elementAt(_currParmIndex);

                    // The search never goes back, so elements must appear in parameter order, as
                    // _buildXMLFromParameters writes them. An element out of order is not found,
                    // and parsing ends with a SAXException.
                    if (parm._tag != null && tag.equals(parm._tag)) {
                        if (f.isTracing(classOf.Detail)) {
                            f.print("startElement found parm"+ " for tag <" + tag + "> at index <" + _currParmIndex + ">");
                        }

                        // if its a table...

                        if (parm._isGroupHead && parm._tableLayout) {
                            // Entering a repeating head remembers it, so each further row element
                            // with the same tag returns to it.
                            _currTableRowTag = tag;
                            _currTableIndex = _currParmIndex;
                            _currTableParent = parm;

                            // rows without a delimiter start a new table row

                            if (_currTableParent._groupDelim == null
                                    || _currTableParent._groupDelim.length() == 0) {
                                _currTableParent._startNewRow = true;
                            }
                        }

                        else
                            if (_currTableRowTag != null
                                    && parm._groupParent != _currTableParent) {
                                // A parameter outside the head's group ends the table.
                                _currTableRowTag = null;
                            }
                        break;
                    }

                    parm = null;
                    ++_currParmIndex;
                }
            }
            else {
                _currParmIndex = _currTableIndex;
                parm = _currTableParent;
                if (_currTableParent._groupDelim == null
                        || _currTableParent._groupDelim.length() == 0) {
                    _currTableParent._startNewRow = true;
                }
            }

            if (parm == null) {
                String msg = "Error: can't locate parameter for tag <" + tag
                        + "> (" + qName
                        + ") specified in XML" + " of Web Service activity type <"
                        + _serviceNameEN + ">";
                if (f.isTracing(classOf.Error)) {
                    f.print(msg);
                }
                throw new SAXException(msg);
            }

            // The parameter and an empty text buffer are pushed together; endElement pops both.
            _parmStack.push(parm);

            _dataStack.push(new String());

            f.exit();
        }

        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            Function f = unit.entry(entryOf.Public, "WebServicesSAXEventHandler.endElement");

            if (f.isTracing(classOf.Detail)) {
                f.print("Found element <" + qName + ">");
            }

            // The root element was never pushed, so its end finds the stack empty.
            if (!(_parmStack.empty())) {
                Parameter parm = (Parameter) _parmStack.pop();
                parm._setInitialValue((String) _dataStack.pop());
            }

            f.exit();
        }

        public void characters(char[] ch, int start, int length)
                throws SAXException {
            Function f = unit.entry(entryOf.Public, "WebServicesSAXEventHandler.characters");

            String curChars = new String(ch, start, length);

            // character data may arrive in several chunks

            String tos = (String) _dataStack.pop();

            String cur = tos + curChars;

            _dataStack.push(cur);

            if (f.isTracing(classOf.Detail)) {
                f.print("Pushed <" + curChars + "> onto data stack");
            }

            f.exit();
        }
    }

    /**
     * Name lookup of all parameters, plus their definition order and a table of group heads. It
     * also runs the two passes that follow construction.
     */
    class ParameterList extends Hashtable {

        private Hashtable _groupParentList;

        /**
         * Definition order, used to write the XML and to match elements while parsing.
         */
        private Vector _orderedParameterList = new Vector();

        /**
         * Checks PutEnv targets, gives every table one empty starting row, and installs cell
         * editors for the combo box and editable text members of repeating heads.
         */
        public void _postProcess() {

            Function f = unit.entry(entryOf.Public, "ParameterList._postProcess");

            Enumeration elms = this.elements();
            while (elms.hasMoreElements()) {
                Parameter p = ((Parameter) (elms.nextElement()));
                String target = p.putEnvValue();

                if ((target != null) && (get(target) == null)) {
                    String msg = "Error: Parameter <" + p.getName()
                            + "> of Web Service type <" + _serviceNameEN
                            + "> specifies a PutEnv name of <" + target
                            + "> but Parameter is unknown";
                    if (f.isTracing(classOf.Error)) {
                        f.print(msg);
                    }
                    throw new InvalidParameterException(msg);
                }

                if (p.getComponent() instanceof JTable) {
                    JTable jt = (JTable) p.getComponent();
                    p._addNewTableRow(jt); // start with one empty row

                    // install cell editors for the group members

                    if (p._isGroupHead) {

                        Vector members = p.getGroupMembersOutOrder();

                        if (members != null) {
                            for (int i = 0; i < members.size(); i++) {
                                Parameter parm = (Parameter) members.elementAt(i);

                                if (parm.isComboBox()) {
                                    // Columns are found by display name, which each member used as
                                    // its column header.
                                    TableColumn col = jt.getColumn(parm.getDisplayName());
                                    DefaultCellEditor editor;

                                    if (parm._editable) {
                                        // An editable combo editor adds a cell value missing from
                                        // its list. It also tags its text editor with Parameter,
                                        // Table, Row and Col, so substitution data can be inserted
                                        // into the cell and written back by insertAttributeData.
                                        editor = new DefaultCellEditor((JComboBox) (parm.getComponent())) {
                                            public Component getTableCellEditorComponent (
                                                    JTable table, Object value, boolean isSelected, int row, int column) {
                                                JComboBox jcb = (JComboBox) (super.getTableCellEditorComponent (
                                                        table, value, isSelected, row, column));

                                                if (jcb.getSelectedIndex() == -1 && value != null && value.toString().length() > 0) {
                                                    jcb.addItem(value);
                                                    jcb.setSelectedItem(value);
                                                }

                                                JTextField editorComponent = (JTextField) jcb
                                                        .getEditor().
                                                        getEditorComponent();

                                                editorComponent.putClientProperty("Parameter", parm);
                                                editorComponent.putClientProperty("Table", table);
                                                editorComponent.putClientProperty("Row", new Integer(row));
                                                editorComponent.putClientProperty("Col", new Integer(column));

                                                return jcb;
                                            }
                                        };
                                    }

                                    else {
                                        // A fixed combo uses the member's combo box as it is.
                                        editor = new DefaultCellEditor((JComboBox) (parm.getComponent())
                                        );
                                    }
                                    col.setCellEditor(editor);
                                } else {
                                    // Editable text members get a fresh text field, tagged in the
                                    // same way; other members keep the default editor.
                                    if (parm._editable && parm.isTextField()) {
                                        DefaultCellEditor editor = new DefaultCellEditor(new JTextField()) {

                                            public Component getTableCellEditorComponent(
                                                    JTable table,
                                                    Object value, boolean isSelected,
                                                    int row, int column) {

                                                JTextField jtf = (JTextField) (super.getTableCellEditorComponent(
                                                        table, value, isSelected, row, column));

                                                jtf.putClientProperty("Parameter", parm);
                                                jtf.putClientProperty("Table", table);
                                                jtf.putClientProperty("Row", new Integer(row));
                                                jtf.putClientProperty("Col", new Integer(column));

                                                return jtf;
                                            }
                                        };
                                        jt.getColumn(parm.getDisplayName()).setCellEditor(editor);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            f.exit();
        }

        /**
         * Registers each parameter with the providers named in its DependsOn entries, and orders
         * the providers so each comes before any provider that depends on it. It then sets every
         * control from its value, providers first, so dependents fill their lists from the
         * provider's value before their own value is selected. An unknown provider throws.
         */
        public void _fireInitialEvents() {
            Function f = unit.entry(entryOf.Public,
                    "ParameterList._fireInitialEvents");

            // providers, ordered ahead of their dependents
            Vector tmpol = new Vector();

            // parameters that are not providers
            HashSet isol = new HashSet();

            Enumeration elms = this.elements();
            while (elms.hasMoreElements()) {

                Parameter p = ((Parameter) (elms.nextElement()));

                // nthElm is the parameter's place among the providers, or -1 if it is not one yet.
                // If C depends on B and B on A, and C is visited first: B is appended and C goes
                // to the non-provider set; visiting B then puts A ahead of it, giving A, B, then
                // C.
                int nthElm = tmpol.indexOf(p);

                if (p._dependencyList != null) {

                    ArrayIterator ai = p._dependencyList.begin();

                    while (ai.atEnd() == false) {

                        Parameter parent = (Parameter) this.get((String) ai
                                .get());
                        if (parent == null) {
                            String msg = "Error: invalid definition for parameter <"
                                    + p.getName()
                                    + "> of Web Service type <"
                                    + _serviceNameEN
                                    + ">; provider <"
                                    + (String) ai.get() + "> not found";
                            if (f.isTracing(classOf.Error)) {
                                f.print(msg);
                            }
                            throw new InvalidParameterException(msg);
                        }

                        parent.addChangeListener(p);

                        if (f.isTracing(classOf.Detail)) {
                            f.print("Added <" + p._displayNameEN
                                    + "> as a dependent of <"
                                    + parent._displayNameEN + ">");
                        }

                        int np = tmpol.indexOf(parent);

                        if (np < 0) {
                            // A parameter placed in the non-provider set earlier is taken out once
                            // it turns out to be a provider.
                            isol.remove(parent);
                        }

                        /*
                         If the dependent is not a provider itself, just add the
                         provider. Otherwise the provider must come before the
                         dependent: move it if it is behind.
                         */
                        if (nthElm < 0) {
                            if (np < 0) {
                                tmpol.add(parent);
                            }
                        } else {
                            // A provider found behind its dependent is moved ahead of it.
                            if (nthElm < np) {
                                tmpol.remove(np);
                                np = -1;
                            }
                            if (np < 0) {
                                tmpol.add(nthElm++, parent); // provider goes ahead of its dependent
                            }
                        }

                        ai.advance();

                    } // end of dependencies
                }

                if (nthElm < 0) {
                    isol.add(p);
                }

            }

            // providers are initialized first so that their dependents
            // see valid values

            Iterator i = tmpol.iterator();

            if (f.isTracing(classOf.Detail)) {
                f.print("Number of provider Parameters <" + tmpol.size() + ">");
            }

            while (i.hasNext()) {
                Parameter p = (Parameter) i.next();

                if (f.isTracing(classOf.Detail)) {
                    f.print("Setting control from value for provider <"
                            + p._displayNameEN + ">");
                }

                p._setControlFromValue();
            }

            i = isol.iterator();

            if (f.isTracing(classOf.Detail)) {
                f.print("Number of non-provider Parameters <" + isol.size()
                        + ">");
            }
            while (i.hasNext()) {
                Parameter p = (Parameter) (i.next());

                if (f.isTracing(classOf.Detail)) {
                    f.print("Setting control from value for non-provider <"
                            + p._displayNameEN + ">");
                }

                p._setControlFromValue();
            }

            f.exit();
        }

        /**
         * Parameters are added in construction order, which is definition order.
         */
        public void addParameter(Parameter p) {
            put(p.getName(), p);
            _orderedParameterList.addElement(p);
        }

        public Enumeration getParameters() {
            return _orderedParameterList.elements();
        }

        /**
         * The first head creates the table; a second head with the same group name throws.
         */
        public void addGroupParent(Parameter parent) {
            Function f = unit.entry(entryOf.Public,
                    "ParameterList.addGroupParent");

            if (_groupParentList == null) {
                _groupParentList = new Hashtable();
            } else {
                if (_groupParentList.containsKey(parent._group)) {
                    String msg = "Error: duplicate group id <" + parent._group
                            + "> specified for parameter <" + parent.getName()
                            + "> of Web Service type <" + _serviceNameEN
                            + ">; see definition of parameter <"
                            + ((Parameter) _groupParentList.get(parent._group)).getName()
                            + ">";
                    if (f.isTracing(classOf.Error)) {
                        f.print(msg);
                    }
                    throw new InvalidParameterException(msg);
                }
            }
            _groupParentList.put(parent._group, parent);
            f.exit();
        }

        /**
         * Returns null when the group has no head, including when no head was ever registered.
         */
        public Parameter getGroupParent(String group) {
            // returns null if not found
            return _groupParentList == null ? null
                    : (Parameter) _groupParentList.get(group);
        }
    }

}
