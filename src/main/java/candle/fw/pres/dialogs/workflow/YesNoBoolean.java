/*
 * Holds a boolean that is read from and written to property sets as the strings "*YES" or "*NO".
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PropertySet;

class YesNoBoolean
  implements ObjectToPropertyInterface
{
 
  private static final String SPLAT_YES = "*YES";
  private static final String SPLAT_NO = "*NO";
  protected boolean _bValue;
  
  
  public 
  YesNoBoolean(boolean bValue)
  {
    _bValue = bValue;
  }

  public 
  YesNoBoolean(String srcValue)
  {
    // Only the exact "*YES" gives true, so "*yes", "YES" and "" give false, and null throws.
    _bValue = srcValue.equals(SPLAT_YES); // everything else is a no
  }

  public boolean
  isTrue()
  {
    return _bValue;
  }

  public boolean
  ObjToProp(PropertySet target, String name)
  {
    String value = null;

    if (_bValue)
      value = SPLAT_YES;
    else
      value = SPLAT_NO;

    // Always writes one of the two strings and reports success.
    target.putProperty(name, value);
    return true;
  }

  public void
  ResetAfterSave()
  {
    // Nothing to reset
  }
  
  public void setValue(boolean value) {
    _bValue = value ;
  }
} // class YesNoBoolean
