/*
 * Decides in its constructor whether to connect or disconnect the data source selected in the
 * eIntegrator panel. It sets a DataSourceConnectDialog as the runnable only when no disconnect
 * happened. If the dialog constructor throws an IMANException, the error is posted and no runnable
 * is set.
 */
package com.velnerix.iman.eintegrator.eintom.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.eintegrator.eintadmin.EintAdminApplication;
import com.velnerix.iman.eintegrator.eintom.dialogs.DataSourceConnectDialog;
import com.velnerix.iman.eintegrator.eintom.eIntegratorApplicationPanel;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

public class DataSourceConnectCommand extends AbstractAIFCommand
{
    public DataSourceConnectCommand(EintAdminApplication eAdminApp)
    {
        try
        {
            eIntegratorApplicationPanel appPanel = eAdminApp.geteIntegratorApplicationPanel();

            if (appPanel != null)
            {
                // bit 1: the selected data source is already connected
                if ((appPanel.isSelectedDataSourceConnected() & 1) > 0)
                {
                    // A connected selection is disconnected at once, and the early return skips
                    // setRunnable, so no dialog appears.
                    appPanel.disconnectDataSource();
                    return;
                }
            }

            // Reached even when there is no panel. With a status of 2, the bit-1 test above gives
            // 0, so the dialog constructor runs, throws on bit 2, and the catch below posts the
            // message.
            DataSourceConnectDialog dialog = new DataSourceConnectDialog(eAdminApp, eAdminApp.getDesktop());

            setRunnable(dialog);
        }
        catch (IMANException e)
        {
            MessageBox.post(e);
        }
    }
}
