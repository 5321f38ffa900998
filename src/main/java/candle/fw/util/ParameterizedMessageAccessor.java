package candle.fw.util;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.PBased;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Pair;

import java.lang.reflect.Method;

public class ParameterizedMessageAccessor extends AccessorAdapter {
    
    // workplace and navigator classes and methods, looked up at class load
    public static Class classWorkplace = null;
    public static Class classNavigator = null;
    public static Method methodGetWorkplace = null;
    public static Method methodGetNavigator = null;
    public static Method methodGetPropertyPool = null;
    
    // delimiters for parsing the onscreen string into id and parms
    private static String MSG_DELIM      = "@";  
    private static String PARM_DELIM     = "%";  
    private static String PARM_DBL_DELIM = "%%"; 
    
    static Unit unit = null;  
    static {  
     
        unit = new Unit( "ParameterizedMessageAccessor", "candle.fw.util", "1.1"); 
        
        // Look up the presentation classes reflectively; a failure is only traced.
        
        Function f = null;
        try {
            classWorkplace = Class.forName( "candle.fw.pres.Workplace");
            classNavigator = Class.forName( "candle.fw.pres.Navigator");
            if (classWorkplace != null && classNavigator != null) {
                methodGetWorkplace = classWorkplace.getMethod( "getWorkplace", ( Class [])null);
                methodGetNavigator = classWorkplace.getMethod( "getNavigator", ( Class [])null);
                methodGetPropertyPool = classNavigator.getMethod( "getPropertyPool", ( Class [])null);
            }
            
        } catch ( Exception e) {
            // isTracing is static, so the test is made while f is still null.
            if ( f.isTracing( classOf.Error)) {
                f =  unit.entry( entryOf.Public, "ParameterizedMessageAccessor - STATIC block");
                f.print( "EXCEPTION: Dynamic class load attempt has failed: " + e.toString());
                f.exit();
            }
        }
    }
    private ParameterizedMessageAccessor() { 
        
        Function f = null;
        f = unit.entry( entryOf.Private, "ParameterizedMessageAccessor()");
        SingletonManager.add( this);
        
        f.exit();
        
    }
    
    /**
     * This field is declared after the static block, so unit is already set when the constructor
     * calls unit.entry.
     */
    private static ParameterizedMessageAccessor self = new ParameterizedMessageAccessor();
    
    public static Accessor make() {  
        
        Function f = null;
        f = unit.entry( entryOf.Public, "make()");
        
        // make always returns the single shared instance created at class load.
        return ( Accessor) f.exitFunction( self);
    }
    
    // ACCESSOR METHODS ---------------------- ACCESSOR METHODS ---------------------- 
    
    /**  Get the value of the model property.
        @param  pa  the Based property for which the value is sought
                pivot the navigator pivot of the property
                defaultValue the static default value defined in the object declaration
        @return  object that defines the value for the property
    */
    @Override
    public Object getValue( PBased pa, String pivot, Object defaultValue) {

        Object       result=null;
        Function f = null;

        f = unit.entry( entryOf.Public, "getValue(PBased,String,Object)");

        // The value is returned unchanged unless the special typed request is matched.
        result = defaultValue;

        // if the defaultValue is a TYPED request to get the Pair
        if ((defaultValue instanceof Typed) && ((Typed)defaultValue).getType().equals("-1027")) {
            
            // defaultValue is a based object holding the Pair
            PBased pb = (PBased)defaultValue;
            result  = pb.getProperty("-15040");
            if ((null!=result) && (result instanceof Pair)) {
                // Only the first element of the Pair is returned; getDisplayValue uses it as the
                // raw message key.
                result = ((Pair)result).first;
            }
        }

       return (Object) f.exitFunction( result);  
       
    }
    //----------------------------------------------------------------------------
    //  getValue 
    //----------------------------------------------------------------------------

    
    /**  Get the display value of the model property.
        @param  pa  the Based property for which the value is sought
                pivot the navigator pivot of the property
                defaultValue the static default value defined in the object declaration
        @return  the resolved message text for the property
    */
    @Override
    public String getDisplayValue( PBased pa, String pivot, Object defaultValue) {
        
        Function f = null;
        f = unit.entry( entryOf.Public, "getDisplayValue(PBased,String,Object)");
        
        String display = null;
        String rawValue = null;
        String value = null;
        
        // if the defaultValue is a TYPED request to get the Pair
        if ((defaultValue instanceof Typed) && ((Typed)defaultValue).getType().equals("-1027")) {
            
            // defaultValue is a based object holding the Pair
            PBased pb = (PBased)defaultValue;
            Object v = pb.getProperty("-15040");
            if ((null!=v) && (v instanceof Pair)) {
                Pair pair = ( Pair)v;

                rawValue = pair.first.toString();         
                if (null!=pair.second) {
                    value = pair.second.toString();
                }
            }
        }     
        else {
            // A null defaultValue throws NullPointerException here.
            rawValue = defaultValue.toString();
            value = rawValue;
        }
        
        // read the message bundle id from the property, falling back to "kfw"
        String defMessageBundleId = null;
        Object[] outValues = (Object[])pa.getProperty("-2020");
        if (null!=outValues) {
            // Only the first element is used; an empty array throws
            // ArrayIndexOutOfBoundsException.
            defMessageBundleId = outValues[0].toString();
        }
        if (null==defMessageBundleId) {
            defMessageBundleId = "kfw";
        }
        
        if (f.isTracing( classOf.Detail)) {
            f.print( "defbundleid=" + defMessageBundleId);
            f.print( "rawValue=" + rawValue);
            f.print( "formattedValue=" + value);
            
        }
    
        // no message to resolve when the typed request holds no Pair
        if (null==rawValue) {
            return ( String) f.exitFunction( display);
        }
        
        // determine the string id and parm list
        String messageId = rawValue;
        String allParms = null;
        int index = rawValue.indexOf( MSG_DELIM);
        // An index above 0 is required, so a leading "@" leaves the whole string as the message
        // id. "x@" yields the id "x" with no parms.
        if (index>0) {
            
            // parse message components
            messageId = rawValue.substring(0, index);
            // go deeper only if there are parms
            if (rawValue.length() > (index + 1)) {
                allParms = rawValue.substring( index + 1);
            }   
        }  
        
        // Add the default message bundle id.
        if (messageId.indexOf(':') < 0) {
            messageId = defMessageBundleId + ":" + messageId;
        }
        
        // Parse out the parms if exist
        String[] parmArray = null;
        if (null!=allParms) {
            
            // replace double % with single %
            allParms = allParms.replaceAll( PARM_DBL_DELIM, PARM_DELIM);
            
            // The limit of 50 caps the array at 50 parts, and the last part keeps any remaining
            // "%" characters. Empty parts, including trailing ones, are kept.
            parmArray = allParms.split( PARM_DELIM, 50);  
        }
     
        if (f.isTracing( classOf.Detail)) {
            f.print( "msgid=" + messageId);
            f.print( "parmlist=" + allParms);
            f.print( "parmarray=" + parmArray);
        }
        
        if (parmArray != null) {
            display = BundleManager.getString( messageId, ( Object [])parmArray);
        } else {
            display = BundleManager.getString( messageId);
        }
        
        if (f.isTracing( classOf.Detail)) f.print( "result=" + display);
        
        return ( String) f.exitFunction( display);  
    }

        
}
