/*
 * Holds one process-wide ORB that can be set only once; ORBHolder.initORB stores its ORB here if
 * none is set.
 */
package candle.fw.corba;

import org.omg.CORBA.ORB;

public class SharedORB {
	
	static ORB sharedORB = null;

	public static ORB getORB() {

		if( sharedORB == null ) {
			return null;
		} else {
			return sharedORB;
		}
	}


	public static void setORB( ORB theORB ) {

		if( sharedORB == null ) {
			sharedORB = theORB;
		} else {
			throw new RuntimeException( "ORB is already defined:" + sharedORB.toString());
		}
	}
}
