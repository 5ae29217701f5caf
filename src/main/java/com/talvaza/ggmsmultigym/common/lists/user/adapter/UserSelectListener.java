/*
 * Receives the id and name of the user tapped in a UserListAdapter.
 */
package com.talvaza.ggmsmultigym.common.lists.user.adapter;

/**
 * Told which user was picked in a UserListAdapter list.
 */
public interface UserSelectListener {
    void onUserSelected(String id, String name);
}
