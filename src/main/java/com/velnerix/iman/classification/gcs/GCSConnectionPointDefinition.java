/*
 * Holds one connection point definition as plain fields and persists it through a GCSService that
 * all instances share. The static GCS service, classification service and properties controller
 * apply process-wide, and the GCS service must be set through setGCSService before save, askCPs or
 * askICOs run, because those calls reach it through getGCSService. The uid field records whether
 * the definition exists on the service side. save creates the definition and stores the returned
 * uid when the uid is null, and modifies it otherwise; remove clears the uid again. Consistency
 * checking is handed to MappingChecker.
 */
package com.velnerix.iman.classification.gcs;

import com.velnerix.iman.classification.icadmin.hierarchy.gcscpd.PropertiesController;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.util.log.Debug;

public class GCSConnectionPointDefinition {

	// class members/static members
	private static GCSService m_gcsService = null;
	private static IMANClassificationService m_icsService = null;
	private static PropertiesController m_PropertiesController = null;

	// object members
	protected String m_CPDUid = null;
	protected String m_ClassUid = null;
	protected String m_CTUid = null;
	protected int m_CPDIndex = 0;
	protected String m_CPQuantity = null;
	protected String m_Direction = null;
	protected String m_Shape = null;
	/**
	 * The setters store both arrays by reference, so later changes the caller makes to them show
	 * up here and in what save sends.
	 */
	protected int[] m_AttributeIds = null;
	protected String[] m_AttributeMappings = null;

	// constructors

	public GCSConnectionPointDefinition() {
		super();
		Debug.println("GCS",
				"GCSConnectionPointDefinition.GCSConnectionPointDefinitionSCPDPanel()");
	}

	/**
	 * Fills every field except the uid, which stays null, so the first save creates the definition
	 * instead of modifying one.
	 */
	public GCSConnectionPointDefinition(String classUid, String ctUid,
			int cpdIndex, String cpQuantity, String direction, String shape,
			int[] attributeIds, String[] attributeMappings) {
		super();
		// The arrays are concatenated as object references, so the log shows their identity, not
		// their elements.
		Debug.println(
				"GCS",
				"GCSConnectionPointDefinition.GCSConnectionPointDefinitionSCPDPanel( "
						+ classUid
						+ ", "
						+ ctUid
						+ ", "
						+ cpdIndex
						+ ", "
						+ cpQuantity
						+ ", "
						+ direction
						+ ", "
						+ shape
						+ ", "
						+ attributeIds
						+ ", " + attributeMappings + " )");
		setClassUid(classUid);
		setCTUid(ctUid);
		setCPDIndex(cpdIndex);
		setCPQuantity(cpQuantity);
		setDirection(direction);
		setShape(shape);
		setAttributeIds(attributeIds);
		setAttributeMappings(attributeMappings);
	}

	// class members/static methods

	public static PropertiesController getPropertiesController() {
		Debug.println("GCS",
				"GCSConnectionPointDefinition.getPropertiesController()");
		return m_PropertiesController;
	}

	public static void setPropertiesController(
			PropertiesController propertiesController) {
		Debug.println("GCS",
				"GCSConnectionPointDefinition.setPropertiesController( "
						+ propertiesController + " )");
		m_PropertiesController = propertiesController;
	}

	public static GCSService getGCSService() {
		Debug.println("GCS", "GCSConnectionPointDefinition.getGCSService()");
		return m_gcsService;
	}

	public static void setGCSService(GCSService gcsService) {
		Debug.println("GCS", "GCSConnectionPointDefinition.setGCSService( "
				+ gcsService + " )");
		m_gcsService = gcsService;
	}

	public static IMANClassificationService getClassificationService() {
		Debug.println("GCS",
				"GCSConnectionPointDefinition.getClassificationService()");
		return m_icsService;
	}

	/**
	 * Only assigns the field, but because it is declared to throw Exception, callers must catch or
	 * declare it.
	 */
	public static void setClassificationService(
			IMANClassificationService classificationService) throws Exception {
		Debug.println("GCS",
				"GCSConnectionPointDefinition.setClassificationService( "
						+ classificationService + " )");
		m_icsService = classificationService;
	}

	// object members/methods

	// getter

	public String getCPDUid() {
		return m_CPDUid;
	}

	public String getClassUid() {
		return m_ClassUid;
	}

	public String getCTUid() {
		return m_CTUid;
	}

	public int getCPDIndex() {
		return m_CPDIndex;
	}

	public String getCPQuantity() {
		return m_CPQuantity;
	}

	public String getDirection() {
		return m_Direction;
	}

	public String getShape() {
		return m_Shape;
	}

	public int[] getAttributeIds() {
		return m_AttributeIds;
	}

	public String[] getAttributeMappings() {
		return m_AttributeMappings;
	}

	// setter

	public void setCPDUid(String cpdUid) {
		m_CPDUid = cpdUid;
	}

	public void setClassUid(String classUid) {
		m_ClassUid = classUid;
	}

	public void setCTUid(String ctUid) {
		m_CTUid = ctUid;
	}

	public void setCPDIndex(int cpdIndex) {
		m_CPDIndex = cpdIndex;
	}

	public void setCPQuantity(String cpQuantity) {
		m_CPQuantity = cpQuantity;
	}

	public void setDirection(String direction) {
		m_Direction = direction;
	}

	public void setShape(String shape) {
		m_Shape = shape;
	}

	public void setAttributeIds(int[] attributeIds) {
		m_AttributeIds = attributeIds;
	}

	public void setAttributeMappings(String[] attributeMappings) {
		m_AttributeMappings = attributeMappings;
	}

	// public non-static methods

	// creates the CPD if it has no uid yet, otherwise modifies it
	public void save() throws Exception {
		Debug.println("GCS", "GCSConnectionPointDefinition.save()");
		if (getCPDUid() == null) {
			// createCPD takes the field values and returns the new uid, which is kept so the next
			// save takes the modify branch.
			setCPDUid(getGCSService().createCPD(m_ClassUid, m_CTUid,
					m_CPDIndex, m_CPQuantity, m_Direction, m_Shape,
					m_AttributeIds, m_AttributeMappings));
		} else {
			// modifyCPD receives the whole object, so it sees the current field values including
			// the uid.
			getGCSService().modifyCPD(this);
		}
	}

	/**
	 * Does nothing for a definition that was never saved; after removal the uid is null, so a
	 * later save creates it anew.
	 */
	public void remove() throws Exception {
		Debug.println("GCS", "GCSConnectionPointDefinition.remove()");
		if (getCPDUid() != null) {
			getGCSService().removeCPD(getCPDUid());
			setCPDUid(null);
		}
	}

	/**
	 * Sends only the uid, so unsaved field edits reach the service only through save; without a
	 * uid nothing is called.
	 */
	public void update() throws Exception {
		Debug.println("GCS", "GCSConnectionPointDefinition.update()");
		if (getCPDUid() != null) {
			getGCSService().updateCPD(getCPDUid());
		}
	}

	public void checkConsistency() throws Exception {
		Debug.println("GCS", "GCSConnectionPointDefinition.checkConsistency()");
		// consistency delegated to mapping checker
		MappingChecker.checkConsistency(this);
	}

	/**
	 * Passes the uid as it stands, so for an unsaved definition the service receives null; askICOs
	 * behaves the same way.
	 */
	public String[] askCPs() throws Exception {
		Debug.println("GCS", "GCSConnectionPointDefinition.askCPs()");
		return getGCSService().askCPsOfCPD(getCPDUid());
	}

	public String[] askICOs() throws Exception {
		Debug.println("GCS", "GCSConnectionPointDefinition.askICOs()");
		return getGCSService().askICOsOfCPD(getCPDUid());
	}
}
