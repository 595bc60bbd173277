/*
 * Plain holder for a connection type: its uid plus id, name, attribute ids, attribute names and
 * comparison criteria, each with a getter and a setter and no checks.
 */
package com.velnerix.iman.classification.gcs;

public class GCSConnectionType {
	private String m_ctUid;
	private String m_ctId;
	private String m_ctName;
	private int[] m_ctAttIds;
	private String[] m_ctAttNames;
	private String[] m_ctCompCriteria;

	/**
	 * Sets only the uid; every other field stays null until its setter runs, so readers of the
	 * name or the arrays must handle null.
	 */
	public GCSConnectionType(String uid) {
		m_ctUid = uid;
	}

	/**
	 * The arrays are kept by reference, so later changes by the caller are visible through the
	 * getters.
	 */
	public GCSConnectionType(String uid, String id, String name, int[] attIds,
			String[] attNames, String[] compCriteria) {
		m_ctUid = uid;
		m_ctId = id;
		m_ctName = name;
		m_ctAttIds = attIds;
		m_ctAttNames = attNames;
		m_ctCompCriteria = compCriteria;
	}

	public String getUid() {
		return m_ctUid;
	}

	public String getId() {
		return m_ctId;
	}

	public String getName() {
		return m_ctName;
	}

	public int[] getAttIds() {
		return m_ctAttIds;
	}

	public String[] getAttNames() {
		return m_ctAttNames;
	}

	public String[] getCompCriteria() {
		return m_ctCompCriteria;
	}

	public void setUid(String uid) {
		m_ctUid = uid;
	}

	public void setId(String id) {
		m_ctId = id;
	}

	public void setName(String name) {
		m_ctName = name;
	}

	public void setAttIds(int[] attIds) {
		m_ctAttIds = attIds;
	}

	public void setAttNames(String[] attNames) {
		m_ctAttNames = attNames;
	}

	public void setCompCriteria(String[] compCriteria) {
		m_ctCompCriteria = compCriteria;
	}
}
