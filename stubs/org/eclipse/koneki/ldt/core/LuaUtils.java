// Stand-in for the Lua tooling: tells Lua projects and their dependencies.
package org.eclipse.koneki.ldt.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.dltk.core.DLTKCore;
import org.eclipse.dltk.core.IScriptProject;
import org.eclipse.dltk.core.ModelException;

public final class LuaUtils {
	/** nature of a Lua project, named in its .project */
	private static final String NATURE = "org.eclipse.koneki.ldt.nature"; //$NON-NLS-1$

	private LuaUtils() {
	}

	public static boolean isLuaProject(IProject project) {
		try {
			return project.isOpen() && project.hasNature(NATURE);
		} catch (CoreException e) {
			return false;
		}
	}

	/** The Lua projects that the project references. */
	public static List<IScriptProject> getDependencies(IScriptProject project) throws ModelException {
		List<IScriptProject> dependencies = new ArrayList<>();
		try {
			for (IProject referenced : project.getProject().getReferencedProjects()) {
				if (isLuaProject(referenced)) {
					dependencies.add(DLTKCore.create(referenced));
				}
			}
		} catch (CoreException e) {
			throw new ModelException(e);
		}
		return dependencies;
	}
}
