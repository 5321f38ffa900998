package candle.fw.pres.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import candle.fw.model.PBasedTable;

import com.objectspace.jgl.Array;

import java.io.StringWriter;

import org.junit.jupiter.api.Test;

/** Export to disk writes the chosen columns of a view's rows as delimited text. */
class ExportToDiskPanelHandlerTest
{
    @Test
    void chosenColumnsAreWrittenWithTheirNamesAndQuotedWhereNeeded() throws Exception
    {
        PBasedTable table = new PBasedTable(new Array(new Object[] { "Host", "Status", "Note" }));
        table.add(new Array(new Object[] { "hostA", "up", "disk 80%, ok" }));
        table.add(new Array(new Object[] { "hostB", "down", "said \"no\"" }));
        StringWriter out = new StringWriter();
        ExportToDiskPanelHandler.write(out, table, new int[] { 0, 2 }, ',', true);
        String n = System.lineSeparator();
        assertEquals("Host,Note" + n + "hostA,\"disk 80%, ok\"" + n + "hostB,\"said \"\"no\"\"\"" + n, out.toString());
    }
}
