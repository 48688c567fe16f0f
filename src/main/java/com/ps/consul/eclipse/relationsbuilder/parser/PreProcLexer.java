package com.ps.consul.eclipse.relationsbuilder.parser;

import java.io.InputStream;
import java.util.Hashtable;

import antlr.ANTLRHashString;
import antlr.ByteBuffer;
import antlr.CharScanner;
import antlr.CharStreamException;
import antlr.InputBuffer;
import antlr.LexerSharedInputState;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

/**
 * Antlr lexer - part of cpp processor. Gives PreProcParser the tokens "#", NEWLINE, ID (or the
 * directive literals), STRING, CHAR and REST (any other character, or a whole number); white
 * space, comments and backslash-newline are skipped, and the line count goes on across them.
 */
public class PreProcLexer extends CharScanner implements PreProcParserTokenTypes, TokenStream {

	/**
	 * Type of the "#" literal.
	 */
	private static final int HASH = 4;

	public PreProcLexer(InputStream in) {
		this(new ByteBuffer(in));
	}

	public PreProcLexer(InputBuffer ib) {
		this(new LexerSharedInputState(ib));
	}

	public PreProcLexer(LexerSharedInputState state) {
		super(state);
		caseSensitiveLiterals = true;
		setCaseSensitive(true);
		literals = new Hashtable();
		literals.put(new ANTLRHashString("ifndef", this), Integer.valueOf(LITERAL_ifndef)); //$NON-NLS-1$
		literals.put(new ANTLRHashString("ifdef", this), Integer.valueOf(LITERAL_ifdef)); //$NON-NLS-1$
		literals.put(new ANTLRHashString("if", this), Integer.valueOf(LITERAL_if)); //$NON-NLS-1$
		literals.put(new ANTLRHashString("elif", this), Integer.valueOf(LITERAL_elif)); //$NON-NLS-1$
	}

	public Token nextToken() throws TokenStreamException {
		for (;;) {
			resetText();
			try {
				int ttype;
				char c = LA(1);
				if (c == EOF_CHAR) {
					uponEOF();
					return makeToken(Token.EOF_TYPE);
				}
				switch (c) {
				case '\r':
				case '\n':
					mNewline();
					ttype = NEWLINE;
					break;
				case ' ':
				case '\t':
				case '\f':
					consume();
					ttype = Token.SKIP;
					break;
				case '#':
					consume();
					ttype = HASH;
					break;
				case '"':
				case '\'':
					mQuoted(c);
					ttype = (c == '"') ? STRING : CHAR;
					break;
				case '\\':
					consume();
					if (LA(1) == '\r' || LA(1) == '\n') {
						// ESC_NEWLINE: the line goes on
						mNewline();
						ttype = Token.SKIP;
					} else {
						ttype = REST;
					}
					break;
				case '/':
					if (LA(2) == '*') {
						mMLComment();
						ttype = Token.SKIP;
					} else if (LA(2) == '/') {
						// SL_COMMENT ends before the NEWLINE, which is still a token
						while (LA(1) != '\r' && LA(1) != '\n' && LA(1) != EOF_CHAR) consume();
						ttype = Token.SKIP;
					} else {
						consume();
						ttype = REST;
					}
					break;
				default:
					if (Character.isLetter(c) || c == '_') {
						while (Character.isLetterOrDigit(LA(1)) || LA(1) == '_') consume();
						ttype = testLiteralsTable(ID);
					} else if (Character.isDigit(c)) {
						// a number, suffix included, is one REST token so its letters are no ID
						while (Character.isLetterOrDigit(LA(1)) || LA(1) == '_' || LA(1) == '.') consume();
						ttype = REST;
					} else {
						consume();
						ttype = REST;
					}
				}
				if (ttype != Token.SKIP) {
					Token token = makeToken(ttype);
					token.setText(getText());
					return token;
				}
			} catch (CharStreamException e) {
				throw new TokenStreamException(e.getMessage());
			}
		}
	}

	/**
	 * "\n", "\r\n" or "\r", counted as one line.
	 */
	protected final void mNewline() throws CharStreamException {
		if (LA(1) == '\r') consume();
		if (LA(1) == '\n') consume();
		newline();
	}

	/**
	 * A string or character literal up to its closing quote or the end of the line; a backslash
	 * escapes the next character.
	 */
	protected final void mQuoted(char quote) throws CharStreamException {
		consume();
		for (;;) {
			char c = LA(1);
			if (c == EOF_CHAR || c == '\r' || c == '\n') return;
			consume();
			if (c == quote) return;
			if (c == '\\') {
				if (LA(1) == '\r' || LA(1) == '\n') mNewline();
				else if (LA(1) != EOF_CHAR) consume();
			}
		}
	}

	/**
	 * A comment from "/*" to its end, counting the lines it spans.
	 */
	protected final void mMLComment() throws CharStreamException {
		consume();
		consume();
		for (;;) {
			char c = LA(1);
			if (c == EOF_CHAR) return;
			if (c == '*' && LA(2) == '/') {
				consume();
				consume();
				return;
			}
			if (c == '\r' || c == '\n') mNewline();
			else consume();
		}
	}
}
