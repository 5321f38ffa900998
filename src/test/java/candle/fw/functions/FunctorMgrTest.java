package candle.fw.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestExemplar;
import candle.fw.model.RequestFactory;
import candle.fw.util.EvaluatorSymbolAdapter;
import candle.fw.util.Functor;
import candle.fw.util.ParserException;
import candle.fw.util.TEPParseEvaluator;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Functors defined by FUNCTOR requests, found through FunctorMgr and called from filter expressions. */
class FunctorMgrTest
{
    /** Answers FUNCTOR requests with the definitions of UPPER and LENGTH. */
    static class Definitions implements RequestExemplar
    {
        static PropertySet definition(String id, String type, String result)
        {
            PropertySet functor = new PropertySet();
            functor.putProperty("-1020", id);
            functor.putProperty("-1021", "candle.fw.functions." + type + "Functor");
            functor.putProperty("-17501", new String[] { "java.lang.String" });
            functor.putProperty("-17502", result);
            functor.putProperty("-17504", "candle.fw.functions." + type + "Functor$Evaluator");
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
            all.add(definition("UPPER", "ToUpper", "java.lang.String"));
            all.add(definition("LENGTH", "Length", "java.lang.Integer"));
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
    void managerMakesFunctorsTheExpressionsCall() throws ParserException
    {
        Functor upper = FunctorMgr.getManager().getFunctor("UPPER");
        assertNotNull(upper);
        assertEquals(String.class, upper.getReturnType());
        assertEquals("ABC", upper.getEvaluator().execute(new Object[] { "abc" }));
        assertEquals(Boolean.TRUE, TEPParseEvaluator.EvaluateFilterExpression("UPPER('abc') == 'ABC'", NO_SYMBOLS));
        assertEquals(5, TEPParseEvaluator.EvaluateFilterExpression("LENGTH(UPPER('ab') + 'cde')", NO_SYMBOLS));
        assertThrows(ParserException.class, () -> TEPParseEvaluator.EvaluateFilterExpression("LENGTH()", NO_SYMBOLS));
    }
}
