package candle.fw.util;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.FW_Utility;
import candle.fw.model.PBased;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Pair;

import java.lang.reflect.Method;

/**
 * Encoded Value based accessor implementation.
 * Maps encoded values to display values (and back) using the symbolic
 * "key=value" templates of the attribute. A template value starting with
 * "$EVAL" is evaluated as an expression against the property context pool,
 * one starting with "$GETRES" is looked up as a resource key.
 */
public class EncodedValueAccessor extends AccessorAdapter {

  public static Class classWorkplace = null;
  public static Class classNavigator = null;
  public static Method methodGetWorkplace = null;
  public static Method methodGetNavigator = null;
  public static Method methodGetPropertyPool = null;
	
  static Unit unit = null;
  static
  {
    unit = new Unit("EncodedValueAccessor","candle.fw.util", "1.5");

    // set up Reflection information for later.
    try {
      // Loaded reflectively so this class has no compile-time dependency on the presentation
      // package; if loading fails every Method field stays null and the $EVAL fallback below finds
      // no pool.
      classWorkplace = Class.forName("candle.fw.pres.Workplace");
      classNavigator = Class.forName("candle.fw.pres.Navigator");
      
      if (classWorkplace != null && classNavigator != null) {
        // A null parameter-type array means a method with no parameters.
        methodGetWorkplace = classWorkplace.getMethod("getWorkplace",null);
        // getNavigator is looked up on the Workplace class and later invoked on the workplace
        // instance, while getPropertyPool is looked up on Navigator.
        methodGetNavigator = classWorkplace.getMethod("getNavigator",null);
        methodGetPropertyPool = classNavigator.getMethod("getPropertyPool",null);
      } 
    } catch (Exception exc) {
     Function _f = null;
	 // _f is null when this runs, so reaching it in the catch throws a NullPointerException from
	 // the static initializer.
	 if (_f.isTracing(classOf.Error)) {
		_f = unit.entry(entryOf.Public,"EncodedValueAccessor - STATIC block");
		_f.print("EXCEPTION: Dynamic class load attempt has failed: "+exc.toString());
		_f.exit();
	 }
    }
  }
  // property constants
  private static final String CMD_EVALUATE = "$EVAL";
  private static final String CMD_GET_RESOURCE = "$GETRES";
	
  //----------------------------------------------------------------------------------------
  // Static singleton management
  //----------------------------------------------------------------------------------------
  private static EncodedValueAccessor self;
  private EncodedValueAccessor()
  {
    Function f = unit.entry(entryOf.Private,"EncodedValueAccessor()");
    SingletonManager.add(this);
    f.exit();
  }
  static {
    // The singleton is created once, when the class loads, after the unit static block above,
    // because the constructor traces through unit.
    self = new EncodedValueAccessor();
  }
  /**
   * Return the reference to the root accessor object
   *
   * @return Accessor instance
   */
  public static Accessor make()
  {
    Function f = unit.entry(entryOf.Public,"make()");
    return (Accessor)f.exitFunction(self);
  }

  /**
   * Gets the internal value for the specified Attribute and model object.
   * Returns the (possibly converted) attribute value associated with the representation in
   * the target model object.
   *
   * @param mo The PBased model object.
   * @param attrName Attribute name.
   * @param extra Additional opaque data provided by caller.
   *
   * @return value the value specified by the qualified PBased object and attribute name
   */
  public Object getValue(PBased mo, String attrName, Object extra)
  {
    Object retVal = null;

    Function f = unit.entry(entryOf.Public,"getValue(PBased,String,Object)");

    retVal = extra;
    // A value typed "-1027" holds a Pair under "-15040"; the internal value is the Pair's first
    // member, and any other extra is returned as it is.
    if (extra instanceof Typed && ((Typed)extra).getType().equals("-1027")) {
      retVal = ((PBased)extra).getProperty("-15040");
      if (retVal instanceof Pair) retVal = ((Pair)retVal).first;
    }
    return f.exitFunction(retVal);
  }


  /**
   * Gets the display value for the specified Attribute and model object.
   * Returns the (possibly converted) attribute value associated with the representation in
   * the target model object.
   *
   * @param mo The PBased model object.
   * @param attrName Attribute name.
   * @param extra Additional opaque data provided by caller.
   *
   * @return value the value specified by the qualified PBased object and attribute name
   * converted to a displayable string.
   */
  public String getDisplayValue(PBased mo, String attrName, Object extra)
  {
    String retVal = null;

    Function f = unit.entry(entryOf.Public,"getDisplayValue(PBased,String,Object)");

    // first get the lookup encoded value
    String lenc = null;
    String valString = null;
    // For a "-1027" typed value the lookup key is the Pair's first member (a Date is turned into a
    // timestamp string) and the Pair's second member is kept in valString; otherwise extra itself
    // is the key.
    if (extra instanceof Typed && ((Typed)extra).getType().equals("-1027")) {
      Object pair = ((PBased)extra).getProperty("-15040");
      if (pair instanceof Pair) {
        Object o = ((Pair)pair).first;
        if (o instanceof java.util.Date){
          lenc = FW_Utility.ctTimeStampFromDate((java.util.Date)o);
        } else if (o != null) {
          lenc = o.toString();
        }
        o = ((Pair)pair).second; // value
        if(o!=null){
          valString = o.toString();
        }
      }
    } else {
      if (extra != null) lenc = extra.toString();
      valString = lenc;
    }
    // Create the encode format string
    PropertySet templatePset = new PropertySet();
    // Each "-2020" entry must have the form "key=value"; an entry without '=' makes indexOf return
    // -1 and substring(0,-1) throws.
    Object enumValues[] = (Object[])mo.getProperty("-2020");
    if (enumValues != null) {
      for (int i = 0; i < enumValues.length; i++)
      {
        String template = (String)enumValues[i];
        int eq = template.indexOf("=");
        String tKey = template.substring(0,eq);
        String tmp = template.substring(eq+1);
	
        templatePset.putProperty(tKey.trim(),tmp.trim());
      }
    }

    // A key with no template gives a null display value, not the raw value.
    String template = (lenc == null) ? null : (String)templatePset.getProperty(lenc);
	
    // calculate the result
    if (template != null) {
      if (template.startsWith(CMD_EVALUATE)) {
        PropertyContextPool pool = null;
        // A pool is taken from extra only when extra is a PBased.
        if (extra instanceof PBased)
          pool = (PropertyContextPool)((PBased)extra).getProperty("kfw.CtxPoolRoot");
        if (pool == null) {
          try {
            Object workplace = null;
            // The static Workplace accessor is only the fallback when the value carries no
            // "kfw.CtxPoolRoot" pool of its own.
            if (methodGetWorkplace != null)
              workplace = methodGetWorkplace.invoke(null,null);
              if (workplace != null) {
                Object navigator = null;
                if (methodGetNavigator != null)
                navigator = methodGetNavigator.invoke(workplace,null);
                if (navigator != null) {
                  if (methodGetPropertyPool != null)
                    pool = (PropertyContextPool)methodGetPropertyPool.invoke(navigator,null);
                }
              }
          } catch (Exception e) {
            if (f.isTracing(classOf.Error))
              f.print("EXCEPTION: Failed to get PropertyContextPool from navigator object: "+e.toString());
          }
        }
        
        try {
          // If no pool was found, pool is null and the NullPointerException is caught below,
          // giving a null display value.
          template = (String)pool.evaluate(template.substring(CMD_EVALUATE.length()).trim());
        } catch (Exception ee) {
          template = null;
          if (f.isTracing(classOf.Error))
            f.print("ERROR: expression evaluation failed for: '"+templatePset.getProperty(lenc)+"'");
        }
      } else if (template.startsWith(CMD_GET_RESOURCE)) {
        // The rest of the template after "$GETRES", trimmed, is the resource key; for example
        // "$GETRES msg.open" looks up "msg.open".
        template = BundleManager.getString(template.substring(CMD_GET_RESOURCE.length()).trim());
      }
      retVal = template;
    } else {
      retVal = null;
    }

    return (String)f.exitFunction(retVal);
  }




  /**
   * Perform on-the fly type conversion of a value.
   * Override in specialized accessors to take additional action on widget 
   * initialization, particularly to support side-effects.
   *
   * @param mo Target model object
   * @param attrName the target attribute.
   * @param curValue Current value.
   * @param newVal the proposed replacement value
   *
   * @return Object The resulting internal form value
   */
  public Object toInternalValue(PBased mo, String attrName, Object curValue, String newVal)
  {
    // Reverse of getDisplayValue: each template's display side is resolved the same way and mapped
    // back to its key, then newVal is looked up. For "1=Open", the input "Open" gives "1".
    Function f = unit.entry(entryOf.Public,"toInternalValue(PBased,String,Object,String)");
    Object retVal = null;

    // Create the encode format string
    PropertySet templatePset = new PropertySet();

    Object enumValues[] = (Object[])mo.getProperty("-2020");
    if (enumValues != null) {
      for (int i = 0; i < enumValues.length; i++)
      {
        String template = (String)enumValues[i];
        int eq = template.indexOf("=");
        String intKey = template.substring(0,eq).trim();
        String dispKey = template.substring(eq+1).trim();
        
        // calculate the result
        if (dispKey.startsWith(CMD_EVALUATE)) {
          PropertyContextPool pool = null;
          // The pool comes from curValue here, so curValue must be a PBased when any $EVAL
          // template is present.
          pool = (PropertyContextPool)((PBased)curValue).getProperty("kfw.CtxPoolRoot");
          if (pool == null) {
            try {
              Object workplace = null;
              if (methodGetWorkplace != null)
                workplace = methodGetWorkplace.invoke(null,null);
              if (workplace != null) {
                Object navigator = null;
                if (methodGetNavigator != null)
                navigator = methodGetNavigator.invoke(workplace,null);
                if (navigator != null) {
                  if (methodGetPropertyPool != null)
                    pool = (PropertyContextPool)methodGetPropertyPool.invoke(navigator,null);
                }
              }
            } catch (Exception e) {
              if (f.isTracing(classOf.Error))
                f.print("EXCEPTION: Failed to get PropertyContextPool from navigator object: "+e.toString());
            }
          }

          try {
            // If evaluation fails, dispKey keeps the full "$EVAL ..." text and is still stored as
            // a key.
            dispKey = (String)pool.evaluate(dispKey.substring(CMD_EVALUATE.length()).trim());
          } catch (Exception e) {
            if (f.isTracing(classOf.Error))
              f.print("ERROR: expression evaluation failed for: '"+enumValues[i]+"'");
          }
        } else if (dispKey.startsWith(CMD_GET_RESOURCE)) {
          dispKey = BundleManager.getString(dispKey.substring(CMD_GET_RESOURCE.length()).trim());
        }
        if (dispKey != null) {
          // Later templates with the same display text overwrite earlier ones, so the last key
          // wins.
          templatePset.putProperty(dispKey,intKey);
        } else {
          if (f.isTracing(classOf.Error))
            f.print("ERROR: display value could not be resolved for: '"+enumValues[i]+"'");
        }
      }
    }
    
    // The lookup is an exact match against the resolved display text; no match gives null.
    String template = (String)templatePset.getProperty(newVal);
    if (template != null) {
      retVal = template;
    } else {
      retVal = null;
    }
    return f.exitFunction(retVal);
  }

}
