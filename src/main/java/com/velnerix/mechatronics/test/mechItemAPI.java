/*
 * Takes an array of key/value rows describing objects, finds or creates each one in the session,
 * builds a BOM structure under the item in row 0, links connections, and then sets, queries,
 * removes or deletes what it built. The steps share state by writing back into the caller's row
 * tables: createItems stores the component under "objTag" and a "ISNEW" flag, and
 * buildStruct/addLine store each BOM line under "blTag". Later steps read those tags, so
 * createItems must run before buildStruct. buildStruct must run before processConnections, the
 * relation methods and prtStructInfo. The BOM window and its top line are fields reused across
 * steps, and createWindow replaces the window each time it is called.
 */
package com.velnerix.mechatronics.test;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentGDEType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANComponentPSConnectionType;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalType;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.log.Debug;

import java.util.Hashtable;

/**
 * Every public step reads or writes the shared row tables and window fields, so each step sees
 * what earlier steps stored on the same instance.
 */
public class mechItemAPI {

	private IMANSession session         = null;
	/**
	 * Row 0 is the top of the structure for buildStruct and isExistingStruct. Rows are looked up
	 * by their "item" value (getItemLine) and by their "lineUID" value (relation lookups).
	 */
	private Hashtable [] inputLines     = null;
	/**
	 * Rows of type "Relation" naming a primary and a secondary lineUID. The relation loops stop
	 * before the last two rows.
	 */
	private Hashtable [] relationLines  = null;
	
	// Hashtable Keys
	private String OBJIDKEY        = "item";
	private String OBJTYPEKEY      = "type";
	private String OBJNAMEKEY      = "name";
	private String PARENTIDKEY     = "parent_id";
	private String CONNECTKEY      = "connect_to";
	private String OBJPRIMARYKEY   = "primary";
	private String OBJSECONDARYKEY = "secondary";
	/**
	 * Relation rows refer to input rows by this value, and both sides are trimmed before
	 * comparing.
	 */
	private String LINEUIDKEY      = "lineUID";
	/**
	 * Holds the found or created component for a row; addLine and processDelete read it.
	 */
	private String OBJTAGKEY       = "objTag";
	/**
	 * Holds the row's BOM line once placed; addLine treats its presence as "already placed".
	 */
	private String BLTAGKEY        = "blTag";
	
	// Declarations
	private IMANComponentBOMWindow newWindow = null;
	/**
	 * Set by setTopLine and overwritten during processDelete, so prtStructInfo prints from
	 * whichever top line was set last.
	 */
	private IMANComponentBOMLine topLine = null;
	private IMANComponentBOMLine [] childBOMLines = null;
	/**
	 * Passed unchanged to whereUsed in processDelete.
	 */
	private short where_used = 0;
	
	/**
	 * Public Constructor
	 */
	public mechItemAPI(IMANSession session, Hashtable [] inputLines, Hashtable [] relationLines) {
		// The arrays are kept by reference, so tags written later appear in the caller's tables.
		this.session        = session;
		this.inputLines     = inputLines;
		this.relationLines  = relationLines;
	}

	
	/**
	 * Creates the signal unless it already exists and tags the line with it.
	 */
	private int createTestSignal(Hashtable lineTable) {

		// Never reassigned, so every path returns 0; failures show only as printed stack traces
		// and missing tags.
		int iResult = 0;
		
		String signalType = null;
		String signalId   = null;
		String revId      = null;
		String signalName = null;
		
		IMANComponentPSSignalType signalTypeCmp = null;
		IMANComponentPSSignal sigCmp            = null;
		IMANComponentPSSignal signalCreator     = null;
		
		// Absent keys yield null, which is passed on to find and create as is.
		signalType = getValueFromTable(lineTable, OBJTYPEKEY);
		Debug.println("signalType : " + signalType);
		signalId   = getValueFromTable(lineTable, OBJIDKEY);
		Debug.println("signalId : " + signalId);
		// Every new signal gets revision "A".
		revId      = "A";
		Debug.println("revId : " + revId);
		signalName = getValueFromTable(lineTable, OBJNAMEKEY);
		Debug.println("signalName : " + signalName);
		
		try {
			// Looking up by id first lets a rerun reuse existing signals and mark the row ISNEW
			// "false".
			signalTypeCmp = (IMANComponentPSSignalType) session.getTypeComponent("Signal");
			sigCmp = (IMANComponentPSSignal) signalTypeCmp.find(signalId);
			if(sigCmp == null) {
				signalCreator = signalTypeCmp.create(signalId, signalName, signalType, revId);
				// The new signal is put in the user's new stuff folder; processDelete later
				// removes Folder references before deleting.
				session.getUser().getNewStuffFolder().add("contents", signalCreator);
				signalCreator.lock();
				signalCreator.save();
				signalCreator.unlock();
				lineTable.put("ISNEW", "true");
			} else {
				signalCreator = sigCmp;
				lineTable.put("ISNEW", "false");
			}
			if(signalCreator != null) {
				// If an exception is thrown before this point, the row gets no tag and addLine
				// will have nothing to place.
				lineTable.put(OBJTAGKEY, signalCreator);
			}
			
			Debug.println(lineTable.toString());
		} catch(Exception e) {
			// The exception is swallowed, so createItems continues with the next row.
			e.printStackTrace();
		}
		
		return iResult;
	}

	/**
	 * Creates the connection unless it already exists and tags the line with it.
	 */
	private int createTestConnection(Hashtable lineTable) {
		
		int iResult = 0;
		
		String connectionType = null;
		String connectionId   = null;
		String revId          = null;
		String connectionName = null;
		String desc           = " ";
		// Stays null and is passed as the last argument of create.
		com.velnerix.iman.kernel.IMANComponent objRef = null;
		
		IMANComponentPSConnectionType connectionTypeCmp = null;
		IMANComponentPSConnection     connectionChkCmp  = null;
		IMANComponentPSConnection     connectionCreator = null;
		
		connectionType = getValueFromTable(lineTable, OBJTYPEKEY);
		Debug.println("signalType : " + connectionType);
		connectionId   = getValueFromTable(lineTable, OBJIDKEY);
		Debug.println("signalId : " + connectionId);
		revId          = "A";
		Debug.println("revId : " + revId);
		connectionName = getValueFromTable(lineTable, OBJNAMEKEY);
		Debug.println("signalName : " + connectionName);
		
		try {
			connectionTypeCmp = (IMANComponentPSConnectionType) session.getTypeComponent("Connection");
			connectionChkCmp = (IMANComponentPSConnection) connectionTypeCmp.find(connectionId);
			if(connectionChkCmp == null) {
				// Argument order here (id, rev, type, name, desc, ref) differs from the signal
				// create call (id, name, type, rev).
				connectionCreator = (IMANComponentPSConnection) connectionTypeCmp.create(connectionId, revId, 
				                                       connectionType, connectionName, desc, objRef);
				session.getUser().getNewStuffFolder().add("contents", connectionCreator);
				connectionCreator.lock();
				connectionCreator.save();
				connectionCreator.unlock();
				lineTable.put("ISNEW", "true");
			} else {
				connectionCreator = connectionChkCmp;
				lineTable.put("ISNEW", "false");
			}
			if(connectionCreator != null) {
				lineTable.put(OBJTAGKEY, connectionCreator);
			}
			Debug.println(lineTable.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
		return iResult;
	}

	/**
	 * Creates the item unless it already exists and tags the line with it.
	 */
	private int createTestItem(Hashtable lineTable) {

		int iResult = 0;
		
		String itemType    = null;
		String itemId      = null;
		String revId       = null;
		String itemName    = null;
		String desc        = " ";
		com.velnerix.iman.kernel.IMANComponent objRef = null;
		
		IMANComponentItemType itemTypeCmp = null;
		IMANComponentItem itemChkCmp      = null;
		IMANComponentItem itemCreator     = null;
	

		itemType = getValueFromTable(lineTable, OBJTYPEKEY);
		Debug.println("itemType : " + itemType);
		// Rows whose type is not "Item" or "Functionality" return 0 untouched.
		if(!isItemType(itemType)) {
			return iResult;
		}
		itemId   = getValueFromTable(lineTable, OBJIDKEY);
		Debug.println("itemId : " + itemId);
		revId    = "A";
		Debug.println("revId : " + revId);
		itemName = getValueFromTable(lineTable, OBJNAMEKEY);
		Debug.println("itemName : " + itemName);
		
		try {
			itemTypeCmp = (IMANComponentItemType) session.getTypeComponent("Item");
			// An existing item with the same id is reused instead of created.
			itemChkCmp = itemTypeCmp.find(itemId);
			if(itemChkCmp == null) {
				itemCreator = itemTypeCmp.create(itemId, revId, itemType, itemName, 
				                                              desc, objRef);
				session.getUser().getNewStuffFolder().add("contents", itemCreator);
				itemCreator.lock();
				itemCreator.save();
				itemCreator.unlock();
				lineTable.put("ISNEW", "true");
			} else {
				itemCreator = itemChkCmp;
				lineTable.put("ISNEW", "false");
			}
			if(itemCreator != null) {
				lineTable.put(OBJTAGKEY, itemCreator);
			}
			Debug.println(lineTable.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}

		return iResult;
	}
	
	/**
	 * Creates GDE
	 */
	private int createTestGDE(Hashtable lineTable) {
		

		// Always returned as 0.
		int iResult = 0;
		
		String gdeType     = null;
		String gdeName     = null;
		String desc        = " ";

		IMANComponentGDEType gdeTypeCmp = null;
		IMANComponentGDE gdeChkCmp      = null;
		IMANComponentGDE gdeCreator     = null;
	

		gdeType = getValueFromTable(lineTable, OBJTYPEKEY);
		Debug.println("gdeType : " + gdeType);
		// Only the four GDE type names pass; anything else returns without tagging.
		if(!isGDEType(gdeType)) {
			return iResult;
		}
		
		gdeName = getValueFromTable(lineTable, OBJNAMEKEY);
		Debug.println("gdeName : " + gdeName);
		
		try {
			// find if existing
			gdeChkCmp = this.findGDE(gdeName, gdeType);
			if(gdeChkCmp == null) {
				// Unlike the other creators, a new GDE is not added to a folder.
				gdeTypeCmp = (IMANComponentGDEType) session.getTypeComponent("GeneralDesignElement");
				gdeCreator = gdeTypeCmp.createGDE(gdeName, desc, gdeType);
				gdeCreator.lock();
				gdeCreator.save();
				gdeCreator.unlock();
				lineTable.put("ISNEW", "true");
			} else {
				gdeCreator = gdeChkCmp;
				lineTable.put("ISNEW", "false");
			}
			if(gdeCreator != null) {
				lineTable.put(OBJTAGKEY, (com.velnerix.iman.kernel.IMANComponent) gdeCreator);
			}
			Debug.println(lineTable.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return iResult;
	}

	/**
	 * Create the objects
	 */
	public void createItems() throws Exception {
		
		String curType   = null;
		Hashtable curTable = null;
		// Rows are dispatched by type in the order item, GDE, signal, connection, and a type
		// matching none is skipped. A row with no type makes isItemType throw a
		// NullPointerException, which escapes this loop uncaught.
		for(int i = 0; i < inputLines.length; i++) {
			curTable  = inputLines[i];
			curType  = getValueFromTable(curTable, OBJTYPEKEY);
			if(isItemType(curType)) {
				createTestItem(curTable);
			} else if(isGDEType(curType)) {
				createTestGDE(curTable);
			} else if(isSignalType(curType)) {
				createTestSignal(curTable);
			} else if(isConnectionType(curType)) {
				createTestConnection(curTable);
			}
		}
	}

	//    Support Methods
	// -------------------------------

	private String getValueFromTable(Hashtable lineTable, Object key) {
		
		// Returns the value's toString(), so a stored component comes back as its string form.
		// Returns null when the table is null or the key is absent.
		String retStr = null;
		
		try {

			if(lineTable != null) {
				if(lineTable.containsKey(key)) {
					retStr = lineTable.get(key).toString();
				}
			}
			
		} catch(Exception e) {
			Debug.printStackTrace(e);
		}
		
		return retStr;
	}
	
	/**
	 * A non-component value under the key throws ClassCastException, which is logged and yields
	 * null.
	 */
	private IMANComponent getOBJCmp(Hashtable lineTable) {
		IMANComponent retCmp = null;
		try {
			if(lineTable != null) {
				if(lineTable.containsKey(OBJTAGKEY)) {
					retCmp = (IMANComponent)lineTable.get(OBJTAGKEY);
				}
			}
		} catch(Exception e) {
			Debug.printStackTrace(e);
		}
		return retCmp;
	}
	
	/**
	 * Returns null for an unplaced row, which addLine uses to decide whether placement is still
	 * needed.
	 */
	private IMANComponentBOMLine getBLCmp(Hashtable lineTable) {
		IMANComponentBOMLine retBLCmp = null;
		try {
			if(lineTable != null) {
				if(lineTable.containsKey(BLTAGKEY)) {
					retBLCmp = (IMANComponentBOMLine) lineTable.get(BLTAGKEY);
				}
			}
		} catch(Exception e) {
			Debug.printStackTrace(e);
		}
		return retBLCmp;
	}	
	/**
	 * Exact, case-sensitive match; a null type throws NullPointerException from compareTo.
	 */
	private boolean isItemType(String curType) {
		boolean bRet = false;
		
		if(curType.compareTo("Item") == 0) {
			bRet = true;
		} else if(curType.compareTo("Functionality") == 0) {
			bRet = true;
		}

		return bRet;
	}
			
	/**
	 * Four exact type names count as GDEs; the same null rule applies.
	 */
	private boolean isGDEType(String curType) {
		boolean bRet = false;
		
		if(curType.compareTo("GeneralDesignElement") == 0) {
			bRet = true;
		} else if(curType.compareTo("Network_Port") == 0) {
			bRet = true;
		} else if(curType.compareTo("Connection_Terminal") == 0) {
			bRet = true;
		} else if(curType.compareTo("ProcessVariable") == 0) {
			bRet = true;
		} 

		return bRet;
	}

	private boolean isSignalType(String curType) {
		boolean bRet = false;
	
		if(curType.compareTo("PSSignal") == 0) {
			bRet = true;
		} else if(curType.compareTo("Signal") == 0) {
			bRet = true;
		} 

		return bRet;
	}
	private boolean isConnectionType(String curType) {
		boolean bRet = false;
	
		if(curType.compareTo("PSConnection") == 0) {
			bRet = true;
		} else if(curType.compareTo("Connection") == 0) {
			bRet = true;
		} 

		return bRet;
	}
	
	/**
	 * Linear search returning the first row whose "item" value equals itemId, or null if none.
	 * Rows without an id are skipped, and a null itemId throws.
	 */
	private Hashtable getItemLine(String itemId) {
		Hashtable retItemLine = null;
		String curId = null;
		Hashtable curTable = null;
		for(int i = 0; i < inputLines.length; i++) {
			curTable = inputLines[i];
			curId = getValueFromTable(curTable, OBJIDKEY);
			if(curId != null && itemId.compareTo(curId) == 0) {
				retItemLine = curTable;
				break;
			}
		}
		return retItemLine;
	}
	private IMANComponentGDE findGDE(String gdeName, String gdeType) {
		
		IMANComponentGDE chkCmp = null;
		IMANComponentQueryType queryType = null;
		IMANComponentQuery findQuery = null;
		IMANComponent [] queryInstances = null;
		
		try {
			// The two criteria are passed positionally with their values: name first, then type.
			String[] queryNames = { "Name", "Type" };
			String[] queryValues = { gdeName, gdeType };

			queryType = (IMANComponentQueryType) session
					.getTypeComponent("ImanQuery");

			// Runs the saved query named "General...".
			findQuery = (IMANComponentQuery) queryType
					.find("General...");

			queryInstances = findQuery.execute(queryNames, queryValues);

		} catch (IMANException e) {
			Debug.printStackTrace(e);
			// Rethrown unchecked so the caller's catch-all handles it.
			throw new RuntimeException(e);
		}

		Debug.println(queryInstances.length);

		// With several hits only the first is used; with none the result is null.
		if (queryInstances.length > 0) {
			chkCmp = (IMANComponentGDE) queryInstances[0];
			Debug.println(chkCmp.toString());
		}

		return chkCmp;		
	}
	
	/**
	 * Closes the current window first, logging close failures, then opens a new one with the
	 * session's default revision rule.
	 */
	private void createWindow() {
		IMANComponentRevisionRule defaultRule = null;
		if(newWindow != null) {
			try {
				newWindow.close();
			} catch(Exception e) {
				Debug.printStackTrace(e);
			}
			newWindow = null;
		}
		try {
			// defaultRule is a fresh local set to null, so the default rule is fetched on every
			// call.
			if(defaultRule == null) {
				defaultRule = ((IMANComponentRevisionRuleType)session.getTypeComponent("RevisionRule")).getDefaultRule();
			}
			// If this throws, newWindow stays null and later calls on it fail.
			newWindow = ((IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow")).create(defaultRule);
		} catch(Exception e) {
			Debug.printStackTrace(e);
		}
	}

	/**
	 * Returns 0 on every path; callers check the topLine field instead.
	 */
	private int setTopLine(IMANComponentItem topLineCmp) {
		int iResult = 0;
		if(topLineCmp == null) {
			return iResult;
		}

		IMANComponent [] latestBVR = null;
		String res = null;
		String viewType = "view";
		
		try {
			
			latestBVR = topLineCmp.getLatestItemRevision().getIMANProperty("structure_revisions").getReferenceValueArray();

			for(int i = 0; i < latestBVR.length; i++) {
				res = latestBVR[i].getReferenceProperty("bom_view").
						     getReferenceProperty("view_type").toString(); 
	
				if(res.compareTo(viewType) == 0) {
					break;
				}
			}
			
			// Each call opens a fresh window, discarding any earlier one and its top line.
			this.createWindow();
			topLine = newWindow.setWindowTopLine(topLineCmp, null, null, null);
			
		} catch(Exception e) {
			Debug.printStackTrace(e);
			// Cleared on failure so buildStruct can detect it and throw.
			topLine = null;
		}
							
		return iResult;
	}

	public int buildStruct() throws Exception {
		int iResult = 0;
		
		// Needs createItems to have run: without ISNEW on row 0 the lookup returns null and
		// compareTo throws. A reused top item ("false") stops here with a message.
		if(this.getValueFromTable(inputLines[0], "ISNEW").compareTo("false") == 0) {
			System.out.println(" Item & Struct already exists please delete and rerun the program ");
			return iResult;
		}
		// Row 0 must hold an item component; any other type fails this cast.
		IMANComponentItem topLineCmp = (IMANComponentItem) this.getOBJCmp(inputLines[0]);
		Debug.println("topLineCmp.toString() : " + topLineCmp.toString());
		
		// Create the top. of the Struct
		this.setTopLine(topLineCmp);
		if(topLine == null) {
			throw new Exception("Top line could not be set for " + topLineCmp);
		}
		// Tagging row 0 lets addLine find it as a placed parent.
		inputLines[0].put(BLTAGKEY, topLine);
		
		// Rows are placed in array order; a child listed before its parent is handled by recursion
		// in addLine.
		for(int i = 1; i < inputLines.length; i++) {
			this.addLine(inputLines[i]);
		}
		
		// save all changes.
		try {
			// Final save; addLine has already saved after each add.
			newWindow.save();
		} catch(Exception e) {
			Debug.printStackTrace(e);
		}
		
		return iResult;
	}

	/**
	 * Adds the line under its parent BOM line, adding the parent first if needed.
	 */
	private int addLine(Hashtable lineHTable) {
		int iResult = 0;
		
		Hashtable parentILine = null;
		String parentId = null;
		IMANComponent objCmp = null;
		String objItemType = null;
		IMANComponentBOMLine blCmp = null;
		
		IMANComponentBOMLine parentBlCmp = null;
		
		blCmp = getBLCmp(lineHTable);
		// Rows already placed, for example as a parent during an earlier recursion, are skipped so
		// nothing is added twice.
		if(blCmp != null) {
			// already done
			System.out.println("BLCmp already exists" + blCmp);
			return iResult;
		}
		objCmp = getOBJCmp(lineHTable);
		// 1. find Parent
		objItemType = getValueFromTable(lineHTable, OBJTYPEKEY);
		
		// The parent is the row whose "item" value equals this row's parent_id.
		parentId = getValueFromTable(lineHTable, PARENTIDKEY);
		if(parentId != null) {
			// find the parent 
			parentILine = this.getItemLine(parentId);
		}
		// A row without parent_id, or with an unknown one, stays unplaced with no blTag, so
		// connections and relations pointing at it later find null.
		if(parentILine == null) {
			System.out.println("No parent line found for : " + parentId);
			return iResult;
		}
		parentBlCmp = this.getBLCmp(parentILine);
		// An unplaced parent is placed first. Example: rows 0=A, 1=C (parent B), 2=B (parent A).
		// Row 1 recurses into row 2, adds B under A, then adds C under B. When the loop reaches
		// row 2, it returns early.
		if(parentBlCmp != topLine) {
			if(parentBlCmp == null) {
				// find next parent through Recursion
				addLine(parentILine);
				parentBlCmp = this.getBLCmp(parentILine);
			}
		}
		
		try {
			// Items, signals and connections go through the item overload with a cast, and GDEs
			// through the GDE overload. If the parent still has no line, the call throws, the
			// exception is printed, and the row stays untagged.
			if(isItemType(objItemType) || isSignalType(objItemType) || isConnectionType(objItemType)){
				blCmp = parentBlCmp.add((IMANComponentItem) objCmp, null, null, false);
			} else if(isGDEType(objItemType)) {
				blCmp = parentBlCmp.add((IMANComponentGDE) objCmp);
			}
			// Each add is saved at once, so earlier adds persist if a later one fails.
			newWindow.save();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// tag the BLCmp with new that has added
		if(blCmp != null) {
			lineHTable.put(BLTAGKEY, blCmp);
		}
		
		return iResult;
	}

	/**
	 * Print start
	 */
	public void prtStructInfo() {

		// Print
		this.prtLineInfo(this.topLine);	
	}
	/**
	 * Prints the BOM line information and that of its children.
	 * @param objBOMLine
	 */
	private void prtLineInfo(IMANComponentBOMLine objBOMLine) {

		// Four spaces of indentation per level.
		String delim = "    ";

		String outRoot = "";

		String prefix = "";

		String levelPrefix = "";

		int curLevel = 1;

		try {
		
			// Get Attributes
			
			String bLName    = objBOMLine.getProperty("bl_line_name");
			
			String cObjName  = objBOMLine.getProperty("bl_connected_lines");
			String iObjName  = objBOMLine.getProperty("bl_implementedBy_lines");
			String rObjName  = objBOMLine.getProperty("bl_realizedBy_lines");
			
			// Add delim. the level and print.
			curLevel         = objBOMLine.getIntProperty("bl_level_starting_1");
			for(int i = 0; i < curLevel; i++) {
				levelPrefix = levelPrefix.concat(delim);		
			}
			outRoot = prefix.concat(new Integer(curLevel).toString()).concat(levelPrefix).
			              concat(bLName);
			// Connected, implemented-by and realized-by lists are appended only when non-empty.
			if(cObjName != null) {
				if(cObjName.compareTo("") != 0) {
					outRoot = outRoot.concat(" -> ConnectedTo --> ").concat(cObjName);
				}
			}
			
			if(iObjName != null) {
				if(iObjName.compareTo("") != 0) {
					outRoot = outRoot.concat(" -> ImplementedBy --> ").concat(iObjName);
				}
			}
			
			if(rObjName != null) {
				if(rObjName.compareTo("") != 0) {
					outRoot = outRoot.concat(" -> RealizedBy --> ").concat(rObjName);
				}
			}
			
			System.out.println(outRoot);
			
			// check for children 
			if(objBOMLine.hasChildren()) {
				AIFComponentContext [] children = objBOMLine.getChildren();
				for(AIFComponentContext child : children) {
					IMANComponentBOMLine childCmp = null;
					childCmp = (IMANComponentBOMLine) child.getComponent();
					this.prtLineInfo(childCmp);
				}
			}
		} catch(Exception e) {
			// A failure drops this line and its subtree, but the parent's loop goes on with the
			// siblings; a null topLine ends up here.
			Debug.printStackTrace(e);
		}
			
	
	}
	/**
	 * Makes BOMLine Connection
	 */
	public void processConnections() throws Exception {

		String connectionIdVal = null;
		IMANComponentBOMLine curBLCmp     = null;
		IMANComponentBOMLine connectionCmp= null;

		IMANComponentBOMLine [] objBLs    = null;
	
	
		// Starts at row 1, so row 0 never connects.
		for(int i = 1; i < inputLines.length; i++) {
			connectionIdVal = getValueFromTable(inputLines[i], CONNECTKEY);
			if(connectionIdVal != null) {
				if(connectionIdVal.compareTo("") != 0) {
					System.out.println("At :" + i + " connectionIdVal : " + connectionIdVal);
					// The target is the BOM line of the row whose "item" equals connect_to. The
					// current row's line is added to it as a one-element array. An unknown id or
					// unplaced target gives null and a message.
					connectionCmp = this.getBLCmp(this.getItemLine(connectionIdVal));
					curBLCmp = this.getBLCmp(inputLines[i]);
					objBLs = new IMANComponentBOMLine[1];
					objBLs [0] = curBLCmp;
					if(connectionCmp != null) {
						try {
							connectionCmp.addToConnection(objBLs);
						} catch (IMANException e) {
							Debug.printStackTrace(e);
						}
					} else {
						System.out.println("No connection BOMLine found : " + connectionIdVal);
					}
				}
			}
		}

		try {
			// One save covers every connection added in the loop.
			newWindow.save();
		} catch(Exception e) {
			Debug.printStackTrace(e);
		}
	}
	/**
	 * Is existing Struct.
	 */
	public boolean isExistingStruct() {
		boolean bRet = false;
		
		// Same test as buildStruct; a row 0 without ISNEW throws NullPointerException.
		if(this.getValueFromTable(inputLines[0], "ISNEW").compareTo("false") == 0) {
			bRet = true;
		}
		
		
		return bRet;
	}
	
	/**
	 * processDelete
	 */
	public void processDelete() {

		// 1. FIRST delete the Items and children
		Object curObj  = null;
		

		// First pass removes items, signals and connections; GDEs are deleted only in the second
		// pass below. A row without a type throws out of this loop, since the type test sits
		// outside the try.
		for(int i = 0; i < inputLines.length; i++) {
			curObj = getValueFromTable(inputLines[i], OBJTYPEKEY);
			if(isItemType((String)curObj) || isSignalType((String)curObj) || isConnectionType((String)curObj)) {
				try {
					IMANComponent chkCmp = getOBJCmp(inputLines[i]);
					
					try {
						IMANComponent [] whereUsed = chkCmp.whereUsed(where_used);
						int whereUsedLen = whereUsed.length;
						// Holds for every length, so this block runs whenever whereUsed returns.
						if(whereUsedLen == 0 || whereUsedLen > 0) {
							
	                        // Referencing BOM view revisions are deleted and folders drop the
	                        // component from their contents before the component itself is
	                        // deleted.
	                        AIFComponentContext[] refArray = chkCmp.whereReferenced();
							for(AIFComponentContext refChk : refArray) {
								IMANComponent refCmp = (IMANComponent) refChk.getComponent();
								// Only the first entry of the class hierarchy is compared.
								String refChkCls =  refCmp.getClassNameHierarchy()[0].toString();
								if(refChkCls.compareTo("PSBOMViewRevision") == 0) {
									// delete the referencing BOM view revision.
									refCmp.refresh();
									refCmp.delete();
								}
								if(refChkCls.compareTo("Folder") == 0) {
									refCmp.refresh();
									refCmp.remove("contents", chkCmp);
								}								
							}
							this.createWindow();
							for(int whereUsedInd = 0; whereUsedInd < whereUsedLen; whereUsedInd++) {
								// Item parents only become the window's top line. Revision parents
								// have every child line cut and the window saved, closed and
								// reopened, then the component is refreshed.
								if(whereUsed[whereUsedInd] instanceof IMANComponentItem) {
									System.out.println("In the if (whereUsed[0] !!!");
									IMANComponentItem innerObj = ((IMANComponentItem)whereUsed[whereUsedInd]);

									topLine = newWindow.setWindowTopLine(innerObj, null, null, null);
								} else if(whereUsed[whereUsedInd] instanceof IMANComponentItemRevision) {
									System.out.println("In the else Block !!!");
									IMANComponentItemRevision itmRev = (IMANComponentItemRevision) whereUsed[whereUsedInd];
									topLine = newWindow.setWindowTopLine(null,itmRev, null, null);
									if(topLine != null) {
										AIFComponentContext[] children = newWindow.getTopBOMLine().getChildren();
										if(children != null && children.length > 0){ 
											// The array is reallocated only when there are
											// children; otherwise the loop below does not run.
											childBOMLines = new IMANComponentBOMLine[children.length];
										}
										for (int k = 0; children != null && k < children.length; k++) {
											childBOMLines[k] = (IMANComponentBOMLine) children[k].getComponent();
											childBOMLines[k].cut();
										}
									}
									newWindow.save();
									newWindow.close();
									newWindow = null;
									this.createWindow();
									chkCmp.refresh();
								}
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
					// Saves and closes whatever window is open, leaving newWindow null; failures
					// are only logged.
					try {
						newWindow.save();
						newWindow.close();
						newWindow = null;
					} catch(Exception e) {
						Debug.printStackTrace(e);
					}
					// Deletion is attempted even if the cleanup above failed.
					chkCmp.delete();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}

		for(int i = 0; i < inputLines.length; i++) {
			curObj = getValueFromTable(inputLines[i], OBJTYPEKEY);
			if(isGDEType((String)curObj)) {
				try {
					IMANComponent curCmp = getOBJCmp(inputLines[i]);
					System.out.println("curCmp : " + curCmp);
			        // References are only counted and printed; the delete goes ahead regardless.
			        AIFComponentContext [] whereRef = curCmp.whereReferenced();
			        int whereRefLen = whereRef.length;
			        System.out.println("The whereRef length is " + whereRefLen);
			        curCmp.delete();
				} catch(Exception e) {
					e.printStackTrace();
				}
			} else {
				// Every non-GDE row prints this, including rows deleted in the first pass.
				System.out.println("At : " + i + " is not GDE ");
			}
		}
		
	}

	//
	//		RELATIONS
	//   --------------------------------------------------------------------------------
	
	public void setRelation() throws IMANException {

		String relationName       = null;
		IMANComponentBOMLine primaryLine = null;
		IMANComponentBOMLine secondaryLine = null;
		String primarySystemId    = null;
		String secondarySystemId  = null;
		Hashtable relationTable = null;
		// The last two rows are never read. Example: five rows means indices 0 to 2; fewer than
		// three rows means nothing runs.
		for(int i = 0; i < relationLines.length - 2; i++) {
			relationTable  = relationLines[i];
			// A row without a type throws NullPointerException out of the method.
			if(relationTable.get(OBJTYPEKEY).toString().compareTo("Relation") == 0) {
				
				relationName = relationLines[i].get(OBJNAMEKEY).toString();
				// Both lines are resolved through lineUID against input rows and may be null if a
				// row was never placed.
				primaryLine = this.getBOMLineComponent(OBJPRIMARYKEY, relationTable);
				secondaryLine = this.getBOMLineComponent(OBJSECONDARYKEY, relationTable);
				
				// These hold the rows' names, not their ids, and are used only in messages.
				primarySystemId = this.getComponentID(OBJPRIMARYKEY, relationTable);
				secondarySystemId = this.getComponentID(OBJSECONDARYKEY, relationTable);
				
				// "SIG_pvariable" sets the secondary as the primary's process variable; any other
				// name, trimmed, becomes the association role.
				if(relationName.compareTo("SIG_pvariable") == 0) {
					try {
	
						primaryLine.setSignalPvariable(secondaryLine);
						
						System.out.println( secondarySystemId + " ..associating as Process variable With -> " +  primarySystemId );
	            		System.out.println("");
					} catch (Exception ex) {
						// The first failure ends the whole loop, leaving earlier relations in
						// place.
						throw new IMANException(ex);
					}
				} else {
	
					String role = relationLines[i].get(OBJNAMEKEY).toString().trim();
					
					try {
	
						primaryLine.setAssociatedSystem(secondaryLine, role);
	
					    System.out.println(" ..Associating a " + secondarySystemId + " with " +  primarySystemId + "..in the Role of..." + role );
	            		System.out.println("");
					
					} catch (Exception ex) {
						throw new IMANException(ex);
					}
				}
			}
		}
	}
	
	public void askRelation() throws IMANException {

		String relationName       = null;
		IMANComponentBOMLine primaryLine = null;
		IMANComponentBOMLine secondaryLine = null;
		Hashtable relationTable = null;
		
		for(int i = 0; i < relationLines.length - 2; i++) {
			relationTable  = relationLines[i];
			if(relationTable.get(OBJTYPEKEY).toString().compareTo("Relation") == 0) {
			
				relationName = relationLines[i].get(OBJNAMEKEY).toString();
				
				IMANComponent objPrimary   = null;
				IMANComponent objSecondary = null;
	
				primaryLine = this.getBOMLineComponent(OBJPRIMARYKEY, relationTable);
				secondaryLine = this.getBOMLineComponent(OBJSECONDARYKEY, relationTable);
				
				// GDE lines resolve to their line object and other lines to their item. A null
				// line falls to getItem and throws outside the try.
				if(null != primaryLine && primaryLine instanceof IMANComponentGDELine) {
					objPrimary = primaryLine.getReferenceProperty("bl_line_object");
				} else {
					objPrimary = primaryLine.getItem();
				}
				if(null != secondaryLine && secondaryLine instanceof IMANComponentGDELine) {
					objSecondary = secondaryLine.getReferenceProperty("bl_line_object");
				} else {
					objSecondary = secondaryLine.getItem();
				}
				
				if(relationName.compareTo("SIG_pvariable") == 0) {
	
					try {
						
						// Reads the process variable back and prints only when both it and the
						// primary object resolved.
						IMANComponentGDE gde = (IMANComponentGDE) primaryLine.askSignalPvariable().getReferenceProperty("bl_line_object");
						if (gde != null && objPrimary != null) {
							System.out.println(gde.toString()
									+ "Process Variable is associated with "
									+ objPrimary.toString());
							System.out.println("");						
						} 
					}  catch (Exception ex) {
						throw new IMANException(ex);
					}
				} else {
				
	
					try {
						
						// Each associated line is resolved the same way; a message is printed only
						// when its string form equals the secondary object's.
						IMANComponentBOMLine [] lines = primaryLine.askAssociatedSystems();
						IMANComponent [] objs = new IMANComponent[lines.length];
						for(int arrInd = 0; arrInd < lines.length; arrInd++) {
							
							if(null != lines[arrInd] && lines[arrInd] instanceof IMANComponentGDELine) {
								objs[arrInd] = lines[arrInd].getReferenceProperty("bl_line_object");
							} else {
								objs[arrInd] = lines[arrInd].getItem();
							}
	
							if (objs[arrInd] != null && objSecondary != null && objPrimary != null) {
								String curId = objs[arrInd].toString();
								IMANComponentBOMLine curRel = secondaryLine;
								// The role is read for the secondary line, once per associated
								// line.
								String role = primaryLine.askAssociatedSystemRole(curRel);
								if(curId.compareTo(objSecondary.toString()) == 0) {
									System.out.println(objs[arrInd].toString()
											+ "..is Associated with the --> " + objPrimary.toString()  + 
											" in the Role of... "  + role);
									System.out.println("");
								}
							} 
						}
	
	
					} catch (Exception ex) {
						throw new IMANException(ex);
					}
				}
			}
		}
	}

	public void unsetRelation() throws IMANException {

		String relationName       = null;
		IMANComponentBOMLine primaryLine = null;
		IMANComponentBOMLine secondaryLine = null;
		String primarySystemId    = null;
		String secondarySystemId  = null;
		Hashtable relationTable = null;
		for(int i = 0; i < relationLines.length - 2; i++) {
			relationTable  = relationLines[i];

			if(relationTable.get(OBJTYPEKEY).toString().compareTo("Relation") == 0) {
				relationName = relationLines[i].get(OBJNAMEKEY).toString();
				// The secondary line is resolved only for non-process-variable relations, since
				// unsetting a process variable needs only the primary.
				primaryLine  = this.getBOMLineComponent(OBJPRIMARYKEY, relationTable);
				primarySystemId    = this.getComponentID(OBJPRIMARYKEY, relationTable);
				secondarySystemId  = this.getComponentID(OBJSECONDARYKEY, relationTable);
				
				if(relationName.compareTo("SIG_pvariable") == 0) {
					try {
	
						primaryLine.unsetSignalPvariable();
						
						System.out.println( secondarySystemId + " ..Disassociating a Process variable from -> " +  primarySystemId );
	            		System.out.println("");
					
					} catch (Exception ex) {
						throw new IMANException(ex);
					}
				} else {
					secondaryLine = this.getBOMLineComponent(OBJSECONDARYKEY, relationTable);
					try {
	
						primaryLine.unsetAssociatedSystem(secondaryLine);
					
						System.out.println("...Disassociating a " + secondarySystemId + "..from.. " + primarySystemId);
	            		System.out.println("");
					
					} catch (Exception ex) {
						throw new IMANException(ex);
					}
				}
			}
		}
	}	

	// getBOMLineComponent of -> Object
	private IMANComponentBOMLine getBOMLineComponent(String keyName, Hashtable relationHT) {
		Object curObj = null;
		IMANComponentBOMLine retCmp = null;
		// Every input row needs a lineUID, or toString throws. The loop does not break, so the
		// last matching row wins.
		String blChkLine = relationHT.get(keyName).toString().trim();
		for(int i = 0; i < inputLines.length; i++) {
			curObj = inputLines[i].get(LINEUIDKEY);
			if(blChkLine.compareTo(curObj.toString().trim()) == 0) {
				retCmp = getBLCmp(inputLines[i]);
			}
		}
		return retCmp;
	}
	
	// getComponentID of -> Object
	private String getComponentID(String keyName, Hashtable relationHT) {
		Object curObj = null;
		String retID = null;
		String blChkLine = relationHT.get(keyName).toString().trim();
		for(int i = 0; i < inputLines.length; i++) {
			curObj = inputLines[i].get(LINEUIDKEY);
			if(blChkLine.compareTo(curObj.toString().trim()) == 0) {
				// Returns the row's name column, with the last match winning.
				retID = getValueFromTable(inputLines[i], OBJNAMEKEY);
			}
		}
		return retID;
	}
}
