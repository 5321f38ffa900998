package candle.fw.model;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.util.Enumeration;

/**
 * The Concrete class containing the properties <code>slotName</code>, 
 * <code>mappedAttribute</code>, <code>processEnum</code>, 
 * <code>enumerationMap</code>, <code>multiplier</code>, <code>timeFormat</code>
 * associated with the EIFSlotEntry object.
 *
 */

public class EIFSlotEntry 
{
  public static final String IBMCopyright =
    "Licensed Materials-Property of IBM\n" +
    "5724-C04\n" +
    "Copyright IBM Corp 1998,2021 All Rights Reserved\n" +
    "US Govt Users Restricted Rights-Use,duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";


  /**
   * Construct a new instance of an EIFSlotEntry holding only a literal value.
   *
   * @param slotName    The name associated with this slot entry.
   * @param literalValue The literal value associated with this slot entry.
   */
  public EIFSlotEntry(String slotName, String literalValue)
  {
    // Literal-only entries get an empty mapped attribute, no enumeration processing, an empty
    // enumeration map, and empty multiplier and time format, so dumpModel can still iterate the
    // map.
    this(slotName, "", false, new Array(), "", "", literalValue);
  }
  /**
   * Construct a new instance of an EIFSlotEntry.
   *
   * @param slotName     The name associated with this slot entry.
   * @param mappedAttribute  The attribute associated with this slot entry.
   * @param processEnum  Is this slot entry an enumeration.
   * @param enumerationMap   The enumeration array.
   * @param multiplier The multiplier associated with this slot entry.
   * @param timeFormat The time format associated with this slot entry.
   * @param literalValue   The literal value associated with this slot entry.
   */
  public EIFSlotEntry(String slotName, String mappedAttribute, boolean processEnum,
                     Array enumerationMap, String multiplier, String timeFormat,
                     String literalValue) {
    // Entries built without a user flag or slot type count as not user-defined with slot type 0.
    this(slotName, mappedAttribute, processEnum, enumerationMap, multiplier, 
    timeFormat, literalValue, false, 0L);
  }
  /**
   * Construct a new instance of an EIFSlotEntry.
   *
   * @param slotName     The name associated with this slot entry.
   * @param mappedAttribute  The attribute associated with this slot entry.
   * @param processEnum  Is this slot entry an enumeration.
   * @param enumerationMap   The enumeration array.
   * @param multiplier The multiplier associated with this slot entry.
   * @param timeFormat The time format associated with this slot entry.
   * @param literalValue The literal value associated with this slot entry.
   * @param userDefined   Is this slot entry created by user
   * @param slotType the slot type associated with this slot entry
   */
  public EIFSlotEntry(String slotName, String mappedAttribute, boolean processEnum,
                     Array enumerationMap, String multiplier, String timeFormat, 
                     String literalValue, boolean userDefined, long slotType)
  {
    // Fields are stored as given: the enumeration map Array is shared with the caller, not copied,
    // so later changes to it show up here.
    this.slotName = slotName;
    this.mappedAttribute = mappedAttribute;
    this.processEnum = processEnum;
    this.enumerationMap = enumerationMap;
    this.multiplier = multiplier;
    this.timeFormat = timeFormat;
    this.literalValue = literalValue;
    this.userDefined = userDefined;
    this.slotType = slotType;
  }
/**
 * Determines if the given object is equal to this object.
 *
 * @param obj the object being checked
 * @return <code>true</code> if equal, else <code>false</code>
 */
  public boolean equals( Object obj )
  {
      // Equality depends only on slotName; the other fields are ignored.
      boolean result = false;
      if( obj == this ) {
          result = true;
      } else if( obj instanceof EIFSlotEntry ) {
          // Throws NullPointerException if the other entry's slotName is null, even when this
          // entry's slotName is also null.
          result = ((EIFSlotEntry)obj).slotName.equals( slotName );
      } else if( obj != null ) {
          // Any other object compares by its toString() against slotName, so an entry equals the
          // plain String of its name, but "name".equals(entry) is false. Hash-based collections
          // also see mismatched results because hashCode is not overridden alongside equals.
          result = obj.toString().equals( slotName );
      }
      return result;
  }

/**
 * String representation
 *
 * @return the string representation
 */
  public String toString()
  {
    // Returns the slot name alone, which the non-entry branch of equals compares against.
    return slotName;
  }

  /**
   * Dump the model to a String (mostly for debugging)
   *
   * @return the model as a String
   */
  public String dumpModel ()
  {
    StringBuffer sb = new StringBuffer("EIFSlotEntry:");

    sb.append("\n   Slot name...........: "         ).append(slotName)
      .append("\n   Mapped attribute....: "           ).append(mappedAttribute)
      .append("\n   Process enumerations: "         ).append(processEnum)
      .append("\n   Enumeration Map.....: "              );

    // Each element must be a Pair, or the cast throws ClassCastException; a null enumerationMap
    // throws NullPointerException here.
    Enumeration e = enumerationMap.elements();
    while (e.hasMoreElements())
    {
      Pair p = (Pair)e.nextElement();
      // The casts to Object make append use its Object overload, printing each side of the pair
      // via toString or as "null".
      sb.append("\n      ").append((Object)p.first).append(" => ").append((Object)p.second);
    }

    sb.append("\n   Multiplier..........: "   ).append(multiplier   )
      .append("\n   Time format.........: "  ).append(timeFormat   )
      .append("\n   Literal value.......: " ).append(literalValue)
      .append("\n   Slot Type...........: " ).append(slotType);

    return sb.toString();
  }

  /**
   * Slot name; identifies this entry and is used for equality checks
   */
  public String        slotName;

  /**
   * The attribute mapped to this slot
   */
  public String        mappedAttribute;

  /**
   * Is this slot entry an enumeration, flag indicating whether the map array
   * of this EIFSlotEntry instance contains enumeration values
   */
  public boolean       processEnum;

  /**
   * EIF slot enum/name pair mappings, held as an Array of Pair objects
   */
  public Array  enumerationMap;

  /**
   * Multiplier to use to adjust this attribute.
   */
  public String        multiplier;

  /**
   * The optional time format for this slot.
   */
  public String        timeFormat;

  /**
   * The constant String Literal Value for this slot.
   */

  public String        literalValue;
  /**
   * Indicates whether this entry has been added by the user
   */
  public boolean userDefined;
  /**
   * the slot type associated with this entry
   */
  public long   slotType;

}
