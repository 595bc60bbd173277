/*
 * A progress dialog confirms and runs the unpublishing of the selected components from ODS sites.
 * initializeDialog picks a mode from the command key. Default-site mode leaves newODSSites null,
 * while specific-site mode matches the first component's publication_sites property against the
 * session's ODS sites. getOperations then creates one UnpublishOperation per context, or one per
 * context and site. The site button opens ODSSiteDialog and explore opens ExploreDialog; both
 * report back through propertyChange, which replaces the site list or the target components.
 */
package com.velnerix.iman.commands.unpublish;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.common.explore.ExploreDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANComponentSiteType;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JPanel;

public class UnpublishDialog extends AbstractProgressDialog implements PropertyChangeListener
{
    private AIFComponentContext[] aifComponentContext;
	private InterfaceAIFComponent[] cmps;
	private IMANSession session;
	private Frame parent;
    private JPanel detailPanel;
	private ODSSiteDialog siteDialog;
	/**
	 * Null means unpublish from the default site; an array means unpublish from exactly those
	 * sites. It is set by initializeDialog, replaced by propertyChange and read by getOperations.
	 */
	private IMANComponentSite[] newODSSites;
    private String theCommandKey;
	private IMANPreferenceService prefs;



    /**
     * The session comes from the first component, so aifComponents must hold at least one element.
     */
    public UnpublishDialog(Frame parent, InterfaceAIFComponent[] aifComponents, String commandKey)
    {
    	super(parent);

    	this.parent = parent;

		session = (IMANSession) aifComponents[0].getSession();
        this.cmps = aifComponents;
        theCommandKey = commandKey;

        initializeDialog();
    }

	/**
	 * parent stays null here, so the site button opens an ODSSiteDialog without an owner frame.
	 */
	public UnpublishDialog(InterfaceAIFComponent[] aifComponents, String commandKey)
	{
		session = (IMANSession) aifComponents[0].getSession();
		this.cmps = aifComponents;
		theCommandKey = commandKey;

		initializeDialog();
	}

	private void initializeDialog()
	{
        if(prefs==null)
        {
            try
            {
                prefs = session.getPreferenceService();
            }
            catch (Exception e)
            {
                Debug.printStackTrace("giman", e);
            }
        }

		String defaultSiteName = null;

		try
		{
			defaultSiteName = prefs.getString(IMANPreferenceService.IMAN_preference_site, "ODS_site");
		}
		catch (Exception e)
		{
				Debug.printStackTrace("giman", e);
		}


		// Only this exact key selects default-site mode; any other key goes to the specific-site
		// branch.
		if(theCommandKey.equals("unpublishFromDefaultOdsDotDotDotCommand"))
		{
			/**
			 * set the unpublish dialog defaults for the default ODS site
			 */
			setDialogTitle(r.getString("unpublishFromDefaultOdsDotDotDot.TITLE"));

			setConfirmationText(r.getString("confirmationText") + " " +
			defaultSiteName + r.getString("questionMark"));

    		/**
    		 * unpublishing from the default ods needs no explicit ods sites
    		 */
    		newODSSites = null;
		}
		else
		{
			/**
			 * set the dialog defaults for specific sites
			 */
			setDialogTitle(r.getString("unpublishFromSpecificSites.TITLE"));

			/**
			 * get the publication_sites property of the IMANComponent
			 */
			String publicationSites = null;

			try
			{
				// Only the first component's property is read, and the resulting sites apply to
				// every selected component.
				publicationSites = cmps[0].getProperty("publication_sites");
			}
			catch(Exception e)
			{
				Debug.printStackTrace("giman", e);
			}

			/**
			 * Get the ODS sites known to the session
			 */
		    IMANComponentSiteType siteType = null;
		    // Starts as an empty array, so if the lookup fails the matching loop below finds
		    // nothing instead of failing on null.
		    IMANComponentSite[] iman_comp_sites= new IMANComponentSite[0];

		    try
		    {
			    siteType = (IMANComponentSiteType) session.getTypeComponent("POM_imc");

				iman_comp_sites = siteType.ODSSites();
			}
			catch (Exception e)
			{
				Debug.printStackTrace("giman", e);
			}

			/**
			 * parse the comma separated list into its components
			 */
			int i = 0;

			// Both comma and space act as separators, so "S1, S2" gives ["S1", "S2"]; a null
			// property counts as no names at all.
			StringTokenizer st = new StringTokenizer(publicationSites == null ? "" : publicationSites, ", ");
			String[] siteNames = new String[st.countTokens()];

			while (st.hasMoreTokens())
			{
				siteNames[i++] = st.nextToken();
			}

			/**
			 * find out how many of these sites are in this
			 * session.  sites that are not in the session are skipped.
			 * m = number of matched sites
			 */
			int m = 0;

			// The number of names is an upper bound on the number of matches; the array is trimmed
			// to m entries below.
			if(i > 0)
			{
				newODSSites = new IMANComponentSite[i];
			}
			else
			{
				newODSSites = new IMANComponentSite[0];
			}


			try
			{
				/**
				 * for all the site names of the IMANComponent
				 */
				for (int j = 0; j < i; j++)
				{
					/**
					 * get the available ods server objects in the session.
					 */
					for (int k = 0; k < iman_comp_sites.length; k++)
					{
						// The break makes each name match at most one session site. For example,
						// the names [S1, S9, S2] against session sites S1 and S2 give m = 2, and
						// the array is trimmed from 3 entries to [S1, S2].
						if( iman_comp_sites[k].getSiteInfo().getSiteName().equals(siteNames[j]) )
						{
							newODSSites[m] = iman_comp_sites[k];
							m++;
						    break;
						}
					}
				}
			}
			catch(Exception e)
			{
				Debug.printStackTrace("giman", e);
			}

			if(m < newODSSites.length)
			{
				IMANComponentSite[] matchedSites = new IMANComponentSite[m];
				System.arraycopy(newODSSites, 0, matchedSites, 0, m);
				newODSSites = matchedSites;
			}

			// With no match, newODSSites is an empty array rather than null, so getOperations adds
			// no operations unless the user then picks sites in the site dialog.
			if(newODSSites == null || m <= 0)
			{
				MessageBox mb = new MessageBox(	parent,
												r.getString("notPublishedError"),
												r.getString("unpublish.TITLE"),
												MessageBox.WARNING);

				mb.setModal(true);
				mb.setVisible(true);
			}
			else
			{
				String siteType_String = null;

				// The matched names are joined with commas and no spaces, for example "S1,S2", for
				// the confirmation question.
				for (i = 0; i < m; i++)
				{
					try
					{
				 		if(i == 0)
				 		{
							siteType_String = newODSSites[i].getSiteInfo().getSiteName();
						}
						else
						{
							siteType_String += "," + newODSSites[i].getSiteInfo().getSiteName();
						}
					}
					catch(Exception e)
					{
						Debug.printStackTrace("giman", e);
					}
				}

				setConfirmationText(r.getString("confirmationText") + " " +
				siteType_String + r.getString("questionMark"));
			}
		}

		setCommandIcon(r.getImageIcon("publish.ICON"));

        setSuccessIcon(r.getImageIcon("publish.ICON"));

		setDisplaySuccessComponents(true);

    	setShowParentFlag(false);

    	detailPanel = getDetailPanel();
        detailPanel.setLayout(new HorizontalLayout());

		JButton siteButton = new JButton(r.getImageIcon("site.ICON"));

        // Registering this dialog as a listener means the OK and Apply buttons of the site dialog
        // deliver their choice to propertyChange.
        siteButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                IMANComponent imanComp = (IMANComponent) cmps[0];

                if (parent == null)
                {
                    siteDialog = new ODSSiteDialog(session, imanComp);
                }
                else
                {
                    siteDialog = new ODSSiteDialog(parent, session, imanComp);
                }
                siteDialog.addPropertyChangeListener(UnpublishDialog.this);
                siteDialog.setVisible(true);
            }
        });

		siteButton.setFocusPainted(false);
		siteButton.setMargin(new Insets(0,0,0,0));
	    detailPanel.add("right.nobind.right.bottom", siteButton);

		// If any of these setup steps fails, the error is shown, the dialog is flagged not to
		// show, and the explore button is never enabled.
		try
		{
	        setDetailPanel(detailPanel);


			setConfirmationFlag(true);



        int len = cmps.length;

        // The contexts are kept in a field so that explore can open ExploreDialog on the same
        // targets.
        aifComponentContext = new AIFComponentContext[len];

        for(int i=0; i<len; i++)
        {
        	aifComponentContext[i] = new AIFComponentContext(cmps[i],
        													 cmps[i],
        													 "context");
        }

	        setIMANComponents(aifComponentContext);
		}
		catch (Exception e)
		{
            Debug.printStackTrace("giman", e);

			MessageBox messageBox = new MessageBox(e);

			messageBox.setModal(true);

			messageBox.setVisible(true);

			setShowDialogFlag(false);

			return;
		}
		enableExploreButton();
	}


	/**
	 * Does nothing in default-site mode; otherwise it rebuilds the question from the current site
	 * names joined with commas.
	 */
	private void redisplayConfirmationText()
	{
		if(newODSSites == null)
		{
			return;
		}

		String siteType_String = null;

		for(int i = 0; i < newODSSites.length; i++)
		{
			try
		 	{
				if(i == 0)
				{
					siteType_String = newODSSites[i].getSiteInfo().getSiteName();
				}
				else
				{
					siteType_String += "," + newODSSites[i].getSiteInfo().getSiteName();
				}
			}
			catch(Exception e)
			{
				Debug.printStackTrace("giman", e);
			}
    	}

		setConfirmationText(r.getString("confirmationText") + " " +
				siteType_String + r.getString("questionMark"));
	}


	/**
	 * For one context, default-site mode adds a single operation. In specific-site mode it adds
	 * one per site, so two chosen sites give two operations for that context.
	 */
	protected void getOperations(AIFComponentContext context)
	{
		if(newODSSites == null)
		{
		    addOperation(new UnpublishOperation(context));
		}
		else
		{
			/**
			 * add an operation for each of the target ods sites.
			 */
			for(int i=0; i<newODSSites.length; i++)
			{
			    addOperation(new UnpublishOperation(newODSSites[i], context));
			}
		}
	}


	public void propertyChange(PropertyChangeEvent e)
	{
		String eventName = e.getPropertyName();

		if(eventName.equals("ODSSiteSelected"))
		{
			// Any site choice, even an empty one, makes newODSSites non-null, so later operations
			// target the chosen sites rather than the default one.
			newODSSites = (IMANComponentSite[]) e.getNewValue();

			redisplayConfirmationText();

		}
		else if (eventName.equals("ExploreDialogSelectionChanged"))
		{
			if(e.getNewValue() != null)
			{
		        AIFComponentContext[] temp = (AIFComponentContext[]) e.getNewValue();

		        if(temp == null)
		        {
			        return;
		        }

				// Only the dialog's target components change; the aifComponentContext field is not
				// updated, so explore always reopens with the contexts built in initializeDialog.
				setIMANComponents(temp, false);


	            validate();

	            repaint();
            }
		}
	}


	public void explore()
	{
		ExploreDialog exploreDialog = new ExploreDialog(parent, session, aifComponentContext);
		exploreDialog.addPropertyChangeListener(this);
		exploreDialog.setVisible(true);
	}
}
