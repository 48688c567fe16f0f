/*
 * Token type numbers used by PreProcParser; its lookahead tests ranges such as LITERAL_ifndef to
 * LITERAL_elif, so renumbering would break them.
 */
package com.ps.consul.eclipse.relationsbuilder.parser;

public interface PreProcParserTokenTypes {
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	int NEWLINE = 5;
	int LITERAL_ifndef = 6;
	int LITERAL_ifdef = 7;
	int LITERAL_if = 8;
	int LITERAL_elif = 9;
	int ID = 10;
	int STRING = 11;
	int CHAR = 12;
	int REST = 13;
	int ML_COMMENT = 14;
	int SL_COMMENT = 15;
	int ESC = 16;
	int WHITESPACE = 17;
	int ESC_NEWLINE = 18;
}
