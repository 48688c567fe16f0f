/*
 * Recognizes preprocessor input line by line and passes each identifier that follows an if, ifdef,
 * ifndef or elif keyword to an ICollector, together with its line number. prog() calls line()
 * until end of input, and line() uses three tokens of lookahead to tell a directive line from a
 * plain one. Both kinds of line read their tokens through text(), which hands ID tokens to
 * identifier(). The shared ignore flag decides whether identifier() reports.
 */
package com.ps.consul.eclipse.relationsbuilder.parser;

import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.impl.BitSet;

/**
 * Antlr parser - part of cpp processor
 */
public class PreProcParser extends LLkParser implements PreProcParserTokenTypes {

	/**
	 * True outside a directive's text; identifier() reports only while it is false, and line()
	 * clears it after a directive keyword.
	 */
	private boolean ignore = true;
	
	/**
	 * Stays null until setCollector is called, and identifier() calls it without a check, so set
	 * it before parsing any directive that names an identifier other than defined.
	 */
	ICollector collector = null;

	/**
	 * sets collector
	 * @param col - collector
	 */
	public void setCollector(ICollector col) {
		collector = col;
	}
	
	/**
	 * The three report methods are empty, so malformed input is parsed silently; each rule's catch
	 * block still recovers.
	 */
	@Override
	public void reportError(RecognitionException e) {
	}
	
	@Override
	public void reportError(String s) {
	}

	@Override
	public void reportWarning(String s) {
	}	

	protected PreProcParser(TokenBuffer tokenBuf, int k) {
		super(tokenBuf, k);
		tokenNames = _tokenNames;
	}

	/**
	 * line() reads LA(3), so the default lookahead depth is three.
	 */
	public PreProcParser(TokenBuffer tokenBuf) {
		this(tokenBuf, 3);
	}

	protected PreProcParser(TokenStream lexer, int k) {
		super(lexer, k);
		tokenNames = _tokenNames;
	}

	public PreProcParser(TokenStream lexer) {
		this(lexer, 3);
	}

	public PreProcParser(ParserSharedInputState state) {
		super(state, 3);
		tokenNames = _tokenNames;
	}

	public final void prog() throws RecognitionException, TokenStreamException {		
		int _cnt3=0;
		try {      // for error handling
			// Type 4, the "#" literal, through REST start a line; EOF alone is empty input and accepted.
			switch ( LA(1)) {
			case 4:
			case NEWLINE:
			case LITERAL_ifndef:
			case LITERAL_ifdef:
			case LITERAL_if:
			case LITERAL_elif:
			case ID:
			case STRING:
			case CHAR:
			case REST:
			{
				{
					for (;;) {
						if (((LA(1) >= 4 && LA(1) <= REST))) {
							line();
						}
						else {
							break;
						}

						_cnt3++;
					}
					if ( _cnt3>=1 ) { 
						match(Token.EOF_TYPE);
					}
					else {
						throw new NoViableAltException(LT(1), getFilename());
					}

				}
				break;
			}
			case Token.EOF_TYPE:
			{
				match(Token.EOF_TYPE);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			// recover skips tokens until one in the given follow set appears.
			recover(ex,_tokenSet_0);
		}
	}

	/**
	 * line: directive or another entity.
	 */
	public final void line() throws RecognitionException, TokenStreamException {		
		try {      // for error handling
			// token 4 is the "#" literal
			if ((LA(1) == 4) && ((LA(2) >= LITERAL_ifndef && LA(2) <= LITERAL_elif)) &&((LA(3) >= 4 && LA(3) <= REST))) {
				// Example: for the tokens # ifdef ID(FOO) NEWLINE, this matches #, directive()
				// takes ifdef, ignore becomes false, text() passes FOO to the collector, and
				// matching NEWLINE sets ignore back to true.
				match(4);
				directive();
				ignore = false;

				text();

				match(NEWLINE);
				ignore = true;
			}
			else if ((LA(1) >= 4 && LA(1) <= REST) && (_tokenSet_1.member(LA(2))) && (_tokenSet_1.member(LA(3)))) {
				// Plain lines are read the same way but with ignore still true, so identifiers on
				// them are not collected.
				text();

				match(NEWLINE);
			}
			else {
				throw new NoViableAltException(LT(1), getFilename());
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_1);
		}
	}


	public final void directive() throws RecognitionException, TokenStreamException {		

		try {      // for error handling
			switch ( LA(1)) {
			case LITERAL_ifndef:
			{
				match(LITERAL_ifndef);
				break;
			}
			case LITERAL_ifdef:
			{
				match(LITERAL_ifdef);
				break;
			}
			case LITERAL_if:
			{
				match(LITERAL_if);
				break;
			}
			case LITERAL_elif:
			{
				match(LITERAL_elif);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_2);
		}
	}


	public final void text() throws RecognitionException, TokenStreamException {		

		try {      // for error handling
			for (;;) {
				switch ( LA(1)) {
				case LITERAL_ifndef:
				case LITERAL_ifdef:
				case LITERAL_if:
				case LITERAL_elif:
				{
					// A directive keyword inside the text is matched as a keyword rather than as
					// an identifier, so it is never collected.
					directive();
					break;
				}
				case 4:
				{
					match(4);
					break;
				}
				case REST:
				{
					match(REST);
					break;
				}
				case CHAR:
				{
					match(CHAR);
					break;
				}
				case STRING:
				{
					match(STRING);
					break;
				}
				case ID:
				{
					identifier();
					break;
				}
				default:
				{
					// Any other token, such as NEWLINE or end of input, ends the text without
					// being consumed and is left for the caller's match.
					return;
				}
				}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_3);
		}
	}

	public final void identifier() throws RecognitionException, TokenStreamException {

		Token  id = null;
		try {      // for error handling
			// The token is kept before match() consumes it, so its text and line stay available.
			id = LT(1);

			match(ID);
			// The word defined, as in defined(X), is left out so that only the names it tests
			// reach the collector.
			if (!ignore && !id.getText().equals("defined")) {
				collector.addMacro(id.getLine(), id.getText());
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_2);
		}
	}

	/**
	 * Indexed by token type; type 4 has no constant in PreProcParserTokenTypes, which is why the
	 * rules use the literal 4.
	 */
	public static final String[] _tokenNames = new String[] { "<0>","EOF","<2>","NULL_TREE_LOOKAHEAD",
		"\"#\"","NEWLINE","\"ifndef\"","\"ifdef\"","\"if\"",
		"\"elif\"","ID","STRING","CHAR","REST","ML_COMMENT","SL_COMMENT",
		"ESC","WHITESPACE","ESC_NEWLINE" };

	private static final long[] mk_tokenSet_0() {
		long[] data = { 2L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
	private static final long[] mk_tokenSet_1() {
		long[] data = { 16370L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
	private static final long[] mk_tokenSet_2() {
		long[] data = { 16368L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());
	private static final long[] mk_tokenSet_3() {
		long[] data = { 32L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_3 = new BitSet(mk_tokenSet_3());
}
