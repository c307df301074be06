/*
 * Holds one artist row: the display name and the letter string that SortAdapter groups and labels
 * by, using its first character.
 */
package com.example.idol.sanfang;

/**
 * 艺人列表的一行：名字及其拼音首字母
 */
public class SortModel {

	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
