// Stand-in for the application model: the data of the capabilities, by encoding.
package com.lormenia.airvantage.tools.appmodel;

import org.eclipse.emf.common.util.EList;

public class Data extends ModelObject {
	public EList<Encoding> getEncoding() {
		return list("encoding");
	}
}
