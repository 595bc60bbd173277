/*
 * Wraps an effectivity-mapping component so it can be shown and compared like an ordinary
 * effectivity. The constructor stores the mapping's referenced "effectivity" object in the
 * inherited m_component. The nested SubEffectivity keeps the mapping component itself and reads
 * its sub end item, unit, date and latest-released flag as properties on each call. clearCache
 * drops those cached properties on both levels, and isPackable lets two mappings merge only when
 * the inherited check passes and their sub effectivities are equal.
 */
package com.velnerix.iman.effectivity;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANDateFormat;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Date;

//This class is used to map effectivity between high level items and lower level items.
class EffectivityMapping extends Effectivity {
	////////////////////////////////////////////////////////////////////////////////
	// Inner Classes
	////////////////////////////////////////////////////////////////////////////////
	static class SubEffectivity {
		/**
		 * The mapping component that every getter reads its sub_* properties from; it is set by
		 * the constructor and never replaced.
		 */
		private IMANComponent m_effMapComponent;
     
        /**
         * Two sub effectivities are equal when end item (revision preferred), date,
         * latest-released flag and unit all match. A null on both sides counts as a match and a
         * null on one side as a mismatch. A server error while reading properties is posted to the
         * user and treated as not equal.
         */
        public boolean equals(Object obj)
        {
            if(obj == null)
                return false;
            if(!(obj instanceof SubEffectivity))
                return false;
            SubEffectivity subeffectivity = (SubEffectivity)obj;
            try
            {
                IMANComponent imancomponent = getEndItemOrRevComponent();
                IMANComponent imancomponent1 = subeffectivity.getEndItemOrRevComponent();
                if(imancomponent1 != null)
                {
                    if(!imancomponent1.equals(imancomponent))
                        return false;
                } else
                if(imancomponent != null)
                    return false;
                // Both dates are null when the latest-released flag is set, because getDate
                // returns null then, so the flag comparison below decides those cases.
                Date date = getDate();
                Date date1 = subeffectivity.getDate();
                if(date1 != null)
                {
                    if(!date1.equals(date))
                        return false;
                } else
                if(date != null)
                    return false;
                if(subeffectivity.usingLatestReleasedDate() != usingLatestReleasedDate())
                    return false;
                if(subeffectivity.getUnit() != getUnit())
                    return false;
            }
            catch(IMANException imanexception)
            {
                MessageBox.post(imanexception, true);
                return false;
            }
            return true;
        }

        SubEffectivity(IMANComponent drcomponent) {
            this.m_effMapComponent = drcomponent;
        }

        IMANComponent getEffectivityMappingComponent() {
            return m_effMapComponent;
        }

        /**
         * Joins the present parts with ", " in a fixed order: end item string, then the unit when
         * zero or more, then either the latest-release label or the formatted date. For example,
         * end item "A/01", unit 5 and no date give "A/01, 5". A read error gives the text ERROR!
         * instead of throwing.
         */
        String getDisplayText(IMANDateFormat imandateformat) {
            try {
                IMANComponent endItemOrRevComp = getEndItemOrRevComponent();
                String displayText = endItemOrRevComp == null ? "" : endItemOrRevComp.getStringProperty("object_string");
                int i = getUnit();
                if (i >= 0) {
                    if (displayText.length() > 0)
                        displayText = displayText + ", ";
                    displayText = displayText + i;
                }
                if (usingLatestReleasedDate()) {
                    if (displayText.length() > 0)
                        displayText = displayText + ", ";
                    // The registry label stands in for the date, since getDate returns null in
                    // this mode.
                    displayText = displayText + Registry.getRegistry(this).getString("subeff.lastReleaseDate");
                } else {
                    Date date = getDate();
                    if (date != null) {
                        if (displayText.length() > 0)
                            displayText = displayText + ", ";
                        displayText = displayText + imandateformat.format(date);
                    }
                }
                return displayText;
            } catch (IMANException ex) {
                ex.printStackTrace();
                return "ERROR!";
            }
        }

		IMANComponent getEndItemComponent() throws IMANException {
			return m_effMapComponent.getReferenceProperty("sub_end_item");
		}

		IMANComponent getEndItemRevComponent() throws IMANException {
			return m_effMapComponent.getReferenceProperty("sub_end_itemrev");
		}
     
        /**
         * Prefers the end item revision and falls back to the end item; the result is null when
         * neither is set.
         */
        IMANComponent getEndItemOrRevComponent() throws IMANException
        {
            IMANComponent imancomponent = getEndItemRevComponent();
            if(imancomponent == null)
                imancomponent = getEndItemComponent();
            return imancomponent;
        }

		int getUnit() throws IMANException {
			return m_effMapComponent.getIntProperty("sub_unit");
		}

		/**
		 * Returns null while the latest-released flag is set, even if sub_date holds a value, so a
		 * null result means either no date or latest-released.
		 */
		Date getDate() throws IMANException {
            if(usingLatestReleasedDate())
                return null;
            return m_effMapComponent.getDateProperty("sub_date");
        }
     
        boolean usingLatestReleasedDate()
            throws IMANException
        {
            return m_effMapComponent.getLogicalProperty("latest_released_subdate");
        }

        /**
         * Only these five properties are cleared; other cached values on the mapping component
         * stay.
         */
        void clearCache()
        {
            m_effMapComponent.clearCache("sub_date");
            m_effMapComponent.clearCache("sub_unit");
            m_effMapComponent.clearCache("sub_end_itemrev");
            m_effMapComponent.clearCache("sub_end_item");
            m_effMapComponent.clearCache("latest_released_subdate");
        }
	}

	////////////////////////////////////////////////////////////////////////////////
	// Data Members
	////////////////////////////////////////////////////////////////////////////////
	private SubEffectivity m_subEff;

	////////////////////////////////////////////////////////////////////////////////
	// Constructors
	////////////////////////////////////////////////////////////////////////////////
	EffectivityMapping(IMANComponent effComp) throws IMANException {
		super(null, true);
        if(effComp == null)
            throw new IMANException("Internal error: cannot create EffectivityMapping with null component");
		// The effectivity shown in the table is the one the mapping references, not the mapping
		// itself, which stays reachable through m_subEff.
		m_component = effComp.getReferenceProperty("effectivity");
        m_subEff = new SubEffectivity(effComp);
	}

	////////////////////////////////////////////////////////////////////////////////
	// Methods
	////////////////////////////////////////////////////////////////////////////////
	SubEffectivity getSubEffectivity() {
		return m_subEff;
	}

	void clearCache(){
		super.clearCache();
		m_subEff.clearCache();
	}	

    /**
     * Once the inherited check passes, eff is assumed to be an EffectivityMapping; mappings with
     * different sub effectivities are never packed together.
     */
    protected boolean isPackable(Effectivity eff) {
		if (super.isPackable(eff) == false)
			return false;
		EffectivityMapping effMap = (EffectivityMapping)eff;
		return m_subEff.equals(effMap.getSubEffectivity());
	}
}
