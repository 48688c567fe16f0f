/*
 * Builds the short label for a relation target, using the bare file name where getContent uses the
 * full workspace path.
 */
package com.ps.consul.eclipse.relationsbuilder.acquire;

import com.ps.consul.eclipse.relationsbuilder.FileRelationTarget;
import com.ps.consul.eclipse.relationsbuilder.Messages;

import java.text.MessageFormat;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels a FileRelationTarget with its file name and line.
 */
public class FileRelationTargetLabelProvider extends LabelProvider
{
	@Override
	public String getText(Object element)
	{
		if (element instanceof FileRelationTarget) {
			FileRelationTarget target = (FileRelationTarget)element;
			// A target without a file falls back to getContent, which returns its text for that
			// case.
			if (target.getFile() == null) return target.getContent();
			return MessageFormat.format(Messages.FileRelationTargetLabelProvider_0, target.getFile().getName(), Integer.toString(target.getLine()));
		}
		// Anything that is not a target gets the default LabelProvider text.
		return super.getText(element);
	}
}
