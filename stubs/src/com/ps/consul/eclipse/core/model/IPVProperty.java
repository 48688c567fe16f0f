/*
 * Stand-in for the host IDE's IPVProperty (stubs/).
 */
package com.ps.consul.eclipse.core.model;

public interface IPVProperty
{
	/**
	 * @return the first value of the property, or null
	 */
	IPVConstant getFirstConstant();
}
