package com.lormenia.linux.avop.core.applicationpackage;

import com.lormenia.airvantage.tools.appmodel.Application;
import com.lormenia.airvantage.tools.appmodel.ApplicationManager;
import com.lormenia.airvantage.tools.appmodel.AppmodelFactory;
import com.lormenia.airvantage.tools.appmodel.Asset;
import com.lormenia.airvantage.tools.appmodel.Binaries;
import com.lormenia.airvantage.tools.appmodel.Binary;
import com.lormenia.airvantage.tools.appmodel.Capabilities;
import com.lormenia.airvantage.tools.appmodel.Data;
import com.lormenia.airvantage.tools.appmodel.Depends;
import com.lormenia.airvantage.tools.appmodel.DocumentRoot;
import com.lormenia.airvantage.tools.appmodel.Encoding;
import com.lormenia.airvantage.tools.appmodel.ServiceDependency;
import com.lormenia.airvantage.tools.datamodel.AssetContainer;
import com.lormenia.airvantage.tools.datamodel.validation.DataModelValidator;
import com.lormenia.linux.avop.core.AVASConstant;
import com.lormenia.linux.avop.core.Activator;
import com.lormenia.linux.tm.rse.lua.core.softwarepackage.ManifestGenerator;
import com.lormenia.linux.tm.rse.lua.core.softwarepackage.SoftwarePackageGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.dltk.core.DLTKCore;
import org.eclipse.dltk.core.IScriptProject;
import org.eclipse.dltk.core.ModelException;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.DiagnosticException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.koneki.ldt.core.LuaUtils;

/**
 * Application-package generator
 * 
 */
public class ApplicationPackageGenerator {
	/** application manager name */
	private static final String APP_MANAGER = "MIHINI_APPCON"; //$NON-NLS-1$
	/** communication protocol */
	private static final String COMMUNICATION_PROTOCOL = "M3DA"; //$NON-NLS-1$
	/** bin.tar filename in zip */
	private static final String BINARY_FILENAME = "bin.tar"; //$NON-NLS-1$
	/** application model filename in zip */
	private static final String APP_MODEL_FILENAME = "appmodel.app"; //$NON-NLS-1$
	/** final package zip extension */
	private static final String PACKAGE_EXT = ".zip"; //$NON-NLS-1$

	/**
	 * Generate application package from a IProject and save it to given
	 * output directory. if project contains any datamodel.data a file, it will be add
	 * to resulting file
	 * 
	 * @param project
	 *            project to package
	 * @param appname
	 *            name of the application
	 * @param appversion
	 *            version of application
	 * @param output
	 *            the directory where the zipped package is written
	 * @param monitor
	 *            the progress monitor
	 * @throws DiagnosticException
	 *             when application model fails validation
	 * @throws CoreException
	 *             when package cannot be created
	 */
	public void generate(IProject project, String appname, String appversion,
			IPath output, IProgressMonitor monitor) throws CoreException,
			DiagnosticException {
		// The total of 30 is 1 for the model, 1 each for capabilities, application manager,
		// binaries and validation, and 25 for the zip. Change the total if any share changes.
		SubMonitor progress = SubMonitor.convert(monitor, Messages.ApplicationPackageGeneratorGeneratingApplicationPackage, 30);

		// validate generation
		String msg = validateGeneration(project, appname, appversion, output);
		// A non-null message means the project, name, version or output was rejected.
		// throwException always throws, so nothing below runs.
		if (msg != null) {
			throwException(msg, null, IStatus.ERROR);
		}

		// The monitor must not be null because it is queried directly here. A cancel returns
		// without throwing and without writing a zip.
		if (monitor.isCanceled())
			return;

		// initialize application model
		DocumentRoot doc = AppmodelFactory.eINSTANCE.createDocumentRoot();
		Application app = AppmodelFactory.eINSTANCE.createApplication();
		app.setName(appname);
		app.setRevision(appversion);
		// The application name also serves as the package type.
		app.setType(appname); // pkgType
		doc.setApplication(app);
		progress.worked(1);

		if (monitor.isCanceled())
			return;

		// capabilities
		Capabilities capabilities = generateCapabilities(project,
				progress.newChild(1));
		// Capabilities stay unset when the project has no data model file or its asset container
		// holds no assets.
		if (capabilities != null)
			app.setCapabilities(capabilities);

		if (monitor.isCanceled())
			return;

		// application-manager
		ApplicationManager applicationmanager = generateApplicationManager(
				project, progress.newChild(1));
		app.setApplicationManager(applicationmanager);

		if (monitor.isCanceled())
			return;

		// binary
		Binaries binaries = generateBinaries(project, progress.newChild(1));
		app.setBinaries(binaries);

		if (monitor.isCanceled())
			return;

		// app model validation
		Diagnostic diag = new DataModelValidator()
				.validate(doc, progress.newChild(1));
		// Any severity other than OK aborts here, warnings included. Data model checks in
		// generateCapabilities only abort on ERROR.
		if (diag.getSeverity() != Diagnostic.OK) {
			throw new DiagnosticException(diag);
		}

		// save the package
		try {
			if (!monitor.isCanceled()) {
				// The zip is written only after the model has passed validation, so an invalid
				// model never produces a file.
				generateApplicationPackageZipFile(output, doc, project, appname,
						progress.newChild(25));
			}
		} catch (IOException e) {
			// Only an IOException from the zip streams is wrapped here. CoreExceptions from the
			// tar and model writers pass through unchanged.
			throwException("Unable to generate zip file.", e, IStatus.ERROR);
		}

	}

	/**
	 * Generate application package capabilities from a IProject. if project
	 * contains any datamodel.data file, it will be add to resulting capabilities
	 * 
	 * @param project
	 *            project to package
	 * @param monitor
	 *            progress monitor
	 * @return created capabilities model
	 * @throws DiagnosticException
	 *             when data model is invalid.
	 * @throws CoreException
	 *             when package cannot be created
	 */
	protected Capabilities generateCapabilities(IProject project,
			IProgressMonitor monitor) throws CoreException, DiagnosticException {
		// The data model is looked up only at the project root, under DATAMODEL_FILENAME.
		IFile dataModelFile = project
				.getFile(AVASConstant.DATAMODEL_FILENAME);
		if (!dataModelFile.exists())
			return null;

		Capabilities result = AppmodelFactory.eINSTANCE.createCapabilities();

		// The 6 units are: load 1, root check 1, validation 1, encoding 1 and assets 2.
		SubMonitor progress = SubMonitor.convert(monitor, 6);

		// load datamodel file
		ResourceSet resourceSet = new ResourceSetImpl();
		URI uri = URI.createPlatformResourceURI(dataModelFile.getFullPath()
				.toString(), true);
		Resource resource = resourceSet.createResource(uri);
		try {
			resource.load(null);
		} catch (IOException e) {
			throwException("Unable to load data model", e, IStatus.ERROR); //$NON-NLS-1$
		}
		progress.worked(1);

		// validate datamodel
		if (resource.getContents().size() == 0) {
			// An empty resource is an error, unlike a container with no assets, which yields null.
			throwException("Invalid data model : there are no asset container", null, IStatus.ERROR); //$NON-NLS-1$
		}
		EObject eo = resource.getContents().get(0);
		// Only the first root object is used; any other roots are ignored.
		if (!(eo instanceof AssetContainer)) {
			throwException("Invalid data model : First element is not an asset container", null, IStatus.ERROR); //$NON-NLS-1$
		}
		AssetContainer container = (AssetContainer) eo;
		// From here a container with no assets returns null, the same result as having no data
		// model file.
		progress.worked(1);

		// nothing to process
		if (container.getAssets().isEmpty())
			return null;

		// validate datamodel
		Diagnostic diag = new DataModelValidator().validate(container,
				progress.newChild(1));
		// Only ERROR aborts. Warnings and infos from the data model are accepted.
		if (diag.getSeverity() == Diagnostic.ERROR) {
			throw new DiagnosticException(diag);
		}

		// datadictionnary
		Data data = AppmodelFactory.eINSTANCE.createData();
		result.setData(data);

		// configuration
		Encoding encoding = AppmodelFactory.eINSTANCE.createEncoding();
		encoding.setType(COMMUNICATION_PROTOCOL);
		// A single M3DA encoding carries every asset.
		data.getEncoding().add(encoding);
		progress.worked(1);

		// asset
		ArrayList<Asset> assets = new ArrayList<Asset>(container.getAssets());
		// The loop walks a copy, so moving assets into the encoding cannot change the list being
		// iterated. The 2 units are spread over the assets; for example, 4 assets take 0.5 each.
		SubMonitor assetProgress = progress.newChild(2).setWorkRemaining(
				assets.size());

		for (Asset asset : assets) {
			encoding.getAsset().add(asset);
			assetProgress.worked(1);
		}

		return result;
	}

	/**
	 * Generate depend list of an application
	 * 
	 * @param project
	 *            source project
	 * @param monitor
	 *            progress monitor
	 * @return created depends model
	 * @throws CoreException
	 *             if project dependencies cannot be read
	 */
	protected Depends generateDepends(IProject project, IProgressMonitor monitor)
			throws CoreException {
		Depends result = AppmodelFactory.eINSTANCE.createDepends();
		IScriptProject scriptProject = DLTKCore.create(project);

		try {
			List<IScriptProject> dependencies = LuaUtils
					.getDependencies(scriptProject);
			SubMonitor progress = SubMonitor.convert(monitor,
					dependencies.size());
			for (IScriptProject dep : dependencies) {
				ServiceDependency sd = AppmodelFactory.eINSTANCE
						.createServiceDependency();
				sd.setId(dep.getElementName());
				// Every dependency gets version "1.0", whatever the dependent project is.
				sd.setVersion("1.0"); //$NON-NLS-1$
				result.getService().add(sd);
				progress.worked(1);
			}

		} catch (ModelException e) {
			// The status severity is INFO, but the call still throws, so no partial Depends is
			// returned.
			throwException("Unable to get project dependencies", e, IStatus.INFO); //$NON-NLS-1$
		}

		return result;
	}

	/**
	 * Generate application manager of an application
	 * 
	 * @param project
	 *            source project
	 * @param monitor
	 *            progress monitor
	 * @return created application manager
	 */
	protected ApplicationManager generateApplicationManager(IProject project,
			IProgressMonitor monitor) {
		SubMonitor progress = SubMonitor.convert(monitor, 1);
		ApplicationManager result = AppmodelFactory.eINSTANCE
				.createApplicationManager();

		// Every package names the same application manager.
		result.setUse(APP_MANAGER);
		progress.worked(1);

		return result;
	}

	/**
	 * Generate binary of an application
	 * 
	 * @param project
	 *            source project
	 * @param monitor
	 *            progress monitor
	 * @return created binaries model
	 */
	protected Binaries generateBinaries(IProject project,
			IProgressMonitor monitor) {
		SubMonitor progress = SubMonitor.convert(monitor, 1);
		Binaries result = AppmodelFactory.eINSTANCE.createBinaries();

		Binary binary = AppmodelFactory.eINSTANCE.createBinary();
		// This name must match the zip entry written in generateApplicationPackageZipFile.
		binary.setFile(BINARY_FILENAME);
		result.getBinary().add(binary);
		progress.worked(1);

		return result;
	}

	/**
	 * Writes <appname>.zip into output, overwriting any existing file; for example, "demo" gives
	 * demo.zip. The entries are bin.tar first, then appmodel.app.
	 */
	private void generateApplicationPackageZipFile(IPath output,
			DocumentRoot doc, IProject project, String appname,
			IProgressMonitor monitor) throws CoreException, IOException {
		FileOutputStream fileout = null;
		ZipOutputStream zio = null;
		try {
			File file = output.append(appname + PACKAGE_EXT).toFile();
			fileout = new FileOutputStream(file);
			zio = new ZipOutputStream(fileout);
			// binary
			ZipArchiveEntry binEntry = new ZipArchiveEntry(BINARY_FILENAME);
			// ZipArchiveEntry extends java.util.zip.ZipEntry, so it is accepted by this
			// ZipOutputStream.
			zio.putNextEntry(binEntry);
			// The project tar, with an install manifest, is streamed straight into the open
			// bin.tar entry.
			new SoftwarePackageGenerator(project).writeProjectSourceTar(zio,
					false, null, null, ManifestGenerator.Mode.INSTALL, monitor);
			// appmodel
			zio.closeEntry();
			ZipArchiveEntry appmodelEntry = new ZipArchiveEntry(
					APP_MODEL_FILENAME);
			zio.putNextEntry(appmodelEntry);
			writeAppModelFile(doc, zio);

			zio.closeEntry();
			// finish writes the zip directory while its errors still propagate. Failures in the
			// closes below are only logged.
			zio.finish();
		} finally {
			if (zio != null) {
				try {
					// Close failures are logged rather than thrown, so they cannot hide an
					// exception from the try block.
					zio.close();
				} catch (IOException e) {
					Activator.logWarning(
							MessageFormat.format(
									"Unable to close file {0}", output), e); //$NON-NLS-1$
				}
			}
			// This covers the case where zio was never created. Closing a FileOutputStream a
			// second time does nothing.
			if (fileout != null) {
				try {
					fileout.close();
				} catch (IOException e) {
					Activator.logWarning(
							MessageFormat.format(
									"Unable to close file {0}", output), e); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Write model into given outputstream
	 * 
	 * @param doc
	 *            model to write
	 * @param output
	 *            outputstream
	 * @throws CoreException
	 *             if model cannot be wrote
	 */
	private void writeAppModelFile(DocumentRoot doc, OutputStream output)
			throws CoreException {
		ResourceSet resourceSet = new ResourceSetImpl();
		// The URI only identifies the resource; the bytes go to the given stream, not to the
		// workspace.
		URI uri = URI.createPlatformResourceURI(APP_MODEL_FILENAME, true);
		Resource resource = resourceSet.createResource(uri);
		resource.getContents().add(doc);
		try {
			resource.save(output, null);
		} catch (IOException e) {
			throwException("Unable to write application model", e, IStatus.ERROR); //$NON-NLS-1$
		}
	}

	/**
	 * Throw an eclipse <code>CoreException</code> with the given information.
	 * 
	 * @param message
	 *            a human-readable message, localized to the current locale
	 * @param exception
	 *            a low-level exception, or <code>null</code> if not applicable
	 * @param severity
	 *            the error type (checked with {@link IStatus})
	 * @throws CoreException
	 *             the exception with given information
	 */
	private void throwException(String message, Throwable exception,
			int severity) throws CoreException {
		throw new CoreException(new Status(severity, Activator.PLUGIN_ID, message, exception));
	}

	/**
	 * validate package generation
	 * 
	 * @return error message when validation failed, null otherwise
	 */
	static public String validateGeneration(IProject project, String appname,
			String appversion, IPath output) {
		// Uses the same checks as an install software package.
		return SoftwarePackageGenerator.validateInstallPackageGeneration(
				project, appname, appversion, output);
	}
}
