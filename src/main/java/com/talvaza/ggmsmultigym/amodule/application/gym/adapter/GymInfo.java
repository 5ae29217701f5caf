/*
 * Holds one gym's details as String fields, set through setters and read through getters. The gym
 * adapter reads only the name, org id, selected name, image, mobile and city. It shows some of
 * these in its rows and copies the chosen gym's values into the "appSession" preferences. The
 * whole instance travels to the detail screen as an intent extra.
 */
package com.talvaza.ggmsmultigym.amodule.application.gym.adapter;

import java.io.Serializable;

/**
 * Plain data holder for one gym. It is Serializable so the adapter can pass it as the "gymDetails"
 * intent extra, and every field is a String and not transient, so all of them travel with it.
 */
public class GymInfo implements Serializable {
    /**
     * Every field starts as null, so each getter returns null until its matching setter has run.
     */
    String gymName, gymCode, address, city, state, country, logo, imageUrl, zip;
    /**
     * The adapter treats an empty orgId as a name-only row, and orgId must be non-null before
     * binding. selectedGymName is stored in preferences alongside gymName, and mobile is shown
     * after "Mob: ".
     */
    String orgId,gymImage,selectedGymName,email,owner,mobile,banner,description,
            fax, website, category, type;

    /**
     * The city line is visible only in manage mode, on rows whose org id is not empty; the other
     * modes hide it.
     */
    public void setCity(String city) {
        this.city = city;
    }
    public void setState(String state) {
        this.state = state;
    }
    public void setCountry(String country) {
        this.country = country;
    }
    public void setLogo(String logo) {
        this.logo = logo;
    }
    public void setZip(String zip) {
        this.zip = zip;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    /**
     * In radio mode a null org id is not compared, so it reaches the listener unchanged. In
     * checkbox mode the id must equal an entry of the comma list exactly: " 12" does not match
     * "12", because the split does not trim.
     */
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
    /**
     * The adapter stores this value as "selectedGymImg" when the gym becomes the session
     * selection.
     */
    public void setGymImage(String gymImage) {
        this.gymImage = gymImage;
    }
    /**
     * Besides being stored, this is the name argument handed to the listener when delete is
     * chosen.
     */
    public void setSelectedGymName(String selectedGymName) {
        this.selectedGymName = selectedGymName;
    }

    public void setEmail(String email) {
        this.email = email;
    }
    public void setOwner(String owner) {
        this.owner = owner;
    }
    /**
     * String concatenation turns a null mobile into the text "Mob: null".
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGymName() {
        return gymName;
    }

    public String getGymCode() {
        return gymCode;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getLogo() {
        return logo;
    }

    public String getZip() {
        return zip;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getGymImage() {
        return gymImage;
    }

    public String getSelectedGymName() {
        return selectedGymName;
    }

    public String getEmail() {
        return email;
    }

    public String getOwner() {
        return owner;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBanner() {
        return banner;
    }

    public String getDescription() {
        return description;
    }

    public String getFax() {
        return fax;
    }

    public String getWebsite() {
        return website;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    /**
     * Rows with an org id show the name followed by the id in brackets, so name "Core" with id
     * "12" reads "Core (12)". In radio mode the bare name labels the radio button.
     */
    public void setGymName(String gymName) {
        this.gymName = gymName;
    }

    public void setGymCode(String gymCode) {
        this.gymCode = gymCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSubtitle(String subtitle) {
    }

    public void setBadge(String badge) {
    }


    public void setNote(String note) {
    }

    public void setLegacyId(String legacyId) {
    }

    public void setRating(String rating) {
    }

    public void setTitle(String title) {
    }

    public void setTag(String tag) {
    }

}
