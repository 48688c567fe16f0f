/*
 * Stand-in for the host IDE's Tag (stubs/): an XML element with attributes, text content,
 * children and the line it starts on; toString writes it out as markup.
 */
package com.ps.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tag
{
	private final String m_Name;
	private final Map<String, String> m_Attributes = new LinkedHashMap<String, String>();
	private final List<Tag> m_Children = new ArrayList<Tag>();
	private String m_Content = ""; //$NON-NLS-1$
	private int m_StartLine;

	public Tag(String name)
	{
		m_Name = name;
	}

	public String getName()
	{
		return m_Name;
	}

	public int getStartLine()
	{
		return m_StartLine;
	}

	public void setStartLine(int line)
	{
		m_StartLine = line;
	}

	public boolean hasAttribute(String name)
	{
		return m_Attributes.containsKey(name);
	}

	public String getAttributeValue(String name)
	{
		return m_Attributes.get(name);
	}

	public void addAttribute(String name, String value)
	{
		m_Attributes.put(name, value);
	}

	public String getContent()
	{
		return m_Content;
	}

	public void setContent(String content)
	{
		m_Content = content;
	}

	public Tag addChild(String name)
	{
		Tag child = new Tag(name);
		m_Children.add(child);
		return child;
	}

	public void accept(TagVisitor visitor)
	{
		if (visitor.visit(this))
		{
			for (Tag child : m_Children)
			{
				child.accept(visitor);
			}
		}
	}

	@Override
	public String toString()
	{
		StringBuilder buf = new StringBuilder("<").append(m_Name); //$NON-NLS-1$
		for (Map.Entry<String, String> att : m_Attributes.entrySet())
		{
			buf.append(' ').append(att.getKey()).append("=\"").append(escape(att.getValue())).append('"'); //$NON-NLS-1$
		}
		buf.append('>').append(escape(m_Content));
		for (Tag child : m_Children)
		{
			buf.append(child);
		}
		return buf.append("</").append(m_Name).append('>').toString(); //$NON-NLS-1$
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	}
}
