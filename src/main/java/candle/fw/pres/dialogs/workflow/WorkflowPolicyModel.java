package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.model.IlvDefaultSDMLink;
import ilog.views.sdm.model.IlvDefaultSDMModel;
import ilog.views.sdm.swing.IlvSDMUndoManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The diagram of one policy: its activities (nodes) and the links between them, each link's
 * "condition" the outcome of its origin that leads on. Made from the policy's definitions
 * (each activity's definition names its predecessors and their outcomes, "16955": pairs of
 * predecessor id, "*FIRST" for the start, and outcome code), and recorded back into them
 * ({@link #recordModelChanges}). Changes made through the editor's prompts go through the
 * undo model, one undoable step per prompt.
 */
public class WorkflowPolicyModel extends IlvDefaultSDMModel
{
    static Unit unit;
    static
    {
        unit = new Unit("WorkflowPolicyModel", "candle.fw.pres.dialogs.workflow", "1.0");
    }

    /** The client's text. */
    public static final Bundle bundle = KfwBundle.getBundle();
    /** The client's messages. */
    public static final ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

    /** Where a policy's start is named among the predecessors. */
    static final String FIRST = "*FIRST";

    private final UpdatedWorkflowDefinitions definitions;
    private final boolean editable;
    private final String[] policyList;
    private IlvSDMUndoManager.UndoSDMModel undoModel;

    /**
     * @param definitions the policy's activity definitions (kept up to date by recordModelChanges)
     * @param editable    whether the policy may be changed
     * @param policyList  the names of the policies (the change policy activity chooses among them)
     */
    public WorkflowPolicyModel(UpdatedWorkflowDefinitions definitions, boolean editable, String[] policyList)
    {
        this.definitions = definitions;
        this.editable = editable;
        this.policyList = policyList;
    }

    /** The undo model standing before this one. */
    void setUndoModel(IlvSDMUndoManager.UndoSDMModel undoModel)
    {
        this.undoModel = undoModel;
    }

    public boolean isEditable()
    {
        return editable;
    }

    /** The names of the policies. */
    public String[] getPolicyList()
    {
        return policyList;
    }

    /** The text telling a feature needs a newer hub server (of the version given). */
    public static String _getUnsupportedFeatureMsg(String version)
    {
        return FixMessageFormat.format(msgBundle.getString("WF_TOOLTIP_UNSUPPORTEDFEATURE_TEXT"), new String[] { version });
    }

    /**
     * The activity node of the rules' class ("EvaluateSituation" makes an
     * EvaluateSituationActivityNode), from its definition (null for a new one).
     */
    public static Object makeNewObjectForClass(String className, PropertySet def, PropertyElement rules) throws Exception
    {
        // The class is looked up by name, so each activity class must be named
        // "<class>ActivityNode" in this package; when no such class exists, ClassNotFoundException
        // is thrown.
        Class c = Class.forName("candle.fw.pres.dialogs.workflow." + className + "ActivityNode");
        // Every activity node needs a public constructor taking (String, PropertySet,
        // PropertyElement); an exception thrown inside it arrives wrapped in an
        // InvocationTargetException.
        return c.getConstructor(new Class[] { String.class, PropertySet.class, PropertyElement.class })
            .newInstance(new Object[] { "activity", def, rules });
    }

    /** Changes a property of an object as part of the undoable step the prompt makes. */
    public void setUndoableObjectProperty(Object object, String name, Object value)
    {
        // Without an undo model the change is made at once and can't be undone.
        if (undoModel == null) {
            setObjectProperty(object, name, value);
            return;
        }
        // Adjusting stays on after the change, so every property set before
        // setUndoModelAdjusting(false) joins the same undo step.
        undoModel.setAdjusting(true);
        undoModel.setObjectProperty(object, name, value);
    }

    /** Ends (false) or begins (true) the undoable step of a prompt. */
    public void setUndoModelAdjusting(boolean adjusting)
    {
        if (undoModel != null) {
            undoModel.setAdjusting(adjusting);
        }
    }

    /** The data providers of the model: its activities that provide attribute groups. */
    public Vector getProviderList()
    {
        Vector providers = new Vector();
        for (Enumeration e = getObjects(); e.hasMoreElements();) {
            Object o = e.nextElement();
            // An activity counts as a provider when it returns any group list, even an empty one.
            if (o instanceof ActivityNodeBase && ((ActivityNodeBase) o).getProvidedAttrGroups(null) != null) {
                providers.add(new DataProvider((ActivityNodeBase) o));
            }
        }
        return providers;
    }

    /** The attribute groups the model's activities provide: pairs (group, shown name). */
    public Array getAttrGroupsFromModel()
    {
        Array groups = new Array();
        for (Enumeration e = getObjects(); e.hasMoreElements();) {
            Object o = e.nextElement();
            Array provided = o instanceof ActivityNodeBase ? ((ActivityNodeBase) o).getProvidedAttrGroups(null) : null;
            for (int i = 0; provided != null && i < provided.size(); i++) {
                Object g = provided.at(i);
                // A group that is not already a pair is shown under its own text, e.g. "X" becomes
                // (X, X).
                Pair pair = g instanceof Pair ? (Pair) g : new Pair(String.valueOf(g), String.valueOf(g));
                // A pair another activity already listed is not added again, as Array.contains
                // judges equality.
                if (!groups.contains(pair)) {
                    groups.add(pair);
                }
            }
        }
        return groups;
    }

    /**
     * Makes the activities and links of the policy's definitions (those whose rules or class
     * can't be had become unsupported-feature activities).
     */
    void loadDefinitions()
    {
        Function f = unit.entry(entryOf.Public, "loadDefinitions()");
        Hashtable byId = new Hashtable();
        for (int i = 0; i < definitions.size(); i++) {
            PropertySet def = (PropertySet) definitions.at(i);
            PropertyElement rules = WorkflowEditorDialog.getRulesForActivity((String) def.getProperty("16956"));
            // With no rules for the activity, className stays null and the activity is made as an
            // unsupported-feature activity.
            String className = rules == null ? null : (String) ((PropertySet) rules.getValue()).getProperty("16970");
            Object node;
            try {
                node = makeNewObjectForClass(className == null ? "UnsupportedFeature" : className, def, rules);
            }
            catch (Exception e) {
                if (f.isTracing(classOf.Error)) {
                    f.print("Activity " + def.getProperty("16951") + " not made: " + e);
                }
                // Only a missing class falls back to an unsupported-feature activity; any other
                // failure, such as one thrown by the constructor, leaves the activity out of the
                // diagram, together with every link to or from it.
                if (!(e instanceof ClassNotFoundException)) {
                    continue;
                }
                try {
                    node = makeNewObjectForClass("UnsupportedFeature", def, rules);
                }
                catch (Exception e2) {
                    continue;
                }
            }
            addObject(node, null, null);
            // Activities sharing an id are all added to the diagram, but only the last one made
            // can be linked.
            byId.put(((ActivityNodeBase) node).getID(), node);
        }
        for (Enumeration e = byId.elements(); e.hasMoreElements();) {
            ActivityNodeBase to = (ActivityNodeBase) e.nextElement();
            // The spec is read as space-separated pairs and a lone trailing token is ignored, e.g.
            // "*FIRST 0 A12 1" gives the pairs (*FIRST, 0) and (A12, 1).
            StringTokenizer pairs = new StringTokenizer(to.getPredSpec() == null ? "" : to.getPredSpec());
            while (pairs.countTokens() >= 2) {
                String predecessor = pairs.nextToken();
                String outcome = pairs.nextToken();
                // A predecessor that isn't an activity made here, as the start "*FIRST" isn't,
                // gives no link.
                ActivityNodeBase from = (ActivityNodeBase) byId.get(predecessor);
                if (from != null) {
                    IlvDefaultSDMLink link = (IlvDefaultSDMLink) createLink("link");
                    link.setFrom(from);
                    link.setTo(to);
                    // An outcome the origin can't translate is shown as its raw code.
                    String condition = from.translateConditionFromDef(outcome);
                    link.setProperty("condition", condition == null ? outcome : condition);
                    addObject(link, null, null);
                }
            }
        }
        f.exit();
    }

    /**
     * Records the diagram into the policy's definitions: each activity's definition, its
     * predecessors taken from the links into it (a start activity has none). False when the
     * diagram has no activity (nothing is recorded then).
     */
    public boolean recordModelChanges(IlvSDMEngine engine)
    {
        Function f = unit.entry(entryOf.Public, "recordModelChanges(IlvSDMEngine)");
        Array activities = new Array();
        for (Enumeration e = getObjects(); e.hasMoreElements();) {
            Object o = e.nextElement();
            if (o instanceof ActivityNodeBase) {
                ((ActivityNodeBase) o).initPredSpecs();
                activities.add(o);
            }
        }
        // With no activity the definitions are left as they were.
        if (activities.size() == 0) {
            return f.exitFunction(false);
        }
        for (Enumeration e = getObjects(); e.hasMoreElements();) {
            Object o = e.nextElement();
            // Links whose ends aren't both activities are not recorded.
            if (isLink(o) && getFrom(o) instanceof ActivityNodeBase && getTo(o) instanceof ActivityNodeBase) {
                ActivityNodeBase from = (ActivityNodeBase) getFrom(o);
                String condition = (String) getObjectProperty(o, "condition");
                // A condition the origin can't translate back is recorded as it stands, the
                // reverse of the fallback used when loading.
                String outcome = from.translateConditionToDef(condition);
                ((ActivityNodeBase) getTo(o)).setPredSpec(from.getID() + " " + (outcome == null ? condition : outcome));
            }
        }
        // The definitions are rebuilt wholly, in the order the model lists its activities, so an
        // activity removed from the diagram drops out of them.
        definitions.clear();
        for (int i = 0; i < activities.size(); i++) {
            definitions.add(((ActivityNodeBase) activities.at(i)).getDefFromProperties());
        }
        return f.exitFunction(true);
    }

    /** The definitions the diagram is made from and recorded into. */
    UpdatedWorkflowDefinitions getDefinitions()
    {
        return definitions;
    }
}
