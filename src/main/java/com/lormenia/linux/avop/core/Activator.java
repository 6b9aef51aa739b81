package com.lormenia.linux.avop.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's activator, holding the shared instance while the plug-in runs.
 */
public class Activator extends Plugin {
	/** plug-in id */
	public static final String PLUGIN_ID = "com.lormenia.linux.avop.core"; //$NON-NLS-1$

	/** shared instance */
	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Log a warning to the plug-in's log.
	 */
	public static void logWarning(String message, Throwable exception) {
		plugin.getLog().log(new Status(IStatus.WARNING, PLUGIN_ID, message, exception));
	}
}
