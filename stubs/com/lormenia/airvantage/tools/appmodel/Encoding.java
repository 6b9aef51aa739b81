// Stand-in for the application model: a communication protocol and the assets that it carries (a containment).
package com.lormenia.airvantage.tools.appmodel;

import org.eclipse.emf.common.util.EList;

public class Encoding extends ModelObject {
	public void setType(String type) {
		set("type", type);
	}

	public EList<Asset> getAsset() {
		return list("asset");
	}
}
