/* Stand-in for the deployment-configuration library (com.ibm.tivoli.monitoring.deployment.config): the members
 * this project calls (the history-configuration reader ParseConfigXMLFile), written from its callers. */
package com.ibm.tivoli.monitoring.deployment.config.trace;

import candle.kjr.trace.entryOf;

/**
 * A traced class; its lines go to the program's own trace (candle.kjr.trace).
 */
public class Unit
{
    private final candle.kjr.trace.Unit unit;

    Unit(candle.kjr.trace.Unit unit)
    {
        this.unit = unit;
    }

    /** Enter a function; every kind of entry is traced as a public one. */
    public Function entry(int kind, String function)
    {
        return new Function(unit.entry(entryOf.Public, function));
    }
}
