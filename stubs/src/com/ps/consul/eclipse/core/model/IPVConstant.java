/*
 * Stand-in for the host IDE's IPVConstant (stubs/).
 */
package com.ps.consul.eclipse.core.model;

public interface IPVConstant
{
	String getValue();
}
