/*
 * Shows a property as one DateButton per value slot. The date pattern comes from the property's
 * format code. setProperty parses each stored string into a date with m_dateFormatter. getProperty
 * formats each button's date back with the same formatter, and first zeroes the time of day when
 * the pattern has no hours. setMode passes the mandatory, protected and enabled states on to every
 * button.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.common.G4MTextField;
import com.velnerix.iman.classification.ics.ICSFormat;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSPropertyDescription;
import com.velnerix.util.DateButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.VerticalLayout;

import java.awt.Graphics;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * ICS form element for properties that should be represented by date buttons
 * 
 */
public class G4MFormDateElement extends AbstractG4MFormElement
{
	/**
	 * Used both for parsing in setProperty and for formatting in getProperty, so stored strings go
	 * through one pattern in both directions.
	 */
	private SimpleDateFormat m_dateFormatter;
	/**
	 * This stays true unless the format's pattern lacks "HH". The fallback formatter keeps it
	 * true.
	 */
	private boolean m_hasTime = true;

	/**
	 * @param form the form
	 * @param desc the property description
	 */
	public G4MFormDateElement( G4MForm form, ICSPropertyDescription desc )
	{
		super( form, desc );

		int vlaLength = desc.getVLALength();

		// correct layout if incompatible options are defined
		if ( vlaLength > 1 )
		{
			if ( desc.getLayoutStyle().equals ( "AFL_OPTION_Horizontal" ) )
				desc.setLayoutStyle ( "AFL_OPTION_Horizontal" );
			else if ( ! desc.getLayoutStyle().equals ( "AFL_OPTION_Horizontal" ) )
				desc.setLayoutStyle ( "AFL_OPTION_VerticalNarrow" );
		}

		// Here the layout is chosen after the correction. With several values, any style except
		// Horizontal therefore gets a VerticalLayout.
		JPanel panel;
		if ( desc.getLayoutStyle().equals ( "AFL_OPTION_VerticalWide" )
				|| desc.getLayoutStyle().equals ( "AFL_OPTION_VerticalNarrow" ) )
		{
			panel = new JPanel (new VerticalLayout( 1 ));
		}
		else
		{
			panel = new JPanel( new HorizontalLayout() );
		}

		m_compList = new JComponent[vlaLength];

		DateButton dateButton;
		
		String pattern = null;

		int format = desc.getFormat().getFormat();
				
		m_dateFormatter = ICSFormat.getDateFormatter( format );

		if (null == m_dateFormatter)
		{
			// When the format code has no formatter, this fixed pattern is used and pattern stays
			// null. The buttons are then created with a null pattern.
			m_dateFormatter = new SimpleDateFormat( "yyyyMMddHHmmss" );
		}
		else
		{
			pattern = ICSFormat.getDateFormatString( format );
			// For example, a pattern such as "dd.MM.yyyy" contains no "HH", so getProperty strips
			// the time from every date.
			if ( -1 == pattern.indexOf( "HH" ) )
				m_hasTime = false;
		}
		
		for (int i = 0; i < vlaLength; i++)
		{
         // Every button paints the unique marker when the form mode is not 1. The mandatory state
         // is not painted here; setMode passes it to the button through setMandatory instead.
         dateButton = new DateButton( null, pattern, true )
         {
            public void paint(Graphics g) 
            {
               super.paint(g);
               if ( m_form.getMode() != 1 ) 
               {
                  if ( m_propertyDescription.isUnique() )
                  {
                     G4MTextField.paintIsUnique( this, g );
                  }
               }
            }
         };
		
         m_compList[i] = dateButton;

			panel.add ( "left.nobind", dateButton );
			
         if ( desc.hasUserButton() )
         {
            InterfaceG4MFormUserButton userButton = getUserButton( desc, i + 1 );
            if ( null != userButton && null != userButton.getJComponent() )
               panel.add( "left.nobind", userButton.getJComponent() );
         }
		}

		setMode( m_form.getMode() );

		m_component = panel;
	}

	/**
	 * @see com.velnerix.iman.classification.common.form.AbstractG4MFormElement#setProperty( ICSProperty )
	 */
	public void setProperty( ICSProperty prop )
	{
		super.setProperty( prop );
		
		for (int i = 0; i < m_compList.length; i++)
		{
			// length() is called without a null check, so getValue must return a non-null string
			// for every slot.
			String propValue = prop.getValue( i + 1 );
			Date date;

			if (propValue.length() <= 0)
			{
				date = null;
			}
			else
			{
				ParsePosition pos = new ParsePosition(0);
				// parse with a ParsePosition returns null instead of throwing when the text does
				// not match. An unparseable value therefore clears the button.
				date = m_dateFormatter.parse(propValue, pos);
			}

			((DateButton) m_compList[i]).setDate( date );

		}	
	}

	/**
	 * @see com.velnerix.iman.classification.common.form.AbstractG4MFormElement#getProperty()
	 */
	public ICSProperty getProperty()
	{					
		for (int i = 0; i < m_compList.length; i++)
		{
			Date date = ((DateButton) m_compList[i]).getDate();

			if (date == null)
			{
				// An empty button stores an empty string, which setProperty turns back into a null
				// date.
				m_property.setValue( i + 1, "" );
			}
			else
			{
				/*
				 * clear hours, minutes and seconds if there is no time
				 */
				if ( ! m_hasTime )
				{
					// The time is zeroed in the default time zone. For example, 14:35:20 on a day
					// becomes 00:00:00 on that same day.
					Calendar calender = Calendar.getInstance();
					calender.setTime( date );
					calender.set( Calendar.HOUR_OF_DAY, 0 );
					calender.set( Calendar.MINUTE, 0 );
					calender.set( Calendar.SECOND, 0 );
					date = calender.getTime();
				}

				String propValue = m_dateFormatter.format( date );
				
				m_property.setValue( i + 1, propValue );
			}
		}

		// The values are written into m_property, and the caller receives a new ICSProperty built
		// from it, not m_property itself.
		return new ICSProperty( m_property );
	}

	/**
	 * @see com.velnerix.iman.classification.common.form.AbstractG4MFormElement#clear()
	 */
	public void clear()
	{
		super.clear();

		for (int i = 0; i < m_compList.length; i++)
		{
			((DateButton) m_compList[i]).setDate( (Date) null );
		}
	}

	/**
	 * @see com.velnerix.iman.classification.common.form.AbstractG4MFormElement#setMode(int)
	 */
	public void setMode(int mode)
	{
		System.out.println("G4MFormDateEelement.setMode(" + mode + ")");
		super.setMode( mode );

		boolean compProtected = false;
		boolean compMandatory = false;

		// Mode 1 is neither protected nor mandatory. Mode 2 is protected and takes the mandatory
		// flag from the description. Modes 4 and 8 are protected only when the description is
		// protected. Any other mode leaves both flags false.
		if (mode == 1)
		{
			compProtected = false;
		}
		else if (mode == 2)
		{
			compProtected = true;
			compMandatory = m_propertyDescription.isMandatory();
		}
		else if (mode == 4 || mode == 8)
		{
			System.out.println("G4MFormDateEelement.setMode   EDIT or NEW " + m_propertyDescription.isProtected());
			if ( m_propertyDescription.isProtected() )
			{
				System.out.println("G4MFormDateEelement.setMode   1");
				compProtected = true;
			}
			compMandatory = m_propertyDescription.isMandatory();
		}
		System.out.println("G4MFormDateEelement.setMode " + compMandatory + ", " + compProtected );

		for (int i = 0; i < m_compList.length; i++)
		{
			((DateButton) m_compList[i]).setMandatory( compMandatory );
			((DateButton) m_compList[i]).setProtected( compProtected );  
			((DateButton) m_compList[i]).setEnabled  ( ! compProtected );  
		}
	}
}
