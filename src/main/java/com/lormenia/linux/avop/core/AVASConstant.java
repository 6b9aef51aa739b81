package com.lormenia.linux.avop.core;

/**
 * 
 * Contain some constants used by airvantage and the devkit
 * 
 */
public final class AVASConstant
{
  /** name of data model file in appmodel */
  public static final String DATAMODEL_FILENAME = "datamodel.data";

  /**
   * Hidden constructor
   */
  private AVASConstant()
  {
    // constants class
  }
}
