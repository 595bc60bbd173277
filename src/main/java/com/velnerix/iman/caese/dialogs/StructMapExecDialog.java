/*
 * Lets the user pick a structure map item revision, either by typing its item id and revision or
 * by choosing it in an advanced search, and then queues a StructMapExecOperation that applies that
 * revision's CAEStructureMap dataset to the BOM line given at construction. The search command
 * gets this dialog as its handler and calls back updateSelectedIRsList. That method stores the
 * chosen revision in smItemRev and copies its ids into the text fields. executeSM reuses smItemRev
 * while the fields still match it and otherwise looks the revision up by id, so the callback and
 * the typed fields share that one cached reference.
 */
package com.velnerix.iman.caese.dialogs;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.mainPanels.AbstractHolderPanel;
import com.velnerix.iman.caese.operations.StructMapExecOperation;
import com.velnerix.iman.caese.search.CAENavigatorPanelAdapter;
import com.velnerix.iman.caese.search.CAESearchDlgSelection;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemRevision;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemRevisionType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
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

/**
 *
   This Class is for Executing Structure Mapping on selected BOM Line
   And this class implements CAESearchDlgSelection in order retreive the correct
   Structure Map Ir Object from the Advanced Search
   and the also internal search by item Id and Revision
 */
public class StructMapExecDialog extends AbstractAIFDialog implements CAESearchDlgSelection
{
    private JButton findButton = null;
    private String findIconString;
    private String displayString;
    private Registry reg;
    private CAESEApplication         theApp;
    private Frame frame;
    private IMANSession     session;
    private JDialog thisObject;
    private String title;
    public iTextField idText;
    public iTextField revText;
    public String idRevSeparator = "/";
    private AbstractHolderPanel currentPanel;
    private IMANComponentBOMLine bomLine;
    public final static String STRUCTUTE_MAP_DATASET_TYPE = "CAE_structure_map_dataset_type";
    /**
     * Last revision resolved by executeSM or picked in the search callback; it stays null until
     * one of those sets it.
     */
    private IMANComponentItemRevision smItemRev;

    public StructMapExecDialog(final Frame        frame,
               final CAESEApplication theApp,
               IMANComponentBOMLine bomLine)
    {
        // Opens as a modal dialog over the given frame.
        super(frame,true);
        this.theApp = theApp;
        this.frame = frame;
        this.session = (IMANSession)theApp.getSession();
        this.bomLine = bomLine;
        this.smItemRev = null;
        // initUI runs last because the listeners it installs read theApp, frame, session and
        // bomLine.
        initUI();
    }

    /**
     * Initialize the content of the dialog.
     */
    private void initUI()
    {
        // The registry supplies the search icon here, and later the message strings used by
        // executeSM and the search callback.
        reg = Registry.getRegistry(this);

        setPersistentDisplay(true);
        setOptimalDisplay(true);

        title = "Select Structure Map";
        setTitle(title);


        findIconString = "Search";
        findButton = new JButton(findIconString,reg.getImageIcon("findInDisplay.ICON"));
        findButton.setMargin(new Insets(0,2,0,2));
        // The anonymous listeners below need a reference to the dialog itself, and the search
        // command is given it as the object to call back with the selection.
        thisObject = this;

        findButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent ae)
                {
                   try
                   {
                        // The registry builds the search command by key, with arguments asking for
                        // single selection of ItemRevision objects, so updateSelectedIRsList gets
                        // a list whose first element is the pick.
                        AbstractAIFCommand command =
                           (AbstractAIFCommand)reg.newInstanceFor("openSMBSearchCommand",
                                                                                    new Object[]
                                  {
                                   frame,
                                   session,
                                   "ItemRevision",
                                   "ItemRevision",
                                   CAENavigatorPanelAdapter.SINGLE_SELECTION,
                                   thisObject    // this will be the handler to the activity
                                  });

                       // Runs modally; any failure while creating or running the command is shown
                       // in a message box instead of being thrown out of the listener.
                       command.executeModal();
                   }
                   catch (Exception e)
                 { MessageBox.post(e); }
                }
            });

        findButton.setEnabled(true);
        JPanel panel = new JPanel(new HorizontalLayout(15,10,10,10,10));
        
        // The server encoding name is passed to both FilterDocuments, so the id and revision
        // fields filter their text with the session's server encoding.
        String encoding = IMANSession.getServerEncodingName(session);
        
        FilterDocument idDoc = new FilterDocument(32,encoding);
         idText = new iTextField(idDoc, "", 15, 32, true, null);
        // Releasing Enter in either field runs the same executeSM as the Execute button.
        idText.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                  executeSM();
                }
            }
          });

        FilterDocument revDoc = new FilterDocument(32,encoding);
         revText = new iTextField(revDoc, "", 4, 32, true, null);
        revText.addKeyListener(new KeyAdapter() {
            @Override
             public void keyReleased(KeyEvent event) {
                 if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                  executeSM();
                }
           }
          });

        panel.add("left.nobind" ,new JLabel("Item Id / Rev"));
        panel.add("left.nobind",idText);
        panel.add("left.nobind",new JLabel(idRevSeparator));
        panel.add("left.nobind",revText);
        panel.add("right.nobind",findButton);
        JPanel bb = new JPanel(new ButtonLayout(ButtonLayout.HORIZONTAL,ButtonLayout.CENTER,80));
        JButton execbtn = new JButton("Execute");
        execbtn.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent ae) {            
            executeSM();
            }            
        });
        bb.add(execbtn);
        JButton cancelbtn = new JButton("Close");
        cancelbtn.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent ae) { 
                // Close hides and disposes the dialog without queueing anything, and a revision
                // picked earlier goes with it.
                thisObject.setVisible(false);
                thisObject.dispose();
            }            
        });
        bb.add(cancelbtn);
        // Stacks the input row, a separator and the centred button bar vertically.
        JPanel panel1 = new JPanel(new VerticalLayout(10, 10, 10, 5, 5));
        panel1.add("top.bind.left", panel);
        panel1.add("center.bind", new Separator());
        panel1.add("center.bind", bb);
        this.getContentPane().add(panel1);

       
    }

    /**
     *  This method is called from the event listener of the execute button.
     *  Here we will retreive the values of the dataset selected from the dialog
     *  and create the StructMapExecOperation instance with the following args
     *  1. the application,
     *  2. bomline to be executed
     *  3. the dataset selected from the dialog
     */
    protected void executeSM() {
        // Both values are trimmed, so a field holding only spaces counts as empty and stops here
        // with an error.
        String itemId = idText.getText().trim();
        String revId = revText.getText().trim();
        if ((itemId.equalsIgnoreCase(""))||(revId.equalsIgnoreCase(""))){
            MessageBox.post(frame, reg.getString("nameOrRevFieldEmpty.ERROR"), reg.getString("nameOrRevFieldEmpty.ERRORTITLE"), MessageBox.ERROR) ;
            return;
        }
        // isSame decides whether the cached smItemRev can be reused. For example, if the search
        // fills in id A1 and rev 02 and Execute is pressed without edits, both properties match
        // and the server lookup is skipped; changing the rev to 03 forces a fresh findRevision.
        boolean isSame = false;
        if (smItemRev != null){
            String smItemId = null;
            String smRevId = null;
            try {
            smItemId = smItemRev.getProperty("item_id");
            smRevId = smItemRev.getProperty("item_revision_id");
            } catch (IMANException ex) {
                // If reading the properties fails, the ids stay null, isSame stays false and the
                // revision is looked up again.
                ex.printStackTrace();
            }
            // This comparison is case sensitive, unlike the empty check above.
            if ((smItemId != null)&&(smItemId.equals(itemId)))
                if ((smRevId != null)&&(smRevId.equals(revId))){
                    isSame = true;
                }
        }
        if (! isSame){
            try{
            IMANComponentStructureMapItemRevisionType smItemRevType = (IMANComponentStructureMapItemRevisionType)session.getTypeComponent("StructureMapRevision");
            // A lookup error sets smItemRev to null, and so does a null result; either way the
            // noStructMapIR error below is shown.
            smItemRev = smItemRevType.findRevision(itemId, revId);
            }catch(IMANException ex){
                smItemRev = null;
                ex.printStackTrace();
            }
        }
        if (smItemRev == null)  {
        MessageBox.post(frame, reg.getString("noStructMapIR.ERROR"), reg.getString("noStructMapIR.ERRORTITLE"), MessageBox.ERROR) ;
        }else if (! (smItemRev instanceof IMANComponentStructureMapItemRevision)){
             MessageBox.post(frame, reg.getString("structMapIRRequired.ERROR"), reg.getString("structMapIRRequired.ERRORTITLE"), MessageBox.ERROR) ;
        }else {
            boolean isFound = false;
            IMANComponentDataset ds = null;
            try {
                // Only the first child dataset whose dataset_type equals CAEStructureMap, ignoring
                // case, is used. A revision without one ends in the invalidDataset warning and
                // keeps the dialog open.
                AIFComponentContext[] dsContexts = smItemRev.getChildren();
                if (dsContexts != null){
                    for (int i = 0; i < dsContexts.length; i++){
                        if ((dsContexts[i].getComponent() instanceof IMANComponentDataset)&&
                                (((IMANComponentDataset)dsContexts[i].getComponent()).getProperty("dataset_type").equalsIgnoreCase("CAEStructureMap"))){
                                isFound = true;
                                ds = (IMANComponentDataset)dsContexts[i].getComponent();
                                break;
                        }
                    }
                }
            } catch (IMANException ex) {
                ex.printStackTrace();
            }
            if (isFound){
                // The operation is queued on the session instead of being run here, and the dialog
                // closes as soon as it is queued.
                StructMapExecOperation op = new StructMapExecOperation(theApp, bomLine, ds);
                theApp.getSession().queueOperation(op);
                thisObject.setVisible(false);
                thisObject.dispose();
            }else{
                MessageBox.post(frame, reg.getString("invalidDataset"), reg.getString("error.TITLE"), MessageBox.WARNING);
            }
        }
    }



    /**
     * Callback method for the advanced Search dialog,when found object is wanted!
     * @param list
     */
    @Override
    public void updateSelectedIRsList(DefaultListModel list)
    {
        InterfaceAIFComponent selectedNode = (InterfaceAIFComponent)list.getElementAt(0);
        if (selectedNode instanceof IMANComponentStructureMapItemRevision){
            // The revision is stored first so executeSM can reuse it: the ids written to the
            // fields below are the same values it later compares against.
            smItemRev = (IMANComponentStructureMapItemRevision)selectedNode;
            String itemId = null;
            String revId = null;
             try {
            itemId = smItemRev.getProperty("item_id");
            revId = smItemRev.getProperty("item_revision_id");
            } catch (IMANException ex) {
                ex.printStackTrace();
            }
            idText.setText(itemId);
            revText.setText(revId);
        }else{
             // A selection that is not a structure map revision leaves smItemRev and both fields
             // unchanged.
             MessageBox.post(frame, reg.getString("structMapIRRequired.ERROR"), reg.getString("structMapIRRequired.ERRORTITLE"), MessageBox.ERROR) ;
        }

    }
}
