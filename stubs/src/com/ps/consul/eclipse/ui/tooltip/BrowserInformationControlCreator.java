/*
 * Stand-in for the host IDE's BrowserInformationControlCreator (stubs/): an information control
 * that shows a BrowserInformationControlInput's HTML as formatted text, without a browser engine.
 */
package com.ps.consul.eclipse.ui.tooltip;

import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IInformationControlExtension2;
import org.eclipse.swt.widgets.Shell;

public class BrowserInformationControlCreator implements IInformationControlCreator
{
	public IInformationControl createInformationControl(Shell parent)
	{
		class HtmlControl extends DefaultInformationControl implements IInformationControlExtension2
		{
			HtmlControl()
			{
				super(parent, true);
			}

			/**
			 * The simple HTML presenter keeps line breaks only in pre, so the whole input goes in one.
			 */
			public void setInput(Object input)
			{
				setInformation("<pre>" + (input instanceof BrowserInformationControlInput //$NON-NLS-1$
					? ((BrowserInformationControlInput)input).getHtml() : String.valueOf(input)) + "</pre>"); //$NON-NLS-1$
			}
		}
		return new HtmlControl();
	}
}
