/*
 * Contract for scanning one workspace file and reporting found names into a cache.
 */
package com.ps.consul.eclipse.relationsbuilder;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public interface IIndexer
{
	void scan(IFile file,ITargetCache cache) throws CoreException;
}
