package candle.fw.model;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** A request group is registered under its name until it is cleared. */
class RequestGroupTest
{
    @Test
    void clearedGroupWithoutRequestsLeavesItsNameFree()
    {
        new RequestGroup("EMPTY").clear();
        assertNull(RequestGroup.getRequestGroup("EMPTY"));
        new RequestGroup("EMPTY").cancelAndClear();

        new RequestGroup("EMPTY");
    }
}
