/*
 * Result type with no members of its own; everything it holds comes from BaseModel.
 */
package com.solrora.request;

import com.solrora.mode.BaseModel;

public class PrescribedMedicationSaveModel extends BaseModel {
}
