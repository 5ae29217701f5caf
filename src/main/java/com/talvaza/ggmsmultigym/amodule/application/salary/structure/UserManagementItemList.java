/*
 * A list of user entries whose Object-typed lookups and removal first check the argument's type. A
 * non-matching argument or null returns false or -1 straight away. Otherwise the call goes to a
 * typed variant that defers to ArrayList, which compares with UserManagementItem.equals.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.structure;

import java.util.ArrayList;

public final class UserManagementItemList extends ArrayList<UserManagementItem> {
	@Override
	public final boolean contains(Object o) {
		// null fails instanceof, so contains(null) returns false even if a null element was added;
		// the same holds for indexOf, lastIndexOf and remove.
		return o instanceof UserManagementItem ? containsItem((UserManagementItem) o) : false;
	}

	public boolean containsItem(UserManagementItem o) {
		return super.contains(o);
	}

	/**
	 * Must keep calling super.size(); calling size() here would recurse forever, because size()
	 * delegates back to this method.
	 */
	public int countItems() {
		return super.size();
	}

	@Override
	public final int indexOf(Object o) {
		return o instanceof UserManagementItem ? indexOfItem((UserManagementItem) o) : -1;
	}

	public int indexOfItem(UserManagementItem o) {
		return super.indexOf(o);
	}

	@Override
	public final int lastIndexOf(Object o) {
		return o instanceof UserManagementItem ? lastIndexOfItem((UserManagementItem) o) : -1;
	}

	public int lastIndexOfItem(UserManagementItem o) {
		return super.lastIndexOf(o);
	}

	@Override
	public final boolean remove(Object o) {
		return o instanceof UserManagementItem ? removeItem((UserManagementItem) o) : false;
	}

	public boolean removeItem(UserManagementItem o) {
		return super.remove(o);
	}

	@Override
	public final int size() {
		return countItems();
	}
}
