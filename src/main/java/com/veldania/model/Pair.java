/*
 * Two strings, kept as given without checks; either may be null.
 */
package com.veldania.model;

/**
 * 一对值，如图片地址与说明。
 */
public class Pair {
	public String first;
	public String second;

	public Pair(String first, String second) {
		this.first = first;
		this.second = second;
	}
}
