/*
 * Tests SituationFormula by compiling formula text and checking what the compiler finds: UNTIL and
 * TTL clauses, embedded situation names, predicate counts and MISSING tests. It also checks the
 * text rebuilt by formula(false) and getFormattedFormula. Two tests first load attribute
 * definitions through PortalData and register each with Attribute.make so the compiler knows those
 * attributes' types. One formula is built from a table-like row array through
 * formGraphFromLogicArray instead of from text, and malformed text must make compileFormula return
 * false.
 */
package candle.fw.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.fw.model.Attribute;
import candle.fw.model.ExpressionGraphNode;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.Enumeration;

import org.junit.jupiter.api.Test;

import standin.portal.PortalData;

/** Situation formulas compiled through the SitParser tokens into a formula graph and back. */
class SituationFormulaTest
{
    /**
     * The formula joins an OR of two VALUE tests, an embedded SIT test and an UNTIL clause with a
     * TTL, so one compile reaches each of these parts.
     */
    private static final String FORMULA = "*IF ( ( *VALUE NT_Process.Priority *GT 5 ) *OR ( *VALUE NT_Process.Name *IN ('a','b') ) )"
        + " *AND *SIT Other_Sit *EQ *TRUE *UNTIL ( *TTL 0:00:15:00 )";

    @Test
    void compiledFormulaHasItsPartsAndRebuildsItsText()
    {
        SituationFormula formula = new SituationFormula("S1", FORMULA);
        assertTrue(formula.compileFormula());
        assertTrue(formula.hasUNTIL());
        assertEquals("0:00:15:00", formula.untilTTL());
        assertTrue(formula.hasSituation());
        // The two VALUE tests and the SIT test are the distinct predicates in FORMULA.
        assertEquals(3, formula.uniquePredicateCount());
        assertTrue(formula.getEmbeddedSitNames().contains("Other_Sit"));

        // Rebuilt text quotes each attribute as #'table.attribute' and ends with a semicolon, as
        // the expected string shows.
        String text = formula.formula(false);
        assertEquals("*IF ( ( *VALUE #'NT_Process.Priority' *GT 5 ) *OR ( *VALUE #'NT_Process.Name' *IN ('a','b') ) )"
            + " *AND *SIT Other_Sit *EQ *TRUE *UNTIL ( *TTL 0:00:15:00 );", text);
        // The text from formula(true) must compile again and rebuild to the same formula(false)
        // text, so the two output forms stay compatible.
        SituationFormula again = new SituationFormula("S1", formula.formula(true));
        assertTrue(again.compileFormula());
        assertEquals(text, again.formula(false));
        SituationFormula both = new SituationFormula("S5", "*IF ( ( *VALUE A.B *GT 5 *AND *VALUE A.C *EQ 1 ) *OR ( *VALUE A.B *LT 2 ) )");
        assertTrue(both.compileFormula());
        // The formatted form keeps only the attribute part of A.B and A.C, turns the operators
        // into symbols and keeps the parentheses.
        assertEquals("( B > 5 AND C == 1 ) OR ( B < 2 )", both.getFormattedFormula(false));
    }

    @Test
    void missingTestFollowedByAnotherPredicateIsKept() throws Exception
    {
        // The first element of the PortalData result is taken as the attribute sequence for
        // HOST_PROCESS.
        Sequence attributes = (Sequence) PortalData.all("ATTRIBUTE_TYPE/-16002/HOST_PROCESS", new Array()).at(0);
        for (Enumeration e = attributes.elements(); e.hasMoreElements();) {
            Attribute.make(e.nextElement());
        }
        SituationFormula formula = new SituationFormula("S6",
            "*IF *MISSING HOST_PROCESS.Process_Name *EQ ('java','sh') *AND *VALUE HOST_PROCESS.CPU_Pct *GT 5");
        assertTrue(formula.compileFormula());
        assertTrue(formula.hasMissing());
        assertEquals("Process_Name", formula.getMissingAttribute().getProperty("-1022"));
    }

    @Test
    void aValueIsSentAsATimestampOnlyOnATimestampAttribute() throws Exception
    {
        Sequence attributes = (Sequence) PortalData.all("ATTRIBUTE_TYPE/-16002/HOST_CPU", new Array()).at(0);
        for (Enumeration e = attributes.elements(); e.hasMoreElements();) {
            Attribute.make(e.nextElement());
        }
        // Load_Average is not a timestamp attribute, so the quoted date is kept as text and
        // rebuilt without quotes.
        SituationFormula typed = new SituationFormula("S7", "*IF *VALUE HOST_CPU.Load_Average *GT '01/02/25 10:00:00'");
        assertTrue(typed.compileFormula());
        assertEquals("*IF *VALUE HOST_CPU.Load_Average *GT 01/02/25 10:00:00;", typed.formula(false));

        // a timestamp typed in a condition cell, as the editor's table makes it
        Array row = new Array();
        // The attribute arrives already quoted as #'...', the way a condition cell passes it.
        row.add(new ExpressionGraphNode(1, new ExpressionPredicate("VALUE", "#'HOST_CPU.Timestamp'", "GT", "01/02/25 10:00:00", "AND")));
        Array rows = new Array();
        rows.add(row);
        SituationFormula cell = new SituationFormula();
        // One row holding one node becomes a one-predicate formula graph.
        cell.setFormula(cell.formGraphFromLogicArray(rows));
        // On the Timestamp attribute the same date text is rebuilt as a number instead of as text.
        assertEquals("*IF *VALUE HOST_CPU.Timestamp *GT 1250102100000000;", cell.formula(false));
    }

    @Test
    void malformedFormulaDoesNotCompile()
    {
        // A missing operator, an unclosed parenthesis and empty text each fail to compile.
        assertFalse(new SituationFormula("S2", "*IF *VALUE A.B 5").compileFormula());
        assertFalse(new SituationFormula("S3", "*IF ( *VALUE A.B *EQ 1").compileFormula());
        assertFalse(new SituationFormula("S4", "").compileFormula());
    }
}
