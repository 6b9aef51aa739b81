// Stand-in for the application and data models: builds a model package in code and registers it.
package com.lormenia.airvantage.tools.appmodel;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Factory of one model package, registered under its namespace URI. Both model files are XMI.
 */
public abstract class ModelFactory extends EFactoryImpl {
	/** namespace URI of a package, followed by its name */
	private static final String NS_URI = "http://lormenia.com/airvantage/tools/"; //$NON-NLS-1$

	static {
		Map<String, Object> factories = Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap();
		factories.put("app", new XMIResourceFactoryImpl()); //$NON-NLS-1$
		factories.put("data", new XMIResourceFactoryImpl()); //$NON-NLS-1$
	}

	private final Map<EClass, Supplier<ModelObject>> classes = new HashMap<>();

	protected ModelFactory(String name) {
		EPackage ePackage = EcoreFactory.eINSTANCE.createEPackage();
		ePackage.setName(name);
		ePackage.setNsPrefix(name);
		ePackage.setNsURI(NS_URI + name);
		ePackage.setEFactoryInstance(this);
		EPackage.Registry.INSTANCE.put(ePackage.getNsURI(), ePackage);
	}

	/** Adds a class whose string attributes are all required. */
	protected EClass type(String name, Supplier<ModelObject> instances, String... attributes) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		for (String attributeName : attributes) {
			EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
			attribute.setName(attributeName);
			attribute.setEType(EcorePackage.Literals.ESTRING);
			attribute.setLowerBound(1);
			eClass.getEStructuralFeatures().add(attribute);
		}
		getEPackage().getEClassifiers().add(eClass);
		classes.put(eClass, instances);
		return eClass;
	}

	/** Adds a containment of one or many objects. */
	protected void contain(EClass owner, String name, EClass type, boolean many) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setName(name);
		reference.setEType(type);
		reference.setContainment(true);
		reference.setUpperBound(many ? -1 : 1);
		owner.getEStructuralFeatures().add(reference);
	}

	@Override
	public EObject create(EClass eClass) {
		ModelObject object = classes.get(eClass).get();
		object.eSetClass(eClass);
		return object;
	}

	@SuppressWarnings("unchecked")
	protected <T> T create(String className) {
		return (T) create((EClass) getEPackage().getEClassifier(className));
	}
}
