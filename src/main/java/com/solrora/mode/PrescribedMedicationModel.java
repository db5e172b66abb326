/*
 * Holds UserProfile entries in a list named list, which starts empty.
 */
package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

/*
 * 获取医生处方信息
 * */

public class PrescribedMedicationModel extends BaseModel {

public List<UserProfile> list = new ArrayList<UserProfile>();

}
