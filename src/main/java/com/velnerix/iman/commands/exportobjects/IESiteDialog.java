/*
 * Shows a modal dialog for choosing remote sites. It loads every site known to the session, except
 * the current one, into an available list. The user moves entries into a selected list with the
 * add and remove buttons or by double-clicking. The selection is published as an array of sites
 * through a property change named IESiteSelected, so callers must register a property change
 * listener to receive it. The select mode string given at construction picks remote checkout, site
 * ownership transfer or a general mode; this changes the panel title and whether choosing more
 * than one site is rejected.
 */
package com.velnerix.iman.commands.exportobjects;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANComponentSiteType;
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

public class IESiteDialog extends AbstractAIFDialog
{
    private IMANSession      session;
    private Registry         r;

    protected Object[] node;
    protected JList    completeList;  //-- List#0
    protected JList    selectedList;  //-- List#1
    protected JButton  addButton;
    protected JButton  removeButton;

    /**
     * Backing models for the two lists: completePrefsModel holds the sites on offer and
     * selectedPrefsModel the sites chosen, and fireChange reads only the latter.
     */
    protected DefaultListModel completePrefsModel;
    protected DefaultListModel selectedPrefsModel;

    protected JButton okButton;
    protected JButton applyButton;
    protected JButton cancelButton;

    protected final static int KEY = 0;
    protected final static int VALUE = 1;

    protected Frame parentFrame;

    /**
     * At most one of these two flags is set, from the select mode string; when both stay false the
     * dialog uses the general title and accepts any number of selected sites.
     */
    private boolean isRemoteCheckout   = false; //-- Selection made for Remote Checkout
    private boolean isTransferOwnership = false;
    /**
     * Names the integer property compared against the current site's ID; getSites uses the same
     * literal rather than this constant.
     */
    public  static final String PROP_SITE_ID = "site_id";
    /**
     * Rebuilt by fireChange on each successful OK or Apply, replacing any earlier array.
     */
    private IMANComponentSite[]  newSites;

/**
 * The mode string is matched exactly, case included, so any other value, null among them, gives
 * the general mode.
 */
public IESiteDialog(Frame parent,IMANSession inSession, IMANComponent component, String selectMode)
{
    super(parent, true);

    parentFrame = parent;
	session = inSession;
	r = Registry.getRegistry(this);

    if("REMOTE CHECKOUT".equals(selectMode))
    {
        this.isRemoteCheckout = true;
    }
    else
    if("TRANSFER SITE OWNERSHIP".equals(selectMode))
    {
        this.isTransferOwnership = true;
    }

    // setPropertyPanel must run first because it creates completePrefsModel, which getSites clears
    // and fills; reversing these calls would throw a NullPointerException.
    setPropertyPanel();
    getSites(component);

}   //-- End IESiteDialog()

/**
 * Same setup with no parent frame; parentFrame stays null here, so the message boxes built by
 * fireChange and getSites get a null owner.
 */
public IESiteDialog(IMANSession inSession, IMANComponent component, String selectMode)
{
    super(true);

	session = inSession;
	r = Registry.getRegistry(this);

    if("REMOTE CHECKOUT".equals(selectMode))
    {
        this.isRemoteCheckout = true;
    }
    else
    if("TRANSFER SITE OWNERSHIP".equals(selectMode))
    {
        this.isTransferOwnership = true;
    }

    setPropertyPanel();
    getSites(component);

}   //-- End IESiteDialog()

///////////////////////////////////////////////////////////
protected void setPropertyPanel()
{

  //-------------------------------
  //-- Set the dialogs title.
  //-------------------------------
  setTitle(r.getString("site.TITLE"));

  getContentPane().setLayout(new VerticalLayout());

  //-------------------------------------
  //-- The topLevel container holds
  //-- the available sites panel, the
  //-- add & remove buttons and the
  //-- selected sites panel.
  //------------------------------------
  JPanel topLevel  = new JPanel(new HorizontalLayout());

  // Only the outer panel's title depends on the mode; the inner available and selected panels use
  // the same labels in every mode.
  if(isRemoteCheckout)
  {
	  //-------------------------------------
	  //-- Assign some borders to the containers
	  //-------------------------------------
	  topLevel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("remoteCheckoutSite.LABEL")));
  }
  else
  if(isTransferOwnership)
  {
	  topLevel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("remoteTransferSite.LABEL")));
  }
  else
  {
	  topLevel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("remoteSites.LABEL")));
  }

  JPanel panel1 = new JPanel(new VerticalLayout());
  panel1.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("remoteSites.available")));

  JPanel panel2 = new JPanel(new VerticalLayout());
  panel2.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("remoteSites.selected")));

  //--------------------------------
  //-- Button panel.
  //--------------------------------
  JPanel panelB = new JPanel(new ButtonLayout());

  // OK publishes the selection and then closes the dialog, while Apply publishes without closing,
  // so Apply can fire the event several times while the dialog stays open.
  okButton = new JButton(r.getString("ok"));
  okButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
  okButton.setEnabled(true);
  okButton.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
          fireChange();
          disposeDialog();
      }
  });

  applyButton = new JButton(r.getString("apply"));
  applyButton.setMnemonic(r.getString("apply.MNEMONIC").charAt(0));
  applyButton.setEnabled(true);
  applyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
          fireChange();
      }
  });

  cancelButton = new JButton(r.getString("cancel"));
  cancelButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
  // Cancel closes the dialog without calling fireChange, so listeners receive nothing.
  cancelButton.addActionListener(new IC_DisposeActionListener());

  panelB.add(okButton);
  panelB.add(applyButton);
  panelB.add(cancelButton);

  //----------------------------------
  //-- Create a list of available
  //-- sites.
  //----------------------------------

  completePrefsModel     = new DefaultListModel();
  completeList          = new JList(completePrefsModel);
  JScrollPane sp1 = new JScrollPane(completeList);
  sp1.setPreferredSize(new Dimension(150,150));
  panel1.add("unbound.bind.left.top", sp1);

  // A double-click does the same as the add button: it copies the highlighted available sites into
  // the selected list and enables remove once that list holds anything.
  MouseAdapter ma1 = new MouseAdapter() {
    public void mouseClicked(MouseEvent me) {
      if(me.getClickCount()==2) {
        // selectedList, selectedPrefsModel and removeButton are assigned further down this method,
        // which works because they are only read when a click arrives.
        addToShownList(completeList, selectedList,selectedPrefsModel);
        if(!selectedPrefsModel.isEmpty())
        {
            removeButton.setEnabled(true);
        }
      }
    }
  };

  completeList.addMouseListener(ma1);

  //----------------------------------
  //-- Create a list of selected
  //-- sites.
  //----------------------------------
  selectedPrefsModel     = new DefaultListModel();
  selectedList     = new JList(selectedPrefsModel);
  JScrollPane sp2 = new JScrollPane(selectedList);
  sp2.setPreferredSize(new Dimension(150,150));
  panel2.add("unbound.bind.left.top", sp2);

  MouseAdapter ma2 = new MouseAdapter() {
    public void mouseClicked(MouseEvent me) {
      if(me.getClickCount()==2) {
        removeFromShownList(selectedList, selectedPrefsModel);

        // Remove is disabled only once the selected list is empty, mirroring the check after an
        // add.
        if(selectedPrefsModel.isEmpty())
        {
            removeButton.setEnabled(false);
        }

      }
    }
  };

  selectedList.addMouseListener(ma2);

  //----------------------------
  //-- Now create the
  //-- add & remove buttons.
  //----------------------------
  JPanel buttonPanel = new JPanel(new VerticalLayout());
  addButton       = new JButton(r.getImageIcon("addButton.ICON"));
  addButton.setFocusPainted(false);
  addButton.setMargin(new Insets(0,0,0,0));

  removeButton = new JButton(r.getImageIcon("removeButton.ICON"));
  // Starts disabled because the selected list is empty until something is added.
  removeButton.setEnabled(false);
  removeButton.setFocusPainted(false);
  removeButton.setMargin(new Insets(0,0,0,0));

  buttonPanel.add("top.nobind.center.center", addButton);
  buttonPanel.add("top.nobind.center.center", removeButton);


  topLevel.add("left.bind.left.top", panel1);
  topLevel.add("left.nobind.center.center", buttonPanel);
  topLevel.add("unbound.bind.left.top", panel2);


  //----------------------------
  //-- Add components to dialog
  //----------------------------
  getContentPane().add("top.bind.center.center", topLevel);

  //----------------------------------------
  //-- Add a separator between the site
  //-- panel and the buttons.
  //----------------------------------------
  getContentPane().add("unbound", new Separator());
  getContentPane().add("bottom.bind.center.center", panelB);



  // Packing after all panels are added lets the 150 by 150 preferred sizes of both scroll panes
  // set the dialog size before it is centred.
  pack();
  centerToScreen();

  //------------------------------------------
  //-- Add listeners.
  //------------------------------------------
  addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addToShownList(completeList, selectedList, selectedPrefsModel);
        if(!selectedPrefsModel.isEmpty())
        {
            removeButton.setEnabled(true);
        }
      }
  });

  removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeFromShownList(selectedList, selectedPrefsModel);
        if(selectedPrefsModel.isEmpty())
        {
            removeButton.setEnabled(false);
        }
      }
  });

}  //-- End setPropertyPanel()

private void removeFromShownList(JList list,
                                    DefaultListModel dlModel)
{
  // Each highlighted entry is removed from dlModel by equality; nothing goes back to the available
  // list, because adding never takes entries out of it.
  Object[] values = list.getSelectedValues();

  if (values == null || values.length == 0) return;

  for (int ti = 0; ti < values.length; ti++) {
    dlModel.removeElement(values[ti]);
  }

  list.invalidate();
  list.doLayout();
  list.repaint();

}

///////////////////////////////////////////////////////////
/**
 * Adds the values selected in the given list to the model, skipping duplicates.
 */
private void addToShownList(JList list, JList dlDest, DefaultListModel dlModel)
{
  // Entries stay in the source list, and contains compares by equals; for example, with site A
  // already chosen, adding A and B appends only B.
  Object[] values = list.getSelectedValues();

  if (values == null || values.length == 0) return;

  for (int ti = 0; ti < values.length; ti++) {
      //-----------------------------------------
      //-- Make sure that we don't add two of
      //-- the same sites to the list.
      //-----------------------------------------
    if(!dlModel.contains(values[ti]))
    {
        dlModel.addElement(values[ti]);
    }
  }

  dlDest.validate();
}
///////////////////////////////////////////////////////////


private void fireChange()
{
    boolean isError = false;

    // The one-site limit applies only to remote checkout and ownership transfer. With two or more
    // sites in either mode an error box is shown and no event fires. The general mode accepts any
    // count, zero included.
    if(selectedPrefsModel.getSize() > 1)
    {
        if(isRemoteCheckout)
        {
		    String  errMsg = r.getString("errorOneSiteOnRemoteCheckout");
		    String errTitle = r.getString("errorOneSiteOnRemoteCheckout.TITLE");
		    MessageBox mb = new MessageBox(parentFrame ,errMsg, errTitle, MessageBox.ERROR);
		    mb.setModal(true); mb.setVisible(true);
            isError = true;
        }
        else
        if(isTransferOwnership)
        {
		    String  errMsg = r.getString("errorInSettings");
		    String errTitle = r.getString("errorInSettings.TITLE");
		    MessageBox mb = new MessageBox(parentFrame ,errMsg, errTitle, MessageBox.ERROR);
		    mb.setModal(true); mb.setVisible(true);
            isError = true;
        }
    }

    if(!isError)
    {
        //---------------------------------------
        //-- Create a list of the selected sites.
        //---------------------------------------
        this.newSites = new IMANComponentSite[selectedPrefsModel.getSize()];
        for (int i = 0; i < selectedPrefsModel.getSize(); i++) {
            // The cast assumes every selected entry came from the site list loaded by getSites.
            newSites[i] = (IMANComponentSite)selectedPrefsModel.elementAt(i);
        }

        //----------------------------------------------------------------
        //-- Report that the selection is complete.
        //----------------------------------------------------------------
        this.firePropertyChange("IESiteSelected", null, newSites);
    }
}


private void getSites(IMANComponent siteType)
{
    // Clearing first keeps a repeated load from listing the same site twice.
    completePrefsModel.removeAllElements();

    try
    {
        //-----------------------------------------------
        //-- Get the site the session is pointing to.
        //-----------------------------------------------
        int currentSiteID =  this.session.getCurrentSite().getSiteID();

        //-----------------------------------------
        //-- Load all the sites that exist.
        //-----------------------------------------
        IMANComponent[] sites = ((IMANComponentSiteType)session.getTypeComponent("POM_imc")).extent();
        if(sites == null)
        {
            //---------------------------------------
            //-- Issue message.
            //---------------------------------------
            String  errMsg = r.getString("errorNoSites");
            String errTitle = r.getString("errorNoSites.TITLE");
            MessageBox mb = new MessageBox(parentFrame ,errMsg, errTitle, MessageBox.ERROR);
            mb.setModal(true); mb.setVisible(true);

            // Substituting an empty array lets the loop run zero times, leaving the available list
            // empty after the error box.
            sites = new IMANComponent[0];
        }

        String uniqueIDProp = "site_id";
        int uniqueIDPropValue;

        //-------------------------------------------------------------
        //-- Add every site except the current one.
        //-------------------------------------------------------------
        int noSites = 0;
        for(int i=0; i<sites.length; i++){

            // Sites whose site_id equals the current site's are skipped. For example, with sites
            // 10, 20 and 30 and current site 20, the list shows 10 and 30.
            uniqueIDPropValue = sites[i].getIntProperty(uniqueIDProp);

            if(currentSiteID != uniqueIDPropValue)
            {
                this.completePrefsModel.addElement(sites[i]);
            }

        } //-- End for()

    } //-- End try
    catch(Exception ex)
    {
        // Any failure, such as a property read error, is shown in a message box; sites added
        // before the failure stay in the available list.
        MessageBox mb = new MessageBox(ex);
        mb.setModal(true);
        mb.setVisible(true);
    }

}
}
