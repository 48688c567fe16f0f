/*
 * Collects macro names from a file by running a preprocessor lexer and parser over its contents.
 * The parser calls back addMacro for every macro it finds, and that forwards the name, this file
 * and the line to the cache. Parse errors are logged with the file path instead of being thrown.
 */
package com.ps.consul.eclipse.relationsbuilder;

import com.ps.consul.eclipse.relationsbuilder.parser.ICollector;
import com.ps.consul.eclipse.relationsbuilder.parser.LineASTFactory;
import com.ps.consul.eclipse.relationsbuilder.parser.PreProcLexer;
import com.ps.consul.eclipse.relationsbuilder.parser.PreProcParser;
import com.ps.object.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;

public class MacroIndexer implements ICollector
{
	public static final String MACRO_CACHE_ID = "macros.pvs"; //$NON-NLS-1$
	
	private final IFile m_File;
	
	private ITargetCache m_Cache;
	
	public MacroIndexer(IFile file, ITargetCache cache)
	{
		m_File = file;
		m_Cache = cache;
	}

	@Override
	public void addMacro(int line, String name)
	{
		m_Cache.add(name,m_File,line);
	}

	/**
	 * Scans the file for macros and adds them to the cache.
	 */
	public void collect()
	{
		InputStream stream = null;
		try
		{
			stream = m_File.getContents();
			PreProcLexer lexer = new PreProcLexer(stream);
			PreProcParser parser = new PreProcParser(lexer);
			parser.setASTFactory(new LineASTFactory());
			// Registers this object as the callback, so macros recognized during prog() reach
			// addMacro.
			parser.setCollector(this);
			parser.prog();
		}
		catch (Exception e)
		{
			Logger.log("MacroIndexer: Error parsing " + m_File.getLocation().toOSString(), e); //$NON-NLS-1$
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					// Close errors are ignored because the results already sit in the cache.
					stream.close();
				}
				catch (IOException e1) 
				{
				}
			}
		}
	}
}
