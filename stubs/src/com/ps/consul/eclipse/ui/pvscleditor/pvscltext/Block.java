/*
 * Stand-in for the host IDE's Block (stubs/): a PVSCL block of a text file - its type, its PVSCL
 * code, the line it starts on and its nested blocks.
 */
package com.ps.consul.eclipse.ui.pvscleditor.pvscltext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Block
{
	public enum Type
	{
		/** the whole text */
		ROOT,
		/** a conditional block; its code is the condition, none for an else part */
		BLOCK,
		/** a calculation whose value is put into the text */
		EVAL
	}

	public static class Position
	{
		/** 1-based */
		public final int line;

		Position(int line)
		{
			this.line = line;
		}
	}

	private final Type m_Type;
	private final String m_Code;
	private final Position m_StartPos;
	private final List<Block> m_Children = new ArrayList<Block>();

	Block(Type type, String code, int line)
	{
		m_Type = type;
		m_Code = code;
		m_StartPos = new Position(line);
	}

	void addChild(Block child)
	{
		m_Children.add(child);
	}

	public Type getType()
	{
		return m_Type;
	}

	public String getCode()
	{
		return m_Code;
	}

	public Position getStartPos()
	{
		return m_StartPos;
	}

	public Iterator<Block> getChildren()
	{
		return m_Children.iterator();
	}
}
