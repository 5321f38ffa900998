package candle.fw.pres.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.fw.model.PropertySet;
import candle.fw.util.SituationFormula;

import com.objectspace.jgl.Array;

import org.junit.jupiter.api.Test;

/** What the situation editor's until tab and sound button make of what is chosen. */
class SituationEditorTabsTest
{
    private static final String FORMULA = "*IF *VALUE HOST_CPU.CPU_Busy *GT 80";

    @Test
    void untilClauseReplacesTheOneOfTheFormula()
    {
        String once = SituationUntilPanel.withUntil(FORMULA, "", "0:00:15:00");
        String twice = SituationUntilPanel.withUntil(once, "HOST_CPU_LOW", "0:01:00:00");
        SituationFormula f = new SituationFormula("HOST_CPU_HIGH", twice);
        assertTrue(f.compileFormula());
        assertTrue(f.hasUNTIL());
        assertEquals("HOST_CPU_LOW", f.untilSIT());
        assertEquals("0:01:00:00", f.untilTTL());
        assertEquals(FORMULA, SituationUntilPanel.withUntil(twice, "", ""));
    }

    @Test
    void untilIntervalMustBeATimeAndTheSituationAnother()
    {
        assertNotNull(SituationUntilPanel.problemOf("HOST_CPU_HIGH", "", "15 minutes"));
        assertNotNull(SituationUntilPanel.problemOf("HOST_CPU_HIGH", "HOST_CPU_HIGH", ""));
        assertNull(SituationUntilPanel.problemOf("HOST_CPU_HIGH", "HOST_CPU_LOW", "0:00:15:00"));
    }

    @Test
    void situationsOwnSoundGoesBeforeTheGenericOne()
    {
        Array records = new Array();
        records.add(sound("*", "*", "ding.wav"));
        records.add(sound("HOST_CPU_HIGH", "Critical", "alarm.wav"));
        assertEquals("alarm.wav", SoundRecordHelper.getBestFitSoundRecord(records, "Critical").getProperty("-10601"));
        assertEquals("ding.wav", SoundRecordHelper.getBestFitSoundRecord(records, "Warning").getProperty("-10601"));
    }

    private static PropertySet sound(String name, String state, String file)
    {
        PropertySet record = new PropertySet();
        record.putProperty("-1022", name);
        record.putProperty("-1032", "0W000000000000000000000000000000W000");
        record.putProperty("-17003", state);
        record.putProperty("-10601", file);
        record.putProperty("-10602", Boolean.TRUE);
        record.putProperty("-10603", Boolean.FALSE);
        return record;
    }
}
