// Stand-in for the application model: the binaries of a package.
package com.lormenia.airvantage.tools.appmodel;

import org.eclipse.emf.common.util.EList;

public class Binaries extends ModelObject {
	public EList<Binary> getBinary() {
		return list("binary");
	}
}
