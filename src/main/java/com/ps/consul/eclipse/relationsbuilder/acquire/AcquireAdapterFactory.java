/*
 * Answers adapter requests by testing the class of the adaptable first and then the requested
 * interface, and builds a new provider on every call rather than sharing one. Any pairing it does
 * not handle returns null.
 */
package com.ps.consul.eclipse.relationsbuilder.acquire;

import com.ps.consul.eclipse.relationsbuilder.FileRelationTarget;
import com.ps.consul.eclipse.ui.relinfo.ITargetEditorOpener;
import com.ps.consul.eclipse.ui.viewer.IToolTipLabelProvider;
import com.ps.consul.eclipse.ui.viewer.IToolTipLabelProvider3;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jface.viewers.ILabelProvider;

/**
 * Gives the Relations view what it needs for a FileRelationTarget (label, tooltip, editor opener)
 * and for ConditionAcquire (labels of its classes and types).
 */
public class AcquireAdapterFactory implements IAdapterFactory
{
	/**
	 * The adapter types advertised to the platform. A ConditionAcquire is served only
	 * ILabelProvider, so asking it for the other three gives null.
	 */
	private static final Class<?>[] ADAPTERS = new Class<?>[] {
		ILabelProvider.class, IToolTipLabelProvider.class, IToolTipLabelProvider3.class, ITargetEditorOpener.class,
	};

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType)
	{
		Object adapter = null;
		if (adaptableObject instanceof FileRelationTarget) {
			if (adapterType == ILabelProvider.class) {
				adapter = new FileRelationTargetLabelProvider();
			} else if (adapterType == IToolTipLabelProvider.class || adapterType == IToolTipLabelProvider3.class) {
				adapter = new FileRelationToolTipLabelProvider();
			} else if (adapterType == ITargetEditorOpener.class) {
				adapter = new FileRelationTargetEditorOpener();
			}
		} else if (adaptableObject instanceof ConditionAcquire && adapterType == ILabelProvider.class) {
			adapter = new ConditionAcquireLabelProvider();
		}
		// Class.cast passes null through, so an unmatched request returns null instead of
		// throwing.
		return adapterType.cast(adapter);
	}

	@Override
	public Class<?>[] getAdapterList()
	{
		return ADAPTERS;
	}
}
