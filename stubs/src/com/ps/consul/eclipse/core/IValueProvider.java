/*
 * Stand-in for the host IDE's IValueProvider (stubs/): one value of an element, as text.
 */
package com.ps.consul.eclipse.core;

public interface IValueProvider
{
	String getValue(Object element);

	/**
	 * The name of the value, used as column title.
	 */
	String getAttributeDescriptor();
}
