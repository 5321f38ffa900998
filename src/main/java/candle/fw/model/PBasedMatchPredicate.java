package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.UnaryPredicate;

import java.util.Enumeration;

/**
 * Tests whether a <code>PBased</code> object holds every property of a
 * reference set with an equal value (and, if given, every property of a
 * list of names). Properties of the object that the reference set does not
 * name are not compared.
 */
public class PBasedMatchPredicate implements UnaryPredicate
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	private static final long serialVersionUID = 0x40000L;

	static Unit unit = null;
	static
	{
		unit = new Unit("PBasedMatchPredicate", "candle.fw.model", "1.0");
	}

	/** The reference properties. */
	protected PBased compareSet;

	/** Names of properties that must be present, or null. */
	protected String[] propertyList;

	public PBasedMatchPredicate( PBased compareSet )
	{
		this.compareSet = compareSet;
	}

	public boolean execute( Object o )
	{
		Function func = unit.entry(entryOf.Public, "execute(Object)");
		// A null candidate throws instead of simply not matching.
		if (o == null)
			throw new NullPointerException();
		// Identity matches at once, even if propertyList would fail.
		if (o == compareSet)
			return func.exitFunction(true);
		if (!(o instanceof PBased))
			return func.exitFunction(false);
		PBased candidate = (PBased)o;
		if (propertyList != null)
		{
			for (int i = 0; i < propertyList.length; i++)
				if (!candidate.containsProperty(propertyList[i]))
					return func.exitFunction(false);
		}
		// With no reference set, only propertyList is checked.
		if (compareSet == null)
			return func.exitFunction(true);
		// propertyElements lists only non-private properties, so private reference properties are
		// never compared.
		Enumeration e = compareSet.propertyElements();
		while (e.hasMoreElements())
		{
			PropertyElement pe = (PropertyElement)e.nextElement();
			Object value = candidate.getProperty(pe.getName());
			// A missing or null candidate value fails the match. A reference property holding null
			// can therefore never match.
			if (value == null || !value.equals(pe.getValue()))
				return func.exitFunction(false);
		}
		return func.exitFunction(true);
	}

	public String toString()
	{
		return "PBasedMatchPredicate" + compareSet;
	}
}
