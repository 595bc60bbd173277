/*
 * Wraps an occurrence effectivity component and marks it legacy when it is an
 * IMANComponentOccEffectivity. For legacy components, the protection flag is reported as false and
 * both end item lookups return null without asking the superclass. Other components defer to the
 * inherited behaviour.
 */
package com.velnerix.iman.effectivity;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentOccEffectivity;
import com.velnerix.iman.kernel.IMANException;

public class OccurrenceEffectivity extends Effectivity {
	////////////////////////////////////////////////////////////////////////////////
	// Data Members
	////////////////////////////////////////////////////////////////////////////////
	private boolean m_isLegacy;

	////////////////////////////////////////////////////////////////////////////////
	// Constructors
	////////////////////////////////////////////////////////////////////////////////
	OccurrenceEffectivity(IMANComponent effComp) throws IMANException {
		super(effComp);
		// Fixed at construction from the component's runtime type.
		m_isLegacy = effComp instanceof IMANComponentOccEffectivity;
	}

     Boolean isProtected()
    {
        return m_isLegacy ? Boolean.FALSE : super.isProtected();
    }

    IMANComponent getEndItemComponent()
        throws IMANException
    {
        return m_isLegacy ? null : super.getEndItemComponent();
    }

    IMANComponent getEndItemRevComponent()
        throws IMANException
    {
        return m_isLegacy ? null : super.getEndItemRevComponent();
    }

    Boolean isLegacy()
    {
        return m_isLegacy;
    }
}
