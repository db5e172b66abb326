package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取个人信息完善
 */
public class HealthFileModel extends BaseModel {
	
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
			
			// 档案完成审核状况统计
			public static class FileCount{
				/**
				 * Done and total default to 0. Guard against dividing by total when it is 0.
				 */
				public int total;
				public int done;
			}
			
			// 档案完善完成度等级门限
			public static class FileRange {
				/**
				 * Low and high are thresholds for grading completion. Nothing here checks that low
				 * is at most high.
				 */
				public double low;
				public double high;
			}
			
			// 档案项目摘要信息
			public static class FileSummary{
				public String code;
				public String title;
				public String category;
				public String status;
				public String startDate;
				public String endDate;
				public String owner;
				public String remark;
				/**
				 * Lat and lng default to 0.0 when absent, which cannot be told apart from a real
				 * 0.
				 */
				public double lat;
				public double lng;
				public String address;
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
