package com.solrora.mode;

/**
 * A prescribed medication, carried in profile-named fields: name holds prescribedcode, avatar
 * medicinecode, vip monitor, phone drugunitname, gender medicinename, verified noti (remind),
 * email drugunitcode, enabledFlag asneed ("1" when taken as needed), city dosage and address
 * notitime (the comma-joined reminder times).
 */
public class UserProfile {

	/**
	 * Holds prescribedcode; the field names follow the profile shape, not the medication meaning.
	 */
	private String name;
	private String avatar;
	private boolean vip;
	private String phone;
	private String gender;
	private boolean verified;
	private String email;
	/**
	 * Kept as text: "1" means taken as needed, and any other value, null included, means not.
	 */
	private String enabledFlag;
	private String city;
	/**
	 * The reminder times joined by commas (notitime).
	 */
	private String address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEnabledFlag() {
		return enabledFlag;
	}

	public void setEnabledFlag(String enabledFlag) {
		this.enabledFlag = enabledFlag;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/** True when the medication is taken as needed (enabledFlag "1"). */
	public boolean isEnabled() {
		// The constant comes first, so a null flag reads as false instead of throwing.
		return "1".equals(enabledFlag);
	}
}
