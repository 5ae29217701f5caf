/*
 * Holds one user entry that Gson fills from a JSON object, with each field bound to the exact key
 * in its @SerializedName annotation. The class has no constructor or setters that fill fields, so
 * values come only through Gson reflection, and any key missing from the payload leaves its field
 * null. Only id and name are readable from outside. equals, hashCode and toString each cover every
 * field, so two entries match only when all their JSON values match.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.structure;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class UserManagementItem{

	@SerializedName("account_type")
	private String accountType;

	@SerializedName("address")
	private String address;

	@SerializedName("description")
	private String description;

	@SerializedName("dob")
	private String dob;

	@SerializedName("email")
	private String email;

	/**
	 * Gson binds this field only to the key as written, "exprience". Renaming the Java field is
	 * harmless, but changing the annotation string stops the field being filled.
	 */
	@SerializedName("exprience")
	private String experience;

	@SerializedName("gender")
	private String gender;

	@SerializedName("gym_id")
	private String gymId;

	@SerializedName("gym_names")
	private String gymNames;

	@SerializedName("id")
	private String id;

	@SerializedName("id1")
	private String extraIdOne;

	@SerializedName("id2")
	private String extraIdTwo;

	@SerializedName("id3")
	private String extraIdThree;

	@SerializedName("log_by")
	private String logBy;

	/**
	 * Declared as Object, so Gson stores whatever JSON type arrives: a String, a Double for
	 * numbers, a Boolean, a list or map for nested JSON, or null. equals and hashCode then use
	 * that runtime type's own equality.
	 */
	@SerializedName("logged_name")
	private Object loggedName;

	@SerializedName("logo")
	private String logo;

	@SerializedName("logout")
	private String logout;

	@SerializedName("name")
	private String name;

	@SerializedName("op_type")
	private String opType;

	@SerializedName("permission")
	private String permission;

	@SerializedName("phone_no")
	private String phoneNo;

	@SerializedName("time_stamp")
	private String timeStamp;

	@SerializedName("trash")
	private String trash;

	@SerializedName("username")
	private String username;

	/**
	 * Returns the raw "id" string, which is null when the payload had no such key.
	 */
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

	/**
	 * Intrinsics.areEqual is a null-safe comparison. It is true when both values are null, and
	 * otherwise it calls equals on the first value. The class is final, so the instanceof check
	 * keeps the comparison symmetric, and a null argument returns false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof UserManagementItem)) return false;
		UserManagementItem item = (UserManagementItem) obj;
		return Intrinsics.areEqual(accountType, item.accountType) &&
				Intrinsics.areEqual(address, item.address) &&
				Intrinsics.areEqual(description, item.description) &&
				Intrinsics.areEqual(dob, item.dob) &&
				Intrinsics.areEqual(email, item.email) &&
				Intrinsics.areEqual(experience, item.experience) &&
				Intrinsics.areEqual(gender, item.gender) &&
				Intrinsics.areEqual(gymId, item.gymId) &&
				Intrinsics.areEqual(gymNames, item.gymNames) &&
				Intrinsics.areEqual(id, item.id) &&
				Intrinsics.areEqual(extraIdOne, item.extraIdOne) &&
				Intrinsics.areEqual(extraIdTwo, item.extraIdTwo) &&
				Intrinsics.areEqual(extraIdThree, item.extraIdThree) &&
				Intrinsics.areEqual(logBy, item.logBy) &&
				Intrinsics.areEqual(loggedName, item.loggedName) &&
				Intrinsics.areEqual(logo, item.logo) &&
				Intrinsics.areEqual(logout, item.logout) &&
				Intrinsics.areEqual(name, item.name) &&
				Intrinsics.areEqual(opType, item.opType) &&
				Intrinsics.areEqual(permission, item.permission) &&
				Intrinsics.areEqual(phoneNo, item.phoneNo) &&
				Intrinsics.areEqual(timeStamp, item.timeStamp) &&
				Intrinsics.areEqual(trash, item.trash) &&
				Intrinsics.areEqual(username, item.username);
	}

	/**
	 * Uses the same fields in the same order as equals, counting null as 0, so equal items always
	 * get equal hashes. Each step multiplies by 31 and lets int overflow wrap. With only
	 * accountType "a" set (hash 97) and all else null, the result is 97 multiplied by 31
	 * twenty-three times, wrapped to an int.
	 */
	@Override
	public int hashCode() {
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
