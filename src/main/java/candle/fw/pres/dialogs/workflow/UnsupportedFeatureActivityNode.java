/*
 * Represents a workflow activity whose rule set the editor cannot edit, shown as a read-only node.
 * The constructor finds the rule set, looking it up from the definition passed in when none is
 * given. It names the node after the rule set, sets an explanatory tooltip, points the rule icon
 * at a fixed image and adds "unsupported" to the node's CSS class. Opening its parameters only
 * shows an information message, and its definition, condition and link-type methods return empty
 * or null results.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwIds;

import java.awt.Container;
import java.security.InvalidParameterException;

import javax.swing.JOptionPane;

class UnsupportedFeatureActivityNode
extends ActivityNodeBase
implements KfwIds
{
    PropertyElement _activityRules;   // ruleset element is stored separately

    public UnsupportedFeatureActivityNode(String justChangedAttrName,
            PropertySet justChangedAttrValue, PropertyElement activityRules)
    throws InstantiationException
    {
        super(justChangedAttrName, justChangedAttrValue);

        if (activityRules == null) {
            // The lookup key is the "16956" property of the definition passed to the constructor.
            activityRules = WorkflowEditorDialog.getRulesForActivity((String)justChangedAttrValue.getProperty("16956"));
        }
        _activityRules = activityRules;
        this.setProperty("name", _activityRules.getName());

        PropertySet activityRulesPs = (PropertySet)_activityRules.getValue();
        // The version string from the rules, or "Unknown" when it is absent, feeds the tooltip
        // text.
        String unsupportedName = (String)activityRulesPs.getProperty("169704", "Unknown");
        this.setProperty("tooltiptext", (WorkflowPolicyModel._getUnsupportedFeatureMsg(unsupportedName)
                                         + WorkflowPolicyModel.msgBundle.getString("WF_TOOLTIP_BACKLEVELED_CMS_ED_TEXT")));

        String iconName = "../kg0039b.gif";
        // The icon entry is replaced and the "169707" entry removed before _setIconsFromRules
        // reads the rules, so the node's icons come from these changed values.
        activityRulesPs.putProperty("169706", iconName);
        activityRulesPs.removeProperty("169707");
        this._setIconsFromRules(_activityRules);

        String currentClass = (String)this.getProperty("CSSclass");
        // Appends a second class, separated by a space, to whatever class the base constructor
        // set.
        currentClass += " " + "unsupported";
        this.setProperty("CSSclass", currentClass);
    }

    public String getTag()
    {
        // Appending the rule name keeps tags distinct between unsupported activities of different
        // rule sets.
        return super.getTag() + '.' + _activityRules.getName();
    }

    public boolean promptForActivityParameters(Container parent, WorkflowPolicyModel model, boolean undoablePrompt)
    throws Exception
    {

        JOptionPane.showMessageDialog(parent,
                                      (WorkflowPolicyModel._getUnsupportedFeatureMsg(this.getActivityVersion())
                                       + WorkflowPolicyModel.msgBundle.getString("WF_TOOLTIP_BACKLEVELED_CMS_ED_TEXT")),
                                      WorkflowPolicyModel.bundle.getString("KFWwfdt00r"),
                                      JOptionPane.INFORMATION_MESSAGE);
        // Always false, the same result UserChoiceActivityNode returns when its dialog is not
        // confirmed.
        return false;
    }


    public String promptForLinkType(Container parent, String sel, boolean undoablePrompt)
    {
        return null;
    }

    public String translateConditionFromDef(String cond)
    {
        return "";
    }

    public String translateConditionToDef(String cond)
    {
        return "";
    }

    public void resetPrototypeDefaults()
    {
        // do nothing
    }

    protected void _setPropertiesFromDef(PropertySet aps)
    throws InvalidParameterException
    {
        // read-only usage, do nothing
    }

    public PropertySet getDefFromProperties()
    {
        // no support for reconstructing defintion (read only)
        return null;
    }

    public PropertyElement getRulesPE()
    {
        return _activityRules;
    }
}
