/*
 * A BitSet that also carries a policy name and a flag marking a policy as new, meaning it was
 * created with an empty name.
 */
package candle.fw.pres.dialogs.workflow;

import java.util.BitSet;

class wfmBitSet
  extends BitSet
{
  private String _policyName;
  private boolean _newPolicy = false;

  public 
  wfmBitSet (String policyName)
  {
    super();
    _policyName = policyName;
    // A null name throws; an empty name marks the policy new until policySaved runs.
    if (_policyName.length() == 0)
      _newPolicy = true;
  }

  public 
  wfmBitSet (wfmBitSet bs)
	{
		super();
		_policyName = bs._policyName;
		_newPolicy = bs._newPolicy;
		// OR onto the empty set copies every bit of bs.
		or(bs);  // from BitSet
	}
    
  public String getPolicyName() 
  {
    return _policyName;
  }

  public void setPolicyName( String policy) 
  {
    _policyName = policy;
  }

  public boolean isNewPolicy() 
  {
    return _newPolicy;
  }

  public void policySaved() 
  {
    _newPolicy = false;
  }

} // class wfmBitSet
