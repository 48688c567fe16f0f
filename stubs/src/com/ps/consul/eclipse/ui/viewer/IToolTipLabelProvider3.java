/*
 * Stand-in for the host IDE's IToolTipLabelProvider3 (stubs/): a rich tooltip, an input for the
 * information control its creator makes.
 */
package com.ps.consul.eclipse.ui.viewer;

import org.eclipse.jface.text.IInformationControlCreator;

public interface IToolTipLabelProvider3
{
	IInformationControlCreator getInformationControlCreator(Object element);

	Object getInformation(Object element);
}
