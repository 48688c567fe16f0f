/*
 * Stand-in for the host IDE's RestrictionAcquire (stubs/): only the relation type it names.
 */
package com.ps.consul.eclipse.core.relinfo;

public class RestrictionAcquire
{
	public static final String HAS_FEATURE = "hasFeature"; //$NON-NLS-1$
}
