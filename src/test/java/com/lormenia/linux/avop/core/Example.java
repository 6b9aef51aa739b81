/*
 * Starts an Eclipse runtime, imports one Lua project folder and runs the data model generator and
 * then the package generator on it, printing each result or the reason it was refused. A failed
 * data model does not stop the package step. The runtime is stopped in the finally block whatever
 * happens.
 */
package com.lormenia.linux.avop.core;

import com.lormenia.linux.avop.core.applicationpackage.ApplicationPackageGenerator;
import com.lormenia.linux.avop.core.datamodel.DataModelGenerator;

import java.nio.file.Paths;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.DiagnosticException;
import org.osgi.framework.launch.Framework;

/**
 * Makes the data model, then the package, of a Lua project folder:
 * {@code <projectFolder> <appname> <appversion> <outputFolder>}.
 */
public final class Example {
	private Example() {
	}

	public static void main(String[] args) throws Exception {
		Framework host = Host.start();
		try {
			IProject project = Host.importProject(Paths.get(args[0]).toAbsolutePath());
			try {
				// Catching CoreException here lets the package step still run when the data model
				// is refused, for example because the project already has a datamodel.data.
				System.out.println("Data model: " + new DataModelGenerator()
						.generate(project.getName(), new NullProgressMonitor()).getLocation());
			} catch (CoreException e) {
				System.out.println("No data model: " + e.getMessage());
			}
			IPath output = IPath.fromOSString(Paths.get(args[3]).toAbsolutePath().toString());
			try {
				new ApplicationPackageGenerator().generate(project, args[1], args[2], output,
						new NullProgressMonitor());
				// The zip is named after the application, so an appname of demo gives
				// output/demo.zip.
				System.out.println("Package: " + output.append(args[1] + ".zip"));
			} catch (DiagnosticException e) {
				System.out.println("No package: " + e.getDiagnostic().getMessage());
			} catch (CoreException e) {
				System.out.println("No package: " + e.getMessage());
			}
		} finally {
			host.stop();
			// A timeout of 0 waits until the framework has fully stopped before main returns.
			host.waitForStop(0);
		}
	}
}
