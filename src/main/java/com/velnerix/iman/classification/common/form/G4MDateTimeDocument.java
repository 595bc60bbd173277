/*
 * A date button that is bound to one ICSProperty. The constructor decodes the property's stored
 * string into the button's date through setValue. The input verifier and focusLost both encode the
 * button's current date back into the property with IMANDateEncoder. Because prop is read during
 * construction, the property must already hold a value when the object is created.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSPropertyDescription;
import com.velnerix.iman.kernel.IMANDateEncoder;
import com.velnerix.util.DateButton;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

public class G4MDateTimeDocument extends DateButton implements FocusListener
{
    /**
     * The property shared by the constructor, the anonymous verifier and focusLost, which all read
     * or write it.
     */
    private ICSProperty prop;

    /**-------------------------------------------------------------------------------------
     * constructor<br>
     *
     * @param desc ICSPropertyDescription
     * @param pprop ICSProperty
     *
     *-------------------------------------------------------------------------------------*/
    public G4MDateTimeDocument( ICSPropertyDescription desc, ICSProperty pprop )
    {
		  // prop must be assigned before setValue and the verifier use it. A null pprop makes
		  // prop.getValue() throw a NullPointerException.
		  prop = pprop;

		  setValue ( prop.getValue() );

		  // Swing asks the verifier whether focus may leave the button, and the verifier copies
		  // the date into the property each time. Because it always returns true, focus is never
		  // held back.
		  setInputVerifier( new InputVerifier()
		  {
				public boolean verify( JComponent jc )
				{
               String dateString = IMANDateEncoder.getDateString( getDate() );
               prop.setValue( dateString );

					return true;
				}
		  });
	 }

    /**-------------------------------------------------------------------------------------
     * The specified component has gained the focus<br>
     *
     * @param event FocusEvent
     *
     *-------------------------------------------------------------------------------------*/
    public void focusGained ( FocusEvent event )
    {
    }
    /**-------------------------------------------------------------------------------------
     * The specified component has lost the focus<br>
     *
     * @param event FocusEvent
     *
     *-------------------------------------------------------------------------------------*/
    public void focusLost( FocusEvent event )
    {
        // The date is read from the event source, not from this object, so this listener is only
        // usable on DateButton sources; any other source fails the cast.
        DateButton date = ( DateButton ) event.getSource();
        String dateString = IMANDateEncoder.getDateString( date.getDate() );
        prop.setValue( dateString );
    }

    public void setValue ( String value )
    {
        setDate( IMANDateEncoder.getDate ( value ));
    }
}
