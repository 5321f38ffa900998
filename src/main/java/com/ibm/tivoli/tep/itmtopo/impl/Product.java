package com.ibm.tivoli.tep.itmtopo.impl;

import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;

/**
 * The infrastructure topology's resources.
 */
public final class Product
{
    /** The bundle of its texts. */
    public static final Bundle MY_BUNDLE = KfwBundle.getBundle();

    /**
     * Holds only the bundle; not meant to be instantiated.
     */
    private Product()
    {
    }
}
