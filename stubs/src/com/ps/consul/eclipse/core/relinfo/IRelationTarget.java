/*
 * Stand-in for the host IDE's relation target type (stubs/): what a relation points at when it
 * is no model element.
 */
package com.ps.consul.eclipse.core.relinfo;

public interface IRelationTarget
{
	/**
	 * The target as text, such as the name it stands for.
	 */
	String getContent();
}
