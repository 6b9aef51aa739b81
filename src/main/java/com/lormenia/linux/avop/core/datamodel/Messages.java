/*
 * Supplies the localized error texts returned by DataModelGenerator.validateInput; the static
 * initializer loads the datamodel messages bundle and assigns each public String field from the
 * key with the same name.
 */
package com.lormenia.linux.avop.core.datamodel;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	// bundle name
	private static final String BUNDLE_NAME = "com.lormenia.linux.avop.core.datamodel.messages"; //$NON-NLS-1$

	/* Message keys */
	public static String DataModelGenerator_datamodelexist_error;
	/**
	 * Returned when a folder already takes the data model file's name.
	 */
	public static String DataModelGenerator_folderwithdatamodelname_error;
	public static String DataModelGenerator_noproject_error;
	public static String DataModelGenerator_notluaproject_error;
	public static String DataModelGenerator_projectdoesnotexist_error;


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
