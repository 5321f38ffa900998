package candle.fw.model;

import candle.fw.util.FrameworkException;

/**
 * An InvalidObjException indicates that an Object is not valid for
 * a particular operation.
 */
public class InvalidObjException extends FrameworkException
{
   public static final String copyright = "Licensed Materials-Property of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Vendor";
   /**
    * The Object
    */
   private Object obj;

   /**
    * The property
    */
   private String property;

   /**
    * Error codes for <tt>InvalidObjException</tt>
    */
   public interface ErrorCodes
   {
      /**
       * Property was not found
       */
      public static final int PROPERTY_NOT_FOUND = -101;

      /**
       * Property is not valid for this operation
       */
      public static final int INVALID_PROPERTY = -102;
   }

   /**
    * Creates a new instance of <tt>InvalidObjException</tt> as an error.
    * @param ob The object
    */
   public InvalidObjException(Object ob)
   {
      this.obj = ob;
   }

   /**
    * Creates a new instance of <tt>InvalidObjException</tt> using an error code.
    * @param code The error code
    * @param ob The object
    * @param property The property string
    */
   public InvalidObjException(int code, Object ob, String property)
   {
      super(code);
      this.obj = ob;
      this.property = property;
   }

   /**
    * Creates a new instance of <tt>InvalidObjException</tt> using a new error
    * message.
    * @param code The error code
    * @param errorMessage The error message
    * @param ob The object
    * @param property The property string
    */
   public InvalidObjException (int code, String errorMessage, Object ob, String property)
   {
      super(code, errorMessage);
      this.obj = ob;
      this.property = property;
   }

   /**
    * Returns the object that caused the exception to be thrown
    */
   public Object getObject()
   {
      return obj;
   }

   /**
    * Returns the property string that caused the exception to be thrown
    */
   public String getProperty()
   {
      return property;
   }
}
