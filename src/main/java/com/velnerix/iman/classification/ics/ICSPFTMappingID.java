package com.velnerix.iman.classification.ics;

/**
 * Class holds information about classification attribute mapping with PFT column
 */
public class ICSPFTMappingID
{
	/**
	 * Constructor
	 * @param uid Uid
	 * @param name name
	 */
	public ICSPFTMappingID (String uid, String name)
    {
        m_uid = uid;
        m_name = name;
    }


	/**
	 * Overwrote toString
	 * @return name
	 */
	public String toString()
    {
        // Returns the name, which is null when the name is null.
        return getName();
    }

	/**
	 * Returns uid
	 * @return uid
	 */
	public String getUid()
    {
        return m_uid;
    }

	/**
	 * Returns name
	 * @return name
	 */
	public String getName()
    {
        return m_name;
    }

	/**
	 * Equal if same object or same uid
	 * @param obj Object
	 * @return result
	 */
	public boolean equals(Object obj)
    {
        // Only the UID decides equality, and the name is ignored. The other object's UID must be
        // non-null.
        return ((obj == this) ||
                ((obj instanceof ICSPFTMappingID)
                    && ((ICSPFTMappingID)obj).getUid().equals(m_uid)));
    }

	/**
	 * Hash code based on uid, consistent with equals
	 * @return hash code
	 */
	public int hashCode()
    {
        return (m_uid == null) ? 0 : m_uid.hashCode();
    }

	/**
	 * Uid
	 */
	protected String m_uid;
	/**
	 * Name
	 */
	protected String m_name;
}
