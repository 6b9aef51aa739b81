// Stand-in for the application model: the root of an application model file.
package com.lormenia.airvantage.tools.appmodel;

public class DocumentRoot extends ModelObject {
	public void setApplication(Application application) {
		set("application", application);
	}
}
