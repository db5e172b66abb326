package com.solrora.mode;

/**
 * One row of the consultation service list. type holds onlineaskappraise ("1" once appraised)
 * and status holds onlineaskreply ("0" not replied, "1" replied, "2" ended by the doctor, "3"
 * refunded); createTime holds the remaining time, level the record kind (0 for online
 * consultation).
 */
public class ConsultRecord {

	private long recordId;
	private long createTime;
	/**
	 * Compared as strings: "1" matches, but "01" or " 1" does not.
	 */
	private String type;
	private String status;
	private String doctorName;
	private String hospital;
	private String attachment;
	private String department;
	private String content;
	private String patientName;
	private String title;
	private String remark;
	private String question;
	private String reason;
	private int level;
	private String answer;

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	/** The consultation was cancelled and refunded. */
	public boolean isTerminated() {
		// Literal-first equals tolerates null: a null status makes every status check false. "0"
		// also matches none of them.
		return "3".equals(status);
	}

	/** The doctor ended the consultation. */
	public boolean isPending() {
		// True only for status "2".
		return "2".equals(status);
	}

	/** The doctor has replied. */
	public boolean isProcessing() {
		return "1".equals(status);
	}

	/** The patient has appraised the consultation. */
	public boolean isActive() {
		// Reads type, not status: true only for "1".
		return "1".equals(type);
	}
}
