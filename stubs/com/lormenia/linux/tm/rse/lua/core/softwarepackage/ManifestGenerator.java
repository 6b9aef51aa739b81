// Stand-in for the software package writer: the manifest of a package tar.
package com.lormenia.linux.tm.rse.lua.core.softwarepackage;

import java.util.List;
import java.util.Locale;

public class ManifestGenerator {
	/** name of the manifest entry in the tar */
	static final String FILENAME = "manifest"; //$NON-NLS-1$

	public enum Mode {
		INSTALL
	}

	/** One line a file: the mode, then the file's path in the tar. */
	static String generate(Mode mode, List<String> paths) {
		StringBuilder manifest = new StringBuilder();
		for (String path : paths) {
			manifest.append(mode.name().toLowerCase(Locale.ROOT)).append(' ').append(path).append('\n');
		}
		return manifest.toString();
	}
}
