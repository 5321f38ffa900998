package candle.fw.pres.dialogs.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.swing.DurationSpinner;

import com.objectspace.jgl.Array;

import ilog.views.sdm.model.IlvDefaultSDMLink;

import java.util.Hashtable;

import javax.swing.JList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The system command and wait activities the palette makes from their rules, as a saved policy
 * reads them back, and the choice of the systems a policy is started or stopped on.
 */
class WorkflowActivitiesTest
{
    /** The activity rules the editor downloads from the server when it opens. */
    private static final PropertySet RULES = new PropertySet();

    @BeforeAll
    static void rules()
    {
        UserManager.setCurrentUser(new User("sysadmin"));
        PropertySet command = new PropertySet();
        command.putProperty(WorkflowEditorDialog.RULES_ACTIVITY_NODE_CLASS, "SystemCommand");
        RULES.putProperty("System_Command", command);
        PropertySet wait = new PropertySet();
        wait.putProperty(WorkflowEditorDialog.RULES_ACTIVITY_NODE_CLASS, "Wait");
        RULES.putProperty("Wait", wait);
    }

    /** The activity of the rule of that name, made from its definition (null: from the palette). */
    private static ActivityNodeBase node(String rule, PropertySet def) throws Exception
    {
        return (ActivityNodeBase) WorkflowPolicyModel.makeNewObjectForClass(
            (String) ((PropertySet) RULES.getProperty(rule)).getProperty(WorkflowEditorDialog.RULES_ACTIVITY_NODE_CLASS),
            def, RULES.getPropertyElement(rule));
    }

    /** The activity the palette makes from the rule of that name, added to the model. */
    private static ActivityNodeBase drop(WorkflowPolicyModel model, String rule, String id) throws Exception
    {
        ActivityNodeBase node = node(rule, null);
        node.setID(id);
        model.addObject(node, null, null);
        return node;
    }

    private static void link(WorkflowPolicyModel model, ActivityNodeBase from, ActivityNodeBase to, String condition)
    {
        IlvDefaultSDMLink link = (IlvDefaultSDMLink) model.createLink("link");
        link.setFrom(from);
        link.setTo(to);
        link.setProperty("condition", condition);
        model.addObject(link, null, null);
    }

    /** The activities of the saved policy's definitions, made again as the editor reads them. */
    private static Hashtable saveAndReopen(WorkflowPolicyModel model) throws Exception
    {
        model.recordModelChanges(null);
        Hashtable read = new Hashtable();
        for (int i = 0; i < model.getDefinitions().size(); i++) {
            PropertySet def = (PropertySet) model.getDefinitions().at(i);
            read.put(def.getProperty("16951"), node((String) def.getProperty("16956"), def));
        }
        return read;
    }

    @Test
    void systemCommandFromThePaletteReadsBackFromTheSavedPolicy() throws Exception
    {
        WorkflowPolicyModel model = new WorkflowPolicyModel(
            new UpdatedWorkflowDefinitions("p1", new VersionHandler("06.23.00")), true, new String[] { "p1" });
        ActivityNodeBase node = drop(model, "System_Command", "C1");
        model.setObjectProperty(node, "Command", "echo hello");
        model.setObjectProperty(node, "Destination", WorkflowEditorActionPanelHandler.AT_SERVER);

        SystemCommandActivityNode read = (SystemCommandActivityNode) saveAndReopen(model).get("C1");
        assertEquals("echo hello", read.getCommand());
        assertEquals(WorkflowEditorActionPanelHandler.AT_SERVER, read.getProperty("Destination"));
    }

    @Test
    void waitBetweenTwoCommandsKeepsItsDelayAndLinks() throws Exception
    {
        WorkflowPolicyModel model = new WorkflowPolicyModel(
            new UpdatedWorkflowDefinitions("p1", new VersionHandler("06.23.00")), true, new String[] { "p1" });
        ActivityNodeBase first = drop(model, "System_Command", "C1");
        ActivityNodeBase wait = drop(model, "Wait", "W1");
        ActivityNodeBase last = drop(model, "System_Command", "C2");
        model.setObjectProperty(first, "Command", "echo one");
        model.setObjectProperty(last, "Command", "echo two");
        // the wait's layout shows its delay, 7 minutes set
        CPanel panel = KfwBundle.getBundle().getPanel("panels/workflow/WorkflowEditorWaitPanel.ser", false);
        PBasedPanelDataPool pool = new PBasedPanelDataPool();
        pool.setInitialValue(WorkflowEditorWaitDialog.DELAYKEY, ((WaitActivityNode) wait).getDelay());
        panel.setData(pool);
        DurationSpinner spinner = (DurationSpinner) panel.getComponent("DelaySpinner");
        assertEquals(WorkflowEditorWaitPanelHandler.DFLT_DELAY, spinner.getDuration());
        spinner.setDuration(420);
        panel.getData();
        model.setObjectProperty(wait, WorkflowEditorWaitDialog.DELAYKEY, pool.getCurrentValue(WorkflowEditorWaitDialog.DELAYKEY));
        String success = KfwBundle.getBundle().getString("WORKFLOW_COND_SUCCESS");
        link(model, first, wait, success);
        link(model, wait, last, success);

        Hashtable reopened = saveAndReopen(model);
        assertEquals(Integer.valueOf(420), ((WaitActivityNode) reopened.get("W1")).getDelay());
        assertEquals("C1 *SUCCESS", ((ActivityNodeBase) reopened.get("W1")).getPredSpec());
        assertEquals("W1 *SUCCESS", ((ActivityNodeBase) reopened.get("C2")).getPredSpec());
    }

    @Test
    void startOrStopTakesTheChosenSystemsAndRefusesNone()
    {
        CPanel panel = KfwBundle.getBundle().getPanel("panels/workflow/WorkflowEditorStartStopPolicyPanel.ser", false);
        Array systems = new Array();
        systems.add("hostA:HM");
        systems.add("hostB:HM");
        systems.add("hostC:HM");
        PBasedPanelDataPool pool = new PBasedPanelDataPool();
        pool.setInitialValue(WorkflowEditorStartStopPolicyDialog.CMS_STARTSTOP_LIST, systems);
        panel.setData(pool);
        JList list = (JList) panel.getComponent(WorkflowEditorStartStopPolicyDialog.CMS_STARTSTOP_LIST);

        list.clearSelection();
        assertThrows(IllegalStateException.class, () -> panel.getData());
        list.setSelectedIndices(new int[] { 0, 1 });
        panel.getData();
        assertEquals("Array( hostA:HM, hostB:HM )",
            pool.getCurrentValue(WorkflowEditorStartStopPolicyDialog.CMS_STARTSTOP_LIST).toString());
    }
}
