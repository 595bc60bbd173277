package com.velnerix.iman.classification.icadmin.hierarchy.gcscpd;

import com.velnerix.iman.classification.gcs.GCSConnectionType;
import com.velnerix.iman.classification.gcs.GCSService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.util.HashMap;
import java.util.Vector;

//
// Controls access to the connection types(CT) associated with the module
// GCS Connection Point Definition Editor.
///
/////////////////////////////////////////////////////////////////////////////
//

class CTController {
  /**
   * All state is static and shared by every instance. Constructing a CTController replaces the
   * service and reloads the types for everyone.
   */
  protected static GCSService m_GCSService = null;
  protected static GCSConnectionType[] m_GCSConnectionTypes = null;
  // A HashMap of Uid->Name used in conversion from Uid to name of CT.
  protected static HashMap m_UidToName = new HashMap();
  // A HashMap of Name->Uid used in conversion names to Uids.
  protected static HashMap m_NameToUid = new HashMap();

  //-----------------------------------------------------------------------------
  // Constructs a CTController object.
  //

  public CTController( GCSService gCSService ) {
    Debug.println( "GCS", "CTController.CTController( " + gCSService + " )" );

    m_GCSService = gCSService;
    this.loadCTsFromServer();
  }

  //-----------------------------------------------------------------------------
  // Retrieves a list of valid connection types from the server.
  // Creates 2 HashMaps used for caching
  // - a Uid->Name conversion table
  // - a Name->Uid conversion table.
  //

  public static void loadCTsFromServer() {
    Debug.println( "GCS", "CTController.loadCTsFromServer()" );

    try {
      // If the request fails, the method returns before clearing, so the previous array and both
      // maps stay in use.
      m_GCSConnectionTypes = m_GCSService.askCTs();
    }
    catch ( Exception e ) {
      MessageBox.post( e );
      if ( Debug.isOn( "GCS" ) ) {
        e.printStackTrace();
      }
      return;
    }

    // Both maps are cleared before the rebuild, so types no longer on the server disappear from
    // them.
    m_UidToName.clear();
    m_NameToUid.clear();

    // If there are no connection types, just return.
    if ( m_GCSConnectionTypes == null ) {
      return;
    }

    String uid = null;
    String name = null;

    for (int pos = 0; pos < m_GCSConnectionTypes.length; pos++) {
      GCSConnectionType connectionType = m_GCSConnectionTypes[pos];

      uid = connectionType.getUid();
      name = connectionType.getName();

      // With duplicate names, the last UID read wins in m_NameToUid. With duplicate UIDs, the last
      // name read wins in m_UidToName.
      m_UidToName.put( uid, name );
      m_NameToUid.put( name, uid );
    }
  }

  //-----------------------------------------------------------------------------
  // Returns the connection type object having the specified CT UID.
  //

  public static GCSConnectionType getConnectionTypeByUid( String connectionTypeUid ) {
    Debug.println( "GCS", "CTController.getConnectionTypeByUid( " + connectionTypeUid + " )" );

    GCSConnectionType connectionType = null;

    // Ignore if connectionTypeUid parameter is null or no connection types are loaded.
    if ( connectionTypeUid == null || m_GCSConnectionTypes == null ) {
      return connectionType;
    }
    for (int index = 0; index < m_GCSConnectionTypes.length; index++) {
      if ( connectionTypeUid.equals( m_GCSConnectionTypes[index].getUid() ) ) {
        connectionType = m_GCSConnectionTypes[index];
        break;
      }
    }
    return connectionType;
  }

  //-----------------------------------------------------------------------------
  // Returns the connection type object having the specified CT name.
  //

  public static GCSConnectionType getConnectionTypeByName( String connectionTypeName ) {
    Debug.println( "GCS", "CTController.getConnectionTypeByName( " + connectionTypeName + " )" );

    GCSConnectionType connectionType = null;

    if ( m_GCSConnectionTypes == null ) {
      return null;
    }
    for (int index = 0; index < m_GCSConnectionTypes.length; index++) {
      // The name must not be null once types are loaded, or equals() throws NullPointerException.
      if ( connectionTypeName.equals( m_GCSConnectionTypes[index].getName() ) ) {
        connectionType = m_GCSConnectionTypes[index];
        break;
      }
    }
    return connectionType;
  }

  //-----------------------------------------------------------------------------
  // For the specified connection type UID, returns the corresponding connection type name.
  //

  public String getConnectionTypeNameByUid( String connectionTypeUid ) {
    Debug.println( "GCS", "CTController.getConnectionTypeNameByUid( " + connectionTypeUid + " )" );

    // An unknown or null UID maps to an empty string, so the table never shows null.
    String connectionTypeName = ( String ) m_UidToName.get( connectionTypeUid );

    if ( connectionTypeName == null ) {
      connectionTypeName = "";
    }
    return connectionTypeName;
  }

  //-----------------------------------------------------------------------------
  // For the specified connection type name, returns the corresponding connection type UID.
  //

  public String getConnectionTypeUidByName( String connectionTypeName ) {
    Debug.println( "GCS", "CTController.getCTUidByName( " + connectionTypeName + " )" );

    // An unknown name returns null.
    String connectionTypeUid = ( String ) m_NameToUid.get( connectionTypeName );

    return connectionTypeUid;
  }

  //-----------------------------------------------------------------------------
  // Returns the attribute name for the specified connection type UID and attribute ID.
  //

  public String getConnectionTypeAttributeName( String connectionTypeUid, int attributeID ) {
    Debug.println( "GCS", "CTController.getConnectionTypeAttributeName( " + connectionTypeUid + ", " + attributeID + " )" );

    // A UID that belongs to no loaded type gives null.
    GCSConnectionType connectionType = this.getConnectionTypeByUid( connectionTypeUid );

    if ( connectionType == null ) {
      return null;
    }

    int[] attIds = connectionType.getAttIds();
    String[] attNames = connectionType.getAttNames();

    String attributeName = null;

    // If no attributes list, just ignore this CT object;
    if ( attIds == null ) {
      return attributeName;
    }

    // attNames is read with the same index as attIds. The first matching ID wins, and no match
    // returns null.
    for (int index = 0; index < attIds.length; index++) {
      if ( attributeID == attIds[index] ) {
        attributeName = attNames[index];
        break;
      }
    }
    return attributeName;
  }

  //-----------------------------------------------------------------------------
  // Returns the comparison operator for the specified connection type UID and attribute ID.
  //

  public String getConnectionTypeAttributeComparisonOperator( String connectionTypeUid, int attributeID ) {
    Debug.println( "GCS", "CTController.getConnectionTypeAttributeComparisonOperator( " + connectionTypeUid + ", " + attributeID
        + " )" );

    GCSConnectionType connectionType = this.getConnectionTypeByUid( connectionTypeUid );

    if ( connectionType == null ) {
      return null;
    }

    int[] attIds = connectionType.getAttIds();
    String[] compCriteria = connectionType.getCompCriteria();

    String attributeCompOp = null;

    // If no attributes list, just ignore this CT object;
    if ( attIds == null ) {
      return attributeCompOp;
    }

    for (int index = 0; index < attIds.length; index++) {
      if ( attributeID == attIds[index] ) {
        // compCriteria is read with the same index as attIds. The first matching ID wins, and no
        // match returns null.
        attributeCompOp = compCriteria[index];
        break;
      }
    }
    return attributeCompOp;
  }

  //-----------------------------------------------------------------------------
  // Returns a list of connection types (CT) names.
  //

  public Vector getConnectionTypes() {
    Debug.println( "GCS", "CTController.getConnectionTypes()" );

    // Load the connection types from the server.
    this.loadCTsFromServer();

    Vector types = new Vector();

    // If there are no connection types, just return.
    if ( m_GCSConnectionTypes == null ) {
      return types;
    }

    String ctName = null;

    for (int pos = 0; pos < m_GCSConnectionTypes.length; pos++) {
      ctName = m_GCSConnectionTypes[pos].getName();
      types.add( ctName );
    }
    return types;
  }
}
