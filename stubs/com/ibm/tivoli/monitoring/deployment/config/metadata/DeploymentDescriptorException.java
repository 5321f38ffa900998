/* Stand-in for the deployment-configuration library (com.ibm.tivoli.monitoring.deployment.config): the members
 * this project calls (the history-configuration reader ParseConfigXMLFile), written from its callers. */
package com.ibm.tivoli.monitoring.deployment.config.metadata;

/**
 * A deployment descriptor (configuration schema) could not be read.
 */
public class DeploymentDescriptorException extends Exception
{
    private static final long serialVersionUID = 1L;

    public DeploymentDescriptorException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
