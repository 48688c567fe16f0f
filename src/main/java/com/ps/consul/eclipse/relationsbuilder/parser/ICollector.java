/*
 * Callback receiving each collected identifier's text and source line number.
 */
package com.ps.consul.eclipse.relationsbuilder.parser;

public interface ICollector {

	void addMacro(int line, String text);

}
