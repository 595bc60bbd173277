/*
 * Mutable holder pairing a key and a value string with an integer position, with getters, setters
 * and a readable toString.
 */
package com.velnerix.cme.mpp.uigraphengine;

public class TXPBarEntry {

	String	barKey;
	int 	pos;
	String 	barValue;

	public TXPBarEntry(String key, int pos, String value)
	{
		barKey = key;
		this.pos = pos;
		barValue = value;
	}

	public String getBarKey() {
		return barKey;
	}

	public String getBarValue() {
		return barValue;
	}

	public int getPos() {
		return pos ;
	}

	public void setBarKey(String string) {
		barKey = string;
	}

	public void setBarValue(String string) {
		barValue = string;
	}

	public void setPos(int i) {
		pos = i;
	}

	/**
	 * Example: key "a", pos 2, value "b" gives "TXPBarEntry: barKey=a; pos=2; barValue=b"; a null
	 * key or value appears as "null".
	 */
	public String toString () 
	{
		StringBuffer tmpBuf = new StringBuffer ();
		
		tmpBuf.append ("TXPBarEntry: ");
		tmpBuf.append ("barKey=");
		tmpBuf.append (barKey);
		tmpBuf.append("; ");
		tmpBuf.append ("pos=");
		tmpBuf.append (pos);
		tmpBuf.append("; ");
		tmpBuf.append ("barValue=");
		tmpBuf.append (barValue);

		return tmpBuf.toString ();
		
	}



}
