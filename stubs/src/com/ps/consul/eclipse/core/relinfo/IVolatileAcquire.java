/*
 * Stand-in for the host IDE's IVolatileAcquire (stubs/): marks an acquirer whose answers change
 * with the workspace, so they are asked for again each time.
 */
package com.ps.consul.eclipse.core.relinfo;

public interface IVolatileAcquire
{
}
