/*
 * Holds one named group of gauge scale settings (start, stop, increment, precision and a
 * use-default flag) as a serializable value object. Two instances are equal when all six fields
 * match, and hashCode agrees with that test. exportPersistedStateAsPBased writes the fields into a
 * PropertySet under fixed upper-case keys, and restoreStateFromPBased reads them back. The shared
 * trace unit is built once in the static block, before either constructor logs through it.
 */
package candle.fw.pres.adapters;

import candle.fw.model.MutablePBased;
import candle.fw.model.PropertySet;
import candle.fw.util.StateAsPBasedHandler;

public class GaugeTickMarkValues implements java.io.Serializable, StateAsPBasedHandler {

    static com.objectspace.jgl.Array SeriesColors = null;
    static candle.kjr.trace.Unit unit = null;

    static {
        // Set up in the static initializer, so it is ready before any constructor calls
        // unit.entry.
        unit = new candle.kjr.trace.Unit(
                "GaugeTickMarkValues",
                "candle.fw.pres.adapters",
                "1.3");
    }


    private String name;
    private boolean useDefault;
    private double startValue;
    private double stopValue;
    private double incrementValue;
    private int precisionValue;

    /**
     * A fixed id means deserialization checks this value rather than one computed from the class
     * shape.
     */
    static final long serialVersionUID = 9003496233670585827L;

    public GaugeTickMarkValues() {
        candle.kjr.trace.Function ufnc = null;
        ufnc = unit.entry(candle.kjr.trace.entryOf.Public, "GaugeTickMarkValues()");
        ufnc.exit();
    }

    public GaugeTickMarkValues(String mname, boolean museDefault,
                               double mstartValue, double mstopValue, double mincrementValue, int mprecisionValue) {
        candle.kjr.trace.Function ufnc = null;
        ufnc = unit.entry(candle.kjr.trace.entryOf.Public, "GaugeTickMarkValues()");
        name = mname;
        useDefault = museDefault;
        startValue = mstartValue;
        stopValue = mstopValue;
        incrementValue = mincrementValue;
        precisionValue = mprecisionValue;
        ufnc.exit();
    }

    public boolean equals(Object Obj1) {
        if (this == Obj1)
            return true;
        if (!(Obj1 instanceof GaugeTickMarkValues))
            return false;
        GaugeTickMarkValues other = (GaugeTickMarkValues) Obj1;
        // Doubles are compared by their bit patterns, so NaN equals NaN and 0.0 differs from -0.0,
        // which matches the bits hashCode uses.
        return (name == null ? other.name == null : name.equals(other.name))
                && useDefault == other.useDefault
                && Double.doubleToLongBits(startValue) == Double.doubleToLongBits(other.startValue)
                && Double.doubleToLongBits(stopValue) == Double.doubleToLongBits(other.stopValue)
                && Double.doubleToLongBits(incrementValue) == Double.doubleToLongBits(other.incrementValue)
                && precisionValue == other.precisionValue;
    }

    public int hashCode() {
        // Equal start and stop bit patterns cancel in the XOR, so ranges such as 0..0 and 5..5
        // with the same increment share this part of the hash. That weakens the spread but not
        // correctness.
        long bits = Double.doubleToLongBits(startValue) ^ Double.doubleToLongBits(stopValue)
                ^ Double.doubleToLongBits(incrementValue);
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        return (name == null ? 0 : name.hashCode()) ^ (int) (bits ^ (bits >>> 32))
                ^ precisionValue ^ (useDefault ? 1231 : 1237);
    }

    // Accessors
    public String getName() {
        return name;
    }

    public boolean getUseDefault() {
        return useDefault;
    }

    public double getStartValue() {
        return startValue;
    }

    public double getStopValue() {
        return stopValue;
    }

    public double getIncrementValue() {
        return incrementValue;
    }

    public int getPrecisionValue() {
        return precisionValue;
    }

    // Mutators
    public void setName(String newValue) {
        name = newValue;
    }

    public void setUseDefault(boolean newValue) {
        useDefault = newValue;
    }

    public void setStartValue(double newValue) {
        startValue = newValue;
    }

    public void setStopValue(double newValue) {
        stopValue = newValue;
    }

    public void setIncrementValue(double newValue) {
        incrementValue = newValue;
    }

    public void setPrecisionValue(int newValue) {
        precisionValue = newValue;
    }

    public MutablePBased exportPersistedStateAsPBased() {
        PropertySet ps = new PropertySet();
        Object obj = null;

        // A null name is left out rather than stored, so restoring into an object that already has
        // a name keeps that name.
        if (name != null)
            ps.putProperty("NAME", name);
        obj = Double.valueOf(startValue);
        ps.putProperty("START", obj);
        obj = Double.valueOf(stopValue);
        ps.putProperty("STOP", obj);
        obj = Double.valueOf(incrementValue);
        ps.putProperty("INCREMENT", obj);
        obj = Integer.valueOf(precisionValue);
        ps.putProperty("PRECISION", obj);

        obj = Boolean.valueOf(useDefault);
        ps.putProperty("USEDEFAULT", obj);

        return ps;
    }

    /**
     * Only keys that are present overwrite a field, so a partial set changes just those fields. A
     * value of another type under a key, such as a Float under START, throws ClassCastException,
     * and fields assigned before it keep their new values.
     */
    public void restoreStateFromPBased(MutablePBased pBased) throws Exception {
        Object obj = null;

        obj = pBased.getProperty("NAME");
        if (obj != null)
            name = (String) obj;
        obj = pBased.getProperty("START");
        if (obj != null)
            startValue = ((Double) obj).doubleValue();
        obj = pBased.getProperty("STOP");
        if (obj != null)
            stopValue = ((Double) obj).doubleValue();
        obj = pBased.getProperty("INCREMENT");
        if (obj != null)
            incrementValue = ((Double) obj).doubleValue();
        obj = pBased.getProperty("PRECISION");
        if (obj != null)
            precisionValue = ((Integer) obj).intValue();
        obj = pBased.getProperty("USEDEFAULT");
        if (obj != null)
            useDefault = ((Boolean) obj).booleanValue();
    }

}
