/*
 * Gives each value field of a text property element a TextDocument that is tied to the element's
 * format and to the element itself. The fields are the ones the superclass built.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.ics.ICSPropertyDescription;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class G4MFormTextElement extends AbstractG4MFormTextElement
{
    //  #######################################################################
    //  public constructor methods
    //  #######################################################################

    public G4MFormTextElement( G4MForm form,  JPanel panel, ICSPropertyDescription propDesc )
    {
        super( form, panel, propDesc);
        // One text field exists per value slot (getVLALength of them), and each gets its own
        // document. The cast requires that every entry up to that count is a JTextField.
        for ( int i = 0; i < propDesc.getVLALength(); ++i )
          ((JTextField) m_compList[i]).setDocument( new TextDocument( m_icsFormat, this ) );
    }

    //  #######################################################################
    //  end
    //  #######################################################################
}
