/*
 * Stand-in for the host IDE's RefCollector (stubs/): collects the names a PVSCL constraint or
 * calculation refers to - plain or single-quoted identifiers that are no keywords, no function
 * names and no attribute names after "->"; string literals and numbers are skipped. A name the
 * context resolves becomes an element item, any other a target whose content is the name.
 */
package com.ps.consul.eclipse.ui.pvscleditor.acquire;

import com.ps.consul.eclipse.core.evaluate.evaluator.ScriptContext;
import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.relinfo.CacheItem;
import com.ps.consul.eclipse.core.relinfo.ICacheItem;
import com.ps.consul.eclipse.core.relinfo.IRelationTarget;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RefCollector
{
	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("AND", "OR", "NOT", "XOR", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		"IMPLIES", "REQUIRES", "CONFLICTS", "RECOMMENDS", "DISCOURAGES", "EQUIVALENT", "IF", "THEN", "ELSE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
		"ENDIF", "TRUE", "FALSE", "SELF", "CONTEXT", "DEF", "LET", "IN")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	private record NameTarget(String name) implements IRelationTarget
	{
		public String getContent()
		{
			return name;
		}
	}

	private final ScriptContext m_Context;
	private final Set<ICacheItem> m_Items;

	public RefCollector(ScriptContext context, Set<ICacheItem> items)
	{
		m_Context = context;
		m_Items = items;
	}

	public void acceptConstraint(String code)
	{
		collect(code);
	}

	public void acceptCalculation(String code)
	{
		collect(code);
	}

	private void collect(String code)
	{
		int i = 0;
		boolean attribute = false;
		while (i < code.length())
		{
			char c = code.charAt(i);
			int start = i;
			if (c == '"' || c == '\'')
			{
				i = code.indexOf(c, i + 1);
				if (i < 0) i = code.length();
				if (c == '\'') add(code.substring(start + 1, i), attribute);
				i++;
			}
			else if (Character.isJavaIdentifierStart(c))
			{
				while (i < code.length() && (Character.isJavaIdentifierPart(code.charAt(i)) || code.charAt(i) == ':')) i++;
				String word = code.substring(start, i);
				int next = i;
				while (next < code.length() && Character.isWhitespace(code.charAt(next))) next++;
				boolean function = next < code.length() && code.charAt(next) == '(';
				if (!function && !KEYWORDS.contains(word.toUpperCase())) add(word, attribute);
			}
			else if (Character.isDigit(c))
			{
				while (i < code.length() && (Character.isLetterOrDigit(code.charAt(i)) || code.charAt(i) == '.')) i++;
			}
			else
			{
				i++;
			}
			if (!Character.isWhitespace(c)) attribute = code.startsWith("->", start); //$NON-NLS-1$
		}
	}

	private void add(String name, boolean attribute)
	{
		if (attribute || name.isEmpty()) return;
		IPVElement element = m_Context == null ? null : m_Context.resolve(name);
		m_Items.add(element != null ? new CacheItem(element) : new CacheItem(new NameTarget(name)));
	}
}
