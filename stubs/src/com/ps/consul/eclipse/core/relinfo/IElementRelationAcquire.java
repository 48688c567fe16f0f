/*
 * Stand-in for the host IDE's IElementRelationAcquire (stubs/): an acquirer contributed to the
 * relation-acquirer extension point, answering the relations of an element.
 */
package com.ps.consul.eclipse.core.relinfo;

import com.ps.consul.eclipse.core.model.IPVElement;

import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;

public interface IElementRelationAcquire extends IAdaptable
{
	String getKey();

	String[] getClasses();

	String[] getTypesForClass(String className);

	boolean doSkipClass(String className);

	boolean doSkipType(String typeName);

	/**
	 * The items the element relates to.
	 */
	Set<ICacheItem> getRelations(IPVElement element);

	/**
	 * Files an item of getRelations under its relation class and type.
	 */
	void getOutRelationInfoData(IPVElement element, ICacheItem item, IElementRelationInfo info);

	void getInRelationInfoData(IPVElement element, ICacheItem item, IElementRelationInfo info);
}
