/*
 * Subclasses BaseModel, adding no fields or methods of its own.
 */
package com.solrora.mode;

public class SaveDrugSuccessModel extends BaseModel {
}
