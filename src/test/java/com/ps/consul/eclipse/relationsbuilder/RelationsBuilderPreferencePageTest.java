/*
 * Drives the preference page through its widgets. It checks that saving stores the tooltip line
 * counts and changes which macros a feature matches. The project is built once while no default
 * mapping of Net matches HAVE_NET, so no relation is found. A mapping is added through the page,
 * and one relation is then expected without building again, so the mapping is applied when
 * relations are queried.
 */
package com.ps.consul.eclipse.relationsbuilder;

import static com.ps.consul.eclipse.relationsbuilder.Widgets.answerNextInput;
import static com.ps.consul.eclipse.relationsbuilder.Widgets.find;
import static com.ps.consul.eclipse.relationsbuilder.Widgets.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ps.consul.eclipse.core.model.PVElement;
import com.ps.consul.eclipse.relationsbuilder.acquire.ConditionAcquire;
import com.ps.consul.eclipse.relationsbuilder.pages.RelationsBuilderPreferencePage;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

public class RelationsBuilderPreferencePageTest
{
	@Test
	public void listsLineCountsAndMappingTakingEffect() throws Exception
	{
		IProject prj = Workspace.project("prefs");
		// The defaults FLAG_{Name}, FEATURE_{Name} and {Name} turn Net into FLAG_Net, FEATURE_Net
		// and Net, none of which is HAVE_NET.
		Workspace.write(prj, "m.c", "#if HAVE_NET\n");
		Workspace.enable(prj, null, null);
		prj.build(IncrementalProjectBuilder.FULL_BUILD, null);
		ConditionAcquire acquire = new ConditionAcquire();
		PVElement net = new PVElement("Net", "ps:feature", "");
		assertEquals(0, acquire.getRelations(net).size());

		String id = "com.ps.consul.eclipse.relationsbuilder.pages.RelationsBuilderPreferencePage";
		// Only this page is shown. Non-blocking open lets the test reach its controls while the
		// dialog stays up.
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), id,
			new String[] { id }, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		IPreferenceStore store = RelationsbuilderPlugin.getDefault().getPreferenceStore();
		try
		{
			RelationsBuilderPreferencePage page = (RelationsBuilderPreferencePage)dialog.getSelectedPage();
			Control root = page.getControl();
			// The lists come in creation order: file patterns first, then the mapping, each
			// showing the defaults.
			List<org.eclipse.swt.widgets.List> lists = find(root, org.eclipse.swt.widgets.List.class);
			assertEquals(Arrays.asList("*.txt", "*.xml", "*.h", "*.c", "*.hh", "*.cc", "*.cxx", "*.cpp", "*.java"), Arrays.asList(lists.get(0).getItems()));
			assertEquals(Arrays.asList("FLAG_{Name}", "FEATURE_{Name}", "{Name}"), Arrays.asList(lists.get(1).getItems()));

			// a mapping added through the second list editor
			answerNextInput("HAVE_{NAME}");
			press(root, JFaceResources.getString("ListEditor.add"), 1, true);
			List<Text> texts = find(root, Text.class);
			// The last two text fields are taken as the before and after line counts, which
			// depends on the page creating them last.
			texts.get(texts.size() - 2).setText("2");
			texts.get(texts.size() - 1).setText("7");
			// performOk writes the edited values to the store. The asserts below read them back.
			assertTrue(page.performOk());

			assertEquals(2, store.getInt(RelationsBuilderPreferencePage.NUMBER_OF_LINES_BEFORE_CONDITION));
			assertEquals(7, store.getInt(RelationsBuilderPreferencePage.NUMBER_OF_LINES_AFTER_CONDITION));
			assertEquals(1, acquire.getRelations(net).size());
		}
		finally
		{
			dialog.close();
			// Reset in finally so the added mapping and the counts do not carry into other tests.
			store.setToDefault(RelationsBuilderPreferencePage.FEATURE_MACRO_MAPPING);
			store.setToDefault(RelationsBuilderPreferencePage.NUMBER_OF_LINES_BEFORE_CONDITION);
			store.setToDefault(RelationsBuilderPreferencePage.NUMBER_OF_LINES_AFTER_CONDITION);
		}
	}
}
