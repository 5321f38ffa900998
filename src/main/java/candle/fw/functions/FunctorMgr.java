/*
 * Keeps one process-wide instance that hands out Functor objects by id and caches them in a shared
 * static list. The list is filled lazily by a single bulk load the first time any lookup runs.
 * When getFunctor finds no match, it loads just that one definition by id and appends it. Both
 * loads send RequestFactory requests whose results ObjectFactory turns into Functor objects.
 * Locking is on the class object, and the private constructor leaves getManager as the only way to
 * obtain the instance.
 */
package candle.fw.functions;

import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedContainer;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.util.FailedOperationException;
import candle.fw.util.Functor;
import candle.fw.util.FunctorAccessor;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import com.objectspace.jgl.ArrayIterator;
import com.objectspace.jgl.ForwardIterator;

/**
* Memory resident Functor singleton.
*
* @see Functor
*
* @version 1.3
*/
public final class FunctorMgr implements FunctorAccessor
{
   /**
    * Trace unit shared by every method here; each method opens an entry on it and ends through
    * exit or exitFunction.
    */
   static Unit unit = null;

   private static FunctorMgr manager     = null;
   /**
    * Cached functors in load order; volatile because readers scan it outside the lock while
    * getFunctor may swap in a grown copy.
    */
   private static volatile com.objectspace.jgl.Array functorMap = null;

   static
   {
      unit = new Unit("FunctorMgr","candle.fw.functions","1.3");
   }

   /**
   * Method to return a reference to the global Functor cache.
   *
   * @return reference to the global Functor cache.
   */
   public static FunctorMgr getManager()
   {

      Function method = null;

      if (null == method)
         method = unit.entry(entryOf.Public,
                             "getManager()");

      // Creates the instance on the first call and registers it with SingletonManager; later calls
      // return that same object.
      if (manager == null)
      {
         manager = new FunctorMgr();

         SingletonManager.add(manager);
      }

      return (FunctorMgr)method.exitFunction(manager);
   }


   /**
   * Get access to a Functor based on a passed string identifier.
   *
   * @param strID The string identifier.
   *
   * @return The found Functor or null if no such Functor.
   */
   public Functor getFunctor(String strID)
   {
      Function method = null;

      if (null == method)
         method = unit.entry(entryOf.Public,"getFunctor(String)");

      Functor functor = null;

      // Null or empty ids are rejected before any loading happens.
      if (strID == null || strID.length() == 0)
      {
         throw new IllegalArgumentException();
      }

      // Once a bulk load succeeds the list is never reloaded; the first caller holding the class
      // lock fills it and registers it with SingletonManager.
      synchronized (this.getClass())
      {
         if (null == functorMap)
         {
            loadFunctors();
            SingletonManager.add(functorMap);
         }
      }

      // Iteration runs after the lock is released; appends replace the list with a new copy
      // instead of changing the one being scanned.
      ArrayIterator functorIter = functorMap.begin();

      while (!functorIter.atEnd())
      {
         Functor nextFunctor = (Functor)functorIter.get();

         // Exact, case-sensitive match; the break stops the iterator short of the end, which the
         // check below uses to tell a hit from a miss.
         if (true == nextFunctor.getId().equals(strID))
         {
            functor = nextFunctor;
            break;
         }

         functorIter.advance();
      }

      // On a miss only this id is loaded and appended, so the next lookup finds it in the cache;
      // if the load fails nothing is added and null is returned.
      if (true == functorIter.atEnd())
      {
         try
         {
            functor = loadFunctor(strID);
            synchronized (this.getClass())
            {
               // A three-entry list, for example, is copied into a new four-entry list, and only
               // then does that copy replace the field.
               com.objectspace.jgl.Array grown = new com.objectspace.jgl.Array(functorMap);
               grown.add(functor);
               functorMap = grown;
            }
         }
         catch (FailedOperationException e)
         {
            if (method.isTracing(classOf.Error))
            {
               method.print("EXCEPTION: Functor object retrieval " +
                            "failed for <"+strID+">");
               method.print("EXCEPTION: "+e.toString());
            }
         }
      }

      return (Functor)method.exitFunction(functor);
   }

   /**
   * Get all available Functors.
   *
   * @return an Array of all Functors.
   */
   public com.objectspace.jgl.Array getFunctors()
   {
      Function method = null;

      if (null == method)
         method = unit.entry(entryOf.Public,"getFunctors()");


      // Callers get a fresh Array holding the same Functor objects, so adding or removing entries
      // in it leaves the cache unchanged.
      com.objectspace.jgl.Array functors  = new com.objectspace.jgl.Array();

      synchronized (this.getClass())
      {
         if (functorMap == null)
         {
            loadFunctors();
         }
      }

      com.objectspace.jgl.ArrayIterator functorIter = functorMap.begin();

      while (!functorIter.atEnd())
      {
         Functor nextFunctor = (Functor)functorIter.get();
         functors.add(nextFunctor);
         functorIter.advance();
      }

      return (com.objectspace.jgl.Array)method.exitFunction(functors);
   }

   /**
   * Get all Functors that support the given Attribute type.
   *
   * @param strType The class name of the Attribute type.
   *
   * @return An Array of all Functors that support the given type.
   */
   public com.objectspace.jgl.Array getFunctorsByType(String strType)
   {
      Function method = null;

      if (null == method)
         method = unit.entry(entryOf.Public,"getFunctorByType(String)");

      Class type = null;

      // Null, empty or unloadable class names all end in IllegalArgumentException, and the load
      // error itself is discarded.
      if ((strType == null) || (strType.length() == 0))
      {
         throw new IllegalArgumentException();
      }

      try
      {
         type = Class.forName(strType);
      }
      catch (Exception e)
      {
         throw new IllegalArgumentException();
      }

      com.objectspace.jgl.Array returnValue = new com.objectspace.jgl.Array();

      synchronized (this.getClass())
      {
         if (functorMap == null)
         {
            loadFunctors();
         }
      }

      com.objectspace.jgl.ArrayIterator functorIter = functorMap.begin();

      while (!functorIter.atEnd())
      {
         Functor functor = (Functor)functorIter.get();

         // Each functor decides for itself whether the class is supported; matches keep cache
         // order.
         if (functor.isTypeSupported(type))
         {
            returnValue.add(functor);
         }

         functorIter.advance();
      }

      return (com.objectspace.jgl.Array)method.exitFunction(returnValue);
   }

   private Functor loadFunctor(String strID)
   throws FailedOperationException
   {
      Function method = null;

      if (null == method)
         method = unit.entry(entryOf.Private,"loadFunctor(String)");

      Functor functor = null;

      try
      {
         // The single result is built into a Functor by ObjectFactory; any failure, including a
         // bad cast, is traced and rethrown as FailedOperationException without its cause.
         PBasedRequest request = RequestFactory.makeRequest("FUNCTOR", 0, "FUNCTOR", strID);

         request.execute();

         functor = (Functor)ObjectFactory.make((MutablePBased)request.getResult());

      }
      catch (Exception e)
      {
         if (method.isTracing(classOf.Error))
         {
            method.print("EXCEPTION: Functor definition load failed for <"+strID+">");
            method.print("EXCEPTION: "+e.toString());
         }
         throw new FailedOperationException();
      }

      return (Functor)method.exitFunction(functor);
   }

   private void loadFunctors()
   throws FailedOperationException
   {
      Function method = null;

      if (null == method)
         method = unit.entry(entryOf.Private,"loadFunctors()");

      // The map is assigned only after a complete load, so a failed load leaves it null and it is
      // reloaded on the next call.
      com.objectspace.jgl.Array loaded = new com.objectspace.jgl.Array();

      try
      {
         // Same request shape as loadFunctor but with an empty id; the result is read as a
         // container whose entries each become one Functor.
         PBasedRequest request = RequestFactory.makeRequest("FUNCTOR", 0, "FUNCTOR", "");

         request.execute();

         PBasedContainer container = (PBasedContainer)request.getResult();

         Functor nextFunctor = null;

         ForwardIterator vectorIter = container.begin();

         while (vectorIter.atEnd() == false)
         {
            nextFunctor = (Functor)ObjectFactory.make((MutablePBased)vectorIter.get());
            loaded.add(nextFunctor);
            vectorIter.advance();
         }
         functorMap = loaded;
      }
      catch (Exception e)
      {
         if (method.isTracing(classOf.Error))
         {
            method.print("EXCEPTION: Functor definition load failed.");
            method.print("EXCEPTION: "+e.toString());
         }
         throw new FailedOperationException();
      }

      method.exit();
   }
   /**
    * Private so that getManager is the only way to create an instance.
    */
   private FunctorMgr()
   {
      Function method = unit.entry(entryOf.Private,"FunctorMgr()");

      method.exit();
   }
}
