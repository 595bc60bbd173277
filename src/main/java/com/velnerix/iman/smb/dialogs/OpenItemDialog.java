/*
 * A non-modal dialog takes an item id and a revision, looks up the matching item revision through
 * the session and opens it in the application, but only when it is a structure map item revision.
 * Enter in either text field and the Load button all lead to loadItem, which checks the fields,
 * does the lookup and closes the dialog once the application reports a successful open. The Search
 * button runs a search command created from the registry and passes this dialog to it as the
 * selection target. The chosen revision then returns through updateSelectedIRsList, which fills
 * both fields so Load can use them.
 */
package com.velnerix.iman.smb.dialogs;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.caese.search.CAENavigatorPanelAdapter;
import com.velnerix.iman.caese.search.CAESearchDlgSelection;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.iman.smb.commands.OpenItemCommand;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OpenItemDialog extends AbstractAIFDialog implements CAESearchDlgSelection
{
    private JButton findButton = null;
    private String findIconString;
    private Registry reg;
    private SMBApplication theApp;
    private IMANSession session;
    private Frame frame;
    /**
     * Holds this dialog so the anonymous listeners can hand it to the search command and close it,
     * since inside those listeners "this" refers to the listener object.
     */
    private JDialog thisObject;
    public iTextField idText;
    public iTextField revText;
    /**
     * Shown only as the label between the two fields; updateSelectedIRsList splits on a literal
     * "/" and does not read this field.
     */
    public String idRevSeparator = "/";
    private String title;

    /**
     * Constructor
     * 
     * @param OpenItemCommand command
     * @param Boolean requestClose
     */
    public OpenItemDialog(OpenItemCommand command, Boolean requestClose)
    {
        super(command.parentFrame, false);
        this.frame = command.parentFrame;
        this.initUI();
    }

    /**
     * Constructor
     * 
     * @param OpenItemCommand command
     * @param SMBApplication theApp
     */
    public OpenItemDialog(OpenItemCommand command, SMBApplication theApp)
    {
        this(command, theApp, Boolean.valueOf(false));
    }

    /**
     * Constructor
     * 
     * @param OpenItemCommand command
     * @param SMBApplication theApp
     * @param Boolean hideReference
     */
    public OpenItemDialog(OpenItemCommand command, SMBApplication theApp, Boolean hideReference)
    {
        super(command.parentFrame, false);
        this.frame = command.parentFrame;
        this.theApp = theApp;
        // The session must be set before initUI, which reads it for the server encoding and passes
        // it to the search command.
        this.session = (IMANSession) (this.theApp.getSession());
        this.initUI();
    }

    /**
     * Initializes Dialog UI
     * 
     */
    private void initUI()
    {
        // The registry resolved for this dialog supplies the search icon, the search command class
        // and every message and title string posted by loadItem.
        reg = Registry.getRegistry(this);

        setOptimalDisplay(true);

        title = "Open Structure Map Item Revision";

        setTitle(title);

        findIconString = "Search";

        findButton = new JButton(findIconString, reg.getImageIcon("findInDisplay.ICON"));
        findButton.setMargin(new Insets(0, 2, 0, 2));

        thisObject = this;

        findButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // The command is created by the registry under the key "openSearchCommand" with
                // the frame, the session, the type name twice, a single-selection flag and this
                // dialog. Because the dialog implements CAESearchDlgSelection, the command can
                // report the picked revision back through updateSelectedIRsList.
                try
                {
                    ((AbstractAIFCommand) reg.newInstanceFor("openSearchCommand", new Object[]
                    { frame, session, "ItemRevision", "ItemRevision", CAENavigatorPanelAdapter.SINGLE_SELECTION,
                            thisObject })).executeModal();
                }
                catch (Exception exception)
                {
                    // A failure to create or run the search command is only printed; the user sees
                    // no message and the dialog stays open.
                    exception.printStackTrace();
                }
            }
        });

        // Item Id / Rev Panel

        JPanel idPanel = new JPanel(new HorizontalLayout(5, 20, 20, 20, 20));

        // Both text fields get a FilterDocument built from this encoding with the same arguments.
        String serverEncodingName = IMANSession.getServerEncodingName(session);

        FilterDocument document = new FilterDocument(32, serverEncodingName);

        idText = new iTextField(document, "", 15, 32, true, null);

        idText.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                // The check runs on key release, so Enter in either field starts the same load as
                // the Load button.
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    loadItem();
                }
            }
        });

        // A new document is needed here because a Swing document backs a single text component;
        // sharing one would make the id and revision fields show the same text.
        document = new FilterDocument(32, serverEncodingName);

        revText = new iTextField(document, "", 4, 32, true, null);

        revText.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    loadItem();
                }
            }
        });

        idPanel.add("left.nobind", new JLabel("Item Id / Rev"));
        idPanel.add("left.nobind", idText);
        idPanel.add("left.nobind", new JLabel(idRevSeparator));
        idPanel.add("left.nobind", revText);
        idPanel.add("right.nobind", findButton);

        JPanel buttonPanel = new JPanel(new ButtonLayout(ButtonLayout.HORIZONTAL, ButtonLayout.CENTER, 80));

        JButton loadButton = new JButton("Load");
        loadButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                loadItem();
            }
        });
        buttonPanel.add(loadButton);

        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Hiding and disposing the dialog frees its window resources; the other close path
                // is a successful load.
                thisObject.setVisible(false);
                thisObject.dispose();
            }
        });
        buttonPanel.add(closeButton);

        JPanel rootPanel = new JPanel(new VerticalLayout(10, 10, 10, 10, 10));
        rootPanel.add("center.bind.left", idPanel);
        rootPanel.add("center", new Separator());
        rootPanel.add("bottom", buttonPanel);

        // The root panel is added after pack and the size is then fixed at 300 by 175 and locked,
        // so setSize, not the panel's preferred size, sets the window's dimensions.
        pack();

        centerToScreen(1.0D, 1.0D);
        setSize(300, 175);
        setResizable(false);
        getContentPane().add(rootPanel);
    }

    /**
     * Opens specified Structure Map Item Revision
     * 
     */
    protected void loadItem()
    {
        // The field text is used as typed without trimming, so a field holding only spaces passes
        // the empty checks below.
        String itemId = idText.getText();
        String itemRev = revText.getText();

        // The id is checked before the revision, so only one warning appears per attempt even when
        // both fields are empty.
        if (itemId.length() == 0)
        {
            MessageBox.post(frame, reg.getString("nullCAERefId"), reg.getString("open.TITLE"), MessageBox.WARNING);
        }
        else if (itemRev.length() == 0)
        {
            MessageBox.post(frame, reg.getString("nullCAERefRev"), reg.getString("open.TITLE"), MessageBox.WARNING);
        }
        else
        {
            try
            {
                // When the session returns no type component for "ItemRevision", the method does
                // nothing and shows no message.
                IMANComponentItemRevisionType typeComponent = (IMANComponentItemRevisionType) session.getTypeComponent("ItemRevision");

                if (typeComponent != null)
                {
                    IMANComponentItemRevision imir = typeComponent.findRevision(itemId, itemRev);

                    int revClassId = 0;

                    String revClassName = null;

                    // A null lookup result fails this instanceof test and so gets the same warning
                    // as a revision of any other type.
                    if (imir instanceof IMANComponentStructureMapItemRevision)
                    {
                        // The dialog closes only when open returns true; otherwise it stays up so
                        // the user can enter another id.
                        if (theApp.open(imir))
                        {
                            setVisible(false);
                            dispose();
                        }
                    }
                    else
                    {
                        MessageBox.post(frame, reg.getString("invalidCAERefIR"), reg.getString("open.TITLE"),
                                MessageBox.WARNING);
                    }
                }
            }
            catch (Exception e)
            {
                // Lookup and open failures are printed and reported to the user.
                e.printStackTrace();
                // The exception's own text is shown to the user, not a registry message.
                MessageBox.post(frame, e.toString(), reg.getString("open.TITLE"), MessageBox.WARNING);
            }
        }
    }

    /**
     * Method for CAESearchDlgSelection.updateSelectedIRsList()
     * 
     */
    public void updateSelectedIRsList(DefaultListModel listModel)
    {
        // A null model leaves both fields unchanged.
        if (listModel != null)
        {
            // Only the first entry is read and split on "/". For example, "000123/A" gives id
            // "000123" and revision "A".
            String[] idRevArray = ((String) listModel.getElementAt(0)).split("/");
            idText.setText(idRevArray[0]);
            revText.setText(idRevArray[1]);
        }
    }
}
