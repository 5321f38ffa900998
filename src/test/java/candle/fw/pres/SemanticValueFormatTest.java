/*
 * Tests Attribute.format and unFormat for attributes whose column options name a semantic type,
 * and the situation editor saving a formula typed in that form. loadTypes registers a PortalData
 * exemplar serving object types, then loads the packages starting with "kfw." once before all
 * tests. The semantic types the tests name are resolved from those packages. The attribute helper
 * builds the column set an Attribute is made from, adding the TYPE option only when a semantic
 * type is given.
 */
package candle.fw.pres;

import static org.junit.jupiter.api.Assertions.assertEquals;

import candle.fw.model.Attribute;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.SituationEditAdapter;
import candle.fw.pres.adapters.SituationEditDefinition;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.portal.PortalData;

/** Values of attributes naming a semantic type, shown and read back through the type's accessor. */
class SemanticValueFormatTest
{
    @BeforeAll
    static void loadTypes()
    {
        RequestFactory.registerExemplar(PortalData.serving("OBJECTTYPE", "OBJECTTYPE/PACKAGE/kfw.values"));
        ObjectTypeMgr.getObjectTypePackages(new String[] { "kfw." });
    }

    /**
     * type is a long parameter, so the int literals passed by callers are stored as Long, matching
     * the 2L the situation test puts in directly.
     */
    static Attribute attribute(String name, long type, String semanticType) throws Exception
    {
        PropertySet column = new PropertySet();
        column.putProperty("-16002", "HOST_PROCESS");
        column.putProperty("-16003", name);
        column.putProperty("-16005", type);
        if (semanticType != null)
        {
            PropertySet options = new PropertySet();
            options.putProperty("TYPE", semanticType);
            column.putProperty("-16016A", options);
        }
        return new Attribute(column);
    }

    /** The "-1027" holder the table and the situation editor hand to Attribute. */
    static PropertySet holder()
    {
        PropertySet holder = new PropertySet();
        holder.putProperty("-1021A", "-1027");
        return holder;
    }

    @Test
    void valuesShowInTheirTypesFormAndTypedTextIsReadBack() throws Exception
    {
        Attribute counter = attribute("CPU_Time", 2, "kfw.TimeCounter");
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds, shown as "01:02:05". Reading that text
        // back gives "3725.0".
        assertEquals("01:02:05", counter.format(3725, false, holder()));
        assertEquals("3725.0", counter.unFormat("01:02:05", holder()));

        Attribute time = attribute("Timestamp", 8, "kfw.Timestamp");
        assertEquals("2025-06-01 12:00:00", time.format("1250601120000000", false, holder()));
        // The timestamp's format and unFormat are inverses for this value: the shown text reads
        // back as the stored string.
        assertEquals("1250601120000000", time.unFormat("2025-06-01 12:00:00", holder()));
    }

    @Test
    void anEnumerationsExternalValueIsReadBackWhenTheGroupIsChecked() throws Exception
    {
        Attribute status = attribute("Status", 4, null);
        PropertySet enums = new PropertySet();
        Attribute.EnumPair running = new Attribute.EnumPair("RUNNING", "En cours");
        running.setAlreadyTranslated(true);
        // Key "1" pairs the stored text "RUNNING" with the shown text "En cours"; it is marked
        // already translated.
        enums.putProperty("1", running);
        status.putProperty("-16015", enums);
        // With the last argument true, the stored text "RUNNING" is matched; with false, the shown
        // text "En cours" is matched. Both give key "1".
        assertEquals("1", status.unFormat("RUNNING", null, true));
        assertEquals("1", status.unFormat("En cours", null, false));
    }

    @Test
    void aSituationValueTypedInItsTypesFormIsSavedAsTheValue() throws Exception
    {
        // Set before any editor components are made, so AWT runs without a display.
        System.setProperty("java.awt.headless", "true");
        PropertySet counter = new PropertySet();
        counter.putProperty("-16000", "HOST_PROCESS");
        counter.putProperty("-16002", "HOST_PROCESS");
        counter.putProperty("-16003", "CPU_Time");
        counter.putProperty("-16005", 2L);
        counter.putProperty("-16016A", attribute("CPU_Time", 2, "kfw.TimeCounter").getProperty("-16016A"));
        // Made with the same TimeCounter options that attribute() builds, so the CPU_Time the
        // formula names carries that type.
        Attribute.make(counter);
        PBasedModel sit = new PBasedModel("LONG_CPU", "SITUATION");
        sit.putProperty("-17007a", "*IF *VALUE HOST_PROCESS.CPU_Time *GT 01:00:00");
        sit.putProperty("-17020", Integer.valueOf(5));
        UserManager.setCurrentUser(new User("sysadmin"));
        SituationEditAdapter editor = (SituationEditAdapter) ObjectFactory.make(SituationEditDefinition.make(null));
        editor.setModel(sit);
        // on the event thread, as in the dialog, where a tab shown also activates it
        SwingUtilities.invokeAndWait(() -> {
            editor.activate();
            editor.editApply(new EditEvent(this));
        });
        // The typed 01:00:00 is one hour, saved as 3600 seconds.
        assertEquals("*IF *VALUE HOST_PROCESS.CPU_Time *GT 3600", sit.getProperty("-17007a"));
    }

    @Test
    void aTypeThatDoesNotDescribeTheValueLeavesItAsIs() throws Exception
    {
        // An unknown type leaves 3725 as "3725", unlike the "01:02:05" that TimeCounter gives.
        assertEquals("3725", attribute("CPU_Time", 2, "kfw.Unknown").format(3725, false, holder()));
    }
}
