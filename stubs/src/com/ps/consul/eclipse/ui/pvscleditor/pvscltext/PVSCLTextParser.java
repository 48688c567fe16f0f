/*
 * Stand-in for the host IDE's PVSCLTextParser (stubs/): finds the PVSCL blocks of a text -
 * PV:IFCOND(c) ... [PV:ELSEIFCOND(c) ...] [PV:ELSECOND ...] PV:ENDCOND, the one-line forms
 * PV:IFCONDLN(c) and PV:ELSEIFCONDLN(c), and PV:EVAL(c) / PV:EVALLN(c).
 */
package com.ps.consul.eclipse.ui.pvscleditor.pvscltext;

import java.util.ArrayDeque;
import java.util.Deque;

public class PVSCLTextParser
{
	private static final String PREFIX = "PV:"; //$NON-NLS-1$

	public static Block parse(String text)
	{
		Block root = new Block(Block.Type.ROOT, null, 1);
		Deque<Block> open = new ArrayDeque<Block>();
		open.push(root);
		int line = 1;
		int counted = 0;
		int pos = text.indexOf(PREFIX);
		while (pos >= 0)
		{
			for (; counted < pos; counted++)
			{
				if (text.charAt(counted) == '\n') line++;
			}
			int start = pos + PREFIX.length();
			int end = start;
			while (end < text.length() && Character.isUpperCase(text.charAt(end))) end++;
			String word = text.substring(start, end);
			boolean withCode = end < text.length() && text.charAt(end) == '('
				&& word.matches("IFCOND|IFCONDLN|ELSEIFCOND|ELSEIFCONDLN|EVAL|EVALLN"); //$NON-NLS-1$
			String code = null;
			if (withCode)
			{
				int close = findClose(text, end);
				code = text.substring(end + 1, close);
				pos = close;
			}
			// An else part or the end closes the open block; the one-line forms open none.
			if ((word.equals("ELSEIFCOND") && withCode) || word.equals("ELSECOND") || word.equals("ENDCOND")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{
				if (open.size() > 1) open.pop();
			}
			if (withCode && word.startsWith("EVAL")) //$NON-NLS-1$
			{
				open.peek().addChild(new Block(Block.Type.EVAL, code, line));
			}
			else if (withCode || word.equals("ELSECOND")) //$NON-NLS-1$
			{
				Block block = new Block(Block.Type.BLOCK, code, line);
				open.peek().addChild(block);
				if (!word.endsWith("LN")) open.push(block); //$NON-NLS-1$
			}
			pos = text.indexOf(PREFIX, pos + 1);
		}
		return root;
	}

	/**
	 * The index of the parenthesis closing the one at open, skipping quoted text; the end of the
	 * line if there is none.
	 */
	private static int findClose(String text, int open)
	{
		int depth = 0;
		for (int i = open; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '\'' || c == '"')
			{
				int quote = text.indexOf(c, i + 1);
				if (quote > 0) i = quote;
			}
			else if (c == '(') depth++;
			else if (c == ')' && --depth == 0) return i;
			else if (c == '\n') return i;
		}
		return text.length();
	}
}
