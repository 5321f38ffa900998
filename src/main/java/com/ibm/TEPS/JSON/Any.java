/*
 * Holds one value together with an integer type code, acting as a tagged union, and offers static
 * helpers that check type codes read from a JSONObject. Each insert method stores a boxed value
 * and sets its fixed code. The matching extract method returns the value only while that code is
 * current, and otherwise throws BAD_OPERATION. Codes in use: 1 Short, 2 Integer, 3 Boolean, 4
 * String, 5 Long, 6 Float, 7 Double, 8 Byte, 9 Character, 10 Null, 20 a nested Any.
 */
package com.ibm.TEPS.JSON;

import com.ibm.json.java.JSONObject;

public class Any
{
  /**
   * Starts at 0, which no extract method accepts, so a fresh instance rejects every extraction
   * until a value is stored.
   */
  private int       type = 0;
  private Object    data = null;
  public String     objectType = null;

  public static void assertTypeCode(JSONObject jsonObj, int expectedTypeCode)
  {
    // Reads the code under "KFWEXTTYPE" as any Number, so Integer and Long values both work, and
    // throws BAD_TYPECODE when it differs from the expected code.
    int pairTypeCode = ((Number)(jsonObj.get("KFWEXTTYPE"))).intValue();
    if (pairTypeCode != expectedTypeCode)
      throw new BAD_TYPECODE("Mismatching input type code:" + pairTypeCode + "and expected:" + expectedTypeCode);
  }
  
  // type codes 11 to 19 denote exceptions
  public static boolean isException(int pairTypeCode)
  {
	  switch(pairTypeCode){
	  case 11:
	  case 12:
	  case 13:
	  case 14:
	  case 15:
	  case 16:
	  case 17:
	  case 18:
	  case 19:
		  return true;
	  default : return false;
	  }
  }
  /**
   * Stores value and code without checking that they agree; a mismatched pair makes the later
   * extract cast throw ClassCastException instead of BAD_OPERATION.
   */
  public void setData(Object data, int type) 
  { 
    this.data = data; this.type = type; 
  }
  public Object getData() { return data; } 
  public int getType() { return type; }

  public Short extract_Short() throws BAD_OPERATION
  {
    if (getType() == 1)
      return (Short)data;
    throw new BAD_OPERATION();
  }
  public void insert_Short(Short aData)
  {
    data = aData; type = 1; 
  }

  public Long extract_Long() throws BAD_OPERATION
  {
    if (getType() == 5)
      return (Long)data;
    throw new BAD_OPERATION();
  }
  public void	insert_Long(Long aData)
  {
    data = aData; type = 5; 
  }

  public Integer extract_Int() throws BAD_OPERATION
  {
    if (getType() == 2)
      return (Integer)data;
    throw new BAD_OPERATION();
  }

  public void	insert_Int(Integer aData)
  {
    data = aData;
    type = 2;
  }

  public Float extract_Float() throws BAD_OPERATION
  {
    if (getType() == 6)
      return (Float)data;
    throw new BAD_OPERATION();
  }
  public void	insert_Float(Float aData)
  {
    data = aData; type = 6;
  }

  public Double extract_Double() throws BAD_OPERATION
  {
    if (getType() == 7)
      return (Double)data;
    throw new BAD_OPERATION();
  }
  public void	insert_Double(Double aData)
  {
    data = aData; type = 7;
  }

  /**
   * Returns the nested Any itself rather than its contents, so unwrapping several levels takes
   * repeated calls.
   */
  public Any extract_Any() throws BAD_OPERATION
  {
    if (getType() == 20)
      return (Any)data;    
    throw new BAD_OPERATION();
  }
  
  public void	insert_Null (Null aData)
  {
    data = aData; type = 10;
  }
  public Null extract_Null()
  {
    if (getType() == 10)
      return (Null)data;
    throw new BAD_OPERATION();
  }
  
  public void	insert_Any(Any aData)
  {
    data = aData; type = 20;
  }

  public Boolean extract_Boolean() throws BAD_OPERATION
  {
    if (getType() == 3)
      return (Boolean)data;
   throw new BAD_OPERATION();    
  }
  
  public void	insert_Boolean(Boolean aData)
  {
    data = aData; type = 3;
  }
  
  public Character extract_Char() throws BAD_OPERATION
  {
    if (getType() == 9)
      return (Character)data;
    throw new BAD_OPERATION();
  }
  public void	insert_Char(Character aData)
  {
    data = aData; type = 9;
  }
  
  public Byte extract_Byte() throws BAD_OPERATION
  {
    if (getType() == 8)
      return (Byte)data;
    throw new BAD_OPERATION();
  }
  public void	insert_Byte(Byte aData)
  {
    data = aData; type = 8;
  }

  public String extract_String() throws BAD_OPERATION
  {
    if (getType() == 4)
      return (String)data;
    throw new BAD_OPERATION();
  }
  public void	insert_String(String aData)
  {
    data = aData; type = 4;
  }
}
