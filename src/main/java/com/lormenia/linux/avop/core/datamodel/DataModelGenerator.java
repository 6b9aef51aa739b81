package com.lormenia.linux.avop.core.datamodel;

import com.lormenia.airvantage.tools.datamodel.DataFactory;
import com.lormenia.linux.avop.core.AVASConstant;
import com.lormenia.linux.avop.core.Activator;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.koneki.ldt.core.LuaUtils;

/**
 * Data model generator
 * 
 */
public class DataModelGenerator {

	/**
	 * Generate data model in project with name passed
	 * 
	 * @throws CoreException
	 *             If any error occurs
	 * @return created file
	 */
	public IFile generate(String projectName, IProgressMonitor progress)
			throws CoreException {
		// Validate
		String msg = validateInput(projectName);
		// validateInput also fails when the data model already exists, so an existing file is
		// never overwritten.
		if (msg != null) {
			throwException(msg, null, IStatus.ERROR);
		}

		IProject theproject = ResourcesPlugin.getWorkspace().getRoot()
				.getProject(projectName.trim());
		IFile datamodelFile = theproject
				.getFile(AVASConstant.DATAMODEL_FILENAME);

		// Create data model file
		if (!datamodelFile.exists()) {
			// The new file holds only an empty AssetContainer, which generateCapabilities treats
			// as having no data model.
			EObject emptyModel = createEmptyModel();

			// Save the model
			ResourceSet resourceSet = new ResourceSetImpl();
			URI uri = URI.createPlatformResourceURI(datamodelFile
					.getFullPath().toString(), true);
			Resource resource = resourceSet.createResource(uri);
			resource.getContents().add(emptyModel);
			try {
				// A platform resource URI makes this save write into the workspace file.
				resource.save(null);
			} catch (IOException e) {
				throwException("Unable to save datamodel", e, IStatus.ERROR); //$NON-NLS-1$
			}
		}

		return datamodelFile;
	}

	/**
	 * Create an empty data model
	 * 
	 * @return an empty asset container
	 */
	private EObject createEmptyModel() {
		return DataFactory.eINSTANCE.createAssetContainer();
	}

	/**
	 * Check that a data model can be created in the given project
	 * 
	 * @param projectName
	 *            name of the project
	 * @return error message when validation failed, null otherwise
	 */
	public static String validateInput(String projectName) {
		// Null, empty and whitespace-only names are rejected. Checks run in order, and the first
		// failure's message is returned.
		if (projectName == null || projectName.trim().isEmpty()) {
			return Messages.DataModelGenerator_noproject_error;
		}
		IProject theproject = ResourcesPlugin.getWorkspace().getRoot()
				.getProject(projectName.trim());
		if (!theproject.exists()) {
			return Messages.DataModelGenerator_projectdoesnotexist_error;
		}
		if (!LuaUtils.isLuaProject(theproject)) {
			return Messages.DataModelGenerator_notluaproject_error;
		}
		// A folder with the data model's name would block creating the file, so it has its own
		// message.
		IFolder theFolder = theproject
				.getFolder(AVASConstant.DATAMODEL_FILENAME);
		if (theFolder.exists()) {
			return Messages.DataModelGenerator_folderwithdatamodelname_error;
		}

		// Check datamodel does not exists
		IFile datamodelFile = theproject
				.getFile(AVASConstant.DATAMODEL_FILENAME);

		// An existing data model is an error, so generate never replaces one.
		if (datamodelFile.exists()) {
			return Messages.DataModelGenerator_datamodelexist_error;
		}
		return null;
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

}
