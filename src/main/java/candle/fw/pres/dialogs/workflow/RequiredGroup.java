/*
 * Pairs an activity name with a group, plus an optional table name set later, and defines equality
 * on group and activity name only.
 */
package candle.fw.pres.dialogs.workflow;

class RequiredGroup
{
	public static final String ANY_GROUP = "*";
	private String _activityName;
	private String _group;
	private String _table;

	public RequiredGroup(String activityName, String group)
	{
		_activityName = activityName;
		_group = group;
	}

	public String activityName()
	{
		return _activityName;
	}

	public String group()
	{
		return _group;
	}

	public String table()
	{
		return _table;
	}

	public void table(String table)
	{
		_table = table;
	}

	public boolean equals(Object objToCompare)
	{
		boolean result = false;
		if (objToCompare instanceof RequiredGroup)
		{
			RequiredGroup rgToCompare = (RequiredGroup) objToCompare;
			// With a group on this side, both groups and activity names must match, and two null
			// names count as equal. With no group here, the other needs no group and an equal
			// non-null activity name.
			if (_group != null)
			{
				if (rgToCompare._group != null &&
				    _group.equals(rgToCompare._group))
				{
					if (_activityName == null)
					{
						result = rgToCompare._activityName == null;
					} else if (rgToCompare._activityName != null
						&& _activityName.equals(rgToCompare._activityName))
					{
						result = true;
					}
				}
			} else if (rgToCompare._group == null && rgToCompare._activityName != null)
			{
				result = (_activityName != null) && _activityName.equals(rgToCompare._activityName);
			}
		}
		return result;
	}
}
