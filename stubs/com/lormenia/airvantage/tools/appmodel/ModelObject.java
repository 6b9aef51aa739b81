// Stand-in for the application and data models: base of their objects, EMF objects of a typed class.
package com.lormenia.airvantage.tools.appmodel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * An EMF object whose features are those of the class that its factory built for it.
 */
public abstract class ModelObject extends DynamicEObjectImpl {

	protected void set(String feature, Object value) {
		eSet(eClass().getEStructuralFeature(feature), value);
	}

	@SuppressWarnings("unchecked")
	protected <T> EList<T> list(String feature) {
		return (EList<T>) eGet(eClass().getEStructuralFeature(feature));
	}
}
