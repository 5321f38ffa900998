/* Stand-in for the deployment-configuration library (com.ibm.tivoli.monitoring.deployment.config): the members
 * this project calls (the history-configuration reader ParseConfigXMLFile), written from its callers. */
package com.ibm.tivoli.monitoring.deployment.config.trace;

/**
 * One entry into a traced function.
 */
public class Function
{
    private final candle.kjr.trace.Function function;

    Function(candle.kjr.trace.Function function)
    {
        this.function = function;
    }

    /** Print a line of detail. */
    public void print(String text)
    {
        function.print(text);
    }
}
