/*
 * Stand-in for the host IDE's ExtensionProvider (stubs/): reads a plug-in's extension point.
 */
package com.ps.consul.eclipse.core;

import com.ps.object.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;

public class ExtensionProvider
{
	/**
	 * The configuration elements contributed to the extension point of that id declared by the
	 * plug-in.
	 */
	public static IConfigurationElement[] getElements(Plugin plugin, String extensionPointId)
	{
		String namespace = plugin.getBundle().getSymbolicName();
		return Platform.getExtensionRegistry().getConfigurationElementsFor(namespace, extensionPointId);
	}

	/**
	 * Creates the element's "class"; null, and logged, when that fails.
	 */
	public static Object createInstance(IConfigurationElement element)
	{
		try
		{
			return element.createExecutableExtension("class"); //$NON-NLS-1$
		}
		catch (CoreException e)
		{
			Logger.log(e);
			return null;
		}
	}
}
