// Stand-in for the application model: the application of a package.
package com.lormenia.airvantage.tools.appmodel;

public class Application extends ModelObject {
	public void setName(String name) {
		set("name", name);
	}

	public void setRevision(String revision) {
		set("revision", revision);
	}

	public void setType(String type) {
		set("type", type);
	}

	public void setCapabilities(Capabilities capabilities) {
		set("capabilities", capabilities);
	}

	public void setApplicationManager(ApplicationManager applicationManager) {
		set("applicationManager", applicationManager);
	}

	public void setBinaries(Binaries binaries) {
		set("binaries", binaries);
	}
}
