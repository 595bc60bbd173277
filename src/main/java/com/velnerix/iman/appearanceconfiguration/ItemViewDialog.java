package com.velnerix.iman.appearanceconfiguration;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.InterfacePSEValid;
import com.velnerix.iman.pse.common.PSEItemPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Dialog class for getting tracked item and Bom view
 * to find/create a set.
 */
class ItemViewDialog extends AbstractAIFDialog implements InterfacePSEValid
{
    private IMANSession session = null; // session object
    private JButton okButton;
    private JButton cancelButton;
    private PSEItemPanel addPanel; // item panel
    private Registry reg;
    private AppearanceConfigurationApplication app;
    public IMANComponentItem selectedItem = null;
    public IMANComponentBOMView selectedView = null;
    public boolean OK = false;
    /**
     * Constructor for the dialog. Preferred method of instantiation for this class.
     * @param parent The parent window.
     */
    ItemViewDialog(
                      Frame parent) // caller indicates parent window
    {
        super ( parent, true ); // modal dialog
        // The parent must be an AIFDesktop running an AppearanceConfigurationApplication, or these
        // casts throw ClassCastException.
        app = (AppearanceConfigurationApplication ) ((AIFDesktop)parent).getCurrentApplication();
        createDialog(); // create GUI items
    }

    private void createDialog()
    {
        reg = Registry.getRegistry( this ); // get registry (fileref)
        setTitle( reg.getString("ApprItemView.TITLE") ); // answer title
        getContentPane().setLayout( new VerticalLayout(2, 2, 2, 2, 2) );
        getContentPane().setSize( new Dimension(500,300));

        // The session must be set before the item panel is built, because the panel receives it.
        session = (IMANSession) app.getSession(); // get the session

        addPanel = new PSEItemPanel( session,
               reg.getString("ApprItemView.add"), // item prompt
               true );
        // The panel's valid and invalid callbacks below turn OK on and off.
        addPanel.setCallback(this); // item panel callback
        JPanel butsp = new JPanel( new ButtonLayout() ); // buttons on panel
        butsp.setMinimumSize(new Dimension(100, 50));
        cancelButton = new JButton( reg.getString("cancel") );
        okButton = new JButton( reg.getString("ok") ); // new ok button
        okButton.setEnabled(false); // needs a valid entry
        okButton.addActionListener( // add a listener for ok
            new ActionListener()
            {
                public void actionPerformed ( ActionEvent e )
                {
                    okButton.setEnabled(false);
                    cancelButton.setEnabled(false);
                    doFind(); // process the button
                }
            }
        ); // end okButton listener
        butsp.add("horizonal.left",okButton); // add OK button

        // Cancel disposes with OK false and both selections null.
        cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

        butsp.add("horizonal.right",cancelButton); // add cancel button
        getContentPane().add("top",addPanel); // item prompt
        getContentPane().add("top",butsp); // add panels
    } // end of createDialog

    /**
     * OK becomes true only when an item was chosen. The view may still be null.
     */
    private void doFind()
    {
        okButton.setEnabled(false);
        cancelButton.setEnabled(false);
        selectedItem = addPanel.getItem();
        selectedView = (IMANComponentBOMView)addPanel.getViewType();
        if (selectedItem!=null) OK = true;
        disposeDialog();
        // The button states are reset after dispose, so a reused dialog starts with OK disabled
        // and Cancel enabled.
        okButton.setEnabled(false);
        cancelButton.setEnabled(true);
    }
    /* ------------  PSEItemPanel valid callback methods   --------------- */
    public void validCallback() // valid completion to satisfy callback
    {
        okButton.setEnabled(true); // had to complete to enable this
    }

    public void invalidCallback() // not complete to satisfy callback
    {
        okButton.setEnabled(false);
    }
    /* ---------- end of PSEItemPanel interface section ---------- */
}
