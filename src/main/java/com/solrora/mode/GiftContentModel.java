/*
 * Holds the gift library as this package's DoctorGift entries, in a list that starts empty.
 */
package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物库
 *
 */
public class GiftContentModel extends BaseModel{
	public List<DoctorGift> gifts = new ArrayList<DoctorGift>();
}
