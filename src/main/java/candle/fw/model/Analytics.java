/*
 * Builds ANALYTICS requests through RequestFactory and either executes them or returns the
 * unexecuted request, and keeps a cache of statistical function descriptors. The public
 * executeRequest and makeRequest overloads only trace and delegate to one of three private request
 * methods: one for the BASELINE kind, one for the SITUATION kind, and one for the -17046 kind with
 * a time window. Each private method checks its arguments before any request exists, fills in
 * constraints, and turns RequestNotSupportedException or OperationException into a null result
 * after tracing. get(int) lazily creates one enclosing instance, which the inner function classes
 * need, and caches one descriptor per function constant.
 */
package candle.fw.model;

import candle.fw.FW_Utility;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import java.util.Date;

public class Analytics {

	/**
	 * Runs a BASELINE request at once, using the caller's baseline flag and no extended values.
	 */
	public static final Object executeRequest(String node, Sequence columns,
			Sequence filters, Sequence sorts, Sequence groups, Sequence values,
			boolean baseline) {
		candle.kjr.trace.Function function = unit.entry(entryOf.Public,
				"executeRequest(String,Sequence,Sequence,Sequence,Sequence,Sequence,boolean)");
		return function.exitFunction(request(node, columns, filters, sorts,
				groups, values, null, baseline, true));
	}

	/**
	 * Same as the baseline variant, with the baseline flag forced to true.
	 */
	public static final Object executeRequest(String node, Sequence columns,
			Sequence filters, Sequence sorts, Sequence groups, Sequence values) {
		candle.kjr.trace.Function function = unit.entry(entryOf.Public,
				"executeRequest(String,Sequence,Sequence,Sequence,Sequence,Sequence)");
		return function.exitFunction(request(node, columns, filters, sorts,
				groups, values, null, true, true));
	}

	/**
	 * Adds extended values, which reach the request only when values is null.
	 */
	public static final Object executeRequest(String node, Sequence columns,
			Sequence filters, Sequence sorts, Sequence groups, Sequence values,
			Sequence valuesExt) {
		candle.kjr.trace.Function function = unit.entry(entryOf.Public,
				"executeRequest(String,Sequence,Sequence,Sequence,Sequence,Sequence,Sequence)");
		return function.exitFunction(request(node, columns, filters, sorts,
				groups, values, valuesExt, true, true));
	}

	/**
	 * Passes execute=false, so the result is the filled but unexecuted PBasedRequest, or null if
	 * creation failed.
	 */
	public static final Object makeRequest(String node, Sequence columns,
			Sequence filters, Sequence sorts, Sequence groups, Sequence values,
			boolean baseline) {
		candle.kjr.trace.Function function = unit.entry(entryOf.Public,
				"makeRequest(String,Sequence,Sequence,Sequence,Sequence,Sequence,boolean)");
		return function.exitFunction(request(node, columns, filters, sorts,
				groups, values, null, baseline, false));
	}

	private static final Object request(String node, Sequence columns,
			Sequence filters, Sequence sorts, Sequence groups, Sequence values,
			Sequence valuesExt, boolean baseline, boolean execute) {
		candle.kjr.trace.Function function = unit.entry(
				entryOf.Private,
				"request(String,Sequence,Sequence,Sequence,Sequence,Sequence,boolean,boolean)");
		// These checks sit outside the try, so the caller receives the NullPointerException or
		// IllegalArgumentException instead of a null result.
		if (node == null)
			throw new NullPointerException("node can't be null ");
		if (columns == null)
			throw new NullPointerException("columns can't be null ");
		if (columns.size() == 0)
			throw new IllegalArgumentException("columns can't be empty ");
		Object analytics = null;
		try {
			PBasedRequest request = null;
			request = RequestFactory.makeRequest("ANALYTICS", 0, "BASELINE", "");
			request.putConstraint("NODE", node);
			request.putConstraint("-16003", columns);
			request.putConstraint("-17606", new Boolean(baseline));
			// The size goes out as a string: 5000 by default, or the value accepted from the
			// system property during class initialisation.
			request.putConstraint("-17609", MAX_MODELING_SIZE.toString());
			// With no filters the pull size is set to 100; with filters the pull size is left as
			// the factory created it.
			if (filters != null)
				request.putConstraint("-17007", filters);
			else
				request.setPullSize(100);
			if (sorts != null)
				request.putConstraint("-17600", sorts);
			if (groups != null)
				request.putConstraint("-17508A", groups);
			// When values is non-null it wins and valuesExt is dropped, even if both are supplied.
			if (values != null)
				request.putConstraint("-17048", values);
			else if (valuesExt != null)
				request.putConstraint("-17048a", valuesExt);
			// With execute false the request object itself is returned, so the caller decides when
			// execute() and getResult() run.
			if (execute) {
				request.execute();
				analytics = request.getResult();
			} else {
				analytics = request;
			}
		} catch (RequestNotSupportedException e) {
			if (function.isTracing(classOf.Error))
				function.print("Error creating ANALYTICS request:" + e);
			if (function.isTracing(classOf.Detail))
				function.print(e, true);
			// A null return covers both creation and execution failures; only the trace output
			// tells them apart.
			analytics = null;
		} catch (OperationException e) {
			if (function.isTracing(classOf.Error))
				function.print("Error executing ANALYTICS request:" + e);
			if (function.isTracing(classOf.Detail))
				function.print(e, true);
			analytics = null;
		}
		return function.exitFunction(analytics);
	}

	/**
	 * Despite its name, this overload executes the SITUATION request and returns its result, not
	 * the request.
	 */
	public static final Object makeRequest(String node, Sequence columns,
			Sequence situations) {
		candle.kjr.trace.Function function = unit.entry(entryOf.Public,
				"makeRequest(String,Sequence,Sequence)");
		return function.exitFunction(request(node, columns, situations));
	}

	private static final Object request(String node, Sequence columns,
			Sequence situations) {
		candle.kjr.trace.Function function = unit.entry(entryOf.Private,
				"request(String,Sequence,Sequence)");
		if (columns == null)
			throw new NullPointerException("columns can't be null ");
		if (columns.size() == 0)
			throw new IllegalArgumentException("columns can't be empty ");
		// Either node or situations is enough; only both being null is rejected.
		if (node == null && situations == null)
			throw new NullPointerException(
					"both node and situations can't be null ");
		Object analytics = null;
		try {
			PBasedRequest request = null;
			request = RequestFactory.makeRequest("ANALYTICS", 0, "SITUATION", "");
			request.putConstraint("-16003", columns);
			// A non-null node takes precedence, and the situations are then not sent at all.
			if (node != null)
				request.putConstraint("NODE", node);
			else {
				request.putConstraint("SITUATIONS", situations);
			}
			request.execute();
			analytics = request.getResult();
		} catch (RequestNotSupportedException e) {
			if (function.isTracing(classOf.Error))
				function.print("Error creating ANALYTICS request:" + e);
			if (function.isTracing(classOf.Detail))
				function.print(e, true);
			analytics = null;
		} catch (OperationException e) {
			if (function.isTracing(classOf.Error))
				function.print("Error executing ANALYTICS request:" + e);
			if (function.isTracing(classOf.Detail))
				function.print(e, true);
			analytics = null;
		}
		return function.exitFunction(analytics);
	}

	public static final Object makeRequest(String node, Sequence columns,
			Sequence situations, Date start, Date end) {
		candle.kjr.trace.Function function = unit.entry(entryOf.Public,
				"makeRequest(String,Sequence,Sequence,Date,Date)");
		// Passes descending=true, so -17600a is set and no explicit sorts are sent.
		return function.exitFunction(request(node, columns, situations, null, true, start, end));
	}

	public static final Object makeRequest(String node, Sequence columns,
			Sequence situations, Sequence sorts, Date start, Date end) {
		candle.kjr.trace.Function function = unit.entry(entryOf.Public,
				"makeRequest(String,Sequence,Sequence,Sequence,Date,Date)");
		// Passes descending=false, so the given sorts are sent when they are non-null.
		return function.exitFunction(request(node, columns, situations, sorts, false, start, end));
	}

	private static final Object request(String node, Sequence columns,
			Sequence situations, Sequence sorts, boolean descending, Date start, Date end) {
		candle.kjr.trace.Function function = unit.entry(entryOf.Private,
				"request(String,Sequence,Sequence, Sequence, Date, Date)");
		if (columns == null)
			throw new NullPointerException("columns can't be null ");
		if (columns.size() == 0)
			throw new IllegalArgumentException("columns can't be empty ");
		// Unlike the SITUATION request, this kind requires both node and situations.
		if (node == null)
			throw new NullPointerException("node can't be null ");
		if (situations == null)
			throw new NullPointerException("situations can't be null ");
		Object analytics = null;
		try {
			PBasedRequest request = null;
			request = RequestFactory.makeRequest("ANALYTICS", 0, "-17046", "");
			request.putConstraint("-16003", columns);
			request.putConstraint("NODE", node);
			request.putConstraint("SITUATIONS", situations);

			// if both start and end are not null, then just query with values passed in
			if(start != null && end != null) {
				// With both dates given, each is converted by FW_Utility.ctTimeStampFromDate with
				// false and sent unchanged.
				request.putConstraint("-17046a", FW_Utility.ctTimeStampFromDate(start, false));
				request.putConstraint("-17046b", FW_Utility.ctTimeStampFromDate(end, false));
			} else {
				// if both start and end are null, the -17600b flag is set as well
				if(start==null && end == null)
					request.putConstraint("-17600b", Boolean.TRUE);
				// a missing start or end is replaced by the current time
				Date now = new Date();
				// A single "now" fills whichever bound is missing. For example, a start with a
				// null end gives a window from start to the present. Both null gives a zero-length
				// window at the present, plus the -17600b flag.
				request.putConstraint("-17046a", FW_Utility.ctTimeStampFromDate((start == null) ? now : start, false));
				request.putConstraint("-17046b", FW_Utility.ctTimeStampFromDate((end == null) ? now : end, false));
			}
			// the -17600a flag is used instead of any explicit sorts
			if (descending) request.putConstraint("-17600a", Boolean.TRUE);
			else if (sorts != null) request.putConstraint("-17600", sorts);
			request.execute();
			analytics = request.getResult();
		} catch (RequestNotSupportedException e) {
			if (function.isTracing(classOf.Error))
				function.print("Error creating ANALYTICS request:" + e);
			if (function.isTracing(classOf.Detail))
				function.print(e, true);
			analytics = null;
		} catch (OperationException e) {
			if (function.isTracing(classOf.Error))
				function.print("Error executing ANALYTICS request:" + e);
			if (function.isTracing(classOf.Detail))
				function.print(e, true);
			analytics = null;
		}
		return function.exitFunction(analytics);
	}

	/**
	 * The constructor is private, so get() is the only place an instance is made. That instance
	 * serves only as the outer object for the inner function classes.
	 */
	private Analytics() {
	}

	/**
	 * The returned value is fixed once the static initialiser has run.
	 */
	public final static Integer getMaxModelingSize() {
		return MAX_MODELING_SIZE;
	}

	/**
	 * Returns the cached descriptor for a function constant, creating it on first request through
	 * the shared outer instance. Repeated calls with the same index return the same object. Any
	 * index outside 0 to 5 throws IllegalArgumentException.
	 */
	public static Analytics.Function get(int i) {
		if (singleton == null) {
			singleton = new Analytics();
		}
		Analytics.Function f = null;
		// The case labels are the int constants below, not the inner class names of the same
		// spelling.
		switch (i) {
		case AVG:
			if (avgFunction == null) {
				avgFunction = singleton.new AVG();
			}
			f = avgFunction;
			break;
		case MIN:
			if (minFunction == null) {
				minFunction = singleton.new MIN();
			}
			f = minFunction;
			break;
		case MAX:
			if (maxFunction == null) {
				maxFunction = singleton.new MAX();
			}
			f = maxFunction;
			break;
		case PERCENTILE:
			if (percentileFunction == null) {
				percentileFunction = singleton.new PERCENTILE();
			}
			f = percentileFunction;
			break;
		case MODE:
			if (modeFunction == null) {
				modeFunction = singleton.new MODE();
			}
			f = modeFunction;
			break;
		case RANGE:
			if (rangeFunction == null) {
				rangeFunction = singleton.new RANGE();
			}
			f = rangeFunction;
			break;
		default:
			throw new IllegalArgumentException("illegal function index:" + i);
		}
		return f;
	}

	/**
	 * Holds the display name from the bundle, the server-side code, and an optional Argument. MODE
	 * and RANGE pass a null Argument, so getArgument() can return null.
	 */
	abstract class AbstractFunction implements Analytics.Function {
		private String name;
		private String serverName;
		private Analytics.Argument arg;

		public AbstractFunction(String newName, String newServerName,
				Analytics.Argument newArg) {
			// The name and server name are required, but a null argument is accepted.
			if (newName == null)
				throw new NullPointerException("name can't be null");
			if (newServerName == null)
				throw new NullPointerException("serverName can't be null");
			name = newName;
			serverName = newServerName;
			arg = newArg;
		}

		public String getName() {
			return name;
		}

		public String getServerName() {
			return serverName;
		}

		public Analytics.Argument getArgument() {
			return arg;
		}

		public String toString() {
			return name;
		}
	}

	/**
	 * Its argument defaults to 0 within -6 to 6 with + or - operators. It uses the six-argument
	 * constructor, so its units and symbol come from separate bundle keys.
	 */
	public class AVG extends Analytics.AbstractFunction {
		private AVG() {
			super(Analytics.bundle.getString("KFWc2050"), "-17603",
					Analytics.this.new Argument(
							0,
							-6,
							6,
							new String[] { "+", "-" },
							Analytics.bundle.getString("KFWc2009"),
							Analytics.bundle.getString("KFWc2061")));
		}
	}

	/**
	 * Its argument defaults to 0 within -100 to 100 with + or - operators; the units come from the
	 * bundle and the symbol is "%".
	 */
	public class MIN extends Analytics.AbstractFunction {
		private MIN() {
			super(Analytics.bundle.getString("KFWc2051"), "-17601",
					Analytics.this.new Argument(
							0,
							-100,
							100,
							new String[] { "+", "-" },
							Analytics.bundle.getString("KFWc2010"), "%"));
		}
	}

	public class MAX extends Analytics.AbstractFunction {
		private MAX() {
			super(Analytics.bundle.getString("KFWc2052"), "-17602",
					Analytics.this.new Argument(
							0,
							-100,
							100,
							new String[] { "+", "-" },
							Analytics.bundle.getString("KFWc2010"), "%"));
		}
	}

	/**
	 * Its argument defaults to 50 within 1 to 100, with no operators, units or symbol.
	 */
	public class PERCENTILE extends Analytics.AbstractFunction {
		private PERCENTILE() {
			super(Analytics.bundle.getString("KFWc2054"), "-17605",
					Analytics.this.new Argument(50, 1,
							100, null, null, null));
		}
	}

	/**
	 * Takes no argument, so getArgument() returns null.
	 */
	public class MODE extends Analytics.AbstractFunction {
		private MODE() {
			super(Analytics.bundle.getString("KFWc2053"), "-17604", null);
		}
	}

	public class RANGE extends Analytics.AbstractFunction {
		private RANGE() {
			super(Analytics.bundle.getString("KFWc2216"), "-17608", null);
		}
	}

	/**
	 * Describes the numeric parameter a function takes. The constructor computes the operator
	 * string and the display text once, and the getters return them as stored.
	 */
	public class Argument {
		final String separator = "/";
		int defaultValue = 0;
		int minValue = 0;
		int maxValue = 0;
		String units;
		String symbol;
		String[] operators;
		String operatorString;
		String toString;

		/**
		 * Uses the units string as the symbol as well.
		 */
		public Argument(int newDefaultValue, int newMinValue, int newMaxValue,
				String[] newOperators, String newUnits) {
			this(newDefaultValue, newMinValue, newMaxValue, newOperators,
					newUnits, newUnits);
		}

		public Argument(int newDefaultValue, int newMinValue, int newMaxValue,
				String[] newOperators, String newUnits, String newSymbol) {
			operators = newOperators;
			units = newUnits;
			symbol = newSymbol;
			defaultValue = newDefaultValue;
			minValue = newMinValue;
			maxValue = newMaxValue;
			StringBuffer buffer = new StringBuffer();
			// Joins the operators with "/". For example, {"+", "-"} becomes "+/-", while a null
			// array gives an empty string.
			int length = newOperators != null ? newOperators.length : 0;
			for (int i = 0; i < length; i++) {
				if (buffer.length() > 0) {
					buffer.append("/");
				}
				buffer.append(newOperators[i]);
			}
			operatorString = buffer.toString();

			buffer.delete(0, buffer.length());
			// The display text is operators, default and units separated by spaces. MIN's
			// argument, for example, gives "+/- 0" followed by the bundle's units string.
			buffer.append(operatorString).append(" ").append(newDefaultValue)
					.append(" ").append(newUnits);
			toString = buffer.toString();
			buffer = null;
		}

		public int getDefaultValue() {
			return defaultValue;
		}

		public int getMinValue() {
			return minValue;
		}

		public int getMaxValue() {
			return maxValue;
		}

		public String getUnits() {
			return units;
		}

		public String getSymbol() {
			return symbol;
		}

		public String getOperatorString() {
			return operatorString;
		}

		public String[] getOperators() {
			return operators;
		}

		public String toString() {
			return toString;
		}
	}

	/**
	 * Exposes each function's display name, its server-side code, and its optional argument
	 * description.
	 */
	public static abstract interface Function {
		public abstract String getName();

		public abstract String getServerName();

		public abstract Analytics.Argument getArgument();
	}

	/**
	 * These are the indexes accepted by get(int), from 0 to 5.
	 */
	public static final int AVG = 0;
	public static final int MIN = 1;
	public static final int MAX = 2;
	public static final int PERCENTILE = 3;
	public static final int MODE = 4;
	public static final int RANGE = 5;
	/**
	 * Each field is filled on first use by get(int) and then reused.
	 */
	private static AVG avgFunction = null;
	private static MIN minFunction = null;
	private static MAX maxFunction = null;
	private static PERCENTILE percentileFunction = null;
	private static MODE modeFunction = null;
	private static RANGE rangeFunction = null;
	public static final String copyright = "Licensed Materials-Property of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Vendor";
	/**
	 * This trace unit is shared by every traced method in the class.
	 */
	static Unit unit = new Unit("Analytics", "candle.fw.model","1.1");
	/**
	 * The bundle supplies the display names and argument units used by the function constructors.
	 */
	static Bundle bundle = KfwBundle.getBundle();
	private static Analytics singleton = null;
	private final static String MAX_MODELING_SIZE_PROPERTY = "cnp.modeling.maxsize";
	/**
	 * This field initialiser runs before the static block below because of textual order, so the
	 * block can replace the default.
	 */
	private static Integer MAX_MODELING_SIZE = new Integer(5000); // default max

	// reads Maximum Modeling Size from property
	static {

		// Reads the maximum modeling size from a system property once, when the class is
		// initialised.
		String maxSize = System.getProperty(MAX_MODELING_SIZE_PROPERTY);
		if (maxSize != null) {
			Integer size = null;
			try {
				size = Integer.valueOf(maxSize);
			} catch (NumberFormatException e) {
				// ignore
			}
			// A non-numeric value, or a negative one such as "-1", keeps 5000, while "0" or "8000"
			// replaces it.
			if (size != null && size.intValue() >= 0)
				MAX_MODELING_SIZE = size;
			size = null;
		}
	}
}
