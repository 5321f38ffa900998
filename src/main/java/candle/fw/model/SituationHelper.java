package candle.fw.model;

import candle.fw.FW_Utility;
import candle.fw.util.AbstractFormula;
import candle.fw.util.AffinityHelper;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.SituationFormula;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.OrderedSet;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.predicates.LessCollator;

import java.io.InvalidObjectException;
import java.security.InvalidParameterException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class provides convenience methods to deal with Situations
 */
public class SituationHelper {

   /**
    * Lookup table of situations keyed by both ID and display name. It is built once by
    * buildSituationCache and stays until FlushSituationCache, whatever affinity is asked for
    * later.
    */
   private static Hashtable sitInfo = null;
   /**
    * Names already followed by IsSituationReferenceCircular. This persists between calls until
    * FlushSituationCache clears it, so a name visited in an earlier call is not followed again.
    */
   private static Array references = null;
   /**
    * Definition cache keyed by the name the caller asked for, which may be an ID or a display
    * name. Only successful lookups made with useCache are stored; FlushCache and RemoveFromCache
    * empty it.
    */
   private static Hashtable sitCache = new Hashtable();
   private static int cacheRequests = 0;
   private static int foundInCache = 0;

   /**
    * These two maps are kept as mirror images. Every put and remove must touch both, or the two
    * lookups drift apart.
    */
   private static Hashtable shortNametoDisplayNameCache = null; //über situationName (untere Ebene!), suche nach displayName
   private static Hashtable displayNameToShortNameCache = null; //über displayName suche nach situationName

   //Nur Reflex Situationen haben diese Bit gesetzt
   private static final Affinity AFF_REFLEX_MASK = AffinityHelper.getFeatureMask
                                                                    (0);

   /**
    * Sort order for getSituationDisplayNames, so names that differ only in case sort together.
    */
   private static final LessCollator ignoreCase = new LessCollator
                                                  (FW_Utility.makeIgnoreCaseCollator ());

   static Unit unit = null;
   static {
      unit = new Unit ("SituationHelper", "candle.fw.model", "1.45");
   }
   
   
   /**
    * Upper bound on a situation name, measured in bytes rather than characters.
    */
   public static final int maxSitNameByteLength = 256;

   /**
    * Setting this to true will cause partial situation long name support
    * to be enabled. This class will only support using the new situation 
    * long name support if this flag returns true.
    */
   public static boolean isSituationLongNameEnabled =
                          CNPGlobalAppContext.isFeatureSupported("-17061");

   /**
    * Return the group(s) associated with the attribute of this situation
    *
    * @param           situationName The situation name
    * @returns         The array of names that are associated with this situation.
    * @exception       java.security.InvalidParameterException If the parameters
    * are not specified as expected, i.e., an situation name (String) is
    * expected and is not passed in.
    * @exception       InvalidObjectException Thrown if the situation definition
    * cannot be found
    */
   public static Array GetSituationGroupNames(String situationName) throws InvalidParameterException,
                                                                           InvalidObjectException {

      return GetSituationGroupNames (situationName, true);
   }

   /**
    * Return the group(s) associated with the attribute of this situation
    *
    * @param           situationName The situation name
    * @param           includeAll When true include -ALL name in return value
    * @returns         The array of names that are associated with this situation.
    * @exception       java.security.InvalidParameterException If the parameters
    * are not specified as expected, i.e., an situation name (String) is
    * expected and is not passed in.
    * @exception       InvalidObjectException Thrown if the situation definition
    * cannot be found
    */
   public static Array GetSituationGroupNames(String situationName, boolean includeAll) throws InvalidParameterException,
                                                                                               InvalidObjectException {
      // The compiled formula is stored back on the definition under -17007b, so later calls skip
      // compiling. A formula that fails to compile is not stored and is retried on the next call.
      Function function = unit.entry (entryOf.Public, "GetSituationGroupNames(String)");

      Array gNames = new Array ();

      if (situationName == null) 
         throw new InvalidParameterException ("Situation Name is required");

      // get the Situation using the situationName
      PBasedModel situation = GetSituationDefinition (situationName);

      if (situation != null) {
         String formula = (String) situation.getProperty ("-17007a", ""); 
         SituationFormula sitForm = (SituationFormula) situation.getProperty ("-17007b");
         if (sitForm == null) {
            sitForm = new SituationFormula (situationName, formula);
            if (sitForm.compileFormula ()) {
               situation.putProperty ("-17007b", sitForm);
            } else {
               sitForm = null;
            }
         }

         // A formula that cannot be compiled yields an empty array rather than an exception. Only
         // a missing definition throws.
         if (sitForm != null) {
            gNames = sitForm.getPredicateGroupNames (includeAll);
         }
         return (Array) function.exitFunction (gNames);
      }
      // Reached only when no definition was found, including a failed request, because
      // GetSituationDefinition then returns null.
      throw new InvalidObjectException ("Situation: " + situationName + ", not found.");
   }

   /**
    * Does the referenced situation make the current situation circular
    *
    * This method follows the situations embedded in the referenced situation
    * and determines whether any of them, directly or indirectly, refers back
    * to the current situation.
    *
    * @param currentName - the name of the situation being changed
    * @param referenceName - the name of the situation that is referenced
    * @param affinityString - the affinity of the new or changed element.
    *
    */
   public static boolean IsSituationReferenceCircular(String currentName, String referenceName, String affinityString) {

      // Walks the embedded situations of referenceName depth-first. It reports circular when any
      // of them names currentName, either by the given name or by its ID (-1020), since an
      // embedding may use either form.
      Function function = unit.entry (entryOf.Public, "createPath(PBasedGraph,Array)");

      boolean circular = false;

      if (sitInfo == null) {
         // Built with getAll false, so sitInfo holds whatever that first request returned. Later
         // calls with a different affinity reuse it until FlushSituationCache.
         buildSituationCache (affinityString, false);
      }
      if (references == null) {
         references = new Array ();
      }

      PropertySet situation = (PropertySet) sitInfo.get (currentName);
      PropertySet reference = (PropertySet) sitInfo.get (referenceName);
      // An unknown name on either side counts as not circular.
      if (reference == null || situation == null) {
         return (function.exitFunction (circular));
      }

      String id1 = (String) situation.getProperty ("-1020");
      String formula = (String) reference.getProperty ("-17007a");
      if (formula != null) {
         SituationFormula sitForm = (SituationFormula) reference.getProperty ("-17007b");
         if (sitForm == null) {
            sitForm = new SituationFormula (referenceName, formula);
            // Unlike GetSituationGroupNames, the result is stored even when compilation fails, so
            // the failure is not retried.
            sitForm.compileFormula ();
            reference.putProperty ("-17007b", sitForm);
         }
         if (sitForm != null) {
            Array situations = sitForm.getEmbeddedSitNames ();
            if (situations.size () == 0) {
               // A formula with no embedded situations is circular only when it refers to itself
               // by name.
               circular = currentName.equals (referenceName);
            } else {
               Enumeration SitNames = situations.elements ();
               while (!circular && SitNames.hasMoreElements ()) {
                  String next = (String) SitNames.nextElement ();
                  if (currentName.equals (next) || id1.equals (next)) {
                     circular = true;
                     break;
                  } else {
                     // Each name is followed at most once while references holds it. This stops
                     // loops among other situations from recursing forever.
                     if (!references.contains (next)) {
                        references.add (next);
                        circular = IsSituationReferenceCircular (currentName, next, affinityString);
                     }
                  }
               }
            }
         }
      }
      return (function.exitFunction (circular));
   }

   /**
    * Calculate the affinity of the given situationName by looking at
    * the situation formula and any predicate components.
    *
    *
    * @param situationName - The name of the situation that needs calculation.
    * @param useCache - When true the situation is looked up in the situation list cache
    * @return            The calculated affinity
    */
   public static Affinity CalculateSituationAffinity(String situationName, boolean useCache)
   {
      Function function = unit.entry (entryOf.Public, "CalculateSituationAffinity(PBased)");

      Affinity affinity = null;

      PBasedModel situation = null; 
      // With useCache, sitInfo is built with getAll true on first use and looked up by name or
      // display name. Otherwise the full definition is fetched.
      if (useCache) {
         buildSituationCache (null);
         situation = (PBasedModel) sitInfo.get (situationName);
      } else {
         situation = GetSituationDefinition (situationName);
      }

      if (situation != null) {
         affinity = CalculateSituationAffinity (situation);
      } else {
         // unable to locate the situation
         affinity = new Affinity ();
      }

      return ((Affinity) function.exitFunction (affinity));
   }

   /**
    * Combines the situation's own affinity (-1032, systems part only) with the compiled formula's
    * affinity. The situation must be a MutablePBased whenever its formula still needs compiling,
    * because the compiled form is stored back on it.
    */
   public static Affinity CalculateSituationAffinity(PBased situation) {

      Function function = unit.entry (entryOf.Public, "CalculateSituationAffinity(PBased)");

      Affinity affinity = new Affinity ();

      String formula = null;

      String sitAff = (String) situation.getProperty ("-1032");
      String reflex = ((String) situation.getProperty ("-17009", "")).trim ();
      AbstractFormula sitForm = (AbstractFormula) situation.getProperty ("-17007b");
      if (sitForm == null) {
         formula = (String) situation.getProperty ("-17007a");
         // if formula is empty, this is missing situation data,
         if (formula == null) {
            // A situation without a formula text cannot be evaluated, so this is treated as bad
            // input rather than returning an empty affinity.
            throw new InvalidParameterException ("situation formula not found in sit data");
         }

         sitForm = new SituationFormula ((String) situation.getProperty ("-1020"), formula);
         sitForm.compileFormula ();
         ((MutablePBased) situation).putProperty ("-17007b", sitForm);
      }

      try {
         affinity = new Affinity (sitAff).systems ();
         // When the formula's systems equal the global affinity, the formula's affinity replaces
         // the situation's own. Otherwise the two are ORed.
         if (sitForm.getAffinity ().systems ().toString ().equals (Affinity.globalAffinity ().toString ())) {
            affinity = sitForm.getAffinity ();
         } else {
            affinity.or (sitForm.getAffinity ());
         }

         // The result carries the higher of the two versions. For example, 3 from the situation
         // and 5 from the formula gives 5.
         int v1 = sitForm.getAffinity ().getVersion ();

         if (affinity.getVersion () < v1) {
            affinity.setVersion (v1);
         }
         // No feature bits set means "all", so they are all set explicitly.
         if (affinity.allClear (2)) {
            affinity.setAllFeatures ();
         }
         if (reflex.length () > 0) {
            // Only situations with a non-blank -17009 get the reflex bit.
            affinity.or (AFF_REFLEX_MASK);
         }

      } catch (Exception e) {
         // Any failure here returns whatever affinity had been built so far, starting from an
         // empty Affinity.
         ;
      }

      return ((Affinity) function.exitFunction (affinity));
   }

   /**
    * Flush the Situation Cache of all situations. This method only protects
    * against recursive reference resolution of a situation, It does not
    * cache the definitions.
    * 
    */
   public static void FlushSituationCache() {

      Function function = unit.entry (entryOf.Public, "FlushSituationCache");

      // Dropping to null makes the next circularity check or cached affinity lookup rebuild
      // sitInfo from a fresh request.
      if (sitInfo != null) {
         sitInfo.clear ();
         sitInfo = null;
      }
      if (references != null) {
         references.clear ();
         references = null;
      }

      function.exit ();
   }

   /**
    * Flush the Situation Definition Cache of all situations. 
    * This cache has the definitions of all the situations.
    */
   public static void FlushCache() {

      Function function = unit.entry (entryOf.Public, "FlushCache");

      // The counters are reported before being reset, so the metrics cover the period since the
      // last flush.
      sitCache.clear ();
      if (function.isTracing (classOf.Metrics)) {
         function.print ("Flushing SituationHelper SituationDefinition cache, there were: ");
         function.print ("... " + cacheRequests + " Situation Definitions requested.");
         function.print ("... " + foundInCache + " Situation Definitions were found in the Situation Definition Cache.");
      }
      foundInCache = 0;
      cacheRequests = 0;

      if (displayNameToShortNameCache != null) {
         displayNameToShortNameCache.clear ();
      }
      if (shortNametoDisplayNameCache != null) {
         shortNametoDisplayNameCache.clear ();
      }

      function.exit ();
   }

   /**
    * This method will get the situation definition from the cache or from the 
    * DS.
    */
   public static PBasedModel GetSituationDefinition(String sitName) {
      Function function = unit.entry (entryOf.Public, "getSituation(sitName)");

      return ((PBasedModel) function.exitFunction (
                                        GetSituationDefinition (sitName, null, true)));
   }

   /**
    * This method will get the situation definition from the cache or from the 
    * DS.
    * @param sitName The situation name
    * @param useCache When true uses and fills the situation definition cache
    * @return The situation definition
    */
   public static PBasedModel GetSituationDefinition(String sitName, boolean useCache) {
      Function function = unit.entry (entryOf.Public, "getSituation(String, boolean)");
      return ((PBasedModel) function.exitFunction (
                                        GetSituationDefinition (sitName, null, useCache)));
   }

   /**
    * Generate the situationName to use for the situation
    *
    * @param           displayName Must be specified, the situation name cannot be null
    * @param           affinity The affinity, may be null
    * @returns         The string containing situation name.
    * @exception       NullPointerException If no displayName is specified.
    */
   public static final String GenerateSituationID(String displayName, Object affinity) {

      Function function = unit.entry (entryOf.Public, "GenerateSituationID(String, Object)");

      if (displayName == null) 
         throw new NullPointerException ("situation displayName can't be null");

      if (function.isTracing (classOf.Detail)) {
         function.print ("displayName:" + displayName + ",  affinity:" + affinity);
      }

      String id = null;
      PBased situation = null;

      // A valid display name that no real situation uses becomes the ID unchanged. A kfw.PropGrp
      // result is the placeholder GetSituationDefinition returns on certain request errors, so it
      // counts as unused. A taken name gets a UUID built from the display name and affinity.
      if (FW_Utility.validateObjectName (displayName)) {
         // dispName isn't already used, then it can be used as ID 
         situation = GetSituationDefinition (displayName);
         boolean dispNameUsed = situation != null
                                && !situation.getProperty ("-1021").equals
                                    ("kfw.PropGrp");
         if (dispNameUsed) {
            id = FW_Utility.makeUUID (displayName, affinity != null ? affinity.toString () : null);
         } else {
            id = displayName;
         }
      } else {
         // build an ID of at most 31 chars which can't end with _
         StringBuffer buf = new StringBuffer (
                            displayName.trim ().replace (' ', '_'));
         int bufLen = buf.length ();
         if (bufLen > 31)
         {
            buf.delete (31, bufLen);
            bufLen = buf.length ();
         }

         // start ends at the first index of the trailing run of underscores, or -1 if there is
         // none. A name made only of underscores is emptied entirely.
         int start = -1;
         for (int i = bufLen - 1; i >= 0; i--) {
            if (buf.charAt (i) == '_') {
               start = i;
            } else {
               break;
            }
         }
         if ((0 <= start) && (start < bufLen)) {
            // strip the trailing _ 
            buf.delete (start, bufLen);
            bufLen = buf.length ();
         }
         // If even the shortened form is invalid, or it is taken, the ID falls back to a UUID of
         // the untrimmed display name.
         if (FW_Utility.validateObjectName (buf.toString ())) {
            // dispName isn't already used, then it can be used as ID 
            situation = GetSituationDefinition (buf.toString ());
            boolean dispNameUsed = situation != null
                                   && !situation.getProperty ("-1021").equals
                                       ("kfw.PropGrp");
            if (dispNameUsed) {
               id = FW_Utility.makeUUID (displayName, affinity != null ? affinity.toString () : null);
            } else {
               id = buf.toString ();
            }
            buf = null;
         } else {
            id = FW_Utility.makeUUID (displayName, affinity != null ? affinity.toString () : null);
         }
      }
      return (String) function.exitFunction (id);
   }

   /**
    * Get the specified situations definition given a specific display
    * name and a PBased.  This method will get the situation definition 
    * first from the cache and then from the DS if necessary.
    *
    * @param sitName The situation name or display name
    * @param context The PBased context object
    */
   public static PBasedModel GetSituationDefinition(String sitName, PBased context) {
      Function function = unit.entry (entryOf.Public, "getSituation(String, PBased)");

      return ((PBasedModel) function.exitFunction (
                                        GetSituationDefinition (sitName, context, true)));
   }

   /**
    * Get the specified situations definition given a specific display
    * name and a PBased.  This method will get the situation definition 
    * first from the cache and then from the DS if necessary.
    *
    * @param sitName The situation name or display name
    * @param context The PBased context object
    * @param useCache When true caches the requested situation definition
    */
   public static PBasedModel GetSituationDefinition(String sitName,
                                                    PBased context, 
                                                    boolean useCache) {
      Function function = unit.entry (entryOf.Public, "getSituation(String, PBased, boolean)");
      PBasedModel situation = null;

      // cacheRequests counts only cached lookups, so foundInCache/cacheRequests is the hit rate.
      if (useCache) {
         cacheRequests++;
         situation = (PBasedModel) sitCache.get (sitName);
      }

      if (situation != null) {
         foundInCache++;
         if (function.isTracing (classOf.Detail)) {
            function.print ("Situation: " + sitName + " has been found in the SituationDefinition cache.");
         }
      } else {

         try {
            PBasedRequest request = RequestFactory.makeRequest ("SITUATION", 0, "",
                                                                sitName);

            //only add navlist if context is not unknown
            if (context != null && (!((Boolean) context.getProperty ("NAV_CTX_UNKNOWN", Boolean.FALSE)).booleanValue ())) {
               Object id = context.getProperty ("-1020");
               if (id != null) {
                  request.putConstraint ("-17014", id);
               }
            }

            request.execute ();

            situation = (PBasedModel) request.getResult ();
            // A null result makes this throw, which the catch turns into a null return.
            String name = (String) situation.getProperty ("-1020");
            String dispName = (String) situation.getProperty ("-1022");
            // A missing display name is filled with the ID. This keeps the name maps and the
            // callers from ever seeing an empty display name.
            if (dispName == null || dispName.length () == 0) {
               dispName = name;
               situation.putProperty ("-1022", dispName);
            }

            if (useCache) {
               // cache the situations defintion
               sitCache.put (sitName, situation);
               if (function.isTracing (classOf.Detail)) {
                  function.print ("Situation: " + sitName + " has been added to the SituationDefinition cache.");
               }

               // caching names: sitName - sitId 
               // caching names: dispName - sitId
               if (isSituationLongNameEnabled && name != null && dispName != null) {
                  if (displayNameToShortNameCache == null) {
                     displayNameToShortNameCache = new Hashtable ();
                  }
                  if (shortNametoDisplayNameCache == null) {
                     shortNametoDisplayNameCache = new Hashtable ();
                  }
                  displayNameToShortNameCache.put (dispName, name);
                  shortNametoDisplayNameCache.put (name, dispName);

                  if (function.isTracing (classOf.Detail)) {
                     function.print ("caching situation ID:" + name +
                                     " with display name:" + dispName);
                  }
               }
            }
         } catch (Exception e) {
            // When the error carries a non-empty -17040 list, a kfw.PropGrp placeholder holding a
            // copy of that list is returned instead of null. It is never cached. Any other failure
            // returns null.
            if (e instanceof RequestException) {
               MutablePBased props = ((RequestException) e).getProperties ();
               if (props != null) {
                  Array a = (Array) props.getProperty ("-17040");
                  if (a != null && a.size () > 0) {
                     situation = new PBasedModel ("kfw.PropGrp");
                     situation.putProperty ("-17040", new Array (a));
                  }
               }
            }
         }

      }

      return ((PBasedModel) function.exitFunction (situation));
   }

   /**
    * Remove the situation from the cache
    *
    * @param name The situation name to remove from cache
    */
   public static void RemoveFromCache(String name) {
      Function function = unit.entry (entryOf.Public, "RemoveFromCache(String)");
      if (name != null && name.length () > 0) {
         sitCache.remove (name);

         // also check lookups
         String tmpDispName = null;

         // caching names: situationName - displayName
         if (shortNametoDisplayNameCache != null) {
            // The display name must be read before the short-name entry is removed, since it is
            // the only way to find the reverse entry.
            tmpDispName = (String) shortNametoDisplayNameCache.get (name);
         }

         // caching names: displayName - situationName
         if (displayNameToShortNameCache != null && tmpDispName != null) {
            displayNameToShortNameCache.remove (tmpDispName);
         }

         if (shortNametoDisplayNameCache != null) {
            shortNametoDisplayNameCache.remove (name);
         }
      }

      // Traced even when name is null or empty and nothing was removed.
      if (function.isTracing (classOf.Detail)) {
         function.print ("Situation: " + name + " has been removed from the SituationDefinition cache.");
      }

      function.exit ();
   }

   /**
    * Calculate the affinity of the current distribution and return the new 
    * distribution affinity.
    *
    *
    * @param currentAffinity
    *                   The Affinity to take as the starting value of the 
    *                    calculation
    * @param nodes      The Array of nodes to use in the calculation
    * @return            The calculated affinity
    */
   public static Affinity CalculateDistributionAffinity(String currentAffinity, 
                                                        Array nodes) throws AffinityException
   {
      return ((Affinity) unit.entry (entryOf.Public, "CalculateDistributionAffinityAffinity(String, Array)")
                                  .exitFunction (CalculateDistributionAffinity (currentAffinity,
                                                                                nodes,
                                                                                true,
                                                                                true)));
   }

   /**
    * Calculate the affinity of the current distribution and return the new 
    * distribution affinity.
    *
    *
    * @param currentAffinity
    *                   The Affinity to take as the starting value of the 
    *                    calculation
    * @param nodes      The Array of nodes to use in the calculation
    * @param doVersions The flag that determines whether or not to calculate
    *                   versions
    * @param doFeatures The flag that determines whether or not to calculate
    *                   features
    * @return            The calculated affinity
    */
   public static Affinity CalculateDistributionAffinity(String currentAffinity, 
                                                        Array nodes,
                                                        boolean doVersions,
                                                        boolean doFeatures) throws AffinityException
   {
      Function function = unit.entry (entryOf.Public, "CalculateDistributionAffinity(String, Array)");
      if (function.isTracing (classOf.Detail)) {
         function.print ("doVersions: " + doVersions +
                         ",  doFeatures: " + doFeatures +
                         ", Current Affinity: " + currentAffinity);
      }

      Affinity affinity = null;
      try {
         // A malformed currentAffinity surfaces as AffinityException to the caller.
         affinity = new Affinity (currentAffinity);

         // if nodes is null set it to be an empty array 
         // so that there don't have to be a lot of checks
         if (nodes == null) {
            nodes = new Array ();
         }

         // With no nodes, an affinity with no features means "all nodes", so all feature bits are
         // set.
         if (nodes.size () == 0) {
            if (doFeatures) {
               // if no features are set then set them all because 
               // an affinity of nothing assigned = all nodes
               if (affinity.allClear (2)) {
                  affinity.setAllFeatures ();
               }
            }
         } else {
            // if all versions are set then clear them all
            if (doVersions) {
               // With nodes present, an all-set group means "everything" and is cleared. The
               // nodes' own bits then replace it rather than being lost in an already full mask.
               if (affinity.allSet (1)) {
                  affinity.clearAllVersions ();
               }
            }

            // if all features are set then clear them all
            if (doFeatures) {
               if (affinity.allSet (2)) {
                  affinity.clearAllFeatures ();
               }
            }

            // hold the combined feature and version values of the nodes
            Affinity features = new Affinity ();
            Affinity versions = new Affinity ();

            Enumeration elements = nodes.elements ();

            while (elements.hasMoreElements ()) {

               Object aNextNode = elements.nextElement ();
               String nextNode;
               // A node may be a Pair whose first element is the node name, or any object whose
               // toString is the name.
               if (aNextNode instanceof Pair) {
                  nextNode = (String) ((Pair) aNextNode).first;
               } else {
                  nextNode = aNextNode.toString ();
               }

               // System MSLs are not taken into account
               if (ManagedSystemListHelper.IsSystemMSL (nextNode)) {
                  if (function.isTracing (classOf.Detail)) {
                     function.print ("...node: " + nextNode + ", is a System MSL, ignored...");
                  }
                  continue;
               }

               Affinity nextNodeAffinity = ManagedSystemListHelper.NodeAffinity (
                                           nextNode.toString ());

               if (function.isTracing (classOf.Detail)) {
                  function.print ("...node: " + nextNode +
                                  ", affinity: " + nextNodeAffinity);
               }

               // Nodes with no known affinity contribute nothing.
               if (nextNodeAffinity != null) {
                  // calculate the versions totals affinity 

                  if (doVersions) {
                     Affinity nextNodeVersions = nextNodeAffinity.versions ();
                     // Versions are a union: any version supported by some node is kept.
                     versions.or (nextNodeVersions);
                  }

                  if (doFeatures) {
                     // Features are an intersection across nodes. The first node's features seed
                     // the set and later nodes AND into it. If the running set becomes empty, the
                     // next node seeds it again.
                     if (features.allClear (2)) {
                        features.or (nextNodeAffinity.features ());
                     } else {
                        features.and (nextNodeAffinity.features ());
                     }
                  }
               }
            }

            // The node totals are ORed into the start value, so bits already in currentAffinity
            // and not cleared above are kept.
            affinity.or (versions);
            affinity.or (features);
         }
      } catch (AffinityException me) {
         //pass it along;
         throw me;
      }

      if (function.isTracing (classOf.Detail)) {
         function.print ("Affinity calculated on the basis of assigned nodes: " + affinity.toString ());
      }
      return ((Affinity) function.exitFunction (affinity));
   }

   /**
    * Convenience form that always asks for the full attribute set.
    */
   private static void buildSituationCache(String affinity) {
      Function function = unit.entry (entryOf.Public, "buildSituationCache");
      buildSituationCache (affinity, true);
      function.exit ();
   }

   private static void buildSituationCache(String affinity, boolean getAll) {
      Function function = unit.entry (entryOf.Public, "buildSituationCache");
      // Does nothing once sitInfo exists, whatever affinity or getAll is passed.
      if (sitInfo == null) {
         sitInfo = new Hashtable ();

         Array situations = GetSituationNames (affinity, getAll);

         Enumeration e = situations.elements ();

         while (e.hasMoreElements ()) {
            PBased situation = (PBased) e.nextElement ();

            String id = (String) situation.getProperty ("-1020");
            String name = (String) situation.getProperty ("-1022");
            // A display name that equals the ID is not stored twice. The ID entry is always
            // written last, so on a clash between one situation's display name and another's ID,
            // the ID wins if it is processed later.
            if (name != null && name.length () > 0 && !name.equals (id)) 
               sitInfo.put (name, situation);

            sitInfo.put (id, situation);
         }
      }
      function.exit ();
   }

   /**
    * Return the Situation Display Name when passed in the Situation Name,
    * or null if no display name is cached for it.
    */
   public static String getSituationDisplayName(String sitId) {

      Function function = unit.entry (entryOf.Public, "getSituationDisplayName(String)");

      String result = null;
      // Answers only from the name cache, filled as a side effect of definition and name requests;
      // no request is made here.
      if (sitId != null && shortNametoDisplayNameCache != null) {
         result = (String) shortNametoDisplayNameCache.get (sitId);
      }
      return ((String) function.exitFunction (result));
   }

   /**
    * Return a sorted list of Situation Display Names
    */
   public static OrderedSet getSituationDisplayNames() {

      Function function = unit.entry (entryOf.Public, "getSituationDisplayNames()");

      OrderedSet result = null;

      if (isSituationLongNameEnabled) {
         // load the situation names so that the name caches are filled
         GetSituationNames (null, false, null);

         Enumeration toReturn = null;
         if (displayNameToShortNameCache != null) {
            toReturn = displayNameToShortNameCache.keys ();
         }
         // Null when long names are disabled or no names have been cached.
         if (toReturn != null) {
            result = new OrderedSet (ignoreCase);
            while (toReturn.hasMoreElements ()) {
               result.add ((String) toReturn.nextElement ());
            }
         }
      }
      return ((OrderedSet) function.exitFunction (result));
   }

   /**
    * Return the Situation Name when passed in the Situation Display Name,
    * or null if no situation name is cached for it.
    */
   public static String getSituationName(String displayName) {

      Function function = unit.entry (entryOf.Public, "getSituationName(String)");

      String result = null;
      if (displayName != null && displayNameToShortNameCache != null) {
         result = (String) displayNameToShortNameCache.get (displayName);
      }
      return ((String) function.exitFunction (result));
   }

   /**
    * Return an Array of Situation PBaseds which are valid
    * according to the affinity passed in.
    * 
    * The elements in the returned array only hold a basic set of
    * situation attributes.
    * 
    * @param affinity The minimum affinity that must be considered.
    * @returns Array of PBased objects - situations
    */
   public static Array GetSituationNames(Object affinity) {

      Function function = unit.entry (entryOf.Public, "GetSituationNames(String)");
      return ((Array) function.exitFunction (GetSituationNames (affinity, true)));

   }

   /**
    * Return an Array of Situation PBaseds which are valid
    * according to the affinity passed in.
    * 
    * The elements in the returned array only hold a basic set of
    * situation attributes.
    * 
    * @param affinity The minimum affinity that must be considered.
    * @param includeExtra not used, the extra attributes are always requested.
    * @returns Array of PBased objects - situations
    */
   public static Array GetSituationNames(Object affinity, boolean includeExtra) {

      Function function = unit.entry (entryOf.Public, "GetSituationNames(String)");

      return ((Array) function.exitFunction (GetSituationNames (affinity, true, null)));

   }

   /**
    * Return an Array of Situation PBaseds which are valid
    * according to the affinity passed in and the values of the include extra
    * argument.
    * 
    * The elements in the returned array only hold a basic set of
    * situation attributes plus any additional attributes in extraAttributes.
    * 
    * @param affinity The minimum affinity that must be considered.
    * @param includeExtra when true, an extra attribute is requested as well.
    * @param extraAttributes additional attributes to be included in request's 
    *                    extra attributes constraint.
    * @returns Array of PBased objects - situations
    */
   public static Array GetSituationNames(Object affinity,
                                         boolean includeExtra,
                                         Array extraAttributes) {

      Function function = unit.entry (entryOf.Public, "GetSituationNames(Object, boolean, Array)");

      Array attrNames = new Array ();

      // -1020, -1022, -17007a, -1032, -17009 and -17020 are always requested. -17005 is added only
      // when includeExtra is true.
      attrNames.add ("-1020");
      attrNames.add ("-1022");
      attrNames.add ("-17007a");

      if (includeExtra) {
         attrNames.add ("-17005");
      }

      attrNames.add ("-1032");
      attrNames.add ("-17009");
      attrNames.add ("-17020");

      if (extraAttributes != null) {
         Enumeration e = extraAttributes.elements ();
         while (e.hasMoreElements ()) {
            attrNames.add (e.nextElement ());
         }
      }

      return ((Array) function.exitFunction (GetSituationNames (affinity, attrNames)));
   }

   /**
    * Return an Array of Situation PBaseds which are valid
    * according to the affinity passed in, holding the requested attributes.
    * 
    * @param affinity The minimum affinity that must be considered.
    * @param extraAttributes attributes to be included in request's 
    *                    extra attributes constraint.
    * @returns Array of PBased objects - situations
    */
   public static Array GetSituationNames(Object affinity, Array extraAttributes) {

      Function function = unit.entry (entryOf.Public, "GetSituationNames(Object, Array)");
      Array situations = new Array ();

      try {

         PBasedRequest sitNameRequest =
                       RequestFactory.makeRequest ("SITUATION",
                                                   0, "", "");

         sitNameRequest.putConstraint ("-2007", extraAttributes);

         if (affinity != null) {
            sitNameRequest.putConstraint ("-1032", affinity);
            // Comparing with the global affinity string works only when affinity is passed as a
            // String; other types never match.
            if (affinity.equals (Affinity.globalAffinity ().toString ())) {
               sitNameRequest.putConstraint ("-17063", true);
            }
         }

         sitNameRequest.execute ();

         situations = (Array) sitNameRequest.getResult ();
         if (situations != null) {
            Enumeration e = situations.elements ();
            while (e.hasMoreElements ()) {
               Object obj = e.nextElement ();
               if (obj instanceof MutablePBased) {
                  MutablePBased situation = (MutablePBased) obj;
                  String name = (String) situation.getProperty ("-1020");
                  String dispName = (String) situation.getProperty ("-1022");
                  // ID_USED_FOR_NAME marks entries whose display name was copied from the ID, so
                  // callers can tell it was not set by the user.
                  if (dispName == null || dispName.length () == 0) {
                     dispName = name;
                     situation.putProperty ("-1022", dispName);
                     situation.putProperty ("ID_USED_FOR_NAME", new Boolean (true));
                  }

                  // caching names: situationName - displayName
                  // caching names: displayName - situationName
                  if (isSituationLongNameEnabled && name != null && dispName != null) {
                     if (displayNameToShortNameCache == null) {
                        displayNameToShortNameCache = new Hashtable ();
                     }
                     if (shortNametoDisplayNameCache == null) {
                        shortNametoDisplayNameCache = new Hashtable ();
                     }
                     displayNameToShortNameCache.put (dispName, name);
                     shortNametoDisplayNameCache.put (name, dispName);
                  }
               }  //if (obj instanceof MutablePBased) 
            } //while (e.hasMoreElements()) 
         }

         if (function.isTracing (classOf.Detail)) {
            function.print ("Situation Name Request: ");
            function.print (sitNameRequest.toString ());
            function.print ("Result:");
            Enumeration e = situations.elements ();
            while (e.hasMoreElements ()) {
               function.print (e.nextElement ().toString ());
            }
         }
      } catch (Exception e) {
         // On any failure the array is empty, not null. A null request result is returned as null.
         if (function.isTracing (classOf.Error)) {
            function.print ("*** Error trying to load Situaiton Name Array");
            function.print ("*** Exception caught: " + e);
         }
      }

      return ((Array) function.exitFunction (situations));
   }

   public static boolean DoesDisplayNameExist(String displayName) {

      Function function = unit.entry (entryOf.Public, "DoesDisplayNameExist(String)");

      boolean
      result = false;
      // Always false when long names are disabled. A failed request also gives false.
      if (displayName != null && isSituationLongNameEnabled) {
         try {
            PBasedRequest sitNameRequest =
                          RequestFactory.makeRequest ("SITUATION",
                                                      0, "", displayName);
            sitNameRequest.putConstraint ("-2031",
                                          new Integer (4));
            sitNameRequest.execute ();
            if (sitNameRequest.getResult () instanceof PBased) {
               Object existObj = ((PBased) sitNameRequest.getResult ()).getProperty ("-17061");
               if (existObj instanceof Boolean) {
                  result = ((Boolean) existObj).booleanValue ();
               }
            }
         } catch (Exception e) {
            if (function.isTracing (classOf.Error)) {
               function.print ("EXCEPTION checking situation display name:"
                               + displayName + ", " + e.toString ());
            }
         }
      }
      return function.exitFunction (result);
   }

   public static boolean IsSituationLongNameEnabled() {
      Function function = unit.entry (entryOf.Public, "IsSituationLongNameEnabled()");
      return function.exitFunction (isSituationLongNameEnabled);
   }

   /**
    * gets the formatted value of the specified situation
    * and value string.
    * 
    * @param  situationName - the situation whose formatted
    *                   value we need to obtain.
    * @param  value the string value whose formatted value we need
    *               to obtain
    * @return String - the formatted value. 
    */
   public static String getFormattedValue(String situationName, String value) {

      Function function = unit.entry (entryOf.Public, "getFormattedValue(String, String)");

      String result = value;

      if (situationName != null && value != null) {
         PBased situation = GetSituationDefinition (situationName);

         if (situation != null) {
            String groupName = (String) situation.getProperty ("-17028");
            String attributeName = (String) situation.getProperty ("-17027");

            // Without a group and attribute the value is returned unformatted.
            if (groupName != null && attributeName != null) {
               Attribute att = Attribute.getAttribute (groupName + "." + attributeName);
               result = att.format (value, true);
            }
         }
      }

      return (String) function.exitFunction (result);
   }
}
