/*
 * Runs app.saveBOM() between a system monitor start and stop when monitoring is enabled for the id
 * below. The monitor setup is best effort: if it throws before is_enabled returns true, the save
 * still runs and no stop call is made. A save failure is posted to the current desktop and ends
 * the operation before the success-path stop.
 */
package com.velnerix.iman.pse.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.iman.pse.common.InterfaceBOMEditingApplication;
import com.velnerix.util.MessageBox;

/**
 * this operation saves the structure edits of the application
 */
public class SaveBOMOperation extends AbstractAIFOperation {

	InterfaceBOMEditingApplication app = null;

	/**
	 * constructor
	 */
	public SaveBOMOperation(InterfaceBOMEditingApplication app) {
		this.app = app;
	}

	/**
	 * invoke appropriate methods of app
	 */
	public void executeOperation() {
		// This flag becomes true only when is_enabled reports true, and it gates the start call
		// and both later stop calls.
		boolean isEnabled = false;
		// system monitor id used to time the save
		int monitor_id_attr = 41;
		SystemMonitorInfo info = new SystemMonitorInfo();
		IMANSystemMonitorService systemMonitorService =
			new IMANSystemMonitorService();
		try {
			systemMonitorService =
				((IMANSession) app.getSession())
					.getIMANSystemMonitorService();
			isEnabled = systemMonitorService.is_enabled(monitor_id_attr);
			if (isEnabled) {
				info = systemMonitorService.start(monitor_id_attr);
			}
		} catch (Exception e) {
		}
		try {

			app.saveBOM();

		} catch (Exception e) {
			MessageBox.post(getCurrentDesktop(), e);
			if (isEnabled) {
				// On failure, the first metric value carries the exception's hash code, and stop
				// is called with status 1. The success path below sends 0 in the same slot with
				// status 0.
				info.getMetricvalues()[0].numericid32(e.hashCode());
				try {
					systemMonitorService.stop(
						monitor_id_attr,
						info.getHandle(),
						1,
						info.getInfosize(),
						info.getMetriccount(),
						info.getMetrictypes(),
						info.getString32(),
						info.getMetricvalues());
				} catch (Exception ex) {
				}
			}
			return;
		}
		if (isEnabled) {
			info.getMetricvalues()[0].numericid32(0);
			try {
				systemMonitorService.stop(
					monitor_id_attr,
					info.getHandle(),
					0,
					info.getInfosize(),
					info.getMetriccount(),
					info.getMetrictypes(),
					info.getString32(),
					info.getMetricvalues());
			} catch (Exception ex) {
			}
		}

	}
}
