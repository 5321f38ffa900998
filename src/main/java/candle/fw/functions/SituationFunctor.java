package candle.fw.functions;

import candle.fw.util.Functor;

/**
 * Marks a functor that may be used in a situation formula.
 *
 * @see AbstractSituationFunctor
 */
public interface SituationFunctor extends Functor
{
}
