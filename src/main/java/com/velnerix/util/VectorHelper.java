/*
 * Converts between Vector and String arrays and maps null to null; toStringArray calls each
 * element's toString, so a null element throws NullPointerException.
 */
package com.velnerix.util;

import java.util.Vector;

public class VectorHelper {
    
	public static String[] toStringArray(Vector v) {
		
		if (v==null) return null;
		
		String[] strings = new String[v.size()];
		for( int i = 0; i < v.size(); i++) {
			strings[i] = v.elementAt(i).toString();			
		}
		return strings;
	}
	
	public static Vector toVector(String[] strings) {
		if (strings==null) return null;
		Vector vect = new Vector();

		for(int i = 0;i < strings.length;++i)
		vect.addElement(strings[i]);

		return vect;
	}
	
}
