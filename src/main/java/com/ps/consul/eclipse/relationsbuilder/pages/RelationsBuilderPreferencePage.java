/*
 * Builds a grid-style workbench preference page whose field editors load and store their values in
 * the relations builder plugin's preference store. Two list editors keep the file patterns and the
 * feature-to-macro mapping under the keys declared below, each as one serialized string. A
 * labelled group underneath holds two integer editors for how many lines before and after a
 * condition the tooltip shows. The project property page reads FILE_PATTERNS from this same store
 * as a project's default file types, so renaming a key changes what that page finds.
 */
package com.ps.consul.eclipse.relationsbuilder.pages;

import com.ps.consul.eclipse.relationsbuilder.Messages;
import com.ps.consul.eclipse.relationsbuilder.RelationsbuilderPlugin;
import com.ps.consul.eclipse.ui.preferences.PVIntegerFieldEditor;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class RelationsBuilderPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    /**
     * These keys name entries in the shared plugin preference store; other classes read them
     * through these constants.
     */
    public static final String FILE_PATTERNS = "filepatterns";
    public static final String FEATURE_MACRO_MAPPING = "featuremacromapping";
    public static final String NUMBER_OF_LINES_BEFORE_CONDITION = "pvNumberOfLinesBeforeCondition"; //$NON-NLS-1$
    public static final String NUMBER_OF_LINES_AFTER_CONDITION = "pvNumberOfLinesAfterCondition"; //$NON-NLS-1$

    public RelationsBuilderPreferencePage() {
        super(GRID);
        // The store is set in the constructor so it is already known when createFieldEditors runs
        // and the added editors load from it.
        setPreferenceStore(RelationsbuilderPlugin.getDefault().getPreferenceStore());
    }

    @Override
    protected void createFieldEditors() {
        Composite fieldEditorParent = getFieldEditorParent();
        FilePatternListEditor fplist = new FilePatternListEditor(FILE_PATTERNS, Messages.RelationsBuilderPreferencePage_2, fieldEditorParent);
        addField(fplist);
        FeatureMacroMapListEditor fmlist = new FeatureMacroMapListEditor(FEATURE_MACRO_MAPPING, Messages.RelationsBuilderPreferencePage_3, fieldEditorParent);
        addField(fmlist);
        // The integer editors are parented to this group rather than to the page's field editor
        // parent, but addField still registers them, so they load and store like the list editors.
        Group parent = new Group(fieldEditorParent, SWT.NONE);
        parent.setText("Tooltip Settings");

        GridLayout gl = new GridLayout(1, false);
        parent.setLayout(gl);
        GridData gd = new GridData(GridData.FILL, 0, true, false);
        parent.setLayoutData(gd);

        Label linesLabel = new Label(parent, SWT.NONE);
        linesLabel.setText("The relations view shows occurences of conditions in a tooltip.\nDefine visbile part of the indexed files here.");

        PVIntegerFieldEditor predelta = new PVIntegerFieldEditor(NUMBER_OF_LINES_BEFORE_CONDITION, "Lines before condition", parent);
        addField(predelta);
        PVIntegerFieldEditor postdelta = new PVIntegerFieldEditor(NUMBER_OF_LINES_AFTER_CONDITION, "Lines after condition   ", parent);
        addField(postdelta);
    }

    /**
     * Nothing to do here; the preference store is already set in the constructor.
     */
    public void init(IWorkbench workbench) {

    }

}
