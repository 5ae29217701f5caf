/*
 * Bean filled field by field through setters, and its fields stay null until set. UserListAdapter
 * shows the name, account type and phone and passes id and name to the selection listener; it does
 * not read the other fields.
 */
package com.talvaza.ggmsmultigym.common.lists.user.adapter;

/**
 * A staff user of the gym (view_user.php).
 */
public class UserItem {
    private String id, name, phoneNo, accountType, email, username, permission;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getPhoneNo() { return phoneNo; }
    public String getAccountType() { return accountType; }
    public String getEmail() { return email; }
    public String getUsername() { return username; }
    public String getPermission() { return permission; }
    public void setId(String id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setPhoneNo(String phoneNo) { this.phoneNo = phoneNo; }
    public void setAccountType(String accountType) { this.accountType = accountType; }
    public void setEmail(String email) { this.email = email; }
    public void setUsername(String username) { this.username = username; }
    public void setPermission(String permission) { this.permission = permission; }
}
