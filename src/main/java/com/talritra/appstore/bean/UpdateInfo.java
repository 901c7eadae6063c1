/*
 * Wraps a list of GameUpdateInfo entries under data, and the list stays null until it is set.
 */
package com.talritra.appstore.bean;

import java.util.ArrayList;

public class UpdateInfo {
	private ArrayList<GameUpdateInfo> data;

	public ArrayList<GameUpdateInfo> getData() {
		return data;
	}

	public void setData(ArrayList<GameUpdateInfo> data) {
		this.data = data;
	}
}
