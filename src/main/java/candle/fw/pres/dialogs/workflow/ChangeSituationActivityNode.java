/*
 * Workflow activity node that starts or stops a situation. It keeps SituationName and Action as
 * properties plus a display name in an instance field, and builds the node label from the display
 * name and action. Both properties are read and written through a definition's "16950" value laid
 * out as "name *action". With long situation names enabled, names pass through the situation
 * helper, so the stored property holds the resolved name while labels show the display name.
 * Condition labels on outgoing links translate to and from result codes through static tables
 * shared by all instances.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.SituationHelper;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.OrderedSet;

import ilog.views.sdm.model.IlvDefaultSDMLink;

import java.awt.Container;
import java.security.InvalidParameterException;
import java.util.Enumeration;

class ChangeSituationActivityNode extends SituationActivityNodeBase {
    public static final String copyright = "Licensed Materials-Property of Northwind Systems\n"
            + "5724-C04\n" + "Copyright Northwind Systems 1998,2021 All Rights Reserved\n"
            + "US Govt Users Restricted Rights-Use,duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract w/Northwind Systems";

    static Unit unit = null;

    /**
     * Maps result codes to condition labels. The "?" entries for *SUCCESS and *ALWAYS are
     * placeholders that translateConditionFromDef overwrites on each call with the started or
     * stopped label, so they reflect whichever node translated last. *PROBLEM, *FAILURE and
     * *OTHERS keep the error label.
     */
    static PropertySet EC2Cond = new PropertySet();

    /**
     * Union of both label-to-code tables, used to recover a link's code from its label whichever
     * action produced that label.
     */
    static PropertySet Cond2EC = new PropertySet();

    /**
     * Label-to-code table for a start node: only the started and error labels, mapped to *SUCCESS
     * and *OTHERS.
     */
    static PropertySet Cond2ECStart = new PropertySet();

    /**
     * Label-to-code table for a stop node: only the stopped and error labels, mapped to *SUCCESS
     * and *OTHERS.
     */
    static PropertySet Cond2ECStop = new PropertySet();

    static final String ACTIVE = "*ACTIVE";

    static final String INACTIVE = "*INACTIVE";

    /**
     * Message bundle used for node labels and condition names.
     */
    public static final Bundle bundle = KfwBundle.getBundle();

    static final String OPT_START_SITUATION = bundle.getString("WORKFLOW_OPT_START_SITUATION");

    static final String OPT_STOP_SITUATION = bundle.getString("WORKFLOW_OPT_STOP_SITUATION");

    static final String COND_SITUATION_STARTED = bundle.getString("WORKFLOW_COND_SITUATION_STARTED");

    static final String COND_SITUATION_STOPPED = bundle.getString("WORKFLOW_COND_SITUATION_STOPPED");

    static final String COND_ERROR = bundle.getString("WORKFLOW_CONDITIONAL_ERROR");

    static {
        unit = new Unit("ChangeSituationActivityNode", "candle.fw.pres.dialogs.workflow", "1.7"); //$NON-NLS-1$ //$NON-NLS-2$
        EC2Cond.putProperty("*SUCCESS", "?");//$NON-NLS-1$ //$NON-NLS-2$
        EC2Cond.putProperty("*ALWAYS", "?");//$NON-NLS-1$ //$NON-NLS-2$
        EC2Cond.putProperty("*PROBLEM", COND_ERROR);//$NON-NLS-1$
        EC2Cond.putProperty("*FAILURE", COND_ERROR);//$NON-NLS-1$
        EC2Cond.putProperty("*OTHERS", COND_ERROR);//$NON-NLS-1$

        Cond2ECStart.putProperty(COND_SITUATION_STARTED, "*SUCCESS");//$NON-NLS-1$
        Cond2ECStart.putProperty(COND_ERROR, "*OTHERS"); //$NON-NLS-1$
        Cond2ECStop.putProperty(COND_SITUATION_STOPPED, "*SUCCESS");//$NON-NLS-1$
        Cond2ECStop.putProperty(COND_ERROR, "*OTHERS"); //$NON-NLS-1$
        // used for default condition labeling
        Cond2EC.putProperty(COND_SITUATION_STARTED, "*SUCCESS");//$NON-NLS-1$
        Cond2EC.putProperty(COND_SITUATION_STOPPED, "*SUCCESS");//$NON-NLS-1$
        Cond2EC.putProperty(COND_ERROR, "*OTHERS"); //$NON-NLS-1$
    }

    /**
     * Shared by every instance and set by the first constructor call that finds it null.
     */
    static PropertyElement _activityRules;

    /**
     * Display name held outside the property set, so undo does not restore it. When null, the
     * stored situation name is shown instead.
     */
    private String situationDisplayName = null;

    public ChangeSituationActivityNode(String label, PropertySet activityProps, PropertyElement rules) {
        super(label, activityProps);

        // Once the shared element is set, later rules arguments are ignored, so every node takes
        // its icons from the first rules supplied.
        if (_activityRules == null)
            _activityRules = rules;
        _setIconsFromRules(ChangeSituationActivityNode._activityRules);
    }

    public String getSituationName() {
        return (String) this.getProperty("SituationName");
    }

    public String getSituationDisplayName() {
        return (situationDisplayName != null) ? situationDisplayName : getSituationName();
    }

    public String getAction() {
        return (String) this.getProperty("Action");
    }

    //
    // overrides of ActivityNodeBase public methods (set...)
    //

    private void _setSituationName(String sitname, WorkflowPolicyModel model) {
        // The display name starts as the given text. With long names enabled and non-empty input,
        // the text is resolved to a stored situation name when the helper knows it, and the
        // display name is looked up for that resolved name.
        situationDisplayName = sitname;
        String sitName = sitname;
        if (SituationHelper.isSituationLongNameEnabled) {
            if ((sitname != null) && (sitname.length() > 0)) {
                String sit = SituationHelper.getSituationName(sitname);
                // A null result keeps the input as the stored name.
                if (sit != null) {
                    sitName = sit;
                }

                situationDisplayName = SituationHelper.getSituationDisplayName(sitName);
                // An empty lookup result falls back to the "-1022" property of the situation's
                // definition, when a definition is found.
                if ((situationDisplayName == null) || (situationDisplayName.length() == 0)) {
                    PBased def = SituationHelper.GetSituationDefinition(sitName);
                    if (def != null) {
                        situationDisplayName = (String) def.getProperty("-1022");
                    }
                }

            }
        }
        // The resolved name, not the display name, is stored. Without a model it is written
        // directly; with one it is written undoably and only when it differs, which requires a
        // non-null current value.
        if (model == null)
            setProperty("SituationName", sitName);
        else {
            if (!((String) getProperty("SituationName")).equals(sitName))
                model.setUndoableObjectProperty(this, "SituationName", sitName);
        }
    }

    private void _setAction(String action, WorkflowPolicyModel model) {
        // Same pattern as the name setter: a direct write without a model, an undoable write only
        // on a real change.
        if (model == null)
            setProperty("Action", action);
        else {
            if (!((String) getProperty("Action")).equals(action))
                model.setUndoableObjectProperty(this, "Action", action);
        }
    }

    private void _setLabel(WorkflowPolicyModel model) {
        String text;
        String action = getAction();
        String situation = getSituationDisplayName();
        // The label uses the display name. A missing action or display name gives the generic
        // placeholder. Otherwise *ACTIVE selects the start message and any other action the stop
        // message, with the display name inserted.
        if ((action == null) || (action.length() == 0) || (situation == null) || (situation.length() == 0)) {
            text = bundle.getString("KFWwf022aj");
        } else {
            String choice;
            if (action.equals(ACTIVE)) {
                choice = OPT_START_SITUATION;
                text = bundle.getString("KFWwf022as", situation);
            } else {
                choice = OPT_STOP_SITUATION;
                text = bundle.getString("KFWwf022at", situation);
            }
        }

        // The label is written the same way as the other properties, so an unchanged label adds no
        // undo entry.
        if (model == null)
            setProperty("name", text);
        else {
            if (!((String) getProperty("name")).equals(text))
                model.setUndoableObjectProperty(this, "name", text);
        }
    }

    //
    // virtual and abstract methods in base class requiring specific
    // implementations for each concrete derivation
    //

    public boolean promptForActivityParameters(Container owner, WorkflowPolicyModel model, boolean setFlag)
            throws Exception {
        // Shows the change-situation dialog seeded with the current name, action and a situation
        // list. Returns true whenever OK is pressed, even if nothing changed. The model is read in
        // every case, so it must be non-null; setFlag only decides whether the writes are
        // undoable.
        boolean change = false;

        // define a panel data pool with all necessary initialization
        PBasedPanelDataPool data = new PBasedPanelDataPool();

        // initialize data for SituationName
        data.setInitialValue("SituationName", getSituationName());

        // initialize data for Action (type)
        data.setInitialValue("Action", getAction());

        Object sitNames = null;

        // With long names enabled, the list is the helper's display names, copied in the set's
        // enumeration order.
        if (SituationHelper.isSituationLongNameEnabled) {
            // get available situation names
            OrderedSet displayNames = SituationHelper.getSituationDisplayNames();

            if (displayNames != null) {
                Array sitNameArray = new Array();
                for (Enumeration enm = displayNames.elements(); enm.hasMoreElements();) {
                    sitNameArray.pushBack((String) enm.nextElement());
                }
                sitNames = sitNameArray;
            }
        }

        // Otherwise the list comes from a "SITUATION" request whose mask asks for "-1022", the
        // same key the name setter reads as a fallback display name.
        if (sitNames == null) { // long names disabled or not available
            PropertySet reqMask = new PropertySet(1);
            reqMask.putProperty("-2007", new Array(1, "-1022"));

            // request the situation list
            sitNames = WorkflowEditor.makeRequest("SITUATION", // $NON-NLS-1$
                    0, "", // no order-by
                    reqMask);
        }

        data.setInitialValue("SituationList", sitNames);

        // display the change situation dialog
        WorkflowEditorChangeSituationDialog dialog = new WorkflowEditorChangeSituationDialog(owner, null, // no
                                                                                                          // window
                                                                                                          // title
                data, // data pool
                model.isEditable()); // editable or not?
        dialog.setVisible(true);

        // if not canceled from the dialog, set the properties of the
        // activity node
        if (dialog.okPressed()) {
            // change property values gathering in the dialog to the activity
            // node
            _setSituationName((String) data.getCurrentValue("SituationName"), (setFlag ? model : null)); //$NON-NLS-1$
            // oldAction is read after the name is stored but before the action is, so it still
            // holds the previous action for the comparison below.
            String oldAction = getAction();
            String newAction = (String) data.getCurrentValue("Action"); //$NON-NLS-1$
            _setAction(newAction, (setFlag ? model : null));
            // The label is rebuilt after both setters so it uses the new display name and action.
            _setLabel(setFlag ? model : null);

            // If the action is changed and the node has links associated to it, then
            // change the labels of the links
            if ((oldAction != null) && (oldAction.length() > 0) && !oldAction.equals(newAction)) {
                Enumeration objs = model.getObjects();
                while (objs.hasMoreElements()) {
                    Object element = objs.nextElement();
                    if (!model.isLink(element))
                        continue;
                    ActivityNodeBase from = (ActivityNodeBase) model.getFrom(element);
                    // Only links whose source has this node's ID are relabelled, and every link's
                    // source is cast to the node base type first.
                    if (from.getID().equals(this.getID())) {
                        IlvDefaultSDMLink link = (IlvDefaultSDMLink) element;
                        if (setFlag)
                            // Use the high level method setUndoableObjectProperty to
                            // change the link label programmatically in the model so that an
                            // undo will re-enable the old label.
                            model.setUndoableObjectProperty(link, "condition",
                                    translateConditionFromDef((String) Cond2EC.getProperty((String) link.getProperty("condition"))));
                        else
                            // This is not an undoable activity.
                            model.setObjectProperty(link, "condition",
                                    translateConditionFromDef((String) Cond2EC.getProperty((String) link.getProperty("condition"))));
                    }
                }
            }
            // Only the undoable path clears the model's undo-adjusting flag.
            if (setFlag)
                model.setUndoModelAdjusting(false);
            change = true;
        }
        return change;
    }

    public String promptForLinkType(Container owner, String currentType, boolean fromStartNode) throws Exception {
        String activityAction = this.getAction();
        // The action must be non-null here, and anything other than *ACTIVE counts as stop.
        boolean isActive = activityAction.equals(ChangeSituationActivityNode.ACTIVE);
        boolean isDefaultCondition = false;

        // if current type is blank or empty, this is a new link connected to this node,
        // use the default condition for current action.
        if ((currentType == null) || (currentType.length() < 1)) {
            currentType = (isActive) ? COND_SITUATION_STARTED : COND_SITUATION_STOPPED;
            isDefaultCondition = true;
        }

        // The table passed limits the dialog to conditions valid for the action: a start node
        // offers only the started and error labels.
        if (isActive) {
            return _promptForLinkType(owner, currentType, Cond2ECStart, fromStartNode, isDefaultCondition);
        } else {
            return _promptForLinkType(owner, currentType, Cond2ECStop, fromStartNode, isDefaultCondition);
        }
    }

    public void resetPrototypeDefaults() {
        // Clears name and action without undo. The display name becomes empty, so the label falls
        // back to the generic placeholder.
        _setSituationName("", null); //$NON-NLS-1$
        _setAction("", null); //$NON-NLS-1$
        _setLabel(null);
    }

    protected void _setPropertiesFromDef(PropertySet props) {
        // The "16950" value is a name, one space, then an action starting with '*'. For "Disk_Full
        // *ACTIVE" the space is at 9, giving name "Disk_Full", and the '*' is at 10, giving action
        // "*ACTIVE". Text between the space and the '*' is dropped, and the name goes through
        // long-name resolution.
        String propertyValue = (String) props.getProperty("16950");

        // retrieve Situation Name
        int space = propertyValue.indexOf(' ');

        // A value with no space (-1) or starting with one (0) has no usable name.
        if (space < 1)
            throw new InvalidParameterException("Situation name is missing"); //$NON-NLS-1$

        _setSituationName(propertyValue.substring(0, space), null);

        // retrieve Action (Type)
        int star = propertyValue.indexOf('*', space);

        // -1 means no '*' follows the space; since the search starts past index 1, a found '*' is
        // never below 2.
        if (star < 1)
            throw new InvalidParameterException("Action type is missing"); //$NON-NLS-1$

        _setAction(propertyValue.substring(star), null);

        // set label
        _setLabel(null);
    }

    /**
     * Inverse of _setPropertiesFromDef, inside a trace entry whose exit returns the set. It writes
     * the stored situation name, not the display name, with the action, plus the shared rules'
     * name and "*NO".
     */
    public PropertySet getDefFromProperties() {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "getDefFromProperties()"); //$NON-NLS-1$

        PropertySet props = super.getDefFromProperties();

        props.putProperty("16950", this.getSituationName() + " " + this.getAction()); //$NON-NLS-1$ //$NON-NLS-2$
        // Requires the shared rules element to have been set by a constructor.
        props.putProperty("16956", ChangeSituationActivityNode._activityRules.getName()); //$NON-NLS-1$
        props.putProperty("16957", "*NO"); //$NON-NLS-1$ //$NON-NLS-2$
        return (PropertySet) fn.exitFunction(props);
    }

    public String translateConditionFromDef(String cond) {
        // Rewrites the shared *SUCCESS and *ALWAYS entries for this node's action before the
        // lookup, so on a stop node *SUCCESS yields the stopped label. The error codes give the
        // error label for either action.
        if (this.getAction().equals(ACTIVE)) {
            ChangeSituationActivityNode.EC2Cond.putProperty("*SUCCESS", COND_SITUATION_STARTED);//$NON-NLS-1$
            ChangeSituationActivityNode.EC2Cond.putProperty("*ALWAYS", COND_SITUATION_STARTED);//$NON-NLS-1$
        } else {
            ChangeSituationActivityNode.EC2Cond.putProperty("*SUCCESS", COND_SITUATION_STOPPED);//$NON-NLS-1$
            ChangeSituationActivityNode.EC2Cond.putProperty("*ALWAYS", COND_SITUATION_STOPPED);//$NON-NLS-1$        	
        }
        return (String) ChangeSituationActivityNode.EC2Cond.getProperty(cond);
    }

    public String translateConditionToDef(String cond) {
        // Reverse lookup by action, so a stopped label passed to a start node is not found in its
        // table.
        if (this.getAction().equals(ACTIVE)) {
            return (String) ChangeSituationActivityNode.Cond2ECStart.getProperty(cond);
        } else {
            return (String) ChangeSituationActivityNode.Cond2ECStop.getProperty(cond);
        }
    }

    /**
     * Returns the same shared element for every instance.
     */
    public PropertyElement getRulesPE() {
        return _activityRules;
    }
}
