/*
 * Holds a service code plus evaluation, gift and count-data lists, each starting empty so callers
 * can append without null checks.
 */
package com.solrora.mode;

import com.solrora.dao.DoctorEvaluate;

import java.util.ArrayList;
import java.util.List;

/** 医生评价 */
public class DoctorEvaluateModel extends BaseModel {
        public String serviceCode;//接口返回
        public List<DoctorEvaluate> evaluates = new ArrayList<DoctorEvaluate>();//list
	    public List<DoctorGift>gifts =   new ArrayList<DoctorGift>();//gifts
	    public List<LabeledText>countDataList=new ArrayList<LabeledText>();//countdata
}
