/*
 * Stand-in for the host IDE's ScriptContext (stubs/): the elements a PVSCL script's names are
 * resolved against.
 */
package com.ps.consul.eclipse.core.evaluate.evaluator;

import com.ps.consul.eclipse.core.model.IPVElement;

import java.util.Collection;

public class ScriptContext
{
	public enum ScriptKind
	{
		RESTRICTION
	}

	private final Collection<? extends IPVElement> m_Elements;

	/**
	 * @param elements the elements of the models in scope, or null for none
	 * @param self the element the script belongs to (unused by the stand-in)
	 * @param variant the variant it is evaluated for (unused by the stand-in)
	 * @param kind the kind of script
	 */
	public ScriptContext(Collection<? extends IPVElement> elements, IPVElement self, Object variant, ScriptKind kind)
	{
		m_Elements = elements;
	}

	/**
	 * The element of that name in the models, or null.
	 */
	public IPVElement resolve(String name)
	{
		if (m_Elements != null)
		{
			for (IPVElement element : m_Elements)
			{
				if (element.getName().equals(name)) return element;
			}
		}
		return null;
	}
}
