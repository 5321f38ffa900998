package candle.fw.util;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Latin1DocumentFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provides a number of convenience methods for using named attributes
 * in a PropertyBased model as format bean interface
 * attributes.  When updating an attribute in the model that was already based
 * on properties-file text, the text remains the same if it is the same as the
 * previous text.
 */
public class NamedAttributeHelper
{
 public static final String copyright = "Licensed Materials-Property of Example Vendor\n" +
                                        "5724-C04\n" +
                                        "Copyright Example Vendor 1998,2021 All Rights Reserved\n" +
                                        "US Govt Users Restricted Rights-Use,duplication or\n" +
                                        "disclosure restricted by GSA ADP Schedule Contract w/Example Vendor";
    static final Unit unit = new Unit("NamedAttributeHelper", "candle.fw.util", "1.7");

 private final static String[] naList =
 {
    "-1023",
    "-4210",
    "-4205",
    "-1022",
    "-4224",
    "-4234"
 };

 /**
  * Used only as a set of the keys in naList; each key maps to itself, so containsKey is the only
  * query that matters.
  */
 private final static Map naExceptions = new HashMap();

 private final static char ID_SEP = ':';
 private final static String ID_PREFIX = "Kxx:";
 private final static int ID_PREFIX_LENGTH = ID_PREFIX.length();
 /**
  * With the four-character prefix the separator sits at index 3, so "ABC:7" has ':' at position 3.
  */
 private final static int ID_SEP_POS = ID_PREFIX_LENGTH - 1;

 static
 {
  // Fills the map once at class load; adding a key to naList is enough to make isException accept
  // it.
  for (int i=0; i<naList.length; ++i)
  {
   naExceptions.put(naList[i], naList[i]);
  }
 }

 /**
   * Returns true if the given text is one of the named attribute keys
   * <pre>
   *   DESCRIPTION
   *   FOOTER_TEXT
   *   HEADER_TEXT
   *   NAME
   *   XAXIS_TITLE_TEXT
   *   YAXIS_TITLE_TEXT
   * </pre>
   * @param text java.lang.String
   * @return boolean Returns true if the text is one of these keys, otherwise false.
   */
 public final static boolean isException(String text)
 {
  // A null argument is looked up like any other key; HashMap allows it and it is never present, so
  // the result is false.
  return naExceptions.containsKey(text);
 }

 /**
  * Convenience method that returns the DESCRIPTION attribute for a pBased object
  * (if explicitly set), or null.
  * @param pb candle.fw.model.PBased
  */
 public final static String getDESCRIPTION(PBased pb)
 {
  return getNamedAttribute(pb, "-1023", false, "getDESCRIPTION(PBased)");
 }

 /**
  * Convenience method that returns the DESCRIPTION attribute for a pBased object
  * (if explicitly set), or the specified default if the attribute is not found.
  * @param pb candle.fw.model.PBased
  * @param defaultText java.lang.String
  */
 public final static String getDESCRIPTION(PBased pb, String defaultText)
 {
  String desc = getDESCRIPTION(pb);
  // An empty string counts as set and is returned instead of the default.
  return (desc==null ? defaultText : desc);
 }

 /**
  * Convenience method that returns the FOOTER_TEXT attribute for a pBased object
  * (if explicitly set), or null.
  * @param pb candle.fw.model.PBased
  */
 public final static String getFOOTER_TEXT(PBased pb)
 {
  return getNamedAttribute(pb, "-4210", false, "getFOOTER_TEXT(PBased)");
 }

 /**
  * Convenience method that returns the FOOTER_TEXT attribute for a pBased object,
  * taking an override value into account.
  * @param pb candle.fw.model.PBased
  * @return String
  */
 public final static String getFOOTER_TEXTorOverride(PBased pb)
 {
  return getNamedAttribute(pb, "-4210", true, "getFOOTER_TEXTorOverride(PBased)");
 }

 /**
  * Convenience method that returns the FOOTER_TEXT attribute for a pBased object
  * (if explicitly set), or the specified default if the attribute is not found.
  * @param pb candle.fw.model.PBased
  * @param defaultText java.lang.String
  */
 public final static String getFOOTER_TEXT(PBased pb, String defaultText)
 {
  String desc = getFOOTER_TEXT(pb);
  return (desc==null ? defaultText : desc);
 }

 /**
  * Convenience method that returns the HEADER_TEXT attribute for a pBased object
  * (if explicitly set), or null.
  * @param pb candle.fw.model.PBased
  */
 public final static String getHEADER_TEXT(PBased pb)
 {
  return getNamedAttribute(pb, "-4205", false, "getHEADER_TEXT(PBased)");
 }

 /**
  * Convenience method that returns the HEADER_TEXT attribute for a pBased object,
  * taking an override value into account.
  * @param pb candle.fw.model.PBased
  * @return String
  */
 public final static String getHEADER_TEXTorOverride(PBased pb)
 {
  return getNamedAttribute(pb, "-4205", true, "getHEADER_TEXTorOverride(PBased)");
 }

 /**
  * Convenience method that returns the NAME attribute for a pBased object
  * (if explicitly set), or null.
  * @param pb candle.fw.model.PBased
  */
 public final static String getNAME(PBased pb)
 {
  return getNamedAttribute(pb, "-1022", false, "getNAME(PBased)");
 }

 /**
  * Convenience method that returns the NAME attribute for a pBased object
  * (if explicitly set), or the specified default if the attribute is not found.
  * @param pb candle.fw.model.PBased
  * @param defaultText java.lang.String
  */
 public final static String getNAME(PBased pb, String defaultText)
 {
  String name = getNAME(pb);
  return (name==null ? defaultText : name);
 }

 /**
  * Convenience method that returns the NAME attribute for a pBased object,
  * taking an override value into account.
  * @param pb candle.fw.model.PBased
  * @return String
  */
 public final static String getNAMEorOverride(PBased pb)
 {
  return getNamedAttribute(pb, "-1022", true, "getNAMEorOverride(PBased)");
 }

 /**
  * Convenience method that returns the XAXIS_TITLE_TEXT attribute for a pBased object
  * (if explicitly set), or null.
  * @param pb candle.fw.model.PBased
  */
 public final static String getXAXIS_TITLE_TEXT(PBased pb)
 {
  return getNamedAttribute(pb, "-4224", false, "getXAXIS_TITLE_TEXT(PBased)");
 }

 /**
  * Convenience method that returns the XAXIS_TITLE_TEXT attribute for a pBased object,
  * taking an override value into account.
  * @param pb candle.fw.model.PBased
  * @return String
  */
 public final static String getXAXIS_TITLE_TEXTorOverride(PBased pb)
 {
  return getNamedAttribute(pb, "-4224", true, "getXAXIS_TITLE_TEXTorOverride(PBased)");
 }

 /**
  * Convenience method that returns the YAXIS_TITLE_TEXT attribute for a pBased object
  * (if explicitly set), or null.
  * @param pb candle.fw.model.PBased
  */
 public final static String getYAXIS_TITLE_TEXT(PBased pb)
 {
  return getNamedAttribute(pb, "-4234", false, "getYAXIS_TITLE_TEXT(PBased)");
 }

 /**
  * Convenience method that returns the YAXIS_TITLE_TEXT attribute for a pBased object,
  * taking an override value into account.
  * @param pb candle.fw.model.PBased
  * @return String
  */
 public final static String getYAXIS_TITLE_TEXTorOverride(PBased pb)
 {
  return getNamedAttribute(pb, "-4234", true, "getYAXIS_TITLE_TEXTorOverride(PBased)");
 }

 // Reads the attribute (optionally with override) and resolves any ID it contains.
 private final static String getNamedAttribute(PBased pb, String key, boolean override, String func)
 {
  Function F = unit.entry(entryOf.Public, func);
  // The override flag selects the two-argument getProperty; a null pb throws NullPointerException
  // before any resolution.
  String text = (override ? (String)pb.getProperty(key, true) : (String)pb.getProperty(key));
  // The value is resolved on every read, so a stored ID is returned as bundle text, not as the raw
  // ID.
  return (String) F.exitFunction(resolveText(text));
 }

 /**
  * Resolves the text for a given ID. If the text does not contain an ID,
  * the text will be returned untouched. Otherwise, the text will be
  * resolved using the default resource bundle.
  * @param idText java.lang.String
  * @return String Returns the resolved text.
  */
 public final static String resolveText(String idText)
 {
  Function f = unit.entry(entryOf.Public, "resolveText(String)");
  if (f.isTracing(classOf.Detail)) f.print("text = " + idText);
  // Any character outside Latin-1 marks the text as already translated, so it skips the bundle
  // lookup and is returned unchanged.
  if (idText != null && Latin1DocumentFilter.containsNonLatin1Chars(idText) > -1)
  {
   if (f.isTracing(classOf.Detail)) f.print("Text <" + idText + "> is already resolved.");
   return (String)f.exitFunction(idText);
  }
  int ndx;
  String val = null;
  String suffix = null;
  // Only a space after the first character splits the text; a leading space gives index 0 and
  // leaves the text whole.
  if (idText != null && (ndx=idText.indexOf(' ')) > 0)
  {
   // The suffix keeps its leading space, so rejoining it later restores the original spacing
   // exactly.
   suffix = idText.substring(ndx);
   idText = idText.substring(0, ndx);
  }
  // Only the part before the first space is tested, so "ABC:1 extra" is looked up as "ABC:1".
  if (containsID(idText))
  {
   val = BundleManager.getString(idText);
   // A null or empty bundle result means the short ID is unknown, so the full original text is
   // tried next.
   if (val == null || val.length() == 0)
   {
    if (suffix != null)
    {	//try again with the suffix
     idText += suffix;
     // Clearing the suffix stops it from being appended a second time at line 315.
     suffix = null;
     val = BundleManager.getString(idText);
     // If the full text also fails, idText stays as the rejoined original text.
     if (val != null && val.length() > 0)
      idText = val;
    }
   }
   else
   {
    idText = val;
   }
  }
  // Restores the trailing text after a successful short lookup, giving the resolved value plus "
  // extra".
  if (suffix != null) idText += suffix;
  return (String)f.exitFunction(idText);
 }

 /**
  * Resolves the text for a given ID. If the text does not contain an ID,
  * the text will be returned untouched. Otherwise, the text will be
  * resolved using the default resource bundle.
  * @param idText java.lang.String
  * @param args java.lang.Object[] Parameters for the resolved text.
  * @return String Returns the resolved text.
  */
 public final static String resolveText(String idText, Object[] args)
 {
  Function f = unit.entry(entryOf.Public, "resolveText(String, params)");
  // Unlike the one-argument form, this one never splits on spaces, so the whole text must be the
  // ID.
  if (idText != null && Latin1DocumentFilter.containsNonLatin1Chars(idText) > -1)
  {
   if (f.isTracing(classOf.Detail)) f.print("Text <" + idText + "> is already resolved.");
   return (String)f.exitFunction(idText);
  }
  String val;
  // Text without an ID is returned as is and the args are ignored.
  if (containsID(idText))
  {
   val = BundleManager.getString(idText,args);
   // An empty or null result leaves the ID itself as the return value.
   if (val != null && val.length() > 0)
   {
    idText = val;
   }
  }
  return (String)f.exitFunction(idText);
 }

 /**
  * Returns true if the passed text contains an ID code.
  * @param idText java.lang.String
  * @return boolean Returns true if the text contains an ID code.
  */
 public final static boolean containsID(String idText)
 {
  // The text must be longer than the prefix, so "ABC:" alone (length 4) is not an ID, while
  // "ABC:1" is.
  return idText!=null && idText.length() > ID_PREFIX_LENGTH && (idText.charAt(ID_SEP_POS) == ID_SEP);
 }

 /**
  * Convenience method that creates or updates the DESCRIPTION attribute for a pBased
  * attribute. If an ID was set for this attribute, and the input text has the same value,
  * the attribute isn't updated and the ID remains unchanged. Otherwise, the input text is
  * set in the attribute.
  * @param pb candle.fw.model.MutablePBased
  * @param text String New value for the attribute.
  * @return void
  */
 public final static void putDESCRIPTION(MutablePBased pb, String text)
 {
  putNamedAttribute(pb, "-1023", text, "putDESCRIPTION(PBasedModel,String)");
 }

 /**
  * Sets the FOOTER_TEXT attribute for a pBased object.
  * If an ID was set for this attribute and the input text has the same value,
  * the attribute isn't updated and the ID continues to be used.
  * If the attribute was not set or was set explicitly, and the input text
  * is different than the attribute text, the attribute is updated.
  * @param pb candle.fw.model.MutablePBased
  * @param text String New value for the attribute.
  * @return void
  */
 public final static void putFOOTER_TEXT (MutablePBased pb, String text)
 {
  putNamedAttribute(pb, "-4210", text, "putFOOTER_TEXT(PBasedModel,String)");
 }

 /**
  * Sets the HEADER_TEXT attribute for a pBased object.
  * If an ID was set for this attribute and the input text has the same value,
  * the attribute isn't updated and the ID continues to be used.
  * If the attribute was not set or was set explicitly, and the input text
  * is different than the attribute text, the attribute is updated.
  * @param pb candle.fw.model.MutablePBased
  * @param text String New value for the attribute.
  * @return void
  */
 public final static void putHEADER_TEXT (MutablePBased pb, String text)
 {
  putNamedAttribute(pb, "-4205", text, "putHEADER_TEXT(PBasedModel,String)");
 }

 /**
  * Sets the NAME attribute for a pBased object.
  * If an ID was set for this attribute and the input text has the same value,
  * the attribute isn't updated and the ID continues to be used.
  * If the attribute was not set or was set explicitly, and the input text
  * is different than the attribute text, the attribute is updated.
  * @param pb candle.fw.model.MutablePBased
  * @param text String New value for the attribute.
  * @return void
  */
 public final static void putNAME (MutablePBased pb, String text)
 {
  putNamedAttribute(pb, "-1022", text, "putNAME(PBasedModel,String)");
 }

 /**
  * Sets the XAXIS_TITLE_TEXT attribute for a pBased object.
  * If an ID was set for this attribute and the input text has the same value,
  * the attribute isn't updated and the ID continues to be used.
  * If the attribute was not set or was set explicitly, and the input text
  * is different than the attribute text, the attribute is updated.
  * @param pb candle.fw.model.MutablePBased
  * @param text String New value for the attribute.
  * @return void
  */
 public final static void putXAXIS_TITLE_TEXT (MutablePBased pb, String text)
 {
  putNamedAttribute(pb, "-4224", text, "putXAXIS_TITLE_TEXT(PBasedModel,String)");
 }

 /**
  * Sets the YAXIS_TITLE_TEXT attribute for a pBased object.
  * If an ID was set for this attribute and the input text has the same value,
  * the attribute isn't updated and the ID continues to be used.
  * If the attribute was not set or was set explicitly, and the input text
  * is different than the attribute text, the attribute is updated.
  * @param pb candle.fw.model.MutablePBased
  * @param text String New value for the attribute.
  * @return void
  */
 public final static void putYAXIS_TITLE_TEXT (MutablePBased pb, String text)
 {
  putNamedAttribute(pb, "-4234", text, "putYAXIS_TITLE_TEXT(PBasedModel,String)");
 }

 /**
  * Writes text, but keeps a stored ID when the new text equals what that ID resolves to, so the
  * entry stays bound to the bundle.
  */
 private final static void putNamedAttribute (MutablePBased pb, String key, String text, String func)
 {
  Function F = unit.entry(entryOf.Public, func);
  String old = (String)pb.getProperty(key);
  // A null text skips the ID comparison and is passed straight to putProperty.
  if ( containsID(old) && text != null && text.equals(BundleManager.getString(old)) )
  {
   // Storing the old ID rather than its resolved text keeps the attribute translatable.
   text = old;
  }
  pb.putProperty(key, text);
  F.exitFunction(text);
 }
}
