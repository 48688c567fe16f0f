/*
 * Stand-in for the host IDE's ConsulTableViewer (stubs/): a table over the elements of a
 * collection, one column per value provider of its ColumnManager.
 */
package com.ps.consul.eclipse.ui.viewer.consultable;

import com.ps.consul.eclipse.ui.viewer.consultable.columnlayouting.ColumnManager;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ConsulTableViewer
{
	private final TableViewer m_Viewer;
	private final ColumnManager m_ColumnManager;

	/**
	 * @param style SWT style of the table
	 * @param flags further options (the stand-in knows none)
	 */
	public ConsulTableViewer(Composite parent, ColumnManager columnManager, int style, int flags)
	{
		m_Viewer = new TableViewer(parent, style | SWT.MULTI | SWT.FULL_SELECTION);
		m_Viewer.setContentProvider(ArrayContentProvider.getInstance());
		m_ColumnManager = columnManager;
		m_ColumnManager.setViewer(m_Viewer);
	}

	public void setHeaderVisible(boolean visible)
	{
		m_Viewer.getTable().setHeaderVisible(visible);
	}

	public Control getControl()
	{
		return m_Viewer.getControl();
	}

	public void setInput(Object input)
	{
		m_Viewer.setInput(input);
	}

	public ColumnManager getColumnManager()
	{
		return m_ColumnManager;
	}

	public TableViewer getViewer()
	{
		return m_Viewer;
	}

	public void refreshView()
	{
		m_Viewer.refresh();
	}
}
