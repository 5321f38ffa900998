package candle.fw.util;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PropertyContextPool;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Pair;

import java.lang.reflect.Method;

/**
VaryingTypeValueAccessor is an Accessor which returns the value of a varying
type depending on the current set in the varying type property of the
object.
*/
public class VaryingTypeValueAccessor extends AccessorAdapter {

// These are for reflection so can access current workpace/navigator
// to get at the PropertyContextPool.
public static Class classWorkplace = null;
/**
 * Filled by reflection in the static block; stays null if either class cannot be loaded.
 */
public static Class classNavigator = null;

public static Method methodGetWorkplace = null;
public static Method methodGetNavigator = null;
/**
 * Any of these three methods may be null; every caller checks each one before invoking it.
 */
public static Method methodGetPropertyPool = null;

static Unit unit;
private static final String ATTRIBUTE_KEYWORD = "attribute=";

static {

   // Must run before the reflective lookups below, since their failure path traces through this
   // unit.
   unit = new Unit("VaryingTypeValueAccessor", "candle.fw.util", "1.5");
   // Load related classes at runtime, then get the methods that lead
   // through the workplace to the PropertyContextPool
   try {
      // Loaded by name at runtime so this class has no compile-time link to the workplace and
      // navigator classes.
      classWorkplace = Class.forName("candle.fw.pres.Workplace");
      classNavigator = Class.forName("candle.fw.pres.Navigator");
      if (classWorkplace != null && classNavigator != null) {
         methodGetWorkplace = classWorkplace.getMethod("getWorkplace", 
                                                       (java.lang.Class []) null);
         methodGetNavigator = classWorkplace.getMethod("getNavigator", 
                                                       (java.lang.Class []) null);
         methodGetPropertyPool = classNavigator.getMethod("getPropertyPool",
                                                        (java.lang.Class []) null);
      }
   } catch (Exception e) {
      // Calls isTracing through a null Function reference, so isTracing must be static or this
      // throws NullPointerException.
      if (((Function) null).isTracing(classOf.Error)) {
         Function t1stack0 = unit.entry(entryOf.Public,
                                       "VaryingTypeValueAccessor - STATIC block");
         t1stack0.print("EXCEPTION: Dynamic class load attempt has failed: " + e.toString());
         t1stack0.exit();
      }
   }

}


/**
 * Declared after the static block, so unit is already set when this constructor runs.
 */
private static VaryingTypeValueAccessor self = new VaryingTypeValueAccessor();
private VaryingTypeValueAccessor() {
   Function t1stack0 = null;
   t1stack0 = unit.entry(entryOf.Private, "VaryingTypeValueAccessor()");
   // Registers the single instance with SingletonManager; the constructor runs only once, for
   // self.
   SingletonManager.add(this);
   t1stack0.exit();
}

public static Accessor make() {
   Function t1stack0 = null;
   // Every call returns the same shared instance, so the accessor must keep no per-call state.
   return (Accessor) (t1stack0 = unit.entry(entryOf.Public, "make()")).exitFunction(self);
}

/**
This implementation of the accessor will return the object value for
the varying type of the incoming property.
*/
@Override
public Object getValue(PBased object, String property, Object current) {
    Function t1stack0 = null;
    t1stack0 = unit.entry(entryOf.Public, "getValue(PBased,String,Object)");
    Object value = current;
    // Only a Typed value of type "-1027" is unwrapped; any other value, including null, is
    // returned unchanged.
    if (current instanceof Typed &&
           ((Typed)current).getType().equals("-1027")) {
              value = ((PBased)current).getProperty("-15040");
              // A Pair holds the value in first and its display text in second; only first is
              // returned here.
              if (value instanceof Pair)
                 value = ((Pair) value).first;
    }
    return t1stack0.exitFunction(value);
}

/**
This implementation of the accessor will return the display value for
the varying type of the incoming property.
*/
@Override
public String getDisplayValue(PBased object, String property, Object current) {
   Function t1stack0 = null;
   t1stack0 = unit.entry(entryOf.Public, "getDisplayValue(PBased,String,Object)");

    // Returns null when no attribute is listed in "-2020" or when formatting yields an empty
    // string.
    Object v = current;
    String display = null;
    Object value = null;
    String stringValue = null;
    if (current instanceof Typed &&
           ((Typed)current).getType().equals("-1027")) {
        v = ((PBased)current).getProperty("-15040");
        if (v instanceof Pair) {
           value = ((Pair) v).first;
           stringValue = ((Pair) v).second.toString();
        }
    } else {
        value = current;
        // Throws NullPointerException when current is null and not a "-1027" Typed value.
        stringValue = current.toString();
    }

      // See if attribute context is available and if so use attributes
      // metadata to get the display value
      Object attributes[] = (Object []) object.getProperty("-2020");
      if (attributes != null && attributes.length > 0) {
         String attribute = (String) attributes[0];
         if (attribute.startsWith(ATTRIBUTE_KEYWORD)) {
            int length = ATTRIBUTE_KEYWORD.length();
            // Strips the "attribute=" prefix, e.g. "attribute= size " becomes "size".
            attribute = attribute.substring(length).trim();
         }
         // Casts current to PBased without a check, so current must be PBased once "-2020" holds
         // an attribute.
         PropertyContextPool roots = (PropertyContextPool) ((PBased) current).getProperty("kfw.CtxPoolRoot");
         if (roots == null) {
            // No property root in object, try to find context pool root
            // through current command navigator
            try {
               // Fallback when the object carries no pool: static getWorkplace, then its
               // navigator, then the navigator's pool.
               if (methodGetWorkplace != null) {
                  Object currentWorkplace =  methodGetWorkplace.invoke(null, (java.lang.Object []) null);
                  if (currentWorkplace != null && methodGetNavigator != null) {
                     Object currentNavigator = methodGetNavigator.invoke(currentWorkplace, (java.lang.Object []) null);
                     if (currentNavigator != null && methodGetPropertyPool != null) {
                         roots = (PropertyContextPool) methodGetPropertyPool.invoke(currentNavigator, (java.lang.Object []) null);
                     }
                  }
               }
            } catch (Exception e) {
               if (t1stack0.isTracing(classOf.Error)) {
                  t1stack0.print("EXCEPTION: Failed to get PropertyContextPool " +
                                               "from navigator object: " + e.toString());
               }
            }
         }
         // If roots is still null, synchronized or evaluate throws here and the catch below keeps
         // the unevaluated attribute text.
         try {
            Object passedObject = ((PBased) current).getProperty ("-1047");
            if (passedObject instanceof PBased) {
               // Push, evaluate and pop happen under the pool lock so other threads never see the
               // pushed context.
               synchronized (roots) {
                  roots.pushContext(new PropertyContextPool.PropertyContext((PBased) passedObject));
                  try {
                     attribute = (String) roots.evaluate(attribute);
                  } finally {
                     // In a finally block, so the pushed context is removed even if evaluate
                     // throws.
                     roots.popContext();
                  }
               }
            } else {
               attribute = (String) roots.evaluate(attribute);
            }
         } catch (Exception ignored) {
            if (t1stack0.isTracing(classOf.Detail)) {
               t1stack0.print("WARNING: expression evaluation failed for: '"+attribute+"'");
            }
         }
         try {
            Attribute attr = Attribute.getAttribute(attribute);
            if (current instanceof Typed &&
               ((Typed)current).getType().equals("-1027")) {
               display = attr.format(value, false, (MutablePBased) current);
            } else {
               display = attr.format(value, false);
            }
            // An empty formatted result is reported as null, like the case with no attribute.
            if (display != null && display.length() == 0) display = null;
         } catch (Exception ignored) {
            // If formatting fails, the raw text from the Pair or current.toString() is shown
            // instead.
            display = stringValue;
         }
      }


   return (String) t1stack0.exitFunction(display);

}

/**
This implementation of the accessor will return a value for the incoming
property which is of the type indicated by its varying type.
*/
@Override
public Object toInternalValue(PBased object, String property, Object current, String input) {
    Function t1stack0 = null;
    t1stack0 = unit.entry(entryOf.Public, "toInternalValue(PBased,String,Object,String)");

   // Returns null when no attribute is listed; on unformat failure the raw input is returned.
   Object result = null;
   Object value = null;

   // See if attribute context is available and if so use attributes
   // metadata to get the internal value
   Object attributes[] = (Object []) object.getProperty("-2020");
   if (attributes != null && attributes.length > 0) {
      String attribute = (String) attributes[0];
      if (attribute.startsWith(ATTRIBUTE_KEYWORD)) {
         int length = ATTRIBUTE_KEYWORD.length();
         attribute = attribute.substring(length).trim();
      }
      // Same context-pool lookup and evaluation as getDisplayValue; keep the two in step.
      PropertyContextPool roots = (PropertyContextPool) ((PBased) current).getProperty("kfw.CtxPoolRoot");
      if (roots == null) {
         // No property root in object, try to find context pool root
         // through current command navigator
         try {
            if (methodGetWorkplace != null) {
               Object currentWorkplace =  methodGetWorkplace.invoke(null, (java.lang.Object []) null);
               if (currentWorkplace != null && methodGetNavigator != null) {
                  Object currentNavigator = methodGetNavigator.invoke(currentWorkplace, (java.lang.Object []) null);
                  if (currentNavigator != null && methodGetPropertyPool != null) {
                    roots = (PropertyContextPool) methodGetPropertyPool.invoke(currentNavigator, (java.lang.Object []) null);
                  }
               }
            }
         } catch (Exception e) {
            if (t1stack0.isTracing(classOf.Error)) {
               t1stack0.print("EXCEPTION: Failed to get PropertyContextPool " +
                                            "from navigator object: " + e.toString());
            }
         }
      }
      try {
         Object passedObject = ((PBased) current).getProperty ("-1047");
         if (passedObject instanceof PBased) {
            // Push, evaluate and pop are kept together under the pool lock, as in getDisplayValue.
            synchronized (roots) {
               roots.pushContext(new PropertyContextPool.PropertyContext((PBased) passedObject));
               try {
                  attribute = (String) roots.evaluate(attribute);
               } finally {
                  roots.popContext();
               }
            }
         } else {
            attribute = (String) roots.evaluate(attribute);
         }
      } catch (Exception ignored) {
         if (t1stack0.isTracing(classOf.Detail)) {
            t1stack0.print("WARNING: expression evaluation failed for: '"+attribute+"'");
         }
      }
      try {
         Attribute attr = Attribute.getAttribute(attribute);
         if (current instanceof Typed &&
               ((Typed)current).getType().equals("-1027")) {
            // A "-1027" Typed value is passed to unFormat as the MutablePBased it is cast to.
            result = attr.unFormat(input, (MutablePBased) current);
         } else {
             result = attr.unFormat(input);
         }
      } catch (Exception ignored) {
         result = input;
      }
   }

   return t1stack0.exitFunction (result);
}


} // end of VaryingTypeValueAccessor
