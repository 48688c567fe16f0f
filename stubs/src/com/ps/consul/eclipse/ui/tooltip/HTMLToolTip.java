/*
 * Stand-in for the host IDE's HTMLToolTip (stubs/): an HTML document built as a Tag tree.
 */
package com.ps.consul.eclipse.ui.tooltip;

import com.ps.xml.Tag;

public class HTMLToolTip
{
	private final Tag m_Html = new Tag("html"); //$NON-NLS-1$
	private final Tag m_Body = m_Html.addChild("body"); //$NON-NLS-1$

	public Tag getBody()
	{
		return m_Body;
	}

	@Override
	public String toString()
	{
		return m_Html.toString();
	}
}
