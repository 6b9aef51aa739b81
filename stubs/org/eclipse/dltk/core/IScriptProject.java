// Stand-in for DLTK core: the script view of a workspace project.
package org.eclipse.dltk.core;

import org.eclipse.core.resources.IProject;

public interface IScriptProject {
	IProject getProject();

	default String getElementName() {
		return getProject().getName();
	}
}
