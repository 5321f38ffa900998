/*
 * Empty abstract base for topology model objects, atop the property-based model.
 */
package candle.fw.pres.adapters.topo;

import candle.fw.model.PBasedModel;

public abstract class ATopologyObject extends PBasedModel {

}
