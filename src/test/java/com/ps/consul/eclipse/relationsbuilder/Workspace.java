/*
 * Sets up projects for the plug-in tests and reads their results back. project gives a fresh, open
 * project with the workspace's autobuild off. write puts UTF-8 text into a file, and enable adds
 * the plug-in's nature and builder. places reads one name's entries from a plug-in cache as
 * "file:line" strings, and ListCache records what it is given in order. Since autobuild is off,
 * nothing is built until a test calls build, so the test decides when writes are indexed.
 */
package com.ps.consul.eclipse.relationsbuilder;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * Test helper: projects and files in the test runtime's workspace, with autobuild off.
 */
public class Workspace
{
	public static IProject project(String name) throws CoreException
	{
		IWorkspaceDescription desc = ResourcesPlugin.getWorkspace().getDescription();
		// Without this, each resource change could start a build of its own and race the test's
		// explicit builds.
		desc.setAutoBuilding(false);
		ResourcesPlugin.getWorkspace().setDescription(desc);
		IProject prj = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// Entries left by an earlier project of the same name are cleared before it is deleted, so
		// they cannot leak into the new one.
		RelationsbuilderPlugin.getDefault().clear(prj);
		if (prj.exists()) prj.delete(true, null);
		prj.create(null);
		prj.open(null);
		return prj;
	}

	public static IFile write(IProject prj, String name, String text) throws CoreException
	{
		IFile file = prj.getFile(name);
		ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		// Writing the same name twice replaces the text (force on, no local history), as the
		// plug-in test does for g.c.
		if (file.exists()) file.setContents(in, true, false, null);
		else file.create(in, true, null);
		return file;
	}

	/**
	 * Gives the project the nature and the builder with these arguments (null leaves one out).
	 */
	public static void enable(IProject prj, String filetypes, String scantypes) throws CoreException
	{
		IProjectDescription desc = prj.getDescription();
		// This replaces any natures the project had with this single one.
		desc.setNatureIds(new String[] { RelationsbuilderPlugin.NATURE });
		ICommand command = desc.newCommand();
		command.setBuilderName(RelationsbuilderPlugin.BUILDER);
		Map<String, String> args = new HashMap<String, String>();
		if (filetypes != null) args.put(RelationsbuilderPlugin.ARG_FILETYPES, filetypes);
		if (scantypes != null) args.put(RelationsbuilderPlugin.ARG_SCANTYPES, scantypes);
		command.setArguments(args);
		// The build spec holds only this builder; with both arguments null the map stays empty.
		desc.setBuildSpec(new ICommand[] { command });
		prj.setDescription(desc, null);
	}

	/**
	 * The places of the name in the plug-in's cache of that id, as "file:line".
	 */
	public static Set<String> places(String cacheId, String name)
	{
		// A TreeSet sorts the strings and merges repeats, and compares equal to a Set.of with the
		// same strings.
		Set<String> res = new TreeSet<String>();
		for (FileRelationTarget target : RelationsbuilderPlugin.getDefault().getRelCache(cacheId).get(name))
		{
			// Only the file's name is used, so same-named files in different folders give equal
			// strings.
			res.add(target.getFile().getName() + ":" + target.getLine());
		}
		return res;
	}

	/**
	 * A cache that keeps what it is given as "name@file:line", in order.
	 */
	public static class ListCache implements ITargetCache
	{
		public final List<String> m_Added = new ArrayList<String>();

		public void add(String name, IFile file, int line)
		{
			m_Added.add(name + "@" + file.getName() + ":" + line);
		}
	}
}
