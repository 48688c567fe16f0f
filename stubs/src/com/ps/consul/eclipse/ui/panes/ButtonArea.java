/*
 * Stand-in for the host IDE's ButtonArea (stubs/): a column of push buttons, one per action.
 */
package com.ps.consul.eclipse.ui.panes;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ButtonArea extends Composite
{
	private final int m_ButtonWidth;

	/**
	 * @param buttonWidth the least width of a button
	 */
	public ButtonArea(Composite parent, int buttonWidth)
	{
		super(parent, SWT.NONE);
		m_ButtonWidth = buttonWidth;
		setLayout(new GridLayout(1, false));
		setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
	}

	public Button addAction(final IAction action)
	{
		Button button = new Button(this, SWT.PUSH);
		button.setText(action.getText());
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = Math.max(m_ButtonWidth, button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		button.setLayoutData(data);
		button.addListener(SWT.Selection, e -> action.run());
		return button;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		for (Control child : getChildren())
		{
			child.setEnabled(enabled);
		}
	}
}
