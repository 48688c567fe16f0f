/*
 * Indexes the files of an Eclipse project into relation caches that the plugin holds. build reads
 * contributed indexers keyed by file extension. It joins a wildcard file-name filter, taken from
 * the build arguments or the preferences, with an extension filter built from those indexers. It
 * then collects the matching files from the resource delta or from the whole project. Each
 * collected file is first cleared from the caches and, if it still exists, scanned by the built-in
 * scanners when its name matches and by every indexer registered for its extension.
 */
package com.ps.consul.eclipse.relationsbuilder;

import com.ps.consul.eclipse.core.ExtensionProvider;
import com.ps.consul.eclipse.core.filter.IDecide;
import com.ps.consul.eclipse.core.filter.OrDecide;
import com.ps.consul.eclipse.core.filter.elementdecides.WildCardDecide;
import com.ps.consul.eclipse.relationsbuilder.pages.RelationsBuilderPreferencePage;
import com.ps.consul.eclipse.relationsbuilder.provider.FileExtensionValueProvider;
import com.ps.consul.eclipse.relationsbuilder.provider.FileNameValueProvider;
import com.ps.object.Logger;
import com.ps.xml.CollectionSerializer;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;

public class RelationsBuilder extends IncrementalProjectBuilder {
	public static final String ID = "com.ps.consul.eclipse.relationsbuilder.relationsBuilder"; //$NON-NLS-1$
	
	public static final String EXT_INDEXER_ID = "Indexer"; //$NON-NLS-1$
	
	
	/**
	 * Fills the map from extension to indexers. The comma-separated "extensions" attribute is
	 * trimmed per entry, so "pc, fml" yields the keys "pc" and "fml", both pointing at the same
	 * instance.
	 */
	private void readIndexer( Map<String,Set<IIndexer>> indexer) {
		IConfigurationElement[] elements = ExtensionProvider.getElements( RelationsbuilderPlugin.getDefault(), EXT_INDEXER_ID);
		for ( IConfigurationElement element : elements) {
			Object instance = ExtensionProvider.createInstance(element);
			
			if ( instance instanceof IIndexer) {
				IIndexer indexerInstance = (IIndexer) instance;
				
				String extensionList = element.getAttribute("extensions"); //$NON-NLS-1$
				String[] extensions = extensionList.split(","); //$NON-NLS-1$
				for ( String extension : extensions) {
					if ( extension != null) {
						// remove whitespace
						extension = extension.trim();
						
						// Several contributions for one extension share one set, and the HashSet
						// keeps an indexer instance only once.
						Set<IIndexer> set = indexer.get(extension);
						if ( set == null) {
							set = new HashSet<IIndexer>();
							indexer.put(extension, set);
						}
						
						set.add(indexerInstance);
					}
				}

			} else {
				// Contributions whose class is not an IIndexer are only logged and take no part in
				// the build.
				String msg = MessageFormat.format( Messages.RelationsBuilder_3, element.getAttribute("class")); //$NON-NLS-1$
				Logger.log( msg);
			}
		}
	}
	
	
	
	/**
	 * The plugin loads a cache from its state location on first request and then keeps it in
	 * memory under this id.
	 */
	private RelCache getCache( String id) {
		return RelationsbuilderPlugin.getDefault().getRelCache(id);
	}
	
	

	private void clear( IProject prj) {
		RelationsbuilderPlugin.getDefault().clear(prj);
	}
	
	
	/**
	 * Removes the file's entries from every cache the plugin holds, so the relations of an edited
	 * or deleted file do not linger before it is rescanned.
	 */
	private void clear( IFile file) {
		RelationsbuilderPlugin.getDefault().clear(file);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.internal.events.InternalBuilder#build(int, java.util.Map, org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor)
			throws CoreException {
		IProject prj = getProject();
		// An empty result tells the platform that no deltas are wanted for the next build.
		if ( prj == null || !prj.isAccessible()) return new IProject[]{};
		
		// Build arguments may be absent, and the later lookups need a map.
		if ( args == null) args = new HashMap();
		
		Map<String,Set<IIndexer>> extensions = new HashMap<String,Set<IIndexer>>();
		readIndexer( extensions);

		String typearg = getFilePatterns( args);
		IDecide patternfilter = createFileFilter(typearg);

		
		String[] extensionargs = getExtensionPatterns(extensions);
		// This is null when no indexer is contributed, and then the name filter alone decides.
		IDecide extensionsfilter = createExtensionFilter(extensionargs);
		
		IDecide filter = patternfilter;
		
		// With the OrDecide, a file is collected if its name matches a pattern or its extension
		// has an indexer; the loop below tests each condition again separately.
		if ( extensionsfilter != null) {
			// build the join filter
			filter = new OrDecide();
			((OrDecide)filter).addDecide( patternfilter);
			((OrDecide)filter).addDecide( extensionsfilter);
		}
		

		// This may clear the whole project from the saved and loaded caches before returning.
		Collection<IResource> files = collectFiles(kind, prj, filter);
		
		HashSet<String> scantypes = getScanType( args);
		ConditionIndexer ci = new ConditionIndexer();
		try {
			if ( monitor == null) monitor = new NullProgressMonitor();
			monitor.beginTask( Messages.RelationsBuilder_4, files.size());
			
			int i = 0;
			// The cast holds because both collection methods add only IFile resources. Cancelling
			// stops the loop at the next file.
			for ( Iterator iter = files.iterator(); iter.hasNext() && !monitor.isCanceled();) {
				IFile file = (IFile)iter.next();
				i++;
				String msg = MessageFormat.format( Messages.RelationsBuilder_5, file.getName(), Integer.toString(i), Integer.toString(files.size()));
				monitor.subTask( msg);
				// Clearing comes before the existence check, so a file removed in the delta loses
				// its entries without being scanned.
				clear(file);
				
				if ( file.exists()) {
					// A file may have been collected only through the extension filter, so the
					// name patterns are checked again here.
					if ( patternfilter.match( file)) {
						if ( scantypes.contains( RelationsbuilderPlugin.DEFAULT_CACHE)) ci.scan( file, getCache(RelationsbuilderPlugin.DEFAULT_CACHE));
						if ( scantypes.contains( MacroIndexer.MACRO_CACHE_ID)) {
							MacroIndexer collector = new MacroIndexer( file, this.getCache(MacroIndexer.MACRO_CACHE_ID));
							collector.collect();
						}
					}
					
					// getFileExtension is null for a file without a dot, and readIndexer never
					// stores a null key, so such files skip this block.
					if ( extensions.containsKey(file.getFileExtension())) {
						// Every contributed indexer writes into the default cache.
						ITargetCache cache = getCache(RelationsbuilderPlugin.DEFAULT_CACHE);
						Set<IIndexer> indexers = extensions.get(file.getFileExtension());
						
						for ( IIndexer indexer : indexers) {
							// A failure is logged per indexer, so one failing indexer neither
							// stops the others nor ends the build.
							try {
								indexer.scan(file, cache);
							} catch( Exception e) {
								Logger.log( e);
							}
						}
					}
				}
					
				// One unit per file matches the total of files.size() given to beginTask.
				monitor.worked(1);
			}
			
		} finally {
			monitor.done();
		}
		
		// A cancelled build left files unscanned, so the next build starts over in full.
		if ( monitor.isCanceled()) forgetLastBuiltState();
		
		// Returning the project asks the platform to keep its delta for the next incremental
		// build.
		return new IProject[] {prj};
	}

	/**
	 * Gets file name patterns from the build arguments or uses the default value from the preferences
	 * @param args
	 * @return
	 */
	private String getFilePatterns(Map<String, String> args) {
		String typearg = args.get( RelationsbuilderPlugin.ARG_FILETYPES);
		// A missing or empty argument falls back to the FILE_PATTERNS preference.
		if ( typearg == null || typearg.length() == 0) {
			// get default from the preferences
			IPreferenceStore store = RelationsbuilderPlugin.getDefault().getPreferenceStore();
			typearg = store.getString( RelationsBuilderPreferencePage.FILE_PATTERNS);
		}
		return typearg;
	}
	
	/**
	 * Gets the file extensions handled by the registered indexers
	 * @param indexer
	 * @return
	 */
	private String[] getExtensionPatterns(Map<String,Set<IIndexer>> indexer) {
		Set<String> extensions = indexer.keySet();
		return extensions.toArray(new String[ extensions.size()]);
	}
	
	/**
	 * Without a "scantypes" argument, both the default and the macro scanning run. Ids in the
	 * argument other than these two are ignored by build.
	 */
	private HashSet<String> getScanType( Map<String, String> args) {
		HashSet<String> res = new HashSet<String>();
		
		String typearg = args.get( RelationsbuilderPlugin.ARG_SCANTYPES);
		if ( typearg == null || typearg.length() == 0) {
			// default
			res.add( RelationsbuilderPlugin.DEFAULT_CACHE);
			res.add( MacroIndexer.MACRO_CACHE_ID);
		} else {
			res.addAll( CollectionSerializer.toArrayList(typearg));
		}
		return res;
	}
		
	
	/**
	 * Incremental and auto builds use the delta. A full build, a missing delta or a settings
	 * change clears the project and walks every member instead.
	 */
	private Collection<IResource> collectFiles( int kind, IProject prj, IDecide filter) throws CoreException {
		Collection<IResource> files = new HashSet<IResource>();
		if ( kind != FULL_BUILD) {
			IResourceDelta delta = getDelta(prj);
			if ( delta == null || changedSettings(delta)) {
				// clear complete cache now (project settings may have changed)
				clear(prj);
				files = getRecursiveMemberFiles(prj, filter);
			} else { 
				files = getRecursiveDeltaFiles(delta, filter);
			}
		} else {
			// process every file - so clear the complete cache now
			clear( prj);
			files = getRecursiveMemberFiles(prj, filter);
		}
		return files;
	}
	
	/**
	 * Searches the whole delta tree depth-first for a file named ".project" at any depth, and
	 * stops at the first hit.
	 */
	private boolean changedSettings( IResourceDelta delta) {
		IResource res = delta.getResource();
		boolean changed = ( res instanceof IFile && ((IFile)res).getName().equals(".project")); //$NON-NLS-1$
		
		if ( !changed) {
			IResourceDelta[] childs = delta.getAffectedChildren();
			
			for ( int i=0;!changed && i<childs.length;i++) {
				changed = changedSettings( childs[i]);
			}
		}
		
		return changed;
	}
	
	
	/**
	 * CReate a filter to match all files with the given filetypes
	 * @param filetypes the file pattern types: *.pvs
	 * @return the filter
	 */
	private IDecide createFileFilter( String filetypes) {
		FileNameValueProvider provider = new FileNameValueProvider();
		// The file-types argument is a serialized list. Each entry becomes a wildcard test on the
		// file name, and the entries are combined by OrDecide.
		Vector<String> vec = CollectionSerializer.toVector(filetypes);
		
		// filter file types
		
		OrDecide filter = new OrDecide();
		
		Iterator<String> idx = vec.iterator();
		while( idx.hasNext()) {
			String pattern = idx.next();
			WildCardDecide wc = new WildCardDecide( pattern, false, provider);
			filter.addDecide( wc);
		}
		return filter;
	}
	
	/**
	 * CReate a filter to match all files with the given file extensions (without the dot)
	 * @param extensiontypes the file pattern types: pc, fml
	 * @return the filter
	 */
	private IDecide createExtensionFilter( String[] extensiontypes) {
		// Returns null for an empty array, which build treats as there being no extension filter.
		OrDecide filter = null;
		
		if ( extensiontypes.length > 0) {
			FileExtensionValueProvider provider = new FileExtensionValueProvider();
			
			// filter file types
			
			filter = new OrDecide();
			
			for ( String pattern : extensiontypes) {
				WildCardDecide wc = new WildCardDecide( pattern, false, provider);
				filter.addDecide( wc);
			}
		}
		
		return filter;
	}
	
	
	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
		// Drops the project's entries from the caches before the platform's own clean runs.
		if ( monitor == null) monitor = new NullProgressMonitor();
		monitor.beginTask( Messages.RelationsBuilder_9, 1);
		// Drops the project's entries from the saved and loaded caches before the platform's own clean.
		clear( getProject());
		monitor.done();
		super.clean(monitor);
	}

	/**
	 * Walks the folders depth-first and keeps only the existing files that pass the filter; the
	 * HashSet merges the results of the subfolders.
	 */
	private Collection<IResource> getRecursiveMemberFiles( IContainer dir, IDecide filter) throws CoreException {
		HashSet<IResource> result = new HashSet<IResource>();
		IResource[] res = dir.members();
		
		for ( int i=0;i<res.length;i++) {
			if ( res[i] instanceof IContainer) {
				IContainer subdir = (IContainer) res[i];
				result.addAll( getRecursiveMemberFiles(subdir, filter));
			} else if ( res[i] instanceof IFile) {
				if ( res[i].exists() && filter.match( res[i])) result.add(res[i]);
			}
		}
		return result;
	}
	
	/**
	 * Unlike the member walk, this does not check existence, so removed files are returned too and
	 * are only cleared by build.
	 */
	private Collection<IResource> getRecursiveDeltaFiles( IResourceDelta delta, IDecide filter) {
		HashSet<IResource> result = new HashSet<IResource>();
		IResource res = delta.getResource();
		if ( res instanceof IFile) {
			if ( filter.match( res)) result.add(res);
		}
		
		IResourceDelta[] children = delta.getAffectedChildren();
		for ( int i=0;i<children.length;i++) {
			IResourceDelta child = children[i];
			result.addAll(getRecursiveDeltaFiles( child, filter));
		}
		return result;
	}
}
