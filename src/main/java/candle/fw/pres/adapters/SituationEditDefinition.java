/*
 * Builds and keeps one shared edit definition for situations: the editor adapter class to create,
 * a tabbed root layout, and one property set per tab panel. Each of these carries a state set that
 * may be tagged with the caller's window name under "-20002". make creates the instance on its
 * first call and registers it with SingletonManager. Later calls only rewrite the window name
 * through updateSituationEditDefinition, so the tab list fixed at first construction, including
 * whether the EIF tab exists, stays the same afterwards. SituationEditAdapter.getEditDefinition
 * gets it through make, and its createAdapterGraph reads the "-4001" layout to build the tabs.
 */
package candle.fw.pres.adapters;

import candle.fw.model.PBasedList;
import candle.fw.model.PropertySet;
import candle.fw.pres.EditDefinition;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import java.util.Enumeration;

public class SituationEditDefinition extends EditDefinition {

	// Constants for tab order
	final static int SIT_CONDITION = 0;
	/**
	 * These values are stored under "-1020" on each tab definition; SituationEditAdapter's private
	 * tab constants 3, 4 and 5 have the same values as SIT_ACTION, SIT_TEC and SIT_UNTIL.
	 */
	final static int SIT_DISTRIBUTION = 1;
	final static int SIT_ADVICE = 2;
	final static int SIT_ACTION = 3; // ready for Take Action Panel
	final static int SIT_TEC = 4;
	final static int SIT_UNTIL = 5;

    static Unit unit = new Unit("SituationEditDefinition", "candle.fw.pres.adapters", "1.6");

	/**
	 * Single instance.
	 */
	static private SituationEditDefinition self;

	/**
	 * Returns the single instance;
	 */
	public static SituationEditDefinition make(CNPAppContext ctx) {

        final Function function = unit.entry(entryOf.Public, "make()");
        Object retObj = null;

		//Define editor model.

		if (self == null) {
			// The first caller's context decides the initial window name and, through the global
			// flag read below, which tabs exist.
			self = new SituationEditDefinition(ctx);
			// Register the single instance with the SingletonManager.
			SingletonManager.add(self);
		} else {
                          // Later callers reuse the existing layout and only have their window
                          // name written into it; a null or nameless context leaves the previous
                          // name in place.
                          self.updateSituationEditDefinition(ctx);
                }

        return (SituationEditDefinition)function.exitFunction(self);
	}

	protected SituationEditDefinition(CNPAppContext ctx) {

        final Function function = unit.entry(entryOf.Public, "SituationEditDefinition()");
        Object retObj = null;

        // Binding is skipped when the context is null or its window name is null or empty; the
        // layout is still built in full, just without any "-20002" entries.
        boolean setCNPAppContext = true;
		String name = null;
		if (ctx == null) {
			if (function.isTracing(classOf.Error))
				function.print("Input CNPAppContext is null. SituationEditDefinition cannot do bindings");
			setCNPAppContext = false;
		} else {
			name = ctx.getWindowName();
			if ((name == null) || (name.length() == 0))
				setCNPAppContext = false;
		}

		//The root of Adapter graph.
		PBasedList layoutDef = null;

		//Data model for above adapters.
		PropertySet stateDef = null;

		//Editor class name.
		putProperty("-1021", "candle.fw.pres.adapters.SituationEditAdapter");

		putProperty("-1021A", "kfw.SituationEditAdapter");

		// Reuses a "-1029" state set if one is already present, so the name is added to it rather
		// than replacing it.
		if(setCNPAppContext) {
             PropertySet ps= (PropertySet)getProperty("-1029");
             if(ps == null) {
             ps = new PropertySet();
             putProperty("-1029",ps);
		}
           ps.putProperty("-20002", name);
		}

		// Incremented once for each tab that is added, so the "-4003" values are always
		// consecutive from 0 whatever tabs are included.
		int sortVal = 0;

		//Default the simple layout
		layoutDef = new PBasedList();
		layoutDef.putProperty("-1021", "candle.fw.pres.adapters.TabbedAdapter");
		layoutDef.putProperty("-1021A", "kfw.TabbedAdapter");

		stateDef = new PropertySet();
		if(setCNPAppContext) {
		stateDef.putProperty("-20002", name);
		}
		layoutDef.putProperty("-1029", stateDef);

		// SituationEditAdapter.createAdapterGraph reads this list, hands it to ObjectFactory.make
		// to build the tabbed root adapter, then builds the tab panels from the list's elements.
		putProperty("-4001", layoutDef);


		PropertySet resource = null;

		//This is the tab definitions
		PropertySet tabEditDef = null;

		tabEditDef = new PropertySet();
		tabEditDef.putProperty("-1021", "candle.fw.pres.dialogs.SituationConditionPanel");
		tabEditDef.putProperty("-1020", new Integer(SIT_CONDITION));
		tabEditDef.putProperty("-1021A", "kfw.SituationConditionPanel");
		tabEditDef.putProperty("-4003", sortVal++);
		tabEditDef.putProperty("-4015", Boolean.FALSE);
		tabEditDef.putProperty("-3000", "SITCONDITION");

		resource = new PropertySet();
		// Of the tabs built here, only the condition tab's state set gets "-3006".
		resource.putProperty("-3006", true);
		if(setCNPAppContext) {
        		resource.putProperty("-20002", name);
		}
		tabEditDef.putProperty("-1029", resource);

		layoutDef.add(tabEditDef);

		//This is the tab definitions
		tabEditDef = null;

		tabEditDef = new PropertySet();
		tabEditDef.putProperty("-1021", "candle.fw.pres.dialogs.SituationDistributionPanel");
		tabEditDef.putProperty("-1020", new Integer(SIT_DISTRIBUTION));
		tabEditDef.putProperty("-1021A", "kfw.SituationDistributionPanel");
		tabEditDef.putProperty("-4003", sortVal++);
		tabEditDef.putProperty("-4015", Boolean.FALSE);
		tabEditDef.putProperty("-3000", "SYSTEMS");

		resource = new PropertySet();
		if(setCNPAppContext) {
        		resource.putProperty("-20002", name);
		}
		tabEditDef.putProperty("-1029", resource);

		layoutDef.add(tabEditDef);

		//This is the tab definitions
		tabEditDef = null;

		tabEditDef = new PropertySet();
		tabEditDef.putProperty("-1021", "candle.fw.pres.dialogs.SituationAdvicePanel");
		tabEditDef.putProperty("-1020", new Integer(SIT_ADVICE));
		tabEditDef.putProperty("-1021A", "kfw.SituationAdvicePanel");
		tabEditDef.putProperty("-4003", sortVal++);
		tabEditDef.putProperty("-4015", Boolean.FALSE);
		tabEditDef.putProperty("-3000", "SITADVICE");

		resource = new PropertySet();
		if(setCNPAppContext) {
                    resource.putProperty("-20002", name);
		}
		tabEditDef.putProperty("-1029", resource);

		layoutDef.add(tabEditDef);

		//This is the tab definitions
		tabEditDef = null;

		tabEditDef = new PropertySet();
		tabEditDef.putProperty("-1021", "candle.fw.pres.dialogs.SituationActionPanel");
		tabEditDef.putProperty("-1020", new Integer(SIT_ACTION));
		tabEditDef.putProperty("-1021A", "kfw.SituationActionPanel");
		tabEditDef.putProperty("-4003", sortVal++);
		tabEditDef.putProperty("-4015", Boolean.FALSE);
		tabEditDef.putProperty("-3000", "TAKEACTION");

		resource = new PropertySet();
		if(setCNPAppContext) {
                	resource.putProperty("-20002", name);
		}
		tabEditDef.putProperty("-1029", resource);

		layoutDef.add(tabEditDef);

                // check if EIF panel should be displayed

                String showEIFPanel = CNPGlobalAppContext.getProperty("-17003c");
                // Boolean.valueOf is true only for "true", ignoring case, so a missing value or
                // any other text leaves the EIF tab out.
                if(showEIFPanel != null){
                    if(Boolean.valueOf(showEIFPanel).booleanValue()) {
		       tabEditDef = new PropertySet();
		       tabEditDef.putProperty("-1021",
		            "candle.fw.pres.dialogs.SituationTECPanel");
		       tabEditDef.putProperty("-1020", new Integer(SIT_TEC));
		       tabEditDef.putProperty("-1021A", "kfw.SituationTECPanel");
		       tabEditDef.putProperty("-4003", sortVal++);
		       tabEditDef.putProperty("-4015", Boolean.FALSE);
		       tabEditDef.putProperty("-3000", "SITTEC");

		       resource = new PropertySet();
		       if(setCNPAppContext) {
                			resource.putProperty("-20002", name);
			}
		       tabEditDef.putProperty("-1029", resource);

		       layoutDef.add(tabEditDef);
		    }
                }

		//Until panel is always shown.
		tabEditDef = null;

		// Example: with the EIF tab the Until tab gets sort value 5, and without it the Until tab
		// gets 4, while its "-1020" stays SIT_UNTIL, 5, either way.
		tabEditDef = new PropertySet();
		tabEditDef.putProperty("-1021", "candle.fw.pres.dialogs.SituationUntilPanel");
		tabEditDef.putProperty("-1020", new Integer(SIT_UNTIL));
		tabEditDef.putProperty("-1021A", "kfw.SituationUntilPanel");
		tabEditDef.putProperty("-4003", sortVal++);
		tabEditDef.putProperty("-4015", Boolean.FALSE);
		tabEditDef.putProperty("-3000", "SITUNTIL");

		resource = new PropertySet();
		if(setCNPAppContext) {
                resource.putProperty("-20002", name);
		}
		tabEditDef.putProperty("-1029", resource);

		layoutDef.add(tabEditDef);

		function.exit();
	}
	/**
	 * Writes the new window name into the same state sets the constructor tagged: the root
	 * definition's, the layout's, and each tab's.
	 */
	private void updateSituationEditDefinition(CNPAppContext ctx) {
         final Function function = unit.entry(entryOf.Public, "updateSituationEditDefinition()");
         Object retObj = null;

		boolean setCNPAppContext = true;
		String name = null;
		if (ctx == null) {
			if (function.isTracing(classOf.Error))
				function.print("Input CNPAppContext is null. SituationEditDefinition cannot do bindings");
			setCNPAppContext = false;
		} else {
			name = ctx.getWindowName();
			if ((name == null) || (name.length() == 0)) {
				if (function.isTracing(classOf.Error))
					function.print("Input CNPAppContext does not contain CNP Window Name. SituationEditDefinition cannot do bindings");
				setCNPAppContext = false;
			}
		}

		// Returning here keeps any name written by an earlier call instead of clearing it.
		if (!setCNPAppContext) {
			function.exit();
			return;
		}
		//Edit root set state property
		PropertySet stateDef = (PropertySet)self.getProperty("-1029");
		if (stateDef == null)
		{
			if (function.isTracing(classOf.Error))
				function.print("STATE Property not found in Self. CNP_WINDOW_NAME not added");
		} else
			stateDef.putProperty("-20002", name);
		//Edit root set layout property state property
		PBasedList layoutDef = (PBasedList)self.getProperty("-4001");
		// A missing layout or missing state set is only traced and then skipped, so the remaining
		// sets are still updated.
		if (layoutDef == null)
		{
			if (function.isTracing(classOf.Error))
				function.print("LAYOUT Property not found. CNP_WINDOW_NAME not added to RootAdapter");
		} else {
			PropertySet rootStateDef = (PropertySet)layoutDef.getProperty("-1029");
			if (rootStateDef == null)
			{
				if (function.isTracing(classOf.Error))
					function.print("STATE Property not found in RootAdapter. CNP_WINDOW_NAME not added");
			} else
				rootStateDef.putProperty("-20002", name);
			//Edit each tab panel.
			Enumeration elms = layoutDef.elements();

			PropertySet adpState = null;
			// Every element of the layout is expected to be a PropertySet; the cast in the loop
			// below depends on that.
			if (elms == null) {
					if (function.isTracing(classOf.Error))
						function.print("Error: Adapter definitions not found for SituationEditDefinition. CNP Window Name: " + name);
				} else
					while (elms.hasMoreElements())
					{
						// A tab definition without a state set is traced and skipped, and the loop
						// goes on with the next tab.
						adpState = (PropertySet)((PropertySet)elms.nextElement()).getProperty("-1029");
						if (adpState == null)
						{
							if (function.isTracing(classOf.Error))
								function.print("STATE Property not found in adapterDef. CNP_WINDOW_NAME not added");
							continue;
						}
						adpState.putProperty("-20002", name);
					}
			}
		function.exit();
		}
	}
