/*
 * Stand-in for the host IDE's IToolTipLabelProvider (stubs/): the tooltip text of an element.
 */
package com.ps.consul.eclipse.ui.viewer;

public interface IToolTipLabelProvider
{
	String getText(Object element);
}
