package com.ps.consul.eclipse.relationsbuilder;

import com.ps.consul.eclipse.core.relinfo.IRelationTarget;

import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;

/**
 * A place where a name is used: a file and a 1-based line. Two targets are equal when both are.
 */
public class FileRelationTarget implements IRelationTarget
{
	private final IFile m_File;

	private final int m_Line;

	public FileRelationTarget(IFile file, int line)
	{
		m_File = file;
		m_Line = line;
	}

	public IFile getFile()
	{
		return m_File;
	}

	public int getLine()
	{
		return m_Line;
	}

	/**
	 * The workspace path of the file and the line, or the text for a target without file.
	 */
	public String getContent()
	{
		if (m_File == null) return Messages.FileRelationTarget_1;
		return MessageFormat.format(Messages.FileRelationTarget_0, m_File.getFullPath().toString(), Integer.toString(m_Line));
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof FileRelationTarget)) return false;
		FileRelationTarget other = (FileRelationTarget)obj;
		return m_Line == other.m_Line && (m_File == null ? other.m_File == null : m_File.equals(other.m_File));
	}

	@Override
	public int hashCode()
	{
		return (m_File == null ? 0 : m_File.hashCode()) * 31 + m_Line;
	}

	@Override
	public String toString()
	{
		return getContent();
	}
}
