/*
 * Creates a workflow process of type "Job" from the values a NewQuickReleaseDialog holds, and can
 * wrap that work in a system monitor measurement. The constructor copies the session, name,
 * description, template, attachments and desktop from the dialog. executeOperation starts the
 * monitor metric when it is enabled, calls createNewProcess, refreshes the attachments and then
 * stops the metric with a success or failure status. Callers read the outcome with getSuccessFlag
 * after the run, and cleanUp deletes whatever process createNewProcess stored. Property change
 * events are forwarded to listeners added through this object.
 */
package com.velnerix.iman.commands.quickrelease;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentProcessType;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class NewQuickReleaseOperation extends AbstractAIFOperation implements PropertyChangeListener {

    /**
     * protected internal parameters
     */

    protected IMANComponent    attComps[] = null;
    protected int              attTypes[] = null;

    protected String           processName;
    protected String           processDescription;
    protected IMANComponentTaskTemplate  processTemplate;

    protected IMANSession      session;
    protected IMANComponent    newProcess = null;  // deleted again by cleanUp()
    protected AIFDesktop       desktop;

    /**
     * Starts true and is set to false by a failed name or template check in createNewProcess or by
     * an IMANException in executeOperation; nothing here sets it back to true.
     */
    protected boolean          successFlag = true;

    protected PropertyChangeSupport propertySupport;

    private com.velnerix.iman.commands.quickrelease.NewQuickReleaseCommand cmd;
    private com.velnerix.util.Registry registry;

    /**
     * Constructor taking the process parameters from the dialog
     */

    public NewQuickReleaseOperation(NewQuickReleaseDialog dlg) {

        this.session = dlg.session;
        this.attComps = dlg.getAttachmentComponents();
        this.attTypes = dlg.getAttachmentTypes();

        this.processName = dlg.getProcessName();
        this.processDescription = dlg.getProcessDescription();
        this.processTemplate = (IMANComponentTaskTemplate)dlg.getProcessTemplate();

        this.desktop = dlg.desktop;

        propertySupport = new PropertyChangeSupport(this);
        registry = Registry.getRegistry(this);

    };


    /**
     * Create new processes
     */

    public void executeOperation() throws Exception {

        boolean          enabled=false;
        // The same id goes to is_enabled, start and both stop calls, so all four refer to one
        // metric.
        int              metricid = 46;
        SystemMonitorInfo  sminfo = new SystemMonitorInfo();
        // Both initial objects are replaced before they are read: smservice by the session's
        // service just below, and sminfo by the result of start. sminfo is only read when enabled
        // is true.
        IMANSystemMonitorService smservice = new IMANSystemMonitorService();

        try { 

            // Check out whether the system monitor with metricid is enabled
            smservice = this.session.getIMANSystemMonitorService();
            // enabled is fixed here and decides both stop calls, so the metric is stopped only if
            // it was started. If is_enabled itself throws IMANException, enabled stays false and
            // the catch only posts the error.
            enabled = smservice.is_enabled(metricid);

            if (enabled == true){
                // Let the system monitor service to start the monitoring job

                sminfo = smservice.start(metricid);
            }

            desktop = session.getCurrentDestkop();
            // A blank name or a null template makes createNewProcess return without an exception.
            // The attachments are then still refreshed and the metric is stopped with status 0, so
            // only successFlag shows the failure.
            this.createNewProcess(session,
                                  processName,
                                  processDescription,
                                  processTemplate,
                                  attComps,
                                  attTypes );

            new IMANComponent();

            // The null test in the loop condition skips the loop when there are no attachments.
            // Each non-null attachment is reloaded before its change event fires, so listeners see
            // the reloaded state.
            for(int i=0; attComps!=null && i<attComps.length; i++ ){

                IMANComponent comp = attComps[i];
                if( comp != null ){
                    comp.refresh();
                    comp.fireComponentChangeEvent( );
                }

            } // for i

            if (enabled == true){

                // On success the metric value is 0, the process name is stored as bytes in the
                // platform default charset, and stop receives status 0.
                sminfo.getMetricvalues()[0].numericid32(0);
                sminfo.getString32().string_value(this.processName.getBytes());

                // Any exception from this stop is discarded, so a monitoring failure does not turn
                // a created process into an error.
                try{ 
                    smservice.stop(metricid,
                                   sminfo.getHandle(),
                                   0,
                                   sminfo.getInfosize(),
                                   sminfo.getMetriccount(), 
                                   sminfo.getMetrictypes(),
                                   sminfo.getString32(),
                                   sminfo.getMetricvalues());

                } catch  (Exception e) {}              

            }

        } catch (IMANException e){

            MessageBox.post(desktop, e);
            successFlag = false;
            int errorCodes[] = e.getErrorCodes();
            // A null error code array gives 0; otherwise the first code becomes the metric value.
            int gotCode = (errorCodes==null) ? 0 : errorCodes[0];

            if (enabled == true){

                // Failure is reported as status 1, with the first error code as the metric
                // value. This stop is not wrapped, so its exceptions leave executeOperation. The
                // IMANException itself is not rethrown.
                sminfo.getMetricvalues()[0].numericid32(gotCode);

                sminfo.getString32().string_value(this.processName.getBytes());

                smservice.stop(metricid,
                               sminfo.getHandle(),
                               1,
                               sminfo.getInfosize(),
                               sminfo.getMetriccount(), 
                               sminfo.getMetrictypes(),
                               sminfo.getString32(),
                               sminfo.getMetricvalues());
            }


        }

    }  // executeOperation()

    /**
     * Create new process
     */

    public void createNewProcess(IMANSession     session,
                                 String          processName,
                                 String          processDescription,
                                 IMANComponentTaskTemplate  processTemplate,
                                 IMANComponent   appComps[],
                                 int             applicationTypes[]
                                ) throws IMANException {

        this.session.setStatus(new StringBuffer().append(registry.getString("newQuickReleaseAction.NAME")).append(" ")
                          .append("...").toString());


        // processName must not be null, because equals is called on it. An empty name or a null
        // template sets successFlag to false and returns, and newProcess keeps its earlier value.
        if (processName.equals(new String("")))  {
            this.session.setStatus(registry.getString("noRelease"));
            successFlag = false;
            return;
        }

        if ( processTemplate == null )  {
            this.session.setStatus(registry.getString("noProcessDefName"));
            successFlag = false;
            return;
        }

        try {

            IMANComponentProcessType  typeService =
                (IMANComponentProcessType) this.session.getTypeComponent("Job");  

            if( appComps == null )   {
                newProcess = (IMANComponentProcess) typeService.create(
                                 processName, processDescription, processTemplate);                 

            }  else  {
                newProcess = (IMANComponentProcess) typeService.create(
                                 processName, processDescription, processTemplate,
                                 appComps, applicationTypes);
            }

            // This is reached only when create succeeds. An IMANException from create is passed on
            // to the caller, so the create status stays shown and newProcess keeps its earlier value.
            this.session.setReadyStatus();
        }

        catch(IMANException e) {
            // Rethrown unchanged, so executeOperation's handler posts it, clears successFlag and
            // stops the metric with status 1.
            throw e;
        } // try .. catch ..

    }  // createNewProcess()

    /*
    * Return the successFlag
    */


    public boolean getSuccessFlag(){
        return(this.successFlag);
    }


    /**
     * Clean up the process 
     * deletes the newProcess 
     */

    public void cleanUp() {

        // An IMANException from delete is ignored. newProcess is not cleared afterwards, so a
        // second call tries to delete the same process again.
        try {

            if(Debug.isOn("NEWPROCESSUI")){
                Debug.println("------------------------------------------------");
                Debug.println("====> Before deleting the process in cleanUp() ...");
                Debug.println("------------------------------------------------");
            }  

            if (newProcess != null) {
                newProcess.delete();
            }

            if(Debug.isOn("NEWPROCESSUI")){
                Debug.println("------------------------------------------------");
                Debug.println("====> After deleting the process in cleanUp() ...");
                Debug.println("------------------------------------------------");
            }  

        } catch(IMANException e) { }

    }

    /**
     * Handle property change events that come in, announcing
     * that the operation is being stopped.  Then forward it up to any property
     * change listeners watching this component.
     */

    public void propertyChange(PropertyChangeEvent evt) {

        // Only a property named "iMAN Stop Operation" sets the inherited abortRequested flag.
        // Every event, matching or not, is then re-fired.
        if(evt.getPropertyName().equals(new String("iMAN Stop Operation"))) {

            abortRequested = true;

        } // if

	// The event object is delivered as received to the listeners added below.
	// PropertyChangeSupport skips it when its old and new values are equal and non-null.
	propertySupport.firePropertyChange(evt);

    } // propertyChange()


    public void addPropertyChangeListener(PropertyChangeListener l) {

        propertySupport.addPropertyChangeListener(l);

    } // addPropertyChangeListener()      


    public void removePropertyChangeListener(PropertyChangeListener l) {

        propertySupport.removePropertyChangeListener(l);

    } // removePropertyChangeListener()


} // class NewQuickReleaseOperation
