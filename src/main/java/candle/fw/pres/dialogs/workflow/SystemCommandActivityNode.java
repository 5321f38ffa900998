package candle.fw.pres.dialogs.workflow;

/**
 * The system command activity of a workflow: the editor versions from which the hub's server
 * takes the command options "continue on failure" and "iteration activity" (running the
 * command for each item another activity provides), and whether the hub this client talks to
 * takes them (known once the editor has asked the servers for their versions).
 */
class SystemCommandActivityNode
{
    /** The version that brought "continue on failure". */
    static final String CONT_ON_FAILURE_VERSION = "06.21.00";

    /** The version that brought the iteration activity. */
    static final VersionHandler ITERATION_ACTIVITY_VERSION = new VersionHandler("06.22.00");

    /** Whether the hub takes "continue on failure". */
    static final boolean CONT_ON_FAILURE_SUPPORTED = new VersionHandler(CONT_ON_FAILURE_VERSION).isSupportedByCMS();

    /** Whether the hub takes the iteration activity. */
    static final boolean ITERATION_ACTIVITY_SUPPORTED = ITERATION_ACTIVITY_VERSION.isSupportedByCMS();
}
