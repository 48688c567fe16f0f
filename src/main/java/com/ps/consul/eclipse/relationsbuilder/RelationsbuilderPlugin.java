package com.ps.consul.eclipse.relationsbuilder;

import com.ps.consul.eclipse.relationsbuilder.acquire.AcquireAdapterFactory;
import com.ps.consul.eclipse.relationsbuilder.acquire.ConditionAcquire;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class RelationsbuilderPlugin extends AbstractUIPlugin {

	/**
	 * The plugin id
	 */
	public static final String PLUGIN_ID = "com.ps.consul.eclipse.relationsbuilder"; //$NON-NLS-1$

	private static final String STORE_FILENAME = "store.pvs";  //$NON-NLS-1$
	
	/**
	 * A cache id doubles as its file name in the state location.
	 */
	public static final String DEFAULT_CACHE = STORE_FILENAME;
	
	private final AcquireAdapterFactory m_AdapterFactory = new AcquireAdapterFactory();
	
	/**
	 * Caches are loaded on first request and kept here until the plugin stops.
	 */
	private final HashMap<String,RelCache> m_CacheMap = new HashMap<String,RelCache>();
	
	public static final String NATURE = PLUGIN_ID + ".RelationIndexNature"; //$NON-NLS-1$
	
	public static final String BUILDER = PLUGIN_ID + ".RelationsBuilder"; //$NON-NLS-1$
	
	public static final String ARG_FILETYPES = "filetypes";  //$NON-NLS-1$
	
	public static final String ARG_SCANTYPES = "scantypes";  //$NON-NLS-1$
	
	// The shared instance.
	private static RelationsbuilderPlugin plugin;

	/**
	 * The constructor.
	 */
	public RelationsbuilderPlugin() {
		// getDefault and getStore rely on this static instance.
		plugin = this;
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
        Platform.getAdapterManager().registerAdapters(m_AdapterFactory, ConditionAcquire.class);
        Platform.getAdapterManager().registerAdapters(m_AdapterFactory, FileRelationTarget.class);
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	
	public void stop(BundleContext context) throws Exception {
		// Saving comes first, while the static instance that getStore uses is still set.
		saveCaches();
        Platform.getAdapterManager().unregisterAdapters(m_AdapterFactory);
		super.stop(context);
		plugin = null;
	}

	/**
	 * Returns the shared instance.
	 */
	public static RelationsbuilderPlugin getDefault() {
		return plugin;
	}

	private File getStore( String id) {
		return plugin.getStateLocation().append(id).toFile();
	}
	
	/**
	 * Gets the relation cache
	 * @param id if of the cache to load
	 * @return the cache
	 */
	public RelCache getRelCache( String id) {
		// The first request for an id loads the cache from its file; later requests reuse the same
		// instance.
		RelCache cache = m_CacheMap.get( id);
		if ( cache == null) {
			cache = new RelCache();
			cache.load( getStore(id));
			m_CacheMap.put( id, cache);
		} 
		
		return cache;
	}

	public void clear( IProject prj) {
		loadSavedCaches();
		Iterator<RelCache> idx = m_CacheMap.values().iterator();
		while( idx.hasNext()) {
			RelCache rc = idx.next();
			rc.clear(prj);
		}
	}
	
	public void clear( IFile file) {
		loadSavedCaches();
		Iterator<RelCache> idx = m_CacheMap.values().iterator();
		while( idx.hasNext()) {
			RelCache rc = idx.next();
			rc.clear(file);
		}
	}
	
	/**
	 * Loads the caches that the builder writes, so that clearing reaches their saved entries too.
	 */
	private void loadSavedCaches() {
		getRelCache( DEFAULT_CACHE);
		getRelCache( MacroIndexer.MACRO_CACHE_ID);
	}
	
	/**
	 * Writes each loaded cache back to the file named by its id.
	 */
	private void saveCaches() {
		Iterator<String> idx = m_CacheMap.keySet().iterator();
		while ( idx.hasNext()) {
			String id = idx.next();
			getRelCache( id).save(getStore(id));
		}
	}
	
	
}
