package candle.fw.pres;

import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class defines a named group of properties and provides helper
 * methods for accessing subproperties, especially text and icons.
 */
public class ResourceGroup extends PropertySet
                           implements FactoryBased
{
    // Class tracing support
    static Unit unit = new Unit("ResourceGroup", "candle.fw.pres", "1.3");
    /**
     * Suffixes appended to the group's resource ID to select a variant; BASE selects the plain
     * text or icon.
     */
    public static final String BASE = "";
    public static final String SHORT = "_S";
    public static final String LONG = "_L";
    public static final String DISABLED          = "_DSBL";
    public static final String ROLLOVER          = "_ROLL";
    public static final String PRESSED           = "_PRESS";
    public static final String SELECTED          = "_SEL";
    public static final String DISABLED_SELECTED = "_DSBL_SEL";
    public static final String ROLLOVER_SELECTED = "_ROLL_SEL";


    /**
     * Inserted between the resource ID and the variant suffix when an icon image is looked up
     * first.
     */
    private static final String ICON     = "_ICON";


    /**
     * Creates an empty group.
     */
    public ResourceGroup()
    {
        super();
        Function    f = unit.entry(entryOf.Public, "ResourceGroup()");

        f.exit();
    }


    /**
     * Creates an empty group with the given name.
     */
    public ResourceGroup(String tName)
    {
        this();
        // Property "-1020" holds the group's resource ID and "-1028" its application ID; getText
        // and getIcon build their lookups from both.
        putProperty("-1020", tName);
        putProperty("-1028", "FW");  // default to "FW"
    }



    /**
     * Creates an empty group with the given name and product id.
     */
    public ResourceGroup(String tName, String tKproductId)
    {
        this(tName);
        putProperty("-1028", tKproductId);
    }




    /**
     * Implements the FactoryBased interface.
     *
     * Initialize this ResourceGroup.
     */
    public Object initialize(MutablePBased tDef)
                      throws InvalidObjException

    {
        Function    f = unit.entry(entryOf.Public, "initialize(MutablePBased)");

        if (tDef == null) {
            throw new NullPointerException();
        }

        setProperties(tDef.getProperties());

        // A definition without an application ID falls back to "FW", matching the single-name
        // constructor.
        if (getApplID() == null)
        {
            putProperty("-1028", "FW");
        }


        return f.exitFunction(this);
    }

    /**
     * Clones this group deeply and rebuilds it through the ObjectFactory.
     */
    @Override
    public Object cloneDeep()
            throws CloneNotSupportedException
    {
        Function    f = unit.entry(entryOf.Public, "cloneDeep()");

        Object obj = null;
        MutablePBased def = null;
        try
        {
            // Any failure while copying or rebuilding is only traced, and the method then returns
            // null instead of throwing.
            def = (MutablePBased)super.cloneDeep();
            obj = ObjectFactory.make( def);
        }
        catch ( Exception e )
        {
            // Log and ignore.
            if (f.isTracing(classOf.Error)) {
                f.print("EXCEPTION: " + e);
                // def is still null if super.cloneDeep() threw, so this trace line can throw
                // inside the handler.
                f.print("def: " + def.toString());
            }
        }
		return f.exitFunction(obj);
    }


    /**
     * Method getApplID.
     * @return String
     */
    public String getApplID()
    {
        Function    f = unit.entry(entryOf.Public, "getApplID()");

        String applID = (String)getProperty("-1028");

        if (f.isTracing(classOf.Detail)) { f.print("ResourceGroup applID: " + applID); }

        return (String) f.exitFunction(applID);
    }


    /**
     * Method getResID.
     * @return String
     */
    public String getResID()
    {
        Function    f = unit.entry(entryOf.Public, "getResID()");

        String resID = (String)getProperty("-1020");

        if (f.isTracing(classOf.Detail)) { f.print("ResourceGroup resID: " + resID); }

        return (String) f.exitFunction(resID);
    }


    /**
     * Get the Message inside the group.
     * @return String
     */
    public String getText()
    {
        Function    f = unit.entry(entryOf.Public, "getText()");

        return (String) f.exitFunction(getText(BASE));
    }


    /**
     * Set the internal Message in a group.
     * @param tText String
     */
    public void setText(String tText)
    {
        Function    f = unit.entry(entryOf.Public, "setText(String)");

        setText(BASE, tText);

        f.exit();
    }


    /**
     * Get the Message for the given key
     * @param   tKey    The key for the Message
     * @return  String  The Message for the key
     */
    public String getText(String tKey)
    {
        Function    f = unit.entry(entryOf.Public, "getText(String)");
        if (f.isTracing(classOf.Detail)) { f.print("Retrieving String Resource using Key <" + tKey + ">"); }

        String text = null;
        Exception          ex = null;

        try
        {
            // Explicit text is stored under "-3008" plus the key and takes precedence over bundle
            // lookup.
            StringBuffer textProperty = new StringBuffer("-3008" + tKey);

            text = (String) getProperty(textProperty.toString());

            if (text == null)
            {
                if (f.isTracing(classOf.Detail)) { f.print("Resource String for Key <" + tKey + "> is null using Resource Property: " + textProperty.toString()); }
                textProperty.setLength(0);             // reset StringBuffer length

                // Fallback key is the resource ID followed by the variant suffix, looked up in the
                // group's application bundle.
                textProperty.append(getResID() + tKey);  // attempt to load up the String based on the Key

                text = ResString.getString(textProperty.toString(), getApplID());

                if (text == null)
                {
                    if (f.isTracing(classOf.Detail)) { f.print("Resource String for Key <" + tKey + "> is null using Resource Property: " + textProperty.toString()); }
                }
                else
                {
                    if (f.isTracing(classOf.Detail)) { f.print("Resource String for Key <" + tKey + "> is '" + text.toString() + "' using Resource Property: " + textProperty.toString()); }
                    // The found text is stored under the bundle key, not under "-3008"+key, so the
                    // next call looks up the bundle again.
                    putProperty(textProperty.toString(), text);  // Set Resource String
                }
            }
            else
            {
                if (f.isTracing(classOf.Detail)) { f.print("Resource String for Key " + tKey + " is '" + text.toString() + "' using Resource Property: " + textProperty.toString()); }
            }
            textProperty.setLength(0);             // reset StringBuffer length
            textProperty = null;
        }
        catch (Exception e)
        {
            if (f.isTracing(classOf.Detail))
            {
                f.print("EXCEPTION: UnknownException --> No Text: " + e.toString());
                f.print("EXCEPTION: Def: " + toString() + " Key: <" + tKey + ">");
            }
        }

        return (String) f.exitFunction(text);
    }




    /**
     * Set the internal Message
     * @param   tKey    String   The Text key
     * @param   tText   String   The Message for the key
     */
    public void setText(String tKey, String tText)
    {
        Function    f = unit.entry(entryOf.Public, "setText(String,String)");

        if (tKey != null)
        {
            if (tText != null)
            {
                // A null key is ignored, and null text removes any stored override.
                putProperty(new String("-3008" + tKey), tText);
            }

            else
            {
                // remove key from ResourceGroup if passing a null String
                removeProperty(new String("-3008" + tKey));
            }
        }

        f.exit();
    }


    /**
     * Method getIcon.
     * @return Icon
     */
    public Icon getIcon()
    {
        return getIcon(BASE);
    }


    /**
     * Method setIcon.
     * @param icon Icon
     */
    public void setIcon(Icon icon)
    {
        setIcon(BASE, icon);
    }


    /**
     * Returns the Icon defined by the key within this ResourceGroup.
     * Will return null if Icon does not exist.
     * @param   tKey    The key for the Icon
     * @return  Icon    The Icon for the key
     */
    public Icon getIcon(String tKey)
    {
        Function    f = unit.entry(entryOf.Public, "getIcon(String)");

        Icon    icon        = null;
        StringBuffer iconName    = null;


        try
        {
            iconName = new StringBuffer("-3007" + tKey);

            icon = (Icon) getProperty(iconName.toString());

            // Without a resource ID only an explicitly set icon can be returned.
            if (icon == null && getResID() != null)
            {
                iconName.setLength(0);             // reset StringBuffer length
                iconName.append(getResID() + ICON + tKey);

                // The first try is resID + "_ICON" + key; on any exception the lookup retries with
                // resID + key.
                Image image = ResImage.getImage(iconName.toString(), getApplID());
                icon = new ImageIcon(image);
            }

        }
        catch (Exception e)
        {
            try
            {
                // When our icon extension fails, we then try to obtain the Image without the Icon extension
                iconName.setLength(0);             // reset StringBuffer length
                iconName.append(getResID() + tKey);  // attempt to load up the Icon based on the Key
                Image image = ResImage.getImage(iconName.toString(), getApplID());
                icon = new ImageIcon(image);
            }
            catch (Exception e2)
            {
                if (f.isTracing(classOf.Detail))
                {
                    f.print("EXCEPTION: UnknownException --> No image resource found: " + e2.toString());
                    f.print("EXCEPTION: Def: " + toString() + " Key: " + tKey);
                }
            }
            // iconName is cleared only on the failure path; on success it is left for collection.
            iconName.setLength(0);             // reset StringBuffer length
            iconName     = null;
        }

        return (Icon) f.exitFunction(icon);
    }


    /**
     * Set the Icon for the given key
     * @param   tKey    The key for the Icon
     * @param   tIcon   The Icon to be used for the Key
     */
    public void setIcon(String tKey, Icon tIcon)
    {
        Function    f = unit.entry(entryOf.Public, "setIcon(String,String)");

        StringBuffer iconProperty = null;

        if (tKey != null)
        {
            if (tIcon != null)
            {
                putProperty(new StringBuffer("-3007" + tKey).toString(), tIcon);
            }
            else
            {
                // remove key from ResourceGroup if passing a null Icon
                removeProperty(new StringBuffer("-3007" + tKey).toString());
            }
        }

        f.exit();
    }
}
