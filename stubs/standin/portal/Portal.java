/*
 * Stand-in for the portal server (the server end of the client's data bus): the one request handler
 * both transports hand their requests to. It answers from the data file shipped beside it
 * (portal-data.json) and keeps what the client writes. Written from the requests the client's code
 * sends and the replies it reads in this project.
 */
package standin.portal;

import candle.fw.FW_Utility;
import candle.fw.model.MappedEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.SerializablePBased;
import candle.fw.util.SecurityKey;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.AnyHelper;
import com.ibm.TEPS.JSON.CTUtility.AnySequenceHelper;
import com.ibm.TEPS.REST.Client.Decoder;
import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds the portal's objects under keys "requestType/objectType/objectId" and answers requests:
 * a read (operation 0) returns the object stored under the request's key, a save or create (1, 10)
 * stores the request's object, a remove (2) drops it. The requests whose answer is computed (logon,
 * hub time, resource addresses, lists, row data, navigator trees, event channels) are handled by
 * name before that.
 */
final class Portal
{
    /** One request, as either transport decoded it. */
    static final class Call
    {
        String requestType;
        int operation;
        String objectType;
        Object objectId;
        PropertySet constraints = new PropertySet();
        PBased object;
        /** The user the request runs for (plain id), or null when none is known. */
        String user;

        String id()
        {
            return objectId == null ? "" : objectId.toString();
        }

        Object constraint(String name)
        {
            return constraints.getProperty(name);
        }

        /** Takes the request's object (-2004); a list of objects (launch definitions) as a PBasedList. */
        void setObject(Object value)
        {
            if (value instanceof Sequence && !(value instanceof PBased)) {
                PBasedList list = new PBasedList();
                for (Object o : Answers.listOf(value)) {
                    list.add(o);
                }
                value = list;
            }
            object = (PBased) value;
        }
    }

    /** A refusal, answered as the property-based exception the client reads (-2101a, -2102, ...). */
    static final class Refusal extends Exception
    {
        final PropertySet properties = new PropertySet();

        Refusal(int code, String text, String diagnostic)
        {
            super(text);
            properties.putProperty("-2101a", Integer.valueOf(code));
            properties.putProperty("-2102", text);
            properties.putProperty("-2104", "");
            properties.putProperty("-2105", diagnostic);
        }
    }

    /** What a request answers: a result object, or the feed of an event channel. */
    static final class Answer
    {
        final Object result;
        final Feed feed;

        Answer(Object result, Feed feed)
        {
            this.result = result;
            this.feed = feed;
        }
    }

    /** The events of one channel for one query, handed out as the client pulls them. */
    static final class Feed
    {
        final String channel;
        private final LinkedList<MappedEvent> queue = new LinkedList<MappedEvent>();
        private boolean described;
        private boolean closed;
        private final Array description;

        Feed(String channel, Array description)
        {
            this.channel = channel;
            this.description = description;
        }

        /** True once, for the first pull: it answers the channel's description. */
        synchronized boolean firstPull()
        {
            boolean first = !described;
            described = true;
            return first;
        }

        synchronized void offer(MappedEvent event)
        {
            queue.add(event);
            notifyAll();
        }

        /** The waiting events, waiting up to millis for one (0: no wait); empty when none came. */
        synchronized List<MappedEvent> take(long millis)
        {
            long end = System.currentTimeMillis() + millis;
            while (queue.isEmpty() && !closed && millis > 0) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    break;
                }
            }
            List<MappedEvent> events = new ArrayList<MappedEvent>(queue);
            queue.clear();
            return events;
        }

        synchronized void close()
        {
            closed = true;
            notifyAll();
        }

        /**
         * What the first pull answers: the channel's event description, which the client's event
         * consumer proxy makes the columns of the channel's result table.
         */
        Array description()
        {
            return description;
        }
    }

    /** One pull's part of a query's elements, with the total and whether more follow. */
    static final class Page
    {
        final List<Object> data = new ArrayList<Object>();
        int total;
        boolean more;
    }

    /**
     * The encoder of one transport: a value as its Any, a Java serialized object's Any, a sequence
     * of Anys as one, and the elements of a sequence Any.
     */
    interface Codec
    {
        Object any(Object value);

        Object blob(Object value);

        Object sequence(Object[] anys);

        Object[] elements(Object sequenceAny);
    }

    /**
     * A result as the elements the client pulls: a container (table, list) as an empty one of its
     * kind with its properties, then its rows or elements, as the client puts a pulled container
     * together (an element the client serializes whole travelling serialized); an object the
     * client serializes whole (a thumbnail), or a sequence of them, as such; anything else (a
     * record serializing only its -2051) as itself.
     */
    static Object[] elements(Object result, Codec codec)
    {
        if (result == null) {
            return new Object[0];
        }
        if (result instanceof SerializablePBased && !((PBased) result).containsProperty("-2051")) {
            return new Object[] {codec.blob(result)};
        }
        if (result instanceof Array && ((Array) result).size() > 0 && ((Array) result).at(0) instanceof SerializablePBased) {
            Object[] blobs = new Object[((Array) result).size()];
            for (int i = 0; i < blobs.length; i++) {
                blobs[i] = codec.blob(((Array) result).at(i));
            }
            return new Object[] {codec.sequence(blobs)};
        }
        if (result instanceof PBased && ((PBased) result).getProperty("-10103") instanceof Sequence) {
            // the links of a workspace: each link (-2081) travels serialized, as the client keeps it
            for (Object l : Answers.listOf(((PBased) result).getProperty("-10103"))) {
                if (l instanceof MutablePBased && ((PBased) l).getProperty("-2081") instanceof PBased) {
                    ((MutablePBased) l).putProperty("-2081", codec.blob(((PBased) l).getProperty("-2081")));
                }
            }
        }
        if (result instanceof PBasedTable) {
            return codec.elements(codec.any(result));
        }
        if (result instanceof PBasedSequence) {
            PBasedSequence s = (PBasedSequence) result;
            PBasedSequence head;
            try {
                head = s.getClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                head = new PBasedList();
            }
            head.setProperties(new PropertySet((PropertySet) s.getProperties(), false));
            Object[] out = new Object[s.size() + 1];
            out[0] = codec.any(head);
            for (int i = 0; i < s.size(); i++) {
                out[i + 1] = s.at(i) instanceof SerializablePBased ? codec.blob(s.at(i)) : codec.any(s.at(i));
            }
            return out;
        }
        return new Object[] {codec.any(result)};
    }

    /**
     * The elements a pull at position (the client's cursor: 0 at the start, else one past the
     * elements it holds) for size elements gets. A container's first element (its properties)
     * comes with the first page only, and its total counts its rows; position and size -1 (the
     * client's last pull after the data ended) get nothing.
     */
    static Page page(Object[] anys, boolean table, int position, int size)
    {
        Page p = new Page();
        int head = table && anys.length > 0 ? 1 : 0;
        int n = anys.length - head;
        p.total = table ? n : anys.length;
        if (position < 0 && size < 0) {
            return p;
        }
        int start = position <= 0 ? 0 : position - 1;
        int end = Math.min(n, start + Math.abs(size));
        if (size < 0) {
            end = Math.min(n, start);
            start = Math.max(0, end + size);
        }
        if (!table) {
            start = position <= 0 ? 0 : n;
            end = n;
        }
        if (start == 0 && head == 1) {
            p.data.add(anys[0]);
        }
        for (int i = start; i < end; i++) {
            p.data.add(anys[head + i]);
        }
        p.more = end < n;
        return p;
    }

    private final Map<String, Object> store = new LinkedHashMap<String, Object>();
    private final List<Feed> feeds = new ArrayList<Feed>();
    /** The port of the server's HTTP side, for the resource URLs. */
    final int httpPort;
    /** The port of the line mode console the terminal views log on to. */
    final int terminalPort = Integer.getInteger("standin.portal.terminal.port", 15223).intValue();

    /** Reads the data file's text: an object of keys "requestType/objectType/objectId" ("#": none). */
    Portal(String data, int httpPort) throws Exception
    {
        this.httpPort = httpPort;
        JSONObject all = (JSONObject) JSON.parse(data);
        Map<String, Object> sorted = new java.util.TreeMap<String, Object>();
        for (Iterator i = all.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry e = (Map.Entry) i.next();
            String key = (String) e.getKey();
            if (!key.startsWith("#")) {
                sorted.put(key, toObject(e.getValue()));
            }
        }
        store.putAll(sorted);
        Situations.start(this, Long.getLong("standin.portal.tick", 30000L).longValue());
    }

    /**
     * Reads a value of the data file. Its values are plain JSON - an object is a property set, an
     * array a sequence, a whole number an int, a fraction a double - or, where a plain value cannot
     * say what the client reads, the client's own JSON encoding ({"KFWEXTTYPE": code, ...}: a
     * PBasedModel or tree by its TYPE_MARKER, a long by code 5, an event by 26, ...). A sequence
     * whose first element is a table's properties is that table, the rest its rows.
     */
    static Object toObject(Object json)
    {
        return Decoder.anyToObject(AnyHelper.read(wire(json)));
    }

    /** A plain JSON value in the client's JSON encoding. */
    private static Object wire(Object v)
    {
        if (v instanceof JSONArray) {
            JSONObject seq = new JSONObject();
            seq.put("KFWEXTTYPE", Integer.valueOf(37));
            seq.put("KFWEXTVAL", elements((JSONArray) v));
            return seq;
        }
        if (v instanceof Double) {
            JSONObject d = new JSONObject();
            d.put("KFWEXTTYPE", Integer.valueOf(7));
            d.put("KFWEXTVAL", v);
            return d;
        }
        if (v instanceof Long && ((Long) v).longValue() != ((Long) v).intValue()) {
            JSONObject l = new JSONObject();
            l.put("KFWEXTTYPE", Integer.valueOf(5));
            l.put("KFWEXTVAL", v);
            return l;
        }
        if (!(v instanceof JSONObject)) {
            return v;
        }
        JSONObject o = (JSONObject) v;
        boolean typed = o.containsKey("KFWEXTTYPE");
        for (Object e : o.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            String k = (String) entry.getKey();
            if (typed && k.equals("KFWEXTVAL") && entry.getValue() instanceof JSONArray) {
                entry.setValue(elements((JSONArray) entry.getValue()));
            } else if (!k.startsWith("KFWEXT") && !(typed && (k.equals("FROM") || k.equals("TO") || k.equals("TYPE")))) {
                entry.setValue(wire(entry.getValue()));
            }
        }
        if (!typed) {
            o.put("KFWEXTTYPE", Integer.valueOf(33));
        }
        return o;
    }

    private static JSONArray elements(JSONArray a)
    {
        JSONArray w = new JSONArray();
        for (int i = 0; i < a.size(); i++) {
            w.add(wire(a.get(i)));
        }
        return w;
    }

    static String key(String requestType, String objectType, Object objectId)
    {
        return requestType + "/" + objectType + "/" + (objectId == null ? "" : objectId);
    }

    synchronized Object get(String key)
    {
        return store.get(key);
    }

    synchronized void put(String key, Object value)
    {
        store.put(key, value);
    }

    synchronized Object remove(String key)
    {
        return store.remove(key);
    }

    /** The objects stored under keys that start with prefix, in the order they were stored. */
    synchronized List<Object> all(String prefix)
    {
        List<Object> found = new ArrayList<Object>();
        for (Map.Entry<String, Object> e : store.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                found.add(e.getValue());
            }
        }
        return found;
    }

    /** The last part (the object id) of the keys that start with prefix. */
    synchronized List<String> ids(String prefix)
    {
        List<String> found = new ArrayList<String>();
        for (String k : store.keySet()) {
            if (k.startsWith(prefix)) {
                found.add(k.substring(prefix.length()));
            }
        }
        return found;
    }

    /** Answers one request (printed when standin.portal.log is true). */
    Answer execute(Call c) throws Refusal
    {
        if (Boolean.getBoolean("standin.portal.log")) {
            StringBuilder b = new StringBuilder(c.requestType + "/" + c.operation + "/" + c.objectType + "/" + c.id());
            for (Enumeration e = c.constraints.propertyNames(); e.hasMoreElements(); ) {
                String k = (String) e.nextElement();
                String v = String.valueOf(c.constraints.getProperty(k)).replace('\n', ' ');
                b.append(' ').append(k).append('=').append(v.length() > 40 ? v.substring(0, 40) : v);
            }
            System.out.println(b);
        }
        if (c.requestType.endsWith("EVENT")) {
            return new Answer(null, subscribe(c));
        }
        Object result = Answers.answer(this, c);
        return new Answer(result, null);
    }

    /** Reads, saves, creates and removes the object stored under the request's key. */
    Object stored(Call c)
    {
        String key = key(c.requestType, c.objectType, c.id());
        switch (c.operation) {
        case 1:
        case 10:
            Object value = c.object != null ? c.object : c.constraints;
            if (c.object != null && c.object.getProperty("-2051") instanceof SerializablePBased) {
                value = c.object.getProperty("-2051");
            }
            put(key, value);
            return c.operation == 10 ? value : null;
        case 2:
            remove(key);
            return null;
        default:
            Object found = get(key);
            if (found == null) {
                found = get(key(c.requestType, c.objectType, "*"));
            }
            return found;
        }
    }

    /** Opens the feed of the channel the event request names (-2040, else its object type). */
    private Feed subscribe(Call c)
    {
        String channel = (String) c.constraints.getProperty("-2040", c.objectType);
        // The description is the attributes of the channel's event type (the channel id where
        // none are known).
        Array description = new Array();
        for (Object a : Answers.listOf(get(key("ATTRIBUTE_TYPE", "-16002", channel)))) {
            description.add(Answers.asAttribute(a));
        }
        if (description.isEmpty()) {
            description.add(channel);
        }
        Feed feed = new Feed(channel, description);
        synchronized (this) {
            for (Object e : all(key("EVENT", channel, ""))) {
                feed.offer(copy((MappedEvent) e));
            }
            feeds.add(feed);
        }
        return feed;
    }

    /** Ends a feed: its query was removed or its client went away. */
    synchronized void close(Feed feed)
    {
        feeds.remove(feed);
        feed.close();
    }

    /** Keeps a new or changed event of a channel and hands it to the channel's open feeds. */
    synchronized void publish(String channel, MappedEvent event)
    {
        put(key("EVENT", channel, event.id), event);
        for (Feed f : feeds) {
            if (f.channel.equals(channel)) {
                f.offer(copy(event));
            }
        }
    }

    /** A copy carrying its time as a time stamp string only, the form the encoders send. */
    static MappedEvent copy(MappedEvent e)
    {
        MappedEvent m = new MappedEvent();
        m.id = e.id;
        m.CTtimeStamp = e.timeStamp != null ? FW_Utility.ctTimeStampFromDate(e.timeStamp, true) : e.CTtimeStamp;
        m.type = e.type;
        m.supplierId = e.supplierId;
        m.sourceId = e.sourceId;
        m.text = e.text;
        m.stateName = e.stateName;
        m.severity = e.severity;
        m.extraType = e.extraType;
        m.extra = e.extra;
        m.extraMap = e.extraMap;
        m.data = e.data != null ? e.data : new Array();
        return m;
    }

    /** The protected form of a user id, as the client keeps it in -12000. */
    static String protect(String id)
    {
        return SecurityKey.protectString(id);
    }

    /** The plain form of a protected user id or password. */
    static String unprotect(String text)
    {
        return text == null ? null : SecurityKey.unprotectString(text);
    }

    /** The current time as the client's 16-character time stamp (CYYMMDDHHMMSSmmm). */
    static String now()
    {
        return FW_Utility.ctTimeStampFromDate(new Date(), true);
    }
}
