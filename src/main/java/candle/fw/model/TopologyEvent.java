package candle.fw.model;

/*
 * Property set carrying the details of a topology event.
 */

public class TopologyEvent extends PropertySet implements AbstractEvent {

}
