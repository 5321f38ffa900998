/*
 * Initializes an AdapterType from a PBasedModel definition whose only added property, "-4000",
 * names an adapter class, and checks that both resource groups come back null.
 */
package candle.fw.pres;

import static org.junit.jupiter.api.Assertions.assertNull;

import candle.fw.model.PBasedModel;

import org.junit.jupiter.api.Test;

/** An adapter type made from its definition. */
class AdapterTypeTest
{
    @Test
    void definitionWithoutResourceGroupGivesNoGroups() throws Exception
    {
        PBasedModel def = new PBasedModel("NOTE", "candle.fw.pres.AdapterType", "NOTE");
        def.putProperty("-4000", "candle.fw.pres.adapters.TextAreaAdapter");
        AdapterType type = new AdapterType();
        type.initialize(def);

        assertNull(type.getResourceGroup());
        assertNull(type.getFolderResourceGroup());
    }
}
