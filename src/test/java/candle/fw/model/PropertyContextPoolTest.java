package candle.fw.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A copy of a property pool, as a link hands to the window it opens, keeps what the pool holds. */
class PropertyContextPoolTest
{
    @Test
    void deepCopyKeepsTheSymbolSettings()
    {
        PropertyContextPool pool = new PropertyContextPool();
        pool.setTepKeepSymbols(true);
        PropertySet symbols = new PropertySet();
        symbols.putProperty("HOST", "hostA");
        pool.addSymbolPropertyContext(new PropertyContextPool.PropertyContext(symbols));

        PropertyContextPool copy = new PropertyContextPool(pool);

        assertTrue(copy.getTepKeepSymbols());
        assertEquals(1, copy.getSymbolPropertyContexts().size());
        assertEquals("hostA", ((PropertyContextPool.PropertyContext) copy.getSymbolPropertyContexts().front())
            .getProperties().getProperty("HOST"));
    }
}
