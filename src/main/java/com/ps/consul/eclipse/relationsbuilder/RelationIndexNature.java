package com.ps.consul.eclipse.relationsbuilder;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * Marks a project whose files are indexed. The property page adds and removes the builder
 * itself, so configuring the nature does nothing more.
 */
public class RelationIndexNature implements IProjectNature
{
	private IProject m_Project;

	public void configure()
	{
	}

	public void deconfigure()
	{
	}

	public IProject getProject()
	{
		return m_Project;
	}

	public void setProject(IProject project)
	{
		m_Project = project;
	}
}
