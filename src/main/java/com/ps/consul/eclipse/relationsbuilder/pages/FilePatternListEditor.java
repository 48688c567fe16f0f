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
 * A ListEditor to configure the file patterns to index.
 * 
 * @see ListEditor
 *
 */
public class FilePatternListEditor extends ListEditor {

    /**
     * Constructor.
     * 
     * @param id the id
     * @param label the label
     * @param parent the parent
     */
    public FilePatternListEditor(final String id, final String label, final Composite parent) {
        super(id, label, parent);
    }

    /*
 * (non-Javadoc)
 * 
 * @see org.eclipse.jface.preference.ListEditor#createList(java.lang.String[])
 */

    @Override
    protected String createList(final String[] items) {
        // Serialized with CollectionSerializer. The property page reads the FILE_PATTERNS value
        // back with CollectionSerializer.toVector as its default file types, so both sides must
        // use the same format.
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

        InputDialog dia = new InputDialog(getShell(), Messages.FilePatternListEditor_0, Messages.FilePatternListEditor_1, "", null); //$NON-NLS-1$
        // Null on cancel makes ListEditor skip the add. An empty string confirmed with OK is still
        // added.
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
        // Must read the format createList writes, since the same stored value is also parsed by
        // the property page.
        Vector<String> vec = CollectionSerializer.toVector(stringList);
        return vec.toArray(new String[vec.size()]);
    }
}
