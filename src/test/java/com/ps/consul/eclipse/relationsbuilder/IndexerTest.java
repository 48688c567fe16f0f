/*
 * Writes small files into a test project, runs one indexer over each, and compares every name the
 * list-backed cache received, written as "name@file:line". The assertions compare whole lists, so
 * both order and duplicates count.
 */
package com.ps.consul.eclipse.relationsbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The condition scan and the macro scan of one file.
 */
public class IndexerTest
{
	private IProject m_Project;

	private Workspace.ListCache m_Cache = new Workspace.ListCache();

	@BeforeEach
	public void setUp() throws Exception
	{
		m_Project = Workspace.project("indexer");
	}

	@Test
	public void macrosOfConditionsOnly() throws Exception
	{
		IFile file = Workspace.write(m_Project, "a.c", String.join("\n",
			"#include \"x.h\"",
			"#if defined(HAVE_A) && B_LEVEL > 2UL",
			"int x = 1; /* #ifdef IN_COMMENT",
			"   more comment */",
			"#ifdef X // NOT_THIS",
			"#ifndef Y",
			"char *s = \"#if IN_STRING\";",
			"#elif Z",
			"#define W 1",
			"#if C1 && \\",
			"    C2 /* ML",
			"*/ C3",
			"#else",
			"#endif",
			""));
		new MacroIndexer(file, m_Cache).collect();
		assertEquals(Arrays.asList("HAVE_A@a.c:2", "B_LEVEL@a.c:2", "X@a.c:5", "Y@a.c:6", "Z@a.c:8", "C1@a.c:10", "C2@a.c:11",
			"C3@a.c:12"), m_Cache.m_Added);
	}

	@Test
	public void conditionLinesOfText() throws Exception
	{
		IFile file = Workspace.write(m_Project, "c.txt", String.join("\n",
			"<x condition=\"pv:hasFeature('A') and pv:hasFeature('B')\"/>",
			"PV:IFCOND(pv:hasFeature('C'))",
			"PV:ELSEIFCOND(pv:hasFeature('D'))",
			"PV:ENDCOND",
			"condition=\"'NoPv'\" PV:IFCOND(pv:hasFeature('Second'))",
			"PV:IFCONDLN(Net and not 'Old Name')",
			"PV:EVALLN(Price * 2)",
			""));
		new ConditionIndexer().scan(file, m_Cache);
		// found by the line pass and again in the PVSCL blocks of the text, or only there
		m_Cache.m_Added.sort(null);
		assertEquals(Arrays.asList("A@c.txt:1", "B@c.txt:1", "C@c.txt:2", "C@c.txt:2", "D@c.txt:3", "D@c.txt:3", "Net@c.txt:6",
			"Old Name@c.txt:6", "Price@c.txt:7", "Second@c.txt:5", "Second@c.txt:5"), m_Cache.m_Added);
	}

	@Test
	public void conditionTagsOfXml() throws Exception
	{
		IFile file = Workspace.write(m_Project, "b.xml", String.join("\n",
			"<doc>",
			"  <p pv:condition=\"pv:hasFeature('Gui')\">",
			"    <pv:eval>Net</pv:eval>",
			"  </p>",
			"  <pv:eval><q pv:condition=\"Hidden\"/></pv:eval>",
			"</doc>"));
		new ConditionIndexer().scan(file, m_Cache);
		assertEquals(Arrays.asList("Gui@b.xml:2", "Gui@b.xml:2", "Net@b.xml:3"), m_Cache.m_Added);
	}
}
