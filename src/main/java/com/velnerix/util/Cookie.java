package com.velnerix.util;

import java.io.File;

/**
 * One file per name, always stored with a ".cookie" suffix. Its presence alone is what exists()
 * reports.
 */
public class Cookie extends PropertyFile  {

	private static String userHome;
	private static String userName;
	private static String fileSeparator;
	private static String PCOOKIE = ".pcookie";


	static {
		userHome = System.getProperty("user.home");
		userName = System.getProperty("user.name");
		fileSeparator = System.getProperty("file.separator");
	}

	/**
	 * Retrieve a cookie stored as "USER HOME"/".pcookie"/"NAME".cookie
	 *
	 * @param    name              a  String
	 *
	 * @return   The <code>Cookie</code> associated with "USER HOME"/".pcookie"/"NAME".cookie.
	 */
	public static Cookie getCookie(String name) {
		return getCookie(name, false);
	}

	/**
	 * Retrieve a cookie stored as "USER HOME"/".pcookie"/"NAME".cookie, or as
	 * "USER HOME"/".pcookie"/"USER NAME"/"NAME".cookie when <code>perUser</code> is set.
	 * The folder is created if needed.
	 *
	 * @param    name              a  String
	 * @param    perUser           a  boolean
	 *
	 * @return   The <code>Cookie</code> associated with the name.
	 */
	public static Cookie getCookie(String name, boolean perUser) {
		String directoryName = getDirectoryName(perUser);
		createDirectory(directoryName);
		// The name is appended as given. Unlike exists(), this creates the directory first.
		String path = directoryName + fileSeparator + name;
		return new Cookie(path);
	}

	/**
	 * Retrieve a cookie from a user defined folder structure
	 *        with its <code>File</code> set to <code>folder</code>, using
	 *		"FOLDER"/"NAME".cookie
	 *
	 * @param    name              a  String
	 * @param    folder            a  File
	 *
	 * @return   The <code>Cookie</code> retrieved.
	 */
	public static Cookie getCookie(String name, File folder) {
		String path = folder.getPath() + fileSeparator + name;
		return new Cookie(path);
	}

	/**
	 * Creates a new (or gets an existing) folder to store <code>Cookie</code> 
	 * entries in, using "USER HOME"/".pcookie"/"FOLDER"
	 *
	 * @param    folderName        a  String
	 * @param    perUser           a  boolean
	 *
	 * @return   The <code>File</code> created.
	 */
	public static File createCookieFolder(String folderName, boolean perUser) {
		String directoryName = getDirectoryName(perUser);
		
		File folder = new File(directoryName + fileSeparator + folderName);
		if (! folder.exists()) {
			folder.mkdirs();
		}
		
		return folder;
	}

	/**
	 * Creates a new (or gets an existing) folder to store <code>Cookie</code> entries in, using
	 * "BASE"/"FOLDER"
	 *
	 * @param    folderName        a  String
	 * @param    baseFolder        a  File
	 *
	 * @return   The <code>File</code> created.
	 */
	public static File createCookieFolder(String folderName, File baseFolder) {
		File folder = new File(baseFolder.getPath() + fileSeparator + folderName);
		if (! folder.exists()) {
			folder.mkdirs();
		}
		
		return folder;
	}

	/**
	 * @param    path              path of the cookie without the ".cookie" extension
	 */
	private Cookie(String path) {
		// The extension is added here, so every caller passes paths without it. For example, name
		// "x" with perUser gives USER HOME/.pcookie/USER NAME/x.cookie.
		super(path + ".cookie");
	}

	/**
	 * @param    path              a  String
	 */
	private static void createDirectory(String path) {
		File pcookieDirectory = new File(path);
		if (! pcookieDirectory.exists()) {
			pcookieDirectory.mkdirs();
		}
		
	}

	/**
	 * Check whether the named cookie exists in the "pcookie" folder structure.
	 *
	 * @param    name              a  String
	 * @param    perUser           a  boolean
	 *
	 * @return   <code>true</code> if the cookie exists.
	 */
	public static boolean exists(String name, boolean perUser) {
		// Builds the same path as getCookie but never creates directories, so a check alone leaves
		// the disk untouched.
		String directoryName = getDirectoryName(perUser);
		String path = directoryName + fileSeparator + name;
		Cookie cookie = new Cookie(path);
		
		return cookie.exists();
		
	}

	/**
	 * @param    perUser           a  boolean
	 *
	 * @return   a  String
	 */
	private static String getDirectoryName(boolean perUser) {
		String directoryName;
		// The per-user form adds the user.name property as a subfolder. Both forms must be used
		// consistently to find the same cookie.
		if (perUser) {
			directoryName =
				userHome + fileSeparator + PCOOKIE + fileSeparator + userName;
		} else {
			directoryName = userHome + fileSeparator + PCOOKIE;
		}
		return directoryName;
	}

}
