// Stand-in for the application model: its package and factory.
package com.lormenia.airvantage.tools.appmodel;

import com.lormenia.airvantage.tools.datamodel.DataFactory;

import org.eclipse.emf.ecore.EClass;

public class AppmodelFactory extends ModelFactory {
	public static final AppmodelFactory eINSTANCE = new AppmodelFactory();

	static {
		// the data model package is registered with this one
		DataFactory.register();
	}

	private AppmodelFactory() {
		super("appmodel"); //$NON-NLS-1$
		EClass encoding = type("Encoding", Encoding::new, "type");
		contain(encoding, "asset", type("Asset", Asset::new, "id"), true);
		EClass data = type("Data", Data::new);
		contain(data, "encoding", encoding, true);
		EClass capabilities = type("Capabilities", Capabilities::new);
		contain(capabilities, "data", data, false);
		EClass binaries = type("Binaries", Binaries::new);
		contain(binaries, "binary", type("Binary", Binary::new, "file"), true);
		EClass application = type("Application", Application::new, "name", "revision", "type");
		contain(application, "capabilities", capabilities, false);
		contain(application, "applicationManager", type("ApplicationManager", ApplicationManager::new, "use"), false);
		contain(application, "binaries", binaries, false);
		contain(type("DocumentRoot", DocumentRoot::new), "application", application, false);
		contain(type("Depends", Depends::new), "service",
				type("ServiceDependency", ServiceDependency::new, "id", "version"), true);
	}

	public DocumentRoot createDocumentRoot() {
		return create("DocumentRoot");
	}

	public Application createApplication() {
		return create("Application");
	}

	public Capabilities createCapabilities() {
		return create("Capabilities");
	}

	public Data createData() {
		return create("Data");
	}

	public Encoding createEncoding() {
		return create("Encoding");
	}

	public ApplicationManager createApplicationManager() {
		return create("ApplicationManager");
	}

	public Binaries createBinaries() {
		return create("Binaries");
	}

	public Binary createBinary() {
		return create("Binary");
	}

	public Depends createDepends() {
		return create("Depends");
	}

	public ServiceDependency createServiceDependency() {
		return create("ServiceDependency");
	}
}
