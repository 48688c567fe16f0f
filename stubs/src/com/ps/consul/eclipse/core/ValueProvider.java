/*
 * Stand-in for the host IDE's ValueProvider (stubs/): the element's text.
 */
package com.ps.consul.eclipse.core;

public class ValueProvider implements IValueProvider
{
	public String getValue(Object element)
	{
		return element == null ? "" : element.toString(); //$NON-NLS-1$
	}

	public String getAttributeDescriptor()
	{
		return "Value"; //$NON-NLS-1$
	}
}
