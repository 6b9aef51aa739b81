// Stand-in for the data model: its package and factory.
package com.lormenia.airvantage.tools.datamodel;

import com.lormenia.airvantage.tools.appmodel.AppmodelFactory;
import com.lormenia.airvantage.tools.appmodel.ModelFactory;

import org.eclipse.emf.ecore.EClass;

public class DataFactory extends ModelFactory {
	public static final DataFactory eINSTANCE = new DataFactory();

	private DataFactory() {
		super("datamodel"); //$NON-NLS-1$
		EClass asset = (EClass) AppmodelFactory.eINSTANCE.getEPackage().getEClassifier("Asset");
		contain(type("AssetContainer", AssetContainer::new), "assets", asset, true);
	}

	public AssetContainer createAssetContainer() {
		return create("AssetContainer");
	}

	/** Registers this package, which its class initialization does. */
	public static void register() {
	}
}
