package com.ps.consul.eclipse.relationsbuilder;

import com.ps.object.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;

/**
 * Maps a name to the places it is used. The builder fills it while it runs and the acquirer reads
 * it from the UI, so every method locks the cache.
 */
public class RelCache implements ITargetCache
{
	private final Map<String,Set<FileRelationTarget>> m_Map = new HashMap<String,Set<FileRelationTarget>>();

	public synchronized void add(String name, IFile file, int line)
	{
		Set<FileRelationTarget> set = m_Map.get(name);
		if (set == null) {
			set = new HashSet<FileRelationTarget>();
			m_Map.put(name, set);
		}
		set.add(new FileRelationTarget(file, line));
	}

	public synchronized boolean containsKey(String name)
	{
		return m_Map.containsKey(name);
	}

	/**
	 * A copy of the places of the name; empty for a name that is not in the cache.
	 */
	public synchronized Set<FileRelationTarget> get(String name)
	{
		Set<FileRelationTarget> set = m_Map.get(name);
		return set == null ? Collections.<FileRelationTarget>emptySet() : new HashSet<FileRelationTarget>(set);
	}

	public synchronized void clear(IProject prj)
	{
		remove(file -> prj.equals(file.getProject()));
	}

	public synchronized void clear(IFile file)
	{
		remove(file::equals);
	}

	/**
	 * Drops the targets in the files that match, and the names left without targets.
	 */
	private void remove(Predicate<IFile> match)
	{
		m_Map.values().removeIf(set -> {
			set.removeIf(target -> target.getFile() != null && match.test(target.getFile()));
			return set.isEmpty();
		});
	}

	/**
	 * Reads the entries that save wrote, a line "line TAB workspace path TAB name" each; a missing
	 * file leaves the cache empty.
	 */
	public synchronized void load(File store)
	{
		if (!store.exists()) return;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(store), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split("\t", 3); //$NON-NLS-1$
				if (parts.length == 3) {
					IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(parts[1]));
					add(parts[2], file, Integer.parseInt(parts[0]));
				}
			}
		} catch (IOException | RuntimeException e) {
			Logger.log("RelCache: Error reading " + store, e); //$NON-NLS-1$
		}
	}

	public synchronized void save(File store)
	{
		try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(store), StandardCharsets.UTF_8))) {
			for (Map.Entry<String,Set<FileRelationTarget>> entry : m_Map.entrySet()) {
				for (FileRelationTarget target : entry.getValue()) {
					if (target.getFile() == null) continue;
					writer.print(target.getLine() + "\t" + target.getFile().getFullPath() + "\t" + entry.getKey() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		} catch (IOException e) {
			Logger.log("RelCache: Error writing " + store, e); //$NON-NLS-1$
		}
	}
}
