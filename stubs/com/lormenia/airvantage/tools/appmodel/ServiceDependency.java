// Stand-in for the application model: one service, by id and version.
package com.lormenia.airvantage.tools.appmodel;

public class ServiceDependency extends ModelObject {
	public void setId(String id) {
		set("id", id);
	}

	public void setVersion(String version) {
		set("version", version);
	}
}
