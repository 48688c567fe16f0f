/*
 * Links model elements to the source locations held in two relation caches. A "ps:feature" is
 * looked up by its name in the default cache, and under each configured naming pattern in the
 * macro cache. A "ps:flag" part is looked up by its name, and a "ps:flagfile" source by its "flag"
 * property, both in the macro cache. getRelations turns the matching file targets into cache
 * items, and getOutRelationInfoData later files such an item under the "conditions" or "macros"
 * class. The naming patterns are static and shared by all instances: each constructor reloads them
 * and registers a listener that replaces them when the preference changes.
 */
package com.ps.consul.eclipse.relationsbuilder.acquire;

import com.ps.consul.eclipse.core.model.IPVConstant;
import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVProperty;
import com.ps.consul.eclipse.core.relinfo.CacheItem;
import com.ps.consul.eclipse.core.relinfo.ICacheItem;
import com.ps.consul.eclipse.core.relinfo.IElementRelationAcquire;
import com.ps.consul.eclipse.core.relinfo.IElementRelationInfo;
import com.ps.consul.eclipse.core.relinfo.IVolatileAcquire;
import com.ps.consul.eclipse.core.relinfo.RestrictionAcquire;
import com.ps.consul.eclipse.relationsbuilder.FileRelationTarget;
import com.ps.consul.eclipse.relationsbuilder.MacroIndexer;
import com.ps.consul.eclipse.relationsbuilder.Messages;
import com.ps.consul.eclipse.relationsbuilder.RelCache;
import com.ps.consul.eclipse.relationsbuilder.RelationsbuilderPlugin;
import com.ps.consul.eclipse.relationsbuilder.pages.RelationsBuilderPreferencePage;
import com.ps.xml.CollectionSerializer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class ConditionAcquire implements 
	IElementRelationAcquire,
	IVolatileAcquire {
	
	public static final String ACQUIRE_ID = "conditions"; //$NON-NLS-1$
	public static final String HAS_FEATURE = RestrictionAcquire.HAS_FEATURE;
	public static final String MACRO = Messages.ConditionAcquire_0;
	public static final String CONDITIONS_CLASS = "conditions"; //$NON-NLS-1$
	public static final String MACRO_CLASS = "macros"; //$NON-NLS-1$
	
	/**
	 * Parallel to m_Types: the types at index i belong to the class at index i, and the static
	 * block relies on both arrays having the same length.
	 */
	private static final String[] m_Classes = new String[] { 
		CONDITIONS_CLASS, MACRO_CLASS,		
	};
	
	private static final String[][] m_Types = new String[][] {
		 new String[] { HAS_FEATURE }, new String[] { MACRO },
	};
	
	/**
	 * Nothing in this class adds to this set, so doSkipClass reports no class as hidden.
	 */
	private static final Set<String> m_HideClasses = new HashSet<String>();
	
	/**
	 * Filled in the static block with the types of the conditions class, so doSkipType hides
	 * HAS_FEATURE while macro types stay visible.
	 */
	private static final Set<String> m_HideTypes = new HashSet<String>();
	
	/**
	 * Class name to its type array, as returned by getTypesForClass.
	 */
	private static final Map<String, String[]> m_ClassTypes = new HashMap<String, String[]>();	
	
	/** Patterns ({Name}, {name}, {NAME}) mapping a feature name to macro names. */
	private static final Set<String> m_FeaturePatterns = new HashSet<String>();
	
	static {
		// Pairs each class with its types, for example "macros" with { MACRO }.
		for (int i = 0; i < m_Classes.length; i++) {
			m_ClassTypes.put(m_Classes[i], m_Types[i]);
		}		
		m_HideTypes.addAll(Arrays.asList(m_ClassTypes.get(CONDITIONS_CLASS)));		
	}
	
	
	
	@SuppressWarnings("unchecked") //$NON-NLS-1$
	public Object getAdapter(Class adapter) {
		return Platform.getAdapterManager().getAdapter(this, adapter); 
	}


	public ConditionAcquire() {
		// The constructor loads the patterns once, and the listener keeps them in step with later
		// edits of the same preference.
		IPreferenceStore store = RelationsbuilderPlugin.getDefault().getPreferenceStore();
		loadFeatureMapping(store);
		store.addPropertyChangeListener(new IPropertyChangeListener() {
			
			public void propertyChange(PropertyChangeEvent event) {
				// Only the feature-to-macro mapping is handled; its new value is deserialized the
				// same way as in loadFeatureMapping.
				if (event.getProperty().equals(RelationsBuilderPreferencePage.FEATURE_MACRO_MAPPING)) {
					// Clearing first keeps patterns that were removed from the preference from
					// lingering in the shared set.
					m_FeaturePatterns.clear();
					m_FeaturePatterns.addAll(CollectionSerializer.toArrayList((String)event.getNewValue()));
				}				
			}
		});
	}	
	
	
	private void loadFeatureMapping(IPreferenceStore store) {
		m_FeaturePatterns.clear();
		final String mapping = store.getString(RelationsBuilderPreferencePage.FEATURE_MACRO_MAPPING);
		m_FeaturePatterns.addAll(CollectionSerializer.toArrayList(mapping));		
	}
	
	
	/**
	 * Example: name "Gui" with pattern "HAVE_{NAME}" gives "HAVE_GUI", and with "{name}_on" gives
	 * "gui_on". The name is taken literally, '$' and '\' included.
	 */
	private String calcFlagName(String pattern, String name) {
		// The braces are escaped because replaceAll takes a regular expression. Every occurrence
		// of each placeholder is replaced. A pattern with no placeholder comes back unchanged, so
		// every feature maps to that same macro name. The lower and upper case forms use the
		// default locale.
		String res = pattern;
		res =	res.replaceAll("\\{Name\\}", Matcher.quoteReplacement(name)); //$NON-NLS-1$
		res = res.replaceAll("\\{name\\}", Matcher.quoteReplacement(name.toLowerCase())); //$NON-NLS-1$
		res = res.replaceAll("\\{NAME\\}", Matcher.quoteReplacement(name.toUpperCase())); //$NON-NLS-1$
		return res;
	}
	
	
	/*
	 * @see com.ps.consul.eclipse.core.relinfo.IElementRelationAcquire#getRelations(com.ps.consul.eclipse.core.model.IPVElement)
	 */
	@SuppressWarnings("unchecked") //$NON-NLS-1$
	public Set<ICacheItem> getRelations(IPVElement element) {
		// A null element yields an empty set, never null.
		final Set<ICacheItem> result = new HashSet<ICacheItem>();
		if (element == null) return result;
		
		final String name = element.getName();
				
		final RelCache condcache = RelationsbuilderPlugin.getDefault().getRelCache(RelationsbuilderPlugin.DEFAULT_CACHE);
		final RelCache macrocache = RelationsbuilderPlugin.getDefault().getRelCache(MacroIndexer.MACRO_CACHE_ID);
		
		// For features the condition cache is keyed by the feature name itself, while the macro
		// cache is keyed by the names that calcFlagName derives from it.
		if (element.getKlass().equals("ps:feature")) { //$NON-NLS-1$
			addRelations(result, name, condcache);

			// feature macro
			final Iterator<String> idx = m_FeaturePatterns.iterator();
			while (idx.hasNext()) {			
				final String pattern = idx.next();				
				final String pname = calcFlagName(pattern, name);
				addRelations(result, pname, macrocache);
			}
			
		} else if (element.getKlass().equals("ps:part")) { //$NON-NLS-1$
			// Parts of any other type produce no relations.
			if (element.getType().equals("ps:flag")) { //$NON-NLS-1$
				addRelations(result, name, macrocache);
			}	
			
		} else if (element.getKlass().equals("ps:source") && element.getType().equals("ps:flagfile")) { //$NON-NLS-1$ //$NON-NLS-2$
			// A flag file whose flag name is missing or empty produces no relations.
			final String fname = getFlagNameFromFlagFile(element);
			if (fname != null && fname.length() > 0) {
				addRelations(result, fname, macrocache);
			}	
		}
		return result;
	}
	
	/**
	 * Returns the value of the first constant of the "flag" property, or null when the property or
	 * its first constant is missing.
	 */
	private String getFlagNameFromFlagFile(IPVElement element) {
		String fname = null;
		final IPVProperty prop = element.getPropertyWithName("flag"); //$NON-NLS-1$
		if (prop != null) {
			final IPVConstant c = prop.getFirstConstant();
			if (c != null) fname = c.getValue();
		}
		return fname;
	}

	
	@SuppressWarnings("unchecked") //$NON-NLS-1$
	private void addRelations(Set<ICacheItem> result, String name, RelCache cache) {
		// Names the cache does not know yield no relations, rather than an iteration over a
		// missing set.
		if (!cache.containsKey(name)) return;
		final Set<FileRelationTarget> set = cache.get(name);
		Iterator<FileRelationTarget> iter = set.iterator(); 
		while (iter.hasNext()) {
			FileRelationTarget entry = iter.next();
			// Only targets that carry a file become cache items.
			if (entry.getFile() != null) {
				result.add(new CacheItem(entry));
			}	
		}
	}
	
	
	
	public void getOutRelationInfoData(IPVElement element, ICacheItem item, IElementRelationInfo info) {
		// Element items and null arguments get no info. The dispatch below mirrors getRelations,
		// so an item is described under the same names that produced it.
		if (element == null || item == null || item.isElement()) return;
		final String name = element.getName();		
		final RelCache condcache = RelationsbuilderPlugin.getDefault().getRelCache(RelationsbuilderPlugin.DEFAULT_CACHE);
		final RelCache macrocache = RelationsbuilderPlugin.getDefault().getRelCache(MacroIndexer.MACRO_CACHE_ID);
		
		if (element.getKlass().equals("ps:feature")) { //$NON-NLS-1$
			// Features found in the condition cache are all filed under the single type
			// HAS_FEATURE.
			addRelationInfoData(item, info, name, condcache, CONDITIONS_CLASS, HAS_FEATURE);

			// feature macro
			final Iterator<String> idx = m_FeaturePatterns.iterator();
			while (idx.hasNext()) {
				final String pattern = idx.next();				
				final String pname = calcFlagName(pattern, name);
				// Each derived macro name is its own type, so "HAVE_GUI" is filed as type
				// "HAVE_GUI" with key "HAVE_GUI-source".
				addRelationInfoData(item, info, pname, macrocache, MACRO_CLASS, pname);
			}			
			
		} else if (element.getKlass().equals("ps:part")) { //$NON-NLS-1$
			if (element.getType().equals("ps:flag")) { //$NON-NLS-1$
				addRelationInfoData(item, info, name, macrocache, MACRO_CLASS, name);
			}
			
		} else if (element.getKlass().equals("ps:source") && element.getType().equals("ps:flagfile")) { //$NON-NLS-1$ //$NON-NLS-2$
			final String fname = getFlagNameFromFlagFile(element);
			if (fname != null && fname.length() > 0) {
				addRelationInfoData(item, info, fname, macrocache, MACRO_CLASS, fname);
			}	
		}
	}

	@SuppressWarnings("unchecked") //$NON-NLS-1$
	private void addRelationInfoData(ICacheItem item,
			IElementRelationInfo info, String name, RelCache cache, String className, String typeName) {
		final String typeKey =  typeName + "-source"; //$NON-NLS-1$
		final Set<FileRelationTarget> set = cache.get(name);		 
		if (item.getTarget() instanceof FileRelationTarget) {
			final FileRelationTarget ft = (FileRelationTarget)item.getTarget();
			// The info is inserted only when the item's target is among the targets stored under
			// this name. An item found through one macro name is therefore not filed under
			// another, unless both names list it.
			if (set.contains(ft)) {
				info.insertInfo(className, className, typeKey, typeName, item, true, this);
			}
		}
	}
	

	
	
	/**
	 * This acquire contributes no incoming relation info.
	 */
	public void getInRelationInfoData(IPVElement element, ICacheItem item, IElementRelationInfo info) {
	}
	

	
	public String getKey() {
		return ACQUIRE_ID;
	}

	public boolean doSkipType(String typeName) {
		// Empty type names are skipped as well as the hidden ones.
		if (m_HideTypes.contains(typeName) || typeName.equals("")) return true; //$NON-NLS-1$
		return false;
	}

	public boolean doSkipClass(String className) {
		return m_HideClasses.contains(className);
	}

	public String[] getClasses() {
		return m_Classes;
	}

	public String[] getTypesForClass(String className) {
		// For an unknown class name the map lookup yields null.
		return m_ClassTypes.get(className);
	}
}
