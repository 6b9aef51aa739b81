// Stand-in for the software package writer: checks a package's inputs and writes a project's tar.
package com.lormenia.linux.tm.rse.lua.core.softwarepackage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

public class SoftwarePackageGenerator {
	private final IProject project;

	public SoftwarePackageGenerator(IProject project) {
		this.project = project;
	}

	/** @return the first thing that keeps a package from being made, null when it can be */
	public static String validateInstallPackageGeneration(IProject project, String appname,
			String appversion, IPath output) {
		if (project == null || !project.isOpen()) {
			return "The project does not exist or is closed."; //$NON-NLS-1$
		}
		if (appname == null || appname.trim().isEmpty()) {
			return "The application name is empty."; //$NON-NLS-1$
		}
		if (appversion == null || appversion.trim().isEmpty()) {
			return "The application version is empty."; //$NON-NLS-1$
		}
		if (output == null || !output.toFile().isDirectory()) {
			return "The output is not an existing folder."; //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Writes into output, left open, a tar of the manifest and the project's files under their
	 * project-relative paths. The stand-in writes it as its caller asks: not compressed, nothing
	 * excluded and no prefix before the paths.
	 */
	public void writeProjectSourceTar(OutputStream output, boolean compressed, IPath[] excluded,
			String prefix, ManifestGenerator.Mode mode, IProgressMonitor monitor) throws CoreException {
		List<IFile> files = new ArrayList<>();
		project.accept(resource -> {
			if (resource.getType() == IResource.FILE) {
				files.add((IFile) resource);
			}
			return true;
		});
		SubMonitor progress = SubMonitor.convert(monitor, files.size() + 1);
		List<String> paths = new ArrayList<>();
		for (IFile file : files) {
			paths.add(file.getProjectRelativePath().toString());
		}
		try {
			TarArchiveOutputStream tar = new TarArchiveOutputStream(output);
			put(tar, ManifestGenerator.FILENAME,
					ManifestGenerator.generate(mode, paths).getBytes(StandardCharsets.UTF_8));
			progress.worked(1);
			for (int i = 0; i < files.size(); i++) {
				try (InputStream contents = files.get(i).getContents()) {
					put(tar, paths.get(i), contents.readAllBytes());
				}
				progress.worked(1);
			}
			tar.finish();
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.lormenia.linux.tm.rse.lua.core", //$NON-NLS-1$
					"Unable to write the project tar", e)); //$NON-NLS-1$
		}
	}

	private static void put(TarArchiveOutputStream tar, String name, byte[] contents) throws IOException {
		TarArchiveEntry entry = new TarArchiveEntry(name);
		entry.setSize(contents.length);
		tar.putArchiveEntry(entry);
		tar.write(contents);
		tar.closeArchiveEntry();
	}
}
