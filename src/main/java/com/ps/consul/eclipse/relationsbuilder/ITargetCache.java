/*
 * Receives each found name together with the file and line where it occurs.
 */
package com.ps.consul.eclipse.relationsbuilder;

import org.eclipse.core.resources.IFile;

public interface ITargetCache
{
	void add(String name,IFile file,int line);
}
