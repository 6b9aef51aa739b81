// Stand-in for the data model validation: EMF's Diagnostician checks the required features.
package com.lormenia.airvantage.tools.datamodel.validation;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.Diagnostician;

public class DataModelValidator {
	public Diagnostic validate(EObject eObject, IProgressMonitor monitor) {
		return Diagnostician.INSTANCE.validate(eObject);
	}
}
