/*
 * Encodes a classification attribute format as one integer: negative values select a key list
 * loaded through ICSKeyLov, and for positive values the ten-thousands digit picks string, integer,
 * real, date or time range, the thousands and hundreds digits hold two flags and the last two
 * digits hold the size. The getters decode these digits straight from m_format. The setters for
 * type, flags and size only fill working fields, which buildIntFormat then packs back into
 * m_format, so those setters must run before it. getDisplayString turns a code into a label and
 * records its type on the way. apply sends values to the static service, so setService must be
 * called first or apply throws NullPointerException.
 */
package com.velnerix.iman.classification.ics;

import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANException;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * ICSFormat
 */
public class ICSFormat {
	//
	// fields
	//
	private int m_format;
	/**
	 * Set by getType, getDisplayString or setType, and read by buildIntFormat, setSize and
	 * getFlagC, so those three depend on one of the setters having run.
	 */
	private int m_formatType = -99;
	/**
	 * m_flagA, m_flagB and m_size are inputs for buildIntFormat only; getFlagA, getFlagB and
	 * getSize ignore them and decode m_format instead.
	 */
	private int m_flagA;
	private int m_flagB;
	private int m_size;
	private ICSKeyLov m_lov;

	/**
	 * Static, so one service is shared by every ICSFormat instance.
	 */
	private static IMANClassificationService m_icService = null;

	public static final int UNDEFINED = -99;
	public static final int LIST = -1;
	public static final int STRING = 0;
	public static final int INTEGER = 1;
	public static final int REAL = 2;
	public static final int DATE = 3;
	public static final int TIMERANGE = 4;

	public static final int SEARCH = 1;
	public static final int STORE = 2;
	public static final int READ = 3;
	public static final int SEARCH_READ = 4;

	/**
	 * Only 14 patterns exist (30000 to 30013), so for 30014 the length check in the lookups is
	 * what returns null.
	 */
	public static final int MIN_DATE_FORMAT = 30000;
	public static final int MAX_DATE_FORMAT = 30014;
	/**
	 * Indexed by format minus 30000; 30010 has no pattern, so it yields no formatter.
	 */
	private static String[] m_dateFormatStrings = {
		"yyyyMMddHHmmss", // 30000
		"yyMMddHHmmss", // 30001
		"ddMMyyyyHHmmss", // 30002
		"ddMMyyHHmmss", // 30003
		"dd.MM.yyyy HH:mm:ss", // 30004
		"dd.MM.yy HH:mm:ss", // 30005
		"dd.MM.yyyy", // 30006
		"dd.MM.yy", // 30007
		"yyMMdd", // 30008
		"yyyyMMdd", // 30009
		null, // 30010
		"MM/dd/yy HH:mm:ss", // 30011
		"MM/dd/yy", // 30012
		"dd-MMM-yyyy HH:mm" // 30013
		};

	/**
	 * ICSFormat constructor.
	 */
	public ICSFormat(int format) {
		// Only list formats get a key list, with an empty ICSKeyLov when the lookup finds none;
		// for other formats m_lov stays null.
		this.m_format = format;
		if (m_format < 0) {
			m_lov = ICSKeyLov.getICSKeyLov(m_format);
			if (m_lov == null)
				m_lov = new ICSKeyLov();
		}
	}

	public ICSFormat(String value) {
		// Non-numeric text makes parseInt throw NumberFormatException.
		this.m_format = Integer.parseInt(value);
		if (m_format < 0) {
			m_lov = ICSKeyLov.getICSKeyLov(m_format);
			if (m_lov == null)
				m_lov = new ICSKeyLov();
		}
	}

	/**
	 * setService
	 * @param icService
	 */
	public static void setService(IMANClassificationService icService) {
		m_icService = icService;
	}

	public String toString() {
		return "" + m_format;
	}

	/**
	 * Example: 21208 sets REAL before calling getFlagC, which needs that type, and gets flagB 2
	 * and flagC 8 - 2 - 1 - 1 = 4, giving "REAL(4.2)". For 11005 the flag removes one from the
	 * size, giving "INTEGER(4)".
	 */
	public String getDisplayString() {
		if (m_format < 0) {
			m_formatType = LIST;
			return "POPUP(" + m_format + ")";
		}
		// Zero returns without setting m_formatType.
		if (m_format == 0)
			return "";
		if (m_format > 0 && m_format < 10000) {
			int size = getSize();
			m_formatType = STRING;
			if (size == 99)
				size = 256;
			return "STRING(" + size + ")";
		}
		if (m_format >= 10000 && m_format < 20000) {
			m_formatType = INTEGER;
			int size = getSize();
			if (getFlagA() > 0)
				size--;
			return "INTEGER(" + size + ")";
		}
		if (m_format >= 20000 && m_format < 30000) {
			m_formatType = REAL;
			int flagB = getFlagB(); // number of decimals
			int flagC = getFlagC(); // digits before decimal
			return "REAL(" + flagC + "." + flagB + ")";
		}
		if (m_format >= 30000 && m_format < 40000) {
			m_formatType = DATE;
			int size = getSize();
			return "DATE(" + size + ")";
		}
		if (m_format >= 40000) {
			m_formatType = TIMERANGE;
			int size = getSize();
			return "TIME RANGE(" + size + ")";
		}
		return "ungültiges Format";
	}

	/**
	 * Example: INTEGER with m_flagA 1 and m_size 5 packs to 11005. For LIST or UNDEFINED no case
	 * matches, so m_format becomes 0.
	 */
	public void buildIntFormat() {
		int format = 0;
		switch(m_formatType) {
			case STRING :
				format = m_flagB * 100 + m_size;
				break;
			case INTEGER :
				format = 10000 + m_flagA * 1000 + m_size;
				break;
			case REAL :
				format = 20000 + m_flagA * 1000 + m_flagB * 100 + m_size;
				break;
			case DATE :
				format = 30000 + m_size;
				break;
			case TIMERANGE :
				format = 40000 + m_size;
				break;
			default :
		}
		setFormat(format);
	}

	public int getFormat() {
		return m_format;
	}

	public void setFormat(int format) {
		this.m_format = format;
	}

	/**
	 * Checks the bands in order; 0 and codes of 50000 or more match none and give UNDEFINED.
	 */
	public int getType() {
		if (isList())
			m_formatType = LIST;
		else if (isString())
			m_formatType = STRING;
		else if (isInteger())
			m_formatType = INTEGER;
		else if (isReal())
			m_formatType = REAL;
		else if (isDate())
			m_formatType = DATE;
		else if (isTimeRange())
			m_formatType = TIMERANGE;
		else
			m_formatType = UNDEFINED;

		return m_formatType;
	}

	public void setType(int formatType) {
		this.m_formatType = formatType;
	}

	public boolean isString() {
		// Integer division keeps only the band digit, e.g. 21208 / 10000 = 2, which is real.
		return m_format > 0 && (m_format / 10000) == 0;
	}

	public boolean isInteger() {
		return m_format > 0 && (m_format / 10000) == 1;
	}

	public boolean isReal() {
		return m_format > 0 && (m_format / 10000) == 2;
	}

	public boolean isDate() {
		return m_format > 0 && (m_format / 10000) == 3;
	}

	public boolean isTimeRange() {
		return m_format > 0 && (m_format / 10000) == 4;
	}

	public boolean isList() {
		return m_format < 0;
	}

	/**
	 * List formats report a fixed size of 30.
	 */
	public int getSize() {
		if (m_format < 0)
			return 30;
		return m_format % 100;
	}

	/**
	 * @param size
	 */
	public void setSize(int size) {

		// Reads m_formatType and m_flagA, so setType and setFlagA must come first. Example: REAL,
		// flag 1, size 4 stores 6.
		int flagA = 0;
		int flagC = 0;

		if ((m_formatType == INTEGER || m_formatType == REAL) && m_flagA > 0)
			flagA = 1;
		if (m_formatType == REAL)
			flagC = 1;

		this.m_size = flagA + flagC + size;
	}

	public int getFlagA() {
		if (m_format < 0)
			return 0;
		// The thousands digit, e.g. 11005 gives 1.
		return ((m_format % 10000) / 1000);
	}

	public void setFlagA(int flagA) {
		this.m_flagA = flagA;
	}

	public int getFlagB() {
		if (m_format < 0)
			return 0;
		// The hundreds digit, e.g. 21208 gives 2.
		return ((m_format % 1000) / 100);
	}

	public void setFlagB(int flagB) {
		this.m_flagB = flagB;
	}

	public int getFlagC() {
		if (m_format < 0)
			return 0;

		// The result depends on m_formatType, so for a real format it is only right after getType
		// or getDisplayString has set REAL.
		int flagA = 0;
		int flagC = 0;

		if (getFlagA() > 0)
			flagA = 1;
		if (m_formatType == REAL)
			flagC = 1;

		return getSize() - getFlagB() - flagA - flagC;
	}

	public void setFlagC(int flagC) {
	}

	/**
	 * getKeyLov 
	 * @return 
	 */
	public ICSKeyLov getKeyLov() {
		// Null for non-negative formats.
		return this.m_lov;
	}

	/**
	 * apply 
	 * @return 
	 */
	public String apply(String value) throws IMANException {
		// format 30013 is passed to the service as 30000
		return m_icService.formatValue(ICSFormat.SEARCH, (m_format == 30013) ? MIN_DATE_FORMAT : m_format, value);
	}

	/**
	 * getDateFormatString
	 * @param index
	 * @return
	 */
	public static String getDateFormatString(int index) {
		// Returns null outside 30000–30014, past the table's end, or for the empty 30010 entry.
		if (index < MIN_DATE_FORMAT || index > MAX_DATE_FORMAT
				|| index - MIN_DATE_FORMAT >= m_dateFormatStrings.length)
			return null;

		return m_dateFormatStrings[index - MIN_DATE_FORMAT];
	}

	/**
	 * getDateFormatter
	 * @param index
	 * @return
	 */
	public static SimpleDateFormat getDateFormatter(int index) {

		SimpleDateFormat formatter = null;

		if (index < MIN_DATE_FORMAT || index > MAX_DATE_FORMAT
				|| index - MIN_DATE_FORMAT >= m_dateFormatStrings.length)
			return formatter;

		String format = m_dateFormatStrings[index - MIN_DATE_FORMAT];
		if (format == null)
			return formatter;
		// Locale.US keeps month names such as MMM in 30013 in English. Each call builds a new
		// formatter.
		formatter = new SimpleDateFormat(format, Locale.US);
		return formatter;
	}

	/**
	 * test
	 * @return
	 */
	public int test() {
		System.out.println("----------------");
		System.out.println("getFormat   ==> " + getFormat());
		System.out.println("toString    ==> " + toString());
		// Calling getType here also overwrites m_formatType.
		System.out.println("getType     ==> " + getType());
		System.out.println("getSize     ==> " + getSize());
		if (isString())
			System.out.println("isText      ==> " + isString());
		if (isInteger())
			System.out.println("isInteger   ==> " + isInteger());
		if (isReal())
			System.out.println("isFloat     ==> " + isReal());
		if (isDate())
			System.out.println("isDate      ==> " + isDate());
		if (isTimeRange())
			System.out.println("isTimeRange ==> " + isTimeRange());
		if (isList())
			System.out.println("isList      ==> " + isList());
		System.out.println("----------------");
		return 0;
	}

}
