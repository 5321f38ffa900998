package candle.fw.util.parsers.sitparser;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

/**
 * Tokenizer and syntax check of situation formulas:
 * <pre>
 * formula   := *IF [ conditions ] [ *UNTIL ( until { *OR until } ) ] ; { ; }
 * conditions:= condition { (*AND | *OR) [ condition ] }
 * condition := ( conditions ) | predicate
 * predicate := *MISSING attribute operator ( [ values ] )
 *            | function attribute *IN ( [ values ] )
 *            | function attribute operator value { , value }
 * until     := *SIT name | *TTL value
 * values    := value { , value }
 * </pre>
 * A function is *VALUE, *SIT or any other word starting with '*'; an
 * attribute is a name or one of the tags *HSIT, *HNODE, *HDEL of a correlated
 * situation; an operator is *EQ, *NE, *GT, *GE, *LT, *LE or *IN; a value is
 * a name, a number, a quoted string, *TRUE, *FALSE or a word starting with
 * '*'. A name may be an attribute reference #'TABLE.COLUMN'. Keywords are
 * recognized in any case and take the canonical spelling of tokenImage().
 */
public class SitParser
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	static Unit unit = null;
	static
	{
		unit = new Unit("SitParser", "candle.fw.util.parsers.sitparser", "1.0");
	}

	/**
	 * EQ to IN (11 to 17) are the operators in the order of images; parseOperator relies on that
	 * range. classify searches IF to MISSING, so a new keyword must go inside that range and keep
	 * images aligned with the kinds.
	 */
	static final int EOF = 0, FUNCTION = 1, IF = 2, AND = 3, OR = 4, OPEN = 5, CLOSE = 6,
		COMMA = 7, TERMINATOR = 8, TRUE = 9, FALSE = 10, EQ = 11, IN = 17, SIT = 18,
		HNODE = 19, HSIT = 20, HDEL = 21, UNTIL = 22, TTL = 23, VALUE = 24, MISSING = 25,
		NAME = 26, STRING = 27, NUMBER = 28;

	/** The text of each token kind. */
	private static final String[] images = {
		"<EOF>", "<FUNCTION>", "*IF", "*AND", "*OR", "(", ")", ",", ";", "*TRUE", "*FALSE",
		"*EQ", "*NE", "*GT", "*GE", "*LT", "*LE", "*IN", "*SIT", "*HNODE", "*HSIT", "*HDEL",
		"*UNTIL", "*TTL", "*VALUE", "*MISSING", "<NAME>", "<STRING>", "<NUMBER>" };

	/**
	 * One shared parser whose token state is reached only through the synchronized static methods,
	 * so two parses never interleave.
	 */
	private static SitParser parser = null;

	/** Tokens recognized by the last parse, up to an error if there was one. */
	private Array lastTokens = new Array();

	/**
	 * Tokens of the current parse. While parsing they always end with the EOF token, which only
	 * the final expect consumes, so peek stays inside the list.
	 */
	private Array tokens;

	private int pos;

	private SitParser()
	{
	}

	/**
	 * Creates the parser if it does not exist yet.
	 */
	public static synchronized void make()
	{
		if (parser == null)
			parser = new SitParser();
	}

	/**
	 * Returns the text of a token kind, e.g. tokenImage(2) is "*IF".
	 */
	public static String tokenImage( int kind )
	{
		return images[kind];
	}

	/**
	 * Tokenizes and checks a formula.
	 * @return the tokens of the formula (without an end token)
	 * @exception ParseException if the formula does not follow the syntax
	 */
	public static synchronized Array parse( String formula ) throws ParseException
	{
		make();
		return parser.run(formula);
	}

	/**
	 * Returns the tokens the last parse recognized, up to the error if it failed.
	 */
	public static synchronized Array getTokens()
	{
		make();
		return parser.lastTokens;
	}

	private Array run( String formula ) throws ParseException
	{
		Function f = unit.entry(entryOf.Public, "parse(String)");
		tokens = new Array();
		// Set before tokenizing so that a tokenizer error leaves the tokens read before it
		// available to getTokens.
		lastTokens = tokens;
		tokenize(formula);
		pos = 0;
		try
		{
			parseFormula();
		}
		catch (ParseException e)
		{
			// On a syntax error only the tokens before the failing one are kept; tokens itself is
			// left whole.
			lastTokens = new Array();
			for (int i = 0; i < pos && i < tokens.size(); i++)
				lastTokens.add(tokens.at(i));
			if (f.isTracing(classOf.Detail))
				f.print(e.getMessage());
			throw e;
		}
		// Drops the EOF token, which parseFormula required to be last.
		tokens.popBack();  // the end token
		return (Array)f.exitFunction(tokens);
	}

	/*=========================================================================
	 * Tokenizer
	 *=======================================================================*/

	private void tokenize( String s ) throws ParseException
	{
		// Records each token's start offset and always ends with an EOF token at offset n. A blank
		// formula gives only EOF, which fails as a missing *IF.
		int i = 0;
		int n = s.length();
		while (i < n)
		{
			char c = s.charAt(i);
			if (Character.isWhitespace(c))
			{
				i++;
				continue;
			}
			int start = i;
			switch (c)
			{
				case '(': tokens.add(new Token(OPEN, "(", start)); i++; continue;
				case ')': tokens.add(new Token(CLOSE, ")", start)); i++; continue;
				case ',': tokens.add(new Token(COMMA, ",", start)); i++; continue;
				case ';': tokens.add(new Token(TERMINATOR, ";", start)); i++; continue;
				default: break;
			}
			// #' or #" starts an attribute reference, kept as one NAME with the # and quotes; a #
			// not followed by a quote is part of a word.
			boolean reference = c == '#' && i + 1 < n && (s.charAt(i + 1) == '\'' || s.charAt(i + 1) == '"');
			if (c == '\'' || c == '"' || reference)
			{
				if (reference)
					c = s.charAt(++i);
				i++;
				while (true)
				{
					if (i >= n)
						throw new ParseException("Unterminated string at offset " + start);
					if (s.charAt(i) == c)
					{
						// A doubled quote stands for the quote and does not end the string. The
						// image keeps both, e.g. 'it''s' is one STRING token with that exact text.
						if (i + 1 < n && s.charAt(i + 1) == c)
						{
							i += 2;
							continue;
						}
						break;
					}
					i++;
				}
				// Steps past the closing quote so that the image includes it.
				i++;
				tokens.add(new Token(reference ? NAME : STRING, s.substring(start, i), start));
				continue;
			}
			// A word runs up to whitespace, a bracket, comma, semicolon or quote, so *EQ'x' gives
			// *EQ and then the string 'x'.
			while (i < n && !Character.isWhitespace(s.charAt(i)) && "(),;'\"".indexOf(s.charAt(i)) < 0)
				i++;
			String word = s.substring(start, i);
			tokens.add(classify(word, start));
		}
		tokens.add(new Token(EOF, "", n));
	}

	private static Token classify( String word, int offset )
	{
		// Only '*' followed by a letter can be a keyword or function; "*" alone or "*1" becomes a
		// NAME.
		if (word.length() > 1 && word.charAt(0) == '*' && Character.isLetter(word.charAt(1)))
		{
			// Matching ignores case and the token takes the canonical image, e.g. "*and" becomes
			// "*AND". Any other *word keeps its own spelling as a FUNCTION.
			for (int k = IF; k <= MISSING; k++)
				if (images[k].equalsIgnoreCase(word))
					return new Token(k, images[k], offset);
			return new Token(FUNCTION, word, offset);
		}
		// Optional sign, digits, optional fraction and exponent: "-12", "3.5" and "1e6" are
		// numbers; ".5" and "5." are names.
		if (word.matches("[+-]?[0-9]+(\\.[0-9]+)?([eE][+-]?[0-9]+)?"))
			return new Token(NUMBER, word, offset);
		return new Token(NAME, word, offset);
	}

	/*=========================================================================
	 * Syntax
	 *=======================================================================*/

	private Token peek()
	{
		return (Token)tokens.at(pos);
	}

	private int kind()
	{
		return peek().kind;
	}

	private Token expect( int kind, String what ) throws ParseException
	{
		Token t = peek();
		if (t.kind != kind)
			throw error(what);
		pos++;
		return t;
	}

	private ParseException error( String expected )
	{
		Token t = peek();
		// E.g. Expected ")" but found "*AND" at offset 17.
		String found = (t.kind == EOF) ? "end of formula" : "\"" + t.image + "\"";
		return new ParseException("Expected " + expected + " but found " + found
			+ " at offset " + t.offset);
	}

	private void parseFormula() throws ParseException
	{
		expect(IF, images[IF]);
		// Conditions are optional, so "*IF ;" and "*IF *UNTIL ( *TTL 10 ) ;" both pass.
		if (kind() != UNTIL && kind() != TERMINATOR)
			parseConditions();
		if (kind() == UNTIL)
		{
			pos++;
			expect(OPEN, "(");
			parseUntilItem();
			while (kind() == OR)
			{
				pos++;
				parseUntilItem();
			}
			expect(CLOSE, ")");
		}
		expect(TERMINATOR, images[TERMINATOR]);
		// Extra semicolons are allowed; anything after them is an error.
		while (kind() == TERMINATOR)
			pos++;
		expect(EOF, "end of formula");
	}

	private void parseConditions() throws ParseException
	{
		parseCondition();
		while (kind() == AND || kind() == OR)
		{
			pos++;
			int k = kind();
			// A connector may end the list, so "*IF *VALUE A *EQ 1 *AND ;" passes. The connector
			// stays consumed and the caller sees the token after it.
			if (k == TERMINATOR || k == UNTIL || k == CLOSE)
				return;  // a trailing connector
			parseCondition();
		}
	}

	private void parseCondition() throws ParseException
	{
		if (kind() == OPEN)
		{
			pos++;
			parseConditions();
			expect(CLOSE, ")");
		}
		else
			parsePredicate();
	}

	private void parsePredicate() throws ParseException
	{
		int k = kind();
		// *MISSING takes a bracketed, possibly empty list with any operator, not only *IN.
		if (k == MISSING)
		{
			pos++;
			parseAttribute();
			parseOperator();
			parseValueList();
			return;
		}
		if (k != VALUE && k != SIT && k != FUNCTION)
			throw error("a predicate");
		pos++;
		parseAttribute();
		// *IN takes a bracketed, possibly empty list. Other operators take one or more
		// comma-separated values without brackets.
		if (parseOperator() == IN)
		{
			parseValueList();
			return;
		}
		parseValue();
		while (kind() == COMMA)
		{
			pos++;
			parseValue();
		}
	}

	private void parseAttribute() throws ParseException
	{
		int k = kind();
		// A quoted string is accepted as an attribute as well as a name.
		if (k == NAME || k == STRING || k == HSIT || k == HNODE || k == HDEL)
			pos++;
		else
			throw error("an attribute");
	}

	private int parseOperator() throws ParseException
	{
		int k = kind();
		// Works only while EQ to IN stay contiguous, covering *EQ through *IN.
		if (k < EQ || k > IN)
			throw error("an operator");
		pos++;
		return k;
	}

	private void parseValueList() throws ParseException
	{
		expect(OPEN, "(");
		if (kind() != CLOSE)
		{
			parseValue();
			while (kind() == COMMA)
			{
				pos++;
				parseValue();
			}
		}
		expect(CLOSE, ")");
	}

	private void parseValue() throws ParseException
	{
		int k = kind();
		if (k == NAME || k == STRING || k == NUMBER || k == TRUE || k == FALSE || k == FUNCTION)
			pos++;
		else
			throw error("a value");
	}

	private void parseUntilItem() throws ParseException
	{
		if (kind() == SIT)
		{
			pos++;
			// After *SIT comes a name or a quoted string; after *TTL any value.
			if (kind() != NAME && kind() != STRING)
				throw error("a situation name");
			pos++;
		}
		else if (kind() == TTL)
		{
			pos++;
			parseValue();
		}
		else
			throw error(images[SIT] + " or " + images[TTL]);
	}
}
