/*
 * Models an emitter activity in the workflow editor. The constructor resolves the emitter's rule
 * element, either passed in or looked up by the type stored in the definition. It then sets the
 * icons, marks the node disabled when the rules say so, and takes the display name from the
 * application's resource bundle when one resolves. The emitter's parameters, operation mode and
 * attribute list are kept as node properties. They are written from a definition, edited through a
 * dialog and written back into a definition. Link conditions are translated between definition
 * codes and displayed labels through two static maps shared by all emitter nodes.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;

import java.awt.Container;
import java.security.InvalidParameterException;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

class EmitterActivityNode extends ActivityNodeBase
{

    static Unit unit = null;

    /**
     * The two maps are not inverses. Five definition codes collapse onto two labels, and each
     * label maps back to one code. For example, *PROBLEM reads as the error label and is written
     * back as *OTHERS, while *ALWAYS reads as the success label and returns as *SUCCESS.
     */
    private static PropertySet _EC2Cond = new PropertySet(); // External Condition -> Condition
    private static PropertySet _Cond2EC = new PropertySet(); // Condition -> External Condition
    private static final String _COND_SUCCESS = WorkflowPolicyModel.bundle.getString("WORKFLOW_CONDITIONAL_DATA_EMITTED");
    private static final String _COND_ERROR = WorkflowPolicyModel.bundle.getString("WORKFLOW_CONDITIONAL_ERROR");
    private PropertyElement _activityRules;

    static {
        unit = new Unit("EmitterActivityNode", "candle.fw.pres.dialogs.workflow", "1.28.1.9");
        _EC2Cond.putProperty("*SUCCESS", _COND_SUCCESS);
        _EC2Cond.putProperty("*ALWAYS", _COND_SUCCESS);
        _EC2Cond.putProperty("*PROBLEM", _COND_ERROR);
        _EC2Cond.putProperty("*FAILURE", _COND_ERROR);
        _EC2Cond.putProperty("*OTHERS", _COND_ERROR);

        _Cond2EC.putProperty(_COND_SUCCESS, "*SUCCESS");
        _Cond2EC.putProperty(_COND_ERROR, "*OTHERS");
    }


    public EmitterActivityNode(String id, PropertySet def, PropertyElement activityRules)
    throws InstantiationException

    {
        super(id, def);
        Function function = unit.entry(entryOf.Public, "EmitterActivityNode<init>");
        Object result = null;

        // With neither a definition nor rules the node is left bare: no rules, icons, name or
        // NeedsAttrList are set, so methods that use them cannot be called on it.
        if(def == null && activityRules == null)
        {
            function.exit();
            return;
        }
        if(activityRules == null) // look up the rules by emitter type
        {
            // The emitter type read from the definition is the key for the rule lookup; an unknown
            // type makes construction fail with InstantiationException.
            String type = (String)def.getProperty("16956");
            activityRules = WorkflowEditorDialog.getRulesForActivity(type);
            if(activityRules == null) // malformed parameters
            {
                result = "Error: can't find rules for Emitter type <"+type+">";
                if(function.isTracing(classOf.Error))
                    function.print((String)result);
                throw new InstantiationException((String)result);
            }
        }
        _activityRules = activityRules;
	
	_setIconsFromRules(_activityRules);

	PropertySet rules = (PropertySet)_activityRules.getValue();
	// A rules state equal to this value appends the token disabled to the CSS class;
	// promptForActivityParameters looks for that token and refuses to open the dialog.
	String stateStr = (String)rules.getProperty("16980", "");
	if (stateStr.equals("16982")) { 
	    String cssStr = (String)this.getProperty("CSSclass");
	    this.setProperty("CSSclass", cssStr + " " + "disabled"); 
	}
    
        // the displayed name comes from the application bundle when available

        String nodeName = _activityRules.getName();
        String valueName = nodeName;

        String appName = null;
        String labelName = null;
	
        try
        {
            // The application id comes from the first entry of the rules' list, parsed with
            // Affinity. Any failure along the way is caught below: an empty list, a wrong cast or
            // a missing id only gets traced, and the rule name is kept as the display name.
            Array exevs = (Array)((PropertySet)_activityRules.getValue()).getProperty("16971");
	    PropertySet exev0 = (PropertySet)exevs.at(0);
            String exev = (String)exev0.getProperty("16977");
            Affinity affinity = new Affinity(exev);
            appName = affinity.getApplicationId().toLowerCase();
            if(appName != null)
            {
                // lookup bundle
                BundleManager.loadApplicationBundle(appName);

                // For application abc and rule X the key is docabc:ACTIVITY.X; an empty or null
                // lookup result keeps the rule name.
                String bundlePrefix = "doc"+appName + ":ACTIVITY.";
                String bundleKey = bundlePrefix + _activityRules.getName();
                labelName = BundleManager.getString(bundleKey);
                if(labelName != null && labelName.length() > 0)
                {
                    valueName = labelName;
                }
                else
                if(function.isTracing(classOf.Error))
                    function.print("Unable to resolve emitter label from bundle.  appId: " + appName + " emitter: " + _activityRules.getName());
            }
            else
            {
                if(function.isTracing(classOf.Error))
                    function.print("Unable to find appId for emitter type: " + valueName);
            }
        }
        catch (Exception e)
        {
            if(function.isTracing(classOf.Error))
            {
                function.print("Error getting bundle label for emitter name: " + valueName);
                function.print(e, true);
            }
        }

        setProperty("name", valueName);

        // set "NeedsAttrList" attribute
        setProperty( "NeedsAttrList", new Boolean( WorkflowEditorEmitterPanelHandler.needsAttrList((PropertySet)_activityRules.getValue()) ));
        function.exit();
    }

    public String getEmitterParms() { return (String)getProperty("Parms"); }
    public String getEmitterOpMode() { return (String)getProperty("OpMode"); }
    public String getEmitterAttributes() { return (String)getProperty("Attributes"); }

    /**
     * The base tag is followed by a dot and this emitter's rule name, which keeps tags of
     * different emitter types apart.
     */
    public String getTag() { return super.getTag() + '.' + _activityRules.getName() ; }

    /**
     * Without a model the property is written directly and no undo step is recorded. With a model,
     * a change goes through the undoable setter only when the value differs, so no empty undo
     * steps appear. The comparison expects the property to already hold a String, as set by
     * _setPropertiesFromDef or resetPrototypeDefaults.
     */
    private void _setEmitterParms(String emitterParms, WorkflowPolicyModel model)
    {
        if(model == null)
            setProperty("Parms", emitterParms);
        else
        if(! ((String)getProperty("Parms")).equals(emitterParms))
        {
            model.setUndoableObjectProperty(this, "Parms", emitterParms);
        }
    }

    private void _setEmitterOpMode(String emitterOpMode, WorkflowPolicyModel model)
    {
        if(model == null)
            setProperty("OpMode", emitterOpMode);
        else
        if(! ((String)getProperty("OpMode")).equals(emitterOpMode))
            model.setUndoableObjectProperty(this, "OpMode", emitterOpMode);
    }

    private void _setEmitterAttributes(String emitterAttrs, WorkflowPolicyModel model)
    {
        if(model == null)
            setProperty("Attributes", emitterAttrs);
        else
        if(! ((String)getProperty("Attributes")).equals(emitterAttrs))
            model.setUndoableObjectProperty(this, "Attributes", emitterAttrs);
    }

    /*	promptForActivityParameters
	returns whether or not user OK'd input
    */
    public boolean promptForActivityParameters(Container parent, WorkflowPolicyModel model, boolean updateModel)
    throws Exception
    {
        // Returns true only when the dialog was confirmed. A disabled node or a missing attribute
        // group shows a message and then throws instead of returning false.
        boolean val = false;
	
	// first check if disabled
	String cssStr = (String)this.getProperty("CSSclass");
	StringTokenizer myst = new StringTokenizer(cssStr);
	while (myst.hasMoreTokens()) {
	    if (myst.nextToken().equals("disabled")) {
		JOptionPane.showMessageDialog(parent, FixMessageFormat.format(WorkflowPolicyModel.msgBundle.getString("WORKFLOW_PRODUCT_NOT_IMSTALLED"), new String[] { _activityRules.getName() }), WorkflowPolicyModel.bundle.getString("WORKFLOW_PRODUCT_NOT_INSTALLED"), JOptionPane.INFORMATION_MESSAGE);
		throw new Exception("Product Not Installed");
	    }
	}

	PBasedPanelDataPool pdp = new PBasedPanelDataPool();

        // Only emitters whose rules need an attribute list get the model's attribute groups and
        // the current attribute string in the dialog data.
        boolean canView = ((Boolean)getProperty( "NeedsAttrList" )).booleanValue();
        if(canView) // get available attribute groups
        {
            Array attrGrps = model.getAttrGroupsFromModel();
            // Such an emitter cannot be configured at all until the workflow provides at least one
            // attribute group.
            if(attrGrps == null || attrGrps.size() < 1)
            { // error
                JOptionPane.showMessageDialog(parent, FixMessageFormat.format( WorkflowPolicyModel.msgBundle.getString("WORKFLOW_EMITTER_REQUIRES"), new String[] { _activityRules.getName() }), WorkflowPolicyModel.bundle.getString("WORKFLOW_ACTIVITY_DEF_ERROR"), JOptionPane.ERROR_MESSAGE);
                throw new Exception("No attribute groups for emitter");
            }
            //  set panel data pool
            pdp.setInitialValue("Attributes", getProperty("Attributes"));
            pdp.setInitialValue("AttrGroups", attrGrps);
        }

        pdp.setInitialValue("Type", _activityRules.getName());
        pdp.setInitialValue("Rules", _activityRules.getValue());
        pdp.setInitialValue("Icon", getProperty("Icon"));
        pdp.setInitialValue("Parms", getProperty("Parms"));
        pdp.setInitialValue("OpMode", getProperty("OpMode"));
        // The model is dereferenced here and above even when updateModel is false, so callers must
        // always pass a non-null model.
        WorkflowEditorEmitterDialog dlg = new WorkflowEditorEmitterDialog(parent, null, pdp, model.isEditable());
        dlg.setVisible(true);

        if(dlg.okPressed())
        {
            // When updateModel is false a null model is passed, so the new values are written
            // straight to the node without undo entries. The attribute string is written back only
            // if it was offered to the dialog.
            _setEmitterParms((String)pdp.getCurrentValue("Parms"), (updateModel ? model : null));
            _setEmitterOpMode((String)pdp.getCurrentValue("OpMode"), (updateModel ? model : null));
            if(canView)
                _setEmitterAttributes((String)pdp.getCurrentValue("Attributes"), (updateModel ? model : null));
            if (updateModel)
                model.setUndoModelAdjusting(false);
            val = true;
        }
        return val;
    }

    /*  promptForLinkType
    */
    public String promptForLinkType(Container parent, String linkType, boolean externalContext)
    throws Exception
    {
        boolean forceSelection = false;

        // An empty or null link type starts the prompt on the success label and sets
        // forceSelection on the helper, passing the label-to-code map for the choices.
        if(linkType == null || linkType.length() < 1)
        {
            linkType = _COND_SUCCESS;
            forceSelection = true;
        }

        return _promptForLinkType(parent, linkType, _Cond2EC, externalContext, forceSelection);
    }

    /*	translateConditionFromDef
	translates from definition to external representation of link conditions
    returns null if can't be translated
    */
    public String translateConditionFromDef(String condition)
    {
        // Returns null for a code not in the map, for example any code other than the five set up
        // in the static block.
        return (String)_EC2Cond.getProperty(condition);
    }

    /*	translateConditionToDef
	translates from external representation to definition of link conditions
    returns null if can't be translated
    */
    public String translateConditionToDef(String condition)
    {
        return (String)_Cond2EC.getProperty(condition);
    }

    /*	resetPrototypeDefaults()
	reset data that might of been set by a specialization in promptForActivityParameters(...)
     to initial values
    */
    public void resetPrototypeDefaults()
    {
        // Resetting to empty strings, written directly, also leaves each property non-null for the
        // comparisons in the setters.
        _setEmitterParms("", null);
        _setEmitterOpMode("", null);
        _setEmitterAttributes("", null);
    }

    protected void _setPropertiesFromDef(PropertySet def)
	{
        // Parameters and operation mode must be present and non-empty, or the definition is
        // rejected; the attribute list is optional and defaults to the empty string.
        String aprop = (String)def.getProperty("16950");
        if(aprop == null || aprop.length() == 0)
            throw new InvalidParameterException("Emitter parameters are missing");
        _setEmitterParms(aprop, null);
        aprop = (String)def.getProperty("16957");
        if(aprop == null || aprop.length() == 0)
            throw new InvalidParameterException("Emitter operation mode is missing");
        _setEmitterOpMode(aprop, null);
        aprop = (String)def.getProperty("16952", "");
        _setEmitterAttributes(aprop, null);
    }

    public PropertySet getDefFromProperties()
    {
        PropertySet def = null;
        Function function = unit.entry(entryOf.Public, "getDefFromProperties()");

        // The base definition is extended with the emitter type (the rule name) and the three
        // edited values, the same keys _setPropertiesFromDef and the constructor read.
        def = super.getDefFromProperties();
        def.putProperty("16956", _activityRules.getName());
        def.putProperty("16950", getEmitterParms());
        def.putProperty("16957", getEmitterOpMode());
        def.putProperty("16952", getEmitterAttributes());

        return (PropertySet)function.exitFunction( def);

    }

    /*  getRequiredAttrGroups
        Returns Array of RequiredGroups required by this activity
        NB. If modified, refactor with EvaluateSituation.
     */
    public Array getRequiredAttrGroups()
    {
        Array array = null;
        Function function = unit.entry(entryOf.Public, "getRequiredAttrGroups()");

        // Returns null when the emitter needs no attribute list, and an empty array when the
        // attribute string has no usable entries.
        if(((Boolean)getProperty( "NeedsAttrList" )).booleanValue())
        {
            array = new Array();
            // Entries are separated by semicolons or spaces, and each one is expected to be
            // group.attribute.
            StringTokenizer strtok = new StringTokenizer(getEmitterAttributes(), "; ");
            while(strtok.hasMoreTokens()) // parse for group.attribute pairs
            {
                String attString = strtok.nextToken();
                int index = attString.indexOf('.');
                // Entries with no dot, a leading dot or a trailing dot are skipped, so .x, x. and
                // x are ignored.
                if(index <= 0 || (index + 1) >= attString.length())
                {
                  continue;
                }
                String attName = attString.substring(index + 1, attString.length());
                String group = attString.substring(0, index);
                RequiredGroup grp = new RequiredGroup(null, group);
                // Only the first attribute seen for a group is used to look up that group's table;
                // later entries for the same group are skipped before any lookup.
                if(array.contains(grp)) continue; // group already listed
                String tmp = attName.toLowerCase();
                int count = 0;
                // The attribute name is cut at the first character outside lowercase letters,
                // digits and _/-% (case ignored). For example, attr_1(x) becomes attr_1, and a
                // name starting with ( gives count 0, so no lookup happens.
                while(count < attName.length() && "abcdefghijklmnopqrstuvwxyz0123456789_/-%".indexOf(tmp.charAt(count)) >= 0)
                {
                    count++;
                }
                if(count > 0)
                {
                    attName = attName.substring(0, count);
                    try
                    {
                        Attribute attribute = Attribute.getAttribute(null, group, attName);
                        if(attribute != null)
                        {
                            grp.table(attribute.getProperty("-16002").toString());
                            
                            if(function.isTracing(classOf.Detail))
                                function.print("Activity <" + getTag() +":"+ getID() + "> requires attribute group <" + group + "> (table <" + grp.table() + ">)>");
                        }
                    }
                    catch(Exception e){}
                }
                // The group is added even when the lookup found nothing or threw, in which case it
                // carries no table name.
                array.add(grp);
            }
        }
        return (Array)function.exitFunction( array);
    }

    public PropertyElement getRulesPE()
    {
        return _activityRules;
    }
	
} // end class EmitterActivityNode
