package candle.fw.pres;

import candle.fw.model.PBasedModel;

/**
 * The definition of an editor: "-1021" the class of its {@link EditAdapter},
 * "-1029" the editor's state, "-4001" the layout of its panels (a PBasedList
 * whose elements define the panels, each with "-1021" its class, "-1020" its
 * id, "-4003" its place and "-1029" its state).
 */
public class EditDefinition extends PBasedModel
{
    /**
     * Starts with no class, no state and no layout.
     */
    public EditDefinition()
    {
        super();
    }
}
