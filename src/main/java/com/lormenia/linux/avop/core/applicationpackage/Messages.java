package com.lormenia.linux.avop.core.applicationpackage;

import org.eclipse.osgi.util.NLS;

/**
 * At class load, each public String field is filled from the bundle key of the same name.
 */
public final class Messages extends NLS {
	// bundle name
	private static final String BUNDLE_NAME = "com.lormenia.linux.avop.core.applicationpackage.messages"; //$NON-NLS-1$

	/* Message keys */
	public static String ApplicationPackageGeneratorGeneratingApplicationPackage;

	/**
	 * Hidden constructor
	 */
	private Messages() {
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
