/*
 * Nested holders for a scheme sync result: the outer model extends BaseModel and owns one
 * PatientInfo and one Prescription, and the Prescription in turn owns one OxygenTherapy, one
 * Doctor and a list of SportList. Each nested object and the list are created at field
 * initialisation, so a fresh instance has no null sub-objects, though their String fields start
 * null. The nested classes each implement Serializable with their own serialVersionUID.
 */
package com.solrora.mode;

import com.solrora.dao.SportList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of the scheme sync: the patient's profile, the doctor's prescription (oxygen therapy
 * and sport lists) and a notice shown when no scheme exists. {@code from} names the screen that
 * started the sync, so subscribers can tell their own results apart.
 */
public class SyncSchemeModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Public with no accessor, and null until a caller assigns it.
	 */
	public String from;
	private String notice;
	/**
	 * Created here, so it is non-null on a new instance; being public, a caller can still replace
	 * it or set it to null.
	 */
	public PatientInfo info = new PatientInfo();
	public Prescription prescription = new Prescription();

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	/** The patient's profile; passed between screens as a Serializable extra. */
	public static class PatientInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String patientname;
		private String sex;
		private String birthday;
		private String identitynumber;
		/**
		 * Kept as int flags, so an unset value reads as 0, unlike the String fields beside them,
		 * which read as null.
		 */
		private int hypertension;
		private int hyperglycaemia;
		/**
		 * Height and weight stay as Strings and are never parsed here; callers convert them if
		 * they need numbers.
		 */
		private String height;
		private String weight;

		public String getPatientname() {
			return patientname;
		}

		public void setPatientname(String patientname) {
			this.patientname = patientname;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public String getIdentitynumber() {
			return identitynumber;
		}

		public void setIdentitynumber(String identitynumber) {
			this.identitynumber = identitynumber;
		}

		public int getHypertension() {
			return hypertension;
		}

		public void setHypertension(int hypertension) {
			this.hypertension = hypertension;
		}

		public int getHyperglycaemia() {
			return hyperglycaemia;
		}

		public void setHyperglycaemia(int hyperglycaemia) {
			this.hyperglycaemia = hyperglycaemia;
		}

		public String getHeight() {
			return height;
		}

		public void setHeight(String height) {
			this.height = height;
		}

		public String getWeight() {
			return weight;
		}

		public void setWeight(String weight) {
			this.weight = weight;
		}
	}

	/** The doctor's prescription: period, oxygen therapy and the sport lists. */
	public static class Prescription implements Serializable {
		private static final long serialVersionUID = 1L;
		private String preId;
		private String createtime;
		/**
		 * Kept as raw text; nothing in this class parses or checks the period.
		 */
		private String duration;
		/**
		 * oxygenTherapy and doctor are public and pre-created, so a new Prescription always holds
		 * both until someone reassigns them.
		 */
		public OxygenTherapy oxygenTherapy = new OxygenTherapy();
		public Doctor doctor = new Doctor();
		/**
		 * A mutable public list that starts empty; callers add to it directly, and anyone holding
		 * the reference sees the same list.
		 */
		public List<SportList> sportLists = new ArrayList<SportList>();

		public String getPreId() {
			return preId;
		}

		public void setPreId(String preId) {
			this.preId = preId;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}
	}

	/** Oxygen flow (L/min) and daily duration (hours), both as sent by the server. */
	public static class OxygenTherapy implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Flow and duration are held as Strings with no unit conversion or numeric check in this
		 * class.
		 */
		private String flow;
		private String duration;

		public String getFlow() {
			return flow;
		}

		public void setFlow(String flow) {
			this.flow = flow;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}
	}

	/** The prescribing doctor. */
	public static class Doctor implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		/**
		 * A String, unlike the Integer position in ServiceStateModel; nothing ties the two
		 * together.
		 */
		private String position;
		private String hospital;
		/**
		 * Stored beside hospital as a separate String, and nothing keeps the two consistent.
		 */
		private String hospitalId;
		private String department;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPosition() {
			return position;
		}

		public void setPosition(String position) {
			this.position = position;
		}

		public String getHospital() {
			return hospital;
		}

		public void setHospital(String hospital) {
			this.hospital = hospital;
		}

		public String getHospitalId() {
			return hospitalId;
		}

		public void setHospitalId(String hospitalId) {
			this.hospitalId = hospitalId;
		}

		public String getDepartment() {
			return department;
		}

		public void setDepartment(String department) {
			this.department = department;
		}
	}
}
