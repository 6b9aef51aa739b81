// Stand-in for the application model: what an application offers.
package com.lormenia.airvantage.tools.appmodel;

public class Capabilities extends ModelObject {
	public void setData(Data data) {
		set("data", data);
	}
}
