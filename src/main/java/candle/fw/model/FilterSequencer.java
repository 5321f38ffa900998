package candle.fw.model;

import candle.fw.model.filters.ExpressionSelector;
import candle.fw.model.filters.Filter;
import candle.fw.model.filters.FirstLastSelector;
import candle.fw.model.filters.FirstLastSorter;
import candle.fw.model.filters.ThresholdFilter;
import candle.fw.model.filters.VisibilitySelector;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedValueContainer;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class defines a sequence of filters to apply to a PBasedList or PBasedTable
 * based on the attribute constraints defined in the PBased object which initializes
 * the PBasedModel object.
 */
public class FilterSequencer 
{
   public static final String IBMCopyright =
             "Licensed Materials-Property of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Vendor";
   static Unit unit = null;
   static 
   {
      unit = new Unit("FilterSequencer", "candle.fw.model","1.4");
   }   
   
   /**
    * This method defines a sequence of filters which are applied to the input
    * PBasedModel.  Filters are applied based on the set of attribute filter parameters
    * which initialized the PBasedModel.
    * 
    * @param pm PBasedModel to apply the filter
    * @param pb PBased object which defines the attributes to select for filtering
    * @return filtered PBasedModel, or the input model if no filter applies
    * @throws FailedOperationException
    */
   public static PBasedModel filter(PBasedModel pm, PBased pb)
              throws FailedOperationException
   {
      Object respObj = null;
      Function f = unit.entry(entryOf.Public, 
                                  "filter(PBasedModel,PBased)");
      if (pm == null) throw new NullPointerException();	    
      // Stays null when pb is null or no filter is built; the method then returns the original pm
      // unchanged.
      PBasedModel resultPm = null;
      if (pb != null)
      {
         Vector<Filter> filters = buildFilterSequence(pb);
         if (filters.size() > 0)
         {
            // Apply the filter sequence
            Enumeration en = filters.elements();
            Filter filter = null;
            // Each filter reads the previous filter's output, so the order built by
            // buildFilterSequence is the order rows are transformed.
            while (en.hasMoreElements())
            {
               // Checked on every pass because pm is replaced by each freshly made result model,
               // which must also be a NamedValueContainer for the cast below.
               if (!(pm instanceof NamedValueContainer))
               {
                  if (f.isTracing(classOf.Error))
                  {
                     f.print("Unable to complete filter sequence; Input model not of type NamedValueContainer");
                     f.print("Input model type: " + pm.getClass().getName());
                  }
                  throw new FailedOperationException();
               }
               filter = (Filter)en.nextElement();
               // Create an output PBasedModel
               try
               {
                  // The output model is made from the runtime class name of the current input, so
                  // every stage produces the same concrete model type as the one it reads.
                  resultPm = (PBasedModel)ObjectFactory.make(pm.getClass().getName());
               }
               catch(InvalidObjException e)
               {
                  if (f.isTracing(classOf.Error))
                  {
                     f.print("EXCEPTION: Unable to create output model for filter result");
                  }
                  throw new FailedOperationException();
               }
               // The output needs the input's properties, and for tables its columns, before the
               // filter writes rows into it.
               initializeOutputModel(pm, resultPm);
            
               filter.execute((NamedValueContainer)pm, (NamedValueContainer)resultPm);
               // The result becomes the next filter's input; after the last pass pm holds the
               // final output.
               pm = resultPm;
            }
         }
      }
      return (PBasedModel)f.exitFunction(pm);
   }
   
   /**
    * This method builds a vector of filters whose class and constraints
    * are defined by the PBased object.
    * 
    * @param pb PBased object which contains the attribute filter definitions
    * @return Vector of filters
    * @throws FailedOperationException
    */
   private static Vector buildFilterSequence(PBased pb)
           throws FailedOperationException
   {
      Object respObj = null;
      Function f = unit.entry(entryOf.Private, 
                                  "buildFilterSequence(PBased)");  
      
      // Determine the filter sequence based on the selectable attribute settings.
      // Sequence: Sort; Condition selection; Position selection; Threshold;
      // Column visibility; FactoryBased filter
      
      Vector filterSequence = new Vector();
      Object obj = null;
      
      // SORTING
      boolean sortUsed = false;
      // Sorting is only added when this property is set, and the same flag later decides whether
      // position selection runs.
      if (pb.getProperty("-4059F") != null)
      {
         sortUsed = true;
         try
         {
            obj = ObjectFactory.make(FirstLastSorter.class.getName());
            if (obj != null)
            {
               ((FirstLastSorter)obj).initialize((MutablePBased)pb);
               filterSequence.addElement(obj);
            }
         }
         catch(Exception e)
         {
            obj = null;
         }
      }
      // CONDITION SELECTION
      if (pb.getProperty("-4051") != null)
      {
         try
         {
            obj = ObjectFactory.make(ExpressionSelector.class.getName());
            if (obj != null)
            {
               ((ExpressionSelector)obj).initialize((MutablePBased)pb);
               filterSequence.addElement(obj);
            }
         }
         catch(Exception e)
         {
            obj = null;
            if (f.isTracing(classOf.Error))
            {
               f.print("EXCEPTION: Unable to create condition selection filter");
            }
         }
      }
      // POSITION SELECTION
      if (sortUsed)
      {
         try
         {
            obj = ObjectFactory.make(FirstLastSelector.class.getName());
            if (obj != null)
            {
               ((FirstLastSelector)obj).initialize((MutablePBased)pb);
               filterSequence.addElement(obj);
            }
         }
         catch(Exception e)
         {
            obj = null;
         }
      }
      // THRESHOLD FILTER
      try
      {
         obj = ObjectFactory.make(ThresholdFilter.class.getName());
         if (obj != null)
         {
            ((ThresholdFilter)obj).initialize((MutablePBased)pb);
            filterSequence.addElement(obj);
         }
      }
      catch(Exception e)
      {
         obj = null;
      }
      // PREDETERMINED COLUMN VISIBILITY
      if ((pb.getProperty("-4057") != null)
      ||  (pb.getProperty("-4057A")  != null) 
      ||  (pb.getProperty("-4052") != null) )
      {
         try
         {
            obj = ObjectFactory.make(VisibilitySelector.class.getName());
            if (obj != null)
            {
               ((VisibilitySelector)obj).initialize((MutablePBased)pb);
               filterSequence.addElement(obj);
            }
         }
         catch(Exception e)
         {
            obj = null;
         }
      }
      // FILTER/FactoryBased OPERATION
      PBased fPb = (PBased)pb.getProperty("-4059A");
      if (fPb != null)
      {
         try
         {
            obj = ObjectFactory.make((String)fPb.getProperty("className"));
            if (obj != null)
            {
               ((FactoryBased)obj).initialize((MutablePBased)fPb);
               filterSequence.addElement(obj);
            }
         }
         catch(Exception e)
         {
      	    obj = null;
            if (f.isTracing(classOf.Error))
            {
               f.print("EXCEPTION: Unable to create FactoryBased filter");
            }
         }
      }
      return (Vector)f.exitFunction(filterSequence);
   }
   
   /**
    * This method transfers necessary property data from the input PBasedModel
    * to populate the output PBasedModel.
    * @param input PBasedModel
    * @param result output PBasedModel to the filter process
    */
   private static void initializeOutputModel(PBasedModel input, PBasedModel result)
   {
      Object respObj = null;
      Function f = unit.entry(entryOf.Private, 
                                  "initializeOutputModel(PBasedModel,PBasedModel)");      
      // Models that are neither lists nor tables get no properties copied before filtering.
      if (input instanceof PBasedList)
      {
         result.setProperties(input.getProperties());
      }
      else if (input instanceof PBasedTable)
      {
         result.setProperties(input.getProperties());
         // Columns are copied one by one so the output table keeps the input's column layout.
         Sequence cols = ((PBasedTable)input).getColumns();
         if (cols != null)
         {
            Enumeration en = cols.elements();
            while (en.hasMoreElements()) ((PBasedTable)result).addColumn(en.nextElement());
         }
         ((PBasedTable)result).ensureRowCapacity(((PBasedTable)input).getRowCount());
      }
      f.exit();      
   }
}
