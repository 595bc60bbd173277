/*
 * Shows a modal dialog for choosing the ODS sites to publish to, with an available list on the
 * left and a selected list on the right. The constructors build the widgets first and then fill
 * both list models from the site preferences and the running ODS sites. Add and remove buttons, or
 * a double-click, move entries between the two models. OK and Apply read the selected model in
 * display order and send the resulting site array out as an "ODSSiteSelected" property change;
 * PublishDialog listens for this change.
 */
package com.velnerix.iman.commands.publish;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANComponentSiteType;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class ODSSiteDialog extends AbstractAIFDialog{

    /**
     * Fetched from the session on the first call to getSites; it stays null if that lookup throws.
     */
    private IMANPreferenceService prefs;
    private IMANSession session;
    
    protected Object[] node;

    /**
     * Shows completePrefsModel, which lists every running site named in the preferences; entries
     * are copied from here into the selected list and never removed.
     */
    protected JList completeList;
    /**
     * Shows selectedPrefsModel, the sites that OK or Apply sends out.
     */
    protected JList selectedList;
    protected JButton addButton;
    protected JButton removeButton;
    
    protected DefaultListModel completePrefsModel;
    protected DefaultListModel selectedPrefsModel;
    
    protected JButton okButton;
    protected javax.swing.JButton applyButton;
    protected javax.swing.JButton cancelButton;
    
    protected static final int KEY = 0;
    protected static final int VALUE = 1;
    private Registry r;
    
    public static final String PROP_SITE_ID = "site_id";
    
    /**
     * Rebuilt from the selected model on each fireChange, so each listener gets a new array.
     */
    private IMANComponentSite[] newSites;

    
    /**
     * creates a new dialog given a session and a node to build the dialog on.
     * 
     * @param session the current session, necessary for preference information
     * @param node the object selected
     */
    public ODSSiteDialog(Frame parent, IMANSession session, IMANComponent node)
    {
        // The true flag makes the dialog modal, so the caller waits here until the user closes it.
        super(parent,true);
        
        this.session = session;
        // The registry must be loaded before setPropertyPanel, because every title, label,
        // mnemonic and icon there is read from it.
        r = Registry.getRegistry(this);

        // setPropertyPanel must run before getSites, because getSites adds entries to the two list
        // models that setPropertyPanel creates.
        setPropertyPanel();
        getSites(node);
    }

    public ODSSiteDialog(IMANSession session, IMANComponent node)
    {
        super(true);
        
        this.session = session;
        r = Registry.getRegistry(this);

        setPropertyPanel();
        getSites(node);
    }

    
    /**
     * set up a panel with dual lists and an associated label
     */
    protected void setPropertyPanel()
    {
        
        setTitle(r.getString("site.TITLE"));
        
        getContentPane().setLayout(new VerticalLayout());
        JPanel panel = new JPanel( new HorizontalLayout());
        JPanel panel2 = new JPanel( new VerticalLayout());
        JPanel panel3 = new JPanel( new VerticalLayout());
        JPanel buttonPanel = new JPanel( new ButtonLayout());
        
        panel.setBorder( new TitledBorder(
                BorderFactory.createEtchedBorder(), 
                r.getString( "odsPublicationSite.LABEL")));
        panel2.setBorder( new TitledBorder(
                BorderFactory.createEtchedBorder(), 
                r.getString( "sites.available")));
        panel3.setBorder( new TitledBorder(
                BorderFactory.createEtchedBorder(), 
                r.getString( "sites.selected")));
        
        okButton = new JButton(r.getString("ok"));        
        // The mnemonic is the first character of the resource string.
        okButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
        okButton.setEnabled(true);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                // OK needs at least one selected site; with none, it shows a warning and leaves
                // the dialog open.
                if(selectedPrefsModel.isEmpty())
                {
                    MessageBox msgBox = new MessageBox(r.getString("noPubSitesSelected"), 
                            r.getString("noPubSiteaSelected.TITLE"), MessageBox.WARNING);
                    msgBox.setModal(true);
                    msgBox.setVisible(true);
                }
                else
                {
                    // The change is sent before the dialog is disposed, so listeners get the site
                    // array while the dialog still exists.
                    fireChange();
                    disposeDialog();
                }
            }
        });

        // Apply does the same check and sends the same change as OK but keeps the dialog open, so
        // the user can change the selection and apply it again.
        applyButton = new JButton(r.getString("apply"));
        applyButton.setMnemonic(r.getString("apply.MNEMONIC").charAt(0));
        applyButton.setEnabled(true);
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                if(selectedPrefsModel.isEmpty())
                {
                    MessageBox msgBox = new MessageBox(r.getString("noPubSitesSelected"), 
                            r.getString("noPubSiteaSelected.TITLE"), MessageBox.WARNING);
                    msgBox.setModal(true);
                    msgBox.setVisible(true);
                }
                else
                {
                    fireChange();
                }
            }
        });
        
        cancelButton = new JButton(r.getString("cancel"));
        cancelButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
        // Cancel closes the dialog without sending a change, so listeners keep whatever sites they
        // last received.
        cancelButton.addActionListener(new IC_DisposeActionListener());
        
        buttonPanel.add(okButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        
        completePrefsModel = new DefaultListModel();
        completeList = new JList(completePrefsModel);
        JScrollPane completeArea = new JScrollPane(completeList);
        completeArea.setPreferredSize( new Dimension( 150, 150));
        panel2.add("unbound.bind.left.top", completeArea);

        // A double-click in the available list does the same thing as the add button.
        MouseAdapter ma = new MouseAdapter() {
            public void mouseClicked( MouseEvent e ) {
                if( e.getClickCount() == 2 ) {
                    addToShownList( completeList, selectedList, selectedPrefsModel);
                    
                    if( !selectedPrefsModel.isEmpty()) {
                        // Once something is selected, the remove button is enabled again.
                        removeButton.setEnabled(true);
                    }
                }
            }
        };
        completeList.addMouseListener(ma);

        selectedPrefsModel = new DefaultListModel();
        selectedList = new JList(selectedPrefsModel);
        JScrollPane selectedArea = new JScrollPane(selectedList);
        selectedArea.setPreferredSize(new Dimension(150, 150) );
        panel3.add("unbound.bind.left.top", selectedArea);

        // A double-click in the selected list does the same thing as the remove button.
        MouseAdapter ma2 = new MouseAdapter() {
            public void mouseClicked( MouseEvent e ) {
                if( e.getClickCount() == 2 ) {
                    removeFromShownList( selectedList, selectedPrefsModel );
                    
                    if( selectedPrefsModel.isEmpty()) {
                        // When the selected list becomes empty, the remove button is disabled
                        // until something is added again.
                        removeButton.setEnabled( false);
                    }
                }
            }
        };
        selectedList.addMouseListener(ma2);
        
        JPanel panel4 = new JPanel( new VerticalLayout());
        addButton = new JButton( r.getImageIcon( "addButton.ICON"));
        addButton.setFocusPainted(false);
        addButton.setMargin(new Insets(0,0,0,0));
        removeButton = new JButton(r.getImageIcon("removeButton.ICON"));
        // Remove starts out enabled because getSites puts every listed site into the selected list
        // as well.
        removeButton.setEnabled(true);
        removeButton.setFocusPainted(false);
        removeButton.setMargin(new Insets(0,0,0,0));
                
        panel4.add( "top.nobind.center.center", addButton);
        panel4.add( "top.nobind.center.center", removeButton);
        
        panel.add("left.bind.left.top", panel2);
        panel.add("left.nobind.center.center", panel4);
        panel.add("unbound.bind.left.top", panel3);
        
        getContentPane().add( "top.bind.center.center", panel);
        getContentPane().add( "unbound", new Separator());
        getContentPane().add( "bottom.bind.center.center", buttonPanel);
     
        // pack sets the dialog's size from the preferred sizes, so centerToScreen can center it
        // using that final size.
        pack();
        centerToScreen();
        
        addButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e)
            {                
                addToShownList( completeList, selectedList, selectedPrefsModel);
                if( !selectedPrefsModel.isEmpty()) {
                    removeButton.setEnabled(true);
                }
            }
        });
        
        removeButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e)
            {                
                removeFromShownList( selectedList, selectedPrefsModel);
                if( selectedPrefsModel.isEmpty()) {
                    removeButton.setEnabled( false);
                }
            }
        });
    }
    
    /**
     * Removes each highlighted value from the model. DefaultListModel.removeElement drops only the
     * first equal entry and does nothing if there is no match. With no highlight, the method
     * returns before touching the list.
     */
    private void removeFromShownList(JList jlist, DefaultListModel listmodel)
    {
        Object[] selectedValues = jlist.getSelectedValues();
        if(selectedValues == null || selectedValues.length == 0)
            return;
        for(int i = 0; i < selectedValues.length; i++)
            listmodel.removeElement(selectedValues[i]);

        // Lays out and repaints the list after the removals so the view matches the shorter model.
        jlist.invalidate();
        jlist.doLayout();
        jlist.repaint();
    }

    /**
     * Copies the values highlighted in jlist into listmodel, skipping any value the model already
     * contains (compared with equals). For example, if A and B are highlighted and A is already
     * selected, only B is appended. Only the list passed as the second argument is validated
     * afterwards.
     */
    private void addToShownList(JList jlist, JList list, DefaultListModel listmodel) {
        Object selectedValues[] = jlist.getSelectedValues();
        if(selectedValues == null || selectedValues.length == 0)
            return;
        for(int i = 0; i < selectedValues.length; i++) {
            if(!listmodel.contains(selectedValues[i]))
                listmodel.addElement(selectedValues[i]);
        }
        list.validate();
    }

    /**
     * notifies listeners of the selected sites
     */
    private void fireChange()
    {
        // The array's length and order follow the selected model. For example, a model holding [A,
        // C] gives a two-element array [A, C].
        int count = selectedPrefsModel.getSize();
        
        newSites = new IMANComponentSite[count];
        
        for ( int i = 0; i < count; i++)
        {
            // The cast works because both models are filled only with IMANComponentSite objects,
            // from getSites and from copies between the lists.
            newSites[i] = (IMANComponentSite)selectedPrefsModel.elementAt( i);
        }
        
        // The property name must match the one PublishDialog.propertyChange checks. The new array
        // is passed as the new value, with null as the old value.
        firePropertyChange( "ODSSiteSelected", null, newSites);
    }
    
    /**
     * fill the lists with the running ODS sites named in the preferences
     * 
     * @param node the selected object
     */
    private void getSites( IMANComponent node)
    {
        // Any exception from the preference lookup is swallowed, which leaves prefs null.
        if ( prefs == null)
        {
            try
            {
                prefs = session.getPreferenceService();
            }
            catch (Exception e)
            {
            }
        }
 
        // local ods site
        String odsSite = null;
        try
        {
            // If this lookup fails, odsSite stays null; equals(null) is then false for every site
            // name, so the local site is matched only if it also appears in the publication list.
            odsSite = prefs.getString(
                IMANPreferenceService.IMAN_preference_site,
                "ODS_site");
        }
        catch (Exception ex)
        {
        }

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
        }
              
        
        //provide an error message if there are no publication sites.
        if(publicationSite == null || publicationSite.length == 0)
        {
            // With no publication sites configured, the warning is shown and both lists stay
            // empty; the dialog is still built and can still be shown.
            MessageBox msgBox = new MessageBox(r.getString("noPublicationSites"), 
                    r.getString("noPublicationSites.TITLE"), MessageBox.WARNING);
            msgBox.setModal(true);
            msgBox.setVisible(true);
            return;
        }
        
        try
        {
            //get the running list of ods sites to compare to what's in the pref file.
            IMANComponentSiteType siteType = (IMANComponentSiteType) session.getTypeComponent("POM_imc");
            // These are the running sites. Only those whose name matches the preferences are
            // listed, so a configured name with no running site does not appear.
            IMANComponentSite[] sites = siteType.ODSSites();
            
            //add the running sites that are named in the pref file
            if (sites != null && sites.length > 0)
            {
                for (int i = 0; i < sites.length; i++)
                {
                    // Each matching site goes into both models, so every listed site starts out
                    // selected. For example, with local site A, publication sites [B, C] and
                    // running sites A, B, D: A matches here, B matches in the inner loop, D
                    // matches nothing, and both lists become [A, B].
                    if (sites[i].getSiteInfo().getSiteName().equals(odsSite))
                    {
                        completePrefsModel.addElement(sites[i]);
                        selectedPrefsModel.addElement(sites[i]);
                    }
                    else
                    {
                        for(int j = 0 ; j < publicationSite.length ; j++)
                        {
                            if(sites[i].getSiteInfo().getSiteName().equals(publicationSite[j]))
                            {
                                completePrefsModel.addElement(sites[i]);
                                selectedPrefsModel.addElement(sites[i]);

                            }
                        }
                    }
                }
            }
            
        }
        catch (Exception ex)
        {
            // The error is shown in a message box; sites added before the failure stay in both
            // lists.
            MessageBox msgBox = new MessageBox(ex);
            msgBox.setModal(true);
            msgBox.setVisible(true);            
        }
    }
}
