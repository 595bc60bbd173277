package com.velnerix.iman.kernel;

import com.velnerix.util.log.Debug;

import java.text.DateFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
*
* <code>IMANDateFormat</code> is a class that parses dates used in the IMAN system.
*
* <br>Refer to <code>SimpleDateFormat</code> for the date format
* @see SimpleDateFormat
*/
public class IMANDateFormat extends SimpleDateFormat
{
	protected IMANSession session;

	/** Array of month names */
	private String[] months = null;
	/** Array of short month names */
	private String[] shortMonths = null;
	/** Array of weekday names */
	private String[] weekdays = null;
	/** Array of short weekday names*/
	private String[] shortWeekdays = null;
	/** Time default format*/
	protected static SimpleDateFormat fmt = null;

	/** Constructs a <code>IMANDateFormat</code> using the default pattern for the default locale.
	 *
	 * @param session to be used
	 */

	public IMANDateFormat(IMANSession session)
	{
		super();
		this.session = session;
		if(this.session != null) {
			loadDateLocaleData();
			if(fmt == null) {
				// This must follow loadDateLocaleData, because askDefaultDateFormat copies the
				// loaded names into its symbols. fmt is static, so the first instance with a
				// session fixes it for all later ones.
				fmt = askDefaultDateFormat();
			}
		}
	}

	/**
	 * Parses text from a string to produce a <code>Date</code>.
	 * If parsing fails, it is retried after each following space.
	 * @param text
	 * @param pos
	 * @return
	 */
	public java.util.Date parse(String text, ParsePosition pos)
	{
		// Until an instance with a session has been built, every parse returns null.
		if(fmt == null) {
			return null;
		}
		Date d = null;
		// The caller's pos is used only for this first try; retries use new positions.
		d = fmt.parse(text,pos);
		int idx = text.indexOf(' ');
		while (idx > -1 ) {
			if ( d != null )
				break;
			// Each retry starts just after the next space: for "ab cd ef" the tries begin at
			// offsets 0, 3 and 6.
			pos = new ParsePosition(++idx);
			d = fmt.parse(text,pos);
			idx = text.indexOf(' ',idx);
		}
		return d;
	}

	private void loadDateLocaleData()
	{
		IMANTextService textService = null;
		try
		{
			textService = session.getTextService();
			final String[] monthKeys = {
				"JANUARY", "FEBRUARY", "MARCH", "APRIL",
				"MAY", "JUNE", "JULY", "AUGUST",
				"SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"
			};
			// Each group of names is loaded on its own. A failed group stays null, so the default
			// locale names are kept for it.
			months = textService.getTextValues(monthKeys);
			if (Debug.isOn("date")) {
				Debug.println( "loadDateLocaleData : month names=" );
				// This loop assumes twelve values came back.
				for (int i = 0; i<12; i++){
				   Debug.println(months[i]);
				}
			}
		}
		catch (IMANException e)
		{
			months = null;
		}

		// textService is null only if getTextService threw; then every later group is skipped.
		if(textService != null) {
		try
		{
			final String[] shortMonthKeys = {
				"JAN", "FEB", "MAR", "APR",
				"MA", "JUN", "JUL", "AUG",
				"SEP", "OCT", "NOV", "DEC"
			};
			shortMonths = textService.getTextValues(shortMonthKeys);
			if (Debug.isOn("date")) {
				Debug.println( "loadDateLocaleData : short month names=" );
				for (int i = 0; i<12; i++){
					Debug.println(shortMonths[i]);
				}
			}
		}
		catch (IMANException e)
		{
			shortMonths = null;
		}
		}

		if(textService != null) {
		try
		{
			final String[] weekdayKeys = {
				"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY",
				"THURSDAY", "FRIDAY", "SATURDAY"
			};
			final String[] tempdays = textService.getTextValues(weekdayKeys);
			// DateFormatSymbols expects weekday names at indexes 1..7
			weekdays = new String[8];
			// Calendar.SUNDAY is 1, so Sunday goes to index 1 and index 0 stays null.
			weekdays[1] = tempdays[0];
			weekdays[2] = tempdays[1];
			weekdays[3] = tempdays[2];
			weekdays[4] = tempdays[3];
			weekdays[5] = tempdays[4];
			weekdays[6] = tempdays[5];
			weekdays[7] = tempdays[6];
			if (Debug.isOn("date")) {
				Debug.println( "loadDateLocaleData : weekdays names=" );
				for (int i = 1; i<8; i++){
					Debug.println(weekdays[i]);
				}
			}
		}
		catch (IMANException e)
		{
			weekdays = null;
		}
		}

		if(textService != null) {
		try
		{
			final String[] shortWeekdayKeys = {
				"SUN", "MON", "TUE", "WED",
				"THU", "FRI", "SAT"
			};
			final String[] tempdays = textService.getTextValues(shortWeekdayKeys);
			// Same 1-based layout as weekdays.
			shortWeekdays = new String[8];
			shortWeekdays[1] = tempdays[0];
			shortWeekdays[2] = tempdays[1];
			shortWeekdays[3] = tempdays[2];
			shortWeekdays[4] = tempdays[3];
			shortWeekdays[5] = tempdays[4];
			shortWeekdays[6] = tempdays[5];
			shortWeekdays[7] = tempdays[6];
			if (Debug.isOn("date")) {
				Debug.println( "loadDateLocaleData : short weekdays names=" );
				for (int i = 1; i<8; i++){
					Debug.println(shortWeekdays[i]);

				}
			}
		}
		catch (IMANException e)
		{
			shortWeekdays = null;
		}
		}
	}

	/**
	 * Builds a SimpleDateFormat from the preferred date format of the kernel
	 * @return
	 */
	public SimpleDateFormat askDefaultDateFormat()
	{
		//get prefered date format from kernel
		String defaultDateFormat = null;
		try
		{
			defaultDateFormat = session.getTextService().getTextValue("DefaultDateFormat");

		}
		catch ( IMANException e )
		{
			defaultDateFormat = null;
		}

		String pattern = null;
		if ( defaultDateFormat != null )
		{
			// Each character is mapped on its own and '%' is simply dropped, so a mapped letter
			// without '%' is converted too. Any other character is copied as is, so a letter there
			// is read as a SimpleDateFormat letter. Example: "%d-%b-%Y %H:%M" becomes "dd-MMM-yyyy
			// HH:mm".
			String trimmedFormat = defaultDateFormat.trim();
			int len = trimmedFormat.length();
			char ch;
			pattern = "";
			//convert prefered date format to simpledateformat
			//key map for prefered date format
			/* %d 	  Day of month (01-31)
			   %b 	  Month of year, abbreviated name(e.g. Aug)
			   %B 	  Month of year, long name(e.g. August)
			   %m 	  Month of year (01-12)
			   %y 	  Year of century (00-99)
			   %Y 	  Year of Millenium (0000-9999)
			   %H 	  Hour of day (00-23) 24-hr time
			   %I 	  Hour of day (01-12) 12-hr time
			   %M 	  Minute of hour (00-59)
			   %S 	  Second of minute (00-59)

				Key map for SimpleDateFormat
				yy 		Year 	99
				MMM 	Month 	Oct
				MM 		Month 	10
				dd 		Date 	31
				HH      Hour 	23
				hh  	Hour 	11
				mm 		Minute 	20
				ss 		Second 	55
			*/
			for ( int i = 0; i < len; i++ )
			{
				ch = trimmedFormat.charAt(i);
				switch ( ch )
				{
					case 'd':
						pattern = pattern.concat("dd");
						break;
					case 'b':
						pattern = pattern.concat("MMM");
						break;
					case 'B':
						// Four or more M letters select the full month name.
						pattern = pattern.concat("MMMMM");
						break;
					case 'm':
						pattern = pattern.concat("MM");
						break;
					case 'y':
						pattern = pattern.concat("yy");
						break;
					case 'Y':
						pattern = pattern.concat("yyyy");
						break;
					case 'H':
						pattern = pattern.concat("HH");
						break;
					case 'I':
						pattern = pattern.concat("hh");
						break;
					case 'M':
						pattern = pattern.concat("mm");
						break;
					case 'S':
						pattern = pattern.concat("ss");
						break;
					case '%':
						break;
					default:
						pattern = pattern.concat(String.valueOf(ch));

				}
			}
			if ( Debug.isOn("date"))
				Debug.println( "askDefaultDateFormat : DefaultDateFormat= " + defaultDateFormat + " SimpleDateFormat= " + pattern);
		}
		else
		{
			// Used when the preference is missing or its lookup threw.
			pattern = "d-MMM-yyyy HH:mm";
			if ( Debug.isOn("date"))
				Debug.println( "askDefaultDateFormat : DefaultDateFormat= undefined SimpleDateFormat= " + pattern );
		}

		// Symbols start from the default locale; only the groups that loaded replace it.
		DateFormatSymbols dfs = new DateFormatSymbols();
		if(months != null)
			dfs.setMonths(months);
		if(shortMonths != null)
			dfs.setShortMonths(shortMonths);
		if(weekdays != null)
			dfs.setWeekdays(weekdays);
		if(shortWeekdays != null)
			dfs.setShortWeekdays(shortWeekdays);

		return (new SimpleDateFormat(pattern, dfs));
	}
}
