package com.ps.consul.eclipse.relationsbuilder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Test helper: finds the controls of a page and works them as a user would.
 */
public class Widgets
{
	public static <T extends Control> List<T> find(Control root, Class<T> type)
	{
		List<T> res = new ArrayList<T>();
		if (type.isInstance(root)) res.add(type.cast(root));
		if (root instanceof Composite)
		{
			for (Control child : ((Composite)root).getChildren())
			{
				res.addAll(find(child, type));
			}
		}
		return res;
	}

	/**
	 * Presses the n-th button with that text, or sets a check box to the selection.
	 */
	public static void press(Control root, String text, int n, boolean selection)
	{
		Button button = find(root, Button.class).stream().filter(b -> b.getText().equals(text)).skip(n).findFirst().get();
		button.setSelection(selection);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Enters the value into the next input dialog that opens, and presses OK.
	 */
	public static void answerNextInput(final String value)
	{
		final Display display = Display.getCurrent();
		display.asyncExec(new Runnable() {
			public void run()
			{
				for (Shell shell : display.getShells())
				{
					if (shell.getData() instanceof InputDialog && shell.isVisible())
					{
						find(shell, Text.class).get(0).setText(value);
						press(shell, IDialogConstants.OK_LABEL, 0, true);
						return;
					}
				}
				display.asyncExec(this);
			}
		});
	}
}
