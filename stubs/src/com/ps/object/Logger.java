/*
 * Stand-in for the host IDE's Logger (stubs/): writes to the Eclipse log.
 */
package com.ps.object;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.FrameworkUtil;

public class Logger
{
	public static void log(String message)
	{
		log(message, null);
	}

	public static void log(Throwable t)
	{
		log(String.valueOf(t.getMessage()), t);
	}

	public static void log(String message, Throwable t)
	{
		String id = FrameworkUtil.getBundle(Logger.class).getSymbolicName();
		Platform.getLog(Logger.class).log(new Status(t == null ? IStatus.WARNING : IStatus.ERROR, id, message, t));
	}
}
