/*
 * Holds the database file name and schema version as static values, which DatabaseHelper passes to
 * its open-helper constructor.
 */
package com.fenberen.free.appmusic.database2;

public final class DbConfig
{
	private static DbConfig instance = null;

	/**
	 * Database name string
	 */
	private static String name = "imusicappmusic.sqlite";

	/**
	 * Version of the database
	 */
	private static int version = 1;

	public static int getVersion()
	{
		return version;
	}

	public static String getName()
	{
		return name;
	}

}
