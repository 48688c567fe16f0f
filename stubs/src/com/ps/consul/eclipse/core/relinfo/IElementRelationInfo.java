/*
 * Stand-in for the host IDE's IElementRelationInfo (stubs/): collects the class and type of
 * relations.
 */
package com.ps.consul.eclipse.core.relinfo;

public interface IElementRelationInfo
{
	/**
	 * @param outgoing true for a relation from the element to the item
	 */
	void insertInfo(String classKey, String className, String typeKey, String typeName, ICacheItem item,
		boolean outgoing, IElementRelationAcquire acquire);
}
