/*
 * Shows the confirmation-and-progress dialog for publishing the chosen components to ODS sites. It
 * decides a first list of target sites from the command key, the site preferences and the running
 * ODS sites, and writes that list into the confirmation text. The target list can be replaced
 * later: a button opens ODSSiteDialog, whose "ODSSiteSelected" change arrives in propertyChange.
 * The chosen component set can also be replaced by an ExploreDialog, whose changes arrive in the
 * same method. For each context, getOperations creates publish operations from the current site
 * list, one per site or one default operation when the list is null.
 */
package com.velnerix.iman.commands.publish;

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

import javax.swing.JButton;
import javax.swing.JPanel;

public class PublishDialog extends AbstractProgressDialog implements PropertyChangeListener
{
    private AIFComponentContext[] aifComponentContext;
    private InterfaceAIFComponent[] cmps;
    private IMANSession session;
    private Frame parent;
    private JPanel detailPanel;
    private ODSSiteDialog siteDialog;
    /**
     * null means a default publish with no explicit site; otherwise it holds the explicit target
     * sites, one operation per site for each context.
     */
    private IMANComponentSite[] newODSSites;
    /**
     * Selects the mode. "publishToDefaultOdsDotDotDotCommand" publishes to the default site; any
     * other key builds the list from the publication sites.
     */
    private String theCommandKey;
    private IMANPreferenceService prefs;
    
    public PublishDialog(Frame parent, InterfaceAIFComponent[] targets, String commandKey)
    {
        super(parent);
        this.parent = parent;
        // targets must have at least one element. Its first element supplies the session, which is
        // used for preferences, site lookup and the dialogs this one opens.
        session = (IMANSession) targets[0].getSession();
        cmps = targets;
        theCommandKey = commandKey;
        
        initializeDialog();
    }
    
    /**
     * This constructor leaves parent null, so the site button later opens ODSSiteDialog with its
     * parentless constructor.
     */
    public PublishDialog(InterfaceAIFComponent[] targets, String commandKey)
    {
        session = (IMANSession) targets[0].getSession();
        cmps = targets;
        theCommandKey = commandKey;
        
        initializeDialog();
    }
    
    private void initializeDialog() 
    {
        // If getting the preference service fails, prefs stays null and the lookups below throw.
        // Those exceptions are caught and logged, so the values they would set stay null.
        if ( prefs == null)
        {
            try
            {
                prefs = session.getPreferenceService();
            }
            catch (Exception ex)
            {
                Debug.printStackTrace("giman", ex);
            }
        }
        
        // local ods site
        String odsSite = null;
        try
        {
            odsSite = prefs.getString(
                IMANPreferenceService.IMAN_preference_site,
                "ODS_site");
        }
        catch (Exception ex)
        {
            Debug.printStackTrace("giman", ex);
        }

        // In default mode the confirmation names only the local ODS_site value. If that lookup
        // failed, the value is null and string concatenation writes "null".
        if(theCommandKey.equals("publishToDefaultOdsDotDotDotCommand"))
        {
            setDialogTitle(r.getString("publishToDefaultOdsDotDotDot.TITLE"));
            setConfirmationText(r.getString("confirmationText") + " " +
                    odsSite + r.getString("questionMark"));
            
            // A null site list makes getOperations create one site-less PublishOperation per
            // context.
            newODSSites = null;
        }
        else
        {
            setDialogTitle(r.getString("publishToPublicationList.TITLE"));
            
            //this is the list of publication sites to add
            String [] publicationSite = null;
            try
            {
                publicationSite = prefs.getStringArray(
                    IMANPreferenceService.IMAN_preference_site,
                    "ODS_publication_sites");
            }
            catch (Exception ex1)
            {
                Debug.printStackTrace("giman", ex1);
            }
              
            //provide an error message if there are no publication sites.
            if(publicationSite == null || publicationSite.length == 0)
            {
                MessageBox msgBox = new MessageBox(r.getString("noPublicationSites"), 
                        r.getString("noPublicationSites.TITLE"), MessageBox.WARNING);
                msgBox.setModal(true);
                msgBox.setVisible(true);
                // Returning here also skips the icons, the detail panel with the site button, the
                // component contexts and the explore button set up below.
                return;
            }

            int cnt = 0;
            try
            {
                //get the running list of ods sites to compare to what's in the pref file.
                IMANComponentSiteType siteType = (IMANComponentSiteType) session.getTypeComponent("POM_imc");
                IMANComponentSite[] sites = siteType.ODSSites();

                //add the running sites that are named in the pref file
                if (sites != null && sites.length > 0)
                {
                    //could have as many as the number of sites in pub list plus local site
                    newODSSites = new IMANComponentSite[publicationSite.length + 1];
                    
                    for (int i = 0; i < sites.length; i++)
                    {
                        // For example, with local site A, publication sites [B, C] and running
                        // sites A, B, D: A matches here, B matches in the inner loop, D is
                        // skipped. That gives cnt = 2 in an array of length 3.
                        if (sites[i].getSiteInfo().getSiteName().equals(odsSite))
                        {
                            newODSSites[cnt] = sites[i];
                            cnt++;
                        }
                        else
                        {
                            for(int j = 0 ; j < publicationSite.length ; j++)
                            {
                                if(sites[i].getSiteInfo().getSiteName().equals(publicationSite[j]))
                                {
                                    newODSSites[cnt] = sites[i];
                                    cnt++;
                                }
                            }
                        }
                    }
                }
                
                // If nothing matched, or no sites are running, the list becomes null (default
                // publish). Otherwise it is trimmed so that getOperations and
                // redisplayConfirmationText only see filled slots. In the example above, [A, B,
                // null] becomes [A, B].
                if(cnt <= 0)
                {
                    newODSSites = null;
                }
                else if(cnt < newODSSites.length)
                {
                    // keep only the sites that were found
                    IMANComponentSite[] foundSites = new IMANComponentSite[cnt];
                    System.arraycopy(newODSSites, 0, foundSites, 0, cnt);
                    newODSSites = foundSites;
                }
            }
            catch (Exception ex)
            {
                Debug.printStackTrace("giman", ex);
                // keep only the sites found before the error
                if(cnt <= 0)
                {
                    newODSSites = null;
                }
                else if(cnt < newODSSites.length)
                {
                    IMANComponentSite[] foundSites = new IMANComponentSite[cnt];
                    System.arraycopy(newODSSites, 0, foundSites, 0, cnt);
                    newODSSites = foundSites;
                }
                MessageBox msgBox = new MessageBox(ex);
                msgBox.setModal(true);
                msgBox.setVisible(true);            
            }

            // With no matched sites, the text falls back to the local site name, as in default
            // mode.
            if(newODSSites == null)
            {
                setConfirmationText(r.getString("confirmationText") + " " +
                        odsSite + r.getString("questionMark"));
            }
            else
            {
                String newODSSiteString = null;
                // Joins the names with commas and no spaces. In the example above, the text
                // becomes the confirmationText resource, a space, "A,B", then the questionMark
                // resource.
                for ( int i = 0; i < cnt; i++)
                {
                    if(i == 0)
                    {
                        try
                        {
                            newODSSiteString = newODSSites[i].getSiteInfo().getSiteName();
                        }
                        catch(Exception ex)
                        {
                            Debug.printStackTrace("giman", ex);
                        }
                    }
                    else
                    {
                        try
                        {
                            newODSSiteString = newODSSiteString + "," + 
                                    newODSSites[i].getSiteInfo().getSiteName();
                        }
                        catch(Exception ex)
                        {
                            Debug.printStackTrace("giman", ex);                            
                        }
                    }
                }
 
                setConfirmationText(r.getString("confirmationText") + " " +
                        newODSSiteString + r.getString("questionMark"));       
            }
        }
        
        setCommandIcon(r.getImageIcon( "publish.ICON"));
        setSuccessIcon(r.getImageIcon( "publish.ICON"));
        setDisplaySuccessComponents(true);
        setShowParentFlag(false);
       
        detailPanel = getDetailPanel();
        detailPanel.setLayout(new HorizontalLayout());

        // The site button lets the user pick other targets. A new ODSSiteDialog is built on each
        // click, so its lists are filled again from the preferences each time.
        JButton button = new JButton( r.getImageIcon( "site.ICON"));
        button.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e)
            {                
                // The first target is cast to IMANComponent and passed to ODSSiteDialog as its
                // node.
                IMANComponent node = (IMANComponent)cmps[0];
                
                if ( parent == null)
                {
                    siteDialog = new ODSSiteDialog(
                            session,
                        node);
                }
                else
                {
                    siteDialog = new ODSSiteDialog( 
                            parent,
                        session,
                        node);
                }
                
                // Registering this dialog is what lets the site dialog's OK or Apply replace
                // newODSSites through propertyChange.
                siteDialog.addPropertyChangeListener(PublishDialog.this);
                siteDialog.setVisible(true);    
            }
        });
        button.setFocusPainted(false);
        button.setMargin(new Insets(0,0,0,0));
        
        detailPanel.add( "right.nobind.right.bottom", button);

        try
        {
            setDetailPanel(detailPanel);
            setConfirmationFlag(true);
            
            int cnt = cmps.length;
            aifComponentContext = new AIFComponentContext[cnt];
            
            for (int i = 0; i < cnt; i++)
            {
                // Each target is wrapped as both parts of its own context, with the fixed label
                // "context".
                aifComponentContext[i] = new AIFComponentContext(cmps[i], cmps[i], "context");
            }
            
            setIMANComponents(aifComponentContext);
        }
        catch (Exception ex)
        {
            Debug.printStackTrace("giman", ex);
            // Build a MessageBox service and report the error
            MessageBox msgBox = new MessageBox(ex);
            msgBox.setModal(true);
            msgBox.setVisible(true);
            // If setting up the detail panel or the contexts fails, the error is shown, the dialog
            // is flagged not to be shown, and the method returns before the explore button is
            // enabled.
            setShowDialogFlag(false);
            return;
        }
        enableExploreButton();
    }
    
    /*
     * redisplayConfirmationText is called when additional IMANComponentSite objects are integrated
     * into the publication operation. This method re-writes the text in the PublishDialog to 
     * reflect the targets for the publish operation.
     */
    private void redisplayConfirmationText()
    {
        // Builds the same comma-joined text as initializeDialog, but from the whole array. The
        // array needs no trimming here because it comes from ODSSiteDialog.fireChange, which sizes
        // it to the selected entries. With a null list the current text is kept.
        if(newODSSites == null)
        {
            return;
        }
        
        String siteString = null;
        for(int i = 0 ; i < newODSSites.length ; i++)
        {
            if(i == 0)
            {
                try
                {
                    siteString = newODSSites[i].getSiteInfo().getSiteName();
                }
                catch(Exception ex)
                {
                    Debug.printStackTrace("giman", ex);                    
                }
            }
            else
            {
                try
                {
                    siteString = siteString + "," +
                            newODSSites[i].getSiteInfo().getSiteName();
                }
                catch(Exception ex)
                {
                    Debug.printStackTrace("giman", ex);                    
                }
            }
        }
        
        setConfirmationText(r.getString("confirmationText") + " " +
                siteString + r.getString("questionMark"));
    }
    
    /**
     * Adds a publish operation for the context, one per selected site if sites were chosen.
     *
     * @param ctx the context to publish
     */
    protected void getOperations(AIFComponentContext ctx)
    {
        // Works from whatever site list is current when this runs, so a later pick in the site
        // dialog decides the targets. For example, two sites and one context give two operations,
        // each publishing that context to one site.
        if(newODSSites == null)
        {
            addOperation( new PublishOperation( ctx));
        }
        else
        {
            for(int i = 0 ; i < newODSSites.length ; i++ )
            {
                addOperation( new PublishOperation( newODSSites[i], ctx));
            }
        }
    }
    
    public void propertyChange(PropertyChangeEvent evt)
    {
        String propertyName = evt.getPropertyName();
        
        if ( propertyName.equals( "ODSSiteSelected"))
        {
            // Replaces the target list with the sites chosen in ODSSiteDialog and rewrites the
            // confirmation to name them.
            newODSSites = (IMANComponentSite[])evt.getNewValue();
            
            redisplayConfirmationText();
        }
        else if ( propertyName.equals( "ExploreDialogSelectionChanged"))
        {
            // A null selection from the explore dialog leaves the current components unchanged.
            if ( evt.getNewValue() == null) return;
            
            AIFComponentContext[] selectedComponents = (AIFComponentContext[])evt.getNewValue();
            
            if ( selectedComponents == null) return;
            
            // Replaces the components this dialog publishes with the contexts chosen in
            // ExploreDialog, then lays out and repaints the dialog to show them.
            setIMANComponents(
                selectedComponents,
                false);
            
            validate();
            repaint();
        }
    }
    
    /**
     * Opens ExploreDialog on the contexts built in initializeDialog. This dialog listens for its
     * "ExploreDialogSelectionChanged" events, which propertyChange handles.
     */
    public void explore()
    {
        ExploreDialog exploreDialog = new ExploreDialog(
                parent,
                session,
                aifComponentContext);
        
        exploreDialog.addPropertyChangeListener(this);
        exploreDialog.setVisible(true);
    }
}
