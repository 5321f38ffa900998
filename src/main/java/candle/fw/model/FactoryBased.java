package candle.fw.model;

/**
 * FactoryBased is the interface that semantically model particular object
 * creation.
 */

public interface FactoryBased {

    static final String copyright = "Licensed Materials-Property of Northwind Labs\n5724-C04\n"
    	  + "Copyright Northwind Labs 1998,2021 All Rights Reserved\n"
    	  + "US Govt Users Restricted Rights-Use,duplication or\ndisclosure "
    	  + "restricted by GSA ADP Schedule Contract w/Northwind Labs";
    
    /**
     * <p>
     * Initializes the object from its definition. This method has a single
     * MutablePBased parameter, which must be the definition of the object to
     * be created.
     * </p>
     * 
     * @param pBased
     *            parameter which must be the definition of the object to be
     *            created.
     * @return the object created.
     */
    Object initialize(MutablePBased pBased) throws InvalidObjException;

}
