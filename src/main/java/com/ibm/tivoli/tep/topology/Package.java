package com.ibm.tivoli.tep.topology;

import candle.fw.pres.adapters.topo.TopologyManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/**
 * Initializer for this package module; registers the product with the topology manager.
 */

public class Package
{
    /**
     * Must run before the topology manager can serve this product; each call registers another
     * Product instance.
     */
    static public void initializer()
    {
        Function fn = unit.entry(entryOf.Public, "initializer");
        Product prod = new Product();
        TopologyManager.getSingleton().register(prod);
        fn.exit();
    }

    private static final Unit unit = new Unit(com.ibm.tivoli.tep.topology.Package.class, "1.2");
}
