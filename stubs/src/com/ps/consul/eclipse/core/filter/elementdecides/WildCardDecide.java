/*
 * Stand-in for the host IDE's WildCardDecide (stubs/): matches an element whose value has the
 * pattern, where '*' stands for any text and '?' for one character.
 */
package com.ps.consul.eclipse.core.filter.elementdecides;

import com.ps.consul.eclipse.core.IValueProvider;
import com.ps.consul.eclipse.core.filter.IDecide;

import java.util.regex.Pattern;

public class WildCardDecide implements IDecide
{
	private final Pattern m_Pattern;
	private final IValueProvider m_Provider;

	public WildCardDecide(String pattern, boolean caseSensitive, IValueProvider provider)
	{
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.toCharArray())
		{
			if (c == '*') regex.append(".*"); //$NON-NLS-1$
			else if (c == '?') regex.append('.');
			else regex.append(Pattern.quote(String.valueOf(c)));
		}
		m_Pattern = Pattern.compile(regex.toString(), caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
		m_Provider = provider;
	}

	public boolean match(Object element)
	{
		String value = m_Provider.getValue(element);
		return value != null && m_Pattern.matcher(value).matches();
	}
}
