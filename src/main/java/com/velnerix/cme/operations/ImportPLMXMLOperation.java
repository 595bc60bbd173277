/*
 * Imports PLMXML data from a directory into the base BOM window of the AV application's source
 * view browser. executeOperation runs the import through the TCMPlmXml type and opens the imported
 * end item when it is not the current end item's item. It then queues an operation that selects
 * the first imported view. Return codes 1 to 4 each show a registry message. Any exception clears
 * successFlag and is posted, and the previous session status is restored in every case.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.cme.av.AVApplication;
import com.velnerix.cme.av.AVApplicationPanel;
import com.velnerix.cme.av.AVBrowser;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentTCMPlmXmlType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ImportPLMXMLOperation extends AbstractAIFOperation
    implements PropertyChangeListener {
    // fields
    protected String dirName = null;
    protected IMANSession session = null;
    private PropertyChangeSupport propertySupport;
	private boolean successFlag = true;
    /**
     * May be null, in which case the imported end item is always opened.
     */
    protected IMANComponentBOMLine endItemBOM = null;
    private AbstractAIFApplication application;
    private String appType;
    /**
     * Kept as fields rather than locals so the queued anonymous operation can read them when it
     * runs.
     */
    private IMANComponentAppearanceGroup[] importedViews;
    private AVBrowser avBrowser;
	
       
    // constructors
    public ImportPLMXMLOperation(AbstractAIFApplication application,
			IMANSession session, AIFDesktop desktop, String dirName, IMANComponentBOMLine endItemBOM, String appType) {
        super();
        this.application = application;
        this.session = session;
        this.dirName = dirName;
        this.endItemBOM = endItemBOM;
        this.appType = appType;
        propertySupport = new PropertyChangeSupport(this);
    }
    
    /**
     * Return if the operation was successful.
     * Call getSuccessFlag() after the operation execution completes.
     */
    public boolean getSuccessFlag() {
        return successFlag;
    }
    
    /**
     * Import the PLMXML data from the given directory into the base BOM
     * window of the AV application, open the imported end item and select
     * the first imported view.
     * 
     * @exception Exception
     */
    public void executeOperation() throws Exception {
        Registry reg = Registry.getRegistry(this);
        String message    = null;
        IMANComponentTCMPlmXmlType plmXmlType = null;
		int returnCode = 0;
		IMANComponentBOMWindow baseBOMWindow;
        IMANComponentItem pItem = null;

        
        // The status in place before the import is put back in the finally block, whatever
        // happens.
        String sMsg = session.getStatus();
        try {
            session.setStatus(reg.getString("Import.status.message"));
            // For any application other than AVApplication, nothing is imported and successFlag
            // stays true.
            if (application instanceof AVApplication) {
                AVApplication avApplication = (AVApplication)application;
                AVApplicationPanel applicationPanel = (AVApplicationPanel)avApplication.getApplicationPanel();
				avBrowser = applicationPanel.getSourceViewPane().getBrowser();
				baseBOMWindow = avBrowser.getBaseBOMWindow();
            	plmXmlType=(IMANComponentTCMPlmXmlType) session.getTypeComponent("TCMPlmXml");
            	returnCode = plmXmlType.importXML(dirName, appType, baseBOMWindow);
            	pItem = plmXmlType.getImportEndItem();
            	importedViews  = plmXmlType.getImportedViews();
				// Opening and selection need both an end item and at least one imported view; with
				// an empty view list neither happens, though the return code is still reported
				// below.
				if(pItem != null && importedViews.length>0) {
					
					// This is a reference comparison, so the item is opened unless it is the very
					// object returned by endItemBOM.getItem().
					if(endItemBOM == null || pItem!= endItemBOM.getItem()) {
						avApplication.open(pItem);
					}
						
					pItem.fireComponentChangeEvent();
					// Selection is queued on the session as a separate operation instead of being
					// done inside this import, and importedViews[0] is read when that operation
					// runs.
					session.queueOperation(new AbstractAIFOperation() {
						public void executeOperation() {
								avBrowser.selectView(importedViews[0]);
							}
					});
				}
				// Return code 0, and any code above 4, show no message; for example, a code of 2
				// shows the import.file.incomplete text.
				if(returnCode ==1) {
					message = reg.getString("import.file.not.found");
					new MessageBox(message,"",0).setVisible(true);
				}
				else if(returnCode ==2) {
					message = reg.getString("import.file.incomplete");
					new MessageBox(message,"",0).setVisible(true);
				}
				else if(returnCode ==3) {
					message = reg.getString("import.incorrect.tcm.id");
					new MessageBox(message,"",0).setVisible(true);
				}
				else if(returnCode ==4) {
					message = reg.getString("import.no.appearance");
					new MessageBox(message,"",0).setVisible(true);
				}
            }
        }
        
        catch (Exception e) {
            successFlag = false;
            MessageBox.post(e);
            e.printStackTrace();
        }        
        finally {
            session.setStatus(sMsg);
        }
    }
    
    /**
     * If the property change was a request to abort then set
     * the abort indicator.  Also, pass through property change events.
     */
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals("iMAN Stop Operation")) {
            abortRequested = true;
        }
        
        propertySupport.firePropertyChange(e);
    }
    
    /**
     * Add a property change listener.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }
    
    /**
     * Remove a property change listener.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }
}
