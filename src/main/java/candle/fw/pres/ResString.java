package candle.fw.pres;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.MissingResourceException;

/**
 * ResString extends Resource and retrieves String resources from bundles.
 */
public class ResString extends Resource
{
    // Class tracing support
    static Unit unit = new Unit("ResString", "candle.fw.pres", "1.2");
    /**
     * Text resolved once at construction; getString() returns this cached value.
     */
    private String     text;


    /**
     * Constructor for ResString.
     *
     * Basic resource string retrieval.  This method utilizes a ResID as input.
     *
     * @param tResId  (in)      The resource ID of the requested String resource.
     * @exception MissingResourceException
     *
     */
    public ResString(  ResID tResId   )  throws MissingResourceException
    {
        // This constructor hands the ResID to the superclass, while the String constructors build
        // a ResID of type "String" and set it afterwards through setResID.
        super(tResId);
        Function    f = unit.entry(entryOf.Public, "ResString(ResID)");

        text = ResMgr.getString(tResId);


        f.exit();
    }


    /**
     * Constructor for ResString.
     *
     * Basic resource string retrieval.  This method utilizes a String as input.
     *
     * @param tId     (in)    The identifier of the requested String resource.
     * @exception MissingResourceException
     *
     */
    public ResString(  String tId   )  throws MissingResourceException
    {
        Function    f = unit.entry(entryOf.Public, "ResString(String)");

        // The product ID is not given here, so the resource resolves through the ID alone.
        ResID t_resource = new ResID("String", tId);
        setResID(t_resource);
        text = ResMgr.getString(t_resource);


        f.exit();
    }


    /**
     * Constructor for ResString.
     *
     * Basic resource string retrieval.  This method utilizes a String and the product ID as input.
     *
     * @param tId     (in)    The identifier of the requested String resource.
     * @param tKproductId (in) The product ID owning the resource.
     * @exception MissingResourceException
     *
     */
    public ResString(  String tId, String tKproductId   )  throws MissingResourceException
    {
        Function    f = unit.entry(entryOf.Public, "ResString(String,String)");

        // The product ID is carried inside the ResID, and the lookup still goes through
        // ResMgr.getString(ResID).
        ResID t_resource = new ResID("String", tId, tKproductId);
        setResID(t_resource);
        text =  ResMgr.getString(t_resource);


        f.exit();
    }

    /**
     * Method getString.
     *
     * Retrieve resource by name.
     * Note:  This references the resource associated with the ResString()
     *        constructor.
     *
     * @return   String
     */
    public String getString()
    {
        Function    f = unit.entry(entryOf.Public, "getString()");
        // The text is only inspected when detail tracing is on, so a null or empty text is logged
        // but returned unchanged.
        if (f.isTracing(classOf.Detail)) {
            if (text != null && text.length() > 0) {
                f.print("Resource string: " + text);
            }
            else
                f.print("Resource string is null or empty");
        }

        return (String) f.exitFunction(text);
    }


    /**
     * Method getString.
     *
     * Retrieves a resource string without keeping it in this class.
     *
     * @param tResId   (in)     The resource ID of the requested String resource.
     * @return   String
     * @exception MissingResourceException
     */
    public static String getString( ResID tResId ) throws MissingResourceException
    {
        Function    f = unit.entry(entryOf.Public, "getString(ResID)");

        String t_resource = ResMgr.getString( tResId );

        if (f.isTracing(classOf.Detail)) {
            if (t_resource != null && t_resource.length() > 0) {
                f.print("Resource string: " + t_resource);
            }
            else
                f.print("Resource string for input ResID is null or empty");
        }

        return (String) f.exitFunction(t_resource);
    }



    /**
     * Method getString.
     *
     * Retrieves a resource string without keeping it in this class.
     *
     * @param tId   (in)     The identifier of the requested String resource.
     * @return   String
     * @exception MissingResourceException
     */
    public static String getString( String tId ) throws MissingResourceException
    {
        Function    f = unit.entry(entryOf.Public, "getString(String)");

        String t_resource = ResMgr.getString( tId );

        if (f.isTracing(classOf.Detail)) {
            if (t_resource != null && t_resource.length() > 0) {
                f.print("Resource string for input ResID <" +tId+ ">:  " + t_resource);
            }
            else
                f.print("Resource string for input ResID <" +tId+ "> is null or empty");
        }

        return (String) f.exitFunction(t_resource);
    }



    /**
     * Method getString.
     *
     * Retrieves a resource string without keeping it in this class.
     *
     * @param tId   (in)     The identifier of the requested String resource.
     * @param tKproductId (in) The product ID owning the resource.
     * @return   String
     * @exception MissingResourceException
     */
    public static String getString( String tId, String tKproductId ) throws MissingResourceException
    {
        Function    f = unit.entry(entryOf.Public, "getString(String,String)");

        // This overload applies ResMgr's product-ID mapping, for example a two-letter ID gains a
        // "k" prefix.
        String t_resource = ResMgr.getString( tId, tKproductId );

        if (f.isTracing(classOf.Detail)) {
            if (t_resource != null && t_resource.length() > 0) {
                f.print("Resource string for input ResID,Applid <" +tId+ "," +tKproductId+ ">:  " + t_resource);
            }
            else
                f.print("Resource string for input ResID,Applid <" +tId+ "," +tKproductId+ "> is null or empty");
        }

        return (String) f.exitFunction(t_resource);
    }
}
