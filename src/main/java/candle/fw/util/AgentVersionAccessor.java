/*
 * Builds an agent's display version from the row under property "-1047" of a PBased agent: the
 * VERSION field followed by a patch level cut from the RESERVED field. getDisplayValue reads both
 * fields and calls _extractAgentPatch on RESERVED. It returns the placeholder text when the agent,
 * the row or the VERSION value is absent. getValue passes the internal value through unchanged.
 * One instance is created in the static initializer, after the trace unit it depends on, and
 * make() returns it.
 */
package candle.fw.util;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

/**
 * AgentVersionAccessor
 *
 * This accessor extracts (and formats) the agent version using the version and reserved-info agent properties.
 */

public class AgentVersionAccessor extends AccessorAdapter
{
    static Unit unit = null;
    private static String VERSION = "VERSION";
    private static String RESERVED = "RESERVED";
    /**
     * Display text returned when no VERSION value can be read; when VERSION exists but no patch is
     * found, ".XX" is appended to it instead.
     */
    private static String PLACEHOLDER = "XX.XX.XX";

    private static AgentVersionAccessor self;

    /**
     * Convenience method for creating an accessor.
     *
     * @return Accessor.
     */
    public static Accessor make()
    {
        Function entry = unit.entry(entryOf.Public, "make()");

        return (Accessor) entry.exitFunction(self);
    }

    /**
     * Override of AccessorAdapter Object method.
     *
     * @param pb PBased.
     * @param attribute String.
     * @param internalValue Object.
     *
     * @return Object.
     */
    public Object getValue(PBased pb, String attribute, Object internalValue)
    {
        Function entry = unit.entry(entryOf.Public, "getValue(PBased,String,Object)");

        // No conversion happens here: the stored value itself is returned.
        return entry.exitFunction(internalValue);
    }

    /**
     * Override of AccessorAdapter String method.
     *
     * @param pb PBased.
     * @param attribute String.
     * @param internalValue Object.
     *
     * @return String.
     */
    public String getDisplayValue(PBased pb, String attribute, Object internalValue)
    {
        Function entry = unit.entry(entryOf.Public, "getDisplayValue(PBased,String,Object)");

        // Starting from the placeholder means a null value, a non-PBased value, a missing "-1047"
        // property or a value that is not a PBasedTable.Row all return it unchanged.
        String displayVal = PLACEHOLDER;

        if (internalValue != null)
        {
            if (internalValue instanceof PBased)
            {
                PBased agent = (PBased)internalValue;
                if (agent.containsProperty("-1047"))
                {
                    //extract agent version properties
                    Object versionRow = agent.getProperty("-1047");
                    if (versionRow != null && versionRow instanceof PBasedTable.Row)
                    {
                        PBasedTable.Row row = (PBasedTable.Row)versionRow;

                        //get VERSION value
                        String version = "";
                        // Both fields default to empty strings, so the length checks below treat a
                        // missing field the same as an empty one.
                        if (row.containsProperty(VERSION))
                        {
                            version = (String)row.getProperty(VERSION);
                            if (entry.isTracing(classOf.Detail))
                            {
                                entry.print(VERSION+": "+version);
                            }
                        }

                        //get RESERVED value and parse for agent patch info (if present)
                        String reserved = "";
                        String patch = "";
                        if (row.containsProperty(RESERVED))
                        {
                            reserved = (String)row.getProperty(RESERVED);
                            if (entry.isTracing(classOf.Detail))
                            {
                                entry.print(RESERVED+": "+reserved);
                            }
                            patch = _extractAgentPatch(reserved);
                        }

                        if (version.length() > 0)
                        {
                            if (patch.length() > 0)
                            {
                                displayVal = version+"."+patch;
                            }
                            else
                            {
                                displayVal = version+"."+"XX";
                            }
                        }
                        else
                        {

                            if (entry.isTracing(classOf.Detail))
                            {
                                // An empty VERSION leaves displayVal at the placeholder whether or
                                // not tracing is on, so this assignment does not change the
                                // result.
                                entry.print("WARNING: "+VERSION+" field has no value; placeholder value being returned...");
                                displayVal = PLACEHOLDER;
                            }


                        }
                    }
                }
            }
        }
        return (String)entry.exitFunction(displayVal);
    }

    private String _extractAgentPatch(String reservedValue)
    {
        Function entry = unit.entry(entryOf.Private, "_extractAgentPatch(String)");
        String patch = "";

        if ( ( reservedValue != null ) && ( reservedValue.length() > 0 ) )
        {
            //RESERVED property may be formatted similar to: "G=2015/10/04/03;TT=UTC;A=02:0140:59" or "G=2015/10/09/00;TT=UTC;A=0618:056:57"
            String[] semicolonTokens = reservedValue.split(";");
            for(String token : semicolonTokens)
            {
                // Only the first token beginning with "A=" is examined; the loop breaks after it
                // even when no patch is found there.
                if ( token.startsWith("A=") )
                {
                    try
                    {
                        int colon = token.indexOf(':');
                        // The patch is the text between "A=" and the first colon. colon > 2
                        // requires at least one character there, so "A=:1", or an A= token without
                        // a colon, gives an empty patch, while "A=0618:056:57" gives "0618".
                        if ( colon > 2 )
                        {
                            patch = token.substring(2, colon);
                        }
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        patch = "";
                    }
                    break;
                }
            }
        }
        return (String)entry.exitFunction(patch);
    }

    private AgentVersionAccessor()
    {
        Function entry = unit.entry(entryOf.Private, "AgentVersionAccessor()");
        // Registers the instance with SingletonManager; unlike the age accessor, no bundle or
        // other state is loaded.
        SingletonManager.add(this);
        entry.exit();
    }

    static
    {
        // Created before the instance because the constructor calls unit.entry.
        unit = new Unit("AgentVersionAccessor", "candle.fw.util", "6.3.0.7.SP5");
        self = new AgentVersionAccessor();
    }
}
