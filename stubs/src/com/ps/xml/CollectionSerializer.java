/*
 * Stand-in for the host IDE's CollectionSerializer (stubs/): a list of strings as one string and
 * back. Each item is written with '\' and ';' escaped by '\' and ends with ';'.
 */
package com.ps.xml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

public class CollectionSerializer
{
	public static String toString(Collection<String> items)
	{
		StringBuilder buf = new StringBuilder();
		for (String item : items)
		{
			buf.append(item.replace("\\", "\\\\").replace(";", "\\;")).append(';'); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		return buf.toString();
	}

	/**
	 * Null or empty text gives an empty vector; a last item without ';' is kept.
	 */
	public static Vector<String> toVector(String text)
	{
		Vector<String> res = new Vector<String>();
		if (text == null) return res;
		StringBuilder item = new StringBuilder();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length())
			{
				item.append(text.charAt(++i));
			}
			else if (c == ';')
			{
				res.add(item.toString());
				item.setLength(0);
			}
			else
			{
				item.append(c);
			}
		}
		if (item.length() > 0) res.add(item.toString());
		return res;
	}

	public static ArrayList<String> toArrayList(String text)
	{
		return new ArrayList<String>(toVector(text));
	}

	public static HashSet<String> toHashSet(String text)
	{
		return new HashSet<String>(toVector(text));
	}
}
