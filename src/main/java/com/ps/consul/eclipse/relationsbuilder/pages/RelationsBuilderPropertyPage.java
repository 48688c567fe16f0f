/*
 * Shows a per-project property page that turns the relations builder on or off and edits its
 * arguments: the file patterns to index and which scan types run. When the page opens,
 * createContents fills the file-type list and the scan-type set from the existing builder
 * command's arguments, or from the preference page's file patterns when that gives no file types.
 * Checkbox listeners and the add and remove actions then change those two collections in place,
 * and nothing reaches the project until performOk. Enabling adds the nature when missing and adds
 * or replaces the builder command with freshly written arguments; disabling removes nature and
 * command and clears the plugin's index for the project. The page element is cast to IProject
 * throughout.
 */
package com.ps.consul.eclipse.relationsbuilder.pages;

import com.ps.consul.eclipse.core.IValueProvider;
import com.ps.consul.eclipse.core.ValueProvider;
import com.ps.consul.eclipse.relationsbuilder.MacroIndexer;
import com.ps.consul.eclipse.relationsbuilder.Messages;
import com.ps.consul.eclipse.relationsbuilder.RelationsbuilderPlugin;
import com.ps.consul.eclipse.ui.panes.ButtonArea;
import com.ps.consul.eclipse.ui.viewer.consultable.ConsulTableViewer;
import com.ps.consul.eclipse.ui.viewer.consultable.columnlayouting.ColumnManager;
import com.ps.object.Logger;
import com.ps.xml.CollectionSerializer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Property page for the relations builder. Can enable or disaple
 * the builder for a project and configure it for the current project.
 * This page is opened via [...]\property dialog.
 *
 *
 */
public class RelationsBuilderPropertyPage extends PropertyPage {
    private Button      m_EnableBut = null;
    private Button      m_EnableCondScan = null;
    private Button      m_EnableMacroScan = null;
    private Group       m_FileTypeGroup = null;
    private ConsulTableViewer m_FileTypeList = null;
    private ButtonArea  m_FileTypeBar = null;
    /**
     * The table viewer gets this same Vector as its input, so changing the list means changing
     * this Vector and then refreshing the view.
     */
    private final Vector<String>  m_FileTypes = new Vector<String>();
    /**
     * Scan type ids written as the scan-types builder argument; a set, so ticking a checkbox again
     * adds no duplicate.
     */
    private final HashSet<String>  m_ScanTypes = new HashSet<String>();

    /**
     * Return true if the builder for the current
     * project is enabled.
     */
    private boolean isEnabled(){
        boolean res = false;
        try{
            // Only the nature is checked here, not whether the builder command is present in the
            // build spec.
            res = ((IProject)getElement()).hasNature(RelationsbuilderPlugin.NATURE);
        }catch(CoreException e){}
        // A CoreException from hasNature is swallowed, and the builder is then reported as
        // disabled.
        return res;
    }

    private boolean isScanTypeEnabled(String scantype){
        return m_ScanTypes.contains(scantype);
    }

    private void enableScanType(String scantype, boolean enabled){
        if(enabled){
            m_ScanTypes.add(scantype);
        }else{
            m_ScanTypes.remove(scantype);
        }
    }

    /**
     * Adds to the two collections rather than replacing them, which is why updateEnableStates
     * calls it only when the file-type list is empty.
     */
    private void initBuilderArguments(){
        if(isEnabled()){
            try{
                IProjectDescription desc = ((IProject)getElement()).getDescription();
                ICommand builder = getIndexBuilder(desc);
                // The nature can be present without the command; then both collections stay as
                // they were and the defaults below fill the file types.
                if(builder != null){
                    String types = builder.getArguments().get(RelationsbuilderPlugin.ARG_FILETYPES);
                    m_FileTypes.addAll(CollectionSerializer.toVector(types));

                    types = builder.getArguments().get(RelationsbuilderPlugin.ARG_SCANTYPES);
                    m_ScanTypes.addAll(CollectionSerializer.toHashSet(types));
                }
            }catch(CoreException e){
                Logger.log(e);
            }
        }
        // Empty here means the builder is disabled, has no command, or stored no file types; in
        // each case the preference page's patterns are used.
        if(m_FileTypes.isEmpty()){
            initDefaultsTypes();
        }
    }

    private void initDefaultsTypes(){
        IPreferenceStore store = RelationsbuilderPlugin.getDefault().getPreferenceStore();
        // Parsed with the same CollectionSerializer format the preference page's list editor
        // writes.
        Vector<String> vec = CollectionSerializer.toVector(store.getString(RelationsBuilderPreferencePage.FILE_PATTERNS));
        m_FileTypes.addAll(vec);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createContents(final Composite parent){
        // Must run before any widget is built, because the checkbox states and the table input are
        // read from the collections it fills.
        initBuilderArguments();
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.verticalAlignment = GridData.FILL;

        Composite group = new Composite(parent, SWT.NONE);
        group.setLayoutData(data);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        gridLayout.makeColumnsEqualWidth = false;
        group.setLayout(gridLayout);

        m_EnableBut = new Button(group, SWT.CHECK);
        m_EnableBut.setText(Messages.RelationsBuilderPropertyPage_0);
        m_EnableBut.setSelection(isEnabled());
        m_EnableBut.addSelectionListener(new SelectionListener(){
            public void widgetSelected(final SelectionEvent e){
                // Passing true marks the change as made by the user, so updateEnableStates ticks
                // both scan checkboxes when the builder is switched on.
                updateEnableStates(true);
            }
            public void widgetDefaultSelected(final SelectionEvent e){}
        });

        m_FileTypeGroup = new Group(group, SWT.NONE);
        gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.makeColumnsEqualWidth = false;
        m_FileTypeGroup.setText(Messages.RelationsBuilderPropertyPage_1);
        m_FileTypeGroup.setLayout(gridLayout);
        m_FileTypeGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

        m_EnableCondScan = new Button(m_FileTypeGroup, SWT.CHECK);
        m_EnableCondScan.setText(Messages.RelationsBuilderPropertyPage_2);
        // Starts unchecked whenever the loaded scan types lack this id, for example when the
        // builder was never enabled.
        m_EnableCondScan.setSelection(isScanTypeEnabled(RelationsbuilderPlugin.DEFAULT_CACHE));
        m_EnableCondScan.addSelectionListener(new SelectionListener(){
            public void widgetSelected(final SelectionEvent e){
                // Keeps the scan-type set in step with the checkbox; the project itself is only
                // written in performOk.
                enableScanType(RelationsbuilderPlugin.DEFAULT_CACHE, m_EnableCondScan.getSelection());
            }
            public void widgetDefaultSelected(final SelectionEvent e){}
        });
        data = new GridData(GridData.FILL_HORIZONTAL);
        // Spans both columns of the group, whose second column holds the button area beside the
        // table.
        data.horizontalSpan = 2;
        m_EnableCondScan.setLayoutData(data);

        m_EnableMacroScan = new Button(m_FileTypeGroup, SWT.CHECK);
        m_EnableMacroScan.setText(Messages.RelationsBuilderPropertyPage_3);
        m_EnableMacroScan.setSelection(isScanTypeEnabled(MacroIndexer.MACRO_CACHE_ID));
        m_EnableMacroScan.addSelectionListener(new SelectionListener(){
            public void widgetSelected(final SelectionEvent e){
                enableScanType(MacroIndexer.MACRO_CACHE_ID, m_EnableMacroScan.getSelection());
            }
            public void widgetDefaultSelected(final SelectionEvent e){}
        });
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 2;
        m_EnableMacroScan.setLayoutData(data);

        Label lab = new Label(m_FileTypeGroup, SWT.NONE);
        lab.setText(Messages.RelationsBuilderPropertyPage_4);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 2;
        lab.setLayoutData(data);


        m_FileTypeList = new ConsulTableViewer(m_FileTypeGroup, new ColumnManager(null), SWT.BORDER, 0);
        m_FileTypeList.setHeaderVisible(false);
        m_FileTypeList.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
        m_FileTypeList.setInput(m_FileTypes);
        // A single column with one ValueProvider shows each pattern string as one row.
        m_FileTypeList.getColumnManager().setAvailableColumns(new IValueProvider[]{new ValueProvider()});

        m_FileTypeBar = new ButtonArea(m_FileTypeGroup, 64);
        m_FileTypeBar.addAction(new Action(Messages.RelationsBuilderPropertyPage_5){
            public void run(){
                InputDialog dia = new InputDialog(getShell(), Messages.RelationsBuilderPropertyPage_6, Messages.RelationsBuilderPropertyPage_7, "", null); //$NON-NLS-1$
                if(dia.open() == Window.OK){
                    String pattern = dia.getValue();
                    // Duplicates are ignored: adding "*.c" to a list that already has it changes
                    // nothing and skips the refresh.
                    if(!m_FileTypes.contains(pattern)){
                        m_FileTypes.add(pattern);
                        m_FileTypeList.refreshView();
                    }
                }
            }});
        m_FileTypeBar.addAction(new Action(Messages.RelationsBuilderPropertyPage_9){
            public void run(){
                IStructuredSelection sel = (IStructuredSelection)m_FileTypeList.getViewer().getSelection();
                // Every selected pattern is removed; with no selection the list is unchanged but
                // the view is still refreshed.
                m_FileTypes.removeAll(sel.toList());
                m_FileTypeList.refreshView();
            }});

        // Passing false keeps the scan checkboxes as loaded instead of forcing them on, and greys
        // out all dependent controls when the builder is off.
        updateEnableStates(false);
        return group;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.preference.PreferencePage#performOk()
     */
    public boolean performOk(){
        boolean res = true;
        try{
            // The checkbox decides, not the project's prior state, so an already enabled project
            // is enabled again and its builder arguments are rewritten.
            if(m_EnableBut.getSelection()){
                enable((IProject)getElement());
            }else{
                disable((IProject)getElement());
            }
        }catch(CoreException e){
            MessageDialog.openError(
                        getShell(), "Error applying Settings", "Could not store new settings.\n\n" + e.getMessage());
            // Returning false tells the dialog that OK could not be performed after the error has
            // been shown.
            res = false;
        }
        return res;
    }

    /**
     * Enable the builder for the given project
     * @param prj the project.
     * @throws CoreException upon errors.
     */
    private void enable(final IProject prj)throws CoreException{
        // All changes are made on desc and take effect on the project only through setDescription
        // below.
        IProjectDescription desc = prj.getDescription();
        // The check keeps the nature id from being added twice.
        if(!prj.hasNature(RelationsbuilderPlugin.NATURE)){
            addNature(desc);
        }
        // Always called, so the builder command is rebuilt from the current collections on every
        // enable.
        addBuilder(desc);
        prj.setDescription(desc,null);
    }

    /**
     * Add the index nature to the project.
     * @param desc the project description.
     */
    private void addNature(final IProjectDescription desc){
        String[] ids = desc.getNatureIds();
        // Copies the ids into an array one longer and appends the nature last, for example [a, b]
        // becomes [a, b, NATURE].
        String[] newIds = new String[ids.length + 1];
        System.arraycopy(ids, 0, newIds, 0, ids.length);
        newIds[ids.length] = RelationsbuilderPlugin.NATURE;
        desc.setNatureIds(newIds);
    }

    /**
     * Add or replace the builder to the project.
     * @param desc the project description.
     */
    private void addBuilder(final IProjectDescription desc){
        // replace the builder if it is already present.
        ICommand[] commands = desc.getBuildSpec();
        // A new command is built each time; its argument map starts from this new command's own
        // arguments, not from those of the command it replaces.
        ICommand command = desc.newCommand();
        command.setBuilderName(RelationsbuilderPlugin.BUILDER);
        addBuilderArguments(command);
        // Replacing in place keeps the builder at its existing position in the build spec.
        if(getIndexBuilder(desc) != null){
            for(int i = 0; i < commands.length; i++){
                if(commands[i].getBuilderName().equals(RelationsbuilderPlugin.BUILDER)){
                    commands[i] = command;
                }
            }
            desc.setBuildSpec(commands);
        }else{
         // otherwise, add it to end of the new build spec
            ICommand[] nc = new ICommand[commands.length + 1];
            System.arraycopy(commands, 0, nc, 0, commands.length);
            nc[commands.length] = command;
            desc.setBuildSpec(nc);
        }
    }

    /**
     * Remove the builder from the project description.
     * @param desc the project description.
     */
    private void remBuilder(final IProjectDescription desc){
     // first check if the builder has been added
        ICommand indexer =  getIndexBuilder(desc);
        // Called only from disable and only when the project still has the nature.
        if(indexer != null){
         // remove the builder from the commands
            ICommand[] commands = desc.getBuildSpec();
            // Sized for exactly one matching command, the invariant addBuilder keeps by replacing
            // an existing command instead of adding a second one.
            ICommand[] nc = new ICommand[commands.length - 1];
            int j = 0;
            for (int i = 0; i < commands.length; i++){
                if (!commands[i].getBuilderName().equals(RelationsbuilderPlugin.BUILDER)){
                    nc[j++] = commands[i];
                }
            }
            desc.setBuildSpec(nc);
        }
    }

    /**
     * Write the builders parameters back to
     * the builder description.
     * @param builder the builder description.
     */
    private void addBuilderArguments(final ICommand builder){
        // Copies the argument map before changing it, then sets the file-type and scan-type keys,
        // overwriting earlier values; for example file types [*.c, *.h] are stored as the
        // serialized form of that list.
        Map<String,String> map = new HashMap<String,String>(builder.getArguments());
        map.put(RelationsbuilderPlugin.ARG_FILETYPES,CollectionSerializer.toString(m_FileTypes));
        map.put(RelationsbuilderPlugin.ARG_SCANTYPES,CollectionSerializer.toString(m_ScanTypes));
        builder.setArguments(map);
    }

    /**
     * Return the relations builder command of the project description.
     * @param desc the project description.
     * @return the builder command, or null if it is not present.
     */
    private ICommand getIndexBuilder(final IProjectDescription desc){
     // first check if the builder has been added
        ICommand res = null;
        ICommand[] cmds = desc.getBuildSpec();
        // The loop stops at the first match because res is no longer null, so any later command
        // with the same name is not returned.
        for(int i = 0; res == null && i < cmds.length; i++){
            if(cmds[i].getBuilderName().equals(RelationsbuilderPlugin.BUILDER)){
                res = cmds[i];
            }
        }
        return res;
    }

    /**
     * Disable the builder for a project
     * @param prj the project.
     * @throws CoreException
     */
    private void disable(final IProject prj)throws CoreException{
        IProjectDescription desc = prj.getDescription();
        // Nature and builder removal both depend on the nature being present; without it the
        // description is written back unchanged.
        if(prj.hasNature(RelationsbuilderPlugin.NATURE)){
            remNature(desc);
            remBuilder(desc);
        }
        prj.setDescription(desc, null);
        // clear the index
        RelationsbuilderPlugin.getDefault().clear(prj);
    }

    /**
     * Remove the index nature from the project description.
     * @param desc the project description.
     */
    private void remNature(final IProjectDescription desc){
        String[] ids = desc.getNatureIds();
        // The array is one shorter, so exactly one matching nature id must be present; disable
        // only calls this after hasNature returned true.
        String[] newIds = new String[ids.length - 1];
        int j = 0;
        for(int i = 0; i < ids.length; i++){
            if(!ids[i].equals(RelationsbuilderPlugin.NATURE)){
                newIds[j++] = ids[i];
            }
        }
        desc.setNatureIds(newIds);
    }

    /**
     * This is called if the "enable" Button is changed.
     * Updates te Enable state of other controls.
     * @param interactiv true if the user changed the value.
     */
    private void updateEnableStates(final boolean interactiv){
        // The main checkbox alone decides whether the dependent controls are usable.
        boolean enable = m_EnableBut.getSelection();
        m_EnableCondScan.setEnabled(enable);
        m_EnableMacroScan.setEnabled(enable);
        m_FileTypeGroup.setEnabled(enable);
        m_FileTypeList.getControl().setEnabled(enable);
        m_FileTypeBar.setEnabled(enable);
        if(enable){
            // Reloads only when the list is empty so the user's edits are not reloaded or doubled;
            // if the user removed every pattern, re-enabling reloads them from the builder
            // arguments or the preferences.
            if(m_FileTypes.isEmpty()){
                initBuilderArguments();
                m_FileTypeList.refreshView();
            }
            // SWT setSelection sends no selection event, so the set is synced explicitly right
            // after; a user switching the builder on gets both scan types, while the initial call
            // keeps the loaded state.
            m_EnableCondScan.setSelection(m_EnableCondScan.getSelection() || interactiv);
            enableScanType(RelationsbuilderPlugin.DEFAULT_CACHE, m_EnableCondScan.getSelection());

            m_EnableMacroScan.setSelection(m_EnableMacroScan.getSelection() || interactiv);
            enableScanType(MacroIndexer.MACRO_CACHE_ID, m_EnableMacroScan.getSelection());
        }
    }
}
