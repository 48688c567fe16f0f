/*
 * Checks the plugin's default preferences: the ordered file-pattern and feature-to-macro mapping
 * lists, and that the initializer itself sets the tooltip context line counts.
 */
package com.ps.consul.eclipse.relationsbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ps.consul.eclipse.relationsbuilder.pages.RelationsBuilderPreferencePage;
import com.ps.xml.CollectionSerializer;

import java.util.Arrays;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.Test;

public class PreferenceInitializerTest
{
	@Test
	public void defaults()
	{
		IPreferenceStore store = RelationsbuilderPlugin.getDefault().getPreferenceStore();
		// Each list default is stored as one string. CollectionSerializer.toVector splits it back,
		// so the order is checked as well.
		assertEquals(Arrays.asList("*.txt", "*.xml", "*.h", "*.c", "*.hh", "*.cc", "*.cxx", "*.cpp", "*.java"),
			CollectionSerializer.toVector(store.getDefaultString("filepatterns")));
		assertEquals(Arrays.asList("FLAG_{Name}", "FEATURE_{Name}", "{Name}"),
			CollectionSerializer.toVector(store.getDefaultString("featuremacromapping")));
		// Only the initializer may bring these back.
		store.setDefault(RelationsBuilderPreferencePage.NUMBER_OF_LINES_BEFORE_CONDITION, 0);
		store.setDefault(RelationsBuilderPreferencePage.NUMBER_OF_LINES_AFTER_CONDITION, 0);
		// Without this call the asserts below would read the zeros set just above.
		new PreferenceInitializer().initializeDefaultPreferences();
		assertEquals(5, store.getDefaultInt(RelationsBuilderPreferencePage.NUMBER_OF_LINES_BEFORE_CONDITION));
		assertEquals(15, store.getDefaultInt(RelationsBuilderPreferencePage.NUMBER_OF_LINES_AFTER_CONDITION));
	}
}
