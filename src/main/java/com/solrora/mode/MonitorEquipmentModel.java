/*
 * Holds the monitoring devices as MonitorEquipmentData entries, in a list that starts empty.
 */
package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

public class MonitorEquipmentModel extends BaseModel {
	
	public List<MonitorEquipmentData> list = new ArrayList<MonitorEquipmentData>();
}
