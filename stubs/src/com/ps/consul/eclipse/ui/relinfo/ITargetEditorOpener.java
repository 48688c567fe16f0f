/*
 * Stand-in for the host IDE's ITargetEditorOpener (stubs/): what a relation target adapts to so
 * the Relations view can open it.
 */
package com.ps.consul.eclipse.ui.relinfo;

public interface ITargetEditorOpener
{
	void openEditor(Object target);
}
