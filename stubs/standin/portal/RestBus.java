/*
 * Stand-in for the portal server's HTTP side: the JSON data bus (POST .../TEPSREST/JSONDataBus),
 * the published address (IOR) of its IIOP data bus, and the client's resources. Written from the
 * client's DataBusProxy, RestDataBus and RequestContext in this project.
 */
package standin.portal;

import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.AnyHelper;
import com.ibm.TEPS.JSON.CTDataBus.NoMoreData;
import com.ibm.TEPS.JSON.CTDataBus.NoMoreDataHelper;
import com.ibm.TEPS.JSON.CTEvent.EventHelper;
import com.ibm.TEPS.JSON.CTProperty.Property;
import com.ibm.TEPS.JSON.CTProperty.PropertyBasedException;
import com.ibm.TEPS.JSON.CTProperty.PropertyBasedExceptionHelper;
import com.ibm.TEPS.JSON.CTProperty.PropertySequenceHelper;
import com.ibm.TEPS.JSON.CTUtility.AnySequenceHelper;
import com.ibm.TEPS.REST.Client.Decoder;
import com.ibm.TEPS.REST.Client.Encoder;
import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONObject;
import com.objectspace.jgl.Array;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the HTTP requests. A data bus call carries its CALLTYPE in the query string (0 poll,
 * 1 execute, 2 pull, 3 remove, 4 session, 5 logoff); its reply maps call ids to answers, "" being
 * the answer to the call itself. A pull of an event channel with no event waiting is answered later,
 * under its call id, in the reply to a following call of the same session (the client polls) but a
 * session call, whose reply the client reads for the session only.
 */
final class RestBus implements HttpHandler
{
    /** A client's HTTP session (JSESSIONID): its queries, and its pulls waiting for events. */
    private static final class Session
    {
        final String id;
        final Map<String, Query> queries = new HashMap<String, Query>();
        final Map<String, Query> waiting = new HashMap<String, Query>();
        String user;

        Session(String id)
        {
            this.id = id;
        }
    }

    /** One executed request's answer, encoded once, pulled page by page. */
    private static final class Query
    {
        final Portal.Answer answer;
        Object[] anys;

        Query(Portal.Answer answer)
        {
            this.answer = answer;
        }
    }

    private final Portal portal;
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private int counter;
    /** The IIOP data bus's address, published where the client fetches it. */
    String ior = "";

    RestBus(Portal portal)
    {
        this.portal = portal;
    }

    @Override
    public void handle(HttpExchange x) throws IOException
    {
        try {
            String path = x.getRequestURI().getPath();
            if (path.endsWith("/TEPSREST/JSONDataBus")) {
                bus(x);
            } else if (path.endsWith("cnps.ior") || path.endsWith("CTDataBus::Manager")) {
                reply(x, 200, "text/plain", ior.getBytes(StandardCharsets.UTF_8), null);
            } else if (path.endsWith("/status.html")) {
                reply(x, 200, "text/html; charset=UTF-8", status().getBytes(StandardCharsets.UTF_8), null);
            } else {
                resource(x, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            x.close();
        }
    }

    /** The page the browser view shows: the managed systems and the open situation events. */
    private String status()
    {
        StringBuilder b = new StringBuilder("<html><head><title>Portal status</title></head><body>");
        b.append("<h2>Managed systems</h2><table border=\"1\"><tr><th>System</th><th>Status</th></tr>");
        for (Object o : portal.all("MANAGEDSYSTEMS/-16602/")) {
            PBased m = (PBased) o;
            b.append("<tr><td>").append(m.getProperty("-1020")).append("</td><td>").append(m.getProperty("-1034", "")).append("</td></tr>");
        }
        b.append("</table><h2>Open situation events</h2><table border=\"1\"><tr><th>Situation</th><th>System</th><th>Text</th></tr>");
        for (Object o : portal.all("EVENT/STATEEVENT/")) {
            MappedEvent e = (MappedEvent) o;
            b.append("<tr><td>").append(e.sourceId).append("</td><td>").append(e.supplierId).append("</td><td>").append(e.text).append("</td></tr>");
        }
        return b.append("</table></body></html>").toString();
    }

    /** The client's resources (images, sounds, help) below /cnp/kdh/lib/, from the class path. */
    private void resource(HttpExchange x, String path) throws IOException
    {
        int at = path.indexOf("/cnp/kdh/lib/");
        String name = at < 0 ? null : path.substring(at + "/cnp/kdh/lib/".length());
        if (name != null && name.startsWith("classes/")) {
            name = name.substring("classes/".length());
        }
        InputStream in = name == null || name.isEmpty() ? null : getClass().getClassLoader().getResourceAsStream(name);
        if (in == null) {
            reply(x, 404, "text/plain", new byte[0], null);
            return;
        }
        try {
            reply(x, 200, "application/octet-stream", in.readAllBytes(), null);
        } finally {
            in.close();
        }
    }

    private void bus(HttpExchange x) throws IOException
    {
        Map<String, List<String>> params = params(x.getRequestURI().getRawQuery());
        int callType = Integer.parseInt(first(params, "CALLTYPE", "0"));
        String callId = first(params, "CALLID", null);
        String cookie = null;
        Session session = session(x);
        if (session == null) {
            session = newSession();
            cookie = "JSESSIONID=" + session.id + "; Path=/";
        }
        JSONObject reply = new JSONObject();
        synchronized (session) {
            switch (callType) {
            case 4:
                JSONObject user = new JSONObject();
                user.put("-12001", "SESSION:" + session.id);
                JSONObject info = new JSONObject();
                info.put("-2011", user);
                reply.put("", info);
                break;
            case 5:
                for (Query q : session.queries.values()) {
                    close(q);
                }
                session.queries.clear();
                session.waiting.clear();
                break;
            case 1:
                reply.put("", execute(session, params, body(x)));
                break;
            case 2:
                JSONObject page = pull(session, callId, first(params, "refId", ""),
                        Integer.parseInt(first(params, "position", "0")), Integer.parseInt(first(params, "pullSize", "100")));
                if (page != null) {
                    reply.put("", page);
                }
                break;
            case 3:
                Query q = session.queries.remove(first(params, "refId", ""));
                if (q != null) {
                    close(q);
                    // a pull waiting on the removed query is answered: no more data
                    for (Iterator<Map.Entry<String, Query>> i = session.waiting.entrySet().iterator(); i.hasNext(); ) {
                        Map.Entry<String, Query> w = i.next();
                        if (w.getValue() == q) {
                            reply.put(w.getKey(), pull(session, w.getKey(), "", 0, 0));
                            i.remove();
                        }
                    }
                }
                JSONObject done = new JSONObject();
                done.put("KFWEXTTYPE", Integer.valueOf(25));
                done.put("CALLDONE", Boolean.TRUE);
                reply.put("", done);
                break;
            default:
                break;
            }
            if (callType != 4) {
                deliver(session, reply);
            }
        }
        reply(x, 200, "application/json; charset=UTF-8", reply.serialize().getBytes(StandardCharsets.UTF_8), cookie);
    }

    /** CALLTYPE 1: runs the request; the answer names the query its results are pulled from. */
    private JSONObject execute(Session session, Map<String, List<String>> params, String body) throws IOException
    {
        Portal.Call c = new Portal.Call();
        c.requestType = first(params, "-2001", "");
        c.objectType = first(params, "-2002", "");
        c.objectId = first(params, "-2003", "");
        JSONObject b = (JSONObject) JSON.parse(body);
        c.operation = ((Number) b.get("-2030")).intValue();
        Property[] parms = PropertySequenceHelper.read((JSONObject) b.get("-2020"));
        for (int i = 0; i < parms.length; i++) {
            Object value = Decoder.anyToObject(parms[i].value);
            if ("-2006".equals(parms[i].key) && value instanceof PBased) {
                c.constraints.addProperties((PBased) value);
                c.constraints.removeProperty("TYPE_MARKER");
            } else if ("-2004".equals(parms[i].key)) {
                c.setObject(value);
            }
        }
        c.user = session.user;
        Portal.Answer answer;
        try {
            answer = portal.execute(c);
        } catch (Portal.Refusal r) {
            Any a = new Any();
            PropertyBasedExceptionHelper.insert(a, new PropertyBasedException(r.getMessage(),
                    Encoder.mapPBasedToPropertySequence(r.properties, false)));
            return (JSONObject) AnyHelper.write(a);
        }
        if ("USER".equals(c.requestType) && c.constraints.containsProperty("-12100")) {
            session.user = Portal.unprotect(c.id());
        }
        String refId = "Q" + (++counter);
        session.queries.put(refId, new Query(answer));
        JSONObject ok = new JSONObject();
        ok.put("KFWEXTTYPE", Integer.valueOf(4));
        ok.put("refId", refId);
        return ok;
    }

    /**
     * CALLTYPE 2: a page of the query's results; null when the pull waits for events, which are
     * then delivered under the call's id.
     */
    private JSONObject pull(Session session, String callId, String refId, int position, int size)
    {
        Query q = session.queries.get(refId);
        if (q == null) {
            Any a = new Any();
            NoMoreDataHelper.insert(a, new NoMoreData());
            return (JSONObject) AnyHelper.write(a);
        }
        Portal.Feed feed = q.answer.feed;
        if (feed != null) {
            if (feed.firstPull()) {
                return page(new Any[] {Encoder.objectToAny(feed.description())}, -1, true);
            }
            List<MappedEvent> events = feed.take(0);
            if (events.isEmpty()) {
                session.waiting.put(callId, q);
                return null;
            }
            return events(events);
        }
        if (q.anys == null) {
            q.anys = Portal.elements(q.answer.result, CODEC);
        }
        Portal.Page p = Portal.page(q.anys, q.answer.result instanceof PBasedSequence, position, size);
        return page(p.data.toArray(new Any[p.data.size()]), p.total, p.more);
    }

    /** Adds to the reply the waiting pulls whose events have come. */
    private void deliver(Session session, JSONObject reply)
    {
        for (Iterator<Map.Entry<String, Query>> i = session.waiting.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<String, Query> w = i.next();
            List<MappedEvent> events = w.getValue().answer.feed.take(0);
            if (!events.isEmpty()) {
                reply.put(w.getKey(), events(events));
                i.remove();
            }
        }
    }

    private JSONObject events(List<MappedEvent> events)
    {
        Any[] anys = new Any[events.size()];
        for (int i = 0; i < anys.length; i++) {
            anys[i] = new Any();
            EventHelper.insert(anys[i], Encoder.mapEvent(events.get(i), false));
        }
        return page(anys, -1, true);
    }

    private static JSONObject page(Any[] anys, int total, boolean more)
    {
        JSONObject data = new JSONObject();
        AnySequenceHelper.write(data, anys);
        JSONObject page = new JSONObject();
        page.put("KFWEXTTYPE", Integer.valueOf(37));
        page.put("pullTotal", Integer.valueOf(total));
        page.put("pullMore", Boolean.valueOf(more));
        page.put("pullData", data);
        return page;
    }

    /** The client's JSON encoding (whose encoder marks a tree as a graph: a tree is marked again). */
    private static final Portal.Codec CODEC = new Portal.Codec()
    {
        public Object any(Object value)
        {
            Any a = Encoder.objectToAny(value);
            if (value instanceof PBasedTree) {
                Property[] props = PropertySequenceHelper.extract(a);
                for (int i = 0; i < props.length; i++) {
                    if ("TYPE_MARKER".equals(props[i].key)) {
                        props[i].value = Encoder.objectToAny("PBasedTree");
                    }
                }
                PropertySequenceHelper.insert(a, props);
            }
            return a;
        }

        public Object blob(Object value)
        {
            return Encoder.createBlobAny(value, -1);
        }

        public Object sequence(Object[] anys)
        {
            Any a = new Any();
            AnySequenceHelper.insert(a, java.util.Arrays.copyOf(anys, anys.length, Any[].class));
            return a;
        }

        public Object[] elements(Object sequence)
        {
            return AnySequenceHelper.extract((Any) sequence);
        }
    };

    private void close(Query q)
    {
        if (q.answer.feed != null) {
            portal.close(q.answer.feed);
        }
    }

    private Session session(HttpExchange x)
    {
        String cookies = x.getRequestHeaders().getFirst("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String c : cookies.split(";")) {
            c = c.trim();
            if (c.startsWith("JSESSIONID=")) {
                synchronized (sessions) {
                    return sessions.get(c.substring("JSESSIONID=".length()));
                }
            }
        }
        return null;
    }

    private Session newSession()
    {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""));
        synchronized (sessions) {
            sessions.put(s.id, s);
        }
        return s;
    }

    private static String body(HttpExchange x) throws IOException
    {
        InputStream in = x.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, List<String>> params(String query)
    {
        Map<String, List<String>> map = new HashMap<String, List<String>>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
        }
        return map;
    }

    private static String first(Map<String, List<String>> params, String name, String otherwise)
    {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? otherwise : values.get(0);
    }

    private static void reply(HttpExchange x, int status, String type, byte[] body, String cookie) throws IOException
    {
        x.getResponseHeaders().set("Content-Type", type);
        if (cookie != null) {
            x.getResponseHeaders().add("Set-Cookie", cookie);
        }
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = x.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
