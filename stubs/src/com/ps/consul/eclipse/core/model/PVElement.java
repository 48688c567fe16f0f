/*
 * Stand-in (stubs/): a plain IPVElement with single-valued properties, as the Relations view
 * builds it from what the user enters.
 */
package com.ps.consul.eclipse.core.model;

import java.util.HashMap;
import java.util.Map;

public class PVElement implements IPVElement
{
	private final String m_Name;
	private final String m_Klass;
	private final String m_Type;
	private final Map<String, String> m_Properties = new HashMap<String, String>();

	public PVElement(String name, String klass, String type)
	{
		m_Name = name;
		m_Klass = klass;
		m_Type = type;
	}

	public void setProperty(String name, String value)
	{
		m_Properties.put(name, value);
	}

	public String getName()
	{
		return m_Name;
	}

	public String getKlass()
	{
		return m_Klass;
	}

	public String getType()
	{
		return m_Type;
	}

	public IPVProperty getPropertyWithName(String name)
	{
		final String value = m_Properties.get(name);
		if (value == null) return null;
		return () -> () -> value;
	}
}
