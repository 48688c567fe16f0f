/*
 * Stand-in for the host IDE's ColumnManager (stubs/): makes a table column for each value
 * provider.
 */
package com.ps.consul.eclipse.ui.viewer.consultable.columnlayouting;

import com.ps.consul.eclipse.core.IValueProvider;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;

public class ColumnManager
{
	private TableViewer m_Viewer;

	/**
	 * @param layoutId key of a stored column layout (the stand-in stores none)
	 */
	public ColumnManager(String layoutId)
	{
	}

	public void setViewer(TableViewer viewer)
	{
		m_Viewer = viewer;
	}

	public void setAvailableColumns(IValueProvider[] providers)
	{
		for (final IValueProvider provider : providers)
		{
			TableViewerColumn column = new TableViewerColumn(m_Viewer, SWT.LEFT);
			column.getColumn().setText(provider.getAttributeDescriptor());
			column.getColumn().setWidth(200);
			column.setLabelProvider(new ColumnLabelProvider() {
				@Override
				public String getText(Object element)
				{
					return provider.getValue(element);
				}
			});
		}
		m_Viewer.refresh();
	}
}
