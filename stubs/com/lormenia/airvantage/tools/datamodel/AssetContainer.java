// Stand-in for the data model: the root of a datamodel.data file, holding its assets (a containment).
package com.lormenia.airvantage.tools.datamodel;

import com.lormenia.airvantage.tools.appmodel.Asset;
import com.lormenia.airvantage.tools.appmodel.ModelObject;

import org.eclipse.emf.common.util.EList;

public class AssetContainer extends ModelObject {
	public EList<Asset> getAssets() {
		return list("assets");
	}
}
