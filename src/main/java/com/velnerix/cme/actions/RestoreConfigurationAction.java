package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceConfigurationContextViewer;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

/**
 * An action to restore the view configuration from the configuration context.
 */
@SuppressWarnings("serial")
public class RestoreConfigurationAction extends AbstractConfigurationAction {
    /**
     * Construct the action.
     *
     * @param app The application.
     * @param cmdKey The command key.
     */
    public RestoreConfigurationAction(final AbstractCMEApplication app,
                                      final String cmdKey) {
        super(app, cmdKey);
    }

    @Override
    public void run() {
        final InterfaceConfigurationContextViewer contextViewer = getContextViewer();

        // Without a context viewer there is nothing to restore, so the action returns silently.
        if (contextViewer == null) {
            return;
        }

        try {
            final IMANSession session = (IMANSession) application.getSession();

            // Create an operation and queue it for asynchronous processing.
            session.queueOperation(new AbstractAIFOperation() {
                @Override
                public void executeOperation() throws IMANException {
                    // The viewer's own configuration context becomes its view configuration.
                    contextViewer.setViewConfiguration(contextViewer.getConfigurationContext());
                }
            });
        } catch (final Exception e) {
            MessageBox.post(e);
        }
    }
}
