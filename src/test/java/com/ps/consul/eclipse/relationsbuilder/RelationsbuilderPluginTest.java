/*
 * Checks that the plug-in's relation caches outlive a stop and start of its bundle, and that
 * clearing works on them afterwards. The test fills a cache before the restart, then fetches it
 * again and compares the entries. It also checks that the first incremental build after the
 * restart re-indexes a changed file, that adapters work again, and that clearing a file and then
 * its project removes exactly their entries.
 */
package com.ps.consul.eclipse.relationsbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ILabelProvider;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

public class RelationsbuilderPluginTest
{
	@Test
	public void cachesSurviveARestartAndClear() throws Exception
	{
		IProject prj = Workspace.project("plugin");
		IFile a = Workspace.write(prj, "a.c", "");
		IFile b = Workspace.write(prj, "b.c", "");
		// Both nulls leave the file-type and scan-type arguments out of the builder command.
		Workspace.enable(prj, null, null);
		Workspace.write(prj, "g.c", "#ifdef FEATURE_Gui\n");
		prj.build(IncrementalProjectBuilder.FULL_BUILD, null);
		RelCache cache = RelationsbuilderPlugin.getDefault().getRelCache("restart.pvs");
		cache.add("N", a, 3);
		cache.add("N", b, 4);
		// A name holding a tab must come back whole after the restart.
		cache.add("M\tx", b, 1);

		Bundle bundle = RelationsbuilderPlugin.getDefault().getBundle();
		bundle.stop();
		bundle.start();
		// the first build after the start drops the saved entries of the changed file
		Workspace.write(prj, "g.c", "\n#ifdef FEATURE_Gui\n");
		prj.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		assertEquals(Set.of("g.c:2"), Workspace.places(MacroIndexer.MACRO_CACHE_ID, "FEATURE_Gui"));
		RelCache loaded = RelationsbuilderPlugin.getDefault().getRelCache("restart.pvs");
		// A different object with equal entries shows the entries were carried over the restart
		// rather than the old cache being kept.
		assertNotSame(cache, loaded);
		assertEquals(Set.of(new FileRelationTarget(a, 3), new FileRelationTarget(b, 4)), loaded.get("N"));
		assertEquals(Set.of(new FileRelationTarget(b, 1)), loaded.get("M\tx"));
		// start registered the adapters again
		assertNotNull(Platform.getAdapterManager().getAdapter(new FileRelationTarget(a, 3), ILabelProvider.class));

		// Clearing b removes only b's entries: N keeps a:3, and the tab name, whose only place was
		// in b, loses its key.
		RelationsbuilderPlugin.getDefault().clear(b);
		assertEquals(Set.of(new FileRelationTarget(a, 3)), loaded.get("N"));
		assertFalse(loaded.containsKey("M\tx"));
		// Clearing the project also takes a's remaining entry, so N goes as well.
		RelationsbuilderPlugin.getDefault().clear(prj);
		assertFalse(loaded.containsKey("N"));
	}
}
