package candle.fw.model;

/**
 * The ApplicationSupportEventMap interface enumerates the Application Support Event properties.
 */
public interface ApplicationSupportEventMap
{

    /**
     * Set to denote the application this event belongs to, if applicable
     */
    int	APPLICATION = 0;

    /**
     * Set to denote the logical affinity this event belongs to, if applicable
     */
    int	AFFINITY = 1;

    /**
     * The software version of this agent
     */
    int	VERSION = 2;

    /**
     * Set to denote which component this event belongs to
     */
    int COMPONENT = 3;
}
