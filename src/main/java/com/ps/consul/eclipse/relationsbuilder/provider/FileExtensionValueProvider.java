/*
 * Supplies the extension of an Eclipse workspace file as a string value, giving an empty string
 * for objects that are not files.
 */
package com.ps.consul.eclipse.relationsbuilder.provider;

import com.ps.consul.eclipse.core.ValueProvider;

import org.eclipse.core.resources.IFile;

/**
 * Get file extension value.
 */
public class FileExtensionValueProvider extends ValueProvider {

	/* (non-Javadoc)
	 * @see com.ps.consul.eclipse.core.ValueProvider#getAttributeDescriptor()
	 */
	@Override
	public String getAttributeDescriptor(){
		return super.getAttributeDescriptor();
	}	
	
	public String getValue(Object el) {
		String res = null;
		if (el instanceof IFile)
			res = ((IFile)el).getFileExtension();
		// getFileExtension returns null when the name has no extension, so a file named Makefile
		// yields "".
		return res == null ? "" : res;
	}
}
