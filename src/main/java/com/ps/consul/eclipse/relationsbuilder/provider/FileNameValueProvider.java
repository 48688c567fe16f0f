/*
 * Supplies an Eclipse workspace file's name, extension included, as a string value; any other
 * object gives an empty string.
 */
package com.ps.consul.eclipse.relationsbuilder.provider;

import com.ps.consul.eclipse.core.ValueProvider;

import org.eclipse.core.resources.IFile;

/**
 * Get the file name value.
 */
public class FileNameValueProvider extends ValueProvider {

	/* (non-Javadoc)
	 * @see com.ps.consul.eclipse.core.ValueProvider#getAttributeDescriptor()
	 */
	@Override
	public String getAttributeDescriptor(){
		return super.getAttributeDescriptor();
	}
	
	public String getValue(Object el) {
		// Starting from "" means that non-file input, null included, yields "" rather than null.
		String res = "";
		if (el instanceof IFile)
			res = ((IFile)el).getName();
		return res;
	}
}
