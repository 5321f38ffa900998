package candle.fw.pres;

import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * AdapterType specifies all properties of an Adapter. The actual Adapter
 * associated with a context is created from an AdapterType at context
 * instantiation
 * 
 */

public class AdapterType extends PBasedModel implements FactoryBased {

	/**
	 * Trace unit shared by every AdapterType, created once in the static block below.
	 */
	static Unit	unit = null;

	private ResourceGroup resourceGroup;
	
	private ResourceGroup folderResourceGroup;

	static {

		unit = new Unit("AdapterType", "candle.fw.pres", "1.1");
	}

	/**
	 * Copies every property of the definition into this object, then replaces the nested resource
	 * group definition under "-1031" with a live ResourceGroup. A null definition throws
	 * NullPointerException.
	 */
	public Object initialize(MutablePBased adapterTypeDef) throws InvalidObjException
	{
		Function fn = unit.entry(entryOf.Public, "initialize(MutablePBased)");

		if (adapterTypeDef == null)
		{
			throw new NullPointerException();
		}

		// The ID and record type are read only when detail tracing is on, so these String casts
		// run only in that case.
		if (fn.isTracing(classOf.Detail))
		{
			String id = (String)adapterTypeDef.getProperty("-1020");
			String recordType = (String)adapterTypeDef.getProperty("-1021A");
			fn.print("AdapterType ID:   " + id);
			fn.print("AdapterType type: " + recordType);
		}

		// The properties must be copied first, because "-1031" is read from this object and not
		// from the argument.
		setProperties(adapterTypeDef.getProperties());

		MutablePBased rg = (MutablePBased)getProperty("-1031");
		if (rg != null)
		{			
			// Class and record type are forced here so ObjectFactory always builds a
			// ResourceGroup, whatever the definition held. The cast below relies on this.
			rg.putProperty("-1021", "candle.fw.pres.ResourceGroup");
			rg.putProperty("-1021A", "kfw.ResourceGroup");
			
			resourceGroup = (ResourceGroup) ObjectFactory.make(rg);
			// Replaces the definition with the live object, so later reads of "-1031" return the
			// ResourceGroup.
			putProperty("-1031", resourceGroup);
		
			/* Create a RG for non-associated folder images */
			String folderPrefix = (String) rg.getProperty("-1020") + "FOLDER";
			String folderAppl = (String) rg.getProperty("-1028");
			// The folder group is named after the resource group ID plus "FOLDER": ID "X" gives
			// "XFOLDER", in the same application "-1028".
			folderResourceGroup = new ResourceGroup(folderPrefix, folderAppl);
		}

		return fn.exitFunction(this);
	}

	/**
	 * creates a new adapter instance based upon adapter type, using the default
	 * adapter def also containg in the adapter type
	 * 
	 * @return new Adapter instance if successful creation, null if the adapter
	 *         could not be created
	 * 
	 */

	public Adapter createAdapter(CNPAppContext appContext)
	{

		// Stays null if creation fails, so callers receive null rather than an exception.
		Adapter adapter = null;

		Function fn = unit.entry(entryOf.Public, "createAdapter()");

		String windowName = appContext.getWindowName();
		if (fn.isTracing(classOf.Detail))
		{
			fn.print(	"Creating Adapter for " + appContext.getWindowName());
		}

		/*
		 * a known window name is passed on in the properties of the adapter
		 * definition.
		 */

		try
		{

			// The default definition comes from "-4060". The deep clone keeps the window name
			// added below out of the shared definition used by later adapters.
			MutablePBased adapterDef = (MutablePBased) getAdapterDefaultDef();
			/* clone it so that it does not get updated */
			adapterDef = (MutablePBased) ObjectCloneHelper.cloneDeep(adapterDef);

			// The window name goes under "-20002" in the state property set "-1029". That set is
			// created if the definition had none.
			if (windowName != null)
			{

				MutablePBased props = (MutablePBased) adapterDef.getProperty("-1029");
				if (props == null)
				{
					props = new PropertySet();
				}

				props.putProperty("-20002", windowName);
				adapterDef.putProperty("-1029", props);

			}

			adapter = (Adapter) ObjectFactory.make(adapterDef);

		}
		catch (Exception e)
		{
			// Every exception is swallowed here. It is only traced, and the method returns null.
			if (fn.isTracing(classOf.Error))
			{
				fn.print(	"EXCEPTION: Error creating Adapter from Default Def: " +
							"Exception: " + e.toString());
				fn.print("EXCEPTION: Default Definition: " + this.toString());
				fn.print(e, true);
			}

		}

		return (Adapter) fn.exitFunction(adapter);
	}

	public PBased getAdapterTypeDef()
	{

		MutablePBased adapterTypeDef = null;

		Function fn = unit.entry(entryOf.Public, "getAdapterTypeDef()");

		// Returns this object itself, not a copy, so changes made through the result alter this
		// type.
		adapterTypeDef = this;

		return (MutablePBased) fn.exitFunction(adapterTypeDef);
	}

	public PBased getAdapterDefaultDef()
	{

		PBased adapterDef = null;

		Function fn = unit.entry(entryOf.Public, "getAdapterDefaultDef()");

		adapterDef = (PBased) this.getProperty("-4060");

		return (PBased) fn.exitFunction(adapterDef);
	}

	/**
	 * returns type identification of this AdapterType
	 * 
	 */

	public String getAdapterType()
	{

		Function fn = unit.entry(entryOf.Public, "getAdapterType()");

		String iType = (String) this.getProperty("-4000");

		if (fn.isTracing(classOf.Detail))
		{
			fn.print("AdapterType: " + iType);
		}

		return (String) fn.exitFunction(iType);
	}

	/**
	 * returns the Adapter state as well as a property array as dictated by the
	 * Adapter Type definition
	 * 
	 * @return Adapter state in a PBased
	 * 
	 */

	public MutablePBased getState()
	{
		// Returns the raw "-1029" property set, or null if the definition had none.
		return (MutablePBased) getProperty("-1029");
	}

	/**
	 * returns the name of the application associated with this adapter type.
	 * 
	 */
	public String getApplID()
	{

		String appid = null;

		Function fn = unit.entry(entryOf.Public, "getApplID()");

		appid = (String) getProperty("-1028");

		return (String) fn.exitFunction(appid);
	}

	public String getModelFormat()
	{

		String imf = null;

		Function fn = unit.entry(entryOf.Public, "getModelFormat()");

		imf = (String) getProperty("-1010");

		return (String) fn.exitFunction(imf);
	}

	/**
	 * Null if the definition had no "-1031" entry.
	 */
	public ResourceGroup getResourceGroup()
	{
		return resourceGroup;
	}
	
	public ResourceGroup getFolderResourceGroup()
	{
		return folderResourceGroup;
	}

}
