/*
 * Stand-in for the host IDE's OpenResource (stubs/): opens a file in its editor.
 */
package com.ps.consul.eclipse.ui.views.project.actions;

import com.ps.object.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class OpenResource
{
	/**
	 * Opens the file's editor on the active workbench page; null, and logged, when it fails.
	 */
	public static IEditorPart openEditor(IFile file)
	{
		try
		{
			return IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
		}
		catch (PartInitException e)
		{
			Logger.log(e);
			return null;
		}
	}
}
