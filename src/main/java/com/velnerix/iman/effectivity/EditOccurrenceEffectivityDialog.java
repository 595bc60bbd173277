/*
 * Shows a dialog for creating or editing occurrence effectivity on one or more BOM lines. The
 * constructor checks its inputs and refuses to open while the PSE structure has unsaved changes.
 * It then wraps an inner panel in a bordered content pane. On OK the panel reads the end item,
 * unit or date range, open-ended status, protection and shared-effectivity state from inherited
 * subpanels. It picks a TcEffectivityService call according to whether an effectivity already
 * exists, is legacy or is packed, and by the shared state; on success it notifies the listener and
 * disposes the dialog.
 */
package com.velnerix.iman.effectivity;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.tcservices.TcEffectivityService;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationToolBar;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Dialog shell: all input handling and server calls live in the inner EditOccEffPanel, which
 * reaches the dialog through EditOccurrenceEffectivityDialog.this.
 */
public class EditOccurrenceEffectivityDialog extends AbstractAIFDialog
{
	/**
	 * Used both as the vertical gap of the wrapping BorderLayout and as the empty border on all
	 * four sides.
	 */
	private static final int MARGIN = 5;
	
	// an existing occ eff can only be edited for a single BOM line
	public EditOccurrenceEffectivityDialog(IMANComponentBOMLine[] bomLines, OccurrenceEffectivity eff, boolean enabled,
                                           Frame parentFrame, AbstractBOMLineViewerApplication app,
                                           EffectivityUpdateListener callback) throws  IMANException
    {
        super(parentFrame);
        
        Registry reg = Registry.getRegistry(this);
        // These checks run before any UI is built, so a bad call ends the constructor with an
        // IMANException. A non-null eff needs exactly one line, while creating a new effectivity
        // accepts several lines but never zero.
        if (eff != null && bomLines.length > 1)
        {
        	throw new IMANException("Internal error: existing occ eff can only be edited for a single BOM line");
        }
        if (bomLines.length == 0)
        {
        	throw new IMANException("Internal error: EditOccurrenceEffectivityDialog -- no BOM lines");
        }
        
        // Only a PSEApplication is checked: its toolbar is cast to PSEApplicationToolBar, and an
        // enabled Save button counts as unsaved structure edits. Other viewer applications skip
        // the check.
        if (app instanceof PSEApplication)
        {
        	// unsaved structure changes block editing occurrence effectivity
        	boolean isEditMode = ((PSEApplicationToolBar) app.getApplicationToolBar()).getSaveButton().isEnabled();
        	if (isEditMode)
        	{
	        	// Builds the exception from single-entry parallel arrays (code, flag, localized
	        	// message) rather than from a plain string.
	        	int codes[] = {4};
	        	int flags[] = {0};
	        	String [] strings = {reg.getString("occeff.structureNotSaved")};
	        	IMANException deliberateException =  new IMANException(codes, flags, strings);
	        	throw deliberateException;
        	}
        }
 
        // With one line the title shows that line's text; with several it shows a generic
        // localized label.
        String bomLineText = bomLines.length == 1 ?  bomLines[0].toString() : reg.getString("occeff.title.selectedBomLines");
        setTitle (reg.getString("occeff.title") + " " + bomLineText);
 		// The panel constructor can throw IMANException, which propagates out of this dialog's
 		// constructor.
 		EditOccEffPanel editPanel = new EditOccEffPanel(app, bomLines, eff, enabled, callback);

        JPanel temp = new JPanel(new BorderLayout(0, MARGIN));
        temp.add(editPanel, BorderLayout.CENTER);
        temp.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));

        Container cntPane = getContentPane();
        cntPane.setLayout(new BorderLayout());
        cntPane.add(temp);   
        
    }
	
	private class EditOccEffPanel extends EditEffectivityPanel
	{
		/**
		 * Every line is used when creating; editing or upgrading an existing effectivity uses only
		 * element 0, which the single-line check above guarantees.
		 */
		private IMANComponentBOMLine[] m_bomLines;
		/**
		 * Set only for a legacy effectivity and null otherwise; upgradeLegacyEffectivity compares
		 * the current ID text against it.
		 */
		private String originalEffId;
        EditOccEffPanel(AbstractBOMLineViewerApplication app,
                final IMANComponentBOMLine[] bomLines, OccurrenceEffectivity eff, boolean enabled,
                EffectivityUpdateListener callback) throws IMANException
        {
        	super(app, EditOccurrenceEffectivityDialog.this, eff, enabled, callback, true);
        	m_bomLines = bomLines;
            
 			Registry reg = Registry.getRegistry(this);
            setTitle(reg.getString("occeff.description"));
            setSubTitle(m_bomLines.length == 1 ? m_bomLines[0].toString() : reg.getString("occeff.title.selectedBomLines"));

            // The legacy component is loaded into the unit/date panel first. The ID is read
            // afterwards from the shared panel, so originalEffId holds the ID shown when the
            // dialog opened.
            if (eff != null && eff.isLegacy().equals(Boolean.TRUE))
            {
            	m_unitDateRangePanel.populateFromLegacyOccurrenceEffectivity(eff.getComponent());
            	// remember the original effectivity ID for the upgrade
            	originalEffId = m_sharedEffPanel.getId().trim();
            }
        }
        
        /**
         * The dialog closes only when the create/edit returns true without throwing. A false
         * return, for example when the user declines the legacy upgrade, keeps it open without
         * notifying the listener. An exception is posted and also keeps it open.
         */
        protected void okAction()
        {
            boolean ok = true;
            try
            {
            	ok = createOrEditOccurrenceEffectivity();
            	if (ok && m_updateListener != null)
            	{
                    m_updateListener.effectivityUpdated();
            	}
            }
            catch (Exception e)
            {
            	ok = false;
                MessageBox.post(e, true);
            }
            if (ok)
			{
				// Closing reuses cancelAction, which disposes the outer dialog.
				cancelAction();
			}
        }

		protected void cancelAction()
		{
			EditOccurrenceEffectivityDialog.this.disposeDialog();
		}

		/**
		 * Unit text is taken only in UNIT input mode, so in date mode it stays "" whatever the
		 * unit field holds.
		 */
		private boolean createOrEditOccurrenceEffectivity() throws Exception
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

			// At least one of dates, unit text or end item is required. For example, date mode
			// with no dates but a chosen end item passes, while nothing at all throws, and
			// okAction posts the message and keeps the dialog open.
			if (dates.length == 0 && unitText.length() == 0 && endItem == null)
			{
				Registry reg = Registry.getRegistry(this);
				throw new IMANException(reg.getString("occeff.noEffectivity"));
			}
			
			// all checks have been made on the input - proceed with creating or editing eff
			if (m_eff == null)
			{
				// New effectivity: the shared-panel state decides whether to create one, attach an
				// existing shared one, or attach an edited shared one on all selected lines.
				if (panelState == SharedEffectivityState.NO_SHARED_EFF ||
					panelState == SharedEffectivityState.CREATE_NEW)
				{
					TcEffectivityService.createOccurrenceEffectivities(m_session, m_bomLines, effIdText, endItem, endItemRev, unitText, dates, openEndedStatus, effIsProtected);
				}
				else if (panelState == SharedEffectivityState.USE_EXISTING)
				{
					TcEffectivityService.applySharedEffectivityToOccurrences(m_session, m_bomLines, sharedEff);
				}
	        	else if (panelState == SharedEffectivityState.EDIT_EXISTING)
        		{
        			TcEffectivityService.applyEditedSharedEffectivityToOccurrences(m_session, m_bomLines, sharedEff, effIdText, endItem, endItemRev, unitText, dates, openEndedStatus, effIsProtected);
        		}
        		else
        		{
        			throw new IMANException("Internal Error: don't recognize shared effectivity state");
        		}
			}
			else
			{
				// A legacy effectivity returns through the upgrade path and skips the cache
				// clearing and MRU update below.
				if (((OccurrenceEffectivity) m_eff).isLegacy().equals(Boolean.TRUE))
				{
					return upgradeLegacyEffectivity();
				}
				
				if (m_eff.isPacked())
				{
					// Packed members come first and this effectivity's own component last. For
					// example, with 2 packed members comps has length 3 and comps[2] is m_eff's
					// component. The ID and end item are not passed for packed edits.
					Effectivity [] packedEffs = m_eff.getPackedEffectivities();
					IMANComponent[] comps = new IMANComponent[packedEffs.length + 1];
					for (int i = 0; i < packedEffs.length; i++)
					{
						comps[i] = packedEffs[i].getComponent();
						packedEffs[i].clearCache();
					}
					comps[packedEffs.length] = m_eff.getComponent();
						
					TcEffectivityService.editPackedOccurrenceEffectivities(m_session, m_bomLines[0], comps, unitText, dates, openEndedStatus, effIsProtected);
				}
				else
				{
					TcEffectivityService.editOccurrenceEffectivity(m_session, m_bomLines[0], m_eff.getComponent(), effIdText, endItem, endItemRev, unitText, dates, openEndedStatus, effIsProtected);
				}
				// Drops cached effectivity properties so that later reads fetch the edited values.
				m_eff.clearCache();
			}
			// The end item goes into the selector's MRU list only after the server call has
			// succeeded.
			if (endItem != null)
			{
				m_endItemSelector.addItemToMRUList(endItem);
			}
			return true;
		}

        /**
         * Reads the same inputs as createOrEditOccurrenceEffectivity but does not check that some
         * range or end item is given.
         */
        private boolean upgradeLegacyEffectivity() throws Exception 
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

     	    Registry reg = Registry.getRegistry(this);
     	    // Confirmation comes before any server call. Only a NO reply returns false and leaves
     	    // everything unchanged; any other reply continues.
     	    int reply = ConfirmationDialog.post(reg.getString("occeff.confirmUpgrade.title"),
         			                            reg.getString("occeff.confirmUpgrade.msg"));
            if (reply == ConfirmationDialog.NO) // user chose to cancel - nothing to do
            {
            	return false;
            }
            
            // without a shared eff, with a new one, or with an unchanged ID the
            // legacy eff is replaced by a newly created eff
			if (panelState == SharedEffectivityState.NO_SHARED_EFF ||
				panelState == SharedEffectivityState.CREATE_NEW ||
                effIdText.equals(originalEffId))
			{
				TcEffectivityService.replaceLegacyOccurrenceEffectivityWithNewEffectivity(m_session, m_bomLines[0], effIdText, endItem, endItemRev, unitText, dates, openEndedStatus, effIsProtected);
			}
			else if (panelState == SharedEffectivityState.USE_EXISTING)
			{
				TcEffectivityService.replaceLegacyOccurrenceEffectivityWithSharedEffectivity(m_session, m_bomLines[0], sharedEff);
			}
	        else if (panelState == SharedEffectivityState.EDIT_EXISTING)
	        {
				TcEffectivityService.replaceLegacyOccurrenceEffectivityWithEditedSharedEffectivity(m_session, m_bomLines[0], sharedEff, effIdText, endItem, endItemRev, unitText, dates, openEndedStatus, effIsProtected);
	        }
	        else
	        {
	        	throw new IMANException("Internal Error: don't recognize shared effectivity state");
	        }
			return true;
        }
	}

}
