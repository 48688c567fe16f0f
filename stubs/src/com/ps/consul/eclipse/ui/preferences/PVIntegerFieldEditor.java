/*
 * Stand-in for the host IDE's PVIntegerFieldEditor (stubs/): a field editor for a whole number.
 */
package com.ps.consul.eclipse.ui.preferences;

import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.widgets.Composite;

public class PVIntegerFieldEditor extends IntegerFieldEditor
{
	public PVIntegerFieldEditor(String name, String labelText, Composite parent)
	{
		super(name, labelText, parent);
	}
}
