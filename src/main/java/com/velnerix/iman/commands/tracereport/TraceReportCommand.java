/*
 * Checks the current selection for a trace report and then starts either an internal or an
 * external report. Both constructors pass the targets to doCommand. It requires exactly one
 * component and takes the session from that component when none was given. It then branches on
 * reportType: the internal path builds a dialog through the registry and passes it to setRunnable,
 * and the external path queues an ExternalTraceReportOperation on the session. That inner
 * operation reads the shared targetArray field, so it relies on doCommand having stored and
 * checked it first.
 */
package com.velnerix.iman.commands.tracereport;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newproxylink.NewProxyLinkOperation;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentWolfObject;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

public class TraceReportCommand extends AbstractAIFCommand
{
    public Frame                  parentFrame;
    public AbstractAIFApplication application;
    public IMANSession            session;
    /**
     * Set by doCommand from checkComponents; the dialog and the external operation both read its
     * first element, so it holds exactly one component once doCommand gets past its checks.
     */
    public InterfaceAIFComponent[]    targetArray  = null;
    public String                 reportType;
    
    /**
     * The values doCommand compares reportType against; any other value passes the selection
     * checks and then does nothing.
     */
    public static final String Internal_Report = "Internal";
    public static final String External_Report = "External";

    public TraceReportCommand(Frame parent,
                              AbstractAIFApplication application,
                              String type)
    {
        this.parentFrame = parent;
        this.application = application;
        // This constructor takes the session from the application; the other one leaves it null so
        // doCommand takes it from the target.
        this.session = (IMANSession)this.application.getSession();
        this.reportType = type;

        doCommand(this.application.getTargetComponents());
    }

    public TraceReportCommand(Frame parent,
		  InterfaceAIFComponent[] targetArray,
		  String type)
	{
        this.parentFrame = parent;
        // A null session tells doCommand to take the session from the first target, which must
        // then be an IMANComponent; application stays null on this path.
        this.session = null;
        this.reportType = type;
        doCommand(targetArray);
	}

    public void doCommand(InterfaceAIFComponent[] targetArray)
    {
        try{
            // If checkComponents throws, the error is shown and targetArray keeps its earlier
            // value, which is null on a first call, so the empty-selection message follows.
            InterfaceAIFComponent[] comp = checkComponents(targetArray);
            this.targetArray = comp;
        }
        catch(Exception e)
        {
            MessageBox.post(parentFrame,e);
        }
        
        Registry reg = Registry.getRegistry(this);
        // An empty result and more than one component both stop the command; for example, two
        // selected objects give the onlyOneObject message.
        if(this.targetArray == null || this.targetArray.length == 0)
        {
            MessageBox.post(parentFrame,
                            reg.getString("selectOneObject.MSG"),
                            reg.getString("Error.TITLE"),
                            MessageBox.ERROR);
            return;
        }
        else if(this.targetArray.length > 1)
        {
            MessageBox.post(parentFrame,
                            reg.getString("onlyOneObject.MSG"),
                            reg.getString("Error.TITLE"),
                            MessageBox.ERROR);
            return;
        }

        if(this.session == null)
        {
            if(!(this.targetArray[0] instanceof IMANComponent))
            {
                MessageBox.post(parentFrame,
                                reg.getString("selectOneObject.MSG"),
                                reg.getString("Error.TITLE"),
                                MessageBox.ERROR);
                return;
            }
            else
            {
                this.session = (IMANSession)this.targetArray[0].getSession();
            }
        }

        if(this.reportType.equals(Internal_Report))
        {
            // Continues for a WolfObject, or for a workspace object that is not a folder; for
            // example, a folder is rejected even though it is a workspace object.
            if(!(this.targetArray[0] instanceof IMANComponentWolfObject) && 
               (!session.isWorkspaceObject(this.targetArray[0]) || 
                 this.targetArray[0] instanceof IMANComponentFolder))
            {
                MessageBox.post(parentFrame,
                                reg.getString("donotApplyInternal.MSG"),
                                reg.getString("Error.TITLE"),
                                MessageBox.INFORMATION);
                return;
            }

            // The registry builds the dialog from the traceReportDialog key and passes it this
            // command; the dialog's constructor reads session and targetArray[0], which are both
            // set by this point.
            AbstractIMANCommandDialog dialog = (AbstractIMANCommandDialog)
            	reg.newInstanceFor("traceReportDialog",
                                   new Object[] { this });
            if(dialog != null)
            {
                setRunnable(dialog);
            }
            else
            {
                MessageBox.post(parentFrame,
                                reg.getString("failFindDialog"),
                                reg.getString("Error.TITLE"),
                                MessageBox.ERROR);
            }
        }
        else if(this.reportType.equals(External_Report))
        {
            // Accepts a component whose type string is ExportedProxyLink, or any WolfObject; the
            // operation below reads different property names for each kind.
            if(!this.targetArray[0].getType().equals("ExportedProxyLink") && 
               !(this.targetArray[0] instanceof IMANComponentWolfObject))
            {
                MessageBox.post(parentFrame,
                                reg.getString("donotApplyExternal.MSG"),
                                reg.getString("Error.TITLE"),
                                MessageBox.INFORMATION);
                return;
            }
            
            ExternalTraceReportOperation op = new ExternalTraceReportOperation(reg.getString("retrievingExternalReport"));
            // The report is fetched inside the queued operation, not here.
            session.queueOperation(op);
        }
    }
    
    public class ExternalTraceReportOperation extends AbstractAIFOperation
    {
        public ExternalTraceReportOperation(String name)
        {
            super(name);
        }
        
        public void executeOperation()
        {
            try
            {
                String objGuid = null;
                String appGuid = null;
                
                // The cast holds because doCommand queues this operation only after its checks;
                // WolfObjects carry ext_obj_id and ext_app_guid, and other accepted components
                // carry exp_obj_uid and app_guid.
                IMANComponent targetComp = (IMANComponent)targetArray[0];
                if(targetComp instanceof IMANComponentWolfObject)
                {
                    objGuid = targetComp.getProperty("ext_obj_id");
                    appGuid = targetComp.getProperty("ext_app_guid");
                }
                else
                {
                    objGuid = targetComp.getProperty("exp_obj_uid");
                    appGuid = targetComp.getProperty("app_guid");
                }
                
                if(Debug.isOn("TraceReport"))
                {
                    Debug.println("Get ext trace report: appGuid="+appGuid+" objId="+objGuid);
                }
                
                // NewProxyLinkOperation gets the session's desktop, both ids and the whole target
                // array; doTraceReport runs directly inside this operation, and any exception is
                // posted in a message box.
                NewProxyLinkOperation op = new NewProxyLinkOperation(session, session.getCurrentDestkop(), appGuid, objGuid, targetArray);
                op.doTraceReport();
            }
            catch(Exception e)
            {
                MessageBox.post(parentFrame,e);
            }
        }
    }
}
