package candle.fw.pres;

/**
 * A context whose rows are pushed to it, keyed, by an event handler (see
 * {@link SitEventHandler}) rather than read by requests. Pushed data has no
 * history.
 */
public class PushKeyedContext extends Context
{
    public PushKeyedContext()
    {
        super();
        // Set after super in every constructor, so each way of building this context records the
        // same class name under the same property.
        putProperty("-1021", "candle.fw.pres.PushKeyedContext");
    }

    public PushKeyedContext(ContextGroup contextGroup)
    {
        super(contextGroup);
        putProperty("-1021", "candle.fw.pres.PushKeyedContext");
    }

    public PushKeyedContext(ContextGroup contextGroup, Adapter defaultAdapter)
    {
        super(contextGroup, defaultAdapter);
        putProperty("-1021", "candle.fw.pres.PushKeyedContext");
    }

    /**
     * Pushed rows replace earlier ones with no kept history, so navigating back through past data
     * is never offered.
     */
    public boolean supportsHistoricalNavigation()
    {
        return false;
    }
}
