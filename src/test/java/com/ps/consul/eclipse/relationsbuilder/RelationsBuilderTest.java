/*
 * Each test enables indexing on a fresh project holding a C file, an XML file, a text file and an
 * e.dat file. It then builds and reads the results either through ConditionAcquire or through
 * Workspace.places, which lists the "file:line" entries of one name in one cache. Checking the
 * condition cache and the macro cache separately shows which scan produced an entry. Full,
 * incremental, clean and cancelled builds are covered, as are the builder arguments and indexers
 * contributed through the extension registry.
 */
package com.ps.consul.eclipse.relationsbuilder;

import static com.ps.consul.eclipse.relationsbuilder.Workspace.places;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.PVElement;
import com.ps.consul.eclipse.core.relinfo.ICacheItem;
import com.ps.consul.eclipse.relationsbuilder.acquire.ConditionAcquire;
import com.ps.xml.CollectionSerializer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The builder on a project with the nature, and the relations that ConditionAcquire answers from its caches.
 */
public class RelationsBuilderTest
{
	/**
	 * Id of the cache the condition scan fills.
	 */
	private static final String CONDS = RelationsbuilderPlugin.DEFAULT_CACHE;

	/**
	 * Id of the cache the macro scan fills.
	 */
	private static final String MACROS = MacroIndexer.MACRO_CACHE_ID;

	private IProject m_Project;

	@BeforeEach
	public void setUp() throws Exception
	{
		m_Project = Workspace.project("builder");
		Workspace.write(m_Project, "a.c", "// condition=\"pv:hasFeature('InC')\"\n#if X\n#endif\n#ifdef FEATURE_Gui\n#endif\n#ifndef Y\n#endif\n#if Z\n");
		Workspace.write(m_Project, "b.xml", "<doc>\n  <p pv:condition=\"pv:hasFeature('Gui')\">x</p>\n</doc>\n");
		Workspace.write(m_Project, "c.txt", "PV:IFCOND(pv:hasFeature('Gui'))\nPV:ENDCOND\n");
		Workspace.write(m_Project, "e.dat", "#ifdef HIDDEN\n");
	}

	@Test
	public void fullBuildAnswersRelations() throws Exception
	{
		Workspace.enable(m_Project, null, null);
		m_Project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		ConditionAcquire acquire = new ConditionAcquire();

		Map<String, String> gui = relations(acquire, new PVElement("Gui", "ps:feature", "")); //$NON-NLS-1$
		// Gui reaches the macro FEATURE_Gui through a mapping and the hasFeature conditions
		// directly. The TreeMap sorts the keys, so the string is stable.
		assertEquals("{a.c:4=macros/FEATURE_Gui, b.xml:2=conditions/hasFeature, c.txt:1=conditions/hasFeature}", gui.toString());
		// For a ps:part of type ps:flag, the element's name Y is matched as a macro.
		assertEquals("{a.c:6=macros/Y}", relations(acquire, new PVElement("Y", "ps:part", "ps:flag")).toString());
		PVElement flagfile = new PVElement("f", "ps:source", "ps:flagfile");
		flagfile.setProperty("flag", "Z");
		// For a ps:flagfile, the macro comes from its "flag" property, Z, not from its name.
		assertEquals("{a.c:8=macros/Z}", relations(acquire, flagfile).toString());
		// A part of another type gets no relation, even though Y is indexed.
		assertEquals("{}", relations(acquire, new PVElement("Y", "ps:part", "ps:other")).toString());
		// e.dat matches no default pattern
		assertEquals(Set.of(), places(MACROS, "HIDDEN"));
	}

	@Test
	public void incrementalBuildRescansTheDeltaOnly() throws Exception
	{
		Workspace.enable(m_Project, null, null);
		m_Project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		// an entry that only a scan of the whole project would drop
		RelationsbuilderPlugin.getDefault().getRelCache(MACROS).add("Marker", m_Project.getFile("b.xml"), 99);
		Workspace.write(m_Project, "a.c", "\n#ifdef NEW\n");
		m_Project.getFile("c.txt").delete(true, null);
		// Deleting c.txt should remove its Gui entry, and b.xml is not in the delta, so Marker
		// must stay.
		m_Project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		assertEquals(Set.of("a.c:2"), places(MACROS, "NEW"));
		assertEquals(Set.of(), places(MACROS, "X"));
		assertEquals(Set.of("b.xml:2"), places(CONDS, "Gui"));
		assertEquals(Set.of("b.xml:99"), places(MACROS, "Marker"));

		IProjectDescription desc = m_Project.getDescription();
		desc.setComment("changed");
		m_Project.setDescription(desc, null);
		// After the description change, the next incremental build drops Marker, which only a full
		// rescan would do.
		m_Project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		assertEquals(Set.of(), places(MACROS, "Marker"));
		assertEquals(Set.of("a.c:2"), places(MACROS, "NEW"));

		// A clean build empties both caches for the project.
		m_Project.build(IncrementalProjectBuilder.CLEAN_BUILD, null);
		assertEquals(Set.of(), places(MACROS, "NEW"));
		assertEquals(Set.of(), places(CONDS, "Gui"));
	}

	@Test
	public void cancelledBuildIsRedoneByTheNextBuild() throws Exception
	{
		Workspace.enable(m_Project, null, null);
		// cancels once the first file is scanned
		NullProgressMonitor cancelling = new NullProgressMonitor()
		{
			@Override
			public void worked(int work)
			{
				// Cancels on the first report of progress.
				setCanceled(true);
			}
		};
		try
		{
			// The cancellation is swallowed, since only the next build's result matters.
			m_Project.build(IncrementalProjectBuilder.FULL_BUILD, cancelling);
		}
		catch (OperationCanceledException e)
		{
		}
		// An incremental build, not a full one, is expected to give complete results, so the
		// builder must remember that the last full build did not finish.
		m_Project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		assertEquals(Set.of("b.xml:2", "c.txt:1"), places(CONDS, "Gui"));
		assertEquals(Set.of("a.c:4"), places(MACROS, "FEATURE_Gui"));
	}

	@Test
	public void argumentsChooseFilesAndScans() throws Exception
	{
		// Patterns *.c and *.dat and the macro scan only. e.dat is now indexed, and the condition
		// in a.c is not found.
		Workspace.enable(m_Project, CollectionSerializer.toString(Arrays.asList("*.c", "*.dat")), CollectionSerializer.toString(Arrays.asList(MACROS)));
		m_Project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		assertEquals(Set.of("e.dat:1"), places(MACROS, "HIDDEN"));
		assertEquals(Set.of("a.c:2"), places(MACROS, "X"));
		assertEquals(Set.of(), places(CONDS, "InC"));

		// A null pattern list falls back to the defaults. With only the condition scan selected,
		// the full build also drops the macro entries left from before.
		Workspace.enable(m_Project, null, CollectionSerializer.toString(Arrays.asList(CONDS)));
		m_Project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		assertEquals(Set.of("a.c:1"), places(CONDS, "InC"));
		assertEquals(Set.of(), places(MACROS, "X"));
	}

	/** A contributed indexer: adds "word-" and the file name at line 1. */
	public static class WordIndexer implements IIndexer
	{
		/**
		 * Adds one entry per file to whatever cache the builder passes in. The asserts find it in
		 * the condition cache.
		 */
		public void scan(IFile file, ITargetCache cache)
		{
			cache.add("word-" + file.getName(), file, 1);
		}
	}

	@Test
	public void contributedIndexersRunOnTheirExtensions() throws Exception
	{
		String point = RelationsbuilderPlugin.PLUGIN_ID + "." + RelationsBuilder.EXT_INDEXER_ID;
		// Two indexers: one for files ending in pc and fml, and one whose class is
		// java.lang.Object, which does not implement IIndexer. The build logs RelationsBuilder_3
		// for the second and still runs the first.
		String xml = "<plugin><extension point=\"" + point + "\">"
			+ "<indexer class=\"" + WordIndexer.class.getName() + "\" extensions=\"pc, fml\"/>"
			+ "<indexer class=\"java.lang.Object\" extensions=\"pc\"/></extension></plugin>";
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		List<String> logged = new ArrayList<String>();
		// Collects logged messages, so the test can check the report about the unusable class.
		ILogListener listener = (status, plugin) -> logged.add(status.getMessage());
		Platform.addLogListener(listener);
		// Adds the XML to the registry as a contribution of this plugin's bundle, not persisted
		// across sessions.
		registry.addContribution(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
			ContributorFactoryOSGi.createContributor(RelationsbuilderPlugin.getDefault().getBundle()), false, null, null, null);
		try
		{
			Workspace.write(m_Project, "x.pc", "");
			Workspace.write(m_Project, "y.fml", "");
			Workspace.enable(m_Project, null, null);
			m_Project.build(IncrementalProjectBuilder.FULL_BUILD, null);
			assertEquals(Set.of("x.pc:1"), places(CONDS, "word-x.pc"));
			assertEquals(Set.of("y.fml:1"), places(CONDS, "word-y.fml"));
			// a.c has neither contributed extension, so the word indexer is not run on it.
			assertEquals(Set.of(), places(CONDS, "word-a.c"));
			assertTrue(logged.contains(MessageFormat.format(Messages.RelationsBuilder_3, "java.lang.Object")), logged.toString());
		}
		finally
		{
			Platform.removeLogListener(listener);
			// Every extension of the point is removed, so later tests run with no contributed
			// indexers.
			for (IExtension extension : registry.getExtensionPoint(point).getExtensions())
			{
				registry.removeExtension(extension, null);
			}
		}
	}

	/**
	 * The relations of the element as "file:line" to "class/type".
	 */
	private static Map<String, String> relations(ConditionAcquire acquire, IPVElement element)
	{
		Map<String, String> res = new TreeMap<String, String>();
		for (ICacheItem item : acquire.getRelations(element))
		{
			FileRelationTarget target = (FileRelationTarget)item.getTarget();
			// The key is the bare file name and the line, such as "a.c:4".
			String key = target.getFile().getName() + ":" + target.getLine();
			// An empty value is put first, so a relation stays in the map even if the callback
			// below does not fire.
			res.put(key, "");
			// The callback replaces the value with the class and type names, such as
			// "macros/FEATURE_Gui".
			acquire.getOutRelationInfoData(element, item, (classKey, className, typeKey, typeName, it, out, acq) -> res.put(key, className + "/" + typeName));
		}
		return res;
	}
}
