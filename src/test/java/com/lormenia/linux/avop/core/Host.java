package com.lormenia.linux.avop.core;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.felix.atomos.Atomos;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.wiring.BundleRevision;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * The Eclipse runtime booted from the class path on a fresh workspace: Atomos installs every bundle
 * of the class path, this plug-in included, and each starts after the bundles that it is wired to.
 */
final class Host {
	private Host() {
	}

	static Framework start() throws Exception {
		Path folder = Files.createTempDirectory("avop-host");
		Map<String, String> config = new HashMap<>();
		config.put("osgi.instance.area", folder.resolve("workspace").toUri().toString()); //$NON-NLS-1$
		config.put(Constants.FRAMEWORK_STORAGE, folder.resolve("storage").toString()); //$NON-NLS-1$
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		// Atomos would start the bundles by name, the workspace before the runtime that it reads.
		config.put("atomos.content.start", "false"); //$NON-NLS-1$
		Framework framework = Atomos.newAtomos().newFramework(config);
		framework.start();
		framework.adapt(FrameworkWiring.class).resolveBundles(null);
		// Declarative services come first: the workspace needs the content types that they provide.
		Bundle[] bundles = framework.getBundleContext().getBundles();
		Arrays.sort(bundles, Comparator.comparing(bundle -> !"org.apache.felix.scr".equals(bundle.getSymbolicName()))); //$NON-NLS-1$
		Set<Bundle> started = new HashSet<>();
		for (Bundle bundle : bundles) {
			start(bundle, started);
		}
		return framework;
	}

	/** Starts a bundle after the bundles that it is wired to. */
	private static void start(Bundle bundle, Set<Bundle> started) throws BundleException {
		if (started.add(bundle)) {
			BundleWiring wiring = bundle.adapt(BundleWiring.class);
			for (BundleWire wire : wiring.getRequiredWires(null)) {
				start(wire.getProvider().getBundle(), started);
			}
			if ((wiring.getRevision().getTypes() & BundleRevision.TYPE_FRAGMENT) == 0) {
				bundle.start();
			}
		}
	}

	/** Imports a folder as a workspace project, as its own .project describes it. */
	static IProject importProject(Path folder) throws CoreException {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProjectDescription description = workspace
				.loadProjectDescription(IPath.fromOSString(folder.resolve(".project").toString())); //$NON-NLS-1$
		description.setLocation(IPath.fromOSString(folder.toString()));
		IProject project = workspace.getRoot().getProject(description.getName());
		project.create(description, null);
		project.open(null);
		return project;
	}
}
