package com.velnerix.iman.commands.audit;

import com.velnerix.aif.AIFShell;
import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIPopupMenu;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.report.NewReportOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentReportDesign;
import com.velnerix.iman.kernel.IMANComponentReportDesignType;
import com.velnerix.iman.kernel.IMANQueryClause;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Cookie;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The Audit Menu that appears in the main menu bar & the popup menu.
 */
public class AuditMenu extends JMenu {

  private AIFUIApplicationMenuBar         bar;
  private AbstractAIFUIPopupMenu          popupMenu;
  private IMANSession                     imansession;
  private Registry                        registry = Registry.getRegistry(this);
  private IMANComponent                   target = null;
  /**
   * 0 means menu bar, 1 means popup; any other value adds no items.
   */
  private int                             parentType = 0;
  /**
   * Becomes true after the first population, so the audit manager item and the reports submenu are
   * added once per menu instance.
   */
  private boolean                         firstTime = false;
  /**
   * Null whenever the legacy audit file item is not shown.
   */
  private JMenuItem                       legacyFileMenuItem = null;

  /**
   * AuditMenu constructor
   * @param menubar reference to menu in Top menubar
   * @param session IMAN Session reference
   */
  public AuditMenu(AIFUIApplicationMenuBar menubar, IMANSession session) {
    bar = menubar;
    imansession = session;

    // register as parent type menubar
    this.parentType = 0;

    initMenu();
  }

  /**
   * AuditMenu constructor
   * @param popupMenubar reference to menu in Popup menu
   * @param session IMAN Session reference 
   */
  public AuditMenu(AbstractAIFUIPopupMenu popupMenubar, IMANSession session) {
    popupMenu = popupMenubar;
    imansession = session;
    // register as parent type popup menu
    this.parentType = 1;

    initMenu();
  }


  /**
   * Sets the menu name and register the menu listener for post selection changed
   */
  private void initMenu() {
    setText(registry.getString("auditMenuExpand.NAME") );

    // Items depend on the current selection, so they are checked each time the menu opens.
    addMenuListener(new MenuListener() {
      public void menuSelected(MenuEvent ev) {
	    populate_menu_items();
      }
      public void menuDeselected(MenuEvent ev) {}
      public void menuCanceled(MenuEvent ev) {}
    });
  }

  /**
   * Called by the menu listener when the menu is about to display, to
   * construct its menu structure based on current selection
   */
  private void populate_menu_items() {
    // Set up the menu items for this menu.
    if(!firstTime) {
      // add the audit manager option to the menu
      set_audit_manager_dialog_menu_item();
      
      // A failure here is only printed, and firstTime is still set, so report loading is not
      // retried.
      try {
        imansession.performOperation(new AbstractAIFOperation(registry.getString("loadReports")) {
        public void executeOperation() throws Exception {
          set_report_menu_items();
        }
        } );
      } catch(Exception e) {
        e.printStackTrace();
      }
      firstTime = true;
    }
      
    // Runs on every open, unlike the items above, because it depends on the current selection.
    set_audit_file_menu_item();

  } // end of populate_menu_items()


  private void set_audit_manager_dialog_menu_item() {
    if (parentType == 0) {
      bar.addMenuItem(this, "auditManagerAction");
    }
    else if (parentType == 1) { 
      popupMenu.addMenuItem(this, "auditManagerAction");
    }
  } // end of set_audit_manager_dialog_menu_item()

  private void set_report_menu_items() {
    //dynamically create the sub menu from the audit report designs
    String[] reportdesignName = null;
    try {
      IMANComponentReportDesignType reportDType=(IMANComponentReportDesignType)imansession.getTypeComponent("ReportDesign");

      // get all audit report designs
      IMANComponent[] searchResults = reportDType.getAuditReportDesigns();

	  // Null or empty results leave reportdesignName null, so no reports submenu is created.
	  if( searchResults != null && searchResults.length > 0 ) {
        reportdesignName = new String[ searchResults.length ];
		for(int d = 0; searchResults != null && d < searchResults.length ; d ++) {
          IMANComponentReportDesign reportDesignObj = (IMANComponentReportDesign)searchResults[d];
		  reportdesignName[d] = reportDesignObj.getDesignName();
		}
      }

      if(reportdesignName != null && reportdesignName.length > 0) {
        // Natural String order, so entries are listed by name, case-sensitively.
        Arrays.sort(reportdesignName);      

        JMenu rpdesignMenu = new JMenu(registry.getString("reports"));
        add(rpdesignMenu);
        for(int d = 0; d < reportdesignName.length; d ++) {
          // Each listener needs its own final copy of the name it was built for.
          final String reportName = reportdesignName[d]; 
          JMenuItem menuItem = rpdesignMenu.add(reportName);
          menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
              // The target is resolved when the item is clicked, not when the menu was built.
              getTargetComp();

              if(target != null) {
                LoadAuditReportOperation LoadAuditReportOperation = new LoadAuditReportOperation(
                      reportName, target, registry.getString("loadingAudit") );
                try {
                  // Queued, so the report runs as a session operation.
                  imansession.queueOperation(LoadAuditReportOperation);
                } catch(Exception exp) {
                  MessageBox.post(Utilities.getCurrentFrame(), exp);
                  if (Debug.isOn("ReportWriter")) {
                    exp.printStackTrace();
                  }
                }
              }
              else  {
			    MessageBox mbox = new MessageBox(registry.getString("selectOneObjectMessage"), registry.getString("actionWarning.TITLE"), MessageBox.WARNING);
			    mbox.setModal(true);
   			    mbox.setVisible(true);
              }
            }
          });
        }
      }
    }
    catch(Exception ex) {
      if (Debug.isOn("ReportWriter")) {
        ex.printStackTrace();
      }
    }
  } // end of set_report_menu_items()


  /**
   * Adds the legacy audit file item when the current target has non-empty audit info, and removes
   * it otherwise.
   */
  private void set_audit_file_menu_item() {
    // set up the legacy audit menu item
    // get the audit info, and if there is audit data
    //   make the audit file menu item available

    // get the audit info for the current object...
    String auditInfo = null;
    getTargetComp();
    if (target != null) {
      try {
        // Any failure counts as no audit info, which removes the item.
        auditInfo =  target.getAuditInfo(true);
      }
      catch (Exception e) {
        e.printStackTrace();
        auditInfo = null;
      }
    }

    if ((auditInfo != null) && (auditInfo.length() != 0)) {
      // create the audit menu item if necessary
      if (legacyFileMenuItem == null) {
        if (parentType == 0) {
    	  legacyFileMenuItem = bar.addMenuItem(this, "auditFileAction");
    	}
        else if (parentType == 1) { 
          legacyFileMenuItem = popupMenu.addMenuItem(this, "auditFileAction"); 
        }
      }
    }
    // the selection no longer has any audit info for this object, remove the menu item if one exists
    else {
    	if (legacyFileMenuItem != null) {
    		this.remove(legacyFileMenuItem);
    		legacyFileMenuItem = null;
    	}
    }
  } // end of set_audit_file_menu_item()



  /**
   * Sets the target field; it stays null unless exactly one component is selected and it resolves
   * without error.
   */
  private void getTargetComp() {
    InterfaceAIFComponent[] aifcomps =  imansession.getCurrentApplication().getTargetComponents();
    if(aifcomps != null && aifcomps.length == 1) {
      IMANComponent comp = (IMANComponent)aifcomps[0];
      try {					
        // a GDE line resolves to its line object, a BOM line to its item revision
        if(comp instanceof IMANComponentGDELine) {
          // A GDE line resolves to its bl_line_object, a BOM line to its item revision.
          target = ((IMANComponentGDELine)comp).getRelatedComponent("bl_line_object");
	    }
       	else if(comp instanceof IMANComponentBOMLine) {
	      target =((IMANComponentBOMLine)comp).getItemRevision();
        } else {
          target = comp;
        }
      } catch(Exception ex) {
        target = null;                  
      }
    } else {
     target = null;
    }
  } // end getTargetComp()
  
  private class LoadAuditReportOperation extends AbstractAIFOperation {
    private IMANComponentReportDesignType reportDesignType = null;
    private String reportName;
    private IMANComponent comp;
    /**
     * Uses the cookie named NewReportOperation, so the XMLFILE.ReportDesign key written below is
     * shared under that name.
     */
    private Cookie cookie = Cookie.getCookie("NewReportOperation", true);


    public LoadAuditReportOperation(String reportName, IMANComponent comp, String message) {
      super( message);
      this.reportName = reportName;
      this.comp = comp;
    }

    public void executeOperation() {
      try {
        int i = 0;
        imansession.setStatus(registry.getString("creatingReport.MESSAGE"));
        
        /**
         * Try to find the report design
         */
        reportDesignType = (IMANComponentReportDesignType)imansession.getTypeComponent("ReportDesign");
        IMANComponentReportDesign reportDesign = reportDesignType.find(reportName);
        // Each early return resets the ready status set above before leaving.
        if(reportDesign == null) {
          MessageBox.post( registry.getString("reportDesignNotFound"), registry.getString("report.TITLE"), MessageBox.INFORMATION);
          imansession.setReadyStatus(); 				
          return;
        }

        IMANComponentQuery iQuery = reportDesign.getQuery();
	  	if(iQuery == null)	{
			MessageBox.post( registry.getString("queryNotFound"), registry.getString("report.TITLE"), MessageBox.INFORMATION);
			imansession.setReadyStatus(); 
			return;
		}
		
		if(!comp.isValid()) {
			MessageBox.post(registry.getString("notPOMobject"), registry.getString("report.TITLE"), MessageBox.INFORMATION);
			imansession.setReadyStatus();
			return;
		}
		
		// collect the query criteria that have default values
		ArrayList reportCriteria = new ArrayList();
		ArrayList reportCriteriaValues= new ArrayList();
		IMANQueryClause[] qryClauses = iQuery.describe();
		for( int j = 0; j < qryClauses.length; j++ ) {
			String criteria = qryClauses[j].getUserEntryName();
			if(criteria != null && criteria.length() != 0) {
				String critVal = qryClauses[j].getDefaultValue();
				if(critVal != null && critVal.length() != 0) {
					reportCriteria.add( criteria );
					reportCriteriaValues.add( critVal );
				}
			} // end if criteria length == 0
		} // for qryClauses.length
		
		// now add on our object related one
	    reportCriteria.add("ObjectTag");
	    reportCriteriaValues.add(comp.getObjectString());
      
      
        /**
          * Count the number of results
          */
        int count;
        // Parallel arrays: the value for critArray[j] is critArrayValues[j].
        String[] critArray = new String[reportCriteria.size()];
        String[] critArrayValues = new String[reportCriteriaValues.size()];
        for(int j=0;j<reportCriteria.size();j++) {
          critArray[j] = (String) reportCriteria.get(j);
          critArrayValues[j] = (String) reportCriteriaValues.get(j);
        }
        
        // A zero count stops here, before any report file is generated.
        count = iQuery.count(critArray, critArrayValues);

	if (count == 0) {
           MessageBox.post( registry.getString("noObjectFound.MESSAGE"), 
             registry.getString("report.TITLE"), MessageBox.INFORMATION);
           imansession.setReadyStatus(); 
           return;
        }
      
        /**
          * Generate the XML file for the report and remember its path
          */
        File generatedFile = reportDesign.generateReport(critArray, critArrayValues, null);
        // The path is stored in the cookie and read back just below.
        cookie.setString("XMLFILE.ReportDesign", generatedFile.getAbsolutePath());


        File xmlfile = new File(cookie.getString("XMLFILE.ReportDesign"));

        /**
          * Get the XSL file
          */
        File xsl = null;
        // The first dataset of type XMLReportFormatter is used, and only its first file.
        IMANComponentDataset[] oList = reportDesign.getReportFormatters();
        for(int k=0;k<oList.length;k++) {
          IMANComponentDataset obj = oList[k];
          if(obj.getType().equals("XMLReportFormatter")) {
            xsl = obj.getImanFiles()[0].getFile(null);
            break;
          }
        }	

        // No matching formatter leaves xsl null, and the report stops here.
        if(xsl == null)	{
          MessageBox.post( registry.getString("xslNotFound"), 
             registry.getString("report.TITLE"), MessageBox.INFORMATION);
          imansession.setReadyStatus(); 				
          return;
        }
											
        /**
          * Transform the XML file with the XSL and open the result
          */
        File outFile = NewReportOperation.transformXML(xmlfile, xsl.getPath());

        // A null result opens nothing and shows no message.
        if(outFile != null) {
          String[] cmd = new String[1];
          cmd[0] = outFile.getPath();
          AIFShell shell = new AIFShell("");
          shell.setCommand(cmd);
          shell.setMimeType("text/html");
          shell.start();
        }        

      }
      catch(Exception ex) {
        MessageBox mb = new MessageBox(Utilities.getCurrentFrame(), ex);
        mb.setModal(true);
        mb.setVisible(true);
      }

      // Reached after success or a caught exception; the early returns have already reset the
      // status.
      if(imansession != null) imansession.setReadyStatus();
    }
  } // end LoadAuditReportOperation

} // end of AuditMenu class
