/*
 * Exports the given components into an application interface object and can open that object
 * afterwards. executeOperation casts each target to IMANComponent, calls exportObjects with the
 * partial flag, and fetches meta files from the first request object. When the session's monitor
 * service has the metric enabled, a start record and a matching stop record bracket the export,
 * and the stop record carries the last target's name. An IMANException is shown modally, recorded
 * with the monitor and rethrown, so the object is not opened. The session and registry are taken
 * in the constructor from the first target.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentRequestObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANImportExportService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Operation for exporting floating objects into ai. Allows "export all" or
 * "export partial" option
 *
 */
public class ExportObjectsTrackByAiOperation extends AbstractAIFOperation{
  protected static final int PLM_XML_FORMAT = 0;
  private InterfaceAIFComponent[] target = null;
  private IMANComponentAppInterface ai = null;
  private boolean partial = false;
  private boolean openOnExport = true;
  IMANSession session = null;
  Registry r;
  
  /**
   * Constructor
   *
   * @param target InterfaceAIFComponent[] The AIFComponent context if func run from
   * @param ai IMANComponentAppInterface ai to export into
   * @param openOnExport boolean open the ai after the export
   * @param name String the name of the operation
   * @param partial boolean allows option for "export all" or "export partial"
   */
  public ExportObjectsTrackByAiOperation(InterfaceAIFComponent[] target,
                            IMANComponentAppInterface ai, boolean openOnExport, String name, boolean partial) {
    super(name);
    this.target = target;
    this.ai = ai;
    this.partial = partial;
    this.openOnExport = openOnExport;
    // The target array must hold at least one element, because the session is read from its first
    // entry.
    session = ((IMANSession)this.target[0].getSession());
    r = Registry.getRegistry(this);
  }


  /* (non-Javadoc)
   * @see com.velnerix.aif.AbstractAIFOperation#executeOperation()
   */
  public void executeOperation() throws IMANException {
    session.setStatus(r.getString("aiExportStatusMsg"));
    InterfaceAIFComponent[] resultComp = null;
    // The same id is used to check, start and stop the monitor, so all three uses must stay in
    // step.
    int metricId = 19;
    boolean monitoredOn = false;
    String objectName = "";
    SystemMonitorInfo smInfo = new SystemMonitorInfo();
    IMANSystemMonitorService smService = new IMANSystemMonitorService();
   
    try {
    	smService = session.getIMANSystemMonitorService();
    	if(smService != null) {
    		// monitoredOn decides, here and in the catch block, whether a stop call is owed, so a
    		// stop is sent only after a start.
    		monitoredOn = smService.is_enabled(metricId);
    		if (monitoredOn) {
    			smInfo = smService.start(metricId);
    		}
    	}
      IMANImportExportService impExpService = session.getImportExportService();
      IMANComponent[] ips = new IMANComponent[this.target.length];
      for (int i = 0; i < this.target.length; i++) {
        ips[i] = (IMANComponent)this.target[i];
        // Overwritten on each pass, so after the loop it holds the last target's string; for
        // example, targets A, B and C leave "C".
        objectName = ips[i].toString();
      }
      // The export runs only when the session returns an import/export service, and the service
      // itself is not used beyond this check.
      if(impExpService != null) {
        this.ai.exportObjects(ips, partial);
        ((IMANComponentRequestObject) this.ai.getRelatedComponents("request_objects")[0]).getMetaFileFiles("c:\\temp");
      }
      if (monitoredOn){
    	  // On success the first metric value is set to 0 and the stop call passes PLM_XML_FORMAT;
    	  // the failure path passes the exception's hash code and 1 instead.
    	  smInfo.getMetricvalues()[0].numericid32(0);
    	  smInfo.getString32().string_value(objectName.getBytes());
    	  smService.stop(metricId,smInfo.getHandle(),PLM_XML_FORMAT, smInfo.getInfosize(),smInfo.getMetriccount(),smInfo.getMetrictypes(),smInfo.getString32(),smInfo.getMetricvalues());
      }
      
    } catch (IMANException me) {
      MessageBox mb = new MessageBox(me);
      mb.setModal(true);
      mb.setVisible(true);
      if (monitoredOn){
    	  smInfo.getMetricvalues()[0].numericid32(me.hashCode());
          smInfo.getString32().string_value(objectName.getBytes());
          smService.stop(metricId,smInfo.getHandle(),1, smInfo.getInfosize(),smInfo.getMetriccount(),smInfo.getMetrictypes(),smInfo.getString32(),smInfo.getMetricvalues());
      }
      // Rethrowing means the open step below is never reached after a failed export.
      throw me;
    }

     try {
      // Failures while opening are only printed, so a completed export is not reported as failed.
      if (openOnExport)
        openNewAI();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * opens the exported ai
   *
   * @throws Exception
   */
  public void openNewAI() throws Exception {
    // activate the open command
    OpenCommand opencmd =
      (OpenCommand)r.newInstanceForEx("openCommand", new Object[]{
                                      this.session.getCurrentApplication().getDesktop(),
                                      this.ai
                                    });
    // The command comes from the registry key openCommand, built with the current application's
    // desktop and the interface object, and runs modelessly.
    opencmd.executeModeless();
  }
}
