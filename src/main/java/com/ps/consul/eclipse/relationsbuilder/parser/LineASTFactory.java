package com.ps.consul.eclipse.relationsbuilder.parser;

import antlr.ASTFactory;
import antlr.collections.AST;

/**
 * Makes the parser build LineAST nodes so tree nodes can hold source line numbers.
 */
public class LineASTFactory extends ASTFactory {

	public LineASTFactory() {
		super();
	}

	/**
	 * Overrides default create() to construct LineAST's when User
	 * request it.
	 */
	public AST create() {
		return new LineAST();
	}

	/*
	 * Overrides default create(int, String) to construct LineAST's when
	 * User request it.
	 */
	public AST create(int type, String txt) {
		AST a = new LineAST();
		a.setType(type);
		a.setText(txt);
		return a;
	}

	/*
	 * Overrides default create(AST) to construct LineAST's when User
	 * request it.
	 */
	public AST create(AST tr) {
		// Copies only type and text; the line stays 0 until initialize is called.
		AST t = new LineAST();
		t.setType(tr.getType());
		t.setText(tr.getText());
		return t;
	}
}
