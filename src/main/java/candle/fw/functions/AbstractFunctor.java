/*
 * Holds a functor's metadata in the inherited property map and turns property values into names,
 * icons, type lists, operator lists and plug-in objects. initialize copies a model's properties
 * in, and every later getter reads from those properties by key. Display text and icons are
 * resolved from resource bundles by appending suffixes to property values. Class-name lists are
 * resolved lazily through Class.forName, and getFunctorObject turns class-name strings into
 * instances through ObjectFactory and caches them back under the same key. The nested Mapper uses
 * these getters to trim, quote and format predicate values into text.
 */
package candle.fw.functions;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedModel;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.Functor;
import candle.fw.util.MethodNotSupportedException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.text.JTextComponent;

/**
 * This is a base class for Functors.  It uses the KfwBundle to obtain
 * properties like name, description and the icon.
 *
 */
public class AbstractFunctor extends PBasedModel implements FactoryBased, FunctorEditor {

   public static final String IBMCopyright =
      "Licensed Materials-Property of Northwind Systems\n5724-C04\n" +
      "Copyright Northwind Systems 1998,2021 All Rights Reserved\n" +
      "US Govt Users Restricted Rights-Use,duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract w/Northwind Systems";

   static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat();
   /**
    * Both values are computed once at class initialization from the JVM default locale, so a later
    * change of the default locale is not reflected.
    */
   static final char decimalSep = DECIMAL_FORMAT.getDecimalFormatSymbols().getDecimalSeparator();
   /**
    * Context object shared by all functors.
    */
   private static Object          myContext = null;

   /**
    * Per-instance flag set through setG11NValue. quoteIfNeeded reads it from the functor passed to
    * it, not necessarily from this instance.
    */
   private boolean isG11NVal = false;

   /**
    * Lazily filled caches, where null means not yet resolved. getParameterTypes always fills its
    * cache, but getSupportedTypes leaves its cache null when the property is missing or empty, so
    * that property is read again on the next call.
    */
   private Class[] supportedTypes = null;
   private Class[] parameterTypes = null;

   /**
    * Trace unit shared by every instance and by the nested Mapper. Most methods open an entry on
    * it and return their result through exit or exitFunction.
    */
   static Unit unit = new Unit("AbstractFunctor", "candle.fw.functions", "1.23");

   public AbstractFunctor() {
      Function traceFunction = null;
      boolean traceNoop = false;
      traceFunction = unit.entry(entryOf.Public, "AbstractFunctor()");
      // <Code>
      // </Code>
      traceFunction.exit();
   }

   /**
    * Establish the properties from the <i>model</i>.
    * @param model Class providing default properties.
    * @exception InvalidObjException The model was not configured correctly.
    */
   public Object initialize(MutablePBased model) throws InvalidObjException {
      // Replaces this functor's properties with the model's properties and returns this same
      // instance through the trace exit.
      Function traceFunction = null;
      boolean traceNoop = false;
      traceFunction = unit.entry(entryOf.Public, "initialize(MutablePBased)");
      // <Code>
      setProperties(model.getProperties());
      // </Code>
      return traceFunction.exitFunction(this);
   }

   public Object getContext() {
      return myContext;
   }
   
   /**
    * The field is static, so a context set through any instance replaces the context seen by all
    * instances.
    */
   public void setContext( Object context ) {
      myContext = context;
   }

   /**
    * Returns the raw property value, or null when it is absent. Mapper.mapPredicateToSQL passes
    * the same key as format argument {0}.
    */
   public Object getId() {
      return getProperty("-1020");
   }

   /**
    * The id, name and description setters all throw, so those values can only come from the
    * property map.
    */
   public void setId(int newId) {
      throw new MethodNotSupportedException();
   }

   public String getName() {
      // The bundle key is the property value plus "_TEXT", so a value of "ABC" looks up
      // "ABC_TEXT". An absent property gives the key "null_TEXT" through string concatenation.
      return KfwBundle.getBundle().getString((String)getProperty("-1022") + "_TEXT");
   }

   public void setName(String newName) {
      throw new MethodNotSupportedException();
   }

   public String getDescription() {
      // A value of "ABC" looks up "ABC_L_TEXT".
      return KfwBundle.getBundle().getString((String)getProperty("-1023") + "_L" + "_TEXT");
   }

   public void setDescription(String newDescription) {
      throw new MethodNotSupportedException();
   }

   public ImageIcon getSmallIcon() {
      // Both icon getters go through getIcon and differ only in the scale suffix, "_S" here and
      // "_L" below.
      return getIcon("_S");
   }

   public ImageIcon getLargeIcon() {
      return getIcon("_L");
   }

   public boolean isTypeSupported(Class type) {
      Function traceFunction = null;
      boolean traceNoop = false;
      traceFunction = unit.entry(entryOf.Public, "isTypeSupported(Class)");
      boolean isSupported = false;

      // <Code>
      Class[] classes = getSupportedTypes();

      // The result is true when any resolved supported class is the same class as type or a
      // supertype of it. For example, a supported Number accepts Integer. No supported types gives
      // false.
      if (classes != null && classes.length > 0) {
         for (int i=0; i < classes.length; i++) {
            // entries for classes that could not be loaded stay null
            if (classes[i] != null && classes[i].isAssignableFrom(type)) {
               isSupported = true;
               break;
            }
         }
      }
      // </Code>
      return traceFunction.exitFunction(isSupported);
   }

   public Class[] getSupportedTypes() {
      Function traceFunction = null;
      boolean traceNoop = false;
      traceFunction = unit.entry(entryOf.Public, "getSupportedTypes()");
      // <Code>
      if (supportedTypes == null) {
         String[] fsupportedTypes = (String[])getProperty("-17500");

         if (fsupportedTypes != null && fsupportedTypes.length > 0) {
            supportedTypes = new Class[fsupportedTypes.length];
            int j = 0;
            for (int i=0; i<fsupportedTypes.length; i++) {
               try {
                  supportedTypes[j] = Class.forName(fsupportedTypes[i]);
                  j++;
               } catch (ClassNotFoundException x) {
                  if (traceFunction.isTracing(classOf.Error)) {
                     traceFunction.print("EXCEPTION: Class not found - " + fsupportedTypes[i]);
                     traceFunction.print("EXCEPTION: Continuing with next class defined in supported list: " + fsupportedTypes);
                  }
               }
            }
         }
      }
      // </Code>
      return (Class[])traceFunction.exitFunction(supportedTypes);
   }

   public Array getSupportedOperators() {
      Function traceFunction = null;
      boolean traceNoop = false;
      traceFunction = unit.entry(entryOf.Public , "getSupportedOperators()");
      // <Code>
      Array operators = new Array();
      // A Boolean return type gets only equality and inequality, and every other type gets all six
      // comparisons. A new Array is built on each call.
      if (getReturnType().getName().equals("java.lang.Boolean")) {
         operators.add(Operator.OP_EQ);
         operators.add(Operator.OP_NE);
      } else {
         operators.add(Operator.OP_EQ);
         operators.add(Operator.OP_NE);
         operators.add(Operator.OP_GT);
         operators.add(Operator.OP_GE);
         operators.add(Operator.OP_LT);
         operators.add(Operator.OP_LE);
      }
      // </Code>
      return (Array)traceFunction.exitFunction(operators);
   }

   public Class getReturnType() {
      Function traceFunction = null;
      boolean traceNoop = false;
      traceFunction = unit.entry(entryOf.Public, "getReturnType()");
      Class returnType = null;

      // <Code>
      String ftype = (String)getProperty("-17502");
      // The result is not cached, so each call resolves the class name again. An unknown class is
      // traced and yields null.
      if (ftype != null && ftype.length() > 0 ) {
         try {
            returnType = Class.forName(ftype);
         } catch (ClassNotFoundException x) {
            if (traceFunction.isTracing(classOf.Error)) {
               traceFunction.print("EXCEPTION: Class not found - " + ftype);
               traceFunction.print("EXCEPTION: Unable to identify Functor return type");
            }
         }
      }
      // </Code>
      return (Class)traceFunction.exitFunction(returnType);
   }

   public Class[] getParameterTypes() {
      Function traceFunction = null;
      boolean traceNoop = false;
      traceFunction = unit.entry(entryOf.Public, "getParameterTypes()");
      // Every name yields exactly one slot. Any failure to load a name puts String.class in its
      // place, so ["java.lang.Integer", "no.Such"] gives [Integer.class, String.class].
      if (parameterTypes == null) {
         String[] fparmTypes = (String[])getProperty("-17501");

         if (fparmTypes != null && fparmTypes.length > 0) {
            parameterTypes = new Class[fparmTypes.length];
      
            // <Code>
            if (fparmTypes != null && fparmTypes.length > 0) {
               parameterTypes = new Class[fparmTypes.length];
               for (int i=0; i<fparmTypes.length; i++) {
                  try {
                     parameterTypes[i] = Class.forName(fparmTypes[i]);
                  } catch (Exception x) {
                     if (traceFunction.isTracing(classOf.Error)) {
                        traceFunction.print("EXCEPTION: Class not found - " + fparmTypes[i]);
                        traceFunction.print("EXCEPTION: Will use String class as parameter placeholder");
                     }
                  
                     parameterTypes[i] = (new String(""))
                                             .getClass();
                  }
               }
            }
            
         } else {
            // A missing or empty property is cached as an empty array, so the property is not read
            // again.
            parameterTypes = new Class[0];
         }
      }
      // </Code>
      return (Class[])traceFunction.exitFunction(parameterTypes);
   }

   public boolean isRowFunction() {
      // A missing flag means false, and isColumnFunction below follows the same rule.
      Boolean isRowFunction = (Boolean)getProperty("-17507");

      if (isRowFunction != null) {
         return isRowFunction.booleanValue();
      } else {
         return false;
      }
   }

   public boolean isLineOneRestricted() {
      // The default Boolean.FALSE is used when the key is absent, so a missing flag reads as
      // false.
      return ((Boolean)getProperty("-17514", Boolean.FALSE)).booleanValue();
   }

   public boolean isSingleTableRestricted() {
      return ((Boolean)getProperty("-17515", Boolean.FALSE)).booleanValue();
   }

   public Affinity affinity() {
      Affinity traceNoop = null;

      String affinity = (String)getProperty("-1032");
      // Both a missing property and any exception from parsing the value fall back to the global
      // affinity.
      if (affinity == null) {
         return Affinity.globalAffinity();
      } else {
         try {
            return new Affinity(affinity);
         } catch (Exception ex) {
            return Affinity.globalAffinity();
         }
      }
   }

   public boolean isColumnFunction() {
      Boolean isColumnFunction = (Boolean)getProperty("-17508");

      if (isColumnFunction != null) {
         return isColumnFunction.booleanValue();
      } else {
         return false;
      }
   }

   /**
    * @return true if this functor is supported in the current context.
    * @param context - the current context.
    */
   public boolean isSupportedInContext(Object context) {
      // The base implementation accepts every context and ignores its argument.
      return true;
   }

   public void setG11NValue(boolean isval) {
      isG11NVal = isval;
   }

   public boolean isG11NValue() {
      return isG11NVal;
   }

   public boolean needsQuotedG11NParm() {
      // In the base class this is always true, so quoting depends only on the G11N flag.
      return true;
   }

   /**
    * The quote flag given to FW_Utility.quoteIfNeeded is true only when the functor passed in is
    * marked G11N and also requires quoted G11N parameters.
    */
   public String quoteIfNeeded(AbstractFunctor abstractFunctor, String parm) {
      Function traceFunction = null;
      boolean traceNoop = false;
      traceFunction = unit.entry(entryOf.Public, "quoteIfNeeded(AbstractFunctor,String)");
      // <Code>
      parm = FW_Utility.quoteIfNeeded(parm, abstractFunctor.isG11NValue()
                                             && abstractFunctor.needsQuotedG11NParm());
      // </Code>
      return (String)traceFunction.exitFunction(parm);
   }

   /**
    * getEditor and the other plug-in getters below resolve through getFunctorObject. The first
    * call may build the object from a class name, and later calls return that same cached
    * instance.
    */
   public FunctorEditor.Editor getEditor() {
      Function traceFunction = null;
      boolean traceNoop = false;
      traceFunction = unit.entry(entryOf.Public, "getEditor()");
      Editor editor = null;

      // <Code>
      editor = (FunctorEditor.Editor)getFunctorObject("-17503");
      // </Code>
      return (FunctorEditor.Editor)traceFunction.exitFunction(editor);
   }

   /**
    * The args sequence is not consulted; the component comes only from the property.
    */
   public JTextComponent getEditorComponent(Sequence args) {
      Function traceFunction = null;
      boolean traceNoop = false;
      traceFunction = unit.entry(entryOf.Public, "getEditorComponent()");
      javax.swing.text.JTextComponent editorComponent = null;

      // <Code>
      editorComponent = (javax.swing.text.JTextComponent)getFunctorObject("-17510");
      // </Code>
      return (JTextComponent)traceFunction.exitFunction(editorComponent);
   }

   public JTextComponent getEditorComponent(Operator op,
                                            Sequence   args)
   {
      // The operator is ignored, so both overloads return the same component.
      return getEditorComponent(args);
   }

   public Functor.Evaluator getEvaluator() {
      Function traceFunction = null;
      boolean traceNoop = false;
      traceFunction = unit.entry(entryOf.Public, "getEvaluator()");
      Functor.Evaluator evaluator = null;

      // <Code>
      evaluator = (Functor.Evaluator)getFunctorObject("-17504");
      // </Code>
      return (Functor.Evaluator)traceFunction.exitFunction(evaluator);
   }

   public Functor.Comparator getComparator() {
      Function traceFunction = null;
      boolean traceNoop = false;
      traceFunction = unit.entry(entryOf.Public, "getComparator()");
      Functor.Comparator comparator = null;

      // <Code>
      comparator = (Functor.Comparator)getFunctorObject("-17505");
      // </Code>
      return (Functor.Comparator)traceFunction.exitFunction(comparator);
   }

   protected ImageIcon getIcon(String scale) {
      // The key is the property value plus "_ICON" plus the scale, so "ABC" with "_S" looks up
      // "ABC_ICON_S".
      String iconKey = new String((String)getProperty("-3000") + "_ICON" + scale);
      return new ImageIcon(KfwImageBundle.getBundle().getImage(iconKey));
   }

   public FunctorEditor.PredicateMapper getPredicateMapper() {
      Function traceFunction = null;
      boolean traceNoop = false;
      traceFunction = unit.entry(entryOf.Public, "getPredicateMapper()");
      FunctorEditor.PredicateMapper mapper = null;

      // <Code>
      mapper = (FunctorEditor.PredicateMapper)getFunctorObject("-17506");
      // </Code>
      return (FunctorEditor.PredicateMapper)traceFunction.exitFunction(mapper);
   }

   /**
    * Are we able to edit this function? Default to true.
    */
   public boolean isEditable() {
      Function traceFunction = null;
      boolean traceNoop = false;
      traceFunction = unit.entry(entryOf.Public, "getPredicateMapper()");

      Boolean forcedEditable = null;

      // Going through getFunctorObject means a Boolean value passes through unchanged. A String
      // value is treated as a class name to construct, and if construction fails the result is
      // null and the default of true applies.
      forcedEditable = (Boolean)getFunctorObject("-1036");
      if (forcedEditable == null) {
         forcedEditable = Boolean.TRUE;
      }
      // </Code>
      return (boolean)traceFunction.exitFunction(forcedEditable.booleanValue());
   }

  /**
   * is this function supported by queries?  True if this functor is supported
   * in queries, false otherwise. Default to true.
   */
   public boolean isSupportedByQueries() {
      Function traceFunction = null;
      boolean traceNoop = false;
      traceFunction = unit.entry(entryOf.Public, "isSupportedByQueries()");

      Boolean forcedSupported = null;

      // The same pattern applies to each isSupportedBy flag: an explicit value wins, and an absent
      // or unconstructible value falls back to the default.
      forcedSupported = (Boolean)getFunctorObject("-17512");
      if (forcedSupported == null) {
         forcedSupported = Boolean.TRUE;
      }
      // </Code>
      return (boolean)traceFunction.exitFunction(forcedSupported.booleanValue());
   }

  /**
   * is this function supported by situations?  True if this functor is supported
   * in sitautions, false otherwise. Default to true.
   */
   public boolean isSupportedBySituations() {
      Function traceFunction = null;
      boolean traceNoop = false;
      traceFunction = unit.entry(entryOf.Public, "isSupportedBySituations()");

      Boolean forcedSupported = null;

      forcedSupported = (Boolean)getFunctorObject("-17513");
      if (forcedSupported == null) {
         forcedSupported = Boolean.TRUE;
      }
      // </Code>
      return (boolean)traceFunction.exitFunction(forcedSupported.booleanValue());
   }

   /**
    * is this function supported by NavFind?  True if this functor is supported
    * in NavFind, false otherwise. Default to true.
    */
     public boolean isSupportedByNavFind() {
        Function traceFunction = null;
        boolean traceNoop = false;
        traceFunction = unit.entry(entryOf.Public, "isSupportedByNavFind()");

        Boolean forcedSupported = null;

        forcedSupported = (Boolean)getFunctorObject("-17517");
        if (forcedSupported == null) {
           forcedSupported = Boolean.TRUE;
        }
        // </Code>
        return (boolean)traceFunction.exitFunction(forcedSupported.booleanValue());
     }

   /**
    * is this function supported by adaptive situations?  True if this functor is supported
    * in adaptive sitautions, false otherwise. Default to !isColumnFunction().
    */
     public boolean isSupportedByAdaptiveSituations() {
        Function traceFunction = null;
        boolean traceNoop = false;
        traceFunction = unit.entry(entryOf.Public, "isSupportedByAdaptiveSituations()");

        Boolean forcedSupported = null;

        forcedSupported = (Boolean)getFunctorObject("-17516");
        if (forcedSupported == null) {
           // When no explicit value is set, column functions default to unsupported here and all
           // other functions default to supported.
           forcedSupported = Boolean.valueOf( !isColumnFunction() );
        }
        // </Code>
        return (boolean)traceFunction.exitFunction(forcedSupported.booleanValue());
     }

   /**
    * is this function supported by establish baseline adaptive situations?  True if this functor is supported
    * in establish baseline, false otherwise. Default to true.
    */
	  public boolean isSupportedByEstablishBaseline() {
		 Function traceFunction = null;
		 boolean traceNoop = false;
		 traceFunction = unit.entry(entryOf.Public, "isSupportedByEstablishBaseline()");
   
		 Boolean forcedSupported = null;
   
		 forcedSupported = (Boolean)getFunctorObject("-17518");
		 if (forcedSupported == null) {
			forcedSupported = Boolean.TRUE;
		 }
		 // </Code>
		 return (boolean)traceFunction.exitFunction(forcedSupported.booleanValue());
	  }
   
   /**
    * is this function supported by key condition?  True if this functor is supported
    * in key condition, false otherwise. Default to true.
    */
    public boolean isSupportedByKeyCondition() {
       Function traceFunction = null;
       boolean traceNoop = false;
       traceFunction = unit.entry(entryOf.Public, "isSupportedByKeyCondition()");

       Boolean forcedSupported = null;

       forcedSupported = (Boolean)getFunctorObject("-17519");
       if (forcedSupported == null) {
          forcedSupported = Boolean.TRUE;
       }
       // </Code>
       return (boolean)traceFunction.exitFunction(forcedSupported.booleanValue());
    }
    
   protected Object getFunctorObject(String objectKey) {
      Function traceFunction = null;
      boolean traceNoop = false;
      traceFunction = unit.entry(entryOf.Public, "getFunctorObject()");
      Object obj = null;

      // <Code>
      obj = getProperty(objectKey);
      // Non-String values, including objects cached by an earlier call, are returned as they are.
      // A String is taken as a class name and built through ObjectFactory.
      if (obj != null) {
         if (obj instanceof String) {
            try {
               obj = ObjectFactory.make((String)obj);
               // The built object replaces the class name under the same key, so construction
               // happens only once per key.
               putProperty(objectKey, obj);
            } catch (Exception x) {
               if (traceFunction.isTracing(classOf.Error)) {
                  traceFunction.print("EXCEPTION: Unable to construct requested function object: " + x.toString());
                  traceFunction.print("EXCEPTION: Function class name used for construction: " + obj);
               }
               // On failure the String stays in the property map, so every later call tries the
               // construction again and returns null again.
               obj = null;
            }
         }
      }
      // </Code>
      return traceFunction.exitFunction(obj);
   }

   /**
    * Default predicate mapper, which trims values, quotes them by the functor's G11N rules and
    * formats predicates from a pattern. The operator-taking overloads ignore the operator and
    * delegate to the shorter forms.
    */
   public static class Mapper implements FunctorEditor.PredicateMapper {

      /**
       * The pattern uses only indexes 1 to 3, so the functor id passed at index 0 appears only
       * when a functor's own pattern references {0}. For example, "CPU", ">" and "'5'" give "CPU >
       * '5'".
       */
      private static final String DEFAULT_FORMATTER = "{1} {2} {3}";

      public String mapPredicateValueToArgument(
                       AbstractFunctor functor,
                              String   predicateValue
                    )
      {
         return predicateValue.trim();
      }

      public String mapPredicateValueToArgument(
                       AbstractFunctor functor,
                       Operator operator,
                       String   predicateValue
                    )
      {
         return mapPredicateValueToArgument(functor, predicateValue);
      }

      public String mapFunctionArgumentToPredicate(
                       AbstractFunctor functor,
                              String   functionArgument
                    )
      {
         Function traceFunction = null;
         boolean traceNoop = false;
         traceFunction = unit.entry( entryOf.Public, "mapFunctionArgumentToPredicate(AbstractFunctor,String)" );
         //-------------------------------------------------------------------
         //   <Code>
         //-------------------------------------------------------------------
         functionArgument = functionArgument.trim();
         // Quoting is delegated to the functor's quoteIfNeeded, which applies only when that
         // functor is marked G11N.
         functionArgument = functor.quoteIfNeeded(functor, functionArgument);
         //-------------------------------------------------------------------
         //   </Code>
         //-------------------------------------------------------------------
         return (String)traceFunction.exitFunction( functionArgument );
      }

      public String mapFunctionArgumentToPredicate(
                       AbstractFunctor functor,
                       Operator      operator,
                       String        functionArgument
                    )
      {
         return mapFunctionArgumentToPredicate(functor, functionArgument);
      }

      public String mapPredicateToSQL(
                       AbstractFunctor functor,
                              String   attributeName,
                              String   predicateOperator,
                              String   predicateValue
                    )
      {
         // <Code>
         boolean isNumeric = false;
         StringBuffer predValue = new StringBuffer(predicateValue);

         Class[] parmTypes = functor.getParameterTypes();
         // The quoting decision looks only at the first parameter type. Object means the attribute
         // definition is consulted, and String always sets the quoting flag.
         if (parmTypes[0].getName().equals("java.lang.Object")) {
            String attrName;

            // A leading "#" and then surrounding single quotes are stripped before the lookup, so
            // "#'CPU'" is looked up as "CPU".
            if (attributeName.startsWith("#")) {
               attrName = attributeName.substring(1);
            } else {
               attrName = attributeName;
            }

            if (attrName.startsWith("'")) {
               attrName = attrName.substring(1);
            }

            if (attrName.endsWith("'")) {
               attrName = attrName.substring(0, (attrName.length()-1));
            }

            // set flag for quoting argument
            Attribute attr = null;
            // Lookup failures are swallowed, which leaves attr null, so the value is not quoted.
            try {
               attr = Attribute.getAttribute(attrName);
            } catch (Exception x) {
               // Eat it....
            }

            if (attr != null) {
               Number type = (Number)attr.getProperty("-16005");
               // The flag is set only when the attribute's type property holds 4 or 8.
               if (type.longValue() == 4 || type.longValue() == 8) {
                  isNumeric = true;
               }
            }

         } else if (parmTypes[0].getName().equals("java.lang.String"))
            isNumeric = true;

         // Values that already begin with a quote, "#", "(" or "$" are left as they are. Otherwise
         // abc becomes 'abc'.
         if (isNumeric &&
             !predicateValue.startsWith("'") &&
             !predicateValue.startsWith("#") &&
             !predicateValue.startsWith("(") &&
             !predicateValue.startsWith("$")) {
            predValue.setLength(0);
            predValue.append("'");
            predValue.append(predicateValue);
            predValue.append("'");
         }

         String dFormatter = null;
         String msg = null;

         // The functor's own pattern, if present, replaces the default.
         dFormatter = (String)functor.getProperty("-17509");

         if (dFormatter == null) {
            dFormatter = DEFAULT_FORMATTER;
         }

         // Argument 0 is the functor id, or an empty string when it is absent. Argument 1 is the
         // attribute name as passed in, with no "#" or quotes stripped. Argument 2 is the
         // operator, and argument 3 is the possibly quoted value.
         msg = FixMessageFormat.format(dFormatter, new String[] {
                                                                   (String)functor.getProperty("-1020", ""),
                                                                   attributeName,
                                                                   predicateOperator,
                                                                   predValue.toString()
                                                                }
                                      );

         return msg;
         // </Code>
      }
   }
}
