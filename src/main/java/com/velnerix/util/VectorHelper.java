package com.velnerix.util;

import java.util.Vector;

public class VectorHelper {
    
	/**
	 * A null vector returns null. A null element throws when its toString is called.
	 */
	public static String[] toStringArray(Vector v) {
		
		if (v==null) return null;
		
		String[] s = new String[v.size()];
		for( int i = 0; i < v.size(); i++) {
			s[i] = v.elementAt(i).toString();			
		}
		return s;
	}
	
	public static Vector toVector(String[] s) {
		if (s==null) return null;
		Vector vect = new Vector();

		for(int i = 0;i < s.length;++i)
		vect.addElement(s[i]);

		return vect;
	}
	
}
