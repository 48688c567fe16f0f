/*
 * Stand-in for the host IDE's OrDecide (stubs/): matches when any of its filters matches.
 */
package com.ps.consul.eclipse.core.filter;

import java.util.ArrayList;
import java.util.List;

public class OrDecide implements IDecide
{
	private final List<IDecide> m_Decides = new ArrayList<IDecide>();

	public void addDecide(IDecide decide)
	{
		m_Decides.add(decide);
	}

	public boolean match(Object element)
	{
		for (IDecide decide : m_Decides)
		{
			if (decide.match(element)) return true;
		}
		return false;
	}
}
