/*
 * Maps a typed string to its markup entity only when it is exactly "<", ">" or "&", so a string
 * such as "a<" is returned unchanged.
 */
package com.velnerix.iman.form.gdt.text;

import java.util.HashMap;
import java.util.Map;

public class GdtEncoder {
	static Map textDict = new HashMap();
	
	static {
		textDict.put("<", "&lt;");
		textDict.put(">", "&gt;");
		textDict.put("&", "&amp;");
	}
	
	 static String encodeText(String input) {
		String newInput = (String) textDict.get(input);
		if (newInput != null) {
			return newInput;
		}
		return input;
	}
}
