package candle.fw.corba;

import candle.fw.corba.CTDataBus.DataBus;
import candle.fw.corba.CTPublisherTypes.PingablePOA;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.borland.security.Context;

import java.applet.Applet;

import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;

/**
* ORBHolder contains the instance of a CORBA Object Request Broker, used for remote communications.
* <p>
* The application should, at startup, invoke the static
* method ORBHolder.initORB(). This constructs the ORB, which is then returned and kept in
* ORBHolder.orb.
* <p>
* Note that this is compiled with the VisiBroker platform specific Java calls.
*/
public final class ORBHolder {

	public static final String copyright = (
		"Licensed Materials-Property of Acme Software\n" +
		"5724-C04\n" +
		"Copyright Acme Software 1998,2021 All Rights Reserved\n" +
		"US Govt Users Restricted Rights-Use,duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract w/Acme Software"
	);

	static Unit unit = new Unit("ORBHolder", "candle.fw.corba", "1.10");

/**
ORB implementation used when none is configured; VisiBroker is the default.
*/
static String ORBVendor = "com.inprise.vbroker.orb.ORB";
/**
System property naming the ORB implementation class.
*/
static String ORBClass = "org.omg.CORBA.ORBClass";
/**
System property naming the ORB singleton class.
*/
static String SingletonClass = "org.omg.CORBA.ORBSingletonClass";
/**
ORB singleton implementation used when none is configured.
*/
static String SingletonVendor = "com.inprise.vbroker.orb.ORBSingleton";
/**
Instance of ORB.
*/
public static ORB orb;
/**
IOR (InterOperable Object Reference) of the pingable object.
*/
public static String pingableObjectIORString;
/**
Instance of DataBus CORBA object which receives the requests.
*/
public static DataBus databus;

/**
Instance of an implementation for the Pingable object.
*/
static PingablePOA pingableObjectImpl;

public static final ORB initORB(Applet applet) {
	Function fn = unit.entry(entryOf.Public, "initORB(java.applet.Applet)");

	// Locking on the vendor-name string makes the null check and the ORB creation one step, so
	// concurrent callers get the same ORB instead of each creating one.
	synchronized(ORBVendor) {
		// Later calls return the first ORB and ignore their applet argument, so the
		// applet-or-application choice is fixed by the first caller.
		if (orb != null) {
			return (ORB)fn.exitFunction(orb);
		}

		//
		// security stays enabled unless configured otherwise
		//
		String disableVBSecurity = CNPGlobalAppContext.getProperty("vbroker.security.disable");
		// The property is always written, so the ORB sees an explicit value even when the
		// application context has none.
		if (disableVBSecurity == null) {
			System.setProperty("vbroker.security.disable", "false");
		} else {
			System.setProperty("vbroker.security.disable", disableVBSecurity);
		}
		if (applet == null) {
			String deployment = CNPGlobalAppContext.getProperty("tep.client.deployment");
			String orbClass = CNPGlobalAppContext.getProperty(ORBClass);
			String singletonClass = CNPGlobalAppContext.getProperty(SingletonClass);

			// A webstart deployment keeps whatever ORB class settings its launcher supplied; only
			// other standalone runs fall back to the VisiBroker defaults.
			if (deployment != null && deployment.equals("webstart")) {
				// do not touch orb class and singleton settings when running webstart
			} else {
				// - for now we're choosing Visibroker if we're not already told otherwise.
				if (orbClass == null) System.setProperty(ORBClass, ORBVendor);
				if (singletonClass == null) System.setProperty(SingletonClass, SingletonVendor);
			}

			// Both ORB class properties must be set before this call, because ORB.init reads them
			// from the properties passed here.
			orb = ORB.init((String [])null, System.getProperties());
		} else {
			//
			// running as an applet: pass the configured ORB classes and
			// VBroker logging settings on through the System properties
			//
			String orbClass = CNPGlobalAppContext.getProperty(ORBClass);
			String singletonClass = CNPGlobalAppContext.getProperty(SingletonClass);

			String oblog = CNPGlobalAppContext.getProperty("vbroker.log.enable");
			String ologLevel = CNPGlobalAppContext.getProperty("vbroker.log.logLevel");
			String olevel = CNPGlobalAppContext.getProperty("vbroker.security.logLevel");
			if (orbClass != null) {
				System.setProperty(ORBClass, orbClass);
			}
			if (singletonClass != null) {
				System.setProperty(SingletonClass, singletonClass);
			}
			if (oblog != null) {
				System.setProperty("vbroker.log.enable", oblog);
			}
			if (ologLevel != null) {
				System.setProperty("vbroker.log.logLevel", ologLevel);
			}
			if (olevel != null) {
				System.setProperty("vbroker.security.logLevel", olevel);
			}

			// Unlike the standalone branch, no VisiBroker default is forced here; unset ORB class
			// properties are left as they are.
			orb = ORB.init(applet, System.getProperties()); // pass in the applet
		}

		try {
			// The lookup result is not kept; a failure is only reported, and initialization
			// continues with an ORB lacking the security context.
			Context context = (Context)orb.resolve_initial_references("VBSecurityContext");
		} catch (InvalidName e) {
			e.printStackTrace();
			if(fn.isTracing(classOf.Error)) fn.print("failed to create VBSecurityContext:" + e.toString());
		}

		// If SharedORB not set, set it here...
		ORB sharedOrb = SharedORB.getORB();
		// The check comes first because setORB throws once an ORB is registered, so a second ORB
		// created elsewhere would otherwise fail here.
		if( sharedOrb == null ) {
			SharedORB.setORB(orb);
		}

		return (ORB)fn.exitFunction(orb);
	}
}

} /* end class ORBHolder */
