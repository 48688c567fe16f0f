package com.ps.consul.eclipse.relationsbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ps.xml.CollectionSerializer;

import java.util.Arrays;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.Test;

public class PreferenceInitializerTest
{
	@Test
	public void defaultsOfPatternsAndMapping()
	{
		IPreferenceStore store = RelationsbuilderPlugin.getDefault().getPreferenceStore();
		assertEquals(Arrays.asList("*.txt", "*.xml", "*.h", "*.c", "*.hh", "*.cc", "*.cxx", "*.cpp", "*.java"),
			CollectionSerializer.toVector(store.getDefaultString("filepatterns")));
		assertEquals(Arrays.asList("FLAG_{Name}", "FEATURE_{Name}", "{Name}"),
			CollectionSerializer.toVector(store.getDefaultString("featuremacromapping")));
	}
}
