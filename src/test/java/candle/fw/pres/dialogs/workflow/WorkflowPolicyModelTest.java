/*
 * Checks the workflow editor's policy model round trip and several of its panels, all headless.
 * The @BeforeAll step registers Rules, which answers POLICY requests from PortalData, then runs
 * the editor's private rule download on an instance allocated without its constructor. The static
 * rule lookups later tests make, such as getRulesForActivity, depend on that download having run
 * first. Diagrams are built either from definition PropertySets with activity() and load(), or
 * node by node with drop() and link(). recordModelChanges writes a diagram back into definitions,
 * which diagram() and saveAndReopen() load again for comparison. Panel tests load serialized
 * panels from KfwBundle, fill them with setData from a PBasedPanelDataPool and read the results
 * back with getData.
 */
package candle.fw.pres.dialogs.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestExemplar;
import candle.fw.model.RequestFactory;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.dialogs.EditButtonPanel;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.swing.DurationSpinner;

import com.objectspace.jgl.Array;

import ilog.views.sdm.model.IlvDefaultSDMLink;

import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.portal.PortalData;

import sun.misc.Unsafe;

/**
 * A policy's workflow as the editor saves and reads it: the definitions a diagram is recorded
 * into make the same diagram again; a definition the editor can't read is left out. The system
 * command and wait activities the palette makes read back from the saved policy, and a policy is
 * started or stopped on the systems chosen.
 */
class WorkflowPolicyModelTest
{
    /** Answers the editor's request for the activity rules (POLICY/0) with the stand-in's. */
    static class Rules implements RequestExemplar
    {
        /**
         * Claims every request whose type is POLICY, whatever its op, object type or id.
         */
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
            // Only the workflow-rules object type gets a result: the first entry PortalData holds
            // under POLICY/ plus that type plus "/". Any other POLICY request is answered with
            // null.
            request.setResult(WorkflowEditorDialog.POLICY_WORKFLOW_RULES.equals(request.getObjectType())
                ? PortalData.all("POLICY/" + WorkflowEditorDialog.POLICY_WORKFLOW_RULES + "/", new Array()).at(0) : null);
        }

        public void requestDestroyed(PBasedRequest request) { }

        public void requestCopied(PBasedRequest request) { }
    }

    @BeforeAll
    static void rules() throws Exception
    {
        // A current user is set before any request is made.
        UserManager.setCurrentUser(new User("sysadmin"));
        // Registered once for every test in the class.
        RequestFactory.registerExemplar(new Rules());
        // The editor downloads the rules only while it opens, after making its window, which a
        // headless run can't: its download runs here on an editor allocated without its constructor.
        Field f = Unsafe.class.getDeclaredField("theUnsafe");
        // The JDK hides theUnsafe in a private static field, so it is read by reflection.
        f.setAccessible(true);
        // allocateInstance creates the object with every field at its default and runs no
        // constructor or field initializer. _downloadWorkflowRules therefore has to work without
        // anything the constructor would set up.
        Object editor = ((Unsafe) f.get(null)).allocateInstance(WorkflowEditorDialog.class);
        // The method is private, so it is reached by reflection. If it throws, invoke wraps the
        // exception in InvocationTargetException, and the whole class setup fails.
        Method download = WorkflowEditorDialog.class.getDeclaredMethod("_downloadWorkflowRules");
        download.setAccessible(true);
        download.invoke(editor);
    }

    private static PropertySet activity(String id, String predecessors, String situation)
    {
        // Builds one Evaluate_a_Situation definition: 16951 is the activity id, 16955 the
        // predecessor spec ("*FIRST *ALWAYS" for the start, or "<id> <condition>"), and 16950 the
        // activity's argument, here the situation name.
        PropertySet def = new PropertySet();
        def.putProperty("16951", id);
        def.putProperty("16955", predecessors);
        def.putProperty("16956", "Evaluate_a_Situation");
        def.putProperty("16950", situation);
        return def;
    }

    private static WorkflowPolicyModel load(UpdatedWorkflowDefinitions defs)
    {
        // The model is built over the definitions with flag true and the single policy name "p1";
        // loadDefinitions then turns the definitions into nodes and links.
        WorkflowPolicyModel model = new WorkflowPolicyModel(defs, true, new String[] { "p1" });
        model.loadDefinitions();
        return model;
    }

    /** "activity id <- predecessor id: condition" for each link of the diagram, and its activity count. */
    private static String diagram(WorkflowPolicyModel model)
    {
        // Every object that is not a link counts as an activity, and each link adds one "to <-
        // from: condition;" entry in enumeration order. Two activities joined by one link give "2
        // A2 <- A1: <condition>;". With no links the result ends in a space, as in "1 ".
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

    /** The activity the palette makes from the downloaded rule of that name, added to the model. */
    private static ActivityNodeBase drop(WorkflowPolicyModel model, String rule, String id) throws Exception
    {
        // The downloaded rule for the activity type names the node class in its
        // RULES_ACTIVITY_NODE_CLASS property. makeNewObjectForClass builds that class and is
        // handed the rule element too. The id set afterwards is what saveAndReopen keys on and
        // what predecessor specs refer to.
        PropertyElement rules = WorkflowEditorDialog.getRulesForActivity(rule);
        ActivityNodeBase node = (ActivityNodeBase) WorkflowPolicyModel.makeNewObjectForClass(
            (String) ((PropertySet) rules.getValue()).getProperty(WorkflowEditorDialog.RULES_ACTIVITY_NODE_CLASS), null, rules);
        node.setID(id);
        model.addObject(node, null, null);
        return node;
    }

    private static void link(WorkflowPolicyModel model, ActivityNodeBase from, ActivityNodeBase to, String condition)
    {
        // The model itself creates the link, with type "link". The condition is stored as an
        // object property, and recordModelChanges turns it into the condition part of the
        // successor's predecessor spec, for example "*SUCCESS".
        IlvDefaultSDMLink link = (IlvDefaultSDMLink) model.createLink("link");
        link.setFrom(from);
        link.setTo(to);
        link.setProperty("condition", condition);
        model.addObject(link, null, null);
    }

    /** The activities by id of the policy the model is saved into, as the editor reads it again. */
    private static Hashtable saveAndReopen(WorkflowPolicyModel model)
    {
        // Recording must report success. Only ActivityNodeBase objects of the reloaded model are
        // collected, keyed by id, so links are checked through each node's predecessor spec.
        assertTrue(model.recordModelChanges(null));
        Hashtable read = new Hashtable();
        for (Enumeration e = load(new UpdatedWorkflowDefinitions(model.getDefinitions())).getObjects(); e.hasMoreElements();) {
            Object o = e.nextElement();
            if (o instanceof ActivityNodeBase) {
                read.put(((ActivityNodeBase) o).getID(), o);
            }
        }
        return read;
    }

    @Test
    void recordedWorkflowReadsBackAsTheSameDiagram()
    {
        UpdatedWorkflowDefinitions defs = new UpdatedWorkflowDefinitions("p1", new VersionHandler("06.23.00"));
        // A1 starts the workflow; A2 follows A1 when A1 is true.
        defs.add(activity("A1", "*FIRST *ALWAYS", "cpu_busy"));
        defs.add(activity("A2", "A1 *TRUE", "disk_full"));
        WorkflowPolicyModel model = load(defs);
        String drawn = diagram(model);
        // The "A1 *TRUE" predecessor becomes one link whose condition is the node class's
        // situation-is-true constant.
        assertEquals("2 A2 <- A1: " + EvaluateSituationActivityNode.COND_SIT_IS_TRUE + ";", drawn);

        // Recording writes back into the same defs. There are still two definitions, so nothing is
        // duplicated, and loading them again draws the same string.
        assertTrue(model.recordModelChanges(null));
        assertEquals(2, defs.size());
        assertEquals(drawn, diagram(load(new UpdatedWorkflowDefinitions(defs))));
    }

    @Test
    void activityWithoutItsSituationIsLeftOut()
    {
        UpdatedWorkflowDefinitions defs = new UpdatedWorkflowDefinitions("p1", new VersionHandler("06.23.00"));
        defs.add(activity("A1", "*FIRST *ALWAYS", "cpu_busy"));
        // A2 has an empty situation, so loading drops it and with it the link from A1: one
        // activity and no links, hence "1 ".
        defs.add(activity("A2", "A1 *TRUE", ""));
        assertEquals("1 ", diagram(load(defs)));
    }

    @Test
    void activityOfAClassTheClientLacksIsKeptAsUnsupported()
    {
        // the server's rules name a node class this client does not have
        PropertySet rule = (PropertySet) WorkflowEditorDialog.getRulesForActivity("Send_Message").getValue();
        // This rule object belongs to the downloaded rules that every test shares and is changed
        // in place, so its class name and property 169706 are saved here and restored in finally.
        Object className = rule.getProperty("16970");
        Object icon = rule.getProperty("169706");
        // A node class name that this client cannot find.
        rule.putProperty("16970", "Newer");
        try {
            UpdatedWorkflowDefinitions defs = new UpdatedWorkflowDefinitions("p1", new VersionHandler("06.23.00"));
            defs.add(activity("A1", "*FIRST *ALWAYS", "cpu_busy"));
            PropertySet newer = activity("A2", "A1 *TRUE", "step reached");
            newer.putProperty("16956", "Send_Message");
            defs.add(newer);
            WorkflowPolicyModel model = load(defs);
            // Reads the activity count from the first character of the diagram string, which works
            // only below ten. Both activities load, the unknown one included, and recording keeps
            // both definitions.
            assertEquals(2, diagram(model).charAt(0) - '0');

            assertTrue(model.recordModelChanges(null));
            assertEquals(2, defs.size());
        }
        finally {
            rule.putProperty("16970", className);
            rule.putProperty("169706", icon);
        }
    }

    @Test
    void userChoiceOfEveryGroupReadsBackWithItsGroupsAndMessage()
    {
        // The argument of a user choice: *WRKL, the all-users and no-users group markers, 60, and
        // the message text.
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
        // Recording rebuilds the argument text from the node, and it must match the original
        // character for character in the second definition.
        assertEquals(asked, ((PropertySet) defs.at(1)).getProperty("16950"));
    }

    @Test
    void userChoiceWithoutGroupsReadsBackWithItsTimeoutAndMessage() throws Exception
    {
        // The model starts from an empty definition set, so U1 is the only activity.
        WorkflowPolicyModel model = new WorkflowPolicyModel(
            new UpdatedWorkflowDefinitions("p1", new VersionHandler("06.23.00")), true, new String[] { "p1" });
        // the palette's user choice starts without work group and escalation group
        ActivityNodeBase choice = drop(model, "Suspend_Execution", "U1");
        // Timeout and message are set through the model, as the editor does, not on the node
        // directly.
        model.setObjectProperty(choice, "timeout", Integer.valueOf(120));
        model.setObjectProperty(choice, "message", "go on now");

        UserChoiceActivityNode read = (UserChoiceActivityNode) saveAndReopen(model).get("U1");
        // Groups that the palette left unset read back as empty strings, not null.
        assertEquals("", read.getWorkGroup());
        assertEquals("", read.getEscalationGroup());
        assertEquals(Integer.valueOf(120), read.getTimeout());
        assertEquals("go on now", read.getMessage());
    }

    @Test
    void actionPanelOffersTheHubServerAsWhereACommandRuns() throws Exception
    {
        WorkflowPolicyModel model = new WorkflowPolicyModel(
            new UpdatedWorkflowDefinitions("p1", new VersionHandler("06.23.00")), true, new String[] { "p1" });
        ActivityNodeBase node = drop(model, "System_Command", "C1");
        model.setObjectProperty(node, "Command", "echo hello");
        // the action panel offers the hub monitoring server, not an agent, as where to run
        CPanel panel = KfwBundle.getBundle().getPanel("panels/workflow/WorkflowEditorActionPanel.ser", false);
        // One agent is the only destination the panel is given.
        PropertySet agent = new PropertySet();
        agent.putProperty("-1020", "hostA:HM");
        agent.putProperty("-1032", "0W000000000000000000000000000000W0000000000");
        PBasedModel destinations = new PBasedModel();
        destinations.putProperty("-1043", new Array(new Object[] { agent }));
        PBasedPanelDataPool pool = new PBasedPanelDataPool();
        // Seeds the pool with the command node's current values for the parameters the panel
        // reads.
        for (String parm : new String[] { "Command", "AutosOpt", "ContOnFailure", "IterationActivity", "ExecuteAt" }) {
            pool.setInitialValue(parm, node.getProperty(parm));
        }
        // *HUB is the starting destination.
        pool.setInitialValue("Destination", "*HUB");
        pool.setInitialValue("DestinationList", destinations);
        pool.setInitialValue("ActivityList", new Vector());
        panel.setData(pool);
        JComboBox offered = (JComboBox) panel.getComponent("AtDestComboBox");
        // The agent supplied in DestinationList is not among the offered entries; only one item is
        // listed.
        assertEquals(1, offered.getItemCount());
        // getData copies the panel's choices back into the pool, and Destination must still be
        // *HUB.
        panel.getData();
        assertEquals("*HUB", pool.getCurrentValue("Destination"));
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
        // C1 runs at the server; C2 keeps the destination the palette gave it.
        model.setObjectProperty(first, "Destination", WorkflowEditorActionPanelHandler.AT_SERVER);
        model.setObjectProperty(last, "Command", "echo two");
        // the wait's layout shows its delay, 7 minutes set
        CPanel panel = KfwBundle.getBundle().getPanel("panels/workflow/WorkflowEditorWaitPanel.ser", false);
        PBasedPanelDataPool pool = new PBasedPanelDataPool();
        // The new wait node's delay is the panel's initial value, so the spinner showing
        // DFLT_DELAY proves that the palette default and the panel default agree.
        pool.setInitialValue(WorkflowEditorWaitDialog.DELAYKEY, ((WaitActivityNode) wait).getDelay());
        panel.setData(pool);
        DurationSpinner spinner = (DurationSpinner) panel.getComponent("DelaySpinner");
        assertEquals(WorkflowEditorWaitPanelHandler.DFLT_DELAY, spinner.getDuration());
        // 420 seconds is the 7 minutes the comment above names. getData copies it into the pool,
        // and from there it is set on the node through the model.
        spinner.setDuration(420);
        panel.getData();
        model.setObjectProperty(wait, WorkflowEditorWaitDialog.DELAYKEY, pool.getCurrentValue(WorkflowEditorWaitDialog.DELAYKEY));
        String success = KfwBundle.getBundle().getString("WORKFLOW_COND_SUCCESS");
        // Both links carry the success condition text from the bundle, which reads back as
        // "*SUCCESS" in each successor's predecessor spec.
        link(model, first, wait, success);
        link(model, wait, last, success);

        Hashtable reopened = saveAndReopen(model);
        assertEquals("echo one", ((SystemCommandActivityNode) reopened.get("C1")).getCommand());
        assertEquals(WorkflowEditorActionPanelHandler.AT_SERVER, ((ActivityNodeBase) reopened.get("C1")).getProperty("Destination"));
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
        // Three systems are offered to choose from.
        pool.setInitialValue(WorkflowEditorStartStopPolicyDialog.CMS_STARTSTOP_LIST, systems);
        panel.setData(pool);
        JList list = (JList) panel.getComponent(WorkflowEditorStartStopPolicyDialog.CMS_STARTSTOP_LIST);

        // With nothing selected, getData throws IllegalStateException instead of storing an empty
        // list.
        list.clearSelection();
        assertThrows(IllegalStateException.class, () -> panel.getData());
        list.setSelectedIndices(new int[] { 0, 1 });
        panel.getData();
        // Only the two selected systems go into the pool, as an Array whose toString gives this
        // text.
        assertEquals("Array( hostA:HM, hostB:HM )",
            pool.getCurrentValue(WorkflowEditorStartStopPolicyDialog.CMS_STARTSTOP_LIST).toString());
    }

    /**
     * A dialog of that class with its buttons; a headless run can't make its window, so it is
     * allocated without its constructor.
     */
    private static DialogAdapter dialog(Class<? extends DialogAdapter> type) throws Exception
    {
        // allocateInstance leaves every field unset, so DialogAdapter's private buttonPanel is
        // filled by reflection with a three-button EditButtonPanel, and the dialog then has the OK
        // button the test reads.
        Field f = Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        DialogAdapter dialog = (DialogAdapter) ((Unsafe) f.get(null)).allocateInstance(type);
        Field buttons = DialogAdapter.class.getDeclaredField("buttonPanel");
        buttons.setAccessible(true);
        buttons.set(dialog, new EditButtonPanel(3));
        return dialog;
    }

    /** How often OK of the dialog is pressed by a double click on the list. */
    private static int okPressedByDoubleClick(JButton ok, JList list)
    {
        // A one-element array lets the lambda count presses. One MOUSE_CLICKED event with click
        // count 2 at (5, 5) is dispatched straight to the list.
        int[] pressed = new int[1];
        ok.addActionListener(e -> pressed[0]++);
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0L, 0, 5, 5, 2, false));
        return pressed[0];
    }

    @Test
    void doubleClickOnASystemOrLinkTypePressesOkOnceHoweverOftenTheDialogWasOpened() throws Exception
    {
        // each dialog is opened three times on its one panel
        CPanel panel = KfwBundle.getBundle().getPanel("panels/workflow/WorkflowEditorStartStopPolicyPanel.ser", false);
        // The same panel and handler are initialized again for each new dialog. Since one press is
        // expected, repeated initialization must not leave a double-click listener for each
        // opening.
        WorkflowEditorStartStopPolicyPanelHandler handler = (WorkflowEditorStartStopPolicyPanelHandler) panel.getClassHandler();
        Array systems = new Array();
        systems.add("hostA:HM");
        PBasedPanelDataPool pool = new PBasedPanelDataPool();
        pool.setInitialValue(WorkflowEditorStartStopPolicyDialog.CMS_STARTSTOP_LIST, systems);
        WorkflowEditorStartStopPolicyDialog startStop = null;
        for (int opened = 0; opened < 3; opened++) {
            startStop = (WorkflowEditorStartStopPolicyDialog) dialog(WorkflowEditorStartStopPolicyDialog.class);
            handler.completePanelInitialization(startStop);
            panel.setData(pool);
        }
        // Only the last dialog's OK button is counted, and 1 means a single double click pressed
        // it exactly once.
        assertEquals(1, okPressedByDoubleClick(startStop.getOKButton(),
            (JList) panel.getComponent(WorkflowEditorStartStopPolicyDialog.CMS_STARTSTOP_LIST)));

        CPanel linkPanel = KfwBundle.getBundle().getPanel("panels/workflow/WorkflowEditorLinkTypePanel.ser", false);
        WorkflowEditorLinkTypeDialog linkType = null;
        // The list component is fetched once, before the rounds, and each round refills it and
        // selects its only entry.
        JList types = (JList) linkPanel.getComponent(WorkflowEditorLinkTypeDialog.LINKTYPELISTKEY);
        for (int opened = 0; opened < 3; opened++) {
            linkType = (WorkflowEditorLinkTypeDialog) dialog(WorkflowEditorLinkTypeDialog.class);
            ((WorkflowEditorLinkTypePanelHandler) linkPanel.getClassHandler()).completePanelInitialization(linkType, true);
            types.setListData(new String[] { "Situation is true" });
            types.setSelectedIndex(0);
        }
        assertEquals(1, okPressedByDoubleClick(linkType.getOKButton(), types));
    }
}
