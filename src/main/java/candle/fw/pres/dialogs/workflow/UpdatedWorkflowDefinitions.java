/*
 * A jgl Array of IDs tagged with a policy name and an optional VersionHandler, which can write
 * itself into a PropertySet.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PropertySet;

import com.objectspace.jgl.Array;

/**
 *
 * This class holds an array (Sequence) of ID's
 */
class UpdatedWorkflowDefinitions
    extends Array
    implements ObjectToPropertyInterface
{
    private String _policyName;		// set on construction, can be changed with setPolicyName
    private VersionHandler _policyVersion;


    public UpdatedWorkflowDefinitions(String policyName)
    {
        this(policyName, null);
    }

    public UpdatedWorkflowDefinitions(String policyName, VersionHandler policyTimestamp)
    {
        _policyName = policyName;
        // May be null, which is what the one-argument constructor passes.
        _policyVersion = policyTimestamp;
    }

    public UpdatedWorkflowDefinitions(UpdatedWorkflowDefinitions other)
    {
        // Copies the elements through Array's copy constructor; the VersionHandler reference is
        // shared with other, not duplicated.
        super(other);
        _policyName = other._policyName;
        _policyVersion = other._policyVersion;
    }

    public String getPolicyName() { return _policyName; }

    /**
     * Returns the name being replaced.
     */
    public String setPolicyName(String newPolicyName)
    {
        String oldPolicyName = _policyName;
        _policyName = newPolicyName;
        return oldPolicyName;
    }

    /**
     * Stores this array itself under "16901" and returns true only when it holds at least one
     * entry; an empty array leaves sourcePs untouched and returns false.
     */
    public boolean ObjToProp(PropertySet sourcePs, String sourceName)
    {
        boolean ret = true;

        if (this.size() > 0) {
            sourcePs.putProperty("16901", this);
        }
        else
            ret = false;

        return (ret);
    }

    public void ResetAfterSave() { }

    public void setVersionHandler(VersionHandler newTs) { _policyVersion = newTs; }

    public VersionHandler getVersionHandler() { return (_policyVersion); }
}
