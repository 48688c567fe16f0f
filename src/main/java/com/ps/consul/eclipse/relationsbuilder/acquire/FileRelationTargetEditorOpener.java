/*
 * Opens the file of a file relation target in an editor and moves the caret to the target's line.
 * When the editor that opens is multi-page, findInMultiEditorPart calls a public
 * findEditors(IEditorInput) method by reflection and uses the first AbstractTextEditor among the
 * results. Only a text editor gets the line selection.
 */
package com.ps.consul.eclipse.relationsbuilder.acquire;

import com.ps.consul.eclipse.relationsbuilder.FileRelationTarget;
import com.ps.consul.eclipse.ui.relinfo.ITargetEditorOpener;
import com.ps.consul.eclipse.ui.views.project.actions.OpenResource;
import com.ps.object.Logger;

import java.lang.reflect.Method;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.AbstractTextEditor;

public class FileRelationTargetEditorOpener implements ITargetEditorOpener 
{

	/*
	 * @see com.ps.consul.eclipse.ui.relinfo.ITargetEditorOpener#openEditor(java.lang.Object)
	 */
	public void openEditor(Object target)
	{
		// Other target types, and targets without a file, are ignored.
		if (target == null || !(target instanceof FileRelationTarget)) return;
		final FileRelationTarget fileTarget = (FileRelationTarget)target;
		final IFile file = fileTarget.getFile();
		if (file == null) return;
		IEditorPart part = OpenResource.openEditor(file);
		part = findInMultiEditorPart(part);
		if (part instanceof AbstractTextEditor) {
			AbstractTextEditor te = (AbstractTextEditor)part;
			final IDocument document = te.getDocumentProvider().getDocument(
					te.getEditorInput());
			final int start;
			try {
				start = document.getLineOffset(fileTarget.getLine() - 1);
				te.selectAndReveal(start, 0);
			} catch (BadLocationException x) {
				// A line outside the document is logged, and the editor stays open at its previous
				// position.
				Logger.log(x);
			}
		}		
	}
	
	/** Returns the first text editor nested in a multi-page editor, or the part itself. */
	private IEditorPart findInMultiEditorPart(IEditorPart part) {
		if (part instanceof MultiPageEditorPart) {
			try {
				// Any reflective failure lands in the empty catch and falls back to the multi-page
				// part. That part is not an AbstractTextEditor, so no line is selected.
				final Method method = part.getClass().getMethod("findEditors", new Class[]{IEditorInput.class}); //$NON-NLS-1$
				final IEditorPart[] parts = (IEditorPart[])method.invoke(part, part.getEditorInput());
				for (IEditorPart ep : parts) {
					if (ep instanceof AbstractTextEditor) {
						part = ep;
						break;
					}
				}
				// Without a nested text editor the multi-page part itself is returned.
				return part;
			} catch (Exception e) {			
			}
		}
		return part;		
	}
}
