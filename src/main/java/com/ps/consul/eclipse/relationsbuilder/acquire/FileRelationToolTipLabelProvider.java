/*
 * Builds tooltips for file relation targets from the lines around the target's line, read from the
 * file's local location. getText returns these lines as plain text. getInformation wraps a Tip in
 * a browser input, and the Tip splits the same window into three HTML divs: the lines before, the
 * highlighted target line, and the lines after. The number of lines before and after comes from
 * two preference-store integers that are read on every call.
 */
package com.ps.consul.eclipse.relationsbuilder.acquire;

import com.ps.consul.eclipse.relationsbuilder.FileRelationTarget;
import com.ps.consul.eclipse.relationsbuilder.Messages;
import com.ps.consul.eclipse.relationsbuilder.RelationsbuilderPlugin;
import com.ps.consul.eclipse.relationsbuilder.pages.RelationsBuilderPreferencePage;
import com.ps.consul.eclipse.ui.tooltip.BrowserInformationControlCreator;
import com.ps.consul.eclipse.ui.tooltip.BrowserInformationControlInput;
import com.ps.consul.eclipse.ui.tooltip.HTMLToolTip;
import com.ps.consul.eclipse.ui.viewer.IToolTipLabelProvider;
import com.ps.consul.eclipse.ui.viewer.IToolTipLabelProvider3;
import com.ps.object.Logger;
import com.ps.xml.Tag;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.IInformationControlCreator;

public class FileRelationToolTipLabelProvider implements IToolTipLabelProvider, IToolTipLabelProvider3 {

	/*
	 * @see com.ps.consul.eclipse.ui.viewer.IToolTipLabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object obj) {
		// This message is returned when obj is not a file target or the file cannot be read.
		String result = Messages.FileRelationToolTipLabelProvider_0;
		if (obj instanceof FileRelationTarget) {
			try {
				final FileRelationTarget ftarget = (FileRelationTarget) obj;				
				result = readLines(
					ftarget.getFile(),
					Math.max(ftarget.getLine() - RelationsbuilderPlugin.getDefault().getPreferenceStore().getInt(RelationsBuilderPreferencePage.NUMBER_OF_LINES_BEFORE_CONDITION), 0),
					ftarget.getLine() + 
					RelationsbuilderPlugin.getDefault().getPreferenceStore().getInt(RelationsBuilderPreferencePage.NUMBER_OF_LINES_AFTER_CONDITION));
			} catch (Exception e) {
				Logger.log(e);
			}	
		}
		return result;
	}
	
	
	/** Reads the lines start..end (1-based, inclusive), each terminated by a newline. */
	private String readLines(IFile file, int start, int end) throws IOException
	{
		final StringBuffer res = new StringBuffer();
		// The file is read through its file-system path with the platform's default charset.
		final FileReader fr = new FileReader(file.getLocation().toOSString());
		BufferedReader br = null;
		try {
			br = new BufferedReader(fr);
			String line = br.readLine();
			int i = 1;
			while (i <= end && line != null) {
				if (i >= start && i <= end) {
					res.append(line);
					res.append("\n"); //$NON-NLS-1$
				}
				i++;
				line = br.readLine();
			}	
		} finally {
			// Closing the buffered reader also closes the FileReader it wraps.
			if (br != null) br.close();
		}
		return res.toString();
	}
	
	
	
	/*
	 * @see com.ps.consul.eclipse.ui.viewer.IToolTipLabelProvider3#getInformationControlCreator(java.lang.Object)
	 */
	public IInformationControlCreator getInformationControlCreator(Object element) {
		// A browser-based control is needed to render the HTML returned by getInformation.
		return new BrowserInformationControlCreator();
	}
	
	/**
	 * Reads the three parts of the window with separate readLines calls, so the file is opened
	 * three times for each tooltip.
	 */
	class Tip extends HTMLToolTip {
		
		public Tip(Object obj) {			
			Tag tag;
			final Tag body = getBody();			
			if (obj instanceof FileRelationTarget) {
				try {
					final FileRelationTarget ftarget = (FileRelationTarget) obj;
					String txt = readLines(
							ftarget.getFile(),
							Math.max(ftarget.getLine() - RelationsbuilderPlugin.getDefault().getPreferenceStore().getInt(RelationsBuilderPreferencePage.NUMBER_OF_LINES_BEFORE_CONDITION), 0),
							Math.max(ftarget.getLine() - 1, 0));
					// Empty sections add no div, so a tip on the first line starts directly with
					// the highlighted line.
					if (txt != null && txt.length() > 0) {			
						tag = body.addChild("div"); //$NON-NLS-1$
						tag.setContent(txt);
						tag.addAttribute("style", "white-space: pre;"); //$NON-NLS-1$ //$NON-NLS-2$
					}
					txt = readLines(
							ftarget.getFile(),
							ftarget.getLine(),
							ftarget.getLine());
					if (txt != null && txt.length() > 0) {			
						tag = body.addChild("div"); //$NON-NLS-1$
						tag.setContent(txt);
						// The target line is the only section with a background colour, and it is
						// displayed inline.
						tag.addAttribute("style", "background-color: #ddeeff; white-space: pre; display: inline;"); //$NON-NLS-1$ //$NON-NLS-2$
					}
					// The after section starts one line below the target. With 0 lines after,
					// start exceeds end and nothing is added.
					txt = readLines(
							ftarget.getFile(),
							ftarget.getLine() + 1,
							ftarget.getLine() + 
							RelationsbuilderPlugin.getDefault().getPreferenceStore().getInt(RelationsBuilderPreferencePage.NUMBER_OF_LINES_AFTER_CONDITION));
					if (txt != null && txt.length() > 0) {			
						tag = body.addChild("div"); //$NON-NLS-1$
						tag.setContent(txt);
						tag.addAttribute("style", "white-space: pre;"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} catch (Exception e) {
					// A read failure is logged, and the tip keeps whatever divs were already
					// added.
					Logger.log(e);
				}	
			}
		}
		
	}
	

	

	/*
	 * @see com.ps.consul.eclipse.ui.viewer.IToolTipLabelProvider3#getInformation(java.lang.Object)
	 */
	public Object getInformation(Object element) {		
		// The Tip is built here, so the file is read once when the information is requested.
		// getHtml and getInputElement both return the tip's string form, and the input name is
		// left empty.
		final Tip t = new Tip(element);
		return new BrowserInformationControlInput(null) {
			@Override
			public String getHtml()
			{
				return t.toString();
			}
			
			@Override
			public String getInputName()
			{
				return ""; //$NON-NLS-1$
			}
			
			@Override
			public Object getInputElement()
			{
				return t.toString();
			}
			
		};
	}
}
