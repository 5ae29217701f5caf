package com.talvaza.ggmsmultigym.amodule.application.salary.structure;

import f.d.b.v.c;
import j.y.d.i_2;

/**
 * equals and hashCode both cover all 24 fields, so UserManagementItemList finds or removes an item
 * only when every field matches.
 */
public final class UserManagementItem{

	@c("account_type")
	private String accountType;

	@c("address")
	private String address;

	@c("description")
	private String description;

	@c("dob")
	private String dob;

	@c("email")
	private String email;

	/**
	 * toString prints this field under the label exprience, matching the annotation key rather
	 * than the field name.
	 */
	@c("exprience")
	private String experience;

	@c("gender")
	private String gender;

	@c("gym_id")
	private String gymId;

	@c("gym_names")
	private String gymNames;

	@c("id")
	private String id;

	@c("id1")
	private String extraIdOne;

	@c("id2")
	private String extraIdTwo;

	@c("id3")
	private String extraIdThree;

	@c("log_by")
	private String logBy;

	/**
	 * Unlike the other fields this is Object, so its equality and hash come from whatever object
	 * is stored.
	 */
	@c("logged_name")
	private Object loggedName;

	@c("logo")
	private String logo;

	@c("logout")
	private String logout;

	@c("name")
	private String name;

	@c("op_type")
	private String opType;

	@c("permission")
	private String permission;

	@c("phone_no")
	private String phoneNo;

	@c("time_stamp")
	private String timeStamp;

	@c("trash")
	private String trash;

	@c("username")
	private String username;

	public final String getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	@Override
 	public String toString(){
		return 
			"UserManagementItemItem(" + 
			"accountType=" + accountType + 
			", address=" + address + 
			", description=" + description + 
			", dob=" + dob + 
			", email=" + email + 
			", exprience=" + experience + 
			", gender=" + gender + 
			", gymId=" + gymId + 
			", gymNames=" + gymNames + 
			", id=" + id + 
			", id1=" + extraIdOne + 
			", id2=" + extraIdTwo + 
			", id3=" + extraIdThree + 
			", logBy=" + logBy + 
			", loggedName=" + loggedName + 
			", logo=" + logo + 
			", logout=" + logout + 
			", name=" + name + 
			", opType=" + opType + 
			", permission=" + permission + 
			", phoneNo=" + phoneNo + 
			", timeStamp=" + timeStamp + 
			", trash=" + trash + 
			", username=" + username + 
			")";
		}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof UserManagementItem)) return false;
		UserManagementItem item = (UserManagementItem) obj;
		// Compares fields in the same order hashCode hashes them; a field added to hashCode must
		// also be compared here, or equal items could hash differently.
		return i_2.a(accountType, item.accountType) &&
				i_2.a(address, item.address) &&
				i_2.a(description, item.description) &&
				i_2.a(dob, item.dob) &&
				i_2.a(email, item.email) &&
				i_2.a(experience, item.experience) &&
				i_2.a(gender, item.gender) &&
				i_2.a(gymId, item.gymId) &&
				i_2.a(gymNames, item.gymNames) &&
				i_2.a(id, item.id) &&
				i_2.a(extraIdOne, item.extraIdOne) &&
				i_2.a(extraIdTwo, item.extraIdTwo) &&
				i_2.a(extraIdThree, item.extraIdThree) &&
				i_2.a(logBy, item.logBy) &&
				i_2.a(loggedName, item.loggedName) &&
				i_2.a(logo, item.logo) &&
				i_2.a(logout, item.logout) &&
				i_2.a(name, item.name) &&
				i_2.a(opType, item.opType) &&
				i_2.a(permission, item.permission) &&
				i_2.a(phoneNo, item.phoneNo) &&
				i_2.a(timeStamp, item.timeStamp) &&
				i_2.a(trash, item.trash) &&
				i_2.a(username, item.username);
	}

	@Override
	public int hashCode() {
		// A null field adds 0, and each step multiplies by 31 with silent int overflow. With only
		// accountType set to "a" (hash 97), the result is 97 times 31 to the 23rd power, wrapped
		// to 32 bits.
		int result = accountType == null ? 0 : accountType.hashCode();
		result = 31 * result + (address == null ? 0 : address.hashCode());
		result = 31 * result + (description == null ? 0 : description.hashCode());
		result = 31 * result + (dob == null ? 0 : dob.hashCode());
		result = 31 * result + (email == null ? 0 : email.hashCode());
		result = 31 * result + (experience == null ? 0 : experience.hashCode());
		result = 31 * result + (gender == null ? 0 : gender.hashCode());
		result = 31 * result + (gymId == null ? 0 : gymId.hashCode());
		result = 31 * result + (gymNames == null ? 0 : gymNames.hashCode());
		result = 31 * result + (id == null ? 0 : id.hashCode());
		result = 31 * result + (extraIdOne == null ? 0 : extraIdOne.hashCode());
		result = 31 * result + (extraIdTwo == null ? 0 : extraIdTwo.hashCode());
		result = 31 * result + (extraIdThree == null ? 0 : extraIdThree.hashCode());
		result = 31 * result + (logBy == null ? 0 : logBy.hashCode());
		result = 31 * result + (loggedName == null ? 0 : loggedName.hashCode());
		result = 31 * result + (logo == null ? 0 : logo.hashCode());
		result = 31 * result + (logout == null ? 0 : logout.hashCode());
		result = 31 * result + (name == null ? 0 : name.hashCode());
		result = 31 * result + (opType == null ? 0 : opType.hashCode());
		result = 31 * result + (permission == null ? 0 : permission.hashCode());
		result = 31 * result + (phoneNo == null ? 0 : phoneNo.hashCode());
		result = 31 * result + (timeStamp == null ? 0 : timeStamp.hashCode());
		result = 31 * result + (trash == null ? 0 : trash.hashCode());
		result = 31 * result + (username == null ? 0 : username.hashCode());
		return result;
	}
}
