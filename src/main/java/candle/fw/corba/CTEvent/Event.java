/*
 * Data struct of strings, a severity int and arrays of Any, with value-based toString, equals and
 * hashCode. Each of these three methods keeps its own per-object table keyed by the current
 * thread. An entry is added on entry and removed at the end. A nested call on the same Event from
 * the same thread, reached through an Any that holds it, therefore stops early instead of
 * recursing. The tables are created lazily under the object's lock and are transient.
 */
package candle.fw.corba.CTEvent;

public final class Event implements org.omg.CORBA.portable.IDLEntity {

    private static final long serialVersionUID = 1L;
    public String id;
    public String timeStamp;
    public String type;
    public String supplierId;
    public String sourceId;
    public String text;
    public String stateName;
    public int severity;
    public String extraType;
    /**
     * The no-arg constructor leaves the three array fields null, and all three value methods
     * accept null arrays and null elements.
     */
    public org.omg.CORBA.Any[] extra;
    public org.omg.CORBA.Any[] extraMap;
    /**
     * An array of rows; rows may differ in length or be null, and equals and hashCode go through
     * both levels.
     */
    public org.omg.CORBA.Any[][] data;

    /**
     * All strings start empty rather than null, while severity stays 0 and the three arrays stay
     * null.
     */
    public Event() {
        this.id = "";
        this.timeStamp = "";
        this.type = "";
        this.supplierId = "";
        this.sourceId = "";
        this.text = "";
        this.stateName = "";
        this.extraType = "";
    }

    /**
     * Stores every reference as given without copying, so the arrays stay shared with the caller
     * and nulls are accepted.
     */
    public Event(
            String id,
            String timeStamp,
            String type,
            String supplierId,
            String sourceId,
            String text,
            String stateName,
            int severity,
            String extraType,
            org.omg.CORBA.Any[] extra,
            org.omg.CORBA.Any[] extraMap,
            org.omg.CORBA.Any[][] data) {
        this.id = id;
        this.timeStamp = timeStamp;
        this.type = type;
        this.supplierId = supplierId;
        this.sourceId = sourceId;
        this.text = text;
        this.stateName = stateName;
        this.severity = severity;
        this.extraType = extraType;
        this.extra = extra;
        this.extraMap = extraMap;
        this.data = data;
    }

    // Per-thread marker that cuts off recursion through self-referencing values.
    private transient java.util.Hashtable<Thread, Object> _printMap = null;

    public String toString() {
        StringBuffer ret = new StringBuffer("struct candle.fw.corba.CTEvent.Event {");
        Thread thr = Thread.currentThread();
        boolean init = false;
        // init set to true means this call just made the table, so no thread can have an entry yet
        // and the lookup is skipped.
        if (_printMap == null) {
            synchronized (this) {
                if (_printMap == null) {
                    init = true;
                    _printMap = new java.util.Hashtable<Thread, Object>();
                }
            }
        }
        // An existing entry for this thread means this call is nested inside another toString of
        // the same Event. It prints "struct candle.fw.corba.CTEvent.Event {...}" instead of
        // descending again.
        if (init || _printMap.get(thr) == null) {
            _printMap.put(thr, this);
            ret.append("\n");
            ret.append("java.lang.String id=");
            // Strings are quoted, and a null field prints as null without quotes.
            ret.append((id != null ? ('\"' + id + '\"') : null));
            ret.append(",\n");
            ret.append("java.lang.String timeStamp=");
            ret.append((timeStamp != null ? ('\"' + timeStamp + '\"') : null));
            ret.append(",\n");
            ret.append("java.lang.String type=");
            ret.append((type != null ? ('\"' + type + '\"') : null));
            ret.append(",\n");
            ret.append("java.lang.String supplierId=");
            ret.append((supplierId != null ? ('\"' + supplierId + '\"') : null));
            ret.append(",\n");
            ret.append("java.lang.String sourceId=");
            ret.append((sourceId != null ? ('\"' + sourceId + '\"') : null));
            ret.append(",\n");
            ret.append("java.lang.String text=");
            ret.append((text != null ? ('\"' + text + '\"') : null));
            ret.append(",\n");
            ret.append("java.lang.String stateName=");
            ret.append((stateName != null ? ('\"' + stateName + '\"') : null));
            ret.append(",\n");
            ret.append("int severity=");
            ret.append(severity);
            ret.append(",\n");
            ret.append("java.lang.String extraType=");
            ret.append((extraType != null ? ('\"' + extraType + '\"') : null));
            ret.append(",\n");
            ret.append("org.omg.CORBA.Any[] extra=");
            if (extra == null) {
                ret.append("null");
            } else {
                ret.append("{");
                for (int i = 0; i < extra.length; i++) {
                    // Each Any prints through its own toString; a null element prints as null, and
                    // an empty array as {}.
                    ret.append(extra[i]);
                    if (i < extra.length - 1) {
                        ret.append(",");
                    }
                }
                ret.append("}");
            }
            ret.append(",\n");
            ret.append("org.omg.CORBA.Any[] extraMap=");
            if (extraMap == null) {
                ret.append("null");
            } else {
                ret.append("{");
                for (int i = 0; i < extraMap.length; i++) {
                    ret.append(extraMap[i]);
                    if (i < extraMap.length - 1) {
                        ret.append(",");
                    }
                }
                ret.append("}");
            }
            ret.append(",\n");
            ret.append("org.omg.CORBA.Any[][] data=");
            if (data == null) {
                ret.append("null");
            } else {
                ret.append("{");
                for (int i = 0; i < data.length; i++) {
                    // A null row prints as null, and any other row is printed in its own braces.
                    if (data[i] == null) {
                        ret.append("null");
                    } else {
                        ret.append("{");
                        for (int zz = 0; zz < data[i].length; zz++) {
                            ret.append(data[i][zz]);
                            if (zz < data[i].length - 1) {
                                ret.append(",");
                            }
                        }
                        ret.append("}");
                    }
                    if (i < data.length - 1) {
                        ret.append(",");
                    }
                }
                ret.append("}");
            }
            ret.append("\n");
            // Removing the entry lets later calls from this thread print in full again.
            _printMap.remove(thr);
        } else {
            ret.append("...");
        }
        ret.append("}");
        return ret.toString();
    }

    /**
     * Per-thread record of the object this Event is being compared against, used to end cyclic
     * comparisons.
     */
    private transient java.util.Hashtable<Thread, Object> _cmpMap = null;

    public boolean equals(Object obj) {
        boolean ret = false;
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        Thread thr = Thread.currentThread();
        boolean init = false;
        if (_cmpMap == null) {
            synchronized (this) {
                if (_cmpMap == null) {
                    init = true;
                    _cmpMap = new java.util.Hashtable<Thread, Object>();
                }
            }
        }
        // Inside a nested comparison of this Event on the same thread, the result is true only
        // when the other side is the same object as at the outer level. The walk ends there.
        if (!init) {
            Object tmp = _cmpMap.get(thr);
            if (tmp != null) {
                ret = (obj == tmp);
                return ret;
            }
        }
        ret = false;
        // A non-Event argument returns false without touching the table.
        if (obj instanceof Event) {
            _cmpMap.put(thr, obj);
            Event thiz = this;
            Event that = (Event) obj;
            ret = true;
            if (ret) {
                // Each step runs only while the earlier fields matched. Two strings are equal when
                // both are null or their contents are equal; one null and one non-null is unequal.
                ret =
                        (thiz.id == that.id) || (thiz.id != null && that.id != null ? thiz.id.equals(that.id) : false);
            }
            if (ret) {
                ret =
                        (thiz.timeStamp == that.timeStamp) || (thiz.timeStamp != null && that.timeStamp != null ? thiz.timeStamp.equals(that.timeStamp) : false);
            }
            if (ret) {
                ret =
                        (thiz.type == that.type) || (thiz.type != null && that.type != null ? thiz.type.equals(that.type) : false);
            }
            if (ret) {
                ret =
                        (thiz.supplierId == that.supplierId) || (thiz.supplierId != null && that.supplierId != null ? thiz.supplierId.equals(that.supplierId) : false);
            }
            if (ret) {
                ret =
                        (thiz.sourceId == that.sourceId) || (thiz.sourceId != null && that.sourceId != null ? thiz.sourceId.equals(that.sourceId) : false);
            }
            if (ret) {
                ret =
                        (thiz.text == that.text) || (thiz.text != null && that.text != null ? thiz.text.equals(that.text) : false);
            }
            if (ret) {
                ret =
                        (thiz.stateName == that.stateName) || (thiz.stateName != null && that.stateName != null ? thiz.stateName.equals(that.stateName) : false);
            }
            if (ret) {
                ret = thiz.severity == that.severity;
            }
            if (ret) {
                ret =
                        (thiz.extraType == that.extraType) || (thiz.extraType != null && that.extraType != null ? thiz.extraType.equals(that.extraType) : false);
            }
            if (ret) {
                // Arrays match when they are the same reference, or both non-null with equal
                // length and pairwise-equal elements by Any.equals. A null array and an empty
                // array are therefore unequal.
                ret = (thiz.extra == that.extra);
                if (!ret) {
                    ret = thiz.extra != null && that.extra != null && thiz.extra.length == that.extra.length;
                    for (int i = 0; ret && i < thiz.extra.length; i++) {
                        ret =
                                (thiz.extra[i] == that.extra[i]) || (thiz.extra[i] != null && that.extra[i] != null ? thiz.extra[i].equals(that.extra[i]) : false);
                    }
                }
            }
            if (ret) {
                ret = (thiz.extraMap == that.extraMap);
                if (!ret) {
                    ret = thiz.extraMap != null && that.extraMap != null && thiz.extraMap.length == that.extraMap.length;
                    for (int i = 0; ret && i < thiz.extraMap.length; i++) {
                        ret =
                                (thiz.extraMap[i] == that.extraMap[i]) || (thiz.extraMap[i] != null && that.extraMap[i] != null ? thiz.extraMap[i].equals(that.extraMap[i]) : false);
                    }
                }
            }
            if (ret) {
                ret = (thiz.data == that.data);
                if (!ret) {
                    ret = thiz.data != null && that.data != null && thiz.data.length == that.data.length;
                    for (int i = 0; ret && i < thiz.data.length; i++) {
                        // Rows are compared with the same rule one level down, so a null row
                        // matches only another null row.
                        ret = (thiz.data[i] == that.data[i]);
                        if (!ret) {
                            ret = thiz.data[i] != null && that.data[i] != null && thiz.data[i].length == that.data[i].length;
                            for (int zz = 0; ret && zz < thiz.data[i].length; zz++) {
                                ret =
                                        (thiz.data[i][zz] == that.data[i][zz]) || (thiz.data[i][zz] != null && that.data[i][zz] != null ? thiz.data[i][zz].equals(that.data[i][zz]) : false);
                            }
                        }
                    }
                }
            }
            _cmpMap.remove(thr);
        }
        return ret;
    }

    /**
     * Per-thread marker that makes a nested hashCode on this Event return 0 instead of recursing.
     */
    private transient java.util.Hashtable<Thread, Event> _hshMap = null;

    public int hashCode() {
        int ret = 0;
        Thread thr = Thread.currentThread();
        boolean init = false;
        if (_hshMap == null) {
            synchronized (this) {
                if (_hshMap == null) {
                    init = true;
                    _hshMap = new java.util.Hashtable<Thread, Event>();
                }
            }
        }
        // A nested call skips this block and returns the initial 0, so a self-reference adds a
        // fixed value.
        if (init || _hshMap.get(thr) == null) {
            _hshMap.put(thr, this);
            Event thiz = this;
            // Starts from a fixed seed and folds in each non-null field as ret * 31 + hash with
            // int wraparound. A null field is skipped, while "" still multiplies by 31. Example:
            // with only id = "a", seed * 31 wraps to 1554435984, plus 97 gives 1554436081.
            ret = -226951568;
            if (thiz.id != null)
                ret = thiz.id.hashCode() + (ret * 31);
            if (thiz.timeStamp != null)
                ret = thiz.timeStamp.hashCode() + (ret * 31);
            if (thiz.type != null)
                ret = thiz.type.hashCode() + (ret * 31);
            if (thiz.supplierId != null)
                ret = thiz.supplierId.hashCode() + (ret * 31);
            if (thiz.sourceId != null)
                ret = thiz.sourceId.hashCode() + (ret * 31);
            if (thiz.text != null)
                ret = thiz.text.hashCode() + (ret * 31);
            if (thiz.stateName != null)
                ret = thiz.stateName.hashCode() + (ret * 31);
            ret = thiz.severity + (ret * 31);
            if (thiz.extraType != null)
                ret = thiz.extraType.hashCode() + (ret * 31);
            if (thiz.extra != null) {
                // An array's length is folded in before its elements, and null elements are
                // skipped.
                ret = thiz.extra.length + (ret * 31);
                for (int i = 0; i < thiz.extra.length; i++) {
                    if (thiz.extra[i] != null)
                        ret = thiz.extra[i].hashCode() + (ret * 31);
                }
            }
            if (thiz.extraMap != null) {
                ret = thiz.extraMap.length + (ret * 31);
                for (int i = 0; i < thiz.extraMap.length; i++) {
                    if (thiz.extraMap[i] != null)
                        ret = thiz.extraMap[i].hashCode() + (ret * 31);
                }
            }
            if (thiz.data != null) {
                ret = thiz.data.length + (ret * 31);
                for (int i = 0; i < thiz.data.length; i++) {
                    if (thiz.data[i] != null) {
                        ret = thiz.data[i].length + (ret * 31);
                        for (int zz = 0; zz < thiz.data[i].length; zz++) {
                            if (thiz.data[i][zz] != null)
                                ret = thiz.data[i][zz].hashCode() + (ret * 31);
                        }
                    }
                }
            }
            // Removing the marker lets later calls from this thread compute the full hash again.
            _hshMap.remove(thr);
        }
        return ret;
    }
}
