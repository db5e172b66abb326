/*
 * Holds a list of health log records. Each record bundles its own metadata with sport and attack
 * record lists, tags, a lung test, exercise targets and treatment details. Every nested list and
 * object shown here starts already constructed, so readers can iterate or read fields without null
 * checks until one is replaced.
 */
package com.solrora.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CopdHealthLogModel extends BaseModel {
	/**
	 * 0 当没有记录时，病例信息，诱因信息，用药处方可编辑，加号可点击。
	 *
	 * 1 当存在诊断记录已开始填写时
	 *   病例信息 只读不可编辑，加号可点击。点击加号后变成编辑状态，可编辑，加号不可点击
	 *   诱因信息 只读不可编辑，加号不可点击
	 *   用药处方 只读不可编辑，加号不可点击
	 *   处方图片 只读可点击
	 *
	 * 2 历史就诊记录页面
	 *   病例信息 只读不可编辑，加号隐藏
	 *   诱因信息 只读不可编辑，加号隐藏
	 *   用药处方只读不可编辑，加号隐藏
	 *   处方图片 只读可点击
	 */
  public int isHis = -1;// 默认传-1，表离开当前页面时重载该页面标识
  public List<HealthLog> list = new ArrayList<CopdHealthLogModel.HealthLog>();

  public static class HealthLog implements Serializable {
    public String recordCode;// 病历编码。病历编码用于获取与开启档案相关的所有信息
    public String recordType;// 病历类型（挂号、线上回复问题、主动激活、文档）

    public String recordNote;
    public String recordTime;
    public String recordStatus;
    public String recordRemark;
    /**
     * recordLevel and recordCount default to 0 until set.
     */
    public int recordLevel;
    public int recordCount;
    public String recordSummary;

    public List<SportRecord> sportRecords = new ArrayList<SportRecord>();

    public List<AttackrecordEntity> attackRecords = new ArrayList<AttackrecordEntity>();

    public List<String> tags = new ArrayList<String>();

    public Asthmatest asthmaTest = new Asthmatest();

    public Exercise exerciseInfo = new Exercise();

    public Treatment treatmentInfo = new Treatment();


    /**
     * Like HealthLog itself, this nested class is Serializable.
     */
    public static class AttackrecordEntity implements Serializable {//attacktrigger_rs

      public String usercode;
      public String createtime;
      /**
       * This count is an int, while medicinetimes beside it is a String, so the two need different
       * handling.
       */
      public int usemedicine;//同日急发次数。当日注射率。
      public String medicinetimes;//平均每日急发次数。平均每日注射率
      public String attacktime;// 最后一次急发时间
      public String inducementname;// 诱因代码

      public String state;

      public static class AttackSubItem implements Serializable {
        public String name;
        public int level;
        public String detail;
      }

      /**
       * Starts empty; each sub-item holds a name, a level and a detail.
       */
      public List<AttackSubItem> sublist = new ArrayList<CopdHealthLogModel.HealthLog.AttackrecordEntity.AttackSubItem>();
    }

    public static class Asthmatest implements Serializable {
      /**
       * FVC and FEV1 are doubles, but the percent, measured and ratio values are strings that need
       * parsing before arithmetic.
       */
      public double FVC;
      public double FEV1;
      public String fvcpercent;
      public String fev1percent;
      public String measuredfev1;
      public String measuredfvc;
      public String measuredpef;
      public String pefpercent;
      public String ratio;
    }

    public static class Exercise implements Serializable {
      public int exerciseaim;// 康复目标
      public int exercisemount;// 康复周期
    }

    public static class Treatment implements Serializable {
      public String medicalrecord; // 病历记录
      public String doctor; // 主治医生
      public String doctororder;//医嘱
      public String hospital; //就诊医院
      public String firstattackdate; // 哮喘第一次发作日期
      public String inducedcause; //发病诱因
      public String treatmentdate; // 看病日期
      /**
       * These doubles are separate fields from the Asthmatest values, and nothing in this class
       * keeps the two in step.
       */
      public double fev1;
      public double fvc;
      public String checkresult;// 检测结果
      public String diagnosis;// 确诊检查项目，重度哮喘
    }
  }

}
