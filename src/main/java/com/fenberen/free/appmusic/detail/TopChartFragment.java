/*
 * A holder for one static, process-wide int; nothing here sets or resets it.
 */
package com.fenberen.free.appmusic.detail;

/**
 * The chart type of the last Explorer row chosen in the drawer (25 albums, 16 artists,
 * 33 genres). It is only written.
 */
public class TopChartFragment {

	public static int chartType;
}
