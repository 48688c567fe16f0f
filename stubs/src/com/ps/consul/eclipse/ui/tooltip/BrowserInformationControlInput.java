/*
 * Stand-in for the host IDE's BrowserInformationControlInput (stubs/): the HTML an information
 * control shows.
 */
package com.ps.consul.eclipse.ui.tooltip;

public abstract class BrowserInformationControlInput
{
	/**
	 * @param previous the input shown before (the stand-in keeps no history)
	 */
	public BrowserInformationControlInput(BrowserInformationControlInput previous)
	{
	}

	public abstract String getHtml();

	public abstract String getInputName();

	public abstract Object getInputElement();
}
