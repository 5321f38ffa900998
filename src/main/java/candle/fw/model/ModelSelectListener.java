package candle.fw.model;

import java.util.EventListener;

/**
 * Listener for the selection and opening of models.
 */
public interface ModelSelectListener extends EventListener
{
	/**
	 * Both callbacks get a ModelEvent whose getModel is the model concerned.
	 */
	public void modelSelected( ModelEvent event );

	public void modelOpened( ModelEvent event );
}
