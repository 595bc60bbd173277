/*
 * Displays visualization data for a part proxy, either as a JT model in a shared JTViewer or as a
 * BOM tree in an IDCBOMPanel. The constructor reads the viewer license level and, when licensed,
 * reuses or creates the JTViewer registered under jtClassName. setComponent asks TcPartBOMService
 * for the part's vis data and passes one key of the first result to getVisDataFromUsgServer. That
 * method takes the JT path (FMS ticket download cached per value, then loadJTFile) or the PLMXML
 * path (top line lookup, then loadToplineTagIntoIDCWindow). Failures end in the no-data display or
 * an error message.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.idc.IDCBOMPanel;
import com.velnerix.iman.kernel.FmsFileCacheProxy;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.iman.kernel.IMANComponentPartProxy;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcPartBOMService;
import com.velnerix.iman.kernel.tcservices.TcResponseHelper;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.JTViewer;

import java.awt.BorderLayout;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class PartViewer extends AbstractViewPanel
{  	
  /**
   * Key for the view panel solver, so later PartViewers share the JTViewer registered under it
   * instead of building their own.
   */
  public static final String jtClassName = "PARTJT";  
 
  private IMANViewerPanel viewerPanel = null;
  private Registry reg = null;
  protected JTViewer jtViewer;
  private IDCBOMPanel idcPanel = null; 	 	
  private IMANSession session = null;
  /**
   * Stays 0 when the license lookup throws, which leaves jtViewer null and shows the no-license
   * state.
   */
  private int licLevel;
  private AbstractAIFUIApplication application;
  private String filePath = null;
  private IMANComponent comp = null;
  /**
   * Static map from a viewable string to the local path it was downloaded to, shared by all
   * instances; nothing here removes entries, so each value is fetched from FMS once for the life
   * of the class.
   */
  private static HashMap cachedParts = new HashMap();
  private String viewableInfo = null;
	private static final String  BOMWRITER_PLMXML_CONTEXT = "BOMWRITER";
	private static final String JT = "JT1";
	private String BOMWRITER_ALIAS_PREFERENCE = "Bomwriter_Alias_File";

   	    
  public PartViewer(IMANViewerPanel imanViewerPanel)
  {
    super(imanViewerPanel);   
  	viewerPanel = imanViewerPanel;
  	reg = Registry.getRegistry(this);  	
	session = (IMANSession)imanViewerPanel.getApplication().getSession();
	    	                
	// Do we use the JT Toolbars?
    boolean useJTToolbars = viewerPanel.getRegistry().getBoolean("viewJTToolbars", true);     	
    boolean markupVisible = viewerPanel.getRegistry().getBoolean("PART_MARKUP_TREE_VISIBLE", false);
    	      
    // Determine if the user is licensed for the viewer portal
    licLevel = 0; 

    application = ((IMANViewerPanel)viewPanel).getApplication();
    
    try
    {
      licLevel = session.getPVViewerService().getPVModuleLevel();
    }
    catch(IMANException e)
    {
      e.printStackTrace();
    }
    
    // If licensed for the viewer portal...
    if (licLevel > 0)
    {
      // A viewer registered by an earlier PartViewer is reused; only when none exists is one built
      // and registered.
      JTViewer test = (JTViewer) viewPanel.getViewPanelSolver().getViewer(jtClassName);
      if (test == null)
      {
        // Create the viewer panel
        jtViewer = new JTViewer(viewerPanel, licLevel, true, markupVisible, markupVisible, null);
        // Turn off picking
        jtViewer.setMotionEnabled(false);		
          
        viewPanel.getViewPanelSolver().addViewer(jtClassName, jtViewer);				
        
      }
      else
      {
        jtViewer = test;
        // The reused viewer is rebound to this panel, and its toolbar level follows
        // viewJTToolbars: -1 when off, otherwise licLevel.
        jtViewer.setViewer(viewerPanel);       
       
        if (!useJTToolbars)
          jtViewer.getJtViewerToolBar().updateToolbarLevel(-1);
        else
          jtViewer.getJtViewerToolBar().updateToolbarLevel(licLevel);
      }
    }
    else
      viewerPanel.setNoPortalViewerLicense();      
    
    setLayout(new BorderLayout());
  }
  
  public void setComponent(Object object)
  {
  	// The part is kept in comp because the later download and BOM steps read its session and pass
  	// it to IDCBOMPanel.
  	this.comp = (IMANComponentPartProxy)object;
  	IMANComponent[] compArr = {(IMANComponentPartProxy) object};
    TcResponseHelper response = null;
  	try {
  		response = TcPartBOMService.getVisDataForParts(session, compArr);
  	} catch (Exception e) {
  		e.printStackTrace();
  		getViewer().setNoViewDataFound();
  		return;
  	} 
  	  	
    TcResponseHelper.TcPseudoObj[] results = response.getPseudoObjects();
	  viewableInfo = null;
	  if(results != null && results.length > 0)
	  {
		   // Each iteration overwrites viewableInfo, so it ends as the last key of the first
		   // result in the map's iteration order.
		   for (Iterator iter = results[0].properties.keySet().iterator(); iter.hasNext();)
    	{  		   	  
		   	viewableInfo = (String) iter.next();
    	}						
	  }	  
	  
	  // A null or empty key, or a false result from the download path, falls through to the
	  // no-data display.
	  if (viewableInfo != null && !viewableInfo.equals(""))
	  {
		   if (getVisDataFromUsgServer(viewableInfo))
		     return;
	  }

	  getViewer().setNoViewDataFound();		
	  return;
  }
  
  private boolean getVisDataFromUsgServer(String value)
  {
    String dakid = null;
  	dakid = value;
  	
  	// Values holding ".jt" or ".JT" are treated as JT file identifiers; anything else, including
  	// "part.Jt", goes to the PLMXML top line lookup.
  	if ((dakid.indexOf(".jt") == -1) && (dakid.indexOf(".JT") == -1))
  	{
	  	comp.getSession().setStatus(reg.getString("downloadingViewData"));
	  	TcResponseHelper response = null;
	  	try {
	  		response = TcPartBOMService.findTopLineTagFromPLMXMLDAKID(session, dakid, BOMWRITER_ALIAS_PREFERENCE);
	  	} catch (Exception e) {
	  		e.printStackTrace();
	  		return false;
	  	}
	  	if (response == null)
	  	{
	  		return false;
	  	}
	  	IMANComponent[] components = response.getReturnedObjects();
	  	if (components[0] == null)
	  		return false;
	  	else
	  		loadToplineTagIntoIDCWindow(components[0]);
  	}
  	else
  	{
  		comp.getSession().setStatus(reg.getString("downloadingViewData"));
  		// A cache hit skips the FMS ticket and download and reuses the stored path.
  		if (!cachedParts.containsKey(dakid))
  		{
	  		try {
	  			filePath = downloadDAKIDFromUsgServer(session, dakid);
	  		} catch (Exception e) {
	  			// Download failures are shown to the user and return false, so setComponent then
	  			// shows the no-data display.
	  			MessageBox.post(e.getMessage(), reg.getString("UsageServer.TITLE"), MessageBox.ERROR);
	  			return false;
	  		}
	  		cachedParts.put(dakid, filePath);
  		}
  		else
  			filePath = cachedParts.get(dakid).toString();
  		
  		loadJTFile(filePath);
  	}  	
  	return true;
  }

  /**
   * Gets an FMS ticket for the value, registers it with FmsFileCacheProxy, downloads the file,
   * stores its path in the filePath field and returns it. Each failure becomes an Exception
   * carrying a registry message with a default text.
   */
  public String downloadDAKIDFromUsgServer(IMANSession session, String dakid) throws Exception
  {
    String[] inputArray = new String[1];
    inputArray[0] = dakid;
    TcResponseHelper helper = null;
    String ticket = null;

    try { 	
    	helper = TcPartBOMService.getFMSTicketsForVisData(session, inputArray);
    } catch (Exception e) {
    	throw new Exception(reg.getString("UsageServer.FMSTicketError", "FMS Configuration Error-Unable to Get FMS Ticket from Usage Server")); 
    }
    if(helper.getPseudoObjects() != null)
    {
    	TcResponseHelper.TcPseudoObj[] results = helper.getPseudoObjects();
    	// As with the vis data keys, the ticket ends as the value of the last key of the first
    	// result.
    	for (Iterator iter = results[0].properties.keySet().iterator(); iter.hasNext();)
    	{  		   	  
    		ticket = results[0].properties.get((String) iter.next()).toString();    		
    	}
    }
    
    if (ticket == null)
    	throw new Exception(reg.getString("UsageServer.FMSTicketError", "FMS Configuration Error-Unable to Get FMS Ticket from Usage Server"));
    if (ticket != null)
    {
    	try
		{
			 String ticketFileLoc = FmsFileCacheProxy.DownLoadFileFromPLM("IMD", null, null,  FmsFileCacheProxy.RegisterTicket(ticket));
			 
			 filePath = ticketFileLoc;
    	}
		catch(Exception e)
		{
			throw new Exception(reg.getString("UsageServer.FMSError", "FMS Configuration Error") + e.getMessage());
		}			
    }	    
    // With no ticket an exception is thrown above, so nothing is downloaded.
    return filePath;
  }

  /**
   * Reads the filePath field, not its argument, so the caller sets filePath first, as
   * getVisDataFromUsgServer does.
   */
  public void loadJTFile(String fileName)
  {
    getViewer().setLoadingDisplay();
         
    // Unloading first keeps the previous part from staying in the shared viewer, which other
    // PartViewers also use.
    jtViewer.unloadAllParts();
    jtViewer.repaint();  
    jtViewer.usePrefUnitsValue(false);
    getViewer().setViewPanel(jtViewer);   
    jtViewer.setSelectedPart(JT,true);  
    jtViewer.setFocusable(true);

    try
    {
      // load file       
    	jtViewer.setComponent(new File(filePath));         	      	
			getViewer().setViewPanel(jtViewer);	
			jtViewer.setTreeVisible(false);
			jtViewer.setTreePanelVisible(false);
			getViewer().setVisible(true);      
    }
    catch(Exception e)
    {
      e.printStackTrace(); 
      getViewer().setNoViewDataFound();             
    }      
  }

	/**
	 * Builds the BOM panel for the top line and swaps it into this panel; a null panel means
	 * construction failed, and the viewer then shows no data.
	 */
	public void loadToplineTagIntoIDCWindow(IMANComponent comps)
	{
		getViewer().setLoadingDisplay();
		JPanel panel = null;

		panel = getPLMXMLViewerPanel(comps);		
	       
	    if (panel == null)
	    {
	    	getViewer().setNoViewDataFound();
	    	return;
	    }
	    removeAll();
	    add(BorderLayout.CENTER, panel);	    
	    getViewer().setViewPanel(this); 		
	  }
		
		private JPanel getPLMXMLViewerPanel(IMANComponent comps)
		{
			getViewer().setLoadingDisplay();
			
			JPanel panel = new JPanel(new VerticalLayout());
			panel.setBorder(new BevelBorder(BevelBorder.LOWERED));
			
			// With no part in comp, an empty bordered panel is returned rather than null, so the
			// caller still displays it.
			if (comp != null)
			{
				try
				{
					// The top line must be an IMANComponentIDCLine; a failed cast is caught below
					// like any other construction error.
					idcPanel = new IDCBOMPanel(application, comp, BOMWRITER_PLMXML_CONTEXT, (IMANComponentIDCLine)comps);					
					idcPanel.setDataPanelStatus(true);
				}
		        catch(Exception ex)
				{
		        	// A construction failure is printed, and null is returned so that no panel
		        	// is added.
		        	ex.printStackTrace();
		        	return null;
				}	    
				panel.add("unbound.bind.center.center", idcPanel);			
			}
			return panel;
		}
}
