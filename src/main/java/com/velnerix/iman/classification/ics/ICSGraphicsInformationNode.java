/*
 * Holds a graphics information node's id, type and notes, together with mapping entries that each
 * pair a template name and a type name with notes and a default flag. The constructors and the
 * setter turn null into an empty string or an empty array, so no getter returns null. Getters hand
 * back the stored arrays themselves, so changes a caller makes to them show in the node.
 */
package com.velnerix.iman.classification.ics;

/**
 * ICSGraphicsInformationNode
 */
public class ICSGraphicsInformationNode {
	protected String m_id;
	protected String m_type;
	protected String[] m_notes;
	/**
	 * Starts empty so that getMappingInformations returns an empty array before any mappings are
	 * set.
	 */
	protected MappingInformation[] m_mappingInformations = new MappingInformation[0];

	/**
	 * 
	 * @param id
	 * @param type
	 * @param notes
	 */
	public ICSGraphicsInformationNode(String id, String type, String notes[]) {
		this.m_id = null != id ? id : "";
		this.m_type = null != type ? type : "";
		this.m_notes = null != notes ? notes : new String[0];
	}

	/**
	 * setMappingInformations
	 * @param mappingInformations
	 */
	public void setMappingInformations(MappingInformation[] mappingInformations) {
		this.m_mappingInformations = null != mappingInformations ? mappingInformations : new MappingInformation[0];
	}

	/**
	 * getId
	 * @return
	 */
	public String getId() {
		return m_id;
	}
	
	/**
	 * getType
	 * @return
	 */
	public String getType() {
		return m_type;
	}

	/**
	 * getNotes
	 * @return
	 */
	public String[] getNotes() {
		return m_notes;
	}

	/**
	 * getMappingInformations
	 * @return
	 */
	public MappingInformation[] getMappingInformations() {
		return m_mappingInformations;
	}

	/**
	 * MappingInformation
	 */
	public class MappingInformation {
		protected String m_templateName;
		protected String m_typeName;
		protected String[] m_notes;
		protected boolean m_isDefault;

		/**
		 * MappingInformation
		 * @param templateName
		 * @param typeName
		 * @param notes
		 * @param isDefault
		 */
		public MappingInformation(String templateName, String typeName, String[] notes, boolean isDefault) {
			this.m_templateName = null != templateName ? templateName : "";
			this.m_typeName = null != typeName ? typeName : "";
			this.m_notes = null != notes ? notes : new String[0];
			this.m_isDefault = isDefault;
		}

		/**
		 * getTemplateName
		 * @return
		 */
		public String getTemplateName() {
			return m_templateName;
		}

		/**
		 * isDefault
		 * @return
		 */
		public boolean isDefault() {
			return m_isDefault;
		}

		/**
		 * getTypeName
		 */
		public String getTypeName() {
			return m_typeName;
		}
		
		/**
		 * getNotes
		 * @return
		 */
		public String[] getNotes() {
			return m_notes;
		}
}

}
