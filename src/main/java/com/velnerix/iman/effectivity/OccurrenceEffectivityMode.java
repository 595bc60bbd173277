/*
 * Lists the three occurrence effectivity modes, each holding the preference string that selects
 * it. getModeFromPreferenceValue reads the all-scope preference and returns the constant whose
 * toString equals that value, LEGACY when the value is unset, or throws IMANException when it
 * matches none.
 */
package com.velnerix.iman.effectivity;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

/**
 * Occurrence Effectivity Mode Enum
 */
public class OccurrenceEffectivityMode {

	public static final OccurrenceEffectivityMode LEGACY = new OccurrenceEffectivityMode("legacy");
	public static final OccurrenceEffectivityMode MAINTENANCE = new OccurrenceEffectivityMode("maintenance");
	public static final OccurrenceEffectivityMode UPGRADE = new OccurrenceEffectivityMode("upgrade");

	private static final String OCC_EFF_MODE_PREF = "CFMOccEffMode";
	/**
	 * Holds the modes in the order they are searched, so a new constant must also be added here or
	 * the preference can never select it.
	 */
	private static final OccurrenceEffectivityMode[] OCC_EFF_MODES = new OccurrenceEffectivityMode[] { LEGACY, MAINTENANCE, UPGRADE };

	/**
	 * query session object to determine current mode
	 * @param s the current session
	 * @return the occurrence effectivity mode
	 * @throws IMANException on any error
	 */
	public static OccurrenceEffectivityMode getModeFromPreferenceValue(IMANSession s) throws IMANException {
		// get preference value.  Default is LEGACY
		String prefVal = s.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, OCC_EFF_MODE_PREF);
		// A null or empty preference falls back to LEGACY rather than failing.
		if (prefVal == null || prefVal.length() == 0) {
			return LEGACY;
		}
 		for (int i=0;i<OCC_EFF_MODES.length;i++) {
 			// The match is exact and case-sensitive, so "Upgrade" does not match "upgrade" and
 			// ends in the exception.
 			if (prefVal.equals(OCC_EFF_MODES[i].toString())) {
 				return OCC_EFF_MODES[i];
 			}
 		}	
 		
 		Registry registry = Registry.getRegistry("com.velnerix.iman.effectivity.effectivity");
		throw new IMANException(	prefVal + " " +
									registry.getString("occeff.notValidPrefValue") + " " +
									OCC_EFF_MODE_PREF
									);
 		
	}
	
	/**
	 * With a private constructor only the three constants exist, so callers can compare modes with
	 * == as the dialog does.
	 */
	private OccurrenceEffectivityMode(String prefVal) {
		m_prefValue = prefVal;
	}
	
	public String toString() {
		return m_prefValue;
	}
	
	private String m_prefValue;

} // OccurrenceEffectivityMode
