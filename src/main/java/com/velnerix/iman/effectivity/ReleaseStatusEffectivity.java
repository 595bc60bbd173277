package com.velnerix.iman.effectivity;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEffectivity;
import com.velnerix.iman.kernel.IMANComponentReleaseStatus;
import com.velnerix.iman.kernel.IMANException;

import java.util.ArrayList;

/**
 * ReleaseStatusEffectivity packages a component key effectivity along with the release status it belongs to, and can 
 * consolidate effectivities that belong to the same status.
 */
class ReleaseStatusEffectivity extends Effectivity {

	/**
	 * Produces one entry per effectivity. A status with no effectivities still gets one entry with
	 * a null component. Example: status A with two effectivities and status B with none give three
	 * entries.
	 */
	static ReleaseStatusEffectivity[] extractFromReleaseStatusComponents(IMANComponent[] releaseStatusComponents) throws IMANException {
		// no release status yet?
		ReleaseStatusEffectivity[] rseArr = new ReleaseStatusEffectivity[] {
		};
		// if there are no statuses yet, return empty array
		if (releaseStatusComponents == null || releaseStatusComponents.length == 0) {
			return rseArr;
		}

		// create an array of distinct release status, which properly takes into account the numbering 
		// of status with multiple occurances of the same name.  ie release [3], [4], etc.
		DistinctReleaseStatus[] statA = DistinctReleaseStatus.create(releaseStatusComponents);

		ArrayList ksea = new ArrayList();
		for (int i = 0; i < statA.length; i++) {
			// refresh status in case effectivities have been added
			IMANComponentReleaseStatus stat = (IMANComponentReleaseStatus) releaseStatusComponents[i];
			stat.refresh();

			IMANComponentEffectivity[] keyEffComps = stat.getEffectivities();

			if (keyEffComps == null || keyEffComps.length == 0) {
				// status without effectivities: add one entry with no effectivity component
				ksea.add(new ReleaseStatusEffectivity(statA[i], null));
			}
			else {
				for (int j = 0; j < keyEffComps.length; j++) {
					ksea.add(new ReleaseStatusEffectivity(statA[i], keyEffComps[j]));
				}
			}
		}

		// Passing the empty typed array makes the result a ReleaseStatusEffectivity[].
		return (ReleaseStatusEffectivity[]) ksea.toArray(rseArr);
	}

	/**
	 * Joins this status name with the distinct names of packed entries using PACKED_SEP. Example:
	 * own "Released", packed "Released" and "Approved" give "Released" + PACKED_SEP + "Approved".
	 */
	String getReleaseStatusName() {
		String statName = m_stat.toString();
		
		Effectivity[] packedEffs = getPackedEffectivities();
		String[] packedNameA = new String[packedEffs.length];
		int uniqueNameCount = 0;
		// The own name is seeded so that a packed entry with the same name is not appended twice.
		if (statName.length() > 0 && packedEffs.length > 0) {
			packedNameA[uniqueNameCount++] = statName;
		}

		for (int i = 0; i < packedEffs.length; i++) {
			String packedPart = ((ReleaseStatusEffectivity) packedEffs[i]).getReleaseStatusName();
			// if it is not already in the name list
			int j = 0;
			for (; j < uniqueNameCount; j++) {
				if (packedPart.equals(packedNameA[j])) break;
			}
			// add to list if it is a new name
			if (j == uniqueNameCount) {
				packedNameA[uniqueNameCount++] = packedPart;
				// A separator is added only after a non-empty name, so an empty own name never
				// produces a leading separator.
				if (statName.length() > 0) statName = statName.concat(PACKED_SEP);
				statName = statName.concat(packedPart);
			}
		}
		return statName;
	}

	IMANComponent getReleaseStatus() {
		return m_stat.getComponent();
	}

	protected boolean isPackable(Effectivity eff) {
		ReleaseStatusEffectivity keyEff = (ReleaseStatusEffectivity) eff;
		// Effectivities pack together only when they belong to the same release status component.
		return (super.isPackable(keyEff) && keyEff.getReleaseStatus().equals(getReleaseStatus()));
	}

	//---------------------------private------------------------

	private ReleaseStatusEffectivity(DistinctReleaseStatus stat, IMANComponent comp)
			throws IMANException {
		super(comp, true);
		m_stat = stat;
	}

	private DistinctReleaseStatus m_stat;

	//--------------------private-------------------------
	
	//------------------------------------------------------
	// Helper class for correctly disambiguating statuss with 
	// the same name of form [1], [2]
	//---------------------inner class-----------------------------------------
	private static class DistinctReleaseStatus {

		/**
		 * An index is shown only for repeated names, e.g. "Released [2]".
		 */
		public String toString() {
			String name = m_name;
			if (m_inx > 0) {
				name = name + " [" + m_inx + "]";
			}
			return name;
		}
		
		IMANComponent getComponent() {
			return m_stat;
		}
		
		/**
		 * Repeated names are numbered from the nearest earlier match. Example: names A, B, A, A
		 * become "A [1]", "B", "A [2]", "A [3]".
		 */
		static DistinctReleaseStatus[] create(IMANComponent[] statuss) throws IMANException {
			DistinctReleaseStatus[] releaseStatusArray = new DistinctReleaseStatus[statuss.length];
			for (int i = 0; i < statuss.length; i++) {
				releaseStatusArray[i] = new DistinctReleaseStatus(statuss[i]);
				// check for duplicates
				for (int j = i - 1; j >= 0; j--) {
					// since these should be unique, this should never happen
					if (releaseStatusArray[j].equals(releaseStatusArray[i])) {
						throw new IMANException("Internal error: distinct statuses can only be created for different status objects");
					}
					else if (releaseStatusArray[j].m_name.equals(releaseStatusArray[i].m_name)) {
						// first duplicate found? give both status an index, then index next status add 1 to previous status
						if (releaseStatusArray[j].m_inx == 0) {
							releaseStatusArray[j].m_inx++;
						}
						releaseStatusArray[i].m_inx = releaseStatusArray[j].m_inx + 1;
						break;
					}
				}
			}
			return releaseStatusArray;
		}

		private DistinctReleaseStatus(IMANComponent stat) throws IMANException {
			m_stat = stat;
			m_inx = 0;
			// The name is read once, so a later rename is not reflected in toString.
			m_name = m_stat.getStringProperty("object_name");
		}

		private IMANComponent m_stat;
		private int m_inx = 0;
		private String m_name;
	}

}
