/*
 * Stand-in for the host IDE's CacheItem (stubs/): equal when element or target are equal.
 */
package com.ps.consul.eclipse.core.relinfo;

import com.ps.consul.eclipse.core.model.IPVElement;

import java.util.Objects;

public class CacheItem implements ICacheItem
{
	private final IPVElement m_Element;
	private final IRelationTarget m_Target;

	public CacheItem(IPVElement element)
	{
		m_Element = element;
		m_Target = null;
	}

	public CacheItem(IRelationTarget target)
	{
		m_Element = null;
		m_Target = target;
	}

	public boolean isElement()
	{
		return m_Element != null;
	}

	public IPVElement getElement()
	{
		return m_Element;
	}

	public boolean isTarget()
	{
		return m_Target != null;
	}

	public IRelationTarget getTarget()
	{
		return m_Target;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof CacheItem && Objects.equals(m_Element, ((CacheItem)obj).m_Element)
			&& Objects.equals(m_Target, ((CacheItem)obj).m_Target);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(m_Element, m_Target);
	}
}
