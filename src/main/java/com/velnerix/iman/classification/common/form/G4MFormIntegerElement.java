/*
 * Integer text element: after the superclass builds a text field per value slot, each field gets
 * an IntegerDocument built from the property's format and this element.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.ics.ICSPropertyDescription;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class G4MFormIntegerElement
		extends AbstractG4MFormTextElement
{

	public G4MFormIntegerElement( G4MForm form, JPanel panel, ICSPropertyDescription propDesc ) {
		super( form, panel, propDesc );

		for (int i=0; i<propDesc.getVLALength(); i++) {
			((JTextField)m_compList[i]).setDocument(new IntegerDocument(m_icsFormat, this));
		}
	}
}
