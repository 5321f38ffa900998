package candle.fw.util;

import java.math.BigDecimal;
import java.math.BigInteger;

/**  This class contains methods that perform operations between numbers.

  <br>An instance of the class is not required to use these methods.
  <br>All methods are static.

  @see java.lang.Number

*/

/*----------------------------------------------------------------------------

  Correctness

    The operands are converted to the most powerful number type found
    in the parameter list before the operation is performed.

  Limitations

    Exception handling is not done.  Calling methods should
    therefore trap the appropriate exceptions.

 ----------------------------------------------------------------------------*/

public class NumberConverter {

  /**
   * Lower values rank wider: convert keeps the minimum code seen, so BIGDECIMAL (1) beats every
   * other type and SHORT (7) is the starting point.
   */
  public static final int PARSE_TYPE_BIGDECIMAL = 1;
  public static final int PARSE_TYPE_DOUBLE = 2;
  public static final int PARSE_TYPE_FLOAT = 3;
  public static final int PARSE_TYPE_BIGINTEGER = 4;
  public static final int PARSE_TYPE_LONG = 5;
  public static final int PARSE_TYPE_INTEGER = 6;
  public static final int PARSE_TYPE_SHORT = 7;

  /**
   * Thresholds below which the plain primitive sum, difference or product cannot overflow; past
   * them the add, subtract and multiply methods widen to the next type.
   */
  private static final short MAX_SHORT_ADD = 0x3fff;  //  half of Short.MAX_VALUE
  private static final short MAX_SHORT_MULTIPLY = 181; //  sqrt(Short.MAX_VALUE)
  private static final int MAX_INTEGER_ADD = 0x3fffffff; //  half of Integer.MAX_VALUE
  private static final int MAX_INTEGER_MULTIPLY = 46340; //  sqrt(Integer.MAX_VALUE)
  private static final long MAX_LONG_ADD = new Long("4611686018427387903"); //  half of Long.MAX_VALUE
  /**
   * Widened long results are narrowed back only when their magnitude does not exceed this bound, which is
   * MAX_LONG_ADD and not Long.MAX_VALUE.
   */
  private static final BigInteger MAX_LONG_bi = new BigInteger(Long.toString(MAX_LONG_ADD));
  private static final long MAX_LONG_MULTIPLY = new Long("3037000499");  // sqrt(Long.MAX_VALUE)
  private static final float MAX_FLOAT_ADD = new Float("1.70141175E38"); //  half of Float.MAX_VALUE
  private static final float MAX_FLOAT_MULTIPLY = new Float("1.84467436E19"); //  sqrt(Float.MAX_VALUE)

/*----------------------------------------------------------------------------

  convert

  Determine the largest range Number that all Number elements can be converted to,
  and convert the elements in place.

  The method prints an error message and returns -1 if any of the array elements
  are other than subclasses of Number.

  @param        the parameter list
  @return       the PARSE_TYPE the elements were converted to

 ----------------------------------------------------------------------------*/

  public static int convert(Number [] pl) {

    // An empty array leaves SHORT, so every caller that then reads pl[0] or pl[1] throws
    // ArrayIndexOutOfBoundsException.
    int type = PARSE_TYPE_SHORT;  // assume smallest range for starters

    for (int j = 0; j < pl.length; j++) {
      // BigDecimal is set outright because 1 is already the lowest code, so Math.min would give
      // the same result.
      if (pl[j] instanceof BigDecimal) {
        type = PARSE_TYPE_BIGDECIMAL;
      } else if (pl[j] instanceof Double) {
        type = Math.min(type, PARSE_TYPE_DOUBLE);
      } else if (pl[j] instanceof Float) {
        type = Math.min(type, PARSE_TYPE_FLOAT);
      } else if (pl[j] instanceof BigInteger) {
        type = Math.min(type, PARSE_TYPE_BIGINTEGER);
      } else if (pl[j] instanceof Long) {
        type = Math.min(type, PARSE_TYPE_LONG);
      } else if (pl[j] instanceof Integer) {
        type = Math.min(type, PARSE_TYPE_INTEGER);
      } else if (pl[j] instanceof Number) {
        type = Math.min(type, PARSE_TYPE_SHORT);
      } else {
        // A null element throws NullPointerException here, and because the array type is Number[]
        // this branch is reached only through null.
        System.out.println("Unknown type:  " + pl[j].getClass().getName());
        return -1;
      }
    }

    // The array is rewritten in place, so the caller sees its elements replaced by the widened
    // type after every operation.
    for (int j=0; j<pl.length; ++j) {
      switch (type){
        case PARSE_TYPE_BIGDECIMAL:
          if(!(pl[j] instanceof BigDecimal)){
            // Widening goes through the decimal string, so a Double 0.1 becomes BigDecimal "0.1"
            // rather than its exact binary expansion.
            pl[j] = new BigDecimal(pl[j].toString());
          }
          break;
        case PARSE_TYPE_DOUBLE:
          if(!(pl[j] instanceof Double)){
            pl[j] = new Double(pl[j].doubleValue());
          }
          break;
        case PARSE_TYPE_FLOAT:
          if(!(pl[j] instanceof Float)){
            pl[j] = new Float(pl[j].floatValue());
          }
          break;
        case PARSE_TYPE_BIGINTEGER:
          if(!(pl[j] instanceof BigInteger)){
            pl[j] = new BigInteger(pl[j].toString());
          }
          break;
        case PARSE_TYPE_LONG:
          if(!(pl[j] instanceof Long)){
            pl[j] = new Long(pl[j].longValue());
          }
          break;
        case PARSE_TYPE_INTEGER:
          if(!(pl[j] instanceof Integer)){
            pl[j] = new Integer(pl[j].intValue());
          }
          break;
        // SHORT converts any other Number, such as a Byte, to Short so later casts such as
        // (Short) in compareNumbers hold.
        case PARSE_TYPE_SHORT:
          if(!(pl[j] instanceof Short)){
            pl[j] = new Short(pl[j].shortValue());
          }
          break;
        default:
          break;
      }
    }

    return type;

  } // convert

/*----------------------------------------------------------------------------

  addNumbers

  Add the two elements of the parameter list.

  NOTE:  checks for max limits on the addition and lower ranges if possible

  @param        the parameter list
  @return       the sum

 ----------------------------------------------------------------------------*/

  public static Number addNumbers(Number [] pl) {

    Number result = null;

    // Only pl[0] and pl[1] take part in the operation; further elements still influence the chosen
    // type. A -1 from convert falls to default, and the method returns null.
    switch(convert(pl)){

      case PARSE_TYPE_BIGDECIMAL:
        result =  ((BigDecimal)pl[0]).add((BigDecimal)pl[1]);
        break;

      case PARSE_TYPE_DOUBLE:
        result = new Double(pl[0].doubleValue() + pl[1].doubleValue());
        break;

      case PARSE_TYPE_FLOAT:

        // Only positive overflow is guarded, so two large negative floats can still sum to
        // negative infinity.
        if ((pl[0].floatValue() > MAX_FLOAT_ADD) || (pl[1].floatValue() > MAX_FLOAT_ADD)) { //big

          // The sum is redone in double and kept as a Double when it reaches Float.MAX_VALUE, so
          // the return type can be wider than the inputs.
          result = new Double(pl[0].doubleValue() + pl[1].doubleValue());

          if(result.doubleValue() < Float.MAX_VALUE)
            result = new Float(result.floatValue());

        } else result = new Float(pl[0].floatValue() + pl[1].floatValue());
        break;

      case PARSE_TYPE_BIGINTEGER:
        result =  ((BigInteger)pl[0]).add((BigInteger)pl[1]);
        break;

      case PARSE_TYPE_LONG:

        // Values beyond the threshold in either direction are summed in BigInteger.
        // For example, 5e18 + 5e18 is summed in BigInteger and stays BigInteger because it exceeds
        // MAX_LONG_bi.
        if ((pl[0].longValue() > MAX_LONG_ADD) || (pl[1].longValue() > MAX_LONG_ADD)
            || (pl[0].longValue() < -MAX_LONG_ADD) || (pl[1].longValue() < -MAX_LONG_ADD)) {
          result =  new BigInteger(pl[0].toString())
                    .add( new BigInteger(pl[1].toString()));
          if (MAX_LONG_bi.compareTo((BigInteger) result) >= 0
              && MAX_LONG_bi.negate().compareTo((BigInteger) result) <= 0) {
            result = new  Long(result.longValue());
          }
        } else result = new Long(pl[0].longValue() + pl[1].longValue());
        break;

      case PARSE_TYPE_INTEGER:

        if ((pl[0].intValue() > MAX_INTEGER_ADD) || (pl[1].intValue() > MAX_INTEGER_ADD)
            || (pl[0].intValue() < -MAX_INTEGER_ADD) || (pl[1].intValue() < -MAX_INTEGER_ADD)){
          // With two int values of 1,500,000,000 the long sum is 3,000,000,000, which is not below
          // Integer.MAX_VALUE, so a Long is returned.
          result = new Long(pl[0].longValue() + pl[1].longValue());
          if ((Long)result < Integer.MAX_VALUE && (Long)result > Integer.MIN_VALUE){
            result = new Integer(((Long)result).intValue());
          }
        } else result = new Integer(pl[0].intValue() + pl[1].intValue());
        break;

      case PARSE_TYPE_SHORT:

        if ((pl[0].shortValue() > MAX_SHORT_ADD) || (pl[1].shortValue() > MAX_SHORT_ADD)
            || (pl[0].shortValue() < -MAX_SHORT_ADD) || (pl[1].shortValue() < -MAX_SHORT_ADD)) {
          // With two short values of 20000 the int sum is 40000, so an Integer is returned. A sum
          // of exactly Short.MAX_VALUE also stays an Integer because the test is strict.
          result = new Integer(pl[0].intValue() + pl[1].intValue());
          if (((Integer)result).intValue() < Short.MAX_VALUE
              && ((Integer)result).intValue() > Short.MIN_VALUE) {
            result = new Short(((Integer)result).shortValue());
          }
        } else result = new Short((short)(pl[0].shortValue() + pl[1].shortValue()));
        break;

      default:
        break;
    } //switch

    return result;
  } // addNumbers

/*----------------------------------------------------------------------------

  subtractNumbers

  Subtract the second element of the parameter list from the first.

  @param        the parameter list
  @return       the difference

 ----------------------------------------------------------------------------*/

  public static Number subtractNumbers(Number [] pl) {

    Number result = null;

    // Subtraction widens as add does: long, int and short values beyond the add thresholds in
    // either direction are subtracted in the next wider type, so -30000 - 30000 gives -60000.
    switch(convert(pl)){

      case PARSE_TYPE_BIGDECIMAL:
        result =  ((BigDecimal)pl[0]).subtract((BigDecimal)pl[1]);
        break;

      case PARSE_TYPE_DOUBLE:
        result = new Double(pl[0].doubleValue() - pl[1].doubleValue());
        break;

      case PARSE_TYPE_FLOAT:
        result = new Float(pl[0].floatValue() - pl[1].floatValue());
        break;

      case PARSE_TYPE_BIGINTEGER:
        result =  ((BigInteger)pl[0]).subtract((BigInteger)pl[1]);
        break;

      case PARSE_TYPE_LONG:
        if ((pl[0].longValue() > MAX_LONG_ADD) || (pl[1].longValue() > MAX_LONG_ADD)
            || (pl[0].longValue() < -MAX_LONG_ADD) || (pl[1].longValue() < -MAX_LONG_ADD)) {
          result =  new BigInteger(pl[0].toString())
                    .subtract( new BigInteger(pl[1].toString()));
          if (MAX_LONG_bi.compareTo((BigInteger) result) >= 0
              && MAX_LONG_bi.negate().compareTo((BigInteger) result) <= 0) {
            result = new  Long(result.longValue());
          }
        } else result = new Long(pl[0].longValue() - pl[1].longValue());
        break;

      case PARSE_TYPE_INTEGER:
        if ((pl[0].intValue() > MAX_INTEGER_ADD) || (pl[1].intValue() > MAX_INTEGER_ADD)
            || (pl[0].intValue() < -MAX_INTEGER_ADD) || (pl[1].intValue() < -MAX_INTEGER_ADD)){
          result = new Long(pl[0].longValue() - pl[1].longValue());
          if ((Long)result < Integer.MAX_VALUE && (Long)result > Integer.MIN_VALUE){
            result = new Integer(((Long)result).intValue());
          }
        } else result =  new Integer(pl[0].intValue() - pl[1].intValue());
        break;

      case PARSE_TYPE_SHORT:
        if ((pl[0].shortValue() > MAX_SHORT_ADD) || (pl[1].shortValue() > MAX_SHORT_ADD)
            || (pl[0].shortValue() < -MAX_SHORT_ADD) || (pl[1].shortValue() < -MAX_SHORT_ADD)) {
          result = new Integer(pl[0].intValue() - pl[1].intValue());
          if (((Integer)result).intValue() < Short.MAX_VALUE
              && ((Integer)result).intValue() > Short.MIN_VALUE) {
            result = new Short(((Integer)result).shortValue());
          }
        } else result = new Short((short)(pl[0].shortValue() - pl[1].shortValue()));
        break;

      default:
        break;

    } // switch

    return result;
  } // subtractNumbers

/*----------------------------------------------------------------------------

  multiplyNumbers

  Multiply the two elements of the parameter list.

  NOTE:  checks for max limits on multiplication and lower ranges if possible

  @param        the parameter list
  @return       the product

 ----------------------------------------------------------------------------*/

  public static Number multiplyNumbers(Number [] pl) {

    Number result = null;

    // Multiplication uses the same pattern as add, but the bounds are near square roots; long,
    // int and short values beyond them in either direction widen, float ones only above.
    switch(convert(pl)){

      case PARSE_TYPE_BIGDECIMAL:
        result =  ((BigDecimal)pl[0]).multiply((BigDecimal)pl[1]);
        break;

      case PARSE_TYPE_DOUBLE:
        result = new Double(pl[0].doubleValue() * pl[1].doubleValue());
        break;

      case PARSE_TYPE_FLOAT:

        if ((pl[0].floatValue() > MAX_FLOAT_MULTIPLY) || (pl[1].floatValue() > MAX_FLOAT_MULTIPLY)) {

          result = new Double(pl[0].doubleValue() * pl[1].doubleValue());
          if (result.doubleValue() < Float.MAX_VALUE){
            result = new Float(result.floatValue());
          }

        } else result = new Float(pl[0].floatValue() * pl[1].floatValue());
        break;

      case PARSE_TYPE_BIGINTEGER:
        result =  ((BigInteger)pl[0]).multiply((BigInteger)pl[1]);
        break;

      case PARSE_TYPE_LONG:

        // 3037000500 * 2 goes through BigInteger, giving 6074001000, and is narrowed back to Long
        // because it is at most MAX_LONG_bi.
        if ((pl[0].longValue() > MAX_LONG_MULTIPLY) || (pl[1].longValue() > MAX_LONG_MULTIPLY)
            || (pl[0].longValue() < -MAX_LONG_MULTIPLY) || (pl[1].longValue() < -MAX_LONG_MULTIPLY)) {

          result = new BigInteger(pl[0].toString())
                   .multiply(new BigInteger(pl[1].toString()));
          if (MAX_LONG_bi.compareTo((BigInteger) result) >=0
              && MAX_LONG_bi.negate().compareTo((BigInteger) result) <= 0) {
            result = new Long(result.longValue());
          }

        } else result = new Long(pl[0].longValue() * pl[1].longValue());
        break;

      case PARSE_TYPE_INTEGER:

        if ((pl[0].intValue() > MAX_INTEGER_MULTIPLY) || (pl[1].intValue() > MAX_INTEGER_MULTIPLY)
            || (pl[0].intValue() < -MAX_INTEGER_MULTIPLY) || (pl[1].intValue() < -MAX_INTEGER_MULTIPLY)) {

          result = new Long(pl[0].longValue() * pl[1].longValue());
          if (result.longValue() < Integer.MAX_VALUE && result.longValue() > Integer.MIN_VALUE) {
            result = new Integer(result.intValue());
          }
        } else result = new Integer(pl[0].intValue() * pl[1].intValue());

        break;

      case PARSE_TYPE_SHORT:

        if ((pl[0].shortValue() > MAX_SHORT_MULTIPLY) || (pl[1].shortValue() > MAX_SHORT_MULTIPLY)
            || (pl[0].shortValue() < -MAX_SHORT_MULTIPLY) || (pl[1].shortValue() < -MAX_SHORT_MULTIPLY)) {
          // 200 * 200 = 40000 exceeds Short.MAX_VALUE, so an Integer is returned; 182 * 2 = 364 is
          // narrowed back to Short.
          result = new Integer(pl[0].intValue() * pl[1].intValue());

          if (((Integer)result).intValue() < Short.MAX_VALUE
              && ((Integer)result).intValue() > Short.MIN_VALUE) {
            result = new Short(((Integer)result).shortValue());
          }
        } else result = new Short((short)(pl[0].shortValue() * pl[1].shortValue()));
        break;

      default:
        break;

    } // switch

    return result;
  } // multiplyNumbers

/*----------------------------------------------------------------------------

  divideNumbers

  Divide the first element of the parameter list by the second.

  @param        the parameter list
  @return       the quotient

 ----------------------------------------------------------------------------*/

  public static Number divideNumbers(Number [] pl) {

    Number result = null;

    // A zero divisor throws ArithmeticException for the integral and Big types, while float and
    // double give Infinity or NaN.
    switch(convert(pl)){

      case PARSE_TYPE_BIGDECIMAL:
        // rounding mode 1 (round down), keeping the dividend's scale
        result =  ((BigDecimal)pl[0]).divide((BigDecimal)pl[1],1);
        break;

      case PARSE_TYPE_DOUBLE:
        result = new Double(pl[0].doubleValue() / pl[1].doubleValue());
        break;

      case PARSE_TYPE_FLOAT:
        result = new Float(pl[0].floatValue() / pl[1].floatValue());
        break;

      case PARSE_TYPE_BIGINTEGER:
        // Integral division truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3.
        result =  ((BigInteger)pl[0]).divide((BigInteger)pl[1]);
        break;

      case PARSE_TYPE_LONG:
        result = new Long(pl[0].longValue() / pl[1].longValue());
        break;

      case PARSE_TYPE_INTEGER:
        result =  new Integer(pl[0].intValue() / pl[1].intValue());
        break;

      case PARSE_TYPE_SHORT:
        result = new Short((short)(pl[0].shortValue() / pl[1].shortValue()));
        break;

      default:
        break;

    } // switch

    return result;
  } // divideNumbers

/*----------------------------------------------------------------------------

  compareNumbers

  compare the two elements of the parameter list.

  @param        the parameter list
  @return       the compareTo result of the first element against the second

 ----------------------------------------------------------------------------*/

  public static int compareNumbers(Number [] pl) {

    int result = 0;

    // After convert every element has the exact boxed class for the type, which the casts rely on.
    switch (convert(pl)){

      case PARSE_TYPE_BIGDECIMAL:
        result = ((BigDecimal)pl[0]).compareTo((BigDecimal)pl[1]);
        break;

      case PARSE_TYPE_DOUBLE:
        // Double.compareTo treats NaN as larger than everything and -0.0 as smaller than 0.0,
        // unlike the == operator.
        result = ((Double)pl[0]).compareTo((Double)pl[1]);
        break;

      case PARSE_TYPE_FLOAT:
        result = ((Float)pl[0]).compareTo((Float)pl[1]);
        break;

      case PARSE_TYPE_BIGINTEGER:
        result = ((BigInteger)pl[0]).compareTo((BigInteger)pl[1]);
        break;

      case PARSE_TYPE_LONG:
        result = ((Long)pl[0]).compareTo((Long)pl[1]);
        break;

      case PARSE_TYPE_INTEGER:
        result = ((Integer)pl[0]).compareTo((Integer)pl[1]);
        break;

      case PARSE_TYPE_SHORT:
        result = ((Short)pl[0]).compareTo((Short)pl[1]);
        break;

      default:
        break;

    } // switch

    // Returns 0 when convert fails, so an unknown type reads as equal.
    return result;
  } // compareNumbers

/*----------------------------------------------------------------------------

  numberBetweenNumbers

  is the first number between the second and third

  @param        the value, the lower and upper bounds, and whether the
                bounds are excluded
  @return       boolean

 ----------------------------------------------------------------------------*/

  public static boolean numberBetweenNumbers(Number val, Number low, Number high, boolean exclusive) {

    // A fresh array is built, so the caller's arguments are not rewritten in place.
    Number[] pl = new Number[]{val, low, high};
    int type = convert(pl);
    int lowIs = 0;
    int highIs = 0;
    boolean result = false;


    switch (type){

      case PARSE_TYPE_BIGDECIMAL:
        lowIs = ((BigDecimal)pl[0]).compareTo((BigDecimal)pl[1]);
        highIs = ((BigDecimal)pl[0]).compareTo((BigDecimal)pl[2]);
        break;

      case PARSE_TYPE_DOUBLE:
        lowIs = ((Double)pl[0]).compareTo((Double)pl[1]);
        highIs = ((Double)pl[0]).compareTo((Double)pl[2]);
        break;

      case PARSE_TYPE_FLOAT:
        lowIs = ((Float)pl[0]).compareTo((Float)pl[1]);
        highIs = ((Float)pl[0]).compareTo((Float)pl[2]);
        break;

      case PARSE_TYPE_BIGINTEGER:
        lowIs = ((BigInteger)pl[0]).compareTo((BigInteger)pl[1]);
        highIs = ((BigInteger)pl[0]).compareTo((BigInteger)pl[2]);
        break;

      case PARSE_TYPE_LONG:
        lowIs = ((Long)pl[0]).compareTo((Long)pl[1]);
        highIs = ((Long)pl[0]).compareTo((Long)pl[2]);
        break;

      case PARSE_TYPE_INTEGER:
        lowIs = ((Integer)pl[0]).compareTo((Integer)pl[1]);
        highIs = ((Integer)pl[0]).compareTo((Integer)pl[2]);
        break;

      case PARSE_TYPE_SHORT:
        lowIs = ((Short)pl[0]).compareTo((Short)pl[1]);
        highIs = ((Short)pl[0]).compareTo((Short)pl[2]);
        break;

      default:
        break;

    } // switch

    // With low > high, no value qualifies. If convert fails, both comparisons stay 0, so an
    // inclusive check returns true and an exclusive one returns false.
    if (exclusive) {
        result = ((lowIs > 0) && (highIs < 0));
    } else {
        result = ((lowIs >= 0) && (highIs <= 0));
    }

    return result;
  } // numberBetweenNumbers

/*----------------------------------------------------------------------------

  findNumberInList

  Does the given number exist anywhere in the list

  @param        the number and the list
  @return       true if an equal number is found

 ----------------------------------------------------------------------------*/

  public static boolean findNumberInList(Number val, Number[] items) {

    int result = 0;
    boolean isItThere = false;
    // Slot 0 holds val and items follow it, so one convert call puts val and all the items into a
    // single common type.
    Number[] pl = new Number [ items.length +1 ];

    for (int i = 0; i < items.length; i++ ) {
        pl[i+1] = items[i];
    }

    pl[0] = val;
    int i = 1;
    // The items array itself is never modified; only the copies in pl are widened.
    int type = convert(pl);

    // The search stops at the first compareTo result of 0, so for BigDecimal 1.0 matches 1.00. An
    // empty list returns false.
    while ((!isItThere) && (i < pl.length) ) {
      switch (type){

        case PARSE_TYPE_BIGDECIMAL:
          result = ((BigDecimal)pl[0]).compareTo((BigDecimal)pl[i]);
          break;

        case PARSE_TYPE_DOUBLE:
          result = ((Double)pl[0]).compareTo((Double)pl[i]);
          break;

        case PARSE_TYPE_FLOAT:
          result = ((Float)pl[0]).compareTo((Float)pl[i]);
          break;

        case PARSE_TYPE_BIGINTEGER:
          result = ((BigInteger)pl[0]).compareTo((BigInteger)pl[i]);
          break;

        case PARSE_TYPE_LONG:
          result = ((Long)pl[0]).compareTo((Long)pl[i]);
          break;

        case PARSE_TYPE_INTEGER:
          result = ((Integer)pl[0]).compareTo((Integer)pl[i]);
          break;

        case PARSE_TYPE_SHORT:
          result = ((Short)pl[0]).compareTo((Short)pl[i]);
          break;

        default:
          break;

      } // switch

      if (result == 0) {
        isItThere = true;
      }
      i++;
    } // while

    return isItThere;
  } // findNumberInList

/*----------------------------------------------------------------------------

  convertStringToNumber

  Convert a numerical string to a Number object

  @param        the number string
  @return       the Number, its type chosen by the string length

 ----------------------------------------------------------------------------*/

  public static Number convertStringToNumber(String str) {

    Number result = null;
    // The type is chosen from the total character count, including any sign and the point. For
    // example, "1.5" gives a Float, "12345.678" (9 characters) gives a Double and "123456.78901"
    // gives a BigDecimal.
    int decimal = str.indexOf(".");
    if (decimal >= 0) {
      //  decimal point present:  a real number
      if (str.length() > 7) {
        //  long string:  Double
        if (str.length() > 11) {
          //  longer string:  BigDecimal
          result = new BigDecimal(str);
        } else {
          result = new Double(str);
        }
      } else {
        result = new Float(str);
      }
    } else {
      //  whole number
      if (str.length() > 9 ) {
        if ( str.length() > 18) {
          result = new BigInteger(str);
        } else {
          result = new Long(str);
        }
      } else {
        result = new Integer(str);
      }
    }

    return result;

  } // convertStringToNumber

} // class NumberConverter
