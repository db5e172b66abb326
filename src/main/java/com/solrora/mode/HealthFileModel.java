package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取个人信息完善
 */
public class HealthFileModel extends BaseModel {
	
	/** The type of list requested, so that each type's fragment takes only its own replies. */
	public int type;
	
	/**
	 * The whole tree is built eagerly, so nested lists and objects are never null unless replaced.
	 */
	public HealthFileData data = new HealthFileData();
	
	
	public static class HealthFileData {
		
		/**
		 * Starts empty rather than null.
		 */
		public List<HealthFileEntry> entries = new ArrayList<HealthFileEntry>();
		
		public static class HealthFileEntry {

			public String name;
			public String date;
			/**
			 * The nested objects and lists start non-null, so reading a part the reply left out
			 * gives defaults rather than null.
			 */
			public FileCount counts = new FileCount();
			public FileRange range = new FileRange();
			public FileSummary summary = new FileSummary();
			public List<FileDetail> details = new ArrayList<FileDetail>();
			public List<String> tags = new ArrayList<String>();
			
			// 早晚峰流速 (PEF)
			public static class FileCount{
				/**
				 * Morning and evening peak flow in L/min; 0 when not recorded.
				 */
				public int morningPeakFlow;
				public int eveningPeakFlow;
			}
			
			// 肺功能检测 (asthmatest)
			public static class FileRange {
				/**
				 * FEV1 and FVC as measured; 0.0 when absent.
				 */
				public double fev1;
				public double fvc;
			}
			
			// 就诊记录 (treatment)
			public static class FileSummary{
				public String diagnosis;
				public String doctor;
				public String hospital;
				public String inducedCause;
				/**
				 * Comma-separated picture paths: check results, doctor's orders and case records.
				 */
				public String checkResult;
				public String doctorOrder;
				public String medicalRecord;
				public String firstAttackDate;
				public String treatmentDate;
				/**
				 * FEV1 in L and the FEV1/FVC percentage; 0.0 when absent, which cannot be told
				 * apart from a real 0.
				 */
				public double fev1;
				public double fvc;
			}
			
			// 档案条目
			public static class FileDetail{
				public String title;
				public String code;
				public String type;
				public String content;
				public int level;
				public String remark;
				public List<FileDetailLink> links = new ArrayList<FileDetailLink>();
				 
				
				// 内容采集链接
				public static class FileDetailLink{
					public String url;
					public String label;
					/**
					 * Sort defaults to 0 when absent.
					 */
					public int sort;
				}
			}
			
		
		}

	}
	
	
	
	
}
