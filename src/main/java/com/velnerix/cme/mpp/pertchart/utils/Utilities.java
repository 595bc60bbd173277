package com.velnerix.cme.mpp.pertchart.utils;

/**
 * Helpers of the graph editor.
 */
public class Utilities
{
	/**
	 * Returns the simple name of a class: "a.b.EditUndo" gives "EditUndo", and a nested class keeps
	 * its "Outer$Inner" form. The graph editor keys its actions by this name.
	 */
	public static String getClassNameWithoutPackage(Class clazz)
	{
		String name = clazz.getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
