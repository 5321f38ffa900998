/*
 * Holds the state a link wizard edits while creating, modifying or deleting a link in a workspace:
 * the Link object, its name and description, the selection type, the target identifier, and the
 * symbol, filter and property assignments. setTask resets this state for the chosen task. In
 * modify mode, setSelectedLinks then loads it from the first selected link. setTargetId builds the
 * target identifier from a tree path, and the assignment getters and setters hand out and take in
 * fresh collection instances rather than the stored ones.
 */
package candle.fw.pres.wizards;

import candle.fw.model.Link;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.pres.Workspace;
import candle.fw.util.NamedAttributeHelper;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.util.Enumeration;

import javax.swing.tree.TreePath;

public class LinkWizardModel 
{
	public static final int TASK_CREATE = 0;
	public static final int TASK_MODIFY = 1;
	public static final int TASK_DELETE = 2;

	public static final int TYPE_ABSOLUTE = 0;
	public static final int TYPE_RELATIVE = 1;
	public static final int TYPE_DYNAMIC = 2;

	private Workspace sourceWorkspace;

	/**
	 * -1 means no task chosen yet; because it differs from every task constant, the first
	 * setTask(TASK_CREATE) still runs its reset even though getTask already reports create.
	 */
	private int task = -1;
	private int type = TYPE_DYNAMIC;
	private String name = "";
	private String description = "";
	private Link link;
	private PBasedList propertyAssigns;
	private PropertySet symbolAssigns;
	private PropertySet filterAssigns;
	private PBased [] selectedLinks;
	
	public PropertySet tmpSymbolAssigns;
	
	private boolean hasNoTarget = false;
	private boolean openTargetInNewWindow = false;
	private boolean checkAffinityVersion = false;
	
	public LinkWizardModel(Workspace sourceWorkspace)
	{
		super();
		this.sourceWorkspace = sourceWorkspace;
	}

	public Workspace getWorkspace()
	{
		return sourceWorkspace;
	}

	public int getTask()
	{
		if (task == -1)
			return TASK_CREATE;
		else
			return task;
	}

	public void setTask(int task)
	{
		// Setting the same task again returns early, so a link being built in create mode is not
		// thrown away when the task is re-applied.
		if (this.task == task)
			return;
	
		this.task = task;
		if (this.task == TASK_CREATE)
		{
			// The new link records the workspace's model context as its source, and its own
			// SYMBOL_ASSIGNS property seeds the symbol assignments.
			link = new Link();
			link.saveSourceContext(sourceWorkspace.getModelContext());
			setSymbolAssigns((PropertySet)link.getProperty("SYMBOL_ASSIGNS"));
			setFilterAssigns(new PropertySet());
			name = "";
			description = "";
			type = TYPE_DYNAMIC;
			selectedLinks = null;
			hasNoTarget = false;
			checkAffinityVersion = false;
			propertyAssigns = null;
		}
		else if (this.task == TASK_MODIFY)
		{
			// must be set by highlight selection
			link = null;
			// The link, type and target flag stay cleared here until setSelectedLinks reads them
			// from the chosen link.
			name = "";
			description = "";
			type = TYPE_DYNAMIC;
			selectedLinks = null;
			hasNoTarget = false;
		}
		else
		{
			// The delete path clears the same fields as modify and creates no link.
			link = null;
			name = "";
			description = "";
			type = TYPE_DYNAMIC;
			selectedLinks = null;
			hasNoTarget = false;
		}
	}

	public String getName()
	{
		return name;
	}

	public String getResolvedName()
	{
		return NamedAttributeHelper.resolveText(name);
	}

	public String getDescription()
	{
		return description;
	}

	public String getResolvedDescription()
	{
		return NamedAttributeHelper.resolveText(description);
	}

	public void setNameAndDescription(String name, String description)
	{
		// A field is replaced only when the entered text differs from its resolved form. For
		// example, if the stored name resolves to "Sales" and "Sales" comes back unchanged, the
		// stored unresolved text is kept.
		if (!NamedAttributeHelper.resolveText(this.name).equals(name))
			this.name = name;
			
		if (!NamedAttributeHelper.resolveText(this.description).equals(description))
			this.description = description;
	}

	public int getType()
	{
		return type;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}
	
	public PBasedArray getTargetId()
	{
		// Needs a link. In modify mode the link is null until setSelectedLinks has run.
		return (PBasedArray)link.getTargetId();
	}
	
	public String getTargetNavigatorId()
	{
		return (String)(getTargetId().getProperty("-5001"));
	}
	
	public PBased getTargetWorkspaceDef()
	{
		// Returns null without reading the target identifier while the link has no target.
		if (this.hasNoTarget)
			return null;
		
		return (PBased)(getTargetId().getProperty("-10105"));		
	}
	
	public void setTargetId(String targetNavigatorId, TreePath path, PBased targetWorkspaceDef)
	{
		// The previous target identifier is captured before it is overwritten, so the navigator
		// ids can be compared afterwards.
		PBasedArray oldTid = this.hasNoTarget ? null : getTargetId();
		
		PBasedArray tid = new PBasedArray();
		tid.putProperty("-5001", targetNavigatorId);
		tid.putProperty("-10105", targetWorkspaceDef);
		
		PBased node = (PBased)path.getLastPathComponent();
		// The last path node supplies the workspace identifier from -2003, falling back to -1020
		// when that is absent.
		String workspaceIdentifier = (String)(node.getProperty("-2003"));
		if (workspaceIdentifier == null)
			workspaceIdentifier = (String)(node.getProperty("-1020"));
		tid.putProperty("-2063", workspaceIdentifier);
		// Maps the type to the SELECTION_MODE text that setSelectedLinks later maps back.
		if (type == TYPE_ABSOLUTE)
			tid.putProperty("SELECTION_MODE", "ABSOLUTE");
		else if (type == TYPE_DYNAMIC)
			tid.putProperty("SELECTION_MODE", "DYNAMIC");
		else 
			tid.putProperty("SELECTION_MODE", "RELATIVE");

		// workspace navigator specific information
		for (int i=0; i<path.getPathCount(); i++)
		{
			// Every path component, from first to last, adds one entry holding its -1020 and -1021
			// values and a context built from the property ids listed in its -1045 array. Ids
			// whose value is null are skipped.
			PBasedModel model = (PBasedModel)path.getPathComponent(i);
			Array props = (Array)model.getProperty("-1045");
			
			PropertySet context = new PropertySet();
			if (props!=null) {
			Enumeration ppropsEnum = props.elements();
			while(ppropsEnum.hasMoreElements())
			{
				String propId = (String)ppropsEnum.nextElement();
				Object value = model.getProperty(propId);
				if (value!=null)
					context.putProperty(propId, value);
			}}
			{
				PropertySet entry = new PropertySet(3);
				entry.putProperty("-1020", model.getProperty("-1020"));
				entry.putProperty("-1021", model.getProperty("-1021"));
				entry.putProperty("-1045", context);
				tid.add(entry);
			}
		}
		
		link.setTargetId(tid);
		
		// link has been explicitly updated
		hasNoTarget = false;				
		
		// if the target workspace was changed clear property assignments
		if (oldTid != null && !targetNavigatorId.equals(oldTid.getProperty("-5001")))
		{
			// Reached only when an old target existed and the navigator id changed. Property
			// assignments are dropped only if the workspace definitions differ in -1020 or -1021,
			// so switching navigators over the same workspace type keeps them.
			Object targetWorkspaceTypeIdNew = targetWorkspaceDef.getProperty("-1020");
			Object targetWorkspaceTypeIdOld = ((PBased)(oldTid.getProperty("-10105"))).getProperty("-1020");
			Object targetWorkspaceNav2IdNew = targetWorkspaceDef.getProperty("-1021");
			Object targetWorkspaceNav2IdOld = ((PBased)(oldTid.getProperty("-10105"))).getProperty("-1021");
			
			if (!targetWorkspaceTypeIdNew.equals(targetWorkspaceTypeIdOld) ||
				!targetWorkspaceNav2IdNew.equals(targetWorkspaceNav2IdOld))
				propertyAssigns = null;
		}
	}

	public boolean hasNoTarget()
	{
		return hasNoTarget;
	}
	
	public void setNoTarget()
	{
		// A link without a target keeps only a dynamic selection mode, and its property
		// assignments no longer apply.
		hasNoTarget = true;
		PBasedArray tid = new PBasedArray();
		tid.putProperty("SELECTION_MODE", "DYNAMIC");
		link.setTargetId(tid);
		propertyAssigns = null;
	}
	
	public boolean openTargetInNewWindow()
	{
		return openTargetInNewWindow;
	}

	public void setOpenTargetInNewWindow(boolean open)
	{
		this.openTargetInNewWindow = open;
		// The flag is also written into symbolAssigns as "true" or "false", which needs
		// symbolAssigns to have been set first.
		symbolAssigns.putProperty("openTargetInNewWindow", (open?"true":"false"));
	}
	
	public boolean checkAffinityVersion()
	{
		return checkAffinityVersion;
	}

	public void setCheckAffinityVersion(boolean check)
	{
		checkAffinityVersion = check;
	}

	public PBased [] getSelectedLinks()
	{
		return selectedLinks;
	}

	public void setSelectedLinks(PBased[] selectedLinks)
	{
		this.selectedLinks = selectedLinks;
		
		if (task == TASK_MODIFY)
		{
			// Only the first selected link is read, so the array must hold at least one element.
			name = (String)selectedLinks[0].getProperty("-2078");
			description = (String)selectedLinks[0].getProperty("-2072");
			link = (Link)selectedLinks[0].getProperty("-2081");
			
			PBased tid = (PBased)link.getTargetId();
			
			// A missing target identifier or a missing mode gives relative; "ABSOLUTE" and
			// "RELATIVE" map directly; any other text gives dynamic.
			String linkType = tid == null ? null : (String)tid.getProperty("SELECTION_MODE");
			
			// no selection mode -> relative
			if (linkType != null)
			{
				if (linkType.equals("ABSOLUTE"))
					type = TYPE_ABSOLUTE;
				else if (linkType.equals("RELATIVE"))
					type = TYPE_RELATIVE;
				else
					type = TYPE_DYNAMIC;
			}
			else
				type = TYPE_RELATIVE;
			
			// no TID, or a TID with no target: a new workspace is the target
			hasNoTarget = (tid == null || tid.getProperty("-10105") == null);
			
			// Retrieve the symbolAssigns for the link, which are used to display the symbol.
			PropertySet symassigns = (PropertySet)(link.getProperty("SYMBOL_ASSIGNS"));
			symbolAssigns = new PropertySet(symassigns);
			// Guarantees that the symbol assignments always carry an openTargetInNewWindow entry,
			// defaulting to "false".
			if (symbolAssigns.getProperty("openTargetInNewWindow") == null)
				symbolAssigns.putProperty("openTargetInNewWindow", "false");
			
			// Property assignments are rebuilt pair by pair from the link's PROPERTY_ASSIGNS list.
			// A missing list leaves them empty rather than null.
			propertyAssigns = new PBasedList();
			PBasedList lprop = (PBasedList)link.getProperty("PROPERTY_ASSIGNS");
			if (lprop != null)
			{
				for (int i=0; i<lprop.size(); i++)
					propertyAssigns.add(new Pair((Pair)lprop.at(i)));
			}
			// Retrieve the filterAssigns for the link, which are used to change the workspace's filter.
			PropertySet filtassigns = tid == null ? null : (PropertySet)(tid.getProperty("FILTER_ASSIGNS"));
			if (filtassigns == null)
				filtassigns =  new PropertySet();
			filterAssigns = new PropertySet(filtassigns);

			// checked best affinity
			String affinity = (String)selectedLinks[0].getProperty("-2077");
			// A null affinity or "N" in any case gives false; any other value, such as "Y", gives
			// true.
			checkAffinityVersion = (affinity == null || affinity.equalsIgnoreCase("N")? false: true);
		}
	}
	
	public Link getLink()
	{		
		return link;
	}

	public PropertySet getSymbolAssigns()
	{
		// A null field is first replaced by an empty set, so callers always receive a set.
		if (symbolAssigns == null)
			symbolAssigns = new PropertySet();
			
		return new PropertySet(symbolAssigns);
	}

	public void setSymbolAssigns(PropertySet symbolAssigns)
	{
		if (symbolAssigns == null)
			symbolAssigns = new PropertySet();
		
		this.symbolAssigns = new PropertySet(symbolAssigns);
	}

	public PBasedList getPropertyAssigns()
	{
		// Each pair is wrapped in a new Pair, so edits to the returned list do not change the
		// stored list.
		if (propertyAssigns == null)
			propertyAssigns = new PBasedList();
		
		PBasedList list = new PBasedList();
		for (int i=0; i<propertyAssigns.size(); i++)
			list.add(new Pair((Pair)propertyAssigns.at(i)));
		
		return list;
	}

	public void setPropertyAssigns(PBasedList propertyAssigns)
	{
		this.propertyAssigns = new PBasedList();
		for (int i=0; i<propertyAssigns.size(); i++)
			this.propertyAssigns.add(new Pair((Pair)propertyAssigns.at(i)));
	}
	
	public PropertySet getFilterAssigns()
	{
		if (filterAssigns == null)
			filterAssigns = new PropertySet();
		return new PropertySet(filterAssigns);
	}

	public void setFilterAssigns(PropertySet filterAssigns)
	{
		if (filterAssigns == null)
			filterAssigns = new PropertySet();
		
		this.filterAssigns = new PropertySet(filterAssigns);		
	}
}
