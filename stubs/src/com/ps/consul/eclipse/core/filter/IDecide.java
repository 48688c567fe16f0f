/*
 * Stand-in for the host IDE's IDecide (stubs/): a filter over elements.
 */
package com.ps.consul.eclipse.core.filter;

public interface IDecide
{
	boolean match(Object element);
}
