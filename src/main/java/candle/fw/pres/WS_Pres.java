package candle.fw.pres;

import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Font;
import java.util.Vector;

/**
 * This defines a UI Presentation interface for kfw PropertySets.
 * This class serves as a pass thru-layer for accessing 
 * a UI object's PropertyList to fetch style attributes.  
 * 
 */ 
public class WS_Pres    
{
    static Unit unit;
    static 
    {
        unit = null;
        unit = new Unit("WS_Pres", "candle.fw.util", "1.2");
    }
    
    private PropertySet ps = null;
    
    private static CSSMapper kfwMapper = null;
  
    /*
     * Maps a literal font style name to a Font style value.
     */
    public static int getFontStyle(String style_name)
    {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "getFontStyle");
        
        // Convert the literal font style attribute to a Font.Style value
        if (style_name == null ||   style_name.equalsIgnoreCase("Plain"))
            return (int) fn.exitFunction(Font.PLAIN);
        if (style_name.equalsIgnoreCase("Italic"))
            return (int)fn.exitFunction(Font.ITALIC);
        if (style_name.equalsIgnoreCase("Bold"))
            return (int) fn.exitFunction(Font.BOLD);
        if (style_name.equalsIgnoreCase("BoldItalic") ||
            style_name.equalsIgnoreCase("ItalicBold"))
            return (int) fn.exitFunction(Font.ITALIC + Font.BOLD);

        // For other than Plain, Italic, Bold, or BoldItalic, the one thing
        // we do know is that inappropriate values of the literal attributes
        // should get the Font.Style of Plain
        return (int) fn.exitFunction(Font.PLAIN);
    }
    
    public WS_Pres(String widgetId, String className)
    {
        Function fn = null;
        fn = unit.entry(entryOf.Public, "WS_Pres");
       
        if (fn.isTracing(classOf.Detail)) {
            fn.print("selector = '" + widgetId + "'");
            fn.print("className = '" + className + "'");
        }
        
        /* Iff our mapper hasn't been found, try to find it */
        if (kfwMapper == null) {
            kfwMapper = CSSMgr.getCSSMapper("kfw");
        }
        
        if (kfwMapper != null) {
            if (fn.isTracing(classOf.Detail))
                fn.print("mapper for kfw has been found");
            
            ps = kfwMapper.getDeclarationsForSelector(widgetId, className);
        }
        else {
            /* No mapper available: use an empty property set */
            ps = new PropertySet();
        }
        fn.exit();
    }
    
    
    public String getStringValue(String key, String def)
    {
        String returnValue = def;
        
        Function fn = null;
        fn = unit.entry(entryOf.Public, "getStringValue");
        
        if (fn.isTracing(classOf.Detail)) {
            fn.print("attributeName = '" + key + "'");
        }
        
        Object value = ps.getProperty(key);
        // A property is held as a Vector of CSSProperty; only the first entry is read, and an
        // empty Vector gives the default.
        if (value instanceof Vector) 
        {
            Vector v = (Vector) value;
            if (v.size() > 0) 
            {
                value = ((CSSProperty)v.elementAt(0)).getValue();
                // A value of any other type gives the default instead of being converted.
                if (value instanceof String) {
                    returnValue = (String) value;
                }
                
            }
        }
        
        return (String) fn.exitFunction(returnValue);
    }

    public int getIntValue(String key, int def)
    {
        int returnValue = def;
        
        Function fn = null;
        fn = unit.entry(entryOf.Public, "getStringValue");
        
        if (fn.isTracing(classOf.Detail)) {
            fn.print("attributeName = '" + key + "'");
        }
        
        Object value = ps.getProperty(key);
        if (value instanceof Vector) 
        {
            Vector v = (Vector) value;
            if (v.size() > 0) 
            {
                value = ((CSSProperty)v.elementAt(0)).getValue();
                // A value stored as a String, even a numeric one, gives the default; only an
                // Integer is used.
                if (value instanceof Integer) {
                    returnValue = (Integer) value;
                }
                
            }
        }
        
        return (int) fn.exitFunction(returnValue);
    }

}
