/*
 * Drives the situation editor headlessly through its until tab, and checks how a sound record is
 * chosen. Each editor test builds a PBasedModel situation whose property -17007a holds the formula
 * text. It makes the editor with editor(), finds the until tab by walking the adapter tree with
 * untilTab(), activates the tab, then types into its interval field or picks in its combo box and
 * calls editApply. An accepted apply rewrites -17007a and leaves isValidated true. A refused apply
 * tries to open a warning, which throws HeadlessException here, and leaves isValidated false. The
 * last test runs SoundRecordHelper's best-fit choice over records built by sound().
 */
package candle.fw.pres.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestExemplar;
import candle.fw.model.RequestFactory;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.EditEvent;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.adapters.SituationEditAdapter;
import candle.fw.pres.adapters.SituationEditDefinition;
import candle.fw.util.SituationFormula;

import com.objectspace.jgl.Array;

import java.awt.Container;
import java.awt.HeadlessException;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import standin.portal.PortalData;

/** What the situation editor's until tab and sound button make of what is chosen. */
class SituationEditorTabsTest
{
    /**
     * Headless mode is set in the class initializer, so it is in place before these tests touch
     * AWT. With it, any attempt to open a window throws HeadlessException, and the refusal tests
     * rely on that.
     */
    static
    {
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * The base formula has no until clause; tests append " *UNTIL ( *TTL ... )" to give it an
     * until interval.
     */
    private static final String FORMULA = "*IF *VALUE HOST_CPU.CPU_Busy *GT 80";

    /** The situation editor as the situation dialog makes it, editing the situation. */
    static SituationEditAdapter editor(PBasedModel sit) throws Exception
    {
        // A current user is set before the editor is made. The factory builds the editor from the
        // definition made with a null argument, and the situation becomes its model before
        // activate runs.
        UserManager.setCurrentUser(new User("sysadmin"));
        SituationEditAdapter editor = (SituationEditAdapter) ObjectFactory.make(SituationEditDefinition.make(null));
        editor.setModel(sit);
        // on the event thread, as in the dialog, where a tab shown also activates it
        SwingUtilities.invokeAndWait(editor::activate);
        return editor;
    }

    static SituationUntilPanel untilTab(PresentationAdapter a)
    {
        // Depth-first search of the adapter tree: it returns the adapter itself if it is the until
        // tab, otherwise the first match among its children in enumeration order, or null if there
        // is none. A null enumeration counts as no children.
        if (a instanceof SituationUntilPanel)
            return (SituationUntilPanel) a;
        for (Enumeration e = a.getAdapters(); e != null && e.hasMoreElements(); ) {
            SituationUntilPanel found = untilTab((PresentationAdapter) e.nextElement());
            if (found != null)
                return found;
        }
        return null;
    }

    static JTextField interval(SituationUntilPanel tab)
    {
        // Takes the first JTextField that StylePanelTest.find reports in the tab's component;
        // these tests treat it as the interval field.
        return (JTextField) StylePanelTest.find((Container) tab.getComponent(), JTextField.class, null);
    }

    @Test
    void untilIntervalAppliedReplacesTheOneOfTheFormula() throws Exception
    {
        PBasedModel sit = new PBasedModel("HOST_CPU_HIGH", "SITUATION");
        // Starts with an until TTL of 0:00:15:00, which the interval field must show as the same
        // text.
        sit.putProperty("-17007a", FORMULA + " *UNTIL ( *TTL 0:00:15:00 )");
        sit.putProperty("-17020", Integer.valueOf(5));
        SituationEditAdapter editor = editor(sit);
        SituationUntilPanel tab = untilTab(editor);
        // The tab is also activated directly, so its field is filled from the formula before it is
        // read.
        tab.activate();
        assertEquals("0:00:15:00", interval(tab).getText());
        interval(tab).setText("0:01:00:00");
        // Apply must replace the 0:00:15:00 TTL rather than add a second until clause. Compiling
        // the stored text then proves that it still parses and that its TTL is the new one.
        editor.editApply(new EditEvent(this));

        assertTrue(editor.isValidated());
        SituationFormula f = new SituationFormula("HOST_CPU_HIGH", (String) sit.getProperty("-17007a"));
        assertTrue(f.compileFormula());
        assertEquals("0:01:00:00", f.untilTTL());
        // An empty interval removes the until clause altogether, as the hasUNTIL check after the
        // second apply shows.
        interval(tab).setText("");
        editor.editApply(new EditEvent(this));
        assertFalse(SituationUntilPanel.formulaOf(sit).hasUNTIL());
    }

    @Test
    void untilIntervalMustBeATime() throws Exception
    {
        PBasedModel sit = new PBasedModel("HOST_CPU_HIGH", "SITUATION");
        sit.putProperty("-17007a", FORMULA);
        sit.putProperty("-17020", Integer.valueOf(5));
        SituationEditAdapter editor = editor(sit);
        SituationUntilPanel tab = untilTab(editor);
        tab.activate();
        // Text that is not in the time form is refused on apply.
        interval(tab).setText("15 minutes");
        // the refusal's warning box can't open headless
        assertThrows(HeadlessException.class, () -> editor.editApply(new EditEvent(this)));
        assertFalse(editor.isValidated());
    }

    @Test
    void aRefusedApplyLeavesTheSituationAsItWas() throws Exception
    {
        PBasedModel sit = new PBasedModel("HOST_CPU_HIGH", "SITUATION");
        sit.putProperty("-17007a", FORMULA + " *UNTIL ( *TTL 0:00:15:00 )");
        sit.putProperty("-17020", Integer.valueOf(5));
        SituationEditAdapter editor = editor(sit);
        SituationUntilPanel tab = untilTab(editor);
        tab.activate();
        interval(tab).setText("1 hour");
        assertThrows(HeadlessException.class, () -> editor.editApply(new EditEvent(this)));
        // The formula text is unchanged, so the refusal came before anything was written to the
        // model.
        assertEquals(FORMULA + " *UNTIL ( *TTL 0:00:15:00 )", sit.getProperty("-17007a"));
    }

    /** Answers the situation list the until tab reads (SITUATION/0, no id) with the stand-in's situations. */
    static class SituationList implements RequestExemplar
    {
        /**
         * Serves only a request of type SITUATION with op 0 and an id equal to the empty string.
         * For any other request it returns null, declining it.
         */
        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group)
        {
            return "SITUATION".equals(type) && op == 0 && "".equals(id) ? new PBasedRequest(type, op, objectType, id, this) : null;
        }

        /**
         * The properties argument is ignored, and the request is decided as in the five-argument
         * form.
         */
        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group, PBased props)
        {
            return makeRequest(type, op, objectType, id, group);
        }

        public void executeRequest(PBasedRequest request, PBased target)
        {
            // Whatever request was served, its result is what PortalData.all gives for the
            // SITUATION// key, read into a new Array.
            request.setResult(PortalData.all("SITUATION//", new Array()));
        }

        public void requestDestroyed(PBasedRequest request) { }

        public void requestCopied(PBasedRequest request) { }

        /** The name the until tab shows for the stand-in's situation of the id. */
        static Object name(String id)
        {
            // Looks up the one situation under SITUATION// plus the id and returns property -1022
            // of the first entry, so setSelectedItem is given the same object the tab lists.
            return ((PBased) PortalData.all("SITUATION//" + id, new Array()).at(0)).getProperty("-1022");
        }
    }

    @Test
    void untilSituationMustBeAnotherThanTheSituation() throws Exception
    {
        PBasedModel sit = new PBasedModel("HOST_CPU_HIGH", "SITUATION");
        sit.putProperty("-17007a", FORMULA);
        sit.putProperty("-17020", Integer.valueOf(5));
        SituationList served = new SituationList();
        // Registered only for this test and deregistered in finally, so a failed assertion does
        // not leave it answering requests in later tests.
        RequestFactory.registerExemplar(served);
        try {
            SituationEditAdapter editor = editor(sit);
            SituationUntilPanel tab = untilTab(editor);
            tab.activate();
            // The first combo box found in the tab is the chooser of the until situation.
            JComboBox until = (JComboBox) StylePanelTest.find((Container) tab.getComponent(), JComboBox.class, null);
            until.setSelectedItem(SituationList.name("HOST_DISK_FULL"));
            // A situation other than the one being edited is accepted.
            editor.editApply(new EditEvent(this));
            assertTrue(editor.isValidated());

            // Choosing the edited situation itself as its own until situation must be refused.
            until.setSelectedItem(SituationList.name("HOST_CPU_HIGH"));
            // The refusal's warning box can't open headless; the situation dialog saves only
            // what the editor validated.
            assertThrows(HeadlessException.class, () -> editor.editApply(new EditEvent(this)));
            assertFalse(editor.isValidated());
        }
        finally {
            RequestFactory.deregisterExemplar(served);
        }
    }

    @Test
    void situationsOwnSoundGoesBeforeTheGenericOne()
    {
        Array records = new Array();
        // The generic record is added first, so the Critical result shows that the specific record
        // is preferred and not just taken first. For Warning only the generic "*" record applies,
        // so it is the one returned.
        records.add(sound("*", "*", "ding.wav"));
        records.add(sound("HOST_CPU_HIGH", "Critical", "alarm.wav"));
        assertEquals("alarm.wav", SoundRecordHelper.getBestFitSoundRecord(records, "Critical").getProperty("-10601"));
        assertEquals("ding.wav", SoundRecordHelper.getBestFitSoundRecord(records, "Warning").getProperty("-10601"));
    }

    private static PropertySet sound(String name, String state, String file)
    {
        // Fills the name, state and file properties that the helper matches and the test reads
        // back; the remaining properties are the same for every record.
        PropertySet record = new PropertySet();
        record.putProperty("-1022", name);
        record.putProperty("-1032", "0W000000000000000000000000000000W0000000000");
        record.putProperty("-17003", state);
        record.putProperty("-10601", file);
        record.putProperty("-10602", Boolean.TRUE);
        record.putProperty("-10603", Boolean.FALSE);
        return record;
    }
}
