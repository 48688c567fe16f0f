/*
 * Stand-in for the host IDE's Relations view (stubs/): the user enters an element; the view lists
 * every contributed acquirer's relations for it with their class and type, the label of the
 * target's ILabelProvider adapter and, while the pointer rests on a row, the information control
 * of its IToolTipLabelProvider3 adapter or else the tooltip of its IToolTipLabelProvider adapter,
 * and opens a relation through its ITargetEditorOpener adapter on double-click.
 */
package com.ps.consul.eclipse.ui.relinfo;

import com.ps.consul.eclipse.core.ExtensionProvider;
import com.ps.consul.eclipse.core.model.PVElement;
import com.ps.consul.eclipse.core.relinfo.ICacheItem;
import com.ps.consul.eclipse.core.relinfo.IElementRelationAcquire;
import com.ps.consul.eclipse.ui.viewer.IToolTipLabelProvider;
import com.ps.consul.eclipse.ui.viewer.IToolTipLabelProvider3;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlExtension2;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

public class RelationsView extends ViewPart
{
	public static final String ID = "com.ps.consul.eclipse.ui.relinfo.RelationsView"; //$NON-NLS-1$

	public static final String EXT_ACQUIRERS = "relationsbuilder.host.standin.relationAcquirers"; //$NON-NLS-1$

	/** One relation: the acquirer, the item and the class and type it was filed under. */
	public record Row(IElementRelationAcquire acquire, ICacheItem item, String className, String typeName)
	{
	}

	private Text m_Name;
	private Combo m_Klass;
	private Text m_Type;
	private Text m_Flag;
	private TableViewer m_Viewer;
	private IInformationControl m_Information;
	private final List<IElementRelationAcquire> m_Acquires = new ArrayList<IElementRelationAcquire>();

	@Override
	public void createPartControl(Composite parent)
	{
		parent.setLayout(new GridLayout(9, false));
		m_Name = field(parent, "Name"); //$NON-NLS-1$
		new Label(parent, SWT.NONE).setText("Class"); //$NON-NLS-1$
		m_Klass = new Combo(parent, SWT.DROP_DOWN);
		m_Klass.setItems("ps:feature", "ps:part", "ps:source"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		m_Klass.select(0);
		m_Type = field(parent, "Type"); //$NON-NLS-1$
		m_Flag = field(parent, "flag"); //$NON-NLS-1$
		Button show = new Button(parent, SWT.PUSH);
		show.setText("Show"); //$NON-NLS-1$
		show.addListener(SWT.Selection, e -> show(m_Name.getText(), m_Klass.getText(), m_Type.getText(), m_Flag.getText()));

		for (IConfigurationElement config : Platform.getExtensionRegistry().getConfigurationElementsFor(EXT_ACQUIRERS))
		{
			Object instance = ExtensionProvider.createInstance(config);
			if (instance instanceof IElementRelationAcquire) m_Acquires.add((IElementRelationAcquire)instance);
		}
		m_Viewer = new TableViewer(parent, SWT.BORDER | SWT.FULL_SELECTION);
		m_Viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 9, 1));
		m_Viewer.getTable().setHeaderVisible(true);
		m_Viewer.setContentProvider(ArrayContentProvider.getInstance());
		column("Class", 120, row -> label(row.acquire(), row.className(), row.className())); //$NON-NLS-1$
		column("Type", 120, row -> row.typeName()); //$NON-NLS-1$
		column("Relation", 400, row -> label(row.item().getTarget(), row.item().getTarget(), row.item().getTarget().getContent())); //$NON-NLS-1$
		// Added before the tooltip support, so a hover shows the rich control before the plain
		// tooltip asks for its text.
		Table table = m_Viewer.getTable();
		table.addListener(SWT.MouseHover, this::showInformation);
		table.addListener(SWT.MouseMove, e -> hideInformation());
		table.addListener(SWT.MouseExit, e -> hideInformation());
		table.addListener(SWT.Dispose, e -> hideInformation());
		ColumnViewerToolTipSupport.enableFor(m_Viewer);
		m_Viewer.addDoubleClickListener(e -> {
			Row row = (Row)((IStructuredSelection)e.getSelection()).getFirstElement();
			ITargetEditorOpener opener = Adapters.adapt(row.item().getTarget(), ITargetEditorOpener.class);
			if (opener != null) opener.openEditor(row.item().getTarget());
		});
	}

	private Text field(Composite parent, String label)
	{
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return text;
	}

	private void column(String title, int width, java.util.function.Function<Row, String> text)
	{
		TableViewerColumn column = new TableViewerColumn(m_Viewer, SWT.LEFT);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element)
			{
				return text.apply((Row)element);
			}

			@Override
			public String getToolTipText(Object element)
			{
				if (m_Information != null) return null;
				Object target = ((Row)element).item().getTarget();
				IToolTipLabelProvider tip = Adapters.adapt(target, IToolTipLabelProvider.class);
				return tip == null ? null : tip.getText(target);
			}
		});
	}

	/**
	 * Shows the information control of the row under the pointer, when its target adapts to
	 * IToolTipLabelProvider3 and the control takes an input.
	 */
	private void showInformation(Event event)
	{
		hideInformation();
		TableItem item = m_Viewer.getTable().getItem(new Point(event.x, event.y));
		if (item == null) return;
		Object target = ((Row)item.getData()).item().getTarget();
		IToolTipLabelProvider3 tip = Adapters.adapt(target, IToolTipLabelProvider3.class);
		if (tip == null) return;
		IInformationControl control = tip.getInformationControlCreator(target).createInformationControl(getSite().getShell());
		if (!(control instanceof IInformationControlExtension2))
		{
			control.dispose();
			return;
		}
		((IInformationControlExtension2)control).setInput(tip.getInformation(target));
		Point size = control.computeSizeHint();
		control.setSize(size.x, size.y);
		Point at = m_Viewer.getTable().toDisplay(event.x, event.y);
		control.setLocation(new Point(at.x, at.y + 20));
		control.setVisible(true);
		m_Information = control;
	}

	private void hideInformation()
	{
		if (m_Information != null) m_Information.dispose();
		m_Information = null;
	}

	/**
	 * The text of the label provider that the adaptable adapts to, else the fallback.
	 */
	private static String label(Object adaptable, Object element, String fallback)
	{
		ILabelProvider provider = Adapters.adapt(adaptable, ILabelProvider.class);
		return provider == null ? fallback : provider.getText(element);
	}

	/**
	 * Shows the relations of the element described; returns the rows shown.
	 */
	public List<Row> show(String name, String klass, String type, String flag)
	{
		PVElement element = new PVElement(name, klass, type);
		if (!flag.isEmpty()) element.setProperty("flag", flag); //$NON-NLS-1$
		final List<Row> rows = new ArrayList<Row>();
		for (IElementRelationAcquire acquire : m_Acquires)
		{
			for (ICacheItem item : acquire.getRelations(element))
			{
				if (!item.isTarget()) continue;
				acquire.getOutRelationInfoData(element, item, (classKey, className, typeKey, typeName, it, out, acq) -> rows.add(new Row(acq, it, className, typeName)));
			}
		}
		m_Viewer.setInput(rows);
		return rows;
	}

	@Override
	public void setFocus()
	{
		m_Name.setFocus();
	}
}
