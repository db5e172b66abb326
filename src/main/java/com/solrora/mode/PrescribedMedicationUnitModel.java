/*
 * Has the same shape as PrescribedMedicationModel: a UserProfile list that starts empty.
 */
package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

/*
 * 获取单位列表信息
 * */

public class PrescribedMedicationUnitModel extends BaseModel {

public List<UserProfile> list = new ArrayList<UserProfile>();

}
