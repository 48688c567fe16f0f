/*
 * Stand-in for the host IDE's TagVisitor (stubs/).
 */
package com.ps.xml;

public abstract class TagVisitor
{
	/**
	 * @return true to visit the children of the tag
	 */
	public abstract boolean visit(Tag t);
}
