// Stand-in for the application model: the application manager that a package uses.
package com.lormenia.airvantage.tools.appmodel;

public class ApplicationManager extends ModelObject {
	public void setUse(String use) {
		set("use", use);
	}
}
