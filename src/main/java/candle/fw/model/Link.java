package candle.fw.model;

import candle.fw.FW_Utility;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.model.ExpressionPeer;
import candle.kjr.model.FilterPeer;
import candle.kjr.model.LinkPeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.predicates.LessCollator;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Link extends PropertySet implements LinkPeer, CodecSerializable
{
     private static final String IBMCopyright = 
	"Licensed Materials-Property of Sample Vendor" + "\n" + 
	"5724-C04\n" +
	"Copyright Sample Vendor 1998,2021 All Rights Reserved\n" +
	"US Govt Users Restricted Rights-Use,duplication or" + "\n" + 
	"disclosure restricted by GSA ADP Schedule Contract w/Sample Vendor";

   /**
    *  Constants of predefined property names.
    */
	public static final String ENABLED_SYMBOL = "linkIsEnabled";
	public static final String CONTEXT_SYMBOL = "contextIsAvailable";
	public static final String OPENTARGET_SYMBOL = "openTargetInNewWindow";
	public static final String TRUE = "true";
	public static final String FALSE = "false";

	/**
	 * Source and target identifiers of this link.
	 * */
	private Object sourceId;
	private Object targetId;

    /**
     * Runtime-only cached entity objects.
     */
	private transient PBasedPanelDataPool pool;
	private transient PBasedTree tree;
	private transient PBasedModel symbolGroup;
	private transient PBasedModel propertyGroup;
	private transient Object targetSelectionMode;


	/**
	 *	Constructor.
	 */
	public Link ()
	{
		/**
		 * Initialize default symbol assignments (property set).
		 */
		PropertySet p = new PropertySet();

		// -1021 holds the implementing class name and -1021A the group type, matching the frame
		// that pushLinkSourceContext builds.
		p.putProperty("-1021", p.getClass().getName());
		p.putProperty("-1021A", "kfw.LinkSymbolsGroup");

		// Links are enabled by default and open their target in the same window.
		p.putProperty(ENABLED_SYMBOL, TRUE);
		p.putProperty(OPENTARGET_SYMBOL, FALSE);

		putProperty("SYMBOL_ASSIGNS", p);
	}


	/**
	 *  Deep or shallow copy constructor.
	 */
	public Link (Link template, boolean deep)
	{
		copy(template, deep);
	}


	/**
	 *  Shallow clone.
	 */
	public Object clone()
	throws CloneNotSupportedException
	{
		Object clone = null;

		try
		{
			// Any failure during copying is swallowed, so null is returned instead of an exception
			// being thrown.
			clone = (Link) cloneShallow();
		}
		catch (Exception fallthrough) {}

		return clone;
	}


	/**
	 *  Specific shallow clone.
	 */
	public Object cloneShallow()
	throws CloneNotSupportedException
	{
		Link clone = null;

		try
		{
			clone = new Link(this, false);
		}
		catch (Exception fallthrough) {}

		return clone;
	}


	/**
	 *  Specific deep clone.
	 */
	public Object cloneDeep()
	throws CloneNotSupportedException
	{
		Link clone = null;

		try
		{			
			clone = new Link(this, true);
		}
		catch (Exception fallthrough) {}

		return clone;
	}


	/**
	 *  Helper method supporting all copy operations.
	 */
	public void copy(Link template, boolean deep)
	{
		Function f = (Function) unit.entry(entryOf.Restricted, "copy(Link,boolean)");

		// The null check runs before super.copy so that no partial state is copied.
		if (template == null)
			throw new NullPointerException();
		
		// cloneShallow and cloneDeep first call copy(boolean deep) of the super class instance
		super.copy(template, deep); 
		
		this.sourceId = template.sourceId;
		this.targetId = template.targetId;

		f.exit();
	}


	/**
	 *  Identifier of this Link instance; not set at this level.
	 */
	public Object getId()
	{
		return null;
	}
	

	// specific to the Link peer
	public void setId(int id)
	{
	}
	public Object getSourceId()
	{
		return sourceId;
	}
	public void setSourceId(Object sourceId)
	{
		this.sourceId=sourceId;		
	}
	public Object getTargetId()
	{
		return targetId;
	}
	public void setTargetId(Object targetId)
	{
		this.targetId = targetId;
	}

	/**
	 *  Name that identifies this Link instance in the GUI.
	 */
	public String getName()
	{
		return null;
	}
	public void setName(String name)
	{
	}
	/**
	 *  Description of this Link instance in the GUI.
	 */
	public String getDescription()
	{
		return null;
	}
	public void setDescription(String description)
	{
	}

	/**
	* Filter operations.
	*/
	public int getFilterCount()
	{
		return 0;
	}
	
	public Vector getFilters()
	{
		return null;
	}

	public void setFilters(Vector filters)
	{
		
	}

	public boolean addFilter(FilterPeer filter)
	{
		return false;
	}
	

	public FilterPeer getFilter(int index)
	{
		return null;
	
	}
	
	
	/**
	 *  Basic string rep of each location object.
	 */
	public String toString()
	{
		Object entry = null;

		String rep = null;
		String name = getName();
		String desc = getDescription();

		String name2 = NamedAttributeHelper.resolveText(name);
		String desc2 = NamedAttributeHelper.resolveText(desc);

		if (desc2 != null  &&  desc2.length() > 0)
			rep = name2 + "  --  " + desc2;
		else
			rep = name2;

		return rep;
	}
	
	
	
	/**
	 *  Verbose string rep of each Link instance -
	 *  includes name, description, properties, source context and target id.
	 */
	public String toDebugString()
	{
		StringBuffer buff = new StringBuffer("****************** LINK - ");
		buff.append(toString()).append(":\n");
		buff.append(super.toString());

		PBasedList props = (PBasedList) getProperty("PROPERTY_ASSIGNS");

		if (props != null)
		{
			buff.append("\n---> ").append("PROPERTY_ASSIGNS").append(":").append(props.getProperties().toString());
			Enumeration ps = props.elements();

			while (ps.hasMoreElements())
			{
				buff.append(ps.nextElement().toString()).append("\n");
			}
		}

		props = (PBasedList) getProperty("SOURCE_CONTEXT");

		if (props != null)
		{
			buff.append("\n---> ").append("SOURCE_CONTEXT").append(":").append(props.getProperties().toString());
			Enumeration ps = props.elements();

			while (ps.hasMoreElements())
			{
				buff.append(ps.nextElement().toString());
			}
		}

		Object target = getTargetId();

		if (target instanceof PBasedArray)
		{
			PBasedArray tgtId = (PBasedArray) target;
			
			buff.append("\nTARGET_ID: ").append(tgtId.toString());
			Enumeration ts = tgtId.elements();

			while (ts.hasMoreElements())
			{
				buff.append(ts.nextElement().toString());
			}
		}

		return buff.toString();
	}

	/**
	 * Definition for event symbols (like name-tagged objects)
	   associated with this Link.
	*/
	public int getSymbolAssignsCount()
	{
		return 0;
	}
	public Enumeration getSymbolAssigns()
	{
		return null;
	}
	public void setSymbolAssigns(Enumeration symbolAssigns)
	{
		
	}

	/**
	 *  Methods for supporting the panels used to edit link properties.
	 */

	// specific to LinkPeer
	public int getTargetPropertyAssignsCount()
	{
		return 0;
	}
	public Enumeration getTargetPropertyAssigns()
	{
		return null;
	}
	public void setTargetPropertyAssigns(Enumeration targetPropertyAssigns)
	{
	}

	// specific to LinkPeer
	public candle.kjr.panel.CPanel getEditorPanel (Object selectedItem, Hashtable genericInfo)
	{
		candle.kjr.panel.CPanel panel = null;

		candle.kjr.resource.Bundle bundle = candle.kjr.resources.KjrBundle.getBundle();
		
		if (selectedItem instanceof Typed)
		{
			Hashtable selectedInfo = new Hashtable();
			// A fresh pool is created for every panel request; saveEditorPanelData later reads
			// this same field, so saving must follow a getEditorPanel call on this link.
			pool = new PBasedPanelDataPool();
			
			String linkObjectId = ((Typed) selectedItem).getType();
			
			if (linkObjectId.equals("kfw.LinkSymbol"))
			{
				/*************************************************
				Expression-based property value definition.
				*************************************************/
				selectedInfo.put("workplace", genericInfo.get("workplace"));
				selectedInfo.put("link", genericInfo.get("link"));
				
				panel = bundle.getPanel("panels/ExpressionBuilderPanel.ser", selectedInfo, false);
				PropertySet symbols = (PropertySet) getProperty("SYMBOL_ASSIGNS");

				if (symbols != null)
				{
					Object symId = ((PBased)selectedItem).getProperty("-1020");
				
					// The symbol id from -1020 must be a String, otherwise the cast throws
					// ClassCastException.
					String expression = (String) symbols.getProperty((String) symId);

					if (expression == null)
						expression = "";

					ExpressionPeer exp = ((WorkplacePeer) selectedInfo.get("workplace")).makeExpression(this);
					exp.setFromInternalString(expression);

					pool.setInitialValue("expression", exp);
					pool.setInitialValue("expressionText", exp.toExternalString().first);

					panel.setData(pool);
				}
			}
			else if (linkObjectId.equals("kfw.LinkTargetProperty")  ||  linkObjectId.equals("kfw.PropDesc"))
			{
				/**********************************************************
				Expression-based property-expression value definition
				 **********************************************************/
				selectedInfo.put("workplace", genericInfo.get("workplace"));
				selectedInfo.put("link", genericInfo.get("link"));
				
				panel = bundle.getPanel("panels/ExpressionBuilderPanel.ser", selectedInfo, false);
 
				/**
				 *  Select property assignment that is being defined.
				 */
				Object propDescSymbolId =  ((PBased)selectedItem).getProperty("-1020");
				
				Pair valuepair = null;
				String expression = null;

				/**
				 *  Search the property change definitions for a pre-existing one matching
				 *  the symbol ID.  Property change definitions are stored as name-value
				 *  pairs using the definition's ID as the name.
				 */

				PBasedList props = (PBasedList) getProperty("PROPERTY_ASSIGNS");

				if (props != null)
				{
					PBasedContainer.Iterator pas = props.begin();

					while (pas.hasMoreElements())
					{
						valuepair = (Pair) pas.nextElement();
						
						// Keys are compared as strings here, but saveEditorPanelData compares them
						// with equals on the raw id object.
						if (((String) valuepair.first).equals(propDescSymbolId.toString()))
						{
							expression = NamedAttributeHelper.resolveText((String) valuepair.second);
							break;
						}
					}
				}
				 
				if (expression == null)
					expression = "";
				
				
				ExpressionPeer exp = ((WorkplacePeer) selectedInfo.get("workplace")).makeExpression(this);
				exp.setFromInternalString(expression);

				pool.setInitialValue("expression", exp);
				pool.setInitialValue("expressionText", exp.toExternalString().first);

				panel.setData(pool);
			}
			else  if (linkObjectId.equals("kfw.LinkSymbolsGroup"))
			{
				selectedInfo.put("infoId", "kfw.slide.linkcontextsymbols");
				selectedInfo.put("workplace", genericInfo.get("workplace"));
				panel = bundle.getPanel("panels/InstructionPanel.ser", selectedInfo, false);
			}
			else if (linkObjectId.equals("kfw.LinkPropertiesGroup"))
			{
				selectedInfo.put("infoId", "kfw.slide.linkcontextproperties");
				selectedInfo.put("workplace", genericInfo.get("workplace"));
				panel = bundle.getPanel("panels/InstructionPanel.ser", selectedInfo, false);
			}
			else
			{
				selectedInfo.put("infoId", "kfw.slide.linkcontextoverview");
				selectedInfo.put("workplace", genericInfo.get("workplace"));
				panel = bundle.getPanel("panels/InstructionPanel.ser", selectedInfo, false);
			}
		}

		return  panel;
	}
	
	// 	specific to LinkPeer
	public void saveEditorPanelData (CPanel panel, Object linkBindingItem)
	{
		if (linkBindingItem instanceof Typed)
		{
			String linkObjectId = ((Typed) linkBindingItem).getType();
			
			if (linkObjectId.equals("kfw.LinkSymbol"))
			{
				panel.getData();
				PropertySet symbols = (PropertySet) getProperty("SYMBOL_ASSIGNS");

				if (symbols != null)
				{
					// The text is read from the pool kept by the last getEditorPanel call, not
					// from the panel argument.
					String expression = (String) pool.getCurrentValue("expressionText");

					if (expression != null)
						symbols.putProperty(((String)((PBased)linkBindingItem).getProperty("-1020")),
							expression);
				}
			}
			else if (linkObjectId.equals("kfw.LinkTargetProperty")  ||  linkObjectId.equals("kfw.PropDesc"))
			{
				panel.getData();

				PBasedList props = (PBasedList) getProperty("PROPERTY_ASSIGNS");

				if (props == null)
				{
					props = new PBasedList();
					putProperty("PROPERTY_ASSIGNS", props);
				}

				PBased targetPropDesc = (PBased) linkBindingItem;
				Object propDescSymbolId = targetPropDesc.getProperty("-1020");
				Pair valuepair = null;
				boolean match = false;

				Enumeration pas = props.elements();

				while (pas.hasMoreElements()  &&  match == false)
				{
					valuepair = (Pair) pas.nextElement();

					// After a match the loop stops, so valuepair still holds the matched pair for
					// replace or remove below.
					if (valuepair.first.equals(propDescSymbolId))
					{
						match = true;
					}
				}

				String expression = (String) pool.getCurrentValue("expressionText");

				// Blank text deletes an existing assignment instead of storing an empty one.
				if (expression != null  &&  expression.trim().length() > 0)
				{
					// Resolve the expression text before saving.
					expression = NamedAttributeHelper.resolveText(expression);
					if (match)
						// replace old pair with newly created pair
						props.replace(valuepair, new Pair(propDescSymbolId, expression));
					else
						// create a pair with attribute name and value
						props.add(new Pair(propDescSymbolId, expression));
				}
				else if (match)
					props.remove(valuepair);
			}
		}
	}


	/**
	 *  Creates a new instance of a PanelDataPool implementation.
	 */
	// specific to LinkPeer
	public PanelDataPool makePanelDataPool()
	{
		return new PBasedPanelDataPool();
	}


	/**
	 *  Returns the target query/persistent selection mode.
	 */
	// specific to LinkPeer
	public Object getSelectionMode()
	{
		Object mode = "RELATIVE";

		// A target's own SELECTION_MODE wins over the cached value, and RELATIVE is the fallback
		// in both cases.
		if (targetId != null)
			mode = ((PBased) targetId).getProperty("SELECTION_MODE", "RELATIVE");
		else if (targetSelectionMode != null)
			mode = targetSelectionMode;

		return mode;
	}


	/**
	 *  Sets the target query/persistent selection mode.
	 */
	// specific to LinkPeer
	public void setSelectionMode(Object mode)
	{
		// Null resets the mode to RELATIVE, so the following check always passes.
		if (mode == null)
			mode = "RELATIVE";

		if (mode != null)
		{
			targetSelectionMode = mode;

			if (targetId != null)
				((MutablePBased) targetId).putProperty("SELECTION_MODE", mode);
		}
	}


	/**
	 *  Sets the target query/persistent selection mode to the default setting.
	 */
	public void setDefaultSelectionMode()
	{
		String mode;

		// RELATIVE in Candle mode, otherwise ABSOLUTE.
		if (candle.fw.util.CNPGlobalAppContext.isCandleModeEnabled())
			mode = "RELATIVE";
		else
			mode = "ABSOLUTE";

		setSelectionMode(mode);
	}


	/**
	 *  Activation hook for a Link instance created at runtime; does nothing here.
	 */
	public void activate()
	{
	}


	/**
	 *  Predicate for whether this Link is currently Enabled.
	 *  TRUE typically means that the target of this link will appear in menus
	 *  and toolbars.
	 */
	public boolean isEnabled(PropertyContextPool context)
	{
		boolean result = false;
		try
		{
			// A missing symbol group, a missing expression or a non-Boolean result all fall into
			// the catch and report disabled.
			PBased symbolGroup = (PBased) getProperty("SYMBOL_ASSIGNS");
			String exp = (String) symbolGroup.getProperty(ENABLED_SYMBOL);
			Boolean boolresult = (Boolean) context.evaluate(exp);
			result = boolresult.booleanValue();

			// also check for context-based enablement.
			if (result)
				result = contextIsAvailable(context);
		}
		catch (Exception e)
		{
			result = false;
		}
		return result;
	}
	
	
	/**
	 *  Predicate for whether this Link is currently Available in the Adapter current context.
	 */
	public boolean contextIsAvailable(PropertyContextPool context)
	{
		Object exp = null;
		Enumeration adapters = context.findContext("kfw.CurrentAdapter");
		
		if (adapters.hasMoreElements())
		{
			PropertyContextPool.PropertyContext adapter = (PropertyContextPool.PropertyContext) adapters.nextElement();
			PBased currentAdapter = adapter.getProperties();
			// An expression provided by the current adapter takes precedence over the one stored
			// in the link.
			exp = currentAdapter.getProperty("SR1-23739307");
		}

		/** Fall back to the context expression stored with the link. */
		if (exp == null)
		{
			PBased symbolGroup = (PBased) getProperty("SYMBOL_ASSIGNS");
			// When no expression is stored, TRUE is the default, so the link counts as available.
			exp  = symbolGroup.getProperty(CONTEXT_SYMBOL, TRUE);
		}

		boolean result = false;
		try
		{
			// A non-Boolean result or an evaluation error counts as not available.
			Boolean boolresult = (Boolean)context.evaluate((String)exp);
			result = boolresult.booleanValue();
		}
		catch(Exception e)
		{
			result= false;
		}

		return result;
	}


	/**
	 *  Predicate for whether TARGET windows should be created in a separate
	 *  addComponent window.
	 */
	public boolean openTargetInNewWindow (PropertyContextPool context)
	{
		boolean result = false;
		try
		{
			PBased symbol = (PBased) getProperty("SYMBOL_ASSIGNS");
			String exp = (String) symbol.getProperty(OPENTARGET_SYMBOL);
			Boolean boolresult = (Boolean) context.evaluate(exp);
			result = boolresult.booleanValue();
		}
		catch (Exception e)
		{
			result = false;
		}

		return result;
	}



	/**
	 *  Identifies the SOURCE(s) of this Link.
	 */
	public void saveSourceContext(PropertyContextPool context)
	{
		Function entry = unit.entry(entryOf.Public, "saveSourceContext(PropertyContextPool)");

		PBasedList sources = new PBasedList();
		StringBuffer displayexpr = new StringBuffer();
		Enumeration frames = context.elements();
		boolean collectProperties = true;
		boolean pastReturn = false;
		String mapname = null;

		// The index i counts every frame, including skipped ones, so SOURCE_CONTEXT.i in the
		// generated expression matches the frame's position in the pool, not its position in the
		// sources list.
		for (int i=0; frames.hasMoreElements(); ++i)
		{
			PropertyContextPool.PropertyContext frame = (PropertyContextPool.PropertyContext) frames.nextElement();
			PBased props = frame.getProperties();
			mapname = frame.getName();

			/*
			 *  Check for start of navigator or menu.
			 */
			if (mapname.equals("kfw.PropertyContextPool.beginFrame"))
			{
				// From a beginFrame marker onward frames are skipped, until an end-of-navigator
				// marker sets pastReturn, which then keeps collection on for all later frames.
				collectProperties = false;
			}

			/*
			 *  Check for end of navigator (and start of action).
			 */
			if (mapname.equals("kfw.EndNavigatorContext"))
			{
				pastReturn = true;
			}

			// A frame is recorded while collection is still on (before any beginFrame) or once the
			// end-of-navigator marker has been seen.
			if (collectProperties == true  ||  pastReturn == true)
			{
				PropertySet content = new PropertySet(4);
				Object id = null;

				try
				{
					if (classObjectTypeMgr != null  &&  methodGetProperty != null)
					{
						Object typingArgs[] ={ (Typed) props,  "-1020" };
						// The invoked getProperty is static, so the receiver is null; a failure
						// only leaves id unset and is traced.
						id = methodGetProperty.invoke(null, typingArgs );
					}
				}
				catch (Exception e)
				{
					entry.print("EXCEPTION: Failed to get id property: " + e.toString());
				}

				String name = null;
				Object hold = null;

				try
				{
					if (classObjectTypeMgr != null  &&  methodGetProperty != null)
					{
						Object typingArgs[] = {(Typed) props,  "-1022"};
						hold = methodGetProperty.invoke(null, typingArgs);
					}
				}
				catch (Exception e)
				{
					entry.print("EXCEPTION: Failed to get name property: " + e.toString());
				}

				if (hold != null)
					name = hold.toString();

				String linkObjectId = ((Typed)props).getType();

				if (id != null)
					content.putProperty("-1020", id);

				if (name != null)
					content.putProperty("-1022", name);

				// Needed in link properties valuepairs.
				if (linkObjectId != null)
					content.putProperty("-1021A", linkObjectId);

				Array symbolAttributes = (Array) props.getProperty("-1045A");

				if (symbolAttributes != null)
				{
					Enumeration elements = symbolAttributes.elements();

					while (elements.hasMoreElements())
					{
						String upAttrName = (String) elements.nextElement();
						Object attrValue = props.getProperty(upAttrName);

						if (attrValue != null)
							content.putProperty(upAttrName, attrValue);
					}
				}

				sources.add(content);

				// For the current object, each attribute listed in -1045A is matched, joined with
				// &&. For example, with type T, index 2 and attribute A this yields "$T:A$ ==
				// $kfw.LinkSymbolsGroup:PBASED.SOURCE_CONTEXT.2.A$", followed by a type check on
				// -1021A.
				if (mapname.equals("kfw.CurrentObject"))
				{
					if (symbolAttributes != null)
					{
						Enumeration attrs = symbolAttributes.elements();

						while (attrs.hasMoreElements())
						{
							String attrname = (String)attrs.nextElement();

							if (displayexpr.length() > 0)
								displayexpr.append(" &&\n");

							displayexpr.append("$").append(linkObjectId).append(":").append(attrname);
							displayexpr.append("$ == $kfw.LinkSymbolsGroup:PBASED.SOURCE_CONTEXT.").append(i).append(".");
							displayexpr.append(attrname).append("$");
						}
					}

					if (displayexpr.length() > 0)
						displayexpr.append(" &&\n");

					displayexpr.append("$").append(linkObjectId).append(":-1021A$ == $kfw.LinkSymbolsGroup:PBASED.SOURCE_CONTEXT.").append(i).append(".-1021A$");
				}

				if (mapname.equals("kfw.CurrentAdapter"))
				{
					if (displayexpr.length() > 0)
						displayexpr.append(" &&\n");

					displayexpr.append("$").append(linkObjectId).append(":-1021A$ == $kfw.LinkSymbolsGroup:PBASED.SOURCE_CONTEXT.").append(i).append(".-1021A$");
				}

				if (mapname.equals("kfw.CurrentContext"))
				{
					if (displayexpr.length() > 0)
						displayexpr.append(" &&\n");

					Boolean navflag = Boolean.FALSE;

					try
					{
						if (classObjectTypeMgr != null  &&  methodGetProperty != null)
						{
							Object typingArgs[] = {
								(Typed) props,
								"-5000"
								};

							navflag = (Boolean) methodGetProperty.invoke(null, typingArgs);
						}
					}
					catch (Exception e)
					{
						entry.print("EXCEPTION: Failed to get navigator property: " + e.toString());
					}


					// A navigator frame is tested only by its -5000 flag; any other context frame
					// must match the recorded -1020 id.
					if (navflag != null  &&  navflag.booleanValue() == true)
						displayexpr.append("$").append(linkObjectId).append(":-5000$");
					else
						displayexpr.append("$").append(linkObjectId).append(":-1020$ == $kfw.LinkSymbolsGroup:PBASED.SOURCE_CONTEXT.").append(i).append(".-1020$");
				}
			}
		}

		// With no matching frames the context expression becomes the literal "true", so
		// contextIsAvailable does not narrow enablement.
		if (displayexpr.length() == 0)
			displayexpr.append("true");

		MutablePBased symbolGroup = (MutablePBased)getProperty("SYMBOL_ASSIGNS");
		// This overwrites the contextIsAvailable expression that contextIsAvailable falls back on
		// when the current adapter supplies none.
		symbolGroup.putProperty("contextIsAvailable", displayexpr.toString());

		putProperty("SOURCE_CONTEXT", sources);

		entry.exit();
	}




	/**
	 *  Adds the symbols and filters, along with the extended source context, to
	 *  the context pool.
	 */
	public void pushLinkContext(PropertyContextPool context, boolean resolveValues)
	{
		Function entry = unit.entry (entryOf.Public, "pushLinkContext(PropertyContextPool,boolean)");

		context.beginFrame();

		PropertySet symbolGroup = null;

		try
		{
			// A deep clone is taken so that the resolved values written below do not replace the
			// stored expressions in the link's own SYMBOL_ASSIGNS.
			symbolGroup = (PropertySet) ((PropertySet) ((PBased) getProperty("SYMBOL_ASSIGNS"))).cloneDeep();
		}
		catch (CloneNotSupportedException err)
		{
			symbolGroup = null;
		}

		if (symbolGroup != null)
		{
			if (resolveValues)
			{
				Enumeration elems = symbolGroup.propertyElements();

				while (elems.hasMoreElements())
				{
					PropertyElement elem = (PropertyElement) elems.nextElement();
					Object val = elem.getValue();

					if (val instanceof String)
					{
						String mkstr = (String)val;
						if((mkstr != null) && (mkstr.indexOf("MKTIME") >= 0 ) )
						{
							// Every MKTIME token in the expression is rewritten to TIMEFORMAT
							// before evaluation.
							mkstr = mkstr.replaceAll("MKTIME","TIMEFORMAT");
							if(entry.isTracing(classOf.Detail))
							{
								entry.print("reset text to:  " + mkstr);
							}
						}

						try
						{
							val = context.evaluate(mkstr);
						}
						catch(Exception e)
						{
							// An expression that fails to evaluate leaves the element unchanged,
							// because only non-null values are written back.
							val = null;
						}
					}

					if (val != null)
						elem.setValue(val);
				}
			}

			PBasedList sources = (PBasedList) getProperty("SOURCE_CONTEXT");
			if (sources != null)
				symbolGroup.putProperty("SOURCE_CONTEXT", sources);
			
			context.addChildContext("SYMBOL_ASSIGNS", symbolGroup);
		}

		PBasedList filters = (PBasedList)getProperty("PROPERTY_ASSIGNS");
		if (filters != null)
			context.addChildContext("PROPERTY_ASSIGNS", filters);

		// Push selection frame needed by CURRENT keyword.
		context.pushBookmark("kfw.CurrentSelection");

		entry.exit();
	}


	/**
	 *  Adds the main symbol and filter, plus the source context, to the context pool.
	 */
	public void pushLinkSourceContext(PropertyContextPool context)
	{
		context.beginFrame();

		/**
		 *  Create a new symbol frame identifying our main object symbol.
		 */
		PropertySet symbolGroup = new PropertySet();
		symbolGroup.putProperty("-1021", symbolGroup.getClass().getName());
		symbolGroup.putProperty("-1021A", "kfw.LinkSymbolsGroup");

		/**
		 * Copy the source context (symbol nesting) from the link
		 * into the parent-link frame.  This will be used to resolve and map
		 * onto the symbol values defined in the current (source) context.
		 */
		PBasedList sources = (PBasedList) getProperty("SOURCE_CONTEXT");

		if (sources != null)
		{
			symbolGroup.putProperty("SOURCE_CONTEXT", sources);
		}

		context.addChildContext("SYMBOL_ASSIGNS", symbolGroup);

		// Push selection frame needed by CURRENT keyword.
		context.pushBookmark("kfw.CurrentSelection");
	}


	/**
	 *  Pops off the symbol and filter frames after evaluating the action
	 *  represented by this link.
	 */
	public void popLinkContext(PropertyContextPool context)
	{
		context.popFrame();
	}


	/**
	 *  Equals test - returns TRUE if the specified test object is a Link instance whose type-unique ID matches
	 *  that of this object.
	 */
	public boolean equals(Object test_object)
	{
		boolean internalResult = false;

		if (test_object != null  &&  test_object instanceof Link)
		{
			Link test_link = (Link) test_object;

			// Compare ID's to determine if both links are effectively the same object.
			if (getId() != null ? getId().equals(test_link.getId()) : test_link == this)
				internalResult = true;
		}

		return internalResult;
	}


	/**
	 *  Cleanup operation called before discarding this Link instance.
	 */
	public void cleanup()
	{
		Function entry = unit.entry(entryOf.Public, "cleanup()");

		if (tree != null)
		{
			tree.clear();
			tree = null;
		}

		pool = null;
		symbolGroup = null;
		propertyGroup = null;
		targetSelectionMode = null;
		// The collator is cleared here and is not recreated later, so this link should not be
		// reused after cleanup.
		ignoreCase = null;

		entry.exit();
	}



   /**
	* Global access to LessCollator (NLS insensitive) function object.
	*/
	private transient LessCollator ignoreCase = new LessCollator(FW_Utility.makeIgnoreCaseCollator());

	
	/**
	 * Global access to ObjectTypeMgr Class object.
	 */
	public static Class classObjectTypeMgr = null;
	/**
	 * Resolved once in the static block below; stays null if ObjectTypeMgr cannot be loaded or
	 * lacks getProperty(Typed,String), and every reflective lookup in saveSourceContext then skips
	 * its call and leaves the id, name or navigator flag unset.
	 */
	public static Method methodGetProperty = null;



	static Unit unit = null;
	private static final long serialVersionUID = 0x040000L;  // 262144
	static {
		unit = new Unit(
			"Link",
			"candle.fw.model",
			"1.19" );

		try {
			classObjectTypeMgr =
				Class.forName("candle.fw.pres.ObjectTypeMgr");
	
			if (classObjectTypeMgr != null) {
				Class typingArgs[] =  {
					Typed.class,
					String.class
					};
	
				methodGetProperty  =
					classObjectTypeMgr.getMethod(
						"getProperty",
						typingArgs);
			}
		} catch (Exception err) {
				// A failed reflective load is traced and swallowed, so the class still
				// initialises; callers see it only as null classObjectTypeMgr or
				// methodGetProperty.
				Function mon = (Function)unit.entry(entryOf.Public,"Link - STATIC block");
				mon.print("EXCEPTION: Dynamic class load attempt has failed: " + err.toString());
				mon.exit();
		}
	}


     /* (non-Javadoc)
     * @see candle.fw.model.CodecSerializable#exportSerializedData()
     */
   public PropertySet exportSerializedData()
   {
      PropertySet serialized = new PropertySet();
      // The property data is wrapped under $DATA, while the ids are kept outside it;
      // importSerializedData reads the same three keys.
      serialized.putProperty("$DATA", new PropertySet(this));
      serialized.putProperty("sourceId", this.sourceId);
      serialized.putProperty("targetId", this.targetId);
      return serialized;
   }
   
   /* (non-Javadoc)
     * @see candle.fw.model.CodecSerializable#importSerializedData()
     */
   public void importSerializedData(PropertySet serialized) throws Exception
   {
      // Properties are added to the existing ones rather than replacing them.
      addProperties((PBased) serialized.getProperty("$DATA"));
      this.sourceId = serialized.getProperty("sourceId");
      this.targetId = serialized.getProperty("targetId");
   }
}
