package com.velnerix.iman.classification.icadmin.gcs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.classification.common.InterfaceActiveObject;
import com.velnerix.iman.classification.gcs.GCSConnectionType;
import com.velnerix.iman.classification.gcs.GCSService;
import com.velnerix.iman.classification.icadmin.AbstractICAdminSubContext;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.icadmin.gcs.commands.ICAGCSCancelCommand;
import com.velnerix.iman.classification.icadmin.gcs.commands.ICAGCSDeleteCommand;
import com.velnerix.iman.classification.icadmin.gcs.commands.ICAGCSEditCommand;
import com.velnerix.iman.classification.icadmin.gcs.commands.ICAGCSSaveCommand;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
 * Sub context holding the connection types from the GCS service, the current and new type, the
 * admin class of the current type and the mode-gated commands.
 */
public class ICAGCSContext extends AbstractICAdminSubContext {

    IMANSession m_session;
    Registry m_registry;
    
    private GCSService			m_gcs;
	private ICAGCSCTPanel		m_GCSPanel;
	private GCSConnectionType[]	m_connectionTypes;
	private GCSConnectionType	m_currentConnectionType;
	private GCSConnectionType	m_newConnectionType;
	private String				m_newConnectionTypeName;	

    // commands:
	private ICAGCSEditCommand	m_editCommand;
	private ICAGCSCancelCommand	m_cancelCommand;
	private ICAGCSSaveCommand	m_saveCommand;
	private ICAGCSDeleteCommand	m_deleteCommand;

	private ICSAdminClass		m_class;

	public ICAGCSContext(ICAdminContext adminContext) {
		super(adminContext);
		
		Debug.println("GCS","ICAGCSContext:constructor");

		//initial mode:
		m_mode = 2;
		
		m_currentConnectionType	= null;
		m_newConnectionType		= null;
		m_adminContext = adminContext;

		//Initialize values:
        m_session = m_adminContext.getSession();
        m_registry = m_adminContext.getRegistry();

		// The constructor never throws; with a null service loadAllConnectionTypes later fails,
		// because its catch wraps the null dereference in an IMANException.
		try {
			m_gcs = (new GCSService("ICA", m_session));
			m_class	= null;
		} catch (Exception e) {
		m_gcs = (GCSService)null;
		m_class	= null;
			Debug.println("GCS", "Can't load class GCS_COMPARISON throws " + e);
		}
	}

	// =========================================================================
	//
	// getInterfaceActiveObject
	//
	public InterfaceActiveObject getInterfaceActiveObject () {
		// Null until a current connection type is set, and again after it is set to null.
		return (InterfaceActiveObject)m_class;
	}
	
	// =========================================================================
	//
	// returns a reference to the GCS-Service
	//
	public GCSService getGCSService() {
		return m_gcs;
	}
	
	// =========================================================================
	//
	// accessor for main GCS connection type panel
	//
	public ICAGCSCTPanel getICAGCSCTPanel() {
		return m_GCSPanel;
	}

	// =========================================================================
	//
	// link main GCS connection type panel to this context
	//
	public void setICAGCSCTPanel(ICAGCSCTPanel panel) {
		m_GCSPanel = panel;
	}

	// =========================================================================
	//
	// get new connection type
	//
	public GCSConnectionType getNewConnectionType() {
		return m_newConnectionType;
	}	
	
	// =========================================================================
	//
	// set new connection type
	//
	public void setNewConnectionType(GCSConnectionType connectionType) {
		m_newConnectionType = connectionType;
	}

	// =========================================================================
	//
	// get new connection type name
	//
	public String getNewConnectionTypeName() {
		return m_newConnectionTypeName;
	}
	// =========================================================================
	//
	// set connection type name
	//
	public void setNewConnectionTypeName(String name) {
		m_newConnectionTypeName = name;
	}

	// =========================================================================
	//
	// get all CT objects
	//
	public GCSConnectionType[] getConnectionTypes() {
		return m_connectionTypes;
	}
	
	// =========================================================================
	//
	// get current CT object
	//
	public GCSConnectionType getCurrentConnectionType() {
		return m_currentConnectionType;
	}
	
	// =========================================================================
	//
	// set current connection type and load its admin class
	//
	public void setCurrentConnectionType(GCSConnectionType connectionType) {
		m_currentConnectionType = connectionType;
		// One admin class object is created on first use and reused, reloaded with the id of each
		// new current type; if creating or loading it fails, the error is shown and it is cleared.
		if (m_currentConnectionType != null) {
			try {
				if (m_class == null) {
					m_class	= m_icsService.newICSAdminClass();
				}
				m_class.load(connectionType.getId());
			} catch (Exception e) {
				m_class = null;
				MessageBox.post(m_adminContext.getApplication().getDesktop(), m_registry.getString("icaGCSErrorCTRead.MSG", "!!!Error reading GCS Connection Type"), e, m_registry.getString("icaGCSTypes.TITLE", "!!!GCS Connection Types"), MessageBox.ERROR);
			}
		}
		else m_class = null;
	}
	
	// =========================================================================
	//
	public String[] getConnectionTypeNames() {
		// Returns null, not an empty array, before the types are loaded; a name that cannot be
		// read is reported with its index and left null in the result.
		if (m_connectionTypes == null) return null;
		String[] list = new String [m_connectionTypes.length];
		for (int i=0; i < m_connectionTypes.length; i++) 
		{	
			try
			{
				list[i] = m_connectionTypes[i].getName();
			}
			catch (Exception e)
			{
				MessageBox.post(m_adminContext.getApplication().getDesktop(), m_registry.getString("icaGCSErrorCTRead.MSG", "!!!Error reading GCS Connection Type") + " " + i, e, m_registry.getString("icaGCSTypes.TITLE", "!!!GCS Connection Types"), MessageBox.ERROR);
			}
		}
		return list;
	}
		
	// =========================================================================
	//
	/* load all connection Types */
	public int loadAllConnectionTypes () throws IMANException {

        //Debugging
      	Debug.println("GCS","ICAGCSContext:loadAllConnectionTypes()"); 

    	try {
        	// Any failure from the service is rethrown as IMANException.
        	m_connectionTypes = m_gcs.askCTs();
		} catch (Exception e) {
			throw new IMANException(e);
      	}
      	
	  	// A null answer leaves m_connectionTypes null and returns 0; otherwise every name is
	  	// appended to the panel, so the panel must be linked first.
	  	if (m_connectionTypes == null) return 0;
	  	//put all connection types into editor
		for (int i=0; i < m_connectionTypes.length; i++) {
             m_GCSPanel.appendConnectionTypeToList(m_connectionTypes[i].getName());
		}
		return m_connectionTypes.length;
	}
		
	//accessor for all Attributes for a certain CT:
	public int[] getAttributesForConnectionType(int typeID) {

    	//Debugging
      	Debug.println("GCS",
            "ICAGCSContext:getAttributesForConnectionType(" + typeID + ")"); 

		// typeID is an index into the loaded array, not an object id; an index out of range
		// throws.
		return m_connectionTypes[typeID].getAttIds();
	}

	// =========================================================================
	//
	// append attribute to list of attributes that have a Comparison Criterion
	//
	public void addComparisonCriterionToConnectionType(
		int typeID, 
		int attrID, 
		String comparisonCriterion,
        int plugAttributeValue,
        int socketAttributeValue) {
        
		// typeID is an array index. Criteria and attribute ids are parallel arrays: criterion i
		// belongs to attribute id i, so both grow by one and the new entries share the last index.
		GCSConnectionType ct   = m_connectionTypes[typeID];
		String[] oldList    	    = ct.getCompCriteria();
		int[] oldIds                = ct.getAttIds();
		String[] oldNames           = ct.getAttNames();
		String[] newList   	 	    = new String [oldList.length + 1];
		int[] newIds                = new int[oldList.length + 1];
		String[] newAttributeNames  = new String[oldList.length + 1];
		
		for (int i = 0; i < oldList.length; i++) {
			newList[i] = oldList[i];
			newIds[i] = oldIds[i];
			newAttributeNames[i] = oldNames[i];
		}
		
        // If the comparison criterion is a diff. or a factor criterion, then put in the
        // list with the attribute criterion the selected attribute values of plug-sided and
        // socket-sided attribute:
        String addString = comparisonCriterion;
        // Diff. and Fact. criteria carry both values after '#' signs, e.g. "Diff." with 3 and 7 is
        // stored as "Diff.#3#7"; other criteria are stored unchanged.
        if (comparisonCriterion.equals("Diff.") || comparisonCriterion.equals("Fact."))
            addString = addString + "#" + plugAttributeValue + "#" + socketAttributeValue;
            
		newList[oldList.length]   = addString;
		ct.setCompCriteria(newList);

		newIds[oldList.length]	= attrID;
		ct.setAttIds(newIds);
		ct.setAttNames(newAttributeNames);
	}
	
    
	//accessor for Comparison Criterion for a certain Attribute:
	public String[] getComparisonCriterionStrings(int typeID, int attrID) {

        // the returned String array has exactly three elements: the comparison criterion as a string,
        // the plug-sided value and the socket-sided value (the last two are empty unless the
        // criterion is a diff. or fact. criterion):
        String criterion = null;
        String plugAttributeValue = null;
        String socketAttributeValue = null;

    	//Debugging
      	Debug.println("GCS",
            "ICAGCSContext:getComparisonCriterionStrings(" + typeID + ", " + attrID + ")"); 

    	// no comparison criteria in mode 8
    	if (m_mode == 8) return null;

		// Returns null in mode 8 or when attrID is not in the list; only the first matching entry
		// is used.
		int[] attrList	= m_connectionTypes[typeID].getAttIds();
		String[] cmpList  = m_connectionTypes[typeID].getCompCriteria();
		
        int index = -1;
		for (int i=0; i < attrList.length; i++) {
			if (attrList[i] == attrID) { 
				index = i;
				break;
			}
		}	
        
        // If the comparison criterion string contains the pound character ("#"), then it is
        // a Diff. or Fact. Criterion, which means that there are two values to split off from this
        // string: the value of the plug-sided attribute and the value of the socket-sided attribute:
		if (index != -1) {
            criterion = cmpList[index];
            
            plugAttributeValue = "";
            socketAttributeValue = "";
            // Reverses the storage format: "Diff.#3#7" gives {"Diff.", "3", "7"}, a text without
            // '#' gives {text, "", ""}. Once one '#' is present a second one is required,
            // otherwise substring throws.
            if (criterion.indexOf("#") != -1) {
                String copyCriterion = criterion;
                criterion = copyCriterion.substring(0, copyCriterion.indexOf("#"));
                copyCriterion = copyCriterion.substring(copyCriterion.indexOf("#") + 1, copyCriterion.length());
                plugAttributeValue = copyCriterion.substring(0, copyCriterion.indexOf("#"));
                socketAttributeValue = copyCriterion.substring(copyCriterion.indexOf("#") + 1, copyCriterion.length());
            }
            
            // The result always has exactly three elements when it is not null.
            String[] returnedStrings = new String[3];
            returnedStrings[0] = criterion;
            returnedStrings[1] = plugAttributeValue;
            returnedStrings[2] = socketAttributeValue;
            
            Debug.println("GCS","Comparison Criterion -> \"" + plugAttributeValue + "\" * \"" +
                criterion + "\" * \"" + socketAttributeValue + "\"");
			return returnedStrings;       
        }    
		else
			return null;	
	}

	public void createConnectionType(String newCT) {
    	//Debugging
      	Debug.println("GCS","ICAGCSContext:createConnectionType("+newCT+")");

		// Creates a type with only a name and all other fields null; the types must already be
		// loaded, since the new array is sized from the old one.
		createConnectionType(null, null, newCT, null, null, null);
	}
	
	// =========================================================================
	//
	// createConnectionType
	//
	public void createConnectionType(String id, String owner, String newCT, 
      									int[] attrIDs, String[] compCriterionString,String[] names) {

    	//Debugging
      	Debug.println("GCS","ICAGCSContext:createConnectionType()"); 

		//new connection type
		GCSConnectionType[] newCTArray =
			new GCSConnectionType [m_connectionTypes.length + 1];
		
		//fill old connection types into new Array
		for (int i=0; i < m_connectionTypes.length; i++)
		  newCTArray[i] = m_connectionTypes[i];

		//add new connection type
		newCTArray[m_connectionTypes.length] =
		new GCSConnectionType(id, owner, newCT, attrIDs, compCriterionString,names);
		// The new type becomes both the new and the current type, which also loads its admin
		// class. The field then gets a fresh array, so arrays returned earlier by
		// getConnectionTypes keep their old contents.
		setNewConnectionType(newCTArray[m_connectionTypes.length]);
		setCurrentConnectionType(newCTArray[m_connectionTypes.length]);

		//set new array
		m_connectionTypes = newCTArray;
	}
	
	// =========================================================================
	//
	// cancelConnectionType: remove a new connection type from list
	//
	public void cancelConnectionType() {
    	//Debugging
      	Debug.println("GCS","ICAGCSContext:cancelConnectionType()"); 

	  	//remove new connection type from list
		m_GCSPanel.removeNewConnectionTypeFromList();
	}
	
	
	// =========================================================================
	//
	// invoke command
	//
	public void invokeCommand(String name, String newName) {

	  //Debugging
      Debug.println("GCS",
            "ICAGCSContext:invokeCommand(" + name + ", " + newName + ")");
            
      if (name == null || name.length() == 0) {
         MessageBox.post("invokeCommand()","Missing Command Name", "ICAGCSContext", MessageBox.ERROR);
         return;
      }

      // Edit only outside modes 4 and 8; Cancel, Save and Remove only inside them
      boolean editing = false; 
	  // The initial mode is 2, so at start only Create and Edit take effect.
	  if ((m_mode == 4) || 
	  		(m_mode == 8))
		editing = true;

      try {
		  // Create is not gated by the mode.
		  if (name.equals("Create")) {
			AIFDesktop desktop = m_adminContext.getApplication().getDesktop();
			ICAGCSNewDialog newDialog = new ICAGCSNewDialog(
				desktop, getRegistry().getString("icaGCSNewConnectionTypeDialog.TITLE",
				"!!!New GCS Connection Type"), this);
			newDialog.show();
		  }
          else if (name.equals("Edit")) {
          	if (!editing) {
          		// Each command is created on first use and reused for this context.
          		if (m_editCommand == null) m_editCommand = new ICAGCSEditCommand(this);
          		m_editCommand.executeModal();
          	}
          }
          else if (name.equals("Cancel")) {
          	if (editing) {
				if (m_cancelCommand == null) m_cancelCommand = new ICAGCSCancelCommand(this);
				m_cancelCommand.executeModal();
          	}
         }
          else if (name.equals("Save")) {
          	if (editing) {
				if (m_saveCommand == null) m_saveCommand = new ICAGCSSaveCommand(this);
				m_saveCommand.executeModal();
          	}
          }
          else if (name.equals("Remove")) {
          	if (editing) {
				if (m_deleteCommand == null) m_deleteCommand = new ICAGCSDeleteCommand(this);
				m_deleteCommand.executeModal();
          	}
          }
      	else {
		 MessageBox.post("invokeCommand()","Unknown Command Name " + name, "ICAGCSContext", MessageBox.ERROR);
     	} 
      }
      catch(Exception exception) {
         MessageBox.post("invokeCommand()", "" + exception, "ICAGCSContext", MessageBox.ERROR);
      }
	}
			
} // ICAGCSContext

//end of source file
