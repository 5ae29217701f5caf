/*
 * Holds one team entry's details as String fields that start null; it implements Serializable so a
 * whole instance can be put in an Intent extra, as ManageTeamAdapter's edit action does under the
 * "teamdata" key.
 */
package com.talvaza.ggmsmultigym.manageteam.adapter;

import java.io.Serializable;

public class TeamData  implements Serializable {

    /**
     * The fields are public as well as reachable through getters and setters, so code can change
     * them directly, bypassing the setters.
     */
    public String id;
    public String name;
    public String content;
    public String code;
    public String imageUrl;
    public String status;
    public String mobile;
    public String email;
    public String address;
    public String joinDate;

    public String getContent() {
        return content;
    }

    public String getEmail() {
        return email;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * ManageTeamAdapter compares this value with "Showing" to decide which visibility icon to
     * show.
     */
    public String getStatus() {
        return status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
