/*
 * Turns filter text into a flat sequence of parser entries in two passes. tokenize() first scans
 * the whole text into Lex records, so any lexical error is raised before any syntax error. A
 * recursive descent started by run() then checks the grammar and emits one entry per token, plus
 * added parenthesis entries. Binary operators are emitted in written order rather than nested, so
 * grouping comes only from the precedence table and those parentheses. A single lazily made
 * instance serves every caller and keeps the lex list, read position and output stack in fields
 * during a parse, which is why run() is synchronized.
 */
package candle.fw.util.parsers.filterparser;

import candle.fw.util.ParserException;
import candle.fw.util.parsers.ParserProvider;
import candle.fw.util.parsers.ParserStack;
import candle.fw.util.parsers.ParserToken;
import candle.fw.util.parsers.PrecedenceEntry;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.ArrayList;

/**
 * Tokenizer and syntax check of filter expressions. parse() turns the text
 * into a <code>ParserStack</code> of entries in written order, which
 * TEPParseEvaluator rearranges with the precedence table of this provider.
 * <pre>
 * statements := { expression ; }
 * expression := variable := expression | condition [ ? condition : condition ]
 * condition  := or-operands of  || OR,  && AND,  NOT,  | ^ &,  == = != &lt;&gt;,
 *               &lt; &lt;= &gt; &gt;= !&lt; !&gt; and IN ( [ item { , item } ] ),  &lt;&lt; &gt;&gt;,
 *               + -,  * / %,  ** (loosest to tightest)
 * unary      := ( - | + | ! | ~ ) unary | primary
 * primary    := number | 0x hex | 'string' | "string" | TRUE | FALSE | NULL
 *             | #name | #'name' | $name$ | name | name ( [ expression { , expression } ] )
 *             | ( expression )
 * </pre>
 * A $name$ runs to the next '$', so it may hold any other character (as
 * "$kfw.LinkSymbolsGroup:when$" does). Keywords are recognized in any case;
 * "*IN" is the same as IN. A minus sign before a number is part of the
 * number. Each unary operation (and the operand of NOT) and each function
 * argument is put between parentheses so the evaluator applies it as a whole.
 */
public class FilterParser implements ParserProvider, ParserToken.tTypes
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	static Unit unit = null;
	static
	{
		unit = new Unit("FilterParser", "candle.fw.util.parsers.filterparser", "1.0");
	}

	/** Productions of the entries (see ParserStack.PTypes). */
	private static final int P_EOS = ParserStack.PTypes.EOS, P_VARIABLE = ParserStack.PTypes.VARIABLE,
		P_UNARY = ParserStack.PTypes.UNARY_OPERATOR, P_OPERATOR = ParserStack.PTypes.OPERATOR,
		P_NUMBER = ParserStack.PTypes.NUMBER, P_STRING = ParserStack.PTypes.STRING,
		P_FUNCTION = ParserStack.PTypes.FUNCTION, P_BOOLEAN = ParserStack.PTypes.TRUE_OR_FALSE,
		P_COMMA = ParserStack.PTypes.COMMA_SEP, P_NONE = ParserStack.PTypes.NONE,
		P_NULL = ParserStack.PTypes.NULL;

	/** Token type of operands other than numbers (not an index of the table). */
	private static final int OPERAND = NUMBER;

	/** Lexical classes beyond the operator types. */
	private static final int L_EOF = 100, L_STRING = 101, L_VARIABLE = 102, L_NAME = 103,
		L_OPEN = 104, L_CLOSE = 105, L_NOT = 106, L_TRUE = 107, L_FALSE = 108, L_NULL = 109,
		L_UNARY = 110;

	/**
	 * The one shared parser, created by make() and used by every call to parse().
	 */
	private static FilterParser instance = null;

	/**
	 * Indexed by token type and sized TERMINATOR + 1; slots the constructor does not fill stay
	 * null. A higher strength binds tighter: in "a + b * c", MULTIPLY (13) outranks ADD (12).
	 */
	private final PrecedenceEntry[] table;

	/** One lexical token: class, token type, text, offset. */
	private static final class Lex
	{
		/**
		 * Syntax decisions use cls, while the emitted ParserToken gets type; the two differ for
		 * keywords and brackets. "NOT" has cls L_NOT but type BNOT, and "(" has cls L_OPEN but
		 * type OPERAND.
		 */
		int cls;
		int type;
		String image;
		int offset;

		Lex( int cls, int type, String image, int offset )
		{
			this.cls = cls;
			this.type = type;
			this.image = image;
			this.offset = offset;
		}
	}

	/**
	 * Per-parse state, reset at the start of each run(); it lives in fields, so parses must not
	 * overlap.
	 */
	private ArrayList<Lex> lexes;
	private int pos;
	private ParserStack out;

	private FilterParser()
	{
		table = new PrecedenceEntry[TERMINATOR + 1];
		entry(ASSIGN, 1, ":=", 'r');
		entry(COLON, 2, ":", 'l');
		entry(CONDITIONAL, 3, "?", 'r');
		entry(LOG_OR, 4, "||", 'l');
		entry(LOG_AND, 5, "&&", 'l');
		entry(BIT_OR, 6, "|", 'l');
		entry(BIT_XOR, 7, "^", 'l');
		entry(BIT_AND, 8, "&", 'l');
		entry(EQ, 9, "==", 'l');
		entry(NE, 9, "!=", 'l');
		entry(LT, 10, "<", 'l');
		entry(LE, 10, "<=", 'l');
		entry(GT, 10, ">", 'l');
		entry(GE, 10, ">=", 'l');
		entry(NLT, 10, "!<", 'l');
		entry(NGT, 10, "!>", 'l');
		entry(IN, 10, "IN", 'l');
		entry(LEFT_SHIFT, 11, "<<", 'l');
		entry(RIGHT_SHIFT, 11, ">>", 'l');
		entry(ADD, 12, "+", 'l');
		entry(SUBTRACT, 12, "-", 'l');
		entry(MULTIPLY, 13, "*", 'l');
		entry(DIVIDE, 13, "/", 'l');
		entry(MOD, 13, "%", 'l');
		// Right associativity makes "2 ** 3 ** 2" mean 2 ** (3 ** 2), which is 512, not 64.
		entry(POWER, 14, "**", 'r');
		// BNOT is the token type shared by '!', '~' and the NOT keyword, and it binds tightest of
		// all.
		entry(BNOT, 15, "!", 'r');
	}

	private void entry( int type, int strength, String op, char assoc )
	{
		table[type] = new PrecedenceEntry(strength, op, assoc, type);
	}

	/**
	 * Creates the parser if it does not exist yet.
	 */
	public static synchronized void make()
	{
		// Synchronized so that two threads calling at once cannot build two instances.
		if (instance == null)
			instance = new FilterParser();
	}

	/**
	 * Returns the parser, the provider of the precedence table.
	 */
	public static FilterParser getInstance()
	{
		make();
		return instance;
	}

	/**
	 * Returns the precedence table, indexed by token type.
	 */
	public PrecedenceEntry[] getPrecedenceTable()
	{
		return table;
	}

	/**
	 * Parses filter expression text into its entries.
	 * @exception ParserException if the text does not follow the syntax
	 */
	public static ParserStack parse( String text ) throws ParserException
	{
		return getInstance().run(text);
	}

	private synchronized ParserStack run( String text ) throws ParserException
	{
		Function f = unit.entry(entryOf.Public, "parse(String)");
		lexes = new ArrayList<Lex>();
		tokenize(text);
		pos = 0;
		out = new ParserStack();
		// Each statement must end in ';'. A lone ';' emits only an EOS entry, while "a > 1" with
		// no ';' fails with "Expected ; but found end of expression".
		while (cls() != L_EOF)
		{
			if (cls() != TERMINATOR)
				parseExpression();
			Lex end = expect(TERMINATOR, ";");
			emit(P_EOS, end);
		}
		ParserStack result = out;
		// Both fields are cleared after a successful parse so the shared instance does not keep
		// the last input.
		out = null;
		lexes = null;
		return (ParserStack)f.exitFunction(result);
	}

	/*=========================================================================
	 * Tokenizer
	 *=======================================================================*/

	private static boolean isNameChar( char c )
	{
		// Because '.', '$' and '@' count as name characters, "sys.cpu" or "a@b" is read as one
		// token.
		return Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '$' || c == '@';
	}

	private void tokenize( String s ) throws ParserException
	{
		int n = s.length();
		int i = 0;
		while (i < n)
		{
			char c = s.charAt(i);
			if (Character.isWhitespace(c))
			{
				i++;
				continue;
			}
			int start = i;
			char d = (i + 1 < n) ? s.charAt(i + 1) : '\0';
			// A number may start with a digit, or with '.' followed by a digit, as in ".5".
			if (Character.isDigit(c) || (c == '.' && Character.isDigit(d)))
			{
				i = number(s, i);
				continue;
			}
			if (c == '\'' || c == '"')
			{
				i = quoted(s, i);
				// The string image keeps its quotes and any doubled quotes exactly as written.
				add(L_STRING, OPERAND, s.substring(start, i), start);
				continue;
			}
			if (c == '#')
			{
				i++;
				if (i < n && (s.charAt(i) == '\'' || s.charAt(i) == '"'))
					i = quoted(s, i);
				else
					while (i < n && isNameChar(s.charAt(i)))
						i++;
				// If i is still start + 1, nothing followed the '#', so a bare "#" is rejected.
				if (i == start + 1)
					throw error("Variable name expected", start);
				add(L_VARIABLE, OPERAND, s.substring(start, i), start);
				continue;
			}
			// Only applies when a second '$' exists; "$a b$" then becomes one variable. A '$' with
			// no closing partner falls through to the word branch below.
			if (c == '$' && s.indexOf('$', i + 1) > i)
			{
				i = s.indexOf('$', i + 1) + 1;
				add(L_VARIABLE, OPERAND, s.substring(start, i), start);
				continue;
			}
			// "*IN" (any case) is taken as a word only when no name character follows it. "*INX"
			// instead reaches operator() and is read as '*' followed by the name "INX".
			if (Character.isLetter(c) || c == '_' || c == '$' || (c == '*' && s.regionMatches(true, i + 1, "IN", 0, 2)
				&& (i + 3 >= n || !isNameChar(s.charAt(i + 3)))))
			{
				i++;
				while (i < n && isNameChar(s.charAt(i)))
					i++;
				word(s.substring(start, i), start);
				continue;
			}
			i = operator(s, i);
		}
		// This EOF sentinel guarantees that whenever the current lex is not EOF, lexes.get(pos +
		// 1) exists for one-lex lookahead.
		add(L_EOF, TERMINATOR, "", n);
	}

	private int number( String s, int i ) throws ParserException
	{
		int start = i;
		int n = s.length();
		if (s.charAt(i) == '0' && i + 1 < n && (s.charAt(i + 1) == 'x' || s.charAt(i + 1) == 'X'))
		{
			i += 2;
			while (i < n && Character.digit(s.charAt(i), 16) >= 0)
				i++;
			// "0x" with no hex digits after it is an error; "0x1F" becomes one HEX lex.
			if (i == start + 2)
				throw error("Hexadecimal digits expected", start);
			add(HEX, HEX, s.substring(start, i), start);
			return i;
		}
		int type = NUMBER;
		while (i < n && Character.isDigit(s.charAt(i)))
			i++;
		// A dot makes the number DECIMAL even with no digits after it, so "3." is DECIMAL "3.".
		if (i < n && s.charAt(i) == '.')
		{
			type = DECIMAL;
			i++;
			while (i < n && Character.isDigit(s.charAt(i)))
				i++;
		}
		if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E'))
		{
			int j = i + 1;
			if (j < n && (s.charAt(j) == '+' || s.charAt(j) == '-'))
				j++;
			// The exponent is consumed only when digits follow it: "1e-3" is DECIMAL, but "2e"
			// yields NUMBER "2" followed by the name "e".
			if (j < n && Character.isDigit(s.charAt(j)))
			{
				type = DECIMAL;
				i = j;
				while (i < n && Character.isDigit(s.charAt(i)))
					i++;
			}
		}
		add(type, type, s.substring(start, i), start);
		return i;
	}

	private int quoted( String s, int i ) throws ParserException
	{
		char q = s.charAt(i);
		int start = i;
		i++;
		while (true)
		{
			if (i >= s.length())
				throw error("Unterminated string", start);
			if (s.charAt(i) == q)
			{
				// A doubled quote is an escaped quote, so 'it''s' is a single string. The method
				// returns the index just past the closing quote.
				if (i + 1 < s.length() && s.charAt(i + 1) == q)
				{
					i += 2;
					continue;
				}
				return i + 1;
			}
			i++;
		}
	}

	private void word( String w, int start )
	{
		// Keywords match in any case, but the image keeps the original spelling. AND and OR get
		// the same classes as "&&" and "||". NOT gets its own class L_NOT, so it is parsed at its
		// own level between AND and '|' rather than as a tight unary like '!'.
		String u = w.toUpperCase();
		if (u.equals("AND"))
			add(LOG_AND, LOG_AND, w, start);
		else if (u.equals("OR"))
			add(LOG_OR, LOG_OR, w, start);
		else if (u.equals("IN") || u.equals("*IN"))
			add(IN, IN, w, start);
		else if (u.equals("NOT"))
			add(L_NOT, BNOT, w, start);
		else if (u.equals("TRUE"))
			add(L_TRUE, OPERAND, w, start);
		else if (u.equals("FALSE"))
			add(L_FALSE, OPERAND, w, start);
		else if (u.equals("NULL"))
			add(L_NULL, OPERAND, w, start);
		else if (w.charAt(0) == '$')
			add(L_VARIABLE, OPERAND, w, start);
		else
			add(L_NAME, OPERAND, w, start);
	}

	/**
	 * Two-character operators come first, so "<=" is never read as "<" then "=". Both "<>" and
	 * "!=" map to NE, and both "=" and "==" map to EQ.
	 */
	private static final String[] OPERATORS = {
		"**", "<<", ">>", "<=", ">=", "<>", "==", "!=", "!<", "!>", "||", "&&", ":=",
		"+", "-", "*", "/", "%", "<", ">", "=", "!", "~", "|", "&", "^", ":", "?", ",", ";", "(", ")" };

	/**
	 * Parallel to OPERATORS, matched by index.
	 */
	private static final int[] OPERATOR_TYPES = {
		POWER, LEFT_SHIFT, RIGHT_SHIFT, LE, GE, NE, EQ, NE, NLT, NGT, LOG_OR, LOG_AND, ASSIGN,
		ADD, SUBTRACT, MULTIPLY, DIVIDE, MOD, LT, GT, EQ, L_UNARY, L_UNARY, BIT_OR, BIT_AND, BIT_XOR,
		COLON, CONDITIONAL, COMMA_SEP, TERMINATOR, L_OPEN, L_CLOSE };

	private int operator( String s, int i ) throws ParserException
	{
		for (int k = 0; k < OPERATORS.length; k++)
		{
			if (s.startsWith(OPERATORS[k], i))
			{
				int t = OPERATOR_TYPES[k];
				// '!' and '~' are emitted with type BNOT, brackets with type OPERAND, and every
				// other operator with its own class as its type.
				int type = (t == L_UNARY) ? BNOT : (t == L_OPEN || t == L_CLOSE) ? OPERAND : t;
				add(t, type, OPERATORS[k], i);
				return i + OPERATORS[k].length();
			}
		}
		throw error("Unexpected character '" + s.charAt(i) + "'", i);
	}

	private void add( int cls, int type, String image, int offset )
	{
		lexes.add(new Lex(cls, type, image, offset));
	}

	/*=========================================================================
	 * Syntax
	 *=======================================================================*/

	private Lex peek()
	{
		return lexes.get(pos);
	}

	private int cls()
	{
		return peek().cls;
	}

	private Lex next()
	{
		return lexes.get(pos++);
	}

	private Lex expect( int cls, String what ) throws ParserException
	{
		if (cls() != cls)
			throw expected(what);
		return next();
	}

	private ParserException expected( String what )
	{
		Lex l = peek();
		return error("Expected " + what + " but found "
			+ (l.cls == L_EOF ? "end of expression" : "\"" + l.image + "\""), l.offset);
	}

	private static ParserException error( String message, int offset )
	{
		return new ParserException(message + " at offset " + offset);
	}

	private void emit( int production, Lex l )
	{
		emit(production, l.type, l.image, l.offset);
	}

	private void emit( int production, int type, String image, int offset )
	{
		// The span is derived from the lex offset: "abc" at offset 0 gives offset + 1 = 1 and
		// offset + length = 3, with 1 passed in the two remaining places.
		ParserToken token = new ParserToken(type, image, 1, offset + 1, 1, offset + image.length());
		out.push(out.makeEntry(production, token));
	}

	private void emitParen( String paren, int offset )
	{
		// Added brackets use production P_NONE and type OPERAND, the same as real brackets emitted
		// through parsePrimary().
		emit(P_NONE, OPERAND, paren, offset);
	}

	private void parseExpression() throws ParserException
	{
		// Looking ahead at pos + 1 is safe here because the current lex is a name or variable, not
		// EOF. Recursion makes "a := b := 1" assign right to left.
		if ((cls() == L_VARIABLE || cls() == L_NAME) && lexes.get(pos + 1).cls == ASSIGN)
		{
			emit(P_VARIABLE, next());
			emit(P_OPERATOR, next());
			parseExpression();
			return;
		}
		parseBinary(LOG_OR);
		// For "x > 1 ? 'hi' : 'lo'" the condition, '?', 'hi', ':' and 'lo' are emitted in that
		// order. The branches are parsed by parseBinary(), so an assignment or a further '?'
		// inside them needs parentheses.
		if (cls() == CONDITIONAL)
		{
			emit(P_OPERATOR, next());
			parseBinary(LOG_OR);
			emit(P_OPERATOR, expect(COLON, ":"));
			parseBinary(LOG_OR);
		}
	}

	/** Binary operator levels, loosest first; each entry lists the classes of one level. */
	private static final int[][] LEVELS = {
		{ LOG_OR }, { LOG_AND }, { L_NOT }, { BIT_OR }, { BIT_XOR }, { BIT_AND }, { EQ, NE },
		{ LT, LE, GT, GE, NLT, NGT, IN }, { LEFT_SHIFT, RIGHT_SHIFT }, { ADD, SUBTRACT },
		{ MULTIPLY, DIVIDE, MOD } };

	/**
	 * Only the first class of each level is compared; parseBinary passes LOG_OR, which gives level
	 * 0.
	 */
	private static int levelOf( int cls )
	{
		for (int i = 0; i < LEVELS.length; i++)
			if (LEVELS[i][0] == cls)
				return i;
		return -1;
	}

	private static boolean inLevel( int level, int cls )
	{
		for (int i = 0; i < LEVELS[level].length; i++)
			if (LEVELS[level][i] == cls)
				return true;
		return false;
	}

	/**
	 * Parses the operands and operators of one level (and all tighter ones).
	 */
	private void parseBinary( int firstCls ) throws ParserException
	{
		parseLevel(levelOf(firstCls));
	}

	private void parseLevel( int level ) throws ParserException
	{
		// Once past the last level, parsing continues with power and unary operators.
		if (level >= LEVELS.length)
		{
			parsePower();
			return;
		}
		if (LEVELS[level][0] == L_NOT)
		{
			if (cls() == L_NOT)
			{
				Lex not = next();
				emitParen("(", not.offset);
				emit(P_UNARY, not);
				emitParen("(", not.offset);
				// Recursing at the same level lets "NOT NOT a" nest. The operand extends down
				// through all tighter levels, so "NOT a = 1" emits ( NOT ( a = 1 ) ).
				parseLevel(level);
				emitParen(")", not.offset);
				emitParen(")", not.offset);
			}
			else
				parseLevel(level + 1);
			return;
		}
		parseLevel(level + 1);
		// Operands and operators of one level are emitted side by side, so "a - b - c" stays flat
		// and the evaluator applies associativity.
		while (inLevel(level, cls()))
		{
			Lex op = next();
			emit(P_OPERATOR, op);
			// IN takes a bracketed list as its right side instead of an operand, as in "x IN (1,
			// 2)".
			if (op.cls == IN)
				parseInList();
			else
				parseLevel(level + 1);
		}
	}

	private void parsePower() throws ParserException
	{
		// The unary operand is parsed before '**' is checked, so "-2 ** 2" emits the number "-2"
		// and then ** 2.
		parseUnary();
		if (cls() == POWER)
		{
			emit(P_OPERATOR, next());
			parsePower();
		}
	}

	private void parseUnary() throws ParserException
	{
		int c = cls();
		if (c == ADD || c == SUBTRACT || c == L_UNARY)
		{
			Lex op = next();
			int n = cls();
			// A '+' or '-' sign directly before a NUMBER or DECIMAL is folded into that number:
			// "-5" becomes NUMBER "-5", "+5" becomes "5", and both take the sign's offset. HEX is
			// not folded, so "-0x10" becomes ( - 0x10 ).
			if (c != L_UNARY && (n == NUMBER || n == DECIMAL))
			{
				Lex num = next();
				emit(P_NUMBER, num.type, (c == SUBTRACT ? "-" : "") + num.image, op.offset);
				return;
			}
			emitParen("(", op.offset);
			emit(P_UNARY, op);
			parseUnary();
			emitParen(")", op.offset);
			return;
		}
		parsePrimary();
	}

	private void parsePrimary() throws ParserException
	{
		switch (cls())
		{
			case NUMBER:
			case DECIMAL:
			case HEX:
				emit(P_NUMBER, next());
				return;
			case L_STRING:
				emit(P_STRING, next());
				return;
			case L_TRUE:
			case L_FALSE:
				emit(P_BOOLEAN, next());
				return;
			case L_NULL:
				emit(P_NULL, next());
				return;
			case L_VARIABLE:
				emit(P_VARIABLE, next());
				return;
			case L_NAME:
				// A name directly followed by '(' is a function call; any other name is a
				// variable.
				if (lexes.get(pos + 1).cls == L_OPEN)
					parseFunction();
				else
					emit(P_VARIABLE, next());
				return;
			case L_OPEN:
				// Real brackets are emitted like added ones, and parseExpression() allows an
				// assignment or '?' inside them.
				emitParen("(", next().offset);
				parseExpression();
				emitParen(")", expect(L_CLOSE, ")").offset);
				return;
			default:
				throw expected("an operand");
		}
	}

	private void parseFunction() throws ParserException
	{
		// Emits the function name and its '('. An empty list such as "f()" is allowed. Each
		// argument gets its own bracket pair, so "f(a, b+1)" emits f ( ( a ) , ( b + 1 ) ).
		emit(P_FUNCTION, next());
		emitParen("(", next().offset);
		if (cls() != L_CLOSE)
		{
			parseArgument();
			while (cls() == COMMA_SEP)
			{
				emit(P_COMMA, next());
				parseArgument();
			}
		}
		emitParen(")", expect(L_CLOSE, ")").offset);
	}

	private void parseArgument() throws ParserException
	{
		// Both added brackets take the offset of the argument's first lex.
		int offset = peek().offset;
		emitParen("(", offset);
		parseExpression();
		emitParen(")", offset);
	}

	private void parseInList() throws ParserException
	{
		// The list must be bracketed: "x IN 3" fails with "Expected ( but found "3"".
		emitParen("(", expect(L_OPEN, "(").offset);
		if (cls() != L_CLOSE)
		{
			parseInItem();
			while (cls() == COMMA_SEP)
			{
				emit(P_COMMA, next());
				parseInItem();
			}
		}
		emitParen(")", expect(L_CLOSE, ")").offset);
	}

	private void parseInItem() throws ParserException
	{
		int c = cls();
		// A sign followed by a number goes through parseUnary(), which folds it, so "x IN (-1,
		// 'a', #v)" is accepted.
		if ((c == SUBTRACT || c == ADD) && (lexes.get(pos + 1).cls == NUMBER
			|| lexes.get(pos + 1).cls == DECIMAL))
		{
			parseUnary();
			return;
		}
		// Nested brackets, function calls and unary operators are rejected, as is a sign that is
		// not followed by a number.
		if (c == L_OPEN || c == SUBTRACT || c == ADD || c == L_UNARY
			|| (c == L_NAME && lexes.get(pos + 1).cls == L_OPEN))
			throw expected("a constant or a variable");
		parsePrimary();
	}
}
