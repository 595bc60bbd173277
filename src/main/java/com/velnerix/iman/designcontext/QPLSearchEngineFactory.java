/*
 * Loads the QPL builds once, in the constructor, from the session's RDV service, then hands out
 * QPLSearchEngine instances that match those builds. The constructor splits the service's string
 * array into an error code, message lines and build records, then reports or throws on errors. It
 * makes sure a PSEApplication is loaded for RevisionRuleManager and turns the records into
 * qplBuildObjects through buildQPLBuildObjects. Every lookup method reads that shared array,
 * matching on item ID, revision ID and revision rule text; when the constructor returns early the
 * array stays null. getSearchableItems caches its result in itemsForBuilds, while
 * getSearchableItemRevisions rebuilds itemRevsForBuilds on each call.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.revisionrules.RevisionRuleManager;
import com.velnerix.iman.pse.search.AbstractPSESearchEngineFactory;
import com.velnerix.iman.pse.search.InterfacePSESearchEngine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.util.Date;
import java.util.Vector;

/**
 * Search engine factory whose state is fixed once construction finishes; later calls only read
 * qplBuildObjects and fill the two result arrays.
 */
public class QPLSearchEngineFactory extends AbstractPSESearchEngineFactory implements InterfaceDesignContext {

	/**
	 * Kept for its session, desktop and registry, and passed into each QPLBuildObject.
	 */
	private AbstractAIFUIApplication application = null; 
	/**
	 * Cache for getSearchableItems; filled on the first call that has builds and never cleared.
	 */
	private IMANComponentItem[] itemsForBuilds = null;
	/**
	 * Overwritten by every getSearchableItemRevisions call, so it only holds the last item's
	 * result.
	 */
	private IMANComponentItemRevision[] itemRevsForBuilds = null;
	/**
	 * Stays null when the service reports no valid builds; the single-engine getPSESearchEngine
	 * methods read its length without a null check.
	 */
	private QPLBuildObject[] qplBuildObjects = null;
	/**
	 * Decides whether the long trace output runs and whether the class name is added to the
	 * warning dialog title.
	 */
	private boolean debug = false;
	/**
	 * Supplies message texts by key, each with a built-in default text for when the key is
	 * missing.
	 */
	private Registry registry = null;	
	
	/**
	 * Constructor.
	 */
	public QPLSearchEngineFactory(AbstractAIFUIApplication app) throws Exception {
		// Any exception in this block, including the IMANException thrown below, is rewrapped with
		// a constructor tag before it leaves.
		try {
			PSEApplication mainApp = null;
			application = app;
			
			registry = app.getRegistry();
			
	        // The setting's sign is ignored: 3 or -3 turns on three debug channels, 2 or -2 two, 1
	        // or -1 only the warning channel, and any other value changes nothing.
	        switch (registry.getInt("PSESearchEngineDebug", 0)) {
	            case -3:
	            case 3: {
	               Debug.on("PSESearchEngine_Warn,PSESearchEngine_Info,PSESearchEngine_Debug");
	               break;
	            }
	            case -2:
	            case 2: {
	               Debug.on("PSESearchEngine_Warn,PSESearchEngine_Info");
	               break;
	            }
	            case -1:
	            case 1: {
	               Debug.on("PSESearchEngine_Warn");
	               break;
	            }
	            default:
	               break;
	         }

			// Read back from Debug, so a channel already switched on elsewhere can also enable
			// debug output here.
			debug = Debug.isOn("PSESearchEngine_Warn,PSESearchEngine_Info,PSESearchEngine_Debug");

			//Retrieve the valid builds
			String[] results = ((IMANSession)application.getSession()).getRDVService().getQPLBuilds();
			// Layout of results: [0] error code, [1] count of message lines, then that many
			// message lines, then the build records.
			int what = Integer.parseInt(results[0]);
			int howMany = Integer.parseInt(results [1]);
			
			String tmpErrorString = "Unknown error in getQPLBuilds IMANRDVService";
			// An error code past the end of errorStrings falls back to entry 0, the generic
			// message.
			int errorIndex = (what < errorStrings.length) ? what : 0;
			
			// Joins the message lines with newlines, e.g. howMany 2 gives results[2] + "\n" +
			// results[3].
			if(howMany > 0) {
			 	tmpErrorString = results[2];
			 	for(int i = 1; i < howMany; i++) {
				 	tmpErrorString = tmpErrorString + "\n" + results[2+i];
		     	}
		 	}
			
			// Only code 7 with a non-negative count is shown as a warning; any other case with
			// message lines or a nonzero code throws and stops construction.
			if (howMany >= 0 && errorIndex == 7) {
				// this error is only reported, the valid builds are still loaded
				MessageBox.post(app.getDesktop(), registry.getString(errorStrings[errorIndex],errorStrings[errorIndex]) + "\ngetQPLBuilds(): \n" + tmpErrorString, registry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":"+registry.getString("qplError.TITLE")+(debug?("["+getClass()+".Constructor]"):""), MessageBox.WARNING);
			} else if ( (howMany > 0) || (errorIndex != 0) ) {
				throw new IMANException(registry.getString(errorStrings[errorIndex],errorStrings[errorIndex]) + "\ngetQPLBuilds(): \n" + tmpErrorString);
			}
			
		
			//Transfer the valid builds into a more useful form.
			String[] validBuilds = new String[results.length - (2 + howMany)];
			// Copies everything after the messages; e.g. 9 results with howMany 0 give 7 entries,
			// a leading one plus one six-field build.
			for(int i = (2+howMany); i < results.length; i++) {
				validBuilds[i - (2+howMany)] = results[i];
			}

			// A leading entry of "0" means no builds, so construction ends with qplBuildObjects
			// left null.
			if  ( (validBuilds == null) || (validBuilds.length == 0) || (validBuilds[0].equals("0"))  ) {
            return;
        	}

			// the PSE application is needed by the revision rule manager
			if (mainApp == null) {
				// Reuses a loaded PSEApplication when there is one; otherwise it creates one and
				// registers it with the desktop so it is available from then on.
				if (app.getDesktop().getApplicationManager().isApplicationLoaded("com.velnerix.iman.pse.PSEApplication")) {
					mainApp = (PSEApplication) app.getDesktop().getApplicationManager().askApplication("com.velnerix.iman.pse.PSEApplication");
				} else {
					mainApp = new PSEApplication(app.getDesktop());
					app.getDesktop().addApplication(mainApp);
				}
			}

			if (debug) {
				Debug.printlnUp("PSESearchEngine_Info", "QPLSearchEngineFactory constructor: IMANRDVService getQPLBuilds returned " + results.length + " indexes:");
				for (int i = 0; i < results.length; i++) {
					Debug.println("PSESearchEngine_Debug", "[" + i + "] = " + results[i]);
				}
			}

			// Every revision rule known to the manager is passed to each build object.
			IMANComponentRevisionRule[] rules = RevisionRuleManager.instance(mainApp).listRules(null);
			qplBuildObjects = buildQPLBuildObjects(validBuilds, rules);
			return;
		} catch (Exception e) {
			// The wrapped exception carries the context text and the original exception's
			// toString.
			String[] errlst = new String[2];
			errlst[0] = "QPLSearchEngineFactory: Constructor";
			errlst[1] = "Exception in Constructor: " + e.toString();
			throw QPLSearchEngine.getNewIMANException(e, errlst);
			
		}
	}
	
	
	/**
	 * Turns the flat record array into build objects: validBuilds[0] is skipped, and each
	 * following run of six fields is one build, so 13 entries give builds at fields 1-6 and 7-12.
	 */
	private QPLBuildObject[] buildQPLBuildObjects(String[] validBuilds, IMANComponentRevisionRule[] rules) throws IMANException {
		// Capacity starts at the build count, e.g. (13 - 1) / 6 = 2, and grows one slot at a time.
		Vector buildObjects = new Vector(((validBuilds.length-1) / 6), 1);

		// each build takes six entries after the leading one
		for (int i = 0; i < validBuilds.length-1; i += 6) {
		   try {
            // Field 5 of each group is the revision rule name; the base object uses it as given.
            buildObjects.add(new QPLBuildObject(application, validBuilds[i + 1], validBuilds[i + 2], validBuilds[i + 3], validBuilds[i + 4], validBuilds[i + 5], validBuilds[i + 6], rules));
            IMANComponent[] rs = null;
            IMANComponentListOfValues[] lov = null;
            // Looks up the lists of values named after the group's rule, to find more rules the
            // same build can be searched with.
            IMANComponentListOfValuesType lovType = (IMANComponentListOfValuesType)(((IMANSession)application.getSession()).getTypeComponent("ListOfValues"));
            
            if (lovType != null) {
               lov = lovType.find(validBuilds[i+5]);
            }

            if (lov != null) {
               if (debug) Debug.printlnUp("PSESearchEngine_Info", getClass().getName() + ": found " + lov.length + " LOVs:");
               for (int j = 0; j < lov.length; j++) {
                  if (debug) Debug.printlnUp("PSESearchEngine_Info", getClass().getName() + ": type=" + lov[j].getType());
                  // Only lists of this type are read; each one holds revision rule tags.
                  if (lov[j].getType().equals("ListOfValuesTagRDVSearchRevRule")) {
                     ListOfValuesInfo lovInfo = lov[j].getListOfValues();
                     if (lovInfo != null) {
                        rs = lovInfo.getTagListOfValues();
                        if (debug) Debug.printlnUp("PSESearchEngine_Info", getClass().getName() + ": found " + rs.length + " rules:");
                        for (int k = 0; k < rs.length; k++) {
                           String ruleName = null;
                           if (rs[k] instanceof IMANComponentRevisionRule) {
                              ruleName = ((IMANComponentRevisionRule)rs[k]).toString();
                           }
                           if (debug) Debug.printlnUp("PSESearchEngine_Info", getClass().getName() + ": rule " + k + ": " +  ruleName );
                           // Each further rule whose name differs from the group's own rule adds a
                           // copy of the build that has that rule in field 5, so one record can
                           // yield several build objects.
                           if ( (ruleName != null) && (!ruleName.equals(validBuilds[i + 5]))) {
                              buildObjects.add(new QPLBuildObject(application, validBuilds[i + 1], validBuilds[i + 2], validBuilds[i + 3], validBuilds[i + 4], ruleName, validBuilds[i + 6], rules));
                           }
                        }
                     }
                  }
               }
            }
         } catch (Exception e) {
            // A failure only abandons the rest of this group; objects already added for it stay,
            // and the next group is still processed.
            RDVUtilities.dumpObject(e);
         }
      }

      // An empty result means every group failed, and the thrown exception lists each group as
      // field 3 / field 4 (rule).
      if (buildObjects.size() == 0) {
          String[] errlst = new String[(validBuilds.length+5)/6];
          errlst[0] = getClass() + ": " + "None of the " + (validBuilds.length/6) + " QPL builds are valid!" ;
    	  for (int i = 0; i < validBuilds.length-1; i += 6) {
             errlst[i/6 + 1] = validBuilds[3+i] + "/" + validBuilds[4+i] + " (" + validBuilds[5+i] + ")";
    	  }
          throw new IMANException(errlst);
      } else {
    	  return (QPLBuildObject[])buildObjects.toArray(new QPLBuildObject[buildObjects.size()]);
       }
	}

	/**
	 * Gets items and cached Searchable component items using QPLBuild objects. 
	 */
	public IMANComponentItem[] getSearchableItems() throws IMANException{
		try {
			// With no builds this returns an empty array instead of throwing.
			if (qplBuildObjects == null || qplBuildObjects.length < 1 ) {
				return new IMANComponentItem[0];
			}
			// The list is built once; later calls return the same array even if they would now
			// find different items.
			if (itemsForBuilds ==null) {
				Vector listOfItems = new Vector();
				IMANComponentItem item = null;

				for (int i = 0; i < qplBuildObjects.length; i++) {
					item = qplBuildObjects[i].getItem();
					// Keeps the first occurrence of each item in build order, with duplicates
					// detected through equals.
					if ((item != null) && !listOfItems.contains(item)) {
				        listOfItems.addElement(item);
					}							   
				}

				itemsForBuilds = new IMANComponentItem[listOfItems.size()];
				for (int i = 0; i < listOfItems.size(); i++) {
			        itemsForBuilds[i] = (IMANComponentItem) listOfItems.elementAt(i);
				}	    
			}
			// This exception is caught below as well, so callers see the generic wrapped message
			// instead of the registry text.
			if(itemsForBuilds.length == 0)
			   throw new IMANException(registry.getString("noSearchableItemsFound","No searchable Items found."));

			return itemsForBuilds;
		} catch (Exception e) {
			// Every failure, including the empty case, is replaced by a new exception whose
			// message text is fixed.
			IMANException ie = new IMANException("Exception in getSearchableItems.");
			String[] errlst = new String[2];
			errlst[0] = "QPLSearchEngineFactory: getSearchableItems";
			errlst[1] = "Exception in getSearchableItems: " + e.toString();
			throw QPLSearchEngine.getNewIMANException(ie, errlst);
		}
	}

	/**
	 * Gets searchable item revisions using QPLBuild objects.
	 */
	public IMANComponentItemRevision[] getSearchableItemRevisions(IMANComponentItem i) throws IMANException {
		try {
		   if (qplBuildObjects == null || qplBuildObjects.length < 1) {
		      return new IMANComponentItemRevision[0];
		   }
			// Each entry of revision_list is cast to an item revision, so any other kind of
			// component leads to the wrapped exception.
			IMANComponent[] itemRevs = i.getRelatedComponents("revision_list");
	
			String currRevID = "", currItemID = "";
			Vector listOfItemRevisions = new Vector();
			
			for (int j = 0; j <itemRevs.length; j++) {
				IMANComponentItemRevision itemRev = (IMANComponentItemRevision) itemRevs[j];
				currRevID = itemRev.getProperty("item_revision_id");			
				currItemID = itemRev.getItem().getProperty("item_id");			

		        for (int k = 0; k < qplBuildObjects.length; k++) {
					// A revision qualifies when some build has both its revision ID and its owning
					// item's ID; several matching builds still add it only once.
					if (qplBuildObjects[k].getRevisionID().equals(currRevID) && qplBuildObjects[k].getItemID().equals(currItemID)) {
				        if (!listOfItemRevisions.contains(itemRev)) {
					        listOfItemRevisions.addElement(itemRev);
						}
					}					
				}
			}
			
			// Replaces the shared field on every call, so no earlier result is kept.
			itemRevsForBuilds = new IMANComponentItemRevision[listOfItemRevisions.size()];
			for (int j = 0; j < listOfItemRevisions.size(); j++) {
				itemRevsForBuilds[j] = (IMANComponentItemRevision) listOfItemRevisions.elementAt(j);
			}
			// No match throws; the default text is followed by the item's string form.
			if(itemRevsForBuilds.length == 0)
			   throw new IMANException(registry.getString("noSearchableItemsFound","No searchable Item Revisions found for the Item ") + i);

			return itemRevsForBuilds;
		} catch (Exception e) {
			IMANException ie = new IMANException("Exception in getSearchableItemRevisions.");
			String[] errlst = new String[2];
			errlst[0] = "QPLSearchEngineFactory: getSearchableItemRevisions(item)";
			errlst[1] = "Exception in getSearchableItemRevisions: " + e.toString();
			throw QPLSearchEngine.getNewIMANException(ie, errlst);
		}
	}

	/**
	 * @param itemLocal
	 * @throws IMANException
	 */
	public InterfacePSESearchEngine getPSESearchEngine(IMANComponentItem itemLocal) throws IMANException {
		try {
		   String currItemID = itemLocal.getProperty("item_id");
		   Vector vec = new Vector();
		   // Collects every build for this item ID, whatever its revision or rule.
		   for (int i = 0; i < qplBuildObjects.length; i++) {
		      if (qplBuildObjects[i].getItemID().equals(currItemID)) {
				vec.add(qplBuildObjects[i]);
		      }
		   }
		   if (vec.size() == 0) {
		      throw new IMANException(registry.getString("noQPLBuildsFoundForItem","No QPLBuilds found for this Item. PSESearchEngine may not be instantiated"));
		   }
		   QPLBuildObject[] qplbtemp = new QPLBuildObject[vec.size()];
		   for (int i = 0; i < vec.size(); i++) {
				qplbtemp[i] = (QPLBuildObject)vec.elementAt(i);
		   }
		   // for a single item there can be multiple builds in qpl build objects.. use the one with the latest build date.
		   QPLBuildObject qplb = getLatestQPLBuildObject(qplbtemp);
		   // Only reachable when the list is empty, which the size check above already rules out.
		   if (qplb == null)
		      throw new IMANException(registry.getString("noQPLBuildsFoundForItem","No QPLBuilds found for this Item. PSESearchEngine may not be instantiated"));
		   else
			  return new QPLSearchEngine(qplb);
		} catch (Exception e) {
			IMANException ie = new IMANException("Exception in getPSESearchEngine.");
			String[] errlst = new String[2];
			errlst[0] = "QPLSearchEngineFactory: getPSESearchEngine(item)";
			errlst[1] = "Exception in getPSESearchEngine: " + e.toString();
			throw QPLSearchEngine.getNewIMANException(ie, errlst);
		}
	}
   
   /**
    * Returns the build with the latest date, or null for an empty array; the strict comparison
    * keeps the earlier entry on ties, e.g. two equal dates return qpls[0].
    */
   private QPLBuildObject getLatestQPLBuildObject(QPLBuildObject[] qpls) {
      QPLBuildObject qplb = null;
      if (qpls.length > 0) {
			qplb = qpls[0];
			Date date = qpls[0].getBuildDate();
			for (int i = 1; i < qpls.length; i++) {
				if (qpls[i].getBuildDate().compareTo(date) > 0) {
					date = qpls[i].getBuildDate();
					qplb = qpls[i];
				}
			}
      }
      return qplb;
   }   

	/**
	 * @param itemLocal
	 * @param ruleLocal
	 * @throws IMANException
	 */
	public InterfacePSESearchEngine getPSESearchEngine(IMANComponentItem itemLocal, IMANComponentRevisionRule ruleLocal) throws IMANException {
		try {
	        String currItemID = itemLocal.getProperty("item_id");	    
			String currRuleString = ruleLocal.toString();
			QPLSearchEngine qplse = null;
		    for (int i = 0; i < qplBuildObjects.length; i++) {
				// The rule is compared by its toString text; the loop keeps going, so when several
				// builds match, the last one decides the engine.
				if (qplBuildObjects[i].getItemID().equals(currItemID) && qplBuildObjects[i].getRevisionRule().equals(currRuleString)) {
					qplse =  new QPLSearchEngine(qplBuildObjects[i]);
				}
			}        
			// No match of item ID and rule text throws instead of returning null.
			if (qplse == null) {
			   throw new IMANException(registry.getString("qplSearchEngineCouldNotBeInstantiatedForItemAndRevisionRule","Could not instantiate any Search Engine. Search Criteria failed for Item and Revision Rule combination."));
			} else {
				return qplse;
			}
		} catch (Exception e) {
			IMANException ie = new IMANException("Exception in getPSESearchEngine.");
			String[] errlst = new String[2];
			errlst[0] = "QPLSearchEngineFactory: getPSESearchEngine(IMANComponentItem item, IMANComponentRevisionRule revRule)";
			errlst[1] = "Exception in getPSESearchEngine: " + e.toString();
			throw QPLSearchEngine.getNewIMANException(ie, errlst);
		}
	}

	/**
	 * @param itemRevLocal
	 * @param ruleLocal
	 * @return InterfacePSESearchEngine
	 * @throws IMANException
	 */
	public InterfacePSESearchEngine getPSESearchEngine(IMANComponentItemRevision itemRevLocal, IMANComponentRevisionRule ruleLocal) throws IMANException {
		try {
			// The item ID comes from the revision's owning item, so the same item and revision
			// pair can match builds created for several rules.
			String currItemID = itemRevLocal.getItem().getProperty("item_id");
			String currRevID= itemRevLocal.getProperty("item_revision_id");
			String currRuleString = ruleLocal.toString();
	        QPLSearchEngine qplse = null;
			for (int i = 0; i < qplBuildObjects.length; i++) {
				// Matching uses the item ID, the revision ID and the rule text. The last match
				// wins.
				if (qplBuildObjects[i].getItemID().equals(currItemID) && qplBuildObjects[i].getRevisionID().equals(currRevID) && qplBuildObjects[i].getRevisionRule().equals(currRuleString)) {
					qplse =  new QPLSearchEngine(qplBuildObjects[i]);
				}
			}
			
			// No build has all three values, so construction fails instead of returning null.
			if (qplse == null) {
			   throw new IMANException(registry.getString("searchEngineCouldNotBeInstantiatedForItemRevisionAndRevisionRule","Could not instantiate any Search Engine. Search Criteria failed for ItemRevision and RevisionRule combination."));
			} else {
				return qplse;
			}
		} catch (Exception e) {
			IMANException ie = new IMANException("Exception in getPSESearchEngine(IMANComponentItemRevision itemRev, IMANComponentRevisionRule revRule).");
			String[] errlst = new String[2];
			errlst[0] = "QPLSearchEngineFactory: getPSESearchEngine";
			errlst[1] = "Exception in getPSESearchEngine: " + e.toString();
			throw QPLSearchEngine.getNewIMANException(ie, errlst);
		}
	}

	/**
	 * @param bomLineLocal
	 * @throws IMANException
	 */
	public InterfacePSESearchEngine getPSESearchEngine(IMANComponentBOMLine bomLineLocal) throws IMANException {
		try {
	        String currItemID = bomLineLocal.getItem().getProperty("item_id");
		    String currRevID= bomLineLocal.getItemRevision().getProperty("item_revision_id");
			// The rule comes from the BOM line's window, so the engine matches the rule the
			// structure is shown with.
			String currRuleString = ((IMANComponentRevisionRule)bomLineLocal.window().getRelatedComponent("revision_rule")).toString();
		    InterfacePSESearchEngine qplse = null;
	        for (int i = 0; i < qplBuildObjects.length; i++) {
				if (qplBuildObjects[i].getItemID().equals(currItemID) && qplBuildObjects[i].getRevisionID().equals(currRevID) && qplBuildObjects[i].getRevisionRule().equals(currRuleString)) {
				   // Unlike the other lookups, the first match returns at once, and the engine
				   // also gets the BOM window.
				   return new QPLSearchEngine(qplBuildObjects[i], bomLineLocal.window());
				}
			}
			if (qplse == null) {
			   throw new IMANException(registry.getString("searchEngineCouldNotBeInstantiatedForBOMLine","Could not instantiate any Search Engine. Search Criteria failed for BOMLine."));
			} else {
				return qplse;
			}
		} catch (Exception e) {
			IMANException ie = new IMANException("Exception in getPSESearchEngine.");
			String[] errlst = new String[2];
			errlst[0] = "QPLSearchEngineFactory: getPSESearchEngine(bomline)";
			errlst[1] = "Exception in getPSESearchEngine: " + e.toString();
			throw QPLSearchEngine.getNewIMANException(ie, errlst);
		}
	}
	
	/**
	 * Returns one engine for each build of the item; an empty array means no builds, and no
	 * exception is thrown in that case.
	 */
	public InterfacePSESearchEngine[] getPSESearchEngines(IMANComponentItem itemLocal) throws IMANException {
		try {
			// Null means the constructor found no valid builds.
			if (qplBuildObjects == null) {
				return new QPLSearchEngine[0];
			}
			String currItemID = itemLocal.getProperty("item_id");
	        Vector vResults = new Vector();
	        
			for (int i = 0; i < qplBuildObjects.length; i++) {
				if (qplBuildObjects[i].getItemID().equals(currItemID)) {
				   vResults.add( new QPLSearchEngine(qplBuildObjects[i]) );
				}
			}
			// The array's runtime type is QPLSearchEngine[], so a caller storing another engine
			// type into it gets an ArrayStoreException.
			return (QPLSearchEngine[])vResults.toArray( new QPLSearchEngine[vResults.size()] );
		} catch (Exception e) {
			IMANException ie = new IMANException("Exception in getPSESearchEngine.");
			String[] errlst = new String[2];
			errlst[0] = "QPLSearchEngineFactory: getPSESearchEngines(" + itemLocal + ")";
			errlst[1] = "Exception in getPSESearchEngines: " + e;
			throw QPLSearchEngine.getNewIMANException(ie, errlst);
		}
	}

	/**
	 * Like the item form, but each build must also match the revision ID, which gives one engine
	 * per rule for that revision.
	 */
	public InterfacePSESearchEngine[] getPSESearchEngines(IMANComponentItemRevision itemRevLocal) throws IMANException {
		try {
			if (qplBuildObjects == null) {
				return new QPLSearchEngine[0];
			}
			String currItemID = itemRevLocal.getItem().getProperty("item_id");
		    String currRevID = itemRevLocal.getProperty("item_revision_id");
		   Vector vResults = new Vector();
	       
            for (int i = 0; i < qplBuildObjects.length; i++) {
				// Both IDs must match; builds that differ only in their revision rule each produce
				// their own engine.
				if (qplBuildObjects[i].getItemID().equals(currItemID) && qplBuildObjects[i].getRevisionID().equals(currRevID)) {
				   vResults.add( new QPLSearchEngine(qplBuildObjects[i]) );
				}						   
			}		
			return (QPLSearchEngine[])vResults.toArray( new QPLSearchEngine[vResults.size()] );
		} catch (Exception e) {
			IMANException ie = new IMANException("Exception in getPSESearchEngines.");
			String[] errlst = new String[2];
			errlst[0] = "QPLSearchEngineFactory: getPSESearchEngines(" + itemRevLocal + ")";
			errlst[1] = "Exception in getPSESearchEngines: " + e;
			throw QPLSearchEngine.getNewIMANException(ie, errlst);
		}
	}

}
