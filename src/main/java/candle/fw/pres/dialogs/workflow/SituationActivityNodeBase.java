/*
 * Workflow activity node tied to a situation whose name subclasses supply through
 * getSituationName. buildPopup adds an edit-situation action when the current user may view
 * situations and no situation properties dialog is open; it also saves the input event and
 * registers this node as listener. actionPerformed routes that action to openSitEditor, which
 * builds a situation model from the name and display name and runs a stand-alone situation
 * properties dialog over the workflow editor dialog. Other actions go to the base class.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.SituationHelper;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.Workplace;
import candle.fw.pres.Workspace;
import candle.fw.pres.dialogs.SituationPropertiesDialog;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.util.Hashtable;

import javax.swing.JDialog;

abstract class SituationActivityNodeBase extends ActivityNodeBase
{
	static Unit unit = null ;
	static {
		unit = new Unit("SituationActivityNodeBase", "candle.fw.pres.dialogs.workflow", "1.3");
		Function f = unit.entry(entryOf.NoTrace, "static initializer");
		{
			f.print("1.3");
		}
		f.exit();

	}

	/**
	 * Module header information.
	 *
	 */
	public static final String IBMCopyright =
	"Licensed Materials-Property of Acme\n" +
	"5724-C04\n" +
	"Copyright Acme Ltd 1998,2021 All Rights Reserved\n" +
	"US Govt Users Restricted Rights-Use,duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract w/Acme Ltd";

	public SituationActivityNodeBase(String label, PropertySet props)
	{
		super(label, props, null, null);
	}

	public SituationActivityNodeBase(String label, PropertySet props, Hashtable actProps, PropertyElement propEle)
	{
		super(label, props, actProps, propEle);
	}

	abstract String getSituationName();

	protected void buildPopup(MenuDefinition menuDef, ActionDispatcher ad, AdapterInputEvent aie)
	{Function f =unit.entry(entryOf.Public, "buildPopup(MenuDefinition,ActionDispatcher,AdapterInputEvent)") ;
	
		super.buildPopup(menuDef, ad, aie);
		// A zero instance count keeps the action off the menu while a situation properties dialog
		// is already open.
		if (UserManager.getCurrentUser().isPermitted("KFW/SITUATION/*/VIEW") && SituationPropertiesDialog.instanceCount() == 0)
		{
			// Saved because openSitEditor needs its adapter as the dialog's parent; until a popup
			// has been built, aie is null and opening does nothing.
			this.aie = aie;
			ad.addListener(this);
			ActionAdapter action = null;
			// EDIT_SITUATION is the action id handled in actionPerformed; both must match.
			menuDef.addAction(Action.EDIT_SITUATION);
			ResourceGroup menuBundle = new ResourceGroup("KFWwf1101");
			menuBundle.setIcon(menuBundle.getIcon("_S"));
			ad.addAction(new ActionAdapter(ad, Action.EDIT_SITUATION, menuBundle));
		}
		f.exit();
		
	}

	/**
	 * The base class sets itself permanently as the listener.
	 */

	public void actionPerformed(ActionAdapterEvent e)
	{Function f =unit.entry(entryOf.Public, "actionPerformed(ActionAdapterEvent") ;
	
	if (e.getAction() == Action.EDIT_SITUATION)
		{
			openSitEditor(e);
		} 
		else
		{
			super.actionPerformed(e);
		}
		f.exit();
	}

	private void openSitEditor(ActionAdapterEvent e)
	{Function f =unit.entry(entryOf.Public, "openSitEditor(ActionAdapterEvent") ;
	
		if (aie != null)
		{
			// The adapter must be a WorkflowEditorDialog whose component is a JDialog, or the
			// casts fail.
			WorkflowEditorDialog ecp = (WorkflowEditorDialog)aie.getAdapter();
			String sitName = getSituationName();
			// Use the situation long name in the situation editor when enabled
			String sitLongName = sitName;
			// If no display name is found, the definition's -1022 property is used; with no
			// definition either, sitLongName ends up null.
			if(SituationHelper.isSituationLongNameEnabled && sitName!=null)
			{
				sitLongName = SituationHelper.getSituationDisplayName(sitName);
				if(sitLongName==null )
				{
					PBased sitDef = SituationHelper.GetSituationDefinition(sitName);
					if( sitDef!=null)
						sitLongName = (String) sitDef.getProperty("-1022");
				}
				
					
			}
			PBasedModel pBasedModel = new PBasedModel(sitName, "SITUATION", sitLongName);
			// These flags are put on the model before the dialog is made, so make can already see
			// them.
			pBasedModel.putProperty("-1036", true);
			pBasedModel.putProperty("NAV_CTX_UNKNOWN", true);
			
			Workplace wp = Workplace.getWorkplace();
			Workspace thisWS = wp.getNavigator().getCurrentWorkspace();
			
			SituationPropertiesDialog eng = SituationPropertiesDialog.make((JDialog) ecp.getComponent(), pBasedModel, thisWS, false);
			eng.init();
			eng.setStandAlone(true);
			eng.run();
		}
		f.exit();
		
	}

	private AdapterInputEvent aie = null;
	
}
