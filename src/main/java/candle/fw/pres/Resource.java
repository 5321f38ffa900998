package candle.fw.pres;

/**
 * Base of the resource classes: holds the resource ID of the resource.
 *
 * @see ResString
 */
public class Resource
{
    /** The resource ID of this resource. */
    private ResID resID;

    /**
     * Leaves the resource ID null until setResID is called, so getResID may return null.
     */
    protected Resource()
    {
    }

    /**
     * @param resID The resource ID of this resource.
     */
    protected Resource(ResID resID)
    {
        this.resID = resID;
    }

    /** @return The resource ID of this resource. */
    public ResID getResID()
    {
        return resID;
    }

    /** @param resID The resource ID of this resource. */
    protected void setResID(ResID resID)
    {
        this.resID = resID;
    }
}
