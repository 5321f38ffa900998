package candle.fw.pres;

/**
 * Identifies a resource: its type (for example "String"), its identifier and,
 * optionally, the product that owns it.
 */
public class ResID
{
    /** The type of resource, for example "String". */
    private String type;
    /** The identifier of the resource within its bundle. */
    private String id;
    /** The product owning the resource, or null for the default bundles. */
    private String productId;

    /**
     * @param type The type of resource.
     * @param id   The resource identifier.
     */
    public ResID(String type, String id)
    {
        this(type, id, null);
    }

    /**
     * @param type      The type of resource.
     * @param id        The resource identifier.
     * @param productId The product owning the resource, for example "FW" or "kfw".
     */
    public ResID(String type, String id, String productId)
    {
        this.type = type;
        this.id = id;
        this.productId = productId;
    }

    /**
     * Returns the identifier used to look the resource up in the bundles. With a
     * product it is qualified by the product's bundle the way the bundle manager
     * names it: a two-letter product "FW" gives "kfw:ID".
     */
    public String getResId()
    {
        // A null or empty product means the default bundles, so the bare identifier is returned
        // unqualified.
        if (productId == null || productId.length() == 0)
            return id;
        // Only two-letter products get the "k" prefix. "FW" becomes "kfw" and "kfw" is kept as is,
        // so both give "kfw:ID" after lowercasing.
        String appl = productId.length() == 2 ? "k" + productId : productId;
        return appl.toLowerCase() + ":" + id;
    }

    /** @return The type of resource. */
    public String getType()
    {
        return type;
    }

    public String toString()
    {
        // With type "String", product "FW" and id "ID", this gives "String:kfw:ID".
        return type + ":" + getResId();
    }
}
