/*
 * Shows a dialog that lists supplier user names fetched from the persistent connection service and
 * records the one the user confirms with OK. The constructor takes the session and service from
 * the component connection, reads the title and labels from a registry, then builds the panel. The
 * list is filled before any layout is done, and if it comes back empty the dialog is disposed
 * without being shown. getSupplierUser returns the stored choice, which stays an empty string
 * unless OK was pressed.
 */
package com.velnerix.iman.aie;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANAIEPersistentConnService;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This class provides a dialog from which the user can retrieve supplier user names
 * and select one to continue.
 */
public class BOMAIESupplierUserDialog extends AbstractAIFDialog
{
    private Frame                        parent                       = null;
    /**
     * Empty until the OK button's listener copies the combo box selection here, so callers see ""
     * when no user was found or the dialog was closed another way.
     */
    private String                       selectedSupplier             = "";
    private String                       dialogTitle                  = null;
    private String                       supplierListLabel            = null;
    private String                       okText                       = null;
    private SearchableComboBox           supplierUsersComboBox        = null;
    /**
     * Set by populateSupplierUserBox; stays 0 if the service call throws, which initializeDialog
     * treats the same as an empty list.
     */
    private int                          numSupplierUsersFound        = 0;
    private IMANSession                  session                      = null;
    private IMANAIEPersistentConnService persistentConnService        = null;

    /**
     * Constructor
     * @param parent the parent frame
     */
    public BOMAIESupplierUserDialog(Frame parent, IMANComponentConnection connComp) throws IMANException
    {
        super(parent, true);
        this.parent = parent;

        // The session and service must be set before initializeDialog runs, since populating the
        // combo box calls the service.
        session = connComp.getIMANSession();
        persistentConnService = session.getIMANAIEPersistentConnService();

        // Registry strings are read first because initializeDialog uses them for the title, label
        // and button text.
        initializeRegistryStuff();
        initializeDialog();

    }
    /**
     * Returns the supplier user selected by the user.
     * @return the supplier user selected by the user.
     */
    public String getSupplierUser()
    {
        return selectedSupplier;
    }

    private void initializeRegistryStuff()
    {
        Registry bReg  = Registry.getRegistry("com.velnerix.iman.aie.aie");
        dialogTitle     = bReg.getString("supplierUserDialog.TITLE");
        supplierListLabel     = bReg.getString("supplierUsers.LABEL");
        okText        = bReg.getString("ok.TEXT");
    }

    private void initializeDialog()
    {
        JPanel top = new JPanel ( new VerticalLayout ( 5, 2, 2, 2, 2 ) );
        getContentPane().add(top);
        supplierUsersComboBox = new SearchableComboBox(false);
        populateSupplierUserBox();

        // With no users there is nothing to pick, so the dialog is disposed before the title,
        // button and layout are added, and it is never made visible.
        if (numSupplierUsersFound == 0)
        {
            disposeDialog();
            return;
        }

        setTitle(dialogTitle);

        JPanel jpanel = new JPanel(new ButtonLayout());
        JButton okButton  = new JButton(okText);

        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Takes the selected item's string form as the chosen user, then closes the
                // dialog.
                selectedSupplier = supplierUsersComboBox.getSelectedItem().toString();
                disposeDialog();
            }
        });

        jpanel.add(okButton);
        top.add("top.bind.bottom.center",new MLabel(supplierListLabel));
        top.add("top.bind.left.center",supplierUsersComboBox);
        top.add("top.bind.center",new Separator());
        top.add("bottom.bind.center.top", jpanel);


        // pack sizes the dialog to its components before it is centred and shown.
        pack();
        centerToScreen(1.5,1.0);
        setVisible(true);
    }

    private void populateSupplierUserBox()
    {
        ArrayList<String> supplierUserCollection = new ArrayList<String>();
        try
        {
            // The service fills the passed list in place rather than returning one.
            persistentConnService.getAllSupplierUsers(supplierUserCollection);
            numSupplierUsersFound = supplierUserCollection.size();

            // Names are sorted by natural String order, which is case-sensitive: for example
            // "alice" and "Bob" come out as "Bob", "alice", since capitals sort before lowercase
            // letters.
            if (numSupplierUsersFound > 0)
            {
                    // sort the userCollection
                Collections.sort(supplierUserCollection);
                // The sorted names are copied into a Vector for setItems.
                Vector<String> userVector = new Vector<String>();
                for (int i = 0; i < numSupplierUsersFound; ++i)
                {
                    userVector.addElement(supplierUserCollection.get(i).toString());
                }
               supplierUsersComboBox.setItems(userVector, true);
            }
        }
        catch(IMANException e)
        {
            // A service failure is reported in a modal message box; the count keeps its value of
            // 0, so initializeDialog then disposes the dialog.
            MessageBox dialog =  new MessageBox(parent, e);
            dialog.setModal(true);
            dialog.setVisible(true);
        }

    }

}
