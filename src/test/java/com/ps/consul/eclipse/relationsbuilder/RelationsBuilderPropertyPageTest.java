/*
 * Drives the project property page from start to finish. Switching indexing on adds the nature and
 * a builder whose arguments hold the chosen patterns and scans, and a full build then indexes the
 * C file. Switching it off removes the nature and the builder, and drops the project's entries
 * from the cache.
 */
package com.ps.consul.eclipse.relationsbuilder;

import static com.ps.consul.eclipse.relationsbuilder.Widgets.answerNextInput;
import static com.ps.consul.eclipse.relationsbuilder.Widgets.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ps.consul.eclipse.relationsbuilder.pages.RelationsBuilderPropertyPage;
import com.ps.xml.CollectionSerializer;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

public class RelationsBuilderPropertyPageTest
{
	@Test
	public void enableWithFileTypesThenDisable() throws Exception
	{
		IProject prj = Workspace.project("page");
		Workspace.write(prj, "a.c", "#ifdef P\n");
		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), prj,
			"com.ps.consul.eclipse.relationsbuilder.pages.RelationsBuilderPropertyPage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try
		{
			RelationsBuilderPropertyPage page = (RelationsBuilderPropertyPage)dialog.getSelectedPage();
			Control root = page.getControl();
			press(root, Messages.RelationsBuilderPropertyPage_0, 0, true);
			// The input is queued before the press that asks for it. *.pc then appears last in the
			// stored pattern list.
			answerNextInput("*.pc");
			press(root, Messages.RelationsBuilderPropertyPage_5, 0, true);
			Table table = Widgets.find(root, Table.class).get(0);
			for (TableItem item : table.getItems())
			{
				// Selecting *.txt before the press is what leaves it out of the stored patterns
				// below.
				if (item.getText().equals("*.txt")) table.setSelection(item);
			}
			press(root, Messages.RelationsBuilderPropertyPage_9, 0, true);
			assertTrue(page.performOk());

			assertTrue(prj.hasNature(RelationsbuilderPlugin.NATURE));
			// The project's only build command after enabling. Its arguments hold serialized
			// lists.
			Map<String, String> args = prj.getDescription().getBuildSpec()[0].getArguments();
			assertEquals(Arrays.asList("*.xml", "*.h", "*.c", "*.hh", "*.cc", "*.cxx", "*.cpp", "*.java", "*.pc"),
				CollectionSerializer.toVector(args.get(RelationsbuilderPlugin.ARG_FILETYPES)));
			// Compared as a set, so the order of the scan ids is not checked.
			assertEquals(Set.of("store.pvs", "macros.pvs"), CollectionSerializer.toHashSet(args.get(RelationsbuilderPlugin.ARG_SCANTYPES)));
			prj.build(IncrementalProjectBuilder.FULL_BUILD, null);
			assertEquals(Set.of("a.c:1"), Workspace.places("macros.pvs", "P"));

			// Pressing the same control with false switches indexing off.
			press(root, Messages.RelationsBuilderPropertyPage_0, 0, false);
			assertTrue(page.performOk());
			assertFalse(prj.hasNature(RelationsbuilderPlugin.NATURE));
			assertEquals(0, prj.getDescription().getBuildSpec().length);
			// Disabling also removes this project's entry for P from the macro cache.
			assertEquals(Set.of(), Workspace.places("macros.pvs", "P"));
		}
		finally
		{
			dialog.close();
		}
	}
}
