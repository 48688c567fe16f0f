/*
 * Reaches each provider through Adapters.adapt on a workspace file, so the tests cover the adapter
 * lookup as well as the labels, tooltips and editor opening.
 */
package com.ps.consul.eclipse.relationsbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ps.consul.eclipse.relationsbuilder.acquire.ConditionAcquire;
import com.ps.consul.eclipse.relationsbuilder.acquire.FileRelationToolTipLabelProvider;
import com.ps.consul.eclipse.relationsbuilder.pages.RelationsBuilderPreferencePage;
import com.ps.consul.eclipse.ui.relinfo.ITargetEditorOpener;
import com.ps.consul.eclipse.ui.tooltip.BrowserInformationControlInput;
import com.ps.consul.eclipse.ui.viewer.IToolTipLabelProvider;
import com.ps.consul.eclipse.ui.viewer.IToolTipLabelProvider3;

import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * What a relation target and the acquirer adapt to for the Relations view: labels, tooltip, editor opener.
 */
public class RelationTargetAdaptersTest
{
	private IFile m_File;

	@BeforeEach
	public void setUp() throws Exception
	{
		IProject prj = Workspace.project("adapters");
		m_File = Workspace.write(prj, "t.txt", "l1\nl2\nl3\nl4\nl5\nl6\n");
	}

	@Test
	public void labels()
	{
		FileRelationTarget target = new FileRelationTarget(m_File, 4);
		assertEquals(MessageFormat.format(Messages.FileRelationTargetLabelProvider_0, "t.txt", "4"),
			Adapters.adapt(target, ILabelProvider.class).getText(target));
		// getContent uses the full path, with the project name as its first segment, while the
		// label above shows only "t.txt".
		assertEquals(MessageFormat.format(Messages.FileRelationTarget_0, "/adapters/t.txt", "4"), target.getContent());
		ILabelProvider acquire = Adapters.adapt(new ConditionAcquire(), ILabelProvider.class);
		assertEquals(Messages.ConditionAcquireLabelProvider_0, acquire.getText(ConditionAcquire.CONDITIONS_CLASS));
		assertEquals(Messages.ConditionAcquireLabelProvider_1, acquire.getText(ConditionAcquire.MACRO_CLASS));
		// A string that is neither class constant reaches LabelProvider.getText and comes back
		// unchanged.
		assertEquals("FEATURE_Gui", acquire.getText("FEATURE_Gui"));
	}

	@Test
	public void tooltipShowsTheLinesAround()
	{
		IPreferenceStore store = RelationsbuilderPlugin.getDefault().getPreferenceStore();
		store.setValue(RelationsBuilderPreferencePage.NUMBER_OF_LINES_BEFORE_CONDITION, 1);
		store.setValue(RelationsBuilderPreferencePage.NUMBER_OF_LINES_AFTER_CONDITION, 2);
		try
		{
			FileRelationTarget target = new FileRelationTarget(m_File, 3);
			assertEquals("l2\nl3\nl4\nl5\n", Adapters.adapt(target, IToolTipLabelProvider.class).getText(target));
			// The HTML form puts the target line alone in a highlighted inline div, between plain
			// divs holding the lines before and after it.
			String html = ((BrowserInformationControlInput)Adapters.adapt(target, IToolTipLabelProvider3.class).getInformation(target)).getHtml();
			assertTrue(html.contains("<div style=\"white-space: pre;\">l2\n</div>"
				+ "<div style=\"background-color: #ddeeff; white-space: pre; display: inline;\">l3\n</div>"
				+ "<div style=\"white-space: pre;\">l4\nl5\n</div>"), html);

			// A file that does not exist in the workspace. The provider is created directly and
			// returns its message instead of any text.
			FileRelationTarget missing = new FileRelationTarget(m_File.getProject().getFile("missing.txt"), 1);
			assertEquals(Messages.FileRelationToolTipLabelProvider_0, new FileRelationToolTipLabelProvider().getText(missing));
		}
		finally
		{
			// Restoring the defaults keeps these counts from leaking into other tests.
			store.setToDefault(RelationsBuilderPreferencePage.NUMBER_OF_LINES_BEFORE_CONDITION);
			store.setToDefault(RelationsBuilderPreferencePage.NUMBER_OF_LINES_AFTER_CONDITION);
		}
	}

	@Test
	public void openerPutsTheCaretOnTheLine()
	{
		FileRelationTarget target = new FileRelationTarget(m_File, 3);
		Adapters.adapt(target, ITargetEditorOpener.class).openEditor(target);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try
		{
			AbstractTextEditor editor = (AbstractTextEditor)page.getActiveEditor();
			assertEquals(m_File, editor.getEditorInput().getAdapter(IFile.class));
			assertEquals(6, ((ITextSelection)editor.getSelectionProvider().getSelection()).getOffset());
		}
		finally
		{
			// Closing without saving leaves no editor open for later tests.
			page.closeAllEditors(false);
		}
	}
}
