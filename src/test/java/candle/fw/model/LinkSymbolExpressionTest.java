package candle.fw.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * A symbol the link wizard's expression editor inserts ("$type:property$") is evaluated in the
 * link's context, as the editor's Evaluate does.
 */
class LinkSymbolExpressionTest
{
    @Test
    void aChosenSymbolHasTheLinksValue() throws Exception
    {
        Link link = new Link();
        PropertyContextPool pool = new PropertyContextPool();
        link.pushLinkContext(pool, false);
        assertEquals("true", String.valueOf(pool.evaluate("$kfw.LinkSymbolsGroup:linkIsEnabled$")));
    }
}
