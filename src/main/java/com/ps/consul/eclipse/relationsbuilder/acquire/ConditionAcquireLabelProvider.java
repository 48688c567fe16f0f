package com.ps.consul.eclipse.relationsbuilder.acquire;

import com.ps.consul.eclipse.relationsbuilder.Messages;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels the relation classes of ConditionAcquire; a type (a macro name) stands for itself.
 */
public class ConditionAcquireLabelProvider extends LabelProvider
{
	@Override
	public String getText(Object element)
	{
		if (ConditionAcquire.CONDITIONS_CLASS.equals(element)) return Messages.ConditionAcquireLabelProvider_0;
		if (ConditionAcquire.MACRO_CLASS.equals(element)) return Messages.ConditionAcquireLabelProvider_1;
		return super.getText(element);
	}
}
