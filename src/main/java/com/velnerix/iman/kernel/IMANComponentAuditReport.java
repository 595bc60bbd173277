/*
 * A component whose clear and closeTargetWindow calls each cast componentType to
 * IMANComponentAuditReportType and forward to it with this instance.
 */
package com.velnerix.iman.kernel;

public class IMANComponentAuditReport extends IMANComponent

{

    public IMANComponentAuditReport()
    {
        super();
    }
    
    public void clear() throws IMANException
    {
        ((IMANComponentAuditReportType)componentType).clear(this);

    }
    
    public void closeTargetWindow() throws IMANException
    {
        ((IMANComponentAuditReportType)componentType).closeTargetWindow(this);

    }

    
    
}
