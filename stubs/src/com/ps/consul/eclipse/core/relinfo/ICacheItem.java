/*
 * Stand-in for the host IDE's ICacheItem (stubs/): one end of a relation, an element or a target.
 */
package com.ps.consul.eclipse.core.relinfo;

import com.ps.consul.eclipse.core.model.IPVElement;

public interface ICacheItem
{
	boolean isElement();

	IPVElement getElement();

	boolean isTarget();

	IRelationTarget getTarget();
}
