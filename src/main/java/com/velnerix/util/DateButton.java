package com.velnerix.util;

import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A button that when pushed brings up a Calendar for selecting a Date.
 *
 */
public class DateButton extends AbstractPopupButton {

	protected Date date;
	protected CalendarPanel calendarPanel;
	private String nullDate;
	private String displayFormat;
	private SimpleDateFormat displayFormatter = null;
	private boolean lovStyle;
	private boolean doTearoff = false;
	private boolean bSecondEnabled = true;
	private String calendarTitle;
	protected final static String defaultDateFormat = "d-MMM-yyyy HH:mm:ss";
	protected boolean mandatory = false;
	private boolean m_protected = false;
	protected iTextField yearTextField;
	protected JButton ok;

	/**
	 * Create a DateButton which allows the user to choose a date.
	 */
	public DateButton() {
		// The calendar round trip yields the same instant. Passing it through setDate refreshes
		// both the calendar panel and the button text.
		this(new Date());
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		setDate(calendar.getTime());
	}

	/**
	 * @param date The initial date for the <code>DateButton</code>.
	 */
	public DateButton(Date date) {
		this( date, defaultDateFormat, false);
	}
	
	/**
	 * @param date The initial date for the <code>DateButton</code>.
	 * @param displayFormat display format to use to display the date.
	 * @param lovStyle <code>true</code> to draw the button with a small margin
	 * and an etched border.
	 */
	public DateButton(Date date, String displayFormat, boolean lovStyle) {
		this.displayFormat = displayFormat;
		if( this.displayFormat != null ) {
			this.displayFormatter = new SimpleDateFormat(this.displayFormat);
		}
		this.lovStyle = lovStyle;
		initUI(date);
	}
	
	/** 
	 * Loads the appropriate information for the button from a resource bundle
	 * and establishes various display characteristics. 
	 * @param date The initial date for the <code>DateButton</code>.
	 */
	private void initUI(Date date) {
		Registry registry = Registry.getRegistry("com.velnerix.util.util");
		nullDate = registry.getString("nulldate");
		if (lovStyle) {
			setMargin(new Insets(0, 3, 0, 3));
			setBorder(BorderFactory.createEtchedBorder());
		}
		this.date = date;
		// This runs before calendarPanel exists, so it may only use nullDate and displayFormatter,
		// which are both set above.
		updateButtonText();
		calendarPanel = new CalendarPanel(date, displayFormatter);
		setIcon(registry.getImageIcon("calendar.ICON"));
		setHorizontalTextPosition(JButton.LEFT);
		Font font = getFont();
		setFont(new Font(font.getName(), Font.PLAIN, font.getSize() - 2));
		addKeyListener( new KeyAdapter() {
			public void keyPressed( KeyEvent e ) { 
				// Backspace clears the date. setDate(null) already shows nullDate through
				// updateButtonText.
				if( e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					setDate( (Date)null );
					setText( nullDate );				
				}
			}
		});
	}
	
	/**
	 * This is created for your convenience in case you actually want the
	 * user to format the date, however you have to make sure you set the
	 * format to some text value.  The point is you can use the number 
	 * and/or time display characters, but not visually, Like M/d/yy.  
	 * in addition you can set the locale of the display.
	 * @param formatter formatter to use for the dates.
	 */
	public DateButton(SimpleDateFormat formatter) {
		// This leaves displayFormat null, so getDisplayFormat returns null even though a formatter
		// is set.
		this.displayFormatter = formatter;
		initUI(new Date());
	}
	
	/**
	 * Set the date value.
	 * @param newdate value of the date
	 */
	public void setDate(Date newdate){
		this.date = newdate;
		calendarPanel.setTime(newdate);
		updateButtonText();
	}

	/**
	 * Try and parse the <code>String</code> into a date.
	 * @param sDate to parse in to a date for initing the editor.
	 */
	public void setDate(String sDate) {
		if( sDate == null || sDate == null || sDate.trim().length()==0){
		  setDate((Date)null);
		  return;
		}
		
		Date newdate = null;
		String oldDate = sDate;
		
		// Format may not contain seconds field
		// so append seconds if necessary
		if (!bSecondEnabled) {
			sDate += ":00";
		}
		
		try {
			newdate = getDateFormat().parse(sDate);
		} catch (ParseException pe) {
			// Try using old format without seconds field
			
			String givenDate = oldDate;
			try {
				newdate = getDateFormat().parse(givenDate);
			} catch (Exception e) {
				if(Debug.isOn()) pe.printStackTrace();
			}
		}

		/* Parsed new date setDate otherwise set null */
		if (newdate != null) {
			// Unparseable text clears the date rather than keeping the previous value.
			setDate(newdate);
		} else {
			setDate((Date)null);
		}
	}

	/* (non-Javadoc)
	 * @see com.velnerix.util.AbstractPopupButton#initPopupWindow()
	 */
	public void initPopupWindow() {
		getPanel().add( "Center", calendarPanel );		
		// Every change in the calendar is pushed to the button at once, not only when OK is
		// pressed.
		calendarPanel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				setDate(calendarPanel.getTime());
			}
		});

		Registry registry = Registry.getRegistry("com.velnerix.util.util");
		ok = new JButton(registry.getString("ok"));
		
		// Set listener on year textfield
		yearTextField = calendarPanel.getYearTextField();
		yearTextField.addKeyListener(new KeyAdapter() {
			
			  public void keyPressed(KeyEvent e) {
				// OK is enabled only while the year field is non-empty. The check repeats on
				// release because the field text is not yet updated when the key is pressed.
				if(yearTextField.getText()!=null && !yearTextField.getText().equals("")){
					// Enable 
					ok.setEnabled(true);
				} else{
					// Disable 
					ok.setEnabled(false);
				}
			  }

			  public void keyReleased(KeyEvent e) {
						if(yearTextField.getText()!=null && !yearTextField.getText().equals("")){
				        	// Enable 
							ok.setEnabled(true);
						} else{
				        	// Disable 
							ok.setEnabled(false);
						}
				   }			   
			  }
			);
		
		ok.setFont( getFont() );
		ok.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ){
				// Firing the change pushes the calendar's current time through the listener above
				// before the popup closes.
				calendarPanel.fireStateChanged();
				postDown();
			}
		});

		JButton clear = new JButton(registry.getString("clear"));
		clear.setFont(getFont());
		clear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setDate((Date)null);
				postDown();
			}
		});

		JPanel controlPanel = new JPanel(new ButtonLayout());
		controlPanel.add("left", ok);
		controlPanel.add("right", clear);

		// setTitle only stores the title; it is applied when the popup is built, so it must be set
		// before the first post up.
		if (calendarTitle != null) {
			setPopupTitle(calendarTitle);
		}
		getPanel().add("South", controlPanel);
	}
	
	/**
	 * @return current <code>date</code> in the button.
	 */
	public Date getDate(){
		return this.date;
	}

	/**
	 * @return <code>String</code> representation of the date.
	 */
	public String getDateString() {
		
		if (date==null) {
			return null;
		}
		
		String ssDate = displayFormatter.format(date);
		
		// With seconds disabled, everything from the last colon is dropped. For example,
		// "14:30:05" becomes "14:30". This matches the ":00" appended in setDate(String).
		if(ssDate!=null && !bSecondEnabled){
			int colon = ssDate.lastIndexOf(':');
			if (colon >= 0) {
				ssDate = ssDate.substring(0,colon);
			}
		}
		
		if ( Debug.isOn("date") ) Debug.println("getDateString= " + ssDate );
		
		return ssDate;
	}

	/**
	 * @param formatter to chose from prior to showing the Calendar.
	 */
	public void setDisplayFormatter(SimpleDateFormat formatter){
		this.displayFormatter = formatter;
	}

	/**
	 * @param format to be used to display the selected date.
	 */
	public void setDisplayFormat(String format){
		this.displayFormat = format;
		this.displayFormatter = new SimpleDateFormat(this.displayFormat);
	}

	/**
	 * @return used to display the date.
	 */
	public String getDisplayFormat(){
		return this.displayFormat;
	}
	
	/**
	 * Override post up to additional functionality.
	 */
	public void postUp() {
		super.postUp();
		// Deferred so the focus request runs after the popup has been shown.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				//Put focus on the year so the user can type.
				if (yearTextField != null) {
					yearTextField.requestFocus();
				}
			}
		});
		if( doTearoff ) {
			tearoff();
		}
	}
	
	public void allowTearoff( boolean allowTearoff ) {
		this.doTearoff = allowTearoff ;
	}

	/**
	 * Sets the title for the calendar popup window.
	 * @param titleString window title.
	 */
	public void setTitle(String titleString) {
		calendarTitle = titleString;
	}

	/**
	 * Sets the button text to the formatted date string.
	 */
	protected void updateButtonText() {
		if ( date == null ) {
			setText(nullDate);
		} else {
			setText(getDateString());
		}
		validate();
		repaint();
	}

	/**
	 * @return date formatter
	 */
	public DateFormat getDateFormat() {
			return displayFormatter;
	}
	
	/**
	 * Set the second field on/off
	 * @param status boolean status for field
	 */
	public void setSecondEnabled(boolean status) {
		// The text is refreshed at once. The flag also changes how setDate(String) parses its
		// input.
		this.bSecondEnabled = status;
		updateButtonText();
	}
	
	/**
	 * Use this to set whether you want the button background to appear as a mandatory field.  Background
	 * drawing is done in paint().
	 * @param mandatory whether or not field is to be mandatory or not.
	 */
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}
	/**
	 * @return state of field.
	 */
	public boolean isMandatory() {
		return mandatory;
	}
	
	/**
	 * Setting the protected field prevents the calendar from being displayed.
	 * @param isProtected whether or not to lock the field.
	 */
	public void setProtected(boolean isProtected) {
		this.m_protected = isProtected;
	}
	
	/**
	 * @return the lock state of the button.
	 */
	public boolean isProtected() {
		return m_protected;
	}
	
	/**
	 * @return some validation to get around posting up the calendar in 
	 * some cases.
	 */
	public boolean okToPostUp() {
		// A protected button never shows its calendar.
		return !isProtected();
	}

	/**
	 * Override the paint to force a mandatory background.
	 * @param g current graphics.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		if (mandatory) {
			// Painted after super.paint so the required-field marking sits on top of the normal
			// button look.
			Painter.paintIsRequired(this,g);
		}
	}

	/**
	 * Shows a DateButton in a frame.
	 * @param args Commandline arguments.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame();
		f.getContentPane().setLayout(new BorderLayout());
		f.getContentPane().add("Center", new DateButton());
		f.pack();
		f.setVisible(true);
	}
	
}
