package com.ps.consul.eclipse.relationsbuilder;

import com.ps.consul.eclipse.relationsbuilder.pages.RelationsBuilderPreferencePage;
import com.ps.xml.CollectionSerializer;

import java.util.Vector;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer 
{
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences()
	{
		IPreferenceStore store = RelationsbuilderPlugin.getDefault().getPreferenceStore();
		// Sets defaults only, so values stored by the user take precedence. These key strings must
		// match the ones used to read the preferences.
		store.setDefault(RelationsBuilderPreferencePage.FILE_PATTERNS,buildDefaultPatterns());
		store.setDefault(RelationsBuilderPreferencePage.FEATURE_MACRO_MAPPING,buildDefaultFeatureMacroMapping());
		store.setDefault(RelationsBuilderPreferencePage.NUMBER_OF_LINES_AFTER_CONDITION, 15);
		store.setDefault(RelationsBuilderPreferencePage.NUMBER_OF_LINES_BEFORE_CONDITION, 5);
	}

	/**
	 * Creates a string which contains all default values for the feature macro mapping.
	 * @return string
	 */
	private String buildDefaultFeatureMacroMapping ()
	{
		Vector<String> vec = new Vector<String> ();
		vec.add("FLAG_{Name}"); //$NON-NLS-1$
		vec.add("FEATURE_{Name}"); //$NON-NLS-1$
		vec.add("{Name}"); //$NON-NLS-1$
		// Entries are serialized into one string in the order they were added.
		return CollectionSerializer.toString(vec);
	}
	
	/**
	 * Creates a string which contains all default values for the patterns.
	 * @return string
	 */
	private String buildDefaultPatterns()
	{
		Vector<String> vec = new Vector<String> ();
		// Default file name patterns, kept in this order in the stored string.
		vec.add("*.txt");  //$NON-NLS-1$
		vec.add("*.xml"); //$NON-NLS-1$
		vec.add("*.h"); //$NON-NLS-1$
		vec.add("*.c"); //$NON-NLS-1$
		vec.add("*.hh"); //$NON-NLS-1$
		vec.add("*.cc"); //$NON-NLS-1$
		vec.add("*.cxx"); //$NON-NLS-1$
		vec.add("*.cpp"); //$NON-NLS-1$
		vec.add("*.java"); //$NON-NLS-1$
		return CollectionSerializer.toString(vec);
	}
}
