/*
 * Base for activity nodes in the workflow diagram: a diagram node that keeps an activity ID, a
 * predecessor specification under "16955" and display properties such as CSS class and icons. The
 * constructor first parses the prototype's extension specifiers into a caller-supplied table. It
 * then either loads the node from a definition or, lacking one, resets it to prototype defaults
 * through a subclass hook. Subclasses supply the prompts, condition translation and rules element.
 * This class adds a version check on the prototype's "169704" property and a context-menu action
 * that the node itself handles later through a stored input event.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ResourceGroup;
import candle.fw.resources.KfwIds;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;

import ilog.views.sdm.gui.util.IlvSDMUtils;
import ilog.views.sdm.model.IlvDefaultSDMNode;

import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.security.InvalidParameterException;
import java.util.Hashtable;
import java.util.StringTokenizer;

abstract class ActivityNodeBase extends IlvDefaultSDMNode implements KfwIds, ActionAdapterListener {
	/**
	 * Action codes for the context menu; only OPEN_PARAMTER_FETCH is added to a menu and handled
	 * in this class.
	 */
	public static interface Action {
		public static final int OPEN_PARAMTER_FETCH = 1000;
		public static final int EDIT_SITUATION = 1001;
	}

	/*
	 * Units of Trace Function for this Class
	 */
	static Unit unit = null;
	static {
		unit = new Unit("ActivityNodeBase", "candle.fw.pres.dialogs.workflow", "1.9");
		Function functionTrace = unit.entry(entryOf.NoTrace, "static initializer");
		functionTrace.print("1.8");

		functionTrace.exit();
	}

	public static final String IBMCopyright = "Licensed Materials-Property of IBM\n5724-C04\nCopyright IBM Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

	// key of the version parameter in an extension specifier
	public static final String VersionKey = "version";

	/**
	 * Builds a node without extension parsing; with a null inDef it starts from the prototype
	 * defaults.
	 */
	public ActivityNodeBase(String inName, PropertySet inDef) {
		this(inName, inDef, null, null);
	}

	/**
	 * The extensions table is filled only when both extensions and extensionPE are non-null, and
	 * _postProcessExtensions runs right after it, before any definition is applied. The abstract
	 * hooks called here run during construction, before subclass field initializers have run.
	 */
	public ActivityNodeBase(String inName, PropertySet inDef, Hashtable extensions, PropertyElement extensionPE) {
		super(inName);
		setProperty("CSSclass", "activity");
		if (extensions != null && extensionPE != null) {
			_getExtensionsFromRules(extensions, extensionPE);
			_postProcessExtensions();
		}
		String activityId = null;
		if (inDef != null) {
			activityId = (String) inDef.getProperty("16951");
			// A definition with no activity ID under "16951" is ignored entirely, and the node
			// falls back to prototype defaults below.
			if (activityId != null) {
				setID(activityId);
				setProperty("16955", inDef.getProperty("16955"));
				_setPropertiesFromDef(inDef);
			}
		}
		// without a definition the node starts from the prototype defaults
		if (activityId == null)
			resetPrototypeDefaults();
	}

	/**
	 * _getExtensionsFromRules : parses a prototype extension properties list.
	 * The list holds whitespace separated extension specifiers of the form
	 * name or name(key=value,key=value,...).
	 * 
	 * For each extension a hashtable of its parameters is built and stored
	 * under the extension name in the given extensions hashtable. A "version"
	 * parameter is stored as a VersionHandler.
	 */
	protected void _getExtensionsFromRules(Hashtable extensions, PropertyElement extensionPE) {
		Object functionTrace = null;
		Function traceFunc = unit.entry(entryOf.Public, "_getExtensionsFromRules( PropertyElement )");

		PropertySet currentExtensionDef = (PropertySet) extensionPE.getValue();

		// Specifiers are split on whitespace, so parameters cannot contain spaces. Example:
		// "ext(a=1,b=2) plain" yields "ext" mapped to {a=1, b=2} and "plain" mapped to an empty
		// table; a later specifier with the same name replaces the earlier one.
		for (StringTokenizer strtok = new StringTokenizer((String) currentExtensionDef.getProperty("169708", "")); strtok.hasMoreTokens();) {
			String extensionName = strtok.nextToken();

			/*
			 * new extension
			 */
			int index, index1;
			Hashtable extensionParms = new Hashtable();

			// A '(' at position 0 fails this test, so that token is stored whole as the name with
			// no parameters; any text after the last ')' is dropped.
			if ((index = extensionName.indexOf('(')) > 0) {
				if ((index1 = extensionName.lastIndexOf(')')) <= index) {
					if (traceFunc.isTracing(classOf.Error))
						traceFunc.print("Error : incomplete extension specifier <" + extensionName + "> - skipping");
					continue;
				}

				// Delimiters come back as tokens, so "a=1,b=2" gives a, =, 1, ",", b, =, 2.
				StringTokenizer parmtok = new StringTokenizer(extensionName.substring(index + 1, index1), ",=", true);

				String parenGuts = extensionName.substring(0, index);
				extensionName = parenGuts;

				/*
				 * these extensions are of the form : key = value key = value,
				 * ...
				 * 
				 * so we expect to see groups of 3 tokens delimited by commas
				 */
				while (parmtok.hasMoreTokens()) {
					// Fewer than three remaining tokens cannot form a key=value triple, so parsing
					// stops here.
					if (parmtok.countTokens() <= 2) {
						if (traceFunc.isTracing(classOf.Error))
							traceFunc.print("Error : invalid parms for extension <" + extensionName + ">");
						break;
					}

					String key = parmtok.nextToken();
					String equalsign = parmtok.nextToken();
					String value = parmtok.nextToken();
					// A valid triple needs '=' in the middle and neither delimiter as key or
					// value, so "a==1" or "=1" ends parsing.
					if (equalsign.equals("=") && !key.equals("=") && !key.equals(",") && !value.equals("=") && !value.equals(",")) {
						/*
						 * we have the key and value
						 */
						Object valueObj = value;
						// The version key is matched case-insensitively and stored as "version"
						// with a VersionHandler value, so "Version=x" and "version=x" give the
						// same entry.
						if (key.equalsIgnoreCase(VersionKey)) {
							key = VersionKey;
							valueObj = new VersionHandler(value);
						}
						extensionParms.put(key, valueObj);

						// After a pair only a comma may follow; the last pair needs no trailing
						// comma.
						if (parmtok.hasMoreTokens()) {
							if (!parmtok.nextToken().equals(",")) {
								if (traceFunc.isTracing(classOf.Error))
									traceFunc.print("Error : invalid parms for extension <" + extensionName + ">");
								break;
							}
						}
					}
					else {
						if (traceFunc.isTracing(classOf.Error))
							traceFunc.print("Error : invalid parms for extension <" + extensionName + ">");
						break;
					}
				}
			}
			// Stored even after a parse error, so a partly bad specifier keeps the pairs parsed
			// before the error.
			extensions.put(extensionName, extensionParms);
		}
		traceFunc.exit();
	}

	/**
	 * _postProcessExtensions: hook for subclasses to post-process the parsed
	 * extensions.
	 */
	protected void _postProcessExtensions() {
	}

	/**
	 * Loads the selected icon ("169706") and the non-selected icon ("169707") from the workflow
	 * image folder, relative to the editor's document base. A load failure is only traced. If just
	 * one icon resolves it is used for both properties, and if neither resolves no icon property
	 * is set.
	 */
	protected void _setIconsFromRules(PropertyElement iconRulesElement) {
		Object functionTrace = null;
		Function traceFunc = unit.entry(entryOf.Public, "_setIconsFromRules( PropertyElement )");
		PropertySet iconSet = (PropertySet) iconRulesElement.getValue();

		URL icon = null;
		URL nonSelectedIcon = null;

		String iconString = (String) iconSet.getProperty("169706");
		String nonSelectedIconString = (String) iconSet.getProperty("169707");

		if (iconString != null) {
			try {
				icon = IlvSDMUtils.findURL(WorkflowEditorDialog.getCnpDocumentBase(), getClass(), "/candle/fw/resources/images/workflow/" + iconString);
			}
			catch (Exception e) {
				if (traceFunc.isTracing(classOf.Error))
					traceFunc.print("Error : unable to load icon </candle/fw/resources/images/workflow/" + iconString + ">: " + e.toString());
			}
		}

		if (nonSelectedIconString != null) {
			try {
				nonSelectedIcon = IlvSDMUtils.findURL(WorkflowEditorDialog.getCnpDocumentBase(), getClass(), "/candle/fw/resources/images/workflow/" + nonSelectedIconString);
			}
			catch (Exception e) {
				if (traceFunc.isTracing(classOf.Error))
					traceFunc.print("Error : unable to load icon </candle/fw/resources/images/workflow/" + nonSelectedIconString + ">: " + e.toString());
			}
		}

		if (icon == null)
			icon = nonSelectedIcon;
		else if (nonSelectedIcon == null)
			nonSelectedIcon = icon;

		if (icon != null)
			setProperty("Icon", icon);
		if (nonSelectedIcon != null)
			setProperty("Icon-still", nonSelectedIcon);
		traceFunc.exit();
	}

	/**
	 * Rebuilds a definition holding only the predecessor spec and the node ID, the two keys the
	 * constructor reads directly.
	 */
	public PropertySet getDefFromProperties() {
		PropertySet act = new PropertySet();

		act.putProperty("16955", getProperty("16955"));
		act.putProperty("16951", getID());

		return act;
	}

	/**
	 * "*FIRST *ALWAYS" is the value set by initPredSpecs, so the first call replaces it and later
	 * calls append with a space: after initPredSpecs, setPredSpec("A") then setPredSpec("B") gives
	 * "A B". A null property is replaced too.
	 */
	public void setPredSpec(String predSpec) {
		String predSpecs;
		if ((predSpecs = (String) getProperty("16955")) == null || predSpecs.equals("*FIRST *ALWAYS"))
			predSpecs = predSpec;
		else
			predSpecs = predSpecs + " " + predSpec;
		setProperty("16955", predSpecs);
	}

	public void initPredSpecs() {
		setProperty("16955", "*FIRST *ALWAYS");
	}

	public String getPredSpec() {
		return (String) getProperty("16955");
	}

	public abstract void resetPrototypeDefaults();

	public abstract boolean promptForActivityParameters(Container comp, WorkflowPolicyModel parent, boolean editOnly) throws Exception;

	public abstract String promptForLinkType(Container comp, String currentLinkType, boolean editOnly) throws Exception;

	/**
	 * Returns the link type chosen in the dialog, or null when the dialog does not report OK. When
	 * allowIF is false, picking the current type also returns null, and currentLinkType must then
	 * be non-null. The data pool carries the choice list and current value in, and the chosen
	 * value out under "LinkType".
	 */
	protected String _promptForLinkType(Container comp, String currentLinkType, PropertySet linkTypePropSet, boolean editOnly, boolean allowIF) throws Exception {
		Object functionTrace = null;
		Function traceFunc = unit.entry(entryOf.Public, "_promptForLinkType(Container,String,PropertySet,boolean,boolean)");
		String newLinkType = null;

		PBasedPanelDataPool promptDataPool = new PBasedPanelDataPool();

		promptDataPool.setInitialValue("LinkTypeList", linkTypePropSet);
		promptDataPool.setInitialValue("LinkType", currentLinkType);

		WorkflowEditorLinkTypeDialog linkTypeDialog = new WorkflowEditorLinkTypeDialog(comp, null, promptDataPool, editOnly);

		linkTypeDialog.setVisible(true);
		if (linkTypeDialog.okPressed()) {
			newLinkType = (String) promptDataPool.getCurrentValue("LinkType");
			if (!allowIF && currentLinkType.equals(newLinkType))
				newLinkType = null;
		}
		return (String) traceFunc.exitFunction(newLinkType);
	}

	/**
	 * Null means no groups are declared here; a subclass may override this.
	 */
	public Array getRequiredAttrGroups() {
		return null;
	}

	public Array getProvidedAttrGroups(String activityName) {
		return null;
	}

	public abstract String translateConditionToDef(String condition);

	public abstract String translateConditionFromDef(String conditionToTranslate);

	public String getActivityVersion() {
		return _getBaseActivityVersion();
	}

	// get the activity version from activity prototype definition
	private String _getBaseActivityVersion() {
		// The rules element must hold a PropertySet or this cast fails.
		return (String) ((PropertySet) getRulesPE().getValue()).getProperty("169704");
	}

	protected abstract void _setPropertiesFromDef(PropertySet inDef) throws InvalidParameterException;

	/**
	 * _isSupportedByCMS : use the VersionHandler to validate the version of the
	 * activity
	 */
	protected boolean _isSupportedByCMS() {
		return (new VersionHandler(_getBaseActivityVersion())).isSupportedByCMS();
	}

	/**
	 * Appends "unsupported" to the current CSS class, so a second call adds it again. It also sets
	 * a tooltip with the prototype version filled into the message.
	 */
	protected void _showAsUnsupported() {
		setProperty("CSSclass", (String) getProperty("CSSclass") + " "
				+ "unsupported");
		setProperty("tooltiptext", FixMessageFormat.format(WorkflowPolicyModel.msgBundle.getString("WF_TOOLTIP_UNSUPPORTEDFEATURE_TEXT"),
																	new String[] { _getBaseActivityVersion() }));
	}

	public abstract PropertyElement getRulesPE();

	/*******************************************************************************
	 * AE Context Menu Stuff
	 ******************************************************************************/

	private AdapterInputEvent aie = null;

	/**
	 * buildPopup : adds the open-parameters action to the context popup menu
	 * and keeps the input event for when the action is performed.
	 */
	protected void buildPopup(MenuDefinition appendItem, ActionDispatcher dispatchList, AdapterInputEvent inAie) {
		Object functionTrace = null;
		Function traceFunc = unit.entry(entryOf.Public, "buildPopup(MenuDefinition,ActionDispatcher,AdapterInputEvent)");
		functionTrace = null;

		// Kept so that actionPerformed can later reach the editor and the triggering event; each
		// later popup replaces it.
		this.aie = inAie;

		// Registers this node on each call, so the dispatcher reports the chosen action back to
		// actionPerformed.
		dispatchList.addListener(this);

		appendItem.addAction(Action.OPEN_PARAMTER_FETCH);
		ResourceGroup resources = new ResourceGroup("KFWwf1100");
		resources.setIcon(resources.getIcon("_S"));
		ActionAdapter action = new ActionAdapter(dispatchList, Action.OPEN_PARAMTER_FETCH, resources);
		dispatchList.addAction(action);
		traceFunc.exit();
	}

	public void actionPerformed(ActionAdapterEvent ae) {
		Object functionTrace = null;
		Function traceFunc = unit.entry(entryOf.Public, "actionPerformed(ActionAdapterEvent");

		// The editor is taken from the stored event's adapter, which must be a
		// WorkflowEditorDialog. A non-mouse event, or no earlier buildPopup call, leaves this a
		// no-op.
		if (ae.getAction() == Action.OPEN_PARAMTER_FETCH) {
			if (this.aie != null) {
				WorkflowEditorDialog editor = (WorkflowEditorDialog) this.aie.getAdapter();
				InputEvent event = this.aie.getEvent();

				if (event instanceof MouseEvent) {
					editor.openForParameters((MouseEvent) event);
				}
			}
		}

		traceFunc.exit();
	}
}
