// Stand-in for the application model: an asset of the data, told apart by its required id.
package com.lormenia.airvantage.tools.appmodel;

public class Asset extends ModelObject {}
