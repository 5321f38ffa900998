package candle.fw.model;

import java.util.EventListener;

/**
 * Listener for the loading and refreshing of models.
 */
public interface ModelChangeListener extends EventListener
{
	/**
	 * Both callbacks get a ModelEvent whose getModel is the model concerned.
	 */
	public void modelRefreshed( ModelEvent event );

	public void modelLoaded( ModelEvent event );
}
