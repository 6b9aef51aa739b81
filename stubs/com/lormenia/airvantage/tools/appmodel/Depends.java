// Stand-in for the application model: the services that an application depends on.
package com.lormenia.airvantage.tools.appmodel;

import org.eclipse.emf.common.util.EList;

public class Depends extends ModelObject {
	public EList<ServiceDependency> getService() {
		return list("service");
	}
}
