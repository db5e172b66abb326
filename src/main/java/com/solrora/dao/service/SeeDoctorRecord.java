/*
 * Plain serializable data holder for one doctor-visit record. It holds the record id, visit date,
 * doctor, hospital, visit count, diagnosis, four groups of check result, medical record and
 * doctor's order, two lung-function figures, the cause and the first-onset date. Every accessor
 * reads or writes one field, with no checks or conversions beyond Java's own boxing. No
 * serialVersionUID is declared, so Java derives one from the class shape, and adding, removing or
 * retyping fields can make previously serialized records unreadable.
 */
package com.solrora.dao.service;

import java.io.Serializable;

public class SeeDoctorRecord implements Serializable {

  /**
   * Record key. It is the only field either constructor can set, and it is 0 when the no-arg
   * constructor is used.
   */
  private  long treatmentrecordid;               //序列
  private  String treatmentdate;                 //就诊日期
  private  String doctor;                        //就诊医生
  private  String hospital;                      // 就诊医院
  /**
   * Plain int, so it reads 0 until set.
   */
  private  int treatmentcounts;                  //医院确诊记次
  private  String diagnosis;                     // 诊断结果
  /**
   * This first group is public, so it can be read or changed without the accessors, which work on
   * the same fields.
   */
  public String checkresult;                     //检查结果
  public String medicalrecord;                   //病情记录
  public String doctororder;                     //医嘱
  /**
   * Numbered groups 1 to 3 repeat the first group's three fields. Each is stored independently,
   * and nothing keeps the groups in order or fills the next free slot.
   */
  private  String checkresult1;                      //检查结果
  private  String medicalrecord1;                    //病情记录
  private  String doctororder1;                      //医嘱
  private  String checkresult2;                      //检查结果
  private  String medicalrecord2;                    //病情记录
  private  String doctororder2;                      //医嘱
  private  String checkresult3;                      //检查结果
  private  String medicalrecord3;                    //病情记录
  private  String doctororder3;                      //医嘱
  /**
   * The boxed Double fields start as null, and the setters box their primitive argument.
   */
  private  Double fev1;                          //一秒钟用力呼气量
  private  Double fvc;                           //肺活量
  private  String inducedcause;                  //诱因
  private  String firstattackdate;               //初发病日期
  /**
   * Stored as an int rather than a boolean, and the class gives no meaning to its values.
   */
  private  int firsttreament;                    //是否第一次就诊

  /**
   * Accessors store and return references as given, with no null checks or copies, so an empty or
   * null string is kept as is.
   */
  public String getDoctororder() {
    return doctororder;
  }

  public void setDoctororder(String doctororder) {
    this.doctororder = doctororder;
  }

  public String getCheckresult() {
    return checkresult;
  }

  public void setCheckresult(String checkresult) {
    this.checkresult = checkresult;
  }

  public String getMedicalrecord() {
    return medicalrecord;
  }

  public void setMedicalrecord(String medicalrecord) {
    this.medicalrecord = medicalrecord;
  }

  public int getFirsttreament() {
    return firsttreament;
  }

  public void setFirsttreament(int firsttreament) {
    this.firsttreament = firsttreament;
  }

  /**
   * Leaves every field at its Java default: null for String and Double, 0 for long and int.
   */
  public SeeDoctorRecord() {
  }

  /**
   * Only treatmentrecordid is set. The rest stay at their defaults until their setters run.
   */
  public SeeDoctorRecord(long treatmentrecordId) {
    this.treatmentrecordid = treatmentrecordId;
  }

  public String getDiagnosis() {
    return diagnosis;
  }

  public void setDiagnosis(String diagnosis) {
    this.diagnosis = diagnosis;
  }

  public String getDoctor() {
    return doctor;
  }

  public void setDoctor(String doctor) {
    this.doctor = doctor;
  }

  public String getCheckresult1() {
    return checkresult1;
  }

  public void setCheckresult1(String checkresult1) {
    this.checkresult1 = checkresult1;
  }

  public String getCheckresult2() {
    return checkresult2;
  }

  public void setCheckresult2(String checkresult2) {
    this.checkresult2 = checkresult2;
  }

  public String getCheckresult3() {
    return checkresult3;
  }

  public void setCheckresult3(String checkresult3) {
    this.checkresult3 = checkresult3;
  }

  public String getDoctororder1() {
    return doctororder1;
  }

  public void setDoctororder1(String doctororder1) {
    this.doctororder1 = doctororder1;
  }

  public String getDoctororder2() {
    return doctororder2;
  }

  public void setDoctororder2(String doctororder2) {
    this.doctororder2 = doctororder2;
  }

  public String getDoctororder3() {
    return doctororder3;
  }

  public void setDoctororder3(String doctororder3) {
    this.doctororder3 = doctororder3;
  }

  public double getFev1() {
    return fev1;
  }

  public void setFev1(double fev1) {
    this.fev1 = fev1;
  }

  public double getFvc() {
    return fvc;
  }

  public void setFvc(double fvc) {
    this.fvc = fvc;
  }

  public String getFirstattackdate() {
    return firstattackdate;
  }

  public void setFirstattackdate(String firstattackdate) {
    this.firstattackdate = firstattackdate;
  }

  public String getHospital() {
    return hospital;
  }

  public void setHospital(String hospital) {
    this.hospital = hospital;
  }

  public String getInducedcause() {
    return inducedcause;
  }

  public void setInducedcause(String inducedcause) {
    this.inducedcause = inducedcause;
  }

  public String getMedicalrecord1() {
    return medicalrecord1;
  }

  public void setMedicalrecord1(String medicalrecord1) {
    this.medicalrecord1 = medicalrecord1;
  }

  public String getMedicalrecord2() {
    return medicalrecord2;
  }

  public void setMedicalrecord2(String medicalrecord2) {
    this.medicalrecord2 = medicalrecord2;
  }

  public String getMedicalrecord3() {
    return medicalrecord3;
  }

  public void setMedicalrecord3(String medicalrecord3) {
    this.medicalrecord3 = medicalrecord3;
  }

  public int getTreatmentcounts() {
    return treatmentcounts;
  }

  public void setTreatmentcounts(int treatmentcounts) {
    this.treatmentcounts = treatmentcounts;
  }

  public String getTreatmentdate() {
    return treatmentdate;
  }

  public void setTreatmentdate(String treatmentdate) {
    this.treatmentdate = treatmentdate;
  }

  public long getTreatmentrecordid() {
    return treatmentrecordid;
  }

  /**
   * Allows the key to change after construction, and nothing here stops two records from sharing
   * one id.
   */
  public void setTreatmentrecordid(long treatmentrecordid) {
    this.treatmentrecordid = treatmentrecordid;
  }

}
