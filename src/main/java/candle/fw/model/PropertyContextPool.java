/*
 * Keeps a stack of named property contexts, each wrapping a PBased property set, and resolves
 * property names against it from the newest context back to the oldest. Contexts are added at the
 * front of a JGL SList, so the front is the top of the stack and the back is the root. Named
 * bookmark contexts mark positions, so that groups of contexts (frames) can be pushed, peeked and
 * popped together. Property lookup and expression evaluation go through ObjectTypeMgr and
 * TEPParseEvaluator methods, which a static initializer resolves by reflection; when those could
 * not be loaded, lookups and evaluations give null. Contexts match each other by name only, and
 * that rule drives bookmarks, removal and search alike.
 */
package candle.fw.model;

import candle.fw.util.ConditionalEnumerationFix;
import candle.fw.util.EvaluatorSymbolAdapter;
import candle.kjr.JR_Utility;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.ExpressionString;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.UnaryPredicate;
import com.objectspace.jgl.predicates.BindSecondPredicate;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.Enumeration;

/**
 * The pool's state is the context list, the tep_keep_symbols flag and the list of symbol property
 * contexts, all declared near the end of the class.
 */
public class PropertyContextPool implements Model
{
   private static final String      IBMCopyright = "Licensed Materials-Property of Example Vendor\n" +
                                                   "5724-C04\n" +
                                                   "Copyright Example Vendor 1998,2021 All Rights Reserved\n" +
                                                   "US Govt Users Restricted Rights-Use,duplication or\n" +
                                                   "disclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

   /**
    * These are reflection handles filled by the static block below. Each stays null if its lookup
    * fails, and every caller tests for null before invoking.
    */
   public  static Class classObjectTypeMgr = null;
   public  static Class classTEPParseEvaluator = null;
   public static Method methodGetProperties = null;
   public static Method methodGetProperty = null;
   public static Method methodEvaluateFilterExpression = null;
   /**
    * Trace unit shared by the whole class. Most methods open a Function from it on entry and close
    * it with exit or exitFunction, passing their return value through exitFunction.
    */
   static Unit unit = null;

   static {
      unit = new Unit("PropertyContextPool",
                        "candle.fw.model",
                        "1.14.1.17");
      // ObjectTypeMgr and TEPParseEvaluator are looked up in one try block. If loading
      // ObjectTypeMgr or finding its methods fails, the evaluator class and its method are never
      // looked up and stay null as well.
      try {
         classObjectTypeMgr = Class.forName("candle.fw.pres.ObjectTypeMgr");
         if (classObjectTypeMgr != null)
         {
            // The parameter list must match the target signature exactly, or getMethod throws and
            // the catch below runs. The method is later invoked with a null target, so it must be
            // static.
            methodGetProperties = classObjectTypeMgr.getMethod("getProperties",
                        new Class[] {   PBasedTree.class,
            		        			Object.class,
            		        			Typed.class,
            		        			BinaryPredicate.class,
            		        			UnaryPredicate.class      });
            methodGetProperty   = classObjectTypeMgr.getMethod("getProperty",
       		                new Class[] {   Typed.class,
	      		                			String.class                    });
         }
         classTEPParseEvaluator = Class.forName("candle.fw.util.TEPParseEvaluator");
         if(classTEPParseEvaluator != null)
         {
        	 // The evaluator entry point takes the expression text and an EvaluatorSymbolAdapter.
        	 // It is also invoked with a null target, so it must be static.
        	 methodEvaluateFilterExpression= classTEPParseEvaluator.getMethod("EvaluateFilterExpression", new Class[]{String.class, EvaluatorSymbolAdapter.class});
         }
      } catch (Exception e) {
         // A failed lookup is traced, not rethrown, so the class still loads and the features that
         // depend on these handles fall back to null results.
         Function function = unit.entry(entryOf.Public,
                           "PropertyContextPool - STATIC block");
         function.print("EXCEPTION: Dynamic class load attempt has failed");
         function.print(e,true);

         function.exit();
      }
    }

   /**
    * A named holder of one PBased property set. Two contexts are equal when their names are equal,
    * whatever their properties, so a context holding only a name can serve as a search key or a
    * bookmark.
    */
   public final static class PropertyContext implements Serializable
   {
      private final static String DEFAULT_NAME = "UNNAMED";
      /**
       * Never null: every constructor stores either a checked non-null name or DEFAULT_NAME, and
       * no method changes it.
       */
      private String name ;
      /**
       * May be null after the name-only or no-argument constructor, or after setProperties(null).
       * getProperty skips contexts whose properties are null.
       */
      private PBased properties;

      public PropertyContext(String name,
                             final PBased properties)
      {
         super();
         if (name == null || properties == null) {
            throw new NullPointerException();
         } else {
            this.name = name;
            this.properties = properties;
         }
      }

      /**
       * Builds a context without properties, the form removeContext and findContext use as a
       * name-only probe.
       */
      public PropertyContext(String name)
      {
         super();
         if (name == null) {
            throw new NullPointerException();
         } else {
            this.name = name;
         }
      }

      /**
       * Every context built from a bare property set gets DEFAULT_NAME, so all such contexts are
       * equal to one another.
       */
      public PropertyContext(final PBased properties)
      {
         super();
         if (properties == null) {
            throw new NullPointerException();
         } else {
            this.name = PropertyContext.DEFAULT_NAME;
            this.properties = properties;
         }
      }

      public PropertyContext()
      {
         super();
         this.name = PropertyContext.DEFAULT_NAME;
      }

      public String getName()
      {
         return(this.name);
      }

      public PBased getProperties()
      {
         return(this.properties);
      }

      public String toString()
      {
         // Shows only the identity hash and the name, not the properties, for example
         // PropertyContext@1b2c3d[UNNAMED].
         return(new StringBuffer(100).append("PropertyContext@")
  						                     .append(Integer.toHexString(this.hashCode()))
			                                .append('[')
  							                     .append(this.name)
  							                     .append(']')
  							                     .toString());
      }

      //----------------------------------------------------------------
      //
      // Delegates to ObjectTypeMgr.getProperties via reflection
      //
      //----------------------------------------------------------------
      public PBased getProperties(PBasedTree m_symbolpertys,
        			       Object parent,
        			       BinaryPredicate isInherentPredicate,
        			       UnaryPredicate matchStringTypePropertyFilter)
      {
         // Returns null when ObjectTypeMgr was not loaded. It also returns null when the call
         // fails for any reason, since the catch covers all of them: properties that are not Typed
         // (the cast is inside the try) or an exception thrown by the target method.
         PBased result = null;

         try
         {
            if (classObjectTypeMgr != null &&
                methodGetProperties != null)
            {
               result = (PBased)methodGetProperties.invoke(null, new Object[] {m_symbolpertys,
            	        	 	                            parent,
            	        	 	                           (Typed)this.properties,
            	        	 	                            isInherentPredicate,
            	        	 	                            matchStringTypePropertyFilter     });
            }
         } catch (Exception ignore)
         {
            result = null;
         }

         return (result);
      }



      /**
       * Accepts null, unlike the constructors, and never affects equality, because equals reads
       * only the name.
       */
      public void setProperties(PBased properties)
      {
         this.properties = properties;
      }

      public boolean equals(Object obj)
      {
         boolean result = false;

         if (this == obj) {
            result = true;
         } else if (obj == null || this.getClass() != obj.getClass()) {
            result = false;
         } else {
            // Only names are compared, so a bookmark built by makeBookmark equals every other
            // context with the same name. PropertyContext is final, so the exact class check only
            // excludes objects that are not contexts.
            result = ((PropertyContext)obj).name.equals(this.name);
         }

         return result;
      }

      private final static long serialVersionUID = 0x40000L;
   }


   /**
    * Starts with an empty pool. tep_keep_symbols and symbolPropertyContexts keep their field
    * initialisers.
    */
   public PropertyContextPool()
   {
      super();
      Function function = unit.entry(entryOf.Public,
                        "PropertyContextPool()");
      this.contextPool = new SList();
      function.exit();
    }

   public PropertyContextPool(Sequence persistentList)
   {
      super();
      Function function = unit.entry(entryOf.Public,
                        "PropertyContextPool(Sequence)");
      // A null sequence is rejected before any state is built.
      if (persistentList == null) {
         throw new NullPointerException();
      } else {
         this.contextPool = new SList();
         for (Enumeration elements = persistentList.elements();
              elements.hasMoreElements(); ) {
            Object propertyObject = elements.nextElement();
            if (propertyObject instanceof PBased) {
               // Each PBased element is pushed on the front, so the order flips: the sequence [a,
               // b, c] leaves c on top and a as the root. Elements that are not PBased are
               // dropped, and every new context gets DEFAULT_NAME.
               this.contextPool.pushFront(new PropertyContext((PBased)propertyObject));
            }
         }
      }

      function.exit();
    }

   public PropertyContextPool(Object[] elements)
   {
      // Wraps the array in a JGL Array so that the Sequence constructor does the work, with the
      // same reversal and filtering.
      this(new Array(elements));
   }

   public PropertyContextPool(final PropertyContextPool from)
   {
	   super();
	   Function function = unit.entry(entryOf.Public,
                        		"PropertyContextPool(PropertyContextPool)");
	   // The single-argument copy is deep: both context lists are cloned rather than shared with
	   // from.
	   copy(from,
          	true);

	   function.exit();
    }

   public PropertyContextPool(final PropertyContextPool from,
                              boolean deep)
   {
      super();
      Function function = unit.entry(entryOf.Public,
                        		"PropertyContextPool(PropertyContextPool,boolean)");
      copy(from,
           deep);

      function.exit();
    }

   /**
    * Evaluates a filter expression through TEPParseEvaluator, resolving each symbol the expression
    * names with getProperty on this pool. Returns null when expression is null or when the
    * evaluator could not be loaded.
    */
   public Object evaluate(String expression) throws ParseException
   {
      Function function = unit.entry(entryOf.Public,
                        "evaluate(String)");

      if(function.isTracing(classOf.Detail))
      {
    	  function.print("Expression: "+expression);
      }
      Object result = null;

      if (expression != null)
      {

    	  // This adapter is the evaluator's only view of this pool. Lookups read the pool,
    	  // setValue ignores writes, and getType gives the class of the looked-up value.
    	  EvaluatorSymbolAdapter adapter = new EvaluatorSymbolAdapter()
    	  {
    		  public Object getValue(String name){
    			  String sym = name;
    			  // A symbol that starts with a quote loses its first and last characters, so
    			  // 'Host' is looked up as Host.
    			  if (name.charAt(0) == '\'') {
    				  sym = name.substring(1, name.length() -1);
    			  }
    		      try
    		      {
    		    	  // getProperty may itself call evaluate when a value is an ExpressionString.
    		    	  // That nested call takes the same monitor, which Java allows because a
    		    	  // thread can re-enter a monitor it already holds.
    		    	  Object obj= PropertyContextPool.this.getProperty(sym);
    		    	  if (obj == null)
    		    	  {
    		    		  // A missing property reads as an empty string rather than null, so the
    		    		  // evaluator always sees a defined value. Only a lookup that throws gives
    		    		  // null.
    		    		  obj = "";
    		    	  }
    		    	  return obj;
    		      }
    		      catch(Exception x)
    		      {
    		    	  return null;
    		      }
    		  }

    		  public void setValue(String name, Object value) {
        	  }

    		  // Does a full lookup just to learn the type. A missing property therefore reports
    		  // String, from the empty-string fallback, and a lookup that throws reports null.
    		  public Class getType(String name){
    		     Class clazz = null;
    		     Object obj = getValue(name);
    			 if(obj!=null)
    			 {
    				clazz = obj.getClass();
    			}
    			 return clazz;
    		  }
    	  };
	      try
	      {
	    	  // Without the reflected evaluator, result stays null and no error is raised.
	    	  if (classTEPParseEvaluator !=null && methodEvaluateFilterExpression !=null)
	    	  {
	    			 // Evaluator calls are serialized under a single global lock
	    			 synchronized (classTEPParseEvaluator.getClass())
	    			 {
	    				 result = methodEvaluateFilterExpression.invoke(null, new Object[] { expression, adapter  });
	    			 }


	    	  }
	      }
	      catch(Exception x)
	      {
	    	  // Every failure, including an exception thrown inside the evaluator, becomes a
	    	  // ParseException with the message Syntax Error at offset 0.
	    	  throw new ParseException("Syntax Error", 0);
	      }
      }



      return function.exitFunction(result);
   }

   /**
    * Removes one pair of enclosing delimiters. Any input that does not qualify comes back exactly
    * as given.
    */
   public String trimBrackets(String name)
   {
      Function function = unit.entry(entryOf.Public,
                        "trimBrackets(String)");
      String result = name;

      // Trim brackets

      if (name != null && name instanceof String) {
        // Surrounding whitespace is dropped only when the delimiters are removed; in every other
        // case the untrimmed input is returned.
        String str = name.trim();

        // With DELIMITER '$': "$Host$" and " $Host$ " both give Host, "$" is too short and stays
        // as it is, and "$$" gives the empty string.
        if (str.length() > 1 &&
            str.charAt(0) == PropertyContextPool.DELIMITER &&
            str.charAt(str.length() - 1) == PropertyContextPool.DELIMITER) {
          str = str.substring(1, str.length() - 1);

          // Disallow nesting, ie. $$Host.Name$

          if (str.indexOf(PropertyContextPool.DELIMITER) == -1) {
             // "$$Host.Name$" strips to "$Host.Name", which still holds a delimiter, so the
             // original input is returned unchanged.
             result = str;
          }
        }
      }

      return (String)function.exitFunction(result);
   }

   /**
    * True when the value is a String holding at least two delimiters anywhere, not only at its
    * ends: "a$b$c" qualifies and "$Host" does not. Null and non-String values give false.
    */
   public static boolean isSubstitutableProperty(Object obj)
   {
      Function function = unit.entry(entryOf.Public,
                        "isSubstitutableProperty(Object)");
      boolean result = false;

      if (obj != null && obj instanceof String) {
         String name = (String)obj;
         int start = name.indexOf(PropertyContextPool.DELIMITER);
         if (start != -1) {
            int end = name.indexOf(PropertyContextPool.DELIMITER, start + 1);
            if (end != - 1) {
               result = true;
            }
         }
      }
      return (function.exitFunction(result));
   }

   public boolean getTepKeepSymbols()
   {
      Function function = unit.entry(entryOf.Public,
                        "getTepKeepSymbols");
      return(function.exitFunction(this.tep_keep_symbols));
   }

   /**
    * The new value is traced only at Detail level before it is stored.
    */
   public void setTepKeepSymbols(boolean keepSymbols)
   {
      Function function = unit.entry(entryOf.Public,
                        "setTepKeepSymbols(boolean)");
      if(function.isTracing(classOf.Detail)){
        function.print("Setting '" + "tep_keep_symbols" + "' value to:" + keepSymbols);
      }
      this.tep_keep_symbols = keepSymbols;
      function.exit();
   }


   /**
    * Returns the back of the pool, which is the oldest context still held: additions go to the
    * front or, in insertContextAfterSpecificPropertyContext, in front of the last element. Returns
    * null when the pool is empty.
    */
   public PropertyContext getRootContext()
   {
      Function function = unit.entry(entryOf.Public,
                        "getRootContext()");
      PropertyContext result = null;

      if (this.contextPool.size() > 0) {
         result = (PropertyContext)this.contextPool.back();
      }
      return (PropertyContext)function.exitFunction(result);
   }

   public PropertyContext getParentContext(String childName)
   {
      Function function = unit.entry(entryOf.Public,
                        "getParentContext()");
      if (childName == null) {
         throw new NullPointerException();
      }

      return (PropertyContext)function.exitFunction(null);
   }

   /**
    * The default also replaces a null produced by evaluating an ExpressionString. name must not be
    * null, because the one-argument form throws NullPointerException for it.
    */
   public Object getProperty(String name,
                             Object defaultValue)
   {
      Function function = unit.entry(entryOf.Public,
                        "getProperty(String,Object)");
      Object result = this.getProperty(name);

      if (result == null) {
         result = defaultValue;
      }
      return function.exitFunction(result);
   }

   public Object getProperty(final String input)
   {
      Function function = unit.entry(entryOf.Public,
                        "getProperty(String)");
      if (input == null) {
         throw new NullPointerException();
      }

      // Bracketed input such as $Host:Name$ is unwrapped first, so bracketed and bare names
      // resolve alike.
      String name = this.trimBrackets(input);
      Object value = null;

      // Split off any objectType prefix; unqualified types get the "kfw." package

      String objectType = null;
      String searchProperty = name;
      {
    	 // Only the first colon splits. Host:Name gives the type kfw.Host and the property Name,
    	 // while com.x.Host:Name keeps com.x.Host, because that type already holds a dot.
    	 int end = name.indexOf(':');
	     if (end != -1) {
	        objectType = name.substring(0, end);
	        searchProperty = name.substring(end + 1);
	        if (objectType.indexOf('.') == -1) {
	           objectType = "kfw." + objectType;
	        }
	     }
      }

      // Search the contexts from the front of the pool; the first non-null
      // value wins.

	  if (this.contextPool.size() > 0) {
        // An inner context shadows an outer one that has the same property, because the newer
        // context is reached earlier.
        for (Enumeration elements = this.contextPool.elements();
             elements.hasMoreElements(); ) {
           PropertyContext context = (PropertyContext)elements.nextElement();

           if (context != null) {
              // Every context's properties must implement Typed, because this cast is outside any
              // try.
              Typed properties = (Typed)context.getProperties();

              if (properties != null) {
                 Object findObject = properties;
                 String findType = null;

                 // With an objectType prefix, only contexts of that type are searched

                 if (objectType != null) {
                    findType = properties.getType();

                    if (findType == null) { // Not typed so use a dummy type

                       if(function.isTracing(classOf.Detail))
                       {
						      function.print("WARNING: Untyped object found in PropertyContextPool, using dummy type");
                       }
                       // An untyped context can match only when the requested prefix is
                       // TypeNotFound or kfw.TypeNotFound.
                       findType = "kfw.TypeNotFound";

                    } else {
                       // Context types are qualified the same way as the requested type, so Host
                       // and kfw.Host compare equal.
                       if (findType.indexOf('.') == -1) {
						   findType = "kfw." + findType;
					    }
                    }
                 }

				 // findType stays null when the name had no prefix, so every context with
				 // properties is queried. With a prefix, only contexts whose qualified type
				 // matches exactly are queried.
				 if (findType == null || (findType != null && findType.equals(objectType))) {
                    try {
                       if (classObjectTypeMgr != null &&
                           methodGetProperty != null) {
                          // A null value, whether returned by the call or caused by a failure,
                          // lets the search move on to the next context.
                          value = methodGetProperty.invoke(null,
                                                           new Object[] {properties,
                                                                         searchProperty});
                       }
                    } catch (Exception ignore)
                    {
                       value = null;
                       if(function.isTracing(classOf.Error))
                       {
		                   function.print("EXCEPTION: ObjectTypeMgr.getProperty(...) method invocation failed");
		                   function.print("EXCEPTION: <objectType> : " + findType);
		                   function.print("EXCEPTION: <object> : " + findObject);
		                   function.print("EXCEPTION: <searchProperty> : " + searchProperty);
		                   function.print(ignore,true);
                       }
                    }
                    if (value != null) {
                       break;
                    }
                 }
              }
           }
        }
     }

        // An ExpressionString value is evaluated before it is returned. If evaluation throws, the
        // unevaluated ExpressionString is returned instead.
        if (value instanceof ExpressionString)
        {
        	try
        	{
        		value =this.evaluate(value.toString());
        	}
        	catch(Exception x)
        	{
        		//ignore exception
        	}
        }

 return (function.exitFunction(value));
      }

		/**
		 * Calls getProperties on each context from front to back and discards the results. The
		 * method hands back parent itself, cast to PBased, so parent must be a PBased or null.
		 */
		public PBased getProperties(PBasedTree m_symbolpertys,
              		     Object parent,
              		     BinaryPredicate isInherentPredicate,
                                 UnaryPredicate matchStringTypePropertyFilter)
		{
			for (Enumeration elements = this.elements();
				elements.hasMoreElements(); )
			{
				PropertyContext context = (PropertyContext)elements.nextElement();
				context.getProperties(m_symbolpertys,
                                              parent,
                                              isInherentPredicate,
                                              matchStringTypePropertyFilter
                                          );
			}
			return (PBased)parent;
		}

   /**
    * The new context goes on the front, so it shadows earlier contexts in getProperty.
    */
   public void addChildContext(String childName,
                               final PBased properties)
   {
      Function function = unit.entry(entryOf.Public,
                        "addChildContext(String,PBased)");
      if (childName == null || properties == null) {
         throw new NullPointerException();
      }

      this.contextPool.pushFront(new PropertyContext(childName,
       	                                               properties));

      function.exit();
   }

   public void pushContext(PropertyContext context)
   {
      Function function = unit.entry(entryOf.Public,
                        "pushContext(PropertyContextPool.PropertyContext)");
      if (context == null) {
         throw new NullPointerException("Required argument 'context' is null");
      }

      this.contextPool.pushFront(context);
      function.exit();
   }

   /**
    * Removes and returns the top (front) context. removeChildContext does the same but first
    * checks for an empty pool and returns null.
    */
   public PropertyContext popContext()
   {
      Function function = unit.entry(entryOf.Public,
                        "popContext()");
      return ((PropertyContext)function.exitFunction(
			               (PropertyContext)this.contextPool.popFront()));
   }

   public PropertyContext peekContext()
   {
      Function function = unit.entry(entryOf.Public,
                        "peekContext()");
      return ((PropertyContext)function.exitFunction(
			               (PropertyContext)this.contextPool.front()));
   }

   /**
    * Same as the three-argument form with update set to true, so the source sequence is consumed.
    */
   public Sequence pushContexts(final Sequence contexts,
                                final String name)
   {
      Function function = unit.entry(entryOf.Public,
                        "pushContexts(Sequence,String)");

      return((Sequence)function.exitFunction(pushContexts(contexts,
                                                          name,
                                                          true)));
   }

   /**
    * Moves or copies contexts from a sequence onto the pool, stopping at the first element whose
    * name matches name. The sequence is returned so the caller can see what is left in it.
    */
   public Sequence pushContexts(Sequence contexts,
                                String name,
                                boolean update)
   {
      Function function = unit.entry(entryOf.Public,
                        "pushContexts(Sequence,String,boolean)");

      if (contexts == null) {
         throw new NullPointerException("Required argument 'contexts' is null");
      }

      // Create a bookmark

      PropertyContext bookmark = this.makeBookmark(name);

      // Consume from contexts until empty or update and name matched

      if (update == true) {
         // Example: contexts [a, b, X, c], where X has the given name. a and then b are pushed,
         // leaving b on top; X is put back, and contexts ends as [X, c]. A null name makes the
         // bookmark null, nothing equals null, and so all of contexts is moved.
         while (contexts.isEmpty() == false) {
             Object object = contexts.popFront();
            if (object.equals(bookmark)) {
               contexts.pushFront(object);
               break;
            } else {
               this.contextPool.pushFront(object);
             }
         }
      }

      else // Scan for first name match, if any

      {
         // Leaves contexts unchanged and pushes its elements, up to the first name match, in the
         // same order as the loop above.
         for (int index = 0; index < contexts.size(); ++index) {
            Object object = contexts.at(index);
            if (object.equals(bookmark))
               break;
            else
               this.contextPool.pushFront(object);
         }
      }

      return (Sequence)function.exitFunction(contexts);
   }

   public void popContexts(String name)
   {
      Function function = unit.entry(entryOf.Public,
                        "popContexts(String)");
      // Create a bookmark
      PropertyContext bookmark = this.makeBookmark(name);

      // A null name means pop everything: the bookmark is null, and no popped context equals null.
      // A named bookmark that is absent from the pool pops nothing rather than emptying the pool.
      if(bookmark == null ||
         (bookmark != null && this.contextPool.contains(bookmark) == true))
      {
         // Consume from pool until empty or the bookmark is popped

         while (this.contextPool.isEmpty() == false) {
            // Matching is by name, so the first context from the front with that name is popped
            // and ends the loop, whether or not makeBookmark created it.
            if (this.contextPool.popFront().equals(bookmark)) {
               break;
            }
         }
      }

      function.exit();
   }

   /**
    * Counts every context whose name equals name, bookmark or not. A null name counts zero.
    */
   public final int bookmarkOccurences(String name)
   {
	   Function function = unit.entry(entryOf.Public,
                        "bookmarkOccurences(String)");
	   int n = 0;

	   if(name != null)
	   {
		   // Create a bookmark
		   PropertyContext bookmark = this.makeBookmark(name);

		   for (Enumeration elements = this.elements();
		               elements.hasMoreElements(); )
		   {
			   PropertyContext context = (PropertyContext)elements.nextElement();

			   if(context.equals(bookmark))n++;
		   }
	   }

	   return(int)function.exitFunction(n);
   }

   public Sequence popContexts(Sequence contexts,
                               String name)
   {
      Function function = unit.entry(entryOf.Public,
                        "popContexts(Sequence,String)");
      // A null sequence is replaced by a new SList, which is then returned.
      if (contexts == null) {
         contexts = new SList();
      }

      // Create a bookmark
      PropertyContext bookmark = this.makeBookmark(name);

      if(bookmark == null ||
         (bookmark != null && this.contextPool.contains(bookmark) == true))
      {
         // Consume from pool until empty or the bookmark is popped

         while (this.contextPool.isEmpty() == false) {
            // Each popped context goes to the front of contexts, which reverses the order. Popping
            // the pool [c2, c1, B, r] down to bookmark B leaves contexts as [B, c1, c2], ahead of
            // anything it already held, and the pool as [r].
            contexts.pushFront(this.contextPool.popFront());
            if (contexts.front().equals(bookmark)) {
                break;
            }
         }
      }

      return (Sequence)function.exitFunction(contexts);
   }

   public Sequence peekContexts(Sequence contexts,
                                String name)
   {
      Function function = unit.entry(entryOf.Public,
                        "peekContexts(Sequence,String)");
      if (contexts == null) {
         contexts = new SList();
      }

      // Create a bookmark

      PropertyContext bookmark = this.makeBookmark(name);

      // Copies rather than removes, in the same reversed order as popContexts, stopping after the
      // bookmark. With a null name every context is copied.
      if(bookmark == null ||
        (bookmark != null && this.contextPool.contains(bookmark) == true))
      {
         // Peek from pool until the bookmark is reached
         for (Enumeration elements = this.contextPool.elements();
              elements.hasMoreElements(); ) {
              contexts.pushFront(elements.nextElement());
            if (contexts.front().equals(bookmark)) {
               break;
            }
         }
      }

      return (Sequence)function.exitFunction(contexts);
   }

   /**
    * A bookmark is a context named name whose PropertySet records name, the set's class name and
    * TYPE_BOOKMARK_ID under fixed keys. Because equality uses names, contains and equals find it
    * like any other context of the same name. A null name gives null.
    */
   private PropertyContext makeBookmark(final String name)
   {
      Function function = unit.entry(entryOf.Private,
                        "makeBookmark(String)");
      PropertyContext result = null;

      if (name != null) {
         PropertySet properties = new PropertySet(3);
         properties.putProperty("-1022", name);
         properties.putProperty("-1021", properties.getClass().getName());
         properties.putProperty("-1021A", PropertyContextPool.TYPE_BOOKMARK_ID);
         result = new PropertyContext(name,
                                      properties);
      }
      return (PropertyContext)function.exitFunction(result);
   }

   /**
    * Marks the current top of the pool, for later use by popContexts or peekContexts with the same
    * name.
    */
   public void pushBookmark(String name)
   {
      Function function = unit.entry(entryOf.Public,
                        "pushBookmark(String)");
      if (name == null) {
         throw new NullPointerException("Required argument 'name' is null");
      }

      // Create a bookmark

      this.contextPool.pushFront(this.makeBookmark(name));
      function.exit();
   }

   /**
    * Frames nest, because popFrame stops at the nearest BEGIN_FRAME bookmark counted from the
    * front.
    */
   public void beginFrame()
   {
      Function function = unit.entry(entryOf.Public,
                        "beginFrame()");
      this.pushBookmark(PropertyContextPool.BEGIN_FRAME);
      function.exit();
   }

   public void popFrame()
   {
      Function function = unit.entry(entryOf.Public,
                        "popFrame()");
      this.popContexts(PropertyContextPool.BEGIN_FRAME);
      function.exit();
   }

   /**
    * Returns the popped contexts with the frame bookmark at the front and the others after it,
    * oldest first.
    */
   public Sequence popFrame(Sequence frame)
   {
      Function function = unit.entry(entryOf.Public,
                        "popFrame(Sequence)");
      return (Sequence)function.exitFunction(this.popContexts(frame,
                                             PropertyContextPool.BEGIN_FRAME));
    }

   public Sequence peekFrame(Sequence frame)
   {
      Function function = unit.entry(entryOf.Public,
                        "peekFrame(Sequence)");
      return (Sequence)function.exitFunction(this.peekContexts(frame,
                                              PropertyContextPool.BEGIN_FRAME));
   }

   /**
    * Like popContext, but returns null instead of touching an empty pool.
    */
   public PropertyContext removeChildContext()
   {
      Function function = unit.entry(entryOf.Public,
                        "removeChildContext()");
      PropertyContext context = null;

      if (this.contextPool.size() > 0) {
         context = (PropertyContext)this.contextPool.popFront();
      }
      return (PropertyContext)function.exitFunction(context);
   }

   /**
    * Asks to remove as many matches as the pool holds, that is all of them. Math.max keeps the
    * count at 1 on an empty pool, so the two-argument form does not reject it.
    */
   public int removeContext(String childName)
   {
      Function function = unit.entry(entryOf.Public,
                        "removeContext(String)");
      return (int)function.exitFunction(this.removeContext(childName,
                                                      Math.max(1, this.contextPool.size())));
   }

   public int removeContext(String childName,
                                int nchildren)
   {
      Function function = unit.entry(entryOf.Public,
                        "removeContext(String,int)");
      if (childName == null) {
         throw new NullPointerException();
      } else if (nchildren <= 0) {
         throw new IllegalArgumentException("count argument not > zero");
      }
      // The probe context carries only the name, which is all that equals compares. The result is
      // the count SList.remove reports for contexts removed, at most nchildren.
      return (int)function.exitFunction(
          this.contextPool.remove(new PropertyContext(childName),
                                  nchildren));
   }

   /**
    * The returned enumeration filters elements() through JR_Utility.EqualTo, with a name-only
    * probe context bound as the second operand.
    */
   public Enumeration findContext(String name)
   {
      Function function = unit.entry(entryOf.Public,
                        "findContext(String)");
      Enumeration result = null;

      if (name != null) {
         result = (Enumeration)function.exitFunction(
                new ConditionalEnumerationFix(this.elements(),
                                           new BindSecondPredicate(
                                              JR_Utility.EqualTo,
                                              new PropertyContext(
                                                                  name))));
      } else {
         throw new NullPointerException();
      }

      return (result);
   }

   /**
    * Returns the front-most context with that name, or null when none exists.
    */
   public PropertyContext findFirstContext(final String name)
   {
      Function function = unit.entry(entryOf.Public,
                        "findFirstContext(String)");
      PropertyContext context = null;

      if (name != null) {
         Enumeration enumeration = this.findContext(name);

         if (enumeration != null) {
            if (enumeration.hasMoreElements()) {
               context = (PropertyContext)enumeration.nextElement();
            }
         }
		 return (PropertyContext)function.exitFunction(context);
	  } else {
		 throw new NullPointerException();
	  }
   }

   /**
    * Enumerates from front to back, so the top of the stack comes first; the JGL iterator returned
    * by begin serves as the Enumeration.
    */
   public Enumeration elements()
   {
      return (this.contextPool.begin());
   }

   /**
    * Replaces this pool's state with that of from. A deep copy clones both context lists through
    * ObjectCloneHelper; a shallow copy clones the context list but shares symbolPropertyContexts
    * with from.
    */
   public void copy(final PropertyContextPool from,
                    boolean deep)
   {
      Function function = unit.entry(entryOf.Restricted,
                        "copy(PropertyContextPool,boolean)");

      if (from == null) {
         throw new NullPointerException();
      } else if (deep == true) {
         this.contextPool = (SList)ObjectCloneHelper.cloneDeep(from.contextPool);
         this.tep_keep_symbols = from.tep_keep_symbols;
         this.symbolPropertyContexts= (SList)ObjectCloneHelper.cloneDeep(from.symbolPropertyContexts);
      } else {
         this.contextPool = (SList)ObjectCloneHelper.cloneShallow(from.contextPool);
         this.tep_keep_symbols = from.tep_keep_symbols;
         this.symbolPropertyContexts= from.symbolPropertyContexts;
      }

      // If the clone helper returns null, an empty list is used, which keeps contextPool non-null
      // for every other method.
      if (this.contextPool == null) {
         this.contextPool = new SList();
      }
      function.exit();
   }

   /**
    * Gives a shallow copy, or null if copying fails.
    */
   public Object clone()
   {
         Object clone = null;

         try
     {
           clone = this.cloneShallow();
     } catch (Exception ignore) {
              clone = null;
      }
      return clone;
   }

   /**
    * The CloneNotSupportedException in the signature is never thrown here, because any failure is
    * caught and turned into null.
    */
   public Object cloneShallow() throws CloneNotSupportedException
   {
         Object clone = null;

         try
     {
           clone = new PropertyContextPool(this,
                                            false);
     } catch (Exception ignore) {
              clone = null;
      }
      return clone;
   }

   /**
    * Same as cloneShallow, but both context lists are cloned instead of shared.
    */
   public Object cloneDeep() throws CloneNotSupportedException
   {
         Object clone = null;

         try
     {
           clone = new PropertyContextPool(this,
                                            true);
     } catch (Exception ignore) {
              clone = null;
      }

      return clone;
   }

   public String toString()
   {
      return (this.contextPool.toString());
   }

   /**
    * Compares the context lists only. Two pools whose contexts have the same names in the same
    * order are equal even when their properties, tep_keep_symbols or symbol contexts differ.
    */
   public boolean equals(final Object obj)
   {
	      boolean result = true;

	      if (this == obj)
		     result = true;
	      else if (obj == null || this.getClass() != obj.getClass())
		     result = false;
	      else
		  result = ((PropertyContextPool)obj).contextPool.equals(this.contextPool);

		return result;
   }

   public int hashCode()
   {
      return (this.contextPool.hashCode());
   }

   public final int size()
   {
      return this.contextPool.size();
   }

   /**
    * Traces rhs, not this pool. Every context in rhs is expected to have properties. Property
    * names and elements are walked in step, and only elements whose class is exactly
    * PropertyElement are printed, under the element's own name.
    */
   public void printPropertyPool(final PropertyContextPool rhs,
                                         final String caller)
   {
      Function function = unit.entry(entryOf.Restricted,
                        "printPropertyPool(PropertyContextPool,String)");

      for (Enumeration enumeration = rhs.elements(); enumeration.hasMoreElements(); ) {
         PropertyContext propertyContext = (PropertyContext)enumeration.nextElement();
         if (propertyContext.getName() != null) {
            function.print("============================================================================");
            function.print(caller + " propertyContext.getName()    : " +
                                  propertyContext.getName());
         }

         Enumeration nameEnum = propertyContext.getProperties().propertyNames();
         Enumeration elementEnum = propertyContext.getProperties().propertyElements();

         // print out the name and value of each property element
         while (nameEnum.hasMoreElements()) {
            String propertyElementName = (String)nameEnum.nextElement();
            Object poo = elementEnum.nextElement();
            if (poo.getClass().getName().equals("candle.fw.model.PropertyElement") ) {
               PropertyElement property = (PropertyElement)poo;
               propertyElementName = property.getName();
               Object propertyElementValue = property.getValue();
               function.print(caller + " - propertyElementName        : " +
                                     propertyElementName);
               // All three branches print the same toString and differ only in their label.
               if (propertyElementValue.getClass().getName().equals("java.lang.String")) {
                  function.print(caller + " - propertyElementValueString : " +
                                        propertyElementValue.toString());
               } else if (propertyElementValue.getClass().getName().equals("java.lang.Integer")) {
                  function.print(caller + " - propertyElementValueInteger: " +
                                        propertyElementValue.toString());
               } else {
                  function.print(caller + " - propertyElementToString : " +
                                        propertyElementValue.toString());
               }
               function.print("");
            }
         }
      }
    function.exit();
   }

   /**
    * Prints one header and the toString of each context in rhs, so only names and identity hashes
    * appear, not properties.
    */
   public void printPropertyContexts(final PropertyContextPool rhs,
                                             final String caller)
   {
      Function function = unit.entry(entryOf.Restricted,
                        "printPropertyContexts(PropertyContextPool,String)");

      for (Enumeration enumeration = rhs.contextPool.elements(); enumeration.hasMoreElements(); ) {
         function.print("==============================================================================");
         function.print("PropertyContextPool.printPropertyContexts() - call from:" + caller);
         function.print("");
         PropertyContext propertyContext = (PropertyContext)enumeration.nextElement();
         StringBuffer sb = new StringBuffer(propertyContext.toString());
         function.print(sb.toString());
         function.print("");
      }
    function.exit();
   }

   /**
    * A shared, non-final delimiter read by trimBrackets and isSubstitutableProperty; changing it
    * changes parsing for every pool.
    */
   public static char DELIMITER = '$';

   public static final String TYPE_BOOKMARK_ID = "kfw.PropertyContextPoolBookmark";
   /**
    * The bookmark name used by beginFrame, popFrame and peekFrame.
    */
   public static final String BEGIN_FRAME = "kfw.PropertyContextPool.beginFrame";

   /**
    * The front is the top of the stack (the newest context) and the back is the root. It is never
    * null after construction.
    */
   private SList contextPool;
   /**
    * Carried over by copy and read back by getTepKeepSymbols.
    */
   private boolean tep_keep_symbols = false;

   private static final long serialVersionUID = 262144L;

   // ------------------------------------------------------------------------
   /**
    * Symbol property contexts; shared with shallow copies of this pool.
    */
   private SList symbolPropertyContexts=new SList();

   /**
    * Returns the live list, not a copy, so changes made through it are seen by this pool and by
    * any shallow copy that shares it.
    */
   public SList getSymbolPropertyContexts() {
    return this.symbolPropertyContexts;
   }


   /**
    * Adds to the list this pool shares with its shallow copies, so those copies see the new
    * context too.
    */
   public void addSymbolPropertyContext(PropertyContext propertyContext) {
    Function function = unit.entry(entryOf.Public,
                                    "addSymbolPropertyContext(PropertyContext)");
     this.symbolPropertyContexts.add(propertyContext);

    function.exit();
   }

   /**
    * Inserts each context of the list after the context named by
    * inputArgumentString, or pushes it onto the top of the contextPool
    * when no such context exists.
    */
   public void insertContextListAfterSpecificPropertyContext(SList inputListOfPropertryContexts, String inputArgumentString  ){
	    Function function = unit.entry(entryOf.Public,
                                    "insertAfterSpecificPropertyContextObject");
	   // Each context is inserted right after the same target, so later ones land ahead of earlier
	   // ones. The list [x, y] inserted after B in [A, B, C] gives [A, B, y, x, C]; when the
	   // target is last or missing, both are pushed, giving [y, x, ...].
	   Enumeration e = inputListOfPropertryContexts.elements();
	    while ( e.hasMoreElements() == true )  {
	         PropertyContext propertySet = (PropertyContext)e.nextElement();
	         insertContextAfterSpecificPropertyContext( propertySet,  inputArgumentString);
	         if(function.isTracing(classOf.Detail))
	         {
	            function.print("PropertyContextPool.insertContextListAfterSpecificPropertyContext() - inserted context:"+propertySet);
	         }
	    }
	    function.exit();
   }

   /**
    * Adds propertyContext to the contextPool immediately after the context
    * named by inputArgumentString. If that context cannot be found, or is the
    * last one in the pool, propertyContext is pushed onto the top of the
    * contextPool instead.
    *
    * @param propertyContext
    * @param inputArgumentString
    */
   public void insertContextAfterSpecificPropertyContext(PropertyContext propertyContext, String inputArgumentString) {

       Function function = unit.entry(entryOf.Public,
                                        "insertAfterSpecificPropertyContextObject");

       // A null target name sends the context straight to the front.
       if(inputArgumentString ==null) {
           this.pushContext(propertyContext);
            return;
       }

       int indexPositionOfSpecificContext=0;
       int contextPoolSize = this.contextPool.size();
       boolean resultOfTest=false;
       for(int i=0; i< contextPoolSize; i++) {
    	 PropertyContext propertyContextInPool=(PropertyContext)contextPool.at(i);
         String contextNameInPool = propertyContextInPool.getName();
          // Pool names are never null, so this comparison cannot fail on the pool side. The scan
          // stops at the first match from the front.
          resultOfTest = contextNameInPool.equals( inputArgumentString  );
            if(resultOfTest==true) {
               indexPositionOfSpecificContext=i;
               break;
            }
        }

      // With the pool [A, B, C]: target B at index 1 comes before the last index 2, so X goes to
      // index 2, giving [A, B, X, C]. Target C at index 2 fails the test, so X is pushed to the
      // front, giving [X, A, B, C].
      if (resultOfTest & indexPositionOfSpecificContext < contextPoolSize -1)
      {
          if(function.isTracing(classOf.Detail))
          {
	         function.print("Inserting PropertyContext: "+propertyContext.name+ " after PropertyContext: " +inputArgumentString +
	                                          " which was found at position: " + indexPositionOfSpecificContext + " in the PropertyContextPool");
          }
          this.contextPool.insert(indexPositionOfSpecificContext+1, propertyContext);

      }
      else
      {
          if(function.isTracing(classOf.Detail))
          {
	         function.print("PropertyContext: "+inputArgumentString+ " was not found in the PropertyContextPool. Pushing "+
	         		                          "PropertyContext Context: "+propertyContext.name+"on top of the PropertyContextPool.");
          }
          this.pushContext(propertyContext);
      }

      function.exit();
}

   /**
    * Get a particular PropertyContext in the contextPool by name.
    */
   public PropertyContext getContext(String inputName) {
       // Scans from front to back and returns the first context named inputName, or null. A null
       // inputName never matches.
       Enumeration e = this.contextPool.elements();
       while(e.hasMoreElements() ==true) {
            PropertyContext propertyContext= (PropertyContext)e.nextElement();
            if(propertyContext.getName().equals(inputName) ==true) {
            return propertyContext;
            }
       }
       return null;
   }

}
/*
 * End of PropertyContextPool
 */
