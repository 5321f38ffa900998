package candle.fw.pres.dialogs.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestExemplar;
import candle.fw.model.RequestFactory;
import candle.fw.model.User;
import candle.fw.model.UserManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sun.misc.Unsafe;

/**
 * A policy's workflow as the editor saves and reads it: the definitions a diagram is recorded
 * into make the same diagram again; a definition the editor can't read is left out.
 */
class WorkflowPolicyModelTest
{
    /** Answers the editor's request for the activity rules (POLICY/0) as the server does. */
    static class Rules implements RequestExemplar
    {
        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group)
        {
            return WorkflowEditorDialog.POLICY.equals(type) ? new PBasedRequest(type, op, objectType, id, this) : null;
        }

        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group, PBased props)
        {
            return makeRequest(type, op, objectType, id, group);
        }

        public void executeRequest(PBasedRequest request, PBased target)
        {
            PropertySet evaluate = new PropertySet();
            evaluate.putProperty(WorkflowEditorDialog.RULES_ACTIVITY_NODE_CLASS, "EvaluateSituation");
            PropertySet choice = new PropertySet();
            choice.putProperty(WorkflowEditorDialog.RULES_ACTIVITY_NODE_CLASS, "UserChoice");
            PropertySet rules = new PropertySet();
            rules.putProperty("Evaluate_a_Situation", evaluate);
            rules.putProperty("Suspend_Execution", choice);
            request.setResult(WorkflowEditorDialog.POLICY_WORKFLOW_RULES.equals(request.getObjectType()) ? rules : null);
        }

        public void requestDestroyed(PBasedRequest request) { }

        public void requestCopied(PBasedRequest request) { }
    }

    @BeforeAll
    static void rules() throws Exception
    {
        UserManager.setCurrentUser(new User("sysadmin"));
        RequestFactory.registerExemplar(new Rules());
        // The editor downloads the rules while it opens, after its window is made, which a
        // headless run can't make: its download runs here on an editor not otherwise built.
        Field f = Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Object editor = ((Unsafe) f.get(null)).allocateInstance(WorkflowEditorDialog.class);
        Method download = WorkflowEditorDialog.class.getDeclaredMethod("_downloadWorkflowRules");
        download.setAccessible(true);
        download.invoke(editor);
    }

    private static PropertySet activity(String id, String predecessors, String situation)
    {
        PropertySet def = new PropertySet();
        def.putProperty("16951", id);
        def.putProperty("16955", predecessors);
        def.putProperty("16956", "Evaluate_a_Situation");
        def.putProperty("16950", situation);
        return def;
    }

    private static WorkflowPolicyModel load(UpdatedWorkflowDefinitions defs)
    {
        WorkflowPolicyModel model = new WorkflowPolicyModel(defs, true, new String[] { "p1" });
        model.loadDefinitions();
        return model;
    }

    /** "activity id <- predecessor id: condition" for each link of the diagram, and its activity count. */
    private static String diagram(WorkflowPolicyModel model)
    {
        int activities = 0;
        StringBuilder links = new StringBuilder();
        for (Enumeration e = model.getObjects(); e.hasMoreElements();) {
            Object o = e.nextElement();
            if (model.isLink(o)) {
                links.append(model.getID(model.getTo(o))).append(" <- ").append(model.getID(model.getFrom(o)))
                    .append(": ").append(model.getObjectProperty(o, "condition")).append(';');
            }
            else {
                activities++;
            }
        }
        return activities + " " + links;
    }

    @Test
    void recordedWorkflowReadsBackAsTheSameDiagram()
    {
        UpdatedWorkflowDefinitions defs = new UpdatedWorkflowDefinitions("p1", new VersionHandler("06.23.00"));
        defs.add(activity("A1", "*FIRST *ALWAYS", "cpu_busy"));
        defs.add(activity("A2", "A1 *TRUE", "disk_full"));
        WorkflowPolicyModel model = load(defs);
        String drawn = diagram(model);
        assertEquals("2 A2 <- A1: " + EvaluateSituationActivityNode.COND_SIT_IS_TRUE + ";", drawn);

        assertTrue(model.recordModelChanges(null));
        assertEquals(2, defs.size());
        assertEquals(drawn, diagram(load(new UpdatedWorkflowDefinitions(defs))));
    }

    @Test
    void activityWithoutItsSituationIsLeftOut()
    {
        UpdatedWorkflowDefinitions defs = new UpdatedWorkflowDefinitions("p1", new VersionHandler("06.23.00"));
        defs.add(activity("A1", "*FIRST *ALWAYS", "cpu_busy"));
        defs.add(activity("A2", "A1 *TRUE", ""));
        assertEquals("1 ", diagram(load(defs)));
    }

    @Test
    void userChoiceOfEveryGroupReadsBackWithItsGroupsAndMessage()
    {
        String asked = "*WRKL " + WorkflowEditorUserChoicePanelHandler.ALLUSERS + " "
            + WorkflowEditorUserChoicePanelHandler.NOUSERS + " 60 go on now";
        UpdatedWorkflowDefinitions defs = new UpdatedWorkflowDefinitions("p1", new VersionHandler("06.23.00"));
        defs.add(activity("A1", "*FIRST *ALWAYS", "cpu_busy"));
        PropertySet choice = activity("A2", "A1 *TRUE", asked);
        choice.putProperty("16956", "Suspend_Execution");
        defs.add(choice);
        WorkflowPolicyModel model = load(defs);
        assertEquals(2, diagram(model).charAt(0) - '0');

        assertTrue(model.recordModelChanges(null));
        assertEquals(asked, ((PropertySet) defs.at(1)).getProperty("16950"));
    }
}
