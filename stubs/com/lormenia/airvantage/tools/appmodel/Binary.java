// Stand-in for the application model: one binary file of a package.
package com.lormenia.airvantage.tools.appmodel;

public class Binary extends ModelObject {
	public void setFile(String file) {
		set("file", file);
	}
}
