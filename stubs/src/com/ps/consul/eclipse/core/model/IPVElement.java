/*
 * Stand-in for the host IDE's IPVElement (stubs/): an element of a variant model.
 */
package com.ps.consul.eclipse.core.model;

public interface IPVElement
{
	String getName();

	/**
	 * The element's class, such as "ps:feature", "ps:part" or "ps:source".
	 */
	String getKlass();

	String getType();

	/**
	 * @return the property, or null if the element has none of that name
	 */
	IPVProperty getPropertyWithName(String name);
}
