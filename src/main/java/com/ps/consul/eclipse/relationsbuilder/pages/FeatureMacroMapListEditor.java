package com.ps.consul.eclipse.relationsbuilder.pages;

import com.ps.consul.eclipse.relationsbuilder.Messages;
import com.ps.xml.CollectionSerializer;

import java.util.Arrays;
import java.util.Vector;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.ListEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;

/**
 * A ListEditor to configure the mapping of featureconditions to macros.
 * 
 * @see ListEditor
 * 
 */
public class FeatureMacroMapListEditor extends ListEditor {
	/**
	 * Constructor
	 * 
	 * @param id
	 *            the id
	 * @param label
	 *            the label
	 * @param parent
	 *            the parent
	 */
	public FeatureMacroMapListEditor(final String id, final String label,
			final Composite parent) {
		super(id, label, parent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.ListEditor#createList(java.lang.String[])
	 */
	@Override
	protected String createList(final String[] items) {
		// ListEditor stores the whole list as one preference string. The format written here by
		// CollectionSerializer must be the one parseString reads back.
		Vector<String> vec = new Vector<String>(Arrays.asList(items));
		return CollectionSerializer.toString(vec);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.ListEditor#getNewInputObject()
	 */
	@Override
	protected String getNewInputObject() {

		InputDialog dia = new InputDialog(getShell(),
				Messages.FeatureMacroMapListEditor_0,
				Messages.FeatureMacroMapListEditor_1, "", null); //$NON-NLS-1$
		// Cancel returns null, which tells ListEditor not to add anything. OK with an empty field
		// returns "" and that is added as an entry.
		if (dia.open() == Window.OK) {
			return dia.getValue();
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.ListEditor#parseString(java.lang.String)
	 */
	@Override
	protected String[] parseString(final String stringList) {
		// Reads the string written by createList. The two methods must stay symmetric, or stored
		// mappings come back garbled.
		Vector<String> vec = CollectionSerializer.toVector(stringList);
		return vec.toArray(new String[vec.size()]);
	}
}
