package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTCMPlmXmlType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Exports the components of the given contexts as PLMXML through the "TCMPlmXml" type. Stop
 * requests and other property events are relayed as in the other operations.
 */
public class ExportPLMXMLOperation extends AbstractAIFOperation
    implements PropertyChangeListener {
    // fields
    protected String fileName = null;
    protected String appName = null;
    protected IMANSession session = null;
    private AIFComponentContext contexts[] = null;
    private PropertyChangeSupport propertySupport;
    private boolean successFlag = true;

    // constructors
    public ExportPLMXMLOperation(IMANSession session, AIFDesktop desktop,
			AIFComponentContext contexts[], String fileName, String appName) {
        super();
        this.session = session;
        this.fileName = fileName;
        this.contexts = contexts;
        this.appName = appName;
        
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
     * Export the components of the given contexts as PLMXML to the
     * given application and file.
     * 
     * @exception Exception
     */
    public void executeOperation() throws Exception {
        // Saved so the finally block can restore the previous status text, whether the export
        // succeeds or fails.
        String sMsg = session.getStatus();
        String exportOptions = null;
        IMANComponentTCMPlmXmlType exportXmlType = null;
        try {
            // The export is run with an empty option string.
            exportOptions = "";
            // An empty contexts array gives an empty component array, which is still passed to
            // exportXML.
            IMANComponent [] comps = new IMANComponent[contexts.length];
            for (int ii=0; ii<contexts.length; ii++ ){   
                // Each context must hold an IMANComponent. A failed cast is caught below like any
                // other error.
                comps [ii] = (IMANComponent)contexts[ii].getComponent();
            }
       	
            exportXmlType=(IMANComponentTCMPlmXmlType) session.getTypeComponent("TCMPlmXml");
            session.setStatus(new StringBuffer().append("Exporting PLMXML to ").append(appName).append("...").toString());
            exportXmlType.exportXML ( comps, appName, fileName, exportOptions);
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
