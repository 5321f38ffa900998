/*
 * Static helpers that choose among sound records held in a Sequence of PropertySets, and that
 * check sound file names. Each record is read through its -1022, -1032 and -17003 string
 * properties, and * is treated as a wildcard value. getSoundRecordMatchingCriteria looks for a
 * record matching name, affinity and state and falls back to a name-and-state match.
 * getBestFitSoundRecord ranks records against one state and returns the lowest-ranked record.
 * compareAffinities compares two affinity strings by their systems, and validateFileName accepts
 * .wav and .au names. No state is kept between calls apart from the trace unit.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Sequence;

import java.util.Enumeration;

public class SoundRecordHelper
{
    //
    // Trace Parameters 
    //
    static Unit unit = null;

    static
    {
        // One trace unit is shared by all the static methods.
        unit = new Unit("SoundRecordHelper ", "candle.fw.pres.dialogs", "1.2");
    }

    /** 
     * Get the Sound Record matching the criteria specified by Name, Affinity and State passed in
     */
    public static PropertySet getSoundRecordMatchingCriteria(Sequence soundRecords,
                                                             String soundName,
                                                             String affinity,
                                                             String state)
    {
        Function function =
            unit.entry(entryOf.Private, "getSoundRecordMatchingCriteria (Sequence, String, String, String) ");
        Object object = null;
        // Stays null when no record qualifies, and that null is what the caller receives.
        PropertySet soundRecord = null;

        if (function.isTracing(classOf.Output))
        {
            function.print(" Get SoundRecord Matching the following Criteria: ");
            function.print(" Name         : " + soundName);
            function.print(" Affinity     : " + affinity);
            function.print(" State        : " + state);
            function.print(" Sound Records: " + soundRecords);
        }

        // A null Sequence skips the search and returns null.
        if (soundRecords != null)
        {
            Enumeration soundRecordsEnum = soundRecords.elements();

            if (soundRecordsEnum != null)
            {
                while (soundRecordsEnum.hasMoreElements())
                {
                    // Each element must be a PropertySet whose -1022, -1032 and -17003 properties
                    // are non-null Strings.
                    PropertySet tmp = (PropertySet)soundRecordsEnum.nextElement();

                    //
                    // Check if name and affinity match, if so check if the states match
                    //
                    if (((String)tmp.getProperty("-1022")).equals(soundName) && compareAffinities(affinity, (String)tmp.getProperty("-1032")) && ((String)tmp.getProperty("-17003")).equals(state))
                    {
                        soundRecord = tmp;
                        break;
                    }

                    // A record named * never becomes the fallback, although it can still be a full
                    // match above when soundName is itself *.
                    if (((String)tmp.getProperty("-1022")).equals("*"))
                    {
                        continue;
                    }
                    else
                    {
                        //
                        // Check if the name matches but the affinity doesn't, if so
                        // check if the state matches.
                        //
                        if (soundRecord == null && ((String)tmp.getProperty("-1022")).equals(soundName) && ((String)tmp.getProperty("-17003")).equals(state))
                        {
                            soundRecord = tmp;
                        }
                    }
                }
            }
        }
        if (function.isTracing(classOf.Output))
        {
            function.print(" Sound Record that matches criteria : " + soundRecord);
        }
        return (PropertySet) function.exitFunction(soundRecord);
    }

    public static boolean validateFileName(String name)
    {
        Function function =
            unit.entry(entryOf.Public, "validateFileName(String)");
        Object object = null;

        boolean isValid = false;

        // Trimming and lowercasing make the test case-insensitive: ' Ding.WAV ' becomes ding.wav
        // and passes, while ding.mp3 fails.
        String tmp = name.trim().toLowerCase();

        // Only the suffix is tested, so a prefixed name such as user/ding.wav also passes.
        if (tmp.endsWith(".wav") || tmp.endsWith(".au"))
        {
            isValid = true;
        }

        return (boolean)function.exitFunction(isValid);
    }

    private static boolean compareAffinities(String aff1, String aff2)
    {
        Function function =
            unit.entry(entryOf.Private, "compareAffinities(String, String)");
        Object object = null;

        boolean result = false;

        Affinity src = null;
        Affinity dest = null;

        // A failure to build either Affinity is rethrown as IllegalArgumentException, which
        // propagates to the caller of getSoundRecordMatchingCriteria.
        try
        {
            src = new Affinity(aff1);
            dest = new Affinity(aff2);
        }
        catch(Exception excep)
        {
            throw new IllegalArgumentException("Unable to construct affinity object from specified argument");
        }

        //
        // Comparision: Construct individual Affinity objects from the
        // two affinities to be compared.
        // They match when their Systems attributes are equal.
        //
        if (src != null && dest != null && src.systems().equals(dest.systems()))
        {
            // Only the systems() values decide the match; no other part of either affinity is
            // compared.
            result = true;
        }
        return (boolean)function.exitFunction(result);
    }

    public static PropertySet getBestFitSoundRecord(Sequence soundRecords, String state)
    {
        Function function =
            unit.entry(entryOf.Private, "getBestFitSoundRecord (Sequence, String) ");
        Object object = null;

        PropertySet soundRecord = null;

        if (function.isTracing(classOf.Output))
        {
            function.print(" GetBestFitRecord from these records: ");
            function.print(" Sound Records : " + soundRecords);
        }

        // Ranks run from 1 (specific name, matching state) to 5 (wildcard name and affinity,
        // wildcard state). minRank starts at 100 to mark that nothing has been found, and index
        // tracks positions so the winner can be fetched with at().
        int currentRank = 1;
        int minRank = 100;
        int minIndex = 0;
        int index = -1;

        if (soundRecords != null)
        {
            Enumeration soundRecordsEnum = soundRecords.elements();

            if (soundRecordsEnum != null)
            {
                while (soundRecordsEnum.hasMoreElements())
                {
                    PropertySet tmp = (PropertySet)soundRecordsEnum.nextElement();
                    // index advances for every element, including ones that earn no rank, so it
                    // stays aligned with the positions at() uses.
                    index++;

                    // A specifically named record counts only when its state matches; otherwise it
                    // is skipped, even when its state is *. The affinity is only ever tested for
                    // *, never compared with a requested value.
                    if (!((String)tmp.getProperty("-1022")).equals("*"))
                    {
                        //
                        // If the name is specific and the state matches then we've
                        // found our candidate record
                        //
                        if (((String)tmp.getProperty("-17003")).equals(state))
                        {
                            // Rank 1 cannot be beaten, so the loop stops at the first such record.
                            currentRank = 1;

                            if (minRank > currentRank)
                            {
                                minRank = currentRank;
                                minIndex = index;
                            }
                            // we've found just the one we want. Break !
                            break;
                        }
                    }
                    else
                    {
                        //
                        // If the name is universal and the 
                        // affinity is specific
                        // 
                        if (!((String)tmp.getProperty("-1032")).equals("*"))
                        {
                            //
                            // If its a match for state, thats great !
                            //
                            if (((String)tmp.getProperty("-17003")).equals(state))
                            {
                                // Rank 2 is a wildcard name with a specific affinity and the exact
                                // state. Strict > keeps the earliest record among equal ranks.
                                currentRank = 2;

                                if (minRank > currentRank)
                                {
                                    minRank = currentRank;
                                    minIndex = index;
                                }
                            }
                            else
                            {
                                //
                                // if its universal, then set the minimum
                                // 
                                if (((String)tmp.getProperty("-17003")).equals("*"))
                                {
                                    // Rank 3 is a wildcard name with a specific affinity and a
                                    // wildcard state; a state that is neither the requested one
                                    // nor * earns no rank.
                                    currentRank = 3;

                                    if (minRank > currentRank)
                                    {
                                        minRank = currentRank;
                                        minIndex = index;
                                    }
                                }
                            }
                        }
                        //
                        // If name , affinity universal
                        //
                        else
                        {
                            //
                            // If its a match for state, thats great !
                            //
                            if (((String)tmp.getProperty("-17003")).equals(state))
                            {
                                // Ranks 4 and 5 repeat 2 and 3 for records whose affinity is also
                                // *, so a specific affinity always outranks a wildcard one.
                                currentRank = 4;

                                if (minRank > currentRank)
                                {
                                    minRank = currentRank;
                                    minIndex = index;
                                }
                            }
                            else
                            {
                                //
                                // if its universal, then set the minimum
                                // 
                                if (((String)tmp.getProperty("-17003")).equals("*"))
                                {
                                    currentRank = 5;

                                    if (minRank > currentRank)
                                    {
                                        minRank = currentRank;
                                        minIndex = index;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: for state s, records [name *, affinity *, state *] and [name *, affinity x,
        // state s] score 5 at index 0 and 2 at index 1, so minRank 2 selects index 1. If no record
        // earns a rank, minRank stays 100 and null is returned.
        if (minRank != 100)
            soundRecord = (PropertySet)soundRecords.at(minIndex);
        if (function.isTracing(classOf.Output))
        {
            function.print(" BestFitSoundRecord is  : " + soundRecord);
        }
        return (PropertySet) function.exitFunction(soundRecord);
    }
}
