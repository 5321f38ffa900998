package candle.fw.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestExemplar;
import candle.fw.model.RequestFactory;
import candle.fw.util.EvaluatorSymbolAdapter;
import candle.fw.util.ParserException;
import candle.fw.util.TEPParseEvaluator;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Expression functions defined as the stand-in's data defines them, called from a link's expression. */
class ExpressionFunctionsTest
{
    /** Answers FUNCTOR requests with UPPER, FORMAT and TIMEFORMAT, their optional arguments ending in VarParm. */
    static class Definitions implements RequestExemplar
    {
        static PropertySet definition(String id, String type, String[] parameters)
        {
            PropertySet functor = new PropertySet();
            functor.putProperty("-1020", id);
            functor.putProperty("-1021", "candle.fw.functions." + type + "Functor");
            functor.putProperty("-1022", "FUNCTOR_" + id);
            functor.putProperty("-17501", parameters);
            functor.putProperty("-17502", "java.lang.String");
            functor.putProperty("-17504", "candle.fw.functions." + type + "Functor$Evaluator");
            functor.putProperty("-17511", "FUNCTOR_" + id + "_EXPR");
            return functor;
        }

        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group)
        {
            return "FUNCTOR".equals(type) ? new PBasedRequest(type, op, objectType, id, this) : null;
        }

        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group, PBased props)
        {
            return makeRequest(type, op, objectType, id, group);
        }

        public void executeRequest(PBasedRequest request, PBased target)
        {
            PBasedList all = new PBasedList();
            all.add(definition("UPPER", "ToUpper", new String[] { "candle.fw.util.VarParm" }));
            all.add(definition("FORMAT", "Format", new String[] { "java.lang.String", "candle.fw.util.VarParm" }));
            all.add(definition("TIMEFORMAT", "TimeFormat", new String[] { "java.lang.Object", "java.lang.String", "java.lang.String" }));
            request.setResult(all);
        }

        public void requestDestroyed(PBasedRequest request) { }

        public void requestCopied(PBasedRequest request) { }
    }

    @BeforeAll
    static void serveDefinitions()
    {
        RequestFactory.registerExemplar(new Definitions());
    }

    private static final EvaluatorSymbolAdapter NO_SYMBOLS = new EvaluatorSymbolAdapter() {
        public Object getValue(String name) { return null; }
        public void setValue(String name, Object value) { }
        public Class getType(String name) { return null; }
    };

    @Test
    void aLinkExpressionCallingFunctionsEvaluatesToTheirText() throws ParserException
    {
        assertEquals("DUE 06/02/25 12:00:00", TEPParseEvaluator.EvaluateFilterExpression(
            "UPPER(FORMAT('due {0}', TIMEFORMAT('1250601120000000', '-', '1D')))", NO_SYMBOLS));
        assertEquals("ab", TEPParseEvaluator.EvaluateFilterExpression("FORMAT('{0}{1}', 'a', 'b')", NO_SYMBOLS));
        assertThrows(ParserException.class, () -> TEPParseEvaluator.EvaluateFilterExpression("FORMAT('x')", NO_SYMBOLS));
    }
}
