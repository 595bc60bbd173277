package com.velnerix.cme.common;

import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.pse.common.BKMGenerator;
import com.velnerix.iman.pse.common.ReferenceComponentNode;
import com.velnerix.iman.pse.common.ReferenceJTNode;
import com.velnerix.iman.pse.common.eXTGenerator;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.viewer.AbstractViewPanel;

public class CMEBKMGenerator extends BKMGenerator {
  /**
   * Static, so numbering continues across generator instances instead of restarting at 1.
   */
  static private int uniqueTag = 1;
  private Registry reg = null;
  // Declare CMEBKMGenerator Constructor
  public CMEBKMGenerator(Viewable[] jtList, String vfSP, String vfFN, String vfE, int jc,
    int jt, String extA, IMANComponentRevisionRule rev, String title, 
    AbstractViewPanel vPanel, AbstractAIFSession session) {
    super(jtList, vfSP, vfFN, vfE, jc, jt, extA, rev, title, vPanel, session);
    reg = Registry.getRegistry(this);
  }
  // Creates the primary vf object; this is where the initial part of the vf is generated
  //
  protected eXTGenerator createeXTGenerator(Viewable[] jtList, String vfSP, String vfFN,
    String EXTE, int jc, String extA) {
    return new CMEBookmarkGenerator(jtList, vfSP, vfFN, EXTE, jc, extA, viewer);
  }
  // Generates the VF/BKM file
  //    
    public void generateBookmarkFile() throws IMANException {
        //the following only need to be set once for the entire bookmark generation
        //so lets grab them here.
	    webServer  =  checkWebServer();
        super.generateBookmarkFile();
    }
  // This method is used to get the fileID for the j-thumbnails included in the vf
  // <SNIP>
  // <fileID id="123" external="false"
  //     Included </fileID>
  // </SNIP>
  //
    protected String getSubFileID(int loc) {
        String fileID = "";
        Viewable[] jtList = getViewableNodes();
    try {
      if (jtList[loc] instanceof AbstractViewableNode) {
    		// Drops the first four characters of the component string and prefixes "//". For
    		// example, "abcdXYZ" becomes "//XYZ". Other viewables get "//1", "//2" and so on.
    		fileID = jtList[loc].getSession().componentToString(jtList[loc].getComponent());
		    fileID = "//" + fileID.substring(4);
	    } else {
        fileID = "//" + uniqueTag++;
      }
    } catch (IMANException e) {
			// After posting the error the method returns "", unless fileID was already set.
			MessageBox.post(e);
    }
		return fileID;
	} // end of getSubFileID()
  
	// This method is used to get the UG Part name included in the xt
    // reference
  // <SNIP>
  //  <reference type="URL" hilight="false">
  //    <style borderStyle="single" borderColor="green"
  //   </style>
  //  <location> @DB/Fixture/4 </location>
  // </reference>
  // </SNIP>
  //
	protected String getUGPartName(int loc, IMANComponentItemRevision compRev, IMANComponentDataset compDataSet) {
    String vfURL = "";
    Viewable[] jtList = getViewableNodes();
    try{
        // Only geometry content 1 or 3 produces a part name. Any other value returns "".
        if((geometryContent==1) || (geometryContent==3)) {
            if (jtList[loc] instanceof AbstractViewableNode) {
                String itemId  = null;
                String itemRevId = null;
                IMANComponent data=null;
                // For an app group node the dumping top line is used instead of its own BOM line,
                // so the item comes from the cfg line.
                if(jtList[loc] instanceof CMEAppGrpLineNode) {
                    data = ((CMEAppGrpLineNode)jtList[loc]).getDumpingTopLine();
                }else{
	                data = jtList[loc].getComponent();
                }
                if (data instanceof IMANComponentBOMLine) {
                    itemId = ((IMANComponentBOMLine)data).getProperty("bl_item_item_id");
                    itemRevId = ((IMANComponentBOMLine)data).getProperty("bl_rev_item_revision_id");
                    
                } else if (data instanceof IMANComponentMECfgLine){
                    IMANComponentItemRevision itemRev =
                        (IMANComponentItemRevision)((IMANComponentMECfgLine)data).
                            getRelatedComponent("me_vl_item_rev");
                    if(itemRev != null){
                        itemId = itemRev.getItem().getProperty("item_id");
                        itemRevId = itemRev.getProperty("item_revision_id");
                    }
                } 
                // Both ids are required. For example, item "Fixture" with revision "4" gives
                // "@DB/Fixture/4". If either id is missing the result is "".
                if( (itemId != null) && (itemRevId != null) ) {
                    vfURL = "@DB/" + itemId + "/" + itemRevId;
                }
            } else if(jtList[loc] instanceof ReferenceComponentNode ) {
                // A reference component gets a part name only when no dataset was passed in.
                if (compDataSet == null) {
                    vfURL = "@DB/" + compRev.getItem().getProperty("item_id")
                            + "/" + compRev.getProperty("item_revision_id");
                }
            }
        }
    } catch (IMANException e) {
        MessageBox.post(e);
    }
    debugOutput("UG Part Name :: " + vfURL );
    return vfURL;
  } // end of getUGPartName()
  
	// This method is used to get the rendering URL included in the vf
  // reference
  // <SNIP>
  //  <reference type="JT" renderStyle="shadedWireframe">
  //    <style opacity="1" borderStyle="dotted" borderColor="black"/>
  //      <localFile> lbath.jt </localFile>
  //      <location> d:\lbath.jt </location>
  //  </reference>
  // </SNIP>
  //
	protected String getJTUrl(int loc, IMANComponentItemRevision compRev, IMANComponentDataset compDataSet) {
    String vfURL = "";
    Viewable[] jtList = getViewableNodes();
    try {
      // Only geometry content 1 or 2 produces a JT URL.
      if((geometryContent == 1) || (geometryContent == 2)) {
        //if we are in local mode, return the JT Url and the Jutil should do the rest
        if(reg.getBoolean("PortalViewer_Bookmark_Use_Local_JTs", false)) {
            // In local mode the viewable's own JT URL is returned as is, skipping the web server
            // and dataset lookups.
            return jtList[loc].getJTUrl();
        }

        if(jtList[loc].getJTUrl() == null) {
          String itemDisplayStr = "";
			    IMANComponent data=null;
                if(jtList[loc] instanceof CMEAppGrpLineNode) {
                    data = ((CMEAppGrpLineNode)jtList[loc]).getDumpingTopLine();
                }else{
	                data = jtList[loc].getComponent();
                }
			    if(data instanceof IMANComponentBOMLine)
				    itemDisplayStr = ((IMANComponentBOMLine)data).getStringProperty("bl_formatted_title");
			    else if (data instanceof IMANComponentMECfgLine)
				    itemDisplayStr = ((IMANComponentMECfgLine)data).getStringProperty("me_cl_display_string");
          // A missing JT is only logged with the item's display string. The reference gets an
          // empty location.
          String errorStr = reg.getString("bookmarkGenerator.errorNoJTFile") + " " + itemDisplayStr;
          Debug.consoleOff();
          Debug.println(errorStr);
          Debug.consoleOn();
            return vfURL;
        }
        if(webServer.equals("")) {
            return vfURL;
        }
        // And now checking for the App Name
        appName = checkAppName();
        if (jtList[loc] instanceof AbstractViewableNode) {
          String dataSetString= null;
            IMANComponentItemRevision itemRev = null;
            IMANComponent data=null;
            if(jtList[loc] instanceof CMEAppGrpLineNode) {
                data = ((CMEAppGrpLineNode)jtList[loc]).getDumpingTopLine();
            }else{
	            data = jtList[loc].getComponent();
            }
			if(data instanceof IMANComponentBOMLine) {
                //Get the item revision
                itemRev = ((IMANComponentBOMLine)data).getItemRevision();
        	} else if(data instanceof IMANComponentMECfgLine) {
                itemRev = (IMANComponentItemRevision)((IMANComponentMECfgLine)data).
                          getRelatedComponent("me_vl_item_rev");
            }
            // The URL is fragment1 + webServer + "/" + appName + fragment2 + the first
            // POMTagStringLength characters of the dataset string (default 14) + fragment3. The
            // dataset string must be at least that long.
            if(itemRev != null){
                // Overwrites the compDataSet argument with the rendering dataset of the resolved
                // revision.
                compDataSet = (IMANComponentDataset)itemRev.getRelatedComponent("IMAN_Rendering");
                if (compDataSet != null) {
                dataSetString = compDataSet.getIMANSession().componentToString(compDataSet);
                vfURL = reg.getString("bookmarkGenerator.urlFragment1") + webServer + "/" + appName + 
			            reg.getString("bookmarkGenerator.urlFragment2") +
					    dataSetString.substring(0,Registry.getRegistry("com.velnerix.iman.kernel.kernel").getInt("POMTagStringLength",14)) +
                        reg.getString("bookmarkGenerator.urlFragment3");                    		
                }
            }
        } else if (jtList[loc] instanceof ReferenceJTNode ) {
          vfURL =  ((ReferenceJTNode)jtList[loc]).getJTUrl();
        } else if (jtList[loc] instanceof ReferenceComponentNode ) {
          String dataSetString = null;
	      // A dataset passed in takes precedence over compRev's rendering dataset.
	      IMANComponentDataset compDataSets = (compDataSet != null) ? compDataSet : (IMANComponentDataset)compRev.getRelatedComponent("IMAN_Rendering");
          dataSetString = compDataSets.getIMANSession().componentToString(compDataSets);
          vfURL = reg.getString("bookmarkGenerator.urlFragment1") + webServer + "/" + appName + 
		    		  reg.getString("bookmarkGenerator.urlFragment2") +
				    	  dataSetString.substring(0,Registry.getRegistry("com.velnerix.iman.kernel.kernel").getInt("POMTagStringLength",14)) +
                          reg.getString("bookmarkGenerator.urlFragment3") ;
        }
      }
    } catch (IMANException e) {
		MessageBox.post(e);
	}
    debugOutput(" JT URL :: " + vfURL);  
    return vfURL;
  } // end of getJTUrl()

  // This method is used to rearrange the transform matrix for the bookmark
  //
  protected String getTransform(int loc, int type) { 
    String matriCenvasExternal = "";
    double[] transform,transposed;
    String units;
    double meters = 0.0;
    try{
      Viewable[]  jtList = getViewableNodes();
      // Type 1 writes the 16 transform values unchanged, space separated. The trailing space is
      // trimmed at the end.
      if(type == 1) {
        transform = jtList[loc].getTransform();
        for(int i = 0; i < 16; i ++) {
          matriCenvasExternal = matriCenvasExternal + transform[i] + " ";
        }
      } else {
        transform = jtList[loc].getTransform();

        IMANComponentBOMWindow topLineWin = null;

        // Use units of the topline of the parent bomwindow of selected line.  
        // Selected bl could be from an AssemblyWindow or associated BOMWindow.
        // If it is from assemblywindow, the get its source bomwindow 
        // and get topline. If selected line is from BOMWindow, directly get 
        // its topline.
        IMANComponent bl = jtList[loc].getComponent();
        // Units come from the top line of the BOM window. For a cfg line that is the window's
        // source BOM window.
        if (null != bl){
          if (bl instanceof IMANComponentMECfgLine) {
            topLineWin = (IMANComponentBOMWindow) 
              ((IMANComponentMECfgLine) bl).window().
                getRelatedComponent("me_assy_source_bom_win");
          }
          else if (bl instanceof IMANComponentBOMLine) {
            topLineWin = ((IMANComponentBOMLine) bl).window();
          }
          if (null != topLineWin)
            bl = topLineWin.getTopBOMLine();
          else bl = null;
        }

        if(bl != null){
          try {
                meters = 0.0;
                // get UOM from topline and convert UOM to meter 
                IMANComponent bvr = 
                  bl.getRelatedComponent("bl_bomview_rev");
                if (bvr != null) {
                  units =
                    ((IMANComponentBOMViewRevision) bvr).
                      getIMANProperty("assy_units").getUIFValue();
                  // The assembly units value must parse as a number. It is used as a
                  // metres-per-unit factor.
                  meters = Double.valueOf(units).doubleValue();
                }
          }
          catch(IMANException ie) {
              // A failed lookup falls through to the preference below.
              meters = 0.0;
          }
        }
        if(meters == 0.0){
          // try assume legacy transform units
          units = jtList[0].getSession().getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,"PS_assume_legacy_transform_units");
          // The comparison is case-insensitive. Only inches (0.0254) and millimetres (0.001) are
          // recognised. Anything else returns the identity matrix.
          if(units.toUpperCase().equals("INCHES"))
            meters = 0.0254;
          else if (units.toUpperCase().equals("MILLIMETERS"))
            meters = 0.001;
          else
            meters = 0.0;
          if (meters == 0.0)
            return "1 0 0 0 0 1 0 0 0 0 1 0 0 0 0 1"; // for invalid unit. Return identity matrix
        }

          // now the values are in meters
          if(meters != 0.0) {
            // Only the translation entries 12 to 14 are scaled. For example, 0.0508 with inches
            // becomes 2.0.
            transform[12] = transform[12]/meters;
            transform[13] = transform[13]/meters;
            transform[14] = transform[14]/meters;
          }

        // Transposes the 4x4 matrix, so the translation at 12, 13 and 14 moves to positions 3, 7
        // and 11.
        int[] index = {0,4,8,12,1,5,9,13,2,6,10,14,3,7,11,15};
        transposed = new double[16];
        for(int i =0; i < 16; i++) {
          transposed[i] = transform[index[i]];
        }
        for(int j=0; j < transposed.length; j++) {
          matriCenvasExternal += transposed[j] + " ";
        }
        debugOutput("Converting matrix to legacy :: " + matriCenvasExternal);
      }
    } catch(IMANException e) {
      e.printStackTrace();
        // On any IMANException the identity matrix is returned instead of a partial string.
        return "1 0 0 0 0 1 0 0 0 0 1 0 0 0 0 1"; // Return identity matrix 
    }
    debugOutput("Transform Matrix :: " + matriCenvasExternal);
    return matriCenvasExternal.trim();
  } // end of getTransform()
  
}
