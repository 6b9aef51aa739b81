// Stand-in for DLTK core: gives the script project of a workspace project.
package org.eclipse.dltk.core;

import org.eclipse.core.resources.IProject;

public final class DLTKCore {
	private DLTKCore() {
	}

	public static IScriptProject create(IProject project) {
		return () -> project;
	}
}
