package com.ps.consul.eclipse.relationsbuilder;

import com.ps.consul.eclipse.core.evaluate.evaluator.ScriptContext;
import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.relinfo.ICacheItem;
import com.ps.consul.eclipse.ui.pvscleditor.acquire.RefCollector;
import com.ps.consul.eclipse.ui.pvscleditor.pvscltext.Block;
import com.ps.consul.eclipse.ui.pvscleditor.pvscltext.PVSCLTextParser;
import com.ps.consul.eclipse.ui.pvscleditor.transform.PVSCLXmlFile;
import com.ps.object.Logger;
import com.ps.xml.Tag;
import com.ps.xml.TagVisitor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * Indexes a file in two passes: first line by line for single-quoted names inside condition text,
 * then as PVSCL code read as XML or, failing that, as plain text.
 */
public class ConditionIndexer implements IIndexer
{
	public static final String COND_CACHE_ID = "store.pvs"; //$NON-NLS-1$
	
	/* (non-Javadoc)
	 * @see com.ps.consul.eclipse.relationsbuilder.IIndexer#scan(org.eclipse.core.resources.IFile, com.ps.consul.eclipse.relationsbuilder.ITargetCache)
	 */
	@Override
	public void scan(IFile file, ITargetCache cache) throws CoreException
	{
		// Line numbers start at 1 and are passed to the cache with every name found on that line.
		int nLine = 1;
		if (file.exists())
		{
			try (InputStream contents = file.getContents())
			{
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(contents)))
				{
					String line = reader.readLine();
					while (line != null)
					{
						parseLine(file, nLine, line, cache);

						line = reader.readLine();
						nLine++;
					}
				}
			}
			catch (IOException e)
			{
				Logger.log(e);
			}

			// Runs even when the line pass stopped on an IOException, because that exception is
			// only logged.
			indexPVSCLCondition(file, cache);
		}
	}

	/**
	 * Indexes the PVSCL code of the given file, either as XML file or,
	 * if it cannot be read as XML, as text file.
	 * 
	 * @param file
	 * @param cache
	 */
	private void indexPVSCLCondition(IFile file, ITargetCache cache)
	{
		try
		{
			boolean isXML = false;
			
			// Try as XML file ...
			try
			{
				PVSCLXmlFile xmlFile = new PVSCLXmlFile(file.getLocation().toFile());
				// isXML becomes true only once the XML file has been built, so a failure in the
				// constructor falls back to the text pass but a failure during the visit does not.
				isXML = true;
				PVSCLTagVisitor vis = new PVSCLTagVisitor(cache, file);
				xmlFile.getRoot().accept(vis);
			}
			catch (Exception ex)
			{
				if (isXML) Logger.log(ex);
			}

			// ... otherwise handle it as text file.
			if (!isXML)
			{
				indexPVSCLTextFile(file, cache);
			}
		}
		catch (Exception ex)
		{
			Logger.log(ex);
		}
	}
	
	/**
	 * Indexes any PVSCL code in the given file.
	 */
	protected void indexPVSCLTextFile(IFile file, ITargetCache cache) throws CoreException, Exception
	{
		// Read in file.
		StringBuilder buf = new StringBuilder();
		// The whole file is read into memory before parsing; after an IOException the partial or
		// empty buffer is still parsed.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(file.getContents(), Charset.defaultCharset().toString())))
		{
			char[] buffer = new char[4096];
			int num = 0;
			// read returns -1 at end of stream, so the loop ends on any value that is not
			// positive.
			while ((num=reader.read(buffer))>0)
			{
				buf.append(buffer,0,num);
			}
		}
		catch (IOException e)
		{
			Logger.log(e);
		}
		
		// Parse the file
		Block top = PVSCLTextParser.parse(buf.toString());
		
		// Handle the Blocks and add to cache
		handlePVSCLBlock(top, cache, file);		
	}

	/**
	 * Collects the PVSCL code of pv:condition attributes and pv:eval tags.
	 */
	class PVSCLTagVisitor extends TagVisitor
	{
		private ITargetCache m_Cache = null;
		private IFile m_File = null;
		public PVSCLTagVisitor(ITargetCache cache,IFile file)
		{
			m_Cache = cache;
			m_File = file;
		}
		
		/**
		 * Visitor Callback
		 */
		public boolean visit(
				Tag t)
		{
			// By default always go over the children ... 
			boolean visitchilds = true;
			
			// Check for pv:condition attribute
			if (t.hasAttribute("pv:condition"))
			{
				String cond = t.getAttributeValue("pv:condition");
				// Attribute code is indexed as a constraint, and the tag's children are still
				// visited.
				handlePVSCLCode(cond, m_Cache, m_File, t.getStartLine(), true);
			}
			else if ("pv:eval".equals(t.getName()))
			{
				// Special Handling of pv:eval Tag
				String code = t.getContent();
				handlePVSCLCode(code, m_Cache, m_File, t.getStartLine(), false);
				// pv:eval content is indexed as a calculation, and its children are not visited.
				visitchilds = false;
			}

			return visitchilds;
		}
	}
	

	/**
	 * Visits the Block tree to find PVSCL code.
	 * @param block
	 */
	private void handlePVSCLBlock(Block block, ITargetCache cache,IFile file)
	{
		// BLOCK blocks hold constraints and EVAL blocks hold calculations; blocks of any other
		// type only pass the walk on to their children.
		if (block.getType() == Block.Type.BLOCK)
		{
			String pvscl = block.getCode();
			if (pvscl != null)
			{
				handlePVSCLCode(pvscl, cache, file, block.getStartPos().line, true);
			}
		}
		else if (block.getType() == Block.Type.EVAL)
		{
			String pvscl = block.getCode();
			if (pvscl != null)
			{
				handlePVSCLCode(pvscl, cache, file, block.getStartPos().line, false);
			}
		}

		Iterator<Block> iter = block.getChildren();
		while (iter.hasNext())
		{
			Block child = iter.next();
			handlePVSCLBlock(child, cache, file);
		}
	}

	/**
	 * Collects the references of the given PVSCL code and adds them to the cache.
	 * 
	 * @param pvscl
	 * @param cache
	 * @param file
	 * @param line
	 * @param isCondition true for a constraint, false for a calculation
	 */
	private void handlePVSCLCode(String pvscl, ITargetCache cache, IFile file, int line, boolean isCondition)
	{
		Set<ICacheItem> items = new HashSet<ICacheItem>();
		// The context is built with null arguments and kind RESTRICTION and is used only to
		// resolve references.
		ScriptContext resolveContext = new ScriptContext(null, null, null, ScriptContext.ScriptKind.RESTRICTION); 
		RefCollector refcol = new RefCollector(resolveContext, items);
		
		if (isCondition)
		{
			refcol.acceptConstraint(pvscl);
		}
		else
		{
			refcol.acceptCalculation(pvscl);
		}
		
		if (items.size() > 0)
		{
			Iterator<ICacheItem> iter = items.iterator();
			while (iter.hasNext())
			{
				ICacheItem item = iter.next();
				
				
				// Elements are added by name and targets by content; items that are neither are
				// dropped.
				if (item.isElement())
				{
					IPVElement element = item.getElement();
					cache.add(element.getName(), file, line);
				}
				else if (item.isTarget())
				{
					cache.add(item.getTarget().getContent(), file, line);
				}
			}
		}
	}


	/**
	 * Parses the given line.
	 * 
	 * condition="{Group.Name = pv}" PV:IFCOND({Block3.Name = pv}) PV:IFCONDLN({block1.something = pv})
	 * 
	 * @param file
	 *            the file
	 * @param line
	 *            the line number
	 * @param lineString
	 *            the line string
	 * @param cache
	 *            the cache - each token found is added to the cache
	 */
	private void parseLine(IFile file, int line, String lineString, ITargetCache cache)
	{
		if (lineString == null)
		{
			return;
		}

		String condition = findCondition(lineString);

		// check if we have found an condition
		if (condition.equals("")) //$NON-NLS-1$
		{
			return;
		}

		// the id is just everything in single quotes in the cond string.
		// the split method returns the text before the first quote as first element
		String[] parts = condition.split("'"); //$NON-NLS-1$
		// Odd indexes hold the quoted parts: "a 'X' b 'Y'" splits into ["a ", "X", " b ", "Y"],
		// which adds X and Y.
		for (int i = 1; i < parts.length; i = i + 2)
		{
			String uniqueName = parts[i];
			cache.add(uniqueName, file, line);
		}
	}

	/**
	 * Tries the keys in a fixed order and returns the first hit, so at most one condition per line
	 * is indexed. An empty string means none was found.
	 */
	private String findCondition(String line)
	{
		String condition = findCondition(line, "condition=\"", "\""); //$NON-NLS-1$ //$NON-NLS-2$
		if (condition.length() != 0)
		{
			return condition;
		}

		condition = findCondition(line, "PV:IFCOND(", null); //$NON-NLS-1$
		if (condition.length() != 0)
		{
			return condition;
		}

		condition = findCondition(line, "PV:IFCONDLN(", null); //$NON-NLS-1$
		if (condition.length() != 0)
		{
			return condition;
		}

		condition = findCondition(line, "PV:ELSEIFCOND(", null); //$NON-NLS-1$
		if (condition.length() != 0)
		{
			return condition;
		}

		condition = findCondition(line, "PV:ELSEIFCONDLN(", null); //$NON-NLS-1$
		if (condition.length() != 0)
		{
			return condition;
		}

		condition = findCondition(line, "PV:EVAL(", null); //$NON-NLS-1$
		if (condition.length() != 0)
		{
			return condition;
		}

		condition = findCondition(line, "PV:EVALLN(", null); //$NON-NLS-1$
		return condition;
	}

	/**
	 * With a close string, returns the text between key and close. With null, returns the text
	 * from the start of the key up to, but not including, the last character of the line:
	 * "PV:IFCOND(x)" gives "PV:IFCOND(x".
	 */
	private String findCondition(String line, String conditionKey, String close)
	{
		int start = line.indexOf(conditionKey);
		if (start == -1)
		{
			return ""; //$NON-NLS-1$
		}

		int end = line.length() - 1;

		if (close != null)
		{
			start += conditionKey.length();
			end = line.indexOf(close, start);
			if (end == -1)
			{
				return ""; //$NON-NLS-1$
			}
		}

		String condition = line.substring(start, end);

		// we are only interested into pv attributes
		int pos = condition.indexOf("pv:"); //$NON-NLS-1$
		// Case-sensitive, so the upper-case "PV:" key in the result does not count.
		if (pos == -1)
		{
			return ""; //$NON-NLS-1$
		}

		return condition;
	}
}
