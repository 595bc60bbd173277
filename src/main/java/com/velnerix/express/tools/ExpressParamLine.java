/*
 * Splits a line into fields separated by a separator string ('~' by default) and reads them by
 * index as strings or integers.
 */
package com.velnerix.express.tools;

public class ExpressParamLine {
	public String m_para;
	public String m_quote;
	public int m_length;

	public ExpressParamLine(String line){
		this(line,"~");
	}
	public ExpressParamLine(String genlin,String genquote){
		m_para = genlin;
		m_quote = genquote;

		// Counts fields until the first empty one, so a~b~c gives 3 but a~~c gives 1.
		for ( m_length=0;GetParaString(m_length).length()>0; m_length++){};

	}
	public int getLength(){
		return m_length;
	}
	public String GetParaString(int num) {

		String pstr = m_para;

		// Once the separators run out, every further field is empty.
		for (int i = 0; i < num; i++) {
			int id = pstr.indexOf(m_quote);
			if (id != -1) {
				// Skips past the whole separator, whatever its length.
				pstr = pstr.substring(id + m_quote.length());
			} else {
				pstr = "";
			}
		}
		int id = pstr.indexOf(m_quote);
		if (id != -1) {
			pstr = pstr.substring(0, id);
		}


		return new String(pstr);
	}
	public int GetParaInt(int num) {
		return GetParaInt(num,0);
	}
	public int GetParaInt(int num,int ndefault) {
		String field = GetParaString(num);
		if (field.length() > 0) {
			// A non-numeric field throws NumberFormatException.
			return new Integer(field).intValue();
		}
		return ndefault;
	}
}
