/*
 * Workflow activity node that starts or stops a named policy. Its state is the PolicyName and
 * Action properties. Action is *ACTIVE, and any other value is treated as stop. The displayed node
 * name is rebuilt from these two, and both are loaded from and written to a definition's "16950"
 * value laid out as "name *action". Outgoing links carry condition labels that static tables
 * translate to and from result codes according to the node's action. When the dialog changes the
 * action, existing links are relabelled. The rules element and the code-to-label table are static
 * and shared by all instances.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import ilog.views.sdm.model.IlvDefaultSDMLink;

import java.awt.Container;
import java.security.InvalidParameterException;
import java.util.Enumeration;

class ChangePolicyActivityNode extends ActivityNodeBase {

    private static final String copyright = "Licensed Materials-Property of Northwind Systems\n"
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

    static final String OPT_START_POLICY = bundle.getString("WORKFLOW_OPT_START_POLICY");

    static final String OPT_STOP_POLICY = bundle.getString("WORKFLOW_OPT_STOP_POLICY");

    static final String COND_POLICY_STARTED = bundle.getString("WORKFLOW_COND_POLICY_STARTED");

    static final String COND_POLICY_STOPPED = bundle.getString("WORKFLOW_COND_POLICY_STOPPED");

    static final String COND_ERROR = bundle.getString("WORKFLOW_CONDITIONAL_ERROR");

    static {
        unit = new Unit("ChangePolicyActivityNode", "candle.fw.pres.dialogs.workflow", "1.4"); //$NON-NLS-1$ //$NON-NLS-2$
        EC2Cond.putProperty("*SUCCESS", "?");//$NON-NLS-1$ //$NON-NLS-2$
        EC2Cond.putProperty("*ALWAYS", "?");//$NON-NLS-1$ //$NON-NLS-2$
        EC2Cond.putProperty("*PROBLEM", COND_ERROR);//$NON-NLS-1$
        EC2Cond.putProperty("*FAILURE", COND_ERROR);//$NON-NLS-1$
        EC2Cond.putProperty("*OTHERS", COND_ERROR);//$NON-NLS-1$

        Cond2ECStart.putProperty(COND_POLICY_STARTED, "*SUCCESS");//$NON-NLS-1$ 
        Cond2ECStart.putProperty(COND_ERROR, "*OTHERS"); //$NON-NLS-1$
        Cond2ECStop.putProperty(COND_POLICY_STOPPED, "*SUCCESS");//$NON-NLS-1$ 
        Cond2ECStop.putProperty(COND_ERROR, "*OTHERS"); //$NON-NLS-1$ 
        // used for default condition labeling
        Cond2EC.putProperty(COND_POLICY_STARTED, "*SUCCESS");//$NON-NLS-1$ 
        Cond2EC.putProperty(COND_POLICY_STOPPED, "*SUCCESS");//$NON-NLS-1$
        Cond2EC.putProperty(COND_ERROR, "*OTHERS"); //$NON-NLS-1$
    }

    /**
     * Shared by every instance and set by the first constructor call that finds it null.
     */
    static PropertyElement _activityRules;

    public ChangePolicyActivityNode(String label, PropertySet activityProps, PropertyElement rules) {

        super(label, activityProps);

        // Once the shared element is set, later rules arguments are ignored, so every node takes
        // its icons from the first rules supplied.
        if (_activityRules == null)
            _activityRules = rules;
        _setIconsFromRules(ChangePolicyActivityNode._activityRules);
    }

    public String getPolicyName() {
        return (String) this.getProperty("PolicyName");
    }

    public String getAction() {
        return (String) this.getProperty("Action");
    }

    //
    // overrides of ActivityNodeBase public methods (set...)
    //

    private void _setPolicyName(String policyName, WorkflowPolicyModel model) {
        // Without a model the property is written directly, with no undo. With a model it goes
        // through the undoable setter, and only when the value differs, which requires the current
        // PolicyName to already be a non-null string.
        if (model == null)
            setProperty("PolicyName", policyName);
        else {
            if (!((String) getProperty("PolicyName")).equals(policyName))
                model.setUndoableObjectProperty(this, "PolicyName", policyName);
        }
    }

    private void _setAction(String action, WorkflowPolicyModel model) {
        // Same pattern as the policy-name setter: a direct write without a model, an undoable
        // write only on a real change.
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
        String name = getPolicyName();
        // If either action or policy name is missing, the generic placeholder message is used.
        // Otherwise *ACTIVE selects the start message and any other action selects the stop
        // message, each with the policy name inserted.
        if ((action == null) || (action.length() == 0) || (name == null) || (name.length() == 0)) {
            text = bundle.getString("KFWwf022ai");
        } else {
            String choice;
            if (action.equals(ACTIVE)) {
                choice = OPT_START_POLICY;
                text = bundle.getString("KFWwf022aq", name);
            } else {
                choice = OPT_STOP_POLICY;
                text = bundle.getString("KFWwf022ar", name);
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
        // Shows the change-policy dialog seeded with the current name, action and the model's
        // policy list. Returns true whenever OK is pressed, even if nothing changed. The model is
        // read here in every case, so it must be non-null; setFlag only decides whether the writes
        // are undoable.
        boolean change = false;

        // define a panel data pool with all necessary initialization
        PBasedPanelDataPool data = new PBasedPanelDataPool();

        // initialize data for PolicyName
        data.setInitialValue("PolicyName", getPolicyName());

        // initialize data for Action (type)
        data.setInitialValue("Action", getAction());

        data.setInitialValue("PolicyList", model.getPolicyList());

        // display the change policy dialog
        WorkflowEditorChangePolicyDialog dialog = new WorkflowEditorChangePolicyDialog(owner, null, // no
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
            _setPolicyName((String) data.getCurrentValue("PolicyName"), (setFlag ? model : null)); //$NON-NLS-1$
            // oldAction is read after the name is stored but before the action is, so it still
            // holds the previous action for the comparison below.
            String oldAction = getAction();
            String newAction = (String) data.getCurrentValue("Action"); //$NON-NLS-1$
            _setAction(newAction, (setFlag ? model : null));
            // The label is rebuilt after both setters so it reflects the new name and action.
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
        boolean isActive = activityAction.equals(ChangePolicyActivityNode.ACTIVE);
        boolean isDefaultCondition = false;

        // if current type is blank or empty, this is a new link connected to this node,
        // use the default condition for current action.
        if ((currentType == null) || (currentType.length() < 1)) {
            currentType = (isActive) ? COND_POLICY_STARTED : COND_POLICY_STOPPED;
            isDefaultCondition = true;
        }

        // The table passed limits the dialog to conditions valid for the action: a stop node
        // offers only the stopped and error labels.
        if (isActive) {
            return _promptForLinkType(owner, currentType, Cond2ECStart, fromStartNode, isDefaultCondition);
        } else {
            return _promptForLinkType(owner, currentType, Cond2ECStop, fromStartNode, isDefaultCondition);
        }
    }

    public void resetPrototypeDefaults() {
        // Clears name and action without undo, which leaves the label as the generic placeholder.
        _setPolicyName("", null); //$NON-NLS-1$
        _setAction("", null); //$NON-NLS-1$
        _setLabel(null);
    }

    protected void _setPropertiesFromDef(PropertySet props) {
        // The "16950" value is a name, one space, then an action starting with '*'. For "Nightly
        // *INACTIVE" the space is at 7, giving name "Nightly", and the first '*' after it is at 8,
        // giving action "*INACTIVE". Any text between the space and the '*' is dropped.
        String propertyValue = (String) props.getProperty("16950");

        // retrieve Policy Name
        int space = propertyValue.indexOf(' ');

        // A value with no space (-1) or starting with one (0) has no usable name.
        if (space < 1)
            throw new InvalidParameterException("Policy name is missing"); //$NON-NLS-1$

        _setPolicyName(propertyValue.substring(0, space), null);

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
     * Inverse of _setPropertiesFromDef, inside a trace entry whose exit returns the set. To the
     * base definition it adds the name and action joined by one space under "16950", the shared
     * rules' name under "16956" and "*NO" under "16957".
     */
    public PropertySet getDefFromProperties() {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "getDefFromProperties()"); //$NON-NLS-1$

        PropertySet props = super.getDefFromProperties();

        props.putProperty("16950", this.getPolicyName() + " " + this.getAction()); //$NON-NLS-1$ //$NON-NLS-2$
        // Requires the shared rules element to have been set by a constructor.
        props.putProperty("16956", ChangePolicyActivityNode._activityRules.getName()); //$NON-NLS-1$
        props.putProperty("16957", "*NO"); //$NON-NLS-1$ //$NON-NLS-2$
        return (PropertySet) fn.exitFunction(props);
    }

    public String translateConditionFromDef(String cond) {
        // Rewrites the shared *SUCCESS and *ALWAYS entries for this node's action before the
        // lookup, so on a stop node *SUCCESS yields the stopped label. The error codes give the
        // error label for either action.
        if (this.getAction().equals(ACTIVE)) {
            ChangePolicyActivityNode.EC2Cond.putProperty("*SUCCESS", COND_POLICY_STARTED);//$NON-NLS-1$
            ChangePolicyActivityNode.EC2Cond.putProperty("*ALWAYS", COND_POLICY_STARTED);//$NON-NLS-1$
        } else {
            ChangePolicyActivityNode.EC2Cond.putProperty("*SUCCESS", COND_POLICY_STOPPED);//$NON-NLS-1$ 
            ChangePolicyActivityNode.EC2Cond.putProperty("*ALWAYS", COND_POLICY_STOPPED);//$NON-NLS-1$        	
        }
        return (String) ChangePolicyActivityNode.EC2Cond.getProperty(cond);
    }

    public String translateConditionToDef(String cond) {
        // Reverse lookup by action, so a started label passed to a stop node is not found in its
        // table.
        if (this.getAction().equals(ACTIVE)) {
            return (String) ChangePolicyActivityNode.Cond2ECStart.getProperty(cond);
        } else {
            return (String) ChangePolicyActivityNode.Cond2ECStop.getProperty(cond);
        }
    }

    /**
     * Returns the same shared element for every instance.
     */
    public PropertyElement getRulesPE() {
        return _activityRules;
    }
}
