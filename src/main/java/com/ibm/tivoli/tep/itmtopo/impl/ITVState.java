/*
 * Holds a topology view's mode and focal point strings, with saveState copying both from another
 * instance.
 */
package com.ibm.tivoli.tep.itmtopo.impl;

import candle.kjr.trace.Unit;

import java.io.Serializable;

/**
 * Topology view state.
 */

public class ITVState implements java.io.Serializable
{

    public static final String copyright = "Licensed Materials-Property of Example Ltd\n5724-C04\nCopyright Example Ltd 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Ltd";

    private static final Unit unit =
        new Unit( "ITVState",
                  "com.ibm.tivoli.tep.itmtopo.impl",
                  "1.4" );

    private static final long serialVersionUID = 0x40000;


    /**
     * Transient, so default serialization skips both fields and they read back as null.
     */
    protected transient String itvTopologyMode = null;

    protected transient String itvFocalPoint = null;


    /**
     * Copies references only; model must not be null.
     */
    public void saveState( ITVState model ) {
        itvTopologyMode = model.itvTopologyMode;
        itvFocalPoint = model.itvFocalPoint;
    }

}
