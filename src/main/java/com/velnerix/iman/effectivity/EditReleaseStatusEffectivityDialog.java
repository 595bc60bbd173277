/*
 * Shows a dialog for creating or editing the effectivity of a release status. The status's
 * object_name supplies the title and subtitle. On OK the inner panel reads the end item, range,
 * open-ended status, protection and shared state from inherited subpanels. It requires a unit or
 * date range, then picks a TcEffectivityService call by whether an effectivity exists, whether it
 * is packed, and by the shared state. Unlike the occurrence dialog, an IMANException from the
 * server call still closes the dialog.
 */
package com.velnerix.iman.effectivity;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.tcservices.TcEffectivityService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class EditReleaseStatusEffectivityDialog extends AbstractAIFDialog 
{
	/**
	 * Serves both as the BorderLayout vertical gap and as the empty border width on every side.
	 */
	private static final int MARGIN = 5;
	
    public EditReleaseStatusEffectivityDialog(IMANComponent releaseStatus, Effectivity eff, boolean enabled,
                                              Frame parentFrame, AbstractAIFApplication app,
                                              EffectivityUpdateListener callback) throws IMANException
    {
        super(parentFrame);
        
        Registry reg = Registry.getRegistry(this);

		// Reading object_name can throw IMANException, which propagates out of the constructor
		// before any UI is built.
		String releaseStatusText = releaseStatus.getStringProperty("object_name"); 
        setTitle(reg.getString("statuseff.title") + " " + releaseStatusText);
 		EditStatusEffPanel editPanel = new EditStatusEffPanel(app, releaseStatus, eff, enabled, callback);

        JPanel temp = new JPanel(new BorderLayout(0, MARGIN));
        temp.add(editPanel, BorderLayout.CENTER);
        temp.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));

        Container cntPane = getContentPane();
        cntPane.setLayout(new BorderLayout());
        cntPane.add(temp);
    }
	
	private class EditStatusEffPanel extends EditEffectivityPanel
	{
		/**
		 * The release status that every TcEffectivityService call in this panel targets.
		 */
		private IMANComponent m_releaseStatus;
        EditStatusEffPanel(AbstractAIFApplication app,
                final IMANComponent releaseStatus, Effectivity eff, boolean enabled,
                EffectivityUpdateListener callback) throws IMANException
        {
            super(app, EditReleaseStatusEffectivityDialog.this, eff, enabled, callback, true);
            m_releaseStatus = releaseStatus;
            
            setTitle(Registry.getRegistry(this).getString("statuseff.description"));
            setSubTitle(m_releaseStatus.getStringProperty("object_name"));
        }
        
        /**
         * A false return keeps the dialog open without notifying the listener. An IMANException is
         * posted, skips the listener and falls through to close the dialog. Any other exception
         * keeps it open.
         */
        protected void okAction()
        {
        	try
            {
            	if (!createOrEditReleaseStatusEffectivity())
            	{
            		return; // (keeps the dialog open)
            	}
            	if (m_updateListener != null)
            	{
            		m_updateListener.effectivityUpdated();
            	}
            }
        	catch (IMANException e)
        	{
        		// warnings and errors are posted differently; the dialog closes either way
        		if (e.getSeverity() == 1)
        		{
        			MessageBox.post(e);
        		}
        		else
        		{
            		MessageBox.post(e, true);
        		}
        	}
            catch (Exception e)
            {
                MessageBox.post(e, true);
                return; // (keeps the dialog open)
            }
            cancelAction(); // clean up and terminate dlg
      }

		protected void cancelAction()
		{
			EditReleaseStatusEffectivityDialog.this.disposeDialog();
		}

		/**
		 * Validation failure posts its own error box and returns false instead of throwing, so
		 * okAction leaves the dialog open.
		 */
		private boolean createOrEditReleaseStatusEffectivity() throws Exception, IMANException
		{
			EditEffectivityPanel.SharedEffectivityState panelState = m_sharedEffPanel.getSharedEffectivityState();
			IMANComponent sharedEff = m_sharedEffPanel.getSharedEffectivity();
			String effIdText = m_sharedEffPanel.getId().trim();

			IMANComponent endItem = m_endItemSelector.getComponent(); 
			IMANComponent endItemRev = m_endItemSelector.getRevision(); 
			String unitText = "";
			if (m_unitDateRangePanel.getEffectivityInputMode() == UnitDateRangePanel.EffectivityInputMode.UNIT)
			{
				unitText = m_unitDateRangePanel.getUnitText();
			}
			Date[] dates = m_unitDateRangePanel.getDates();
            int openEndedStatus = m_unitDateRangePanel.getOpenEndedStatusPropertyValue();
	        boolean effIsProtected = m_protectionPanel.effIsProtected();

			// A range is required: unit text counts only in UNIT mode, so date mode with no dates
			// fails even when an end item is chosen.
			if (dates.length == 0 && unitText.length() == 0)
			{
				Registry reg = Registry.getRegistry(this);
				MessageBox.post(reg.getString("statuseff.noRange"), reg.getString("error.TITLE"), MessageBox.ERROR);
				return false;
			}
			
			// All checks passed -- OK to edit eff
			if (m_eff == null)
			{
				// New effectivity: create one, attach an existing shared one, or attach an edited
				// shared one, depending on the shared-panel state.
				if (panelState == SharedEffectivityState.NO_SHARED_EFF ||
					    panelState == SharedEffectivityState.CREATE_NEW)
				{
					TcEffectivityService.createReleaseStatusEffectivity(m_session, m_releaseStatus, effIdText, endItem, endItemRev, unitText, dates, openEndedStatus, effIsProtected);
				}
				else if (panelState == SharedEffectivityState.USE_EXISTING)
				{
					TcEffectivityService.applySharedEffectivityToReleaseStatus(m_session, m_releaseStatus, sharedEff);
				}
        		else if (panelState == SharedEffectivityState.EDIT_EXISTING)
        		{
        			TcEffectivityService.applyEditedSharedEffectivityToReleaseStatus(m_session, m_releaseStatus, sharedEff, effIdText, endItem, endItemRev, unitText, dates, openEndedStatus, effIsProtected);
        		}
        		else
        		{
        			throw new IMANException("Internal Error: don't recognize shared effectivity state");
        		}
			}
			else
			{
				if (m_eff.isPacked())
				{
					// Packed members come first and this effectivity's own component last. For
					// example, 1 member gives comps of length 2 with m_eff's component at index 1.
					// Each member's cache is cleared, and the ID and end item are not sent.
					Effectivity [] packedEffs = m_eff.getPackedEffectivities();
					IMANComponent[] comps = new IMANComponent[packedEffs.length + 1];
					for (int i = 0; i < packedEffs.length; i++)
					{
						comps[i] = packedEffs[i].getComponent();
						packedEffs[i].clearCache();
					}
					comps[packedEffs.length] = m_eff.getComponent();
				
					TcEffectivityService.editPackedReleaseStatusEffectivities(m_session, m_releaseStatus, comps, unitText, dates, openEndedStatus, effIsProtected);
				}
				else
				{
					TcEffectivityService.editReleaseStatusEffectivity(m_session, m_releaseStatus, m_eff.getComponent(), effIdText, endItem, endItemRev, unitText, dates, openEndedStatus, effIsProtected);
				}
				// Drops cached effectivity properties so that later reads fetch the server's new
				// values.
				m_eff.clearCache();
			}

			// The end item is added to the selector's MRU list only after a successful server
			// call.
			if (endItem != null)
			{
				m_endItemSelector.addItemToMRUList(endItem);
			}
			return true;
		}

	}


}
