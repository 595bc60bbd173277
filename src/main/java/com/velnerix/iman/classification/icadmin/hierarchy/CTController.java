package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.classification.gcs.GCSConnectionType;
import com.velnerix.iman.classification.gcs.GCSService;
import com.velnerix.util.log.Debug;

import java.util.HashMap;
import java.util.Vector;

/**
 * All state is static: the service and types of the last controller built are used by every
 * instance and by the static lookups.
 */
class CTController {

  protected static GCSService m_GCSService = null;

  protected static GCSConnectionType[] m_GCSConnectionTypes = null;

  /**
   * The maps are never cleared, so entries from an earlier construction stay next to new ones.
   */
  protected static HashMap m_UidToName = new HashMap();

  protected static HashMap m_NameToUid = new HashMap();

  /**
   * Create Connection Type Controller.
   * 
   * @param gcsService
   *            GCS Service.
   */
  public CTController(GCSService gcsService) {
    Debug.println("GCS", "CTController.CTController( " + gcsService + " )");
    m_GCSService = gcsService;
    // Get Connection Types from GCS Service.
    try {
      // If the call fails, the stack trace is printed, the array keeps its earlier value (empty if
      // there was none) and the maps are not filled.
      m_GCSConnectionTypes = m_GCSService.askCTs();
    } catch (Exception any) {
      any.printStackTrace();
      if (m_GCSConnectionTypes == null) { m_GCSConnectionTypes = new GCSConnectionType[0]; }
      return;
    }
    // Fill Connection Type Uid-to-name and name-to-Uid maps
    String uid = null;
    String name = null;
    for (int j = 0; j < m_GCSConnectionTypes.length; j++) {
      uid = m_GCSConnectionTypes[j].getUid();
      name = m_GCSConnectionTypes[j].getName();
      m_UidToName.put(uid, name);
      // If two types share a name, the later one wins in the name-to-uid map; the same holds for a
      // shared uid in the other map.
      m_NameToUid.put(name, uid);
    }
  }

  /**
   * Get Connection Type by GCSConnectionType Uid.
   * 
   * @param uid
   *            Connection Type Uid for which the Connection Type (GCSConnection) shall be returned.
   */
  public static GCSConnectionType getConnectionTypeByUid(String uid) {
    Debug.println("GCS", "CTController.getConnectionTypeByUid( " + uid + " )");
    GCSConnectionType gcsConnectionType = null;
    // A null uid returns null at once; a uid with no match also returns null. The first match in
    // array order wins.
    if (uid == null) { return gcsConnectionType; }
    for (int j = 0; j < m_GCSConnectionTypes.length; j++) {
      if (uid.equals(m_GCSConnectionTypes[j].getUid()) == true) {
        gcsConnectionType = m_GCSConnectionTypes[j];
        break;
      }
    }
    return gcsConnectionType;
  }

  /**
   * Get Connection Type by Name.
   * 
   * @param name
   *            Connection Type name for which the Connection Type (GCSConnection) shall be returned.
   */
  public static GCSConnectionType getConnectionTypeByName(String name) {
    Debug.println("GCS", "CTController.getConnectionTypeByName( " + name + " )");
    GCSConnectionType gcsConnectionType = null;
    for (int j = 0; j < m_GCSConnectionTypes.length; j++) {
      if (name.equals(m_GCSConnectionTypes[j].getName()) == true) {
        gcsConnectionType = m_GCSConnectionTypes[j];
        break;
      }
    }
    return gcsConnectionType;
  }

  /**
   * Get Connection Type name by GCSConnectionType Uid.
   * 
   * @param uid
   *            Connection Type Uid for which the Connection Type (GCSConnection) name shall be returned.
   */
  public String getConnectionTypeNameByUid(String uid) {
    Debug.println("GCS", "CTController.getConnectionTypeNameByUid( " + uid + " )");
    // A null or unknown uid gives "" rather than null, so the table shows a blank type.
    String ctName = (String)m_UidToName.get(uid);
    if (ctName == null) {
      ctName = "";
    }
    return ctName;
  }

  /**
   * Get Connection Type Uid by Connection Type name.
   * 
   * @param name
   *            Connection Type name for which the Connection Type (GCSConnection) Uid shall be returned.
   */
  public String getConnectionTypeUidByName(String name) {
    Debug.println("GCS", "CTController.getCTUidByName( " + name + " )");
    // Returns null for a name with no entry.
    String ctUid = (String)m_NameToUid.get(name);
    return ctUid;
  }

  /**
   * Get Connection Type Attribute Name for Connection Type Instance.
   * 
   * @param uid
   *            Connection Type Uid for which the Connection Type (GCSConnection) shall be returned.
   * @param attId
   *            Attribute for which a name shall be returned.
   */
  public String getConnectionTypeAttributeName(String uid, int attId) {
    Debug.println("GCS", "CTController.getConnectionTypeAttributeName( " + uid + ", " + attId + " )");
    String ctAttName = null;
    GCSConnectionType connectionType = CTController.getConnectionTypeByUid(uid);
    if (connectionType == null) { return ctAttName; }
    // attIds, attNames and compCriteria are paired by position: the attribute at index j has its
    // name and operator at index j. Returns null when no id matches.
    int[] attIds = connectionType.getAttIds();
    String[] attNames = connectionType.getAttNames();
    if (attIds == null) { return ctAttName; }
    for (int j = 0; j < attIds.length; j++) {
      if (attId == attIds[j]) {
        ctAttName = attNames[j];
        break;
      }
    }
    return ctAttName;
  }

  /**
   * Get Connection Type Attribute Comparison Operator Connection Type Instance.
   * 
   * @param uid
   *            Connection Type Uid for which the Connection Type (GCSConnection) shall be returned.
   * @param attId
   *            Attribute for which a the Comparison Operator shall be returned.
   */
  public String getConnectionTypeAttributeComparisonOperator(String uid, int attId) {
    Debug.println("GCS", "CTController.getConnectionTypeAttributeComparisonOperator( " + uid + ", " + attId
          + " )");
    String ctAttCompOp = null;
    GCSConnectionType connectionType = CTController.getConnectionTypeByUid(uid);
    if (connectionType == null) { return ctAttCompOp; }
    int[] attIds = connectionType.getAttIds();
    String[] compCriteria = connectionType.getCompCriteria();
    if (attIds == null) { return ctAttCompOp; }
    for (int j = 0; j < attIds.length; j++) {
      if (attId == attIds[j]) {
        ctAttCompOp = compCriteria[j];
        break;
      }
    }
    return ctAttCompOp;
  }

  /**
   * Get the names of all Connection Types.
   */
  public Vector getConnectionTypes() {
    Debug.println("GCS", "CTController.getConnectionTypes()");
    Vector connectionTypes = new Vector();
    // Names come in array order; this list fills the Type combo box of CPDTable.
    for (int j = 0; j < m_GCSConnectionTypes.length; j++) {
      connectionTypes.add(m_GCSConnectionTypes[j].getName());
    }
    return connectionTypes;
  }
}
