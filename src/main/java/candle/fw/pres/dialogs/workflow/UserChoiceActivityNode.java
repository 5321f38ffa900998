/*
 * Models a user-choice workflow activity: a node holding a work group, an escalation group, a
 * timeout and a message. It reads these from, and writes them to, a single space-separated
 * definition string under "16950". Values arrive through _setPropertiesFromDef or the parameter
 * dialog. For an undoable prompt the setters go through the model's undoable property setter;
 * otherwise they set properties directly. Two static maps translate link conditions between bundle
 * display strings and asterisk tokens.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Container;
import java.security.InvalidParameterException;

class UserChoiceActivityNode
extends ActivityNodeBase
{
	static Unit unit = new Unit("UserChoiceActivityNode", "candle.fw.pres.dialogs.workflow", "1.28.1.9");

	////////////////////////////////////////
	// Hardcoded CMS recognized tokens
	static PropertySet EC2Cond = new PropertySet();
	/**
	 * The reverse map holds only the choice and timeout entries, so it has no entry for the error
	 * condition.
	 */
	static PropertySet Cond2EC = new PropertySet();
	static final String COND_UC_CHOICE = WorkflowPolicyModel.bundle.getString("WORKFLOW_CONDITIONAL_CHOICE");
	static final String COND_UC_TIMEOUT = WorkflowPolicyModel.bundle.getString("WORKFLOW_CONDITIONAL_TIMEOUT");
	static final String COND_ERROR = WorkflowPolicyModel.bundle.getString("WORKFLOW_CONDITIONAL_ERROR");

	static
	{
		EC2Cond.putProperty("*CHOICE", COND_UC_CHOICE);
		EC2Cond.putProperty("*TIMEOUT", COND_UC_TIMEOUT);

		// Four tokens all display as the error condition, so none of them can be recovered from
		// that display string.
		EC2Cond.putProperty("*PROBLEM", COND_ERROR);
		EC2Cond.putProperty("*FAILURE", COND_ERROR);
		EC2Cond.putProperty("*SUCCESS", COND_ERROR);
		EC2Cond.putProperty("*OTHERS", COND_ERROR);

		Cond2EC.putProperty(COND_UC_CHOICE, "*CHOICE");
		Cond2EC.putProperty(COND_UC_TIMEOUT, "*TIMEOUT");
	}

	/////////////////////////////////////////
	// Map from property values to entries within textual condition
	private static final int	WORKGROUP = 1;
	private static final int	ESCALATIONGROUP = 2;
	private static final int	TIMEOUT = 3;
	private static final int	MESSAGE = 4;
	/**
	 * Index 0 is empty because the indexes match entry positions in the definition string, where
	 * entry 0 is the leading token.
	 */
	private static final String[] UC_PROPERTY_NAMES = new String[]
	{
		"",
		"workGroup",
		"escalGroup",
		"timeout",
		"message"
	};
	
	/**
	 * Static, so only the first constructor call stores its rules argument; every later node of
	 * this type keeps that first element and ignores its own argument.
	 */
	static PropertyElement _activityRules; // rule set element is common to this activity type

	public UserChoiceActivityNode(
			String				justChangedAttrName,
			PropertySet			justChangedAttrValue,
			PropertyElement	activityRules)
	{
		super(justChangedAttrName, justChangedAttrValue);
		this.setProperty("name", KfwBundle.getBundle().getString("KFWwf022ak"));

		if (_activityRules == null)
		{
			_activityRules = activityRules;
		}

		_setIconsFromRules(_activityRules);
	}
	
	public String getWorkGroup()
	{
		return (String)getProperty(UC_PROPERTY_NAMES[WORKGROUP]);
	}
	
	public String getEscalationGroup()
	{
		return (String)getProperty(UC_PROPERTY_NAMES[ESCALATIONGROUP]);
	}
	
	public Integer getTimeout()
	{
		return (Integer)getProperty(UC_PROPERTY_NAMES[TIMEOUT]);
	}
	
	public String getMessage()
	{
		return (String)getProperty(UC_PROPERTY_NAMES[MESSAGE]);
	}
	
	private void _setWorkGroup(String n, WorkflowPolicyModel m)
	{
		// With no model the value is set directly; with a model, an undoable change is recorded
		// only when the value differs from the current one.
		if (null == m)
			setProperty(UC_PROPERTY_NAMES[WORKGROUP], new String(n));
		else
			if (!((String)getProperty(UC_PROPERTY_NAMES[WORKGROUP])).equals(n))
				m.setUndoableObjectProperty(this,
											UC_PROPERTY_NAMES[WORKGROUP],
											new String(n));
	}

	private void _setEscalGroup(String n, WorkflowPolicyModel m)
	{
		if (null == m)
			setProperty(UC_PROPERTY_NAMES[ESCALATIONGROUP], new String(n));
		else
			if (!((String)getProperty(UC_PROPERTY_NAMES[ESCALATIONGROUP])).equals(n))
				m.setUndoableObjectProperty(this,
											UC_PROPERTY_NAMES[ESCALATIONGROUP],
											new String(n));
	}
	
	private void _setTimeout(String n)
	{
		// Parses the text as a decimal Integer; text that is not a number throws
		// NumberFormatException.
		setProperty(UC_PROPERTY_NAMES[TIMEOUT], new Integer(n));
	}

	private void _setTimeout(Integer n, WorkflowPolicyModel m)
	{
		if (null == m)
			setProperty(UC_PROPERTY_NAMES[TIMEOUT], n);
		else
			if (!((Integer)getProperty(UC_PROPERTY_NAMES[TIMEOUT])).equals(n))
				m.setUndoableObjectProperty(this,
											UC_PROPERTY_NAMES[TIMEOUT],
											n);
	}
	
	private void _setMessage(String n, WorkflowPolicyModel m)
	{
		if (null == m)
			setProperty(UC_PROPERTY_NAMES[MESSAGE], new String(n));
		else
			if (!((String)getProperty(UC_PROPERTY_NAMES[MESSAGE])).equals(n))
				m.setUndoableObjectProperty(this,
											UC_PROPERTY_NAMES[MESSAGE],
											new String(n));
	}
	
	public boolean promptForActivityParameters(Container parent, WorkflowPolicyModel model, boolean undoablePrompt) throws Exception
	{
		boolean			ok = false;
		PBasedPanelDataPool	dpool = new PBasedPanelDataPool();
		WorkflowEditorUserChoiceDialog dialog;

		dpool.setInitialValue("Message", getMessage());
		dpool.setInitialValue("Workgroup", getWorkGroup());
		dpool.setInitialValue("EscalGroup", getEscalationGroup());
		dpool.setInitialValue("Timeout", getTimeout());

		// The work group choices come from a request to the editor and are offered to the dialog
		// alongside the current values.
		dpool.setInitialValue("GroupList",
		                      (Array)WorkflowEditor.makeRequest("POLICY", 0, "16904", null));

		dialog = new WorkflowEditorUserChoiceDialog(parent, null, dpool, model.isEditable());
		dialog.setVisible(true);
		ok = dialog.okPressed();
		if (ok)
		{
			// Each setter receives the model only for an undoable prompt, so only then are the
			// changes recorded for undo.
			_setMessage((String)dpool.getCurrentValue("Message"), undoablePrompt ? model : null);
			_setWorkGroup((String)dpool.getCurrentValue("Workgroup"), undoablePrompt ? model : null);
			_setEscalGroup((String)dpool.getCurrentValue("EscalGroup"), undoablePrompt ? model : null);
			_setTimeout((Integer)dpool.getCurrentValue("Timeout"), undoablePrompt ? model : null);
			// Undo adjusting is switched off only after all four setters have run.
			if (undoablePrompt)
				model.setUndoModelAdjusting(false);
		}

		return ok;
	}

	public String promptForLinkType(Container parent, String sel, boolean undoablePrompt) throws Exception
	{
		boolean isReopen = false;
		// A null or empty selection is treated as a reopen and starts from the choice condition.
		if (null == sel || sel.length() < 1)
		{
			isReopen = true;
			sel = COND_UC_CHOICE;
		}
		sel = _promptForLinkType(parent, sel, Cond2EC, undoablePrompt, isReopen);
		return sel;
	}
	
	public String translateConditionFromDef(String cond)
	{
		return (String)EC2Cond.getProperty(cond);
	}
	
	public String translateConditionToDef(String cond)
	{
		return (String)Cond2EC.getProperty(cond);
	}

	public boolean isChoiceLink(String cond)
	{
		return cond.equals(COND_UC_CHOICE);
	}
	
	public void resetPrototypeDefaults()
	{
		_setWorkGroup("", null);
		_setEscalGroup("", null);
		// The text "0" becomes Integer 0 through the string overload.
		_setTimeout("0");
		_setMessage("", null);
	}
	
	protected void _setPropertiesFromDef(PropertySet aps)
		throws InvalidParameterException
	{
		int				i;
		String			s;
		
		// The expected form is the one getDefFromProperties writes: leading token, work group,
		// escalation group, timeout, message.
		s = (String)aps.getProperty("16950");
		if ((null != s) && (s.length() != 0))
		{
			// Single spaces separate the entries, as getDefFromProperties writes them, so an empty
			// work group or escalation group reads back as an empty entry.
			String[]	entries = s.split(" ", 5);
			// At least four space-separated entries are required; a message may be missing
			// entirely.
			if (entries.length < 4)
				throw new InvalidParameterException("Invalid User Choice data : " + s);
			// the message is the last entry and runs to the end
			for (i = 0; i < entries.length; i++)
			{
				// The fifth entry is the rest of the text, so the message keeps its spaces, e.g.
				// "*WRKL g1 g2 30 hello there" yields the message "hello there".
				s = entries[i];
				
				// Entry 0 matches no case and is skipped; with only four entries the message is
				// not set and keeps its earlier value.
				switch (i)
				{
					case WORKGROUP:
						_setWorkGroup(s, null);
						break;
					case ESCALATIONGROUP:
						_setEscalGroup(s, null);
						break;
					case TIMEOUT:
						_setTimeout(s);
						break;
					case MESSAGE:
						_setMessage(s, null);
						break;
				}
			}
		}
		else
			throw new InvalidParameterException("ActInfo data missing for User Choice activity");
	}
	
	public PropertySet getDefFromProperties()
	{
		final Function func = unit.entry(entryOf.Public, "getDefFromProperties()");

		PropertySet aps = super.getDefFromProperties();

		aps.putProperty("16956", _activityRules.getName());
		aps.putProperty("16957", "*NO");

		// For work group g1, an empty escalation group, timeout 30 and message hi, this gives
		// "*WRKL g1  30 hi", which _setPropertiesFromDef splits back into the same four values.
		String actConfigVal =
		        "*WRKL " + getWorkGroup() + " " + getEscalationGroup() + " " +
		        getTimeout().toString() + " " + getMessage();
		aps.putProperty("16950", actConfigVal);

		return (PropertySet)func.exitFunction(aps);
	}

	public PropertyElement getRulesPE()
	{
		return _activityRules;
	}
}
