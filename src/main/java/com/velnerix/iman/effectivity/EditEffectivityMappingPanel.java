/*
 * Shows the panel for editing an effectivity mapping on an item revision. It combines the
 * inherited end-item selector and unit/date range panel with a sub-effectivity panel and OK/Cancel
 * buttons. The constructor builds the layout and, when a mapping is given, copies its values into
 * the widgets. On OK, one of six TcEffectivityService calls is chosen from which of unit, date and
 * release date were set, then the owning dialog closes and the update listener runs.
 */
package com.velnerix.iman.effectivity;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcEffectivityService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

class EditEffectivityMappingPanel extends EndItemAndRangePanel
{
	/**
	 * Gap in pixels, passed both to the sub-effectivity panel and used for each side of the
	 * holder's empty border.
	 */
	private static final int MARGIN = 5;

	private IMANComponentItemRevision m_itemRev;
	/**
	 * May be null; prePopulate then leaves the widgets empty and OK passes a null parent component
	 * to the service.
	 */
	private EffectivityMapping m_effMap; 
	private SubEffectivityPanel m_subEffectivityPanel;
	JDialog m_parentDialog;
	/**
	 * Run with the OK click's event after a successful save and after the dialog is disposed;
	 * Cancel does not run it.
	 */
	private ActionListener m_updateAction;
	
	EditEffectivityMappingPanel(IMANComponentItemRevision itemRev,
	                            EffectivityMapping effMap,
								AbstractAIFApplication app,
								JDialog parentDialog, ActionListener updateAction)
		throws IMANException
	{
		super(app, parentDialog);

		m_itemRev = itemRev;
		m_effMap = effMap;
		m_parentDialog = parentDialog;
		m_updateAction = updateAction;
		
		Registry registry = Registry.getRegistry(this);
		
		this.setTitle(registry.getString("effmap.description"));
		this.setSubTitle(m_itemRev.toString());
		
		m_subEffectivityPanel = new SubEffectivityPanel(app, MARGIN);
		JPanel subEffectivityHolder = new JPanel(new FlowLayout(FlowLayout.LEFT));
		subEffectivityHolder.add(m_subEffectivityPanel);
		subEffectivityHolder.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
		
		JPanel sectionLayout = new JPanel(new BorderLayout());
		sectionLayout.add(subEffectivityHolder, BorderLayout.WEST);
		sectionLayout.add(new OkCancelButtonPanel(this), BorderLayout.CENTER);
		
		this.add(sectionLayout, BorderLayout.SOUTH);
		
		subEffectivityHolder.setBorder(new TitledBorder(registry.getString("effmap.subEff")));
		
		// Must stay after the sub-effectivity panel is created, since prePopulate writes into it;
		// an IMANException from reading the mapping ends the constructor.
		prePopulate();
	}

	/**
	 * Fills the inherited end-item selector and unit/date range panel from the mapping's
	 * component, and the sub-effectivity panel from its sub-effectivity; the end item is set only
	 * when the mapping has one, and nothing happens when no mapping was given.
	 */
	private void prePopulate() throws IMANException
	{
		if (null == m_effMap)
		{
			return;
		}

		Effectivity eff = m_effMap;
		if (null != eff)
		{
			IMANComponent endItemPlaceHolder = eff.getEndItemOrRevComponent();
			if (endItemPlaceHolder != null)
			{
				m_endItemSelector.setEndItem(endItemPlaceHolder);
			}
			
			m_unitDateRangePanel.populateFromEffectivityComponent(eff.getComponent());
		}
		
		m_subEffectivityPanel.setSubEffectivity(m_effMap.getSubEffectivity());
	}

    static class OkCancelButtonPanel extends JPanel
    {
    	private Registry reg;
    	final EditEffectivityMappingPanel editPanel;
    	
        private static class OkButton extends JButton implements ActionListener
        {
        	private final OkCancelButtonPanel buttonPanel;

            OkButton(OkCancelButtonPanel bp)
            {
                super(bp.reg.getString("ok"));
                buttonPanel = bp;
				this.addActionListener(this);
            }

            public void actionPerformed(ActionEvent ae)
            {
				try
				{
					// Reads the inherited end item and range values, then the sub-effectivity end
					// item, unit, date and release-date flag that choose the service call below.
					IMANComponent itemPlaceHolder = buttonPanel.editPanel.m_endItemSelector.getComponent();
					String drExpression = buttonPanel.editPanel.m_unitDateRangePanel.getUnitText();
					Date[] drFromTo = buttonPanel.editPanel.m_unitDateRangePanel.getDates();
					int drStatus = buttonPanel.editPanel.m_unitDateRangePanel.getOpenEndedStatusPropertyValue();

					IMANComponent subPlaceHolder = buttonPanel.editPanel.m_subEffectivityPanel.getEndItem();
					int unitNumber = buttonPanel.editPanel.m_subEffectivityPanel.getUnit();
					Date date = buttonPanel.editPanel.m_subEffectivityPanel.getDate();
					boolean useReleaseDate = buttonPanel.editPanel.m_subEffectivityPanel.useReleaseDate();
					
					// Null when no mapping was given, otherwise the mapping's component; passed as
					// the parent to every service call.
					IMANComponent effParent;
					if (null == buttonPanel.editPanel.m_effMap)
					{
						effParent = null;
					}
					else
					{
						effParent = buttonPanel.editPanel.m_effMap.getComponent();
					}

					// -1 means no unit was given
					if (unitNumber != -1)
					{
						// A unit with no date maps unit plus dynamic release date when the flag is
						// set, else unit only; a unit with a date maps unit plus that static date
						// and ignores the flag.
						if (date == null)
						{
							if (useReleaseDate)
							{ // use release date
								TcEffectivityService.setUnitAndDynamicReleaseDateEffectivityMapping(
									(IMANSession) buttonPanel.editPanel.m_itemRev.getSession(),
									buttonPanel.editPanel.m_itemRev, effParent, null, null, false,
									itemPlaceHolder, null, drExpression, drFromTo,
									drStatus, subPlaceHolder, unitNumber);
							}
							else
							{ // unit eff only
								TcEffectivityService.setUnitEffectivityMapping(
									(IMANSession) buttonPanel.editPanel.m_itemRev.getSession(),
									buttonPanel.editPanel.m_itemRev, effParent, null, null, false,
									itemPlaceHolder, null, drExpression, drFromTo,
									drStatus, subPlaceHolder, unitNumber);
							}
						}
						else
						{ // unit & static eff
							TcEffectivityService.setUnitAndStaticDateEffectivityMapping(
								(IMANSession) buttonPanel.editPanel.m_itemRev.getSession(),
								buttonPanel.editPanel.m_itemRev, effParent, null, null, false,
								itemPlaceHolder, null, drExpression, drFromTo,
								drStatus, subPlaceHolder, unitNumber, date);
						}
					}
					else if (date != null)
					{ // date eff only
						// With no unit, a date wins over the flag; for example unit -1, a date and
						// the flag set still takes this static-date call.
						TcEffectivityService.setStaticDateEffectivityMapping(
							(IMANSession) buttonPanel.editPanel.m_itemRev.getSession(),
							buttonPanel.editPanel.m_itemRev, effParent, null, null, false,
							itemPlaceHolder, null, drExpression, drFromTo,
							drStatus, subPlaceHolder, date);
					}
					else if (useReleaseDate)
					{ // dynamic eff only
						TcEffectivityService.setDynamicReleaseDateEffectivityMapping(
							(IMANSession) buttonPanel.editPanel.m_itemRev.getSession(),
							buttonPanel.editPanel.m_itemRev, effParent, null, null, false,
							itemPlaceHolder, null, drExpression, drFromTo,
							drStatus, subPlaceHolder);
					}
					else
					{ // end item only
						// With no unit, date or release date only the sub end item is mapped, so
						// it must be present; the thrown exception is caught below and the dialog
						// stays open.
						if (subPlaceHolder == null)
						{ // no sub eff to map
							Registry reg = Registry.getRegistry(this);
							throw new IMANException(reg.getString("effmap.noSubEff"));
						}
						TcEffectivityService.setEndItemOnlyEffectivityMapping(
							(IMANSession) buttonPanel.editPanel.m_itemRev.getSession(),
							buttonPanel.editPanel.m_itemRev, effParent, null, null, false,
							itemPlaceHolder, null, drExpression, drFromTo,
							drStatus, subPlaceHolder);
					}
					// Reached only after the service call returned; the dialog is hidden and
					// disposed before the update listener runs.
					buttonPanel.editPanel.m_parentDialog.setVisible(false);
					buttonPanel.editPanel.m_parentDialog.dispose();
					buttonPanel.editPanel.m_updateAction.actionPerformed(ae);
				}
				catch (Exception e)
				{
					// Any failure, from reading widgets or from the service, is posted in a
					// message box and the dialog stays open for correction.
					MessageBox.post(e, true);
				}
            }
        }

        OkCancelButtonPanel(EditEffectivityMappingPanel panel)
        {
        	editPanel = panel;
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            // Must be set before the buttons below are built, since both read their labels from
            // reg.
            reg = Registry.getRegistry(this);

            // add buttons
            JPanel button = new JPanel(new GridLayout(0, 1, 0, 5));
            button.add(new OkButton(this));
			button.add(new CancelButton(this));
            JPanel line = new JPanel(new FlowLayout());
            line.add(button);

            // add everything into this panel
            this.add(Box.createVerticalStrut(10));
            // The 10-pixel strut and glue above and below centre the button column vertically
            // beside the sub-effectivity panel.
            this.add(Box.createVerticalGlue());
            this.add(line);
            this.add(Box.createVerticalGlue());
        }

        static class CancelButton extends JButton
        {
        	final OkCancelButtonPanel buttonPanel;
        	
            CancelButton(OkCancelButtonPanel bp)
            {
                super(bp.reg.getString("cancel"));
				buttonPanel = bp;
                
                this.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                    	// Closes the dialog without saving and without running the update
                    	// listener.
                    	buttonPanel.editPanel.m_parentDialog.setVisible(false);
                    	buttonPanel.editPanel.m_parentDialog.dispose();
                    }
                });
            }
        }
    }
}
