package com.velnerix.iman.classification.ics;

/**
 * Class holds information about mapping of classification attribute to PFT column
 *
 */
public class ICSPFTAttributeMapping
{
	/**
	 * Constructor thats sets data
	 * @param attrId attribute Id
	 * @param descriptor descriptor
	 */
	public ICSPFTAttributeMapping(Integer attrId, ICSPFTColumnDescriptor descriptor)
    {
        // The references are kept as given. getAttributeMappings passes its stored descriptor
        // here, so both refer to the same object.
        m_attributeId = attrId;
        m_columnDescriptor = descriptor;
    }

    /**
	 * Returns attribute id 
	 * @return attr id
	 */
	public Integer getAttributeId()
    {
        return m_attributeId;
    }

	/**
	 * Returns column name descriptor
	 * @return descriptor
	 */
	public ICSPFTColumnDescriptor getColumnDescriptor()
	{
		return m_columnDescriptor;
	}
	
	/**
	 * Attribute id
	 */
	protected Integer m_attributeId;

	/**
	 * Decriptor
	 */
	protected ICSPFTColumnDescriptor m_columnDescriptor;
}
