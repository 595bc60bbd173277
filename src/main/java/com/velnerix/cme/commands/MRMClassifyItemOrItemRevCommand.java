/*
 * Classifies one item, or its latest revision, by linking it to a classification object (ICO)
 * whose name matches the component ID, or by creating a new one. executeCommand first picks the
 * target and stops with a warning when there is none, or when the target or the other member of
 * the item/revision pair is already classified. It then searches the root context for the
 * component ID: on a match it offers to link that ICO, and otherwise it offers to create one, or
 * creates it without asking when m_confirm is false. When the answer is yes, it updates the
 * InClass sub-panel, saves any newly created ICO and refreshes the main panel labels. The
 * application is detached as instance listener around root-context searches and updates, and any
 * exception is shown as a warning.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.mpp.InClassSubPanel;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMApplicationPanel;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.cme.mrm.MRMMainPanel;
import com.velnerix.iman.classification.common.G4MClassViewer;
import com.velnerix.iman.classification.common.G4MConstants;
import com.velnerix.iman.classification.common.G4MUserAppContext;
import com.velnerix.iman.classification.common.actions.AbstractG4MAction;
import com.velnerix.iman.classification.common.commands.AbstractG4MCommand;
import com.velnerix.iman.classification.common.form.G4MForm;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import javax.swing.JOptionPane;

/**
 * MRMClassifyItemOrItemRevCommand is used to create an ICO for an item or an item revision.
 */

public class MRMClassifyItemOrItemRevCommand extends AbstractAIFCommand
{
    /**
     * Must be an MRMApplication whose application panel is an MRMApplicationPanel, since
     * executeCommand casts both.
     */
    protected AbstractAIFUIApplication  m_app;
    /**
     * Cast from the G4MUserAppContext passed in, so construction throws ClassCastException for any
     * other context type.
     */
    protected MRMContext                m_rootContext;
    /**
     * The selected item; null leads to the "nothing selected" warning instead of classification.
     */
    protected IMANComponentItem         m_component;
    /**
     * Only consulted when no matching ICO is found; the link-to-existing question is asked
     * regardless.
     */
    protected boolean                   m_confirm;
    /* "Item" or "Item Revision" */
    protected String                    m_classifyType;

    /**
     * Constructs a default MRMClassifyItemOrItemRevCommand.
     *
     * @param  app  The CME application component.
     */
    public MRMClassifyItemOrItemRevCommand( AbstractAIFUIApplication app,
                                            G4MUserAppContext context,
                                            IMANComponentItem component,
                                            String type)
    {
        // Delegates with confirm set, so the user is asked before a new ICO is created.
        this(app, context, component, type, Boolean.TRUE);
    }

    /**
     * Constructs a default MRMClassifyItemOrItemRevCommand.
     *
     * @param  app     The CME application component.
     * @param confirm If true the command asks the user before creating a new ICO.
     */
    public MRMClassifyItemOrItemRevCommand(    AbstractAIFUIApplication app,
                                            G4MUserAppContext context,
                                            IMANComponentItem component,
                                            String type,
                                            Boolean confirm)
    {
        m_app    = app;
        m_rootContext     = (MRMContext) context;
        m_component       = component;
        m_classifyType    = type;
        // Unboxed here, so a null confirm argument throws NullPointerException at construction.
        m_confirm         = confirm.booleanValue();
    }

    /**
     * Executes the component.
     */
    protected void executeCommand() throws Exception
    {
        int answer;
        // Every user-facing text below is looked up in this registry with an inline fallback, so
        // missing keys still produce a message.
        Registry mrmReg = Registry.getRegistry( "com.velnerix.cme.mrm.mrm" );

        IMANClassificationService cs = m_rootContext.getClassificationService();
        IMANComponent itemComponent  = null;
        IMANComponentItem item   = null;
        IMANComponentItemRevision itemRevision   = null;
        boolean reuseExistingIco = false;
        boolean createdICO       = false;

        // Fallback class name, used when the context reports no view, throws, or (in the create
        // branch) returns "::"; defaults to "MRM_NEW" when the key is absent.
        String defaultClassName = m_app.getRegistry().getString( "defaultClass",
                                                                 "MRM_NEW" );
        // These panel lookups sit outside the try, so a failing cast or lookup propagates out of
        // executeCommand instead of being shown in the warning box.
        MRMApplicationPanel cmeAppPanel   = (MRMApplicationPanel) m_app.getApplicationPanel();
        MRMMainPanel mainPanel    = cmeAppPanel.getMainPanel();
        InClassSubPanel inClassSubPanel = mainPanel.getInClassSubPanel();

        try {
            if (m_component != null)
            {
                // In item mode the item itself is classified; otherwise its latest revision is the
                // target.
                if (isClassifyItem())
                    itemComponent = m_component;
                else
                    itemComponent = m_component.getLatestItemRevision();

                // Both halves of the pair are kept regardless of mode so the checks below can test
                // the other half.
                item = m_component;
                itemRevision = m_component.getLatestItemRevision();
            }

            // Also reached in revision mode when the item has no latest revision.
            if (itemComponent == null)
            {
                if (isClassifyItem())
                {
                    MessageBox.post(mrmReg.getString("createICOForItemError1",
                            "!!!Can't create ICO for item!\nThere is no item selected!"),
                            mrmReg.getString("createICOForItemTitle",
                            "!!!Classify Item"),MessageBox.WARNING);
                }
                else
                {
                    MessageBox.post(mrmReg.getString("createICOForItemRevError1",
                            "!!!Can't create ICO for item revision!\nThere is no item revision selected!"),
                            mrmReg.getString("createICOForItemRevTitle",
                            "!!!Classify Item Revision"),MessageBox.WARNING);
                }
                return;
            }

            // An object that already carries a classification cannot get a second ICO.
            if (cs.isObjectClassified(itemComponent))
            {
                if (isClassifyItem())
                {
                    MessageBox.post(mrmReg.getString("createICOForItemError2",
                            "!!!Can't create ICO for item!\nThe item is already classified!"),
                            mrmReg.getString("createICOForItemTitle",
                            "!!!Classify Item"),MessageBox.WARNING);
                }
                else
                {
                    MessageBox.post(mrmReg.getString("createICOForItemRevError2",
                            "!!!Can't create ICO for item revision!\nThe item revision is already classified!"),
                            mrmReg.getString("createICOForItemRevTitle",
                            "!!!Classify Item Revision"),MessageBox.WARNING);
                }
                return;
            }

            // Only one member of an item/revision pair may be classified: item mode is refused
            // when the latest revision is classified, and revision mode when the item is.
            if (isClassifyItem())
            {
                if (cs.isObjectClassified(itemRevision))
                {
                   MessageBox.post(
                           mrmReg.getString("createICOForItemError2",
                                   "!!!Can't create ICO for item!\nThe item is already classified!"),
                           mrmReg.getString("createICOForItemTitle",
                           "!!!Classify Item"),MessageBox.WARNING);
                    return;
                }
            }
            else
            {
                if (cs.isObjectClassified(item))
                {
                    MessageBox
                        .post( mrmReg.getString( "createICOForItemRevError2a",
                          "!!!Can't create ICO for item revision!\nThe item is already classified!"),
                               mrmReg.getString( "createICOForItemRevTitle",
                           "!!!Classify Item Revision"), MessageBox.WARNING );
                    return;
                }
            }


                // answer starts as NO_OPTION, so if the target is not classifiable no dialog is
                // shown and the final else branch only copies the root view id to the selected
                // context.
                String viewName = defaultClassName;
                String icoName = "";
                String classificationObjectId = "";
                answer   = JOptionPane.NO_OPTION;
                /*
                 Check to see if there is an ICO with the same
                 name as the component name. If so, possibly reuse this ICO.
                */
                if (!(cs.isObjectClassified(itemComponent)))
                {
                    if (cs.isObjectClassifiable(itemComponent))
                    {
                       // Get the component's name.

                       String componentId  = cs.getIMANComponentId(itemComponent);
                       // Kept so the reuse path can later repeat the same search in the InClass
                       // sub-panel's context.
                       icoName = componentId;

                       // The UID is what links an existing ICO to this component in the reuse
                       // branch.
                       String componentUid = cs.getIMANComponentUid(itemComponent);

                       /*
                       Check to see if there is a classification object with
                       this name.
                       */

                       m_rootContext.removeG4MInstanceListener((MRMApplication) m_app);

                       // The application listener is detached around the search so the search
                       // results are not reported to the application as instance changes. It is
                       // added back even if the search throws.
                       int rows;
                       try { rows = m_rootContext.search(componentId, ""); }
                       finally { m_rootContext.addG4MInstanceListener((MRMApplication) m_app); }

                       // rows is the hit count of the name search; for example one ICO named
                       // "A-100" found for component ID "A-100" gives rows = 1 and the connect
                       // question.
                       if ( rows > 0)
                       {
                           Debug.println("MRM","MRMClassifyItemOrItemRevCommand()"+
                                   " - An ICO with the component's name was found!!");

                           // Ask user if want to relate ico to component

                           if (isClassifyItem())
                           {
                                // Closing the dialog returns CLOSED_OPTION, which like NO leaves
                                // the component unlinked.
                                answer = JOptionPane.showConfirmDialog (
                                    null,
                                    mrmReg.getString("icoFound", "!!!There is an ICO with the name")+" \""+componentId+"\""+"\n"+
                                    mrmReg.getString("connectItemWithIco", "!!!Do you want to connect this item with the ICO?")+"\n",
                                    mrmReg.getString("connectItemWithIcoTitle", "!!!Connect item and existing ICO"),
                                    JOptionPane.YES_NO_OPTION);
                           }
                           else
                           {
                                answer = JOptionPane.showConfirmDialog (
                                    null,
                                    mrmReg.getString("icoFound", "!!!There is an ICO with the name")+" \""+componentId+"\""+"\n"+
                                    mrmReg.getString("connectItemRevWithIco", "!!!Do you want to connect this item revision with the ICO?")+"\n",
                                    mrmReg.getString("connectItemRevWithIcoTitle", "!!!Connect item revision and existing ICO"),
                                    JOptionPane.YES_NO_OPTION);
                           }

                           if (answer == JOptionPane.YES_OPTION)
                           {
                               // Marks the reuse path so the InClass sub-panel is reloaded and put
                               // in show mode further down.
                               reuseExistingIco = true;

                               m_rootContext.removeG4MInstanceListener((MRMApplication) m_app);

                               try
                               {
                               // Loads the first search hit; when several ICOs match, only that
                               // one is linked.
                               m_rootContext.read(1);

                               // The application object is put in edit, given the component's UID
                               // and saved, which stores the link; the finally block re-attaches
                               // the listener even if one of these calls throws.
                               m_rootContext.getICSApplicationObject().edit();

                               m_rootContext.getICSApplicationObject().setClassifiedObjectUid(componentUid);

                               m_rootContext.getICSApplicationObject().save();
                               }
                               finally
                               {
                               m_rootContext.addG4MInstanceListener((MRMApplication) m_app);
                               }


                               try
                                {
                                    // The linked ICO's view becomes viewName; an exception or null
                                    // falls back to the default class, but "::" is not remapped
                                    // here.
                                    viewName = m_rootContext.getViewId();
                                }
                                catch (Exception rex)
                                {
                                    viewName = defaultClassName;
                                }

                                if (viewName == null)
                                    viewName = defaultClassName;
                           }
                       }
                       else
                       {
                            Debug.println("MRM","MRMClassifyItemOrItemRevCommand()"+
                                          " - An ICO with the component's name was NOT found!!");

                            // If there isn't an ICO, ask the user if an ICO should be created.

                            if (!m_confirm)
                            {
                                 answer = JOptionPane.YES_OPTION;
                            }
                            else
                            {
                                if (isClassifyItem())
                                {
                                    answer = JOptionPane.showConfirmDialog (
                                        null,
                                        mrmReg.getString("createICOForItemTitleQuestion1", "!!!Item \"") +
                                            componentId+
                                            mrmReg.getString("createICOForItemTitleQuestion2", "!!!\" is not classified.")+"\n"+
                                            mrmReg.getString("createICOForItemTitleQuestion3", "!!!Do you want to classify this item?")+"\n",
                                            mrmReg.getString("createICOForItemTitle", "!!!Classify Item"),
                                            JOptionPane.YES_NO_OPTION);
                                }
                                else
                                {
                                    answer = JOptionPane.showConfirmDialog (
                                        null,
                                        mrmReg.getString("createICOForItemRevTitleQuestion1", "!!!Item Revision \"") +
                                            componentId+
                                            mrmReg.getString("createICOForItemRevTitleQuestion2", "!!!\" is not classified.")+"\n"+
                                            mrmReg.getString("createICOForItemRevTitleQuestion3", "!!!Do you want to classify this item revision?")+"\n",
                                            mrmReg.getString("createICOForItemRevTitle", "!!!Classify Item Revision"),
                                            JOptionPane.YES_NO_OPTION);
                                }
                            }

                            if (answer == JOptionPane.YES_OPTION)
                            {
                                // Stays null only if an exception occurs before the search below,
                                // and that exception is rethrown before the array is used.
                                String[] primaryUids = null;

                                try
                                {
                                    viewName = m_rootContext.getViewId();
                                }
                                catch (Exception rex)
                                {
                                    viewName = defaultClassName;
                                }

                                // A view id of "::" is also replaced by the default class name.
                                if ((viewName == null) || viewName.equals("::"))
                                {
                                    viewName = defaultClassName;
                                }

                                // Detached so creation of the ICO through the modal command is not
                                // reported to the application as an instance change.
                                m_rootContext.removeG4MInstanceListener((MRMApplication) m_app);

                                // Runs the registry's "g4mCreate" command modally for the target
                                // component.
                                AbstractG4MCommand
                                    .runModal(m_rootContext,
                                                              "g4mCreate",
                                                              new Object[]{itemComponent, Boolean.FALSE},
                                                              true);

                                // Drives the property copy and save step once the dialog flow has
                                // finished.
                                createdICO = true;

                                m_rootContext.addG4MInstanceListener((MRMApplication) m_app);

                                try
                                {
                                    String primaryId = viewName;

                                    // Strips the view suffix to get the class id;
                                    // "Drills::defaultView" becomes "Drills", and replaceAll
                                    // removes every occurrence of the text, not only a trailing
                                    // one.
                                    if (viewName.endsWith("::defaultView"))
                                        primaryId = viewName.replaceAll("::defaultView", "");

                                    // For class id "Drills" the query is "-600 = Drills"; the
                                    // result lists matching header objects.
                                    String primaryQryString = "-600 = "+primaryId;
                                    primaryUids = m_rootContext.getClassificationService()
                                                                 .searchHeaderObject(primaryQryString, 2);

                                    // No hit means the class does not exist; the command ends
                                    // here, so the created ICO is not saved by the later step.
                                    if (primaryUids.length < 1)
                                    {
                                        // viewName is compared by reference, so the default-class
                                        // wording appears only while viewName is still the String
                                        // object read from the registry.
                                        if (viewName == defaultClassName)
                                        {
                                            MessageBox.post(
                                                mrmReg.getString("defaultClassNotFound1", "!!!Default class \"") +
                                                    viewName +
                                                    mrmReg.getString("defaultClassNotFound2", "!!!\" does not exist.\nPlease select a class before saving!"),
                                                    mrmReg.getString("newResource.TITLE", "!!!New Resource"), MessageBox.WARNING);
                                        }
                                        else
                                        {
                                            MessageBox.post(
                                                mrmReg.getString("classNotFound1", "!!!Class \"") +
                                                    viewName +
                                                    mrmReg.getString("classNotFound2", "!!!\" does not exist.\nPlease select another class before saving!"),
                                                    mrmReg.getString("newResource.TITLE", "!!!New Resource"), MessageBox.WARNING);
                                        }
                                        return;
                                    }

                                    // Points the application object's form at the class view found
                                    // above.
                                    m_rootContext.getICSApplicationObject().setView("Form", viewName);
                                }
                                catch (Exception ex)
                                {
                                    // Passed on unchanged, so the outer handler shows it in the
                                    // warning box.
                                    throw ex;
                                }

                                G4MForm  form        = inClassSubPanel.getG4MForm();
                                G4MClassViewer classTree = inClassSubPanel.getClassViewer();

                                // Only after a successful class lookup are the form and the class
                                // tree switched to the new view.
                                if (primaryUids.length >= 1)
                                {
                                    form.setView(m_rootContext.getBaseView("Form"), 4);

                                    classTree.viewChanged(viewName, true);
                                }
                            }
                       }
                   }

                    // Yes covers linking, creating, and auto-creation when m_confirm is false; any
                    // other answer copies the root context's view id to the selected context.
                    if (answer == JOptionPane.YES_OPTION)
                    {
                        if ( inClassSubPanel != null )
                        {

                            // Set the InClass Subdialog to the correct settings depending if a
                            // new ICO was created or an existing one reused.

                            G4MUserAppContext inClassDlgCtx = inClassSubPanel.getG4MContext();

                            if (reuseExistingIco)
                            {
                                // The sub-panel has its own context, so the ICO is found again
                                // there by its name and the first hit is shown read-only.
                                int rows = inClassDlgCtx.search(icoName,"");

                                if (rows > 0)
                                    inClassDlgCtx.read(1);

                                inClassSubPanel.getG4MForm().setMode(G4MConstants.MODE_SHOW);
                            }
                        }

                        if (createdICO)
                        {
                            // Properties entered in the main panel's InClass form are copied onto
                            // the new ICO before the registry's save action runs; the context is
                            // then put back into edit.
                            m_rootContext.getICSApplicationObject()
                                           .setProperties(mainPanel.getInClassForm().getProperties());

                            // The class behind "g4mSave.ACTION" is built with the root context,
                            // the action name and an empty string and must be an
                            // AbstractG4MAction, otherwise the cast fails.
                            AbstractG4MAction a = (AbstractG4MAction) mrmReg.newInstanceFor("g4mSave.ACTION",
                                                               new Object[]{m_rootContext,
                                                                            "g4mSave", ""});
                            a.run();

                            m_rootContext.edit();
                        }


                        // Both resource labels are refreshed from the now-classified application
                        // object and dragging is enabled.
                        mainPanel.setSelectedResourceLabelText(m_rootContext.getICSApplicationObject(), null);
                        mainPanel.setRootResourceLabelText(m_rootContext.getICSApplicationObject(), null);
                        mainPanel.getDragIcon().setEnabled(true);
                    }
                    else
                    {
                        ((MRMApplication)m_app).getSelectedContext().setView("Form", m_rootContext.getViewId());
                    }
                 }
        }
        catch ( Exception e )
        {
            // Any failure ends the command with a message to the user.
            MessageBox.post(e.toString(),
                    isClassifyItem() ? mrmReg.getString("createICOForItemTitle", "!!!Classify Item")
                                     : mrmReg.getString("createICOForItemRevTitle", "!!!Classify Item Revision"),
                    MessageBox.WARNING);
            return;
        }
    }

    /**
     * Exact, case-sensitive match on "Item"; any other value, including "Item Revision", selects
     * revision mode, and a null type throws NullPointerException.
     */
    private boolean isClassifyItem()
    {
        if ( m_classifyType.equals( "Item") )
        {
            return true;
        }

        return false;
    }
}
