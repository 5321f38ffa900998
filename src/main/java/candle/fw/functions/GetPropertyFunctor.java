package candle.fw.functions;

import candle.fw.model.PropertySet;
import candle.fw.util.Functor;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import java.lang.reflect.Method;

/**
* The Get function.
*
* @see Functor
* @see AbstractFunctor
*
* @version 1.4
*/
public class GetPropertyFunctor extends AbstractFunctor
{
   static Unit unit = null;

   /**
   * The object type manager class.
   */
   public static Class classObjectTypeMgr = null;

   /**
   * Method to use to retrieve a property that is not specified by a Typed object.
   */
   static public Method methodGetPropertyFromStaticInstance = null;

   /**
   * Method to use to retrieve a property for an object that implements the Typed interface.
   */
   static public Method methodGetPropertyFromTypedInstance = null;

   /**
   * Method to use to get the PropertySet for a class.
   */
   static public Method methodGetObjectType = null;

   static
   {
      unit = new Unit("GetPropertyFunctor","candle.fw.functions","1.4");

      Function method = unit.entry(entryOf.Public, "static block");

      try
      {
         // The manager class is resolved by reflection at load time. Any failure is only traced
         // and leaves the method fields null, which makes execute return null.
         classObjectTypeMgr = Class.forName("candle.fw.pres.ObjectTypeMgr");

         if (classObjectTypeMgr != null)
         {
            // Argument types must exactly match the getProperty(PropertySet, String, Object)
            // signature, or getMethod fails.
            Class[] types = new Class[3];

            types[0] = PropertySet.class;
            types[1] = String.class;
            types[2] = Object.class;

            methodGetPropertyFromStaticInstance = classObjectTypeMgr.getMethod("getProperty",types);

            types = new Class[2];

            types[0] = Typed.class;
            types[1] = String.class;

            methodGetPropertyFromTypedInstance = classObjectTypeMgr.getMethod("getProperty",types);

            types = new Class[1];
            types[0] = String.class;
            methodGetObjectType = classObjectTypeMgr.getMethod("getObjectType", types);
         }
      }
      catch (Throwable e)
      {
         method.print("EXCEPTION: Dynamic class load attempt has failed: "+e.toString());
      }
      method.exit();
   }

   public GetPropertyFunctor()
   {
   }

   public static class Evaluator implements Functor.Evaluator
   {
      public Evaluator()
      {
      }

      /**
      * Executes the Get functor.
      *
      * @param dataIn An Object that must be a Java array. See <i>Usage: </i>
      * below.
      *   <pre>
      *      index[0] - Typed object or String containing name of class to use for the type
      *      index[1] - String containing the name of the property to access.
      *   </pre>
      *
      * @return the result of the function.
      *
      * @throws IllegalArgumentException if the input is not an
      * Object array or the Object array does not contain enough
      * elements.
      */
      public Object execute(Object dataIn)
      {
         Function method = null;
         Object dataOut = null;

         if (method == null)
         {
            method = unit.entry(entryOf.Public,
                                "execute(Object)");
         }

         // Exactly two entries are required: a type name or Typed object, then a property name.
         if ((dataIn != null) && (dataIn.getClass().isArray()) &&
             (((Object[])dataIn).length == 2))
         {
            Object[] data = (Object[])dataIn;

            // A String in index 0 is treated as a type name. It is resolved to a PropertySet, and
            // the property is then read with a null instance.
            if (data[0] instanceof String)
            {
               try
               {
                  if ((classObjectTypeMgr != null) && (methodGetObjectType != null) && (methodGetPropertyFromStaticInstance != null))
                  {
                     PropertySet propset;
                     Object[] types = new Object[1];

                     types[0] = (String)data[0];

                     // Both methods are invoked with a null target, so they must be static.
                     propset = (PropertySet)methodGetObjectType.invoke(null,types);

                     types = new Object[3];

                     types[0] = propset;
                     types[1] = (String)data[1];
                     types[2] = null;

                     dataOut = (methodGetPropertyFromStaticInstance.invoke(null,types));
                  }
               }
               catch (Exception e)
               {
                  method.print("EXCEPTION: Failed to lookup type and return property : " + e.toString());
               }
            }
            else if (data[0] instanceof Typed)
            {
               try
               {
                  if ((classObjectTypeMgr != null) && (methodGetPropertyFromTypedInstance != null))
                  {
                     Object[] types = new Object[2];

                     types[0] = (Typed)data[0];
                     types[1] = (String)data[1];

                     dataOut = (methodGetPropertyFromTypedInstance.invoke(null,types));
                  }
               }
               catch (Exception e)
               {
                  method.print("EXCEPTION: Failed to lookup value : "+e.toString());
               }
            }
            else
            {
               throw new IllegalArgumentException();
            }

            dataOut = method.exitFunction(dataOut);
         }
         else
         {
            throw new IllegalArgumentException();
         }

         return dataOut;
      }
   }
}
