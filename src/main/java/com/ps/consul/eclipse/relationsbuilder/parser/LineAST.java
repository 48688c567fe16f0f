/*
 * ANTLR tree node that also stores a source line, taken from the token or copied from another node
 * when it is initialized.
 */
package com.ps.consul.eclipse.relationsbuilder.parser;

import antlr.CommonAST;
import antlr.Token;
import antlr.collections.AST;

public class LineAST extends CommonAST {

	private static final long serialVersionUID = 1L;

	protected int lineNum = 0;

	public void initialize(Token t) {
		setLine(t.getLine());
		super.initialize(t);
	}

	public void initialize(AST a) {
		// Requires a LineAST argument, since any other node type fails the cast.
		setLine(((LineAST) a).getLine());
		super.initialize(a);
	}

	public int getLine() {
		return lineNum;
	}

	public void setLine(int l) {
		lineNum = l;
	}
}
