package candle.fw.pres.adapters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import candle.fw.model.Attribute;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * An override cell offers only the operator of the situation's own predicate, since an override
 * substitutes the threshold value alone: whatever operator is typed, the cell gives back that one.
 */
class OverrideCellOperatorTest
{
    @Test
    void aCellLimitedToTheConditionsOperatorKeepsIt()
    {
        Attribute busy = new Attribute();
        busy.putProperty("-1020", "HOST_CPU.CPU_Busy");
        CTTextComposite cell = new CTTextComposite(busy);
        Vector ops = new Vector();
        ops.addElement(">");
        cell.setOperatorChoices(ops);
        cell.setText("< 10");

        assertEquals("> 10", cell.getText());
    }
}
