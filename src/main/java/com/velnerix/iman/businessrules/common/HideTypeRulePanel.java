/*
 * Edits which object types are shown or hidden for one organization accessor (a group, or a role
 * in a group) within one primary type. The left side holds an organization tree and the right side
 * holds a primary-type field, an available list and a shown list. Changing the accessor or the
 * primary type reloads both lists through startListUpdation from the type service. Moving entries
 * between the lists records pending names in typeNamesToBeShown and typeNamesToBeHidden and
 * enables the save button. saveChanges sends those names for finalSelectedAcc and
 * finalSelectedTypeCat, while checkForSave offers to save or discard pending edits before the
 * selection moves on.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.common.organization.GroupRoleTreePanel;
import com.velnerix.iman.common.organization.OrgObject;
import com.velnerix.iman.common.organization.OrganizationTree;
import com.velnerix.iman.kernel.IMANAccessControlService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeDisplayDetails;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

/**
 * The child components are not built until madeVisible(true) runs, so most fields stay null until
 * then.
 */
public class HideTypeRulePanel extends JPanel
{
    /**
     * Names of currently displayable types the user moved out of the shown list; saveChanges sends
     * them as the hide list, and disableSaveButton clears them.
     */
    protected Vector                typeNamesToBeHidden = new Vector();
    /**
     * Names saveChanges sends as the show list. Adding a non-displayable type puts its name here,
     * and any removal also puts here every type still left in the shown list.
     */
    protected Vector                typeNamesToBeShown = new Vector();
    private JButton                 saveButton    = null;
    private JButton                 wizardButton    = null;

    /**
     * When selected, each move between the lists also carries the same-class subtypes of the moved
     * types that appear in the available list.
     */
    protected JCheckBox             checkPropogateToChildren;

    private JButton                 addToShownTypesListButton    = null;
    private JButton                 removeFromShownTypesListButton    = null;

    /**
     * Stays null until constructPanel runs, which is why startListUpdation checks it before
     * reading the selection.
     */
    private OrganizationTree        groupTree                    = null;
    private AbstractAIFUIApplication app;
    private Registry                reg           = null;
    private IMANTypeService         typeService   = null;
    private IMANAccessControlService aclService   = null;
    private IMANPreferenceService   prefService   = null;
    private JList                   shownTypesList;
    private JList                   availableTypesList;
    protected DefaultListModel               shownTypesListModel;
    protected DefaultListModel               availableTypesListModel;
    protected JTextField primaryTypesTextField;
    protected HideTypeTree       hideTypesTree;
    /**
     * Accessor selected before the current tree selection, passed to checkForSave so pending edits
     * are saved against the accessor they were made for.
     */
    private IMANComponent           prevSelectedAccessor = null;
    /**
     * Primary type text as of the last updateTypeSelection call; it plays the same role as
     * prevSelectedAccessor when the primary type changes.
     */
    private String                  prevSelectedTypeCat = null;
    /**
     * Save target read by saveChanges, together with finalSelectedAcc; checkForSave and the save
     * button both set the pair before saveChanges runs.
     */
    public String                   finalSelectedTypeCat = null;
    public IMANComponent            finalSelectedAcc = null;
    public  IMANSession               session;
    public static final String      TYPE_DISPLAY_PRIMARY_TYPES_PREF = "TYPE_DISPLAY_RULES_list_of_primary_types"; 
    public static final String      TYPE_DISPLAY_INCLUDE_SUBCLASSES_PREF = "TYPE_DISPLAY_RULES_list_types_of_subclasses";
    /**
     * Ensures madeVisible builds the contents only once; it is cleared again if the build throws.
     */
    private boolean                 constructed =  false;
    /**
     * The instance created in the constructor is replaced in buildTypeSelPanel, and only the
     * replacement is linked back to this panel and placed in the layout.
     */
    private TypeSelectionPopupButton setTypeSelectionToField = null;

    /**
     * Only looks up the session, its type, access control and preference services, and the
     * resource registry; the cast requires the application's session to be an IMANSession. No
     * child components are added here.
     */
    public HideTypeRulePanel(AbstractAIFUIApplication app) throws Exception
    {
        super(new VerticalLayout());
        
        this.app = app;
        session  = ( IMANSession ) this.app.getSession();
        typeService = session.getTypeService();
        aclService  = session.getIMANAccessControlService();
        prefService = session.getPreferenceService();
        reg = Registry.getRegistry("com.velnerix.iman.businessrules.common.common");
        setTypeSelectionToField = new TypeSelectionPopupButton(reg.getImageIcon("addButton.ICON"), session);
    }

    

    /**
     * Does nothing when the panel is hidden or already built; on the first showing the build is
     * queued on the session as an operation instead of running inline.
     */
    public void madeVisible(boolean visible)
    {
        if ( visible && !constructed )
        {
             constructed = true;
             // The panel contents are built lazily, the first time the panel is shown
             AbstractAIFOperation ctor = new AbstractAIFOperation()
            {
                public void executeOperation()
                {
                    try
                    {
                        String msg  = reg.getString("startHideTypeRuleAppStatus.MSG", "Loading Type Display Rule application ...");
                        session.setStatus(msg);
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        // constructPanel adds the split pane to this panel; the listener's
                        // endOperation then revalidates and repaints so the newly added children
                        // get laid out.
                        constructPanel();
                    }
                    catch(Exception ex)
                    {
                        // Cleared again on failure, so a failed build is tried again the
                        // next time the panel is made visible.
                        constructed = false;
                        MessageBox.post(app.getDesktop(), ex);
                    }
                    // Cursor and status are restored on both the success and the failure path
                    // because these calls sit after the try/catch.
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    session.setStatus(null);

                }
            };
             
            ctor.addOperationListener(new InterfaceAIFOperationListener()
            {
                @Override
                public void startOperation(String paramString)
                {
                }
                @Override
                public void endOperation()
                {
                    revalidate();
                    repaint();
                }
            });
            
            session.queueOperation(ctor);
        }

    }

    /**
     * Prompts only while the save button is enabled, and setSaveButtonState enables it only when a
     * pending vector holds names. Yes makes the given category and accessor the save target and
     * queues saveChanges. No calls disableSaveButton, which also discards every pending name.
     * Callers pass the previous selection, not the new one, so edits go to the accessor and type
     * they were made for.
     */
    public void checkForSave(String primaryCat, IMANComponent accessor)
    {
        if(isSaveButtonEnabled())
        {
            if(ConfirmationDialog.post(app.getDesktop(),
                                       reg.getString("saveChanges.TITLE"),
                                       reg.getString("saveChanges.MESSAGE")) == ConfirmationDialog.YES)
            {
                finalSelectedTypeCat = primaryCat;
                finalSelectedAcc = accessor;
                saveChanges();
            }
            else
            {
              	disableSaveButton();
            }
        }
    }

    public boolean isSaveButtonEnabled(){
        return saveButton.isEnabled();
    }

    /**
     * Copies both pending vectors into arrays and hands them to typeService.showAndHideTypes for
     * finalSelectedAcc and finalSelectedTypeCat, inside a queued session operation. After success
     * or failure alike it queues a list reload and clears the pending names, so afterwards the
     * lists reflect the service again and nothing remains pending.
     */
    public void saveChanges()
    {
        AbstractAIFOperation saver = new AbstractAIFOperation()
        {
            public void executeOperation()
            {
                try
                {
                    String message = reg.getString("savingTypeDisplayRules.MSG", "Saving Type Display Rules ...");
                    session.setStatus(message);
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // titles holds the names to show and titles1 the names to hide, each in the
                    // order the user recorded them.
                    String[] titles = new String[typeNamesToBeShown.size()];
                    String[] titles1 = new String[typeNamesToBeHidden.size()];

                    for(int i =0; i< typeNamesToBeShown.size(); i++)
                    {
                       titles[i] = (String) typeNamesToBeShown.elementAt(i);
                    }
                    for(int i =0; i< typeNamesToBeHidden.size(); i++)
                    {
                       titles1[i] = (String) typeNamesToBeHidden.elementAt(i);
                    }

                    typeService.showAndHideTypes(finalSelectedAcc,
													finalSelectedTypeCat ,
                                                    titles,
                                                    titles1);

                    updateListPanels();
                    disableSaveButton();
                }
                catch(Exception ex)
                {
                    MessageBox.post(app.getDesktop(),ex);
                    updateListPanels();
                    disableSaveButton();
                }

                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                session.setStatus(null);
            }
       };
        session.queueOperation(saver);
    }

    /**
     * Disabling the button and discarding the pending show and hide names always happen together,
     * which keeps the button state matched to the vectors.
     */
    private void disableSaveButton()
    {
      if (typeNamesToBeHidden != null)
      {
         typeNamesToBeHidden.removeAllElements();
      }
      if (typeNamesToBeShown != null)
      {
         typeNamesToBeShown.removeAllElements();
      }
      saveButton.setEnabled(false);
    }

    /**
     * Affects only the two move buttons; double-clicking a list entry still moves it. Before the
     * panel is built the buttons are null, so the call has no effect and is not remembered for
     * later.
     */
    public void setReadOnly(boolean readOnly)
    {
        if (addToShownTypesListButton != null)
          {
              addToShownTypesListButton.setEnabled(!readOnly);
          }

        if (removeFromShownTypesListButton != null)
        {
              removeFromShownTypesListButton.setEnabled(!readOnly);
        }
    }
    
    /**
     * Keeps the rule that saving is possible only while at least one show or hide name is pending.
     */
    private void setSaveButtonState()
    {
       if (typeNamesToBeHidden.isEmpty() && typeNamesToBeShown.isEmpty())
       {
          disableSaveButton();
       }
       else
       {
          saveButton.setEnabled(true);
       }
     }

    /**
     * Places the organization tree on the left and the type selection, lists and buttons on the
     * right of a horizontal split.
     */
    private void constructPanel()
    {
        SplitPane bottom = new SplitPane(SplitPane.HORIZONTAL);

        bottom.setLeftComponent(getGroupRoleTreePanel());
        bottom.setRightComponent(getTypesPanel());
        bottom.setDividerSize(2);
        // The fraction gives the tree about 35 percent of the split pane's width.
        bottom.setDividerLocation(0.35);

        bottom.setVisible(true);
        add("unbound.bind.left.top", bottom);
    }

    /**
     * Single selection is enforced because startListUpdation reads only the first selected node
     * and getSelectedAccessor turns just one selected object into an accessor.
     */
    private JPanel getGroupRoleTreePanel()
    {
        GroupRoleTreePanel rtPnl = new GroupRoleTreePanel(session);
        groupTree = rtPnl.getOrgTree();
        groupTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        groupTree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
               try
               {
                  // Offer to save pending changes of the previously selected accessor
                  String typ = primaryTypesTextField.getText();
                  // Order matters: the save prompt uses the old accessor and the current type text
                  // before the lists are reloaded for the new node, and only after that does
                  // prevSelectedAccessor move forward to the new selection.
                  checkForSave(typ, prevSelectedAccessor);
                  // The reload runs directly inside the listener rather than through the operation
                  // queued by updateListPanels.
                  startListUpdation();
                  prevSelectedAccessor = getSelectedAccessor();
               }
               catch(Exception ex)
               {
                  MessageBox.post(app.getDesktop(),ex);
               }
            }
        });

        return rtPnl;
    }

    private JPanel getTypesPanel()
    {
        JPanel panel = new JPanel(new VerticalLayout());

        JPanel comboPanel = getComboPanel();
        JPanel listsPanel = getListsPanel();
        JPanel buttonspnl = getButtonsPanel();

        panel.add("top.bind", comboPanel);
        panel.add("unbound.bind.left.top", listsPanel);
        panel.add("bottom.bind.center.bottom", buttonspnl);

        return panel;
    }

    /**
     * Turns the selected tree object into an access-control accessor by building its display name.
     * A role with a group becomes "<role> in <group full name>." and is looked up as "Role in
     * Group"; a group alone becomes "<group full name>." under "Group". For example, role Designer
     * in group Engineering gives "Designer in Engineering.". Returns null when nothing is
     * selected, when the object has no group, or when the lookup throws, in which case the error
     * is posted first.
     */
    protected IMANComponent getSelectedAccessor()
    {
        IMANComponent acc = null;
        OrgObject org = groupTree.getSelectedObject();

        if(org == null)
        {
           return acc;
        }

        IMANComponentRole role = org.getRole();
        IMANComponentGroup group = org.getGroup();

        try
        {
            if(role != null && group != null)
            {
                String text = role + " in " + group.getFullName() + ".";
                acc = aclService.findAccessor("Role in Group", text);
            }
            else if(group != null)
            {
                String text = group.getFullName() + ".";
                acc = aclService.findAccessor("Group", text);
            }
            else
            {
                acc= null;
            }
        }
        catch(Exception ex)
        {
            MessageBox.post(ex);
        }

        return acc;
    }

    /**
     * Queued variant of startListUpdation that also shows a loading status and a wait cursor while
     * the lists are rebuilt.
     */
    protected void updateListPanels()
    {
        AbstractAIFOperation mainOp = new AbstractAIFOperation()
        {
                public void executeOperation()
                {
                    try
                    {
                        String msg = reg.getString("lodingAvailableShownTypes");
                        session.setStatus(msg);
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        startListUpdation();
                        setCursor(Cursor.getDefaultCursor());
                        session.setReadyStatus();
                    }
                    catch(Exception ex)
                    {
                        MessageBox.post(app.getDesktop(),ex);
                    }
               }
            };
            session.queueOperation(mainOp);
    }

    /**
     * Reloads the lists at once for the current tree node and primary type text, without queueing
     * and without a save prompt.
     */
    public void refresh()
    {
    
         startListUpdation();
    }

    /**
     * Needs non-empty primary type text and a selected tree node; otherwise both lists are simply
     * emptied. If both are present, the models are cleared and refilled. The shown list receives
     * the displayable types whose names match the primary type or one of its subtypes, and the
     * available list receives every displayable and hidden match, sorted.
     */
    private void startListUpdation()
    {
        AIFTreeNode selNods[] = null;
        if(groupTree != null)
        {
            selNods = groupTree.getSelectedNodes();
        }
        AIFTreeNode selNode = null;
        if(selNods != null)
        {
            // Only the first selected node is used; single selection mode means there is never
            // more than one.
            selNode = selNods[0];
        }
        String primeType = null;
        if(primaryTypesTextField != null)
        {
            primeType = primaryTypesTextField.getText(); 
        }

        if(primeType != null && primeType.length() != 0 && selNode != null)
        {
            IMANComponent acc = this.getSelectedAccessor();
            if(primeType != null && selNode != null)
            {
                if(shownTypesListModel != null)
                {
                  shownTypesListModel.removeAllElements();
                }
                if(availableTypesListModel != null)
                {
                  availableTypesListModel.removeAllElements();
                }
                try
                {
                    boolean includeSubClasses = false;
                    // Subclasses are included only when the site preference lists the primary type
                    // with an exact, case-sensitive match. With values {"Item", "Dataset"},
                    // primary type "Item" gives true and "item" gives false.
                    String includeSubClsTypePrefValues[] = session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_site
                                                   ,TYPE_DISPLAY_INCLUDE_SUBCLASSES_PREF);
                    if (includeSubClsTypePrefValues != null){
                    for(int i=0; i< includeSubClsTypePrefValues.length; i++){
                    if (includeSubClsTypePrefValues[i].equals(primeType)){
                        includeSubClasses = true;
                        break; 
                    }
                    }
                    }
                    String classType = null;
                    IMANTypeDisplayDetails shown[] =     null;

                    IMANTypeDisplayDetails hidn[]  =     null;
                  
                    // Names of the primary type and its subtypes
                    Vector v = new Vector();

                    // When the text equals the registry's "typeDisplayRule" string, ignoring case,
                    // no type lookup is made and shown and hidn stay null, so both lists end up
                    // empty.
                    if(!primeType.equalsIgnoreCase(reg.getString("typeDisplayRule")))
                    {
                        IMANComponentType type = typeService.getTypeComponent(primeType);
                        // The type service is queried by the class of the primary type, so its
                        // results can include types outside the primary type's subtypes; the name
                        // filter below removes those.
                        classType = type.getIMANClass().toString();

                        shown =          typeService.getDisplayableTypesForClassAndAccessor(classType,acc, includeSubClasses);
                        
                        hidn  =          typeService.getHiddenTypesForClassAndAccessor(classType,acc, includeSubClasses);
                        
                        IMANComponent subTypes[] = type.getRelatedComponents("subtypes");
                        for(int i=0;i<subTypes.length;i++)
                        {
                          v.add( ((IMANComponentType)subTypes[i]).getTypeName());
                        }
                        // Example: primary type P with subtypes S1 and S2 gives v = [S1, S2, P],
                        // and only service entries whose names equal one of these, ignoring case,
                        // are kept.
                        v.add(primeType);
                    }

                    int count1 = 0;
                    if(shown != null)
                    {
                       count1 = shown.length;
                    }
                    
                    Vector allTypes = new Vector();
                    for(int i=0;i<count1; i++)
                    {
                       for(int j = 0;j<v.size(); j++)
                       {
                           // The break stops after the first matching name, so each shown entry is
                           // added only once.
                           if(((String)v.elementAt(j)).equalsIgnoreCase(shown[i].getTypeName()))
                           {
                              shownTypesListModel.addElement(shown[i]);
                              // Displayable matches go to both lists, while hidden matches in the
                              // next loop go only to the available list; the available list
                              // therefore holds every matching type.
                              allTypes.add(shown[i]);
                              break;
                           }
                       }
                    }

                    count1 = 0;
                    if(hidn != null)
                    {
                       count1 = hidn.length;
                    }

                    for(int i=0;i<count1; i++)
                    {
                        for(int j = 0;j<v.size(); j++)
                        {
                           if(((String)v.elementAt(j)).equalsIgnoreCase(hidn[i].getTypeName()))
                           {
                             allTypes.add(hidn[i]);
                           }
                        }
                    }

                    // Only the available list is sorted; the shown list keeps the order returned
                    // by the type service.
                    ArraySorter.sort(allTypes, true);
                    for(int j = 0; j < allTypes.size(); j++)
                    {
                      availableTypesListModel.addElement(allTypes.elementAt(j));
                    }
                   
                       if(availableTypesList!= null)
                       {
                         availableTypesList.validate();
                         availableTypesList.repaint();
                       }
                        if(shownTypesList != null)
                        {
                           shownTypesList.validate();
                           shownTypesList.repaint();
                        }
                }
                catch(Exception ex)
                {
                    MessageBox.post(app.getDesktop(),ex);
                }
            }
        }
        else
        {
            if(shownTypesListModel != null)
            {
              shownTypesListModel.removeAllElements();
            }
            if(availableTypesListModel != null)
            {
              availableTypesListModel.removeAllElements();
            }
            if(availableTypesList != null)
            {
              availableTypesList.validate();
              availableTypesList.repaint();
            }
            if(shownTypesList != null)
            {
               shownTypesList.validate();
               shownTypesList.repaint();
            }
        }

        return;
    }

    /**
     * Reads the primary types site preference, posting any error, and then builds the titled row
     * for entering the primary type whatever the outcome.
     */
    private JPanel getComboPanel()
    {
       JPanel typesPanel = new JPanel(new VerticalLayout());
       
       try
       {
         prefService.getStringArray(
                                    IMANPreferenceService.IMAN_preference_site, 
                                    TYPE_DISPLAY_PRIMARY_TYPES_PREF);
       }
       catch(Exception e)
       {
           MessageBox.post(app.getDesktop(),e);
       }

       typesPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), reg
               .getString("selectPrimaryType.LABEL")));
       
       typesPanel.add("top.nobind",buildTypeSelPanel());

       return typesPanel;
       
       
    }
    /**
     * Lays out the primary type text field with the popup selection button to its right.
     * setHTRulePanel gives the button a reference back to this panel.
     */
    private JPanel buildTypeSelPanel()
    {
        JPanel basePanel = new JPanel(new HorizontalLayout());
        JPanel Panel = new JPanel(new ButtonLayout(ButtonLayout.VERTICAL));
        setTypeSelectionToField = new TypeSelectionPopupButton(reg.getImageIcon("down.ICON"), session);
        setTypeSelectionToField.setHTRulePanel(this);
        setTypeSelectionToField.setToolTipText(reg.getString("typeDisplayRules.selectTypeFromTree"));
        setTypeSelectionToField.setMargin(new Insets(0, 0, 0, 0));
        Panel.add(setTypeSelectionToField);
        basePanel.add("right",Panel);
        
        primaryTypesTextField = new JTextField();
        primaryTypesTextField.setPreferredSize(new Dimension(150, 21));
        basePanel.add("unbound.bind",primaryTypesTextField);
        return basePanel;
    }
    
    /**
     * Offers to save pending edits against the previous primary type and the current accessor,
     * queues a reload for the new text, and then records that text as the previous type for the
     * next change.
     */
    protected void updateTypeSelection()
    {
        checkForSave(prevSelectedTypeCat, getSelectedAccessor());
        updateListPanels();
               
        prevSelectedTypeCat = primaryTypesTextField.getText();
        
        return ;
    }

    /**
     * Builds the bottom row with the save button in the center and the report wizard button on the
     * east edge.
     */
    private JPanel getButtonsPanel()
    {
        JPanel panel = new JPanel(new ButtonLayout(ButtonLayout.HORIZONTAL));
        JPanel basePanel = new JPanel(new BorderLayout());

        wizardButton =  new JButton(reg.getImageIcon("report.ICON"));
        wizardButton.setMargin(new Insets(0, 0, 0, 0));
        wizardButton.setToolTipText(reg.getString("typeDisplayReportWizard"));
        wizardButton.addActionListener(new ActionListener()
         {
          public void actionPerformed(ActionEvent evt)
          {
              try
              {
                String msg = reg.getString("launchingTypeDisplayReportWizard");
                session.setStatus(msg);
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // The dialog is fully constructed before the cursor and status are reset, and it
                // is only shown after that.
                TypeDisplayRulesReportWizardDialog dlg = new TypeDisplayRulesReportWizardDialog(app.getDesktop(), session);  
                setCursor(Cursor.getDefaultCursor());
                session.setReadyStatus();
                dlg.setVisible(true);  
                  
              }
              catch(Exception ex)
              {
                 MessageBox.post(app.getDesktop(), ex);
              }
              
          }
         });


        saveButton = new JButton(reg.getString("save.LABEL"), reg.getImageIcon("ImanFile.ICON"));
        saveButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // The save action queues an operation that captures the current type text and
                // accessor as the save target; saveChanges then queues the actual save as a second
                // operation.
                AbstractAIFOperation op = new AbstractAIFOperation()
                {
                    public void executeOperation() throws Exception
                    {
                        finalSelectedTypeCat = primaryTypesTextField.getText();
                        finalSelectedAcc = getSelectedAccessor();
                        saveChanges();
                    }
                };

                session.queueOperation(op);
            }
        });
        saveButton.setMnemonic('S');
        
        saveButton.setMargin(new Insets(0, 0, 0, 0));
       
         // Both pending vectors are empty while the panel is being built, so this leaves the new
         // save button disabled.
         setSaveButtonState();
        
        panel.add(saveButton);
        basePanel.add(BorderLayout.EAST , wizardButton);
        basePanel.add(BorderLayout.CENTER, panel);
        return basePanel ;
    }

    /**
     * Builds the available list on the left, the add and remove buttons in the middle and the
     * shown list on the right, with the propagate checkbox above them. The list models created
     * here are the ones startListUpdation fills.
     */
    protected JPanel getListsPanel()
    {
       JPanel mainPanel = new JPanel(new VerticalLayout());
        JPanel typesPanel = new JPanel(new VerticalLayout());

        JPanel mainlistPanel = new JPanel(new HorizontalLayout());
        typesPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), reg
                .getString("selectTypesToShowHide")));

        checkPropogateToChildren = new JCheckBox(reg.getString("propogate.LABEL"), true);
        checkPropogateToChildren.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent ae)
          {
            
          }
        });
        // The checkbox is created checked but left unchecked here, so propagation to subtypes is
        // off until the user turns it on.
        checkPropogateToChildren.setSelected(false);

        JPanel lanePanel = new JPanel(new VerticalLayout());

        lanePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), reg
                .getString("available")));

        JPanel listPanel = new JPanel(new HorizontalLayout());
        
        JPanel availabeTypesUsedpanel = new JPanel(new VerticalLayout());
        availabeTypesUsedpanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), reg
          .getString("shown")));
        
        shownTypesListModel = new DefaultListModel();
        availableTypesListModel = new DefaultListModel();

        shownTypesList = new JList(shownTypesListModel);
        availableTypesList = new JList(availableTypesListModel);

        JScrollPane availableListSave = new JScrollPane(shownTypesList );
        availabeTypesUsedpanel.setPreferredSize( new Dimension(150, 150));
        availabeTypesUsedpanel.add("unbound.bind.lef.top", availableListSave);
       
        JScrollPane contentSave = new JScrollPane (availableTypesList);
        lanePanel.setPreferredSize( new Dimension(150, 150));
        lanePanel.add("unbound.bind.left.top",contentSave); 
        
        // A double-click on the available list behaves like the add button, and a double-click on
        // the shown list (lstener1) behaves like the remove button.
        MouseAdapter lstener = new MouseAdapter() 
        {
          public void mouseClicked(MouseEvent event)
          {
            if (event.getClickCount() == 2)
            {
                addToShownTypesList();
            }
          }
        };
        
        MouseAdapter lstener1 = new MouseAdapter() 
        {
          public void mouseClicked(MouseEvent event)
          {
              if (event.getClickCount() == 2)
            {
                 removeFromShownTypesList();
            }
          }
        };
        
        availableTypesList.addMouseListener(lstener);
        shownTypesList.addMouseListener(lstener1);
        // Both lists use the renderer, which casts every element to IMANTypeDisplayDetails, so the
        // models must hold only those objects.
        availableTypesList.setCellRenderer(new TypesCellRenderer());
        shownTypesList.setCellRenderer(new TypesCellRenderer());
        
        JPanel shiftPanel = new JPanel(new VerticalLayout());
        
        removeFromShownTypesListButton = new JButton(reg.getImageIcon("removeButton.ICON"));
        removeFromShownTypesListButton.setFocusPainted(false);
        removeFromShownTypesListButton.setMargin(new Insets(2, 2, 2, 2));
        removeFromShownTypesListButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                removeFromShownTypesList();
            }
        });
        
            addToShownTypesListButton = new JButton(reg.getImageIcon("addButton.ICON"));
        addToShownTypesListButton.setFocusPainted(false);
        addToShownTypesListButton.setMargin(new Insets(2, 2, 2, 2));
        addToShownTypesListButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                addToShownTypesList();
            }
        });
        
        shiftPanel.add("top.nobind.center.center", this.addToShownTypesListButton);
        shiftPanel.add("top.nobind.center.center", this.removeFromShownTypesListButton);
        
        listPanel.add("left.nobind.center.center", shiftPanel);
        listPanel.add("unbound.bind.left.top", availabeTypesUsedpanel);
        
        mainlistPanel.add("unbound.bind.left.top", lanePanel);
        mainlistPanel.add("unbound.bind.left.top", listPanel);
        typesPanel.add("right.nobind.right.top",checkPropogateToChildren);
        typesPanel.add("unbound.bind.left.top",mainlistPanel);
        mainPanel.add("unbound.bind.left.top",typesPanel);
        return mainPanel;
    }

    // Returns the selected types, plus their same-class subtypes from the available list when propagation is checked
    private Vector selectSubTypes(Object[] selected)
    {
        Object[] parents = null;
        int count = selected.length;

        Object[] alreadyAdded = null;
        Vector v = new Vector();

        for (int i = 0; i < count; i++)
        {
            IMANTypeDisplayDetails detail  = (IMANTypeDisplayDetails)selected[i];
            v.add(detail);
            if((checkPropogateToChildren.isSelected()))
            {
               try
               {
                  // Subtype names are matched against the available list by exact, case-sensitive
                  // name, even when called for removals from the shown list, so subtypes missing
                  // from the available list are skipped. If the lookup throws, the selected type
                  // is kept without its subtypes.
                  String allsubtypes[] = session.getTypeService()
                                           .getChildTypeNames(detail.getTypeName(),"subtypes_same_class");
                  for(int j = 0; j < allsubtypes.length; j++)
                  {

                    for(int k = 0; k < availableTypesList.getModel().getSize(); k++)
                    {
                      IMANTypeDisplayDetails listOb = (IMANTypeDisplayDetails)availableTypesList.getModel().getElementAt(k);
                      if(allsubtypes[j].compareTo(listOb.toString()) == 0)
                      {
                        v.add(listOb);
                      }
                    }
                  }

               }
               catch(Exception e)
               {

               }

            }

        }

        return v;
    }


    /**
     * Takes the selected available types, plus subtypes when propagation is on, and reports the
     * types hidden at higher levels without adding them. The rest have their pending names updated
     * and are added to the shown list, after which the save button state is recomputed.
     */
    private void addToShownTypesList()
    {
        Object[] selTypes = availableTypesList.getSelectedValues();
        int count = selTypes.length;

        if(selTypes != null && count != 0)
        {

        	Vector hiddenAndNotDisplayed = new Vector();
          Vector actuallyAdded = new Vector();
        	Object[] typesToBeRemoved = null;
        	
        	Vector v  = selectSubTypes(selTypes);
            for (int i = 0; i < v.size(); i++)
            {
              IMANTypeDisplayDetails detail  = (IMANTypeDisplayDetails)v.get(i);
                 // Types hidden at site/system/parent level cannot be shown here
                 if(detail.isHiddenAtSiteSystemParentLevels())
      			 {
      			 		hiddenAndNotDisplayed.add(detail);
      			 		continue;
      			 }
      	         
      	         actuallyAdded.add(detail);
                 // A type that is already displayable is added to the list but not recorded as a
                 // pending show, because showing it changes nothing; any pending hide for it is
                 // dropped. Recording a show also drops any pending hide for the same name.
                 if(!detail.isTypeDisplayable())
      	         {
      	         		
      	         		// The contains check keeps names unique; selecting the same hidden type
      	         		// twice records its name only once.
      	         		if(!typeNamesToBeShown.contains(detail.toString()))
      	         		{
      	                  typeNamesToBeShown.addElement(detail.toString());	
      	         		 
      	         		  if(typeNamesToBeHidden.contains(detail.toString()))
      	         		  {
      	         			  typeNamesToBeHidden.remove(detail.toString());
      	         		  }
      	         		}
      	         }
                 else
                 {
                     typeNamesToBeHidden.remove(detail.toString());
                 }

            }

      	    
      	    if(hiddenAndNotDisplayed.size() != 0)
      	   	{
  	         	// The message is the registry text, a line break, then the blocked names joined by
  	         	// ", ", for example "<text>\nA, B" for two blocked types A and B.
  	         	StringBuffer message = new StringBuffer();
  	    	    message.append(reg.getString("cannotAddToShownTypesList"));
  	    	    message.append("\n");
  	    	    for (int j= 0; j<hiddenAndNotDisplayed.size(); j++)
  	    	    {
  	    	    	if (j==0)
  	    	    	message.append(hiddenAndNotDisplayed.elementAt(j).toString());
  	    	    	else
  	    	    	message.append(", "+hiddenAndNotDisplayed.elementAt(j).toString());
  	    	    }
  	   	    	MessageBox.post(app.getDesktop(), message.toString(), null, MessageBox.INFORMATION);
  	    	}
            Object[] ddd = actuallyAdded.toArray();

            // Only types that passed the site, system and parent check reach the shown list.
            Utilities.addElements(shownTypesList, ddd, true, true);

            shownTypesList.invalidate();
            shownTypesList.repaint();
          setSaveButtonState();

        }
    }

    /**
     * For each type being removed, plus subtypes when propagation is on, a displayable type gets a
     * pending hide and any pending show of it is cancelled. Then every type still left in the
     * shown list is recorded as a pending show. Example: with shown [A, B, C] and displayable B
     * removed, the hide list gets B and the show list gets A and C if they are not already there.
     */
    private void removeFromShownTypesList()
    {
        Object[] selTypes = shownTypesList.getSelectedValues();
        
        if(selTypes != null  &&  selTypes.length != 0)
        {
            Vector v  = selectSubTypes(selTypes);
        	 Object[] ddd = v.toArray();
        	 int addedActualType = ddd.length;

           // Types that remain in the shown list after the removal
           Vector typesBeforeRemoval = new Vector();
           // Snapshots the shown list before removal; the following loop deletes the removed
           // entries, leaving the types that stay shown.
           for(int i = 0; i < shownTypesList.getModel().getSize(); i++)
           {
             typesBeforeRemoval.add(shownTypesList.getModel().getElementAt(i));
           }

           for(int i = 0; i < v.size(); i++)
           {
             if(typesBeforeRemoval.contains(v.get(i)))
             {
               typesBeforeRemoval.remove(v.get(i));
             }
           }

        	Object[] types = null;
           IMANTypeDisplayDetails d = null;

            for (int i = 0; i < addedActualType; i++)
            {
               d  = (IMANTypeDisplayDetails)ddd[i];

               // A type added in this session but not yet saved is still non-displayable, so
               // removing it only cancels its pending show and adds no hide.
               if (d.isTypeDisplayable())
               {
               	 if(!typeNamesToBeHidden.contains(d.toString()))
               	 {
               	    typeNamesToBeHidden.addElement(d.toString());
               	 }
               }

               if (typeNamesToBeShown.contains(d.toString()))
               {
               	 typeNamesToBeShown.remove(d.toString());
               }
            }

            int count = typesBeforeRemoval.size();
            if(count != 0)
            {
              for(int i = 0; i < count; i++)
              {
                 IMANTypeDisplayDetails det = (IMANTypeDisplayDetails)typesBeforeRemoval.elementAt(i);
                 
                 if(typeNamesToBeShown.contains(det.toString()))
                 {
                   continue;
                 }
                 typeNamesToBeShown.addElement(det.toString());
              }
            }

            Utilities.removeElements(shownTypesList, ddd, true);
            shownTypesList.invalidate();
            shownTypesList.repaint();
        		setSaveButtonState();
        }


    }
     /**
      * Draws each entry in one of three ways: disabled when it is hidden at site, system or parent
      * level, bold when it is otherwise hidden, and in the list's plain font when it is
      * displayable.
      */
     private class TypesCellRenderer extends JLabel implements ListCellRenderer
      {
         /**
          * Carries isSelected from getListCellRendererComponent into paint, which runs afterwards
          * for the same cell.
          */
         private boolean selected;

         public TypesCellRenderer()
         {
           super();
         }
         
        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus)
        {
            IMANTypeDisplayDetails det = (IMANTypeDisplayDetails)value;

			selected = isSelected;
           setText(det.toString());
           if(det.isHiddenAtSiteSystemParentLevels())
          {
            setEnabled(false);
            setFont(list.getFont());
          }
            else
            {
              // Currently hidden types are shown in bold
              if (!det.isTypeDisplayable())
              {
                          
                setEnabled(list.isEnabled());
                Font fnt = new Font(list.getFont().getFontName(),Font.BOLD,list.getFont().getSize());  
                setFont(fnt);
              } 
              else
              {
           		  setEnabled(list.isEnabled());
                  setFont(list.getFont());
              }
            }
           if (isSelected)
           {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
           }
           else 
           {
             setBackground(list.getBackground());
             setForeground(list.getForeground());
           }
     
            return this;
           }   
    
        /**
         * A selected cell is filled with the system active caption color across its width, minus
         * the icon width when there is an icon, and takes the caption text color. An unselected
         * cell takes the look-and-feel "List.textForeground" color, which replaces the foreground
         * set in getListCellRendererComponent.
         */
        public void paint(Graphics g)
        {
          if (selected)
          {
            SystemColor scolor = SystemColor.activeCaptionText;
            SystemColor scolor1 = SystemColor.activeCaption;
           
            setForeground(scolor);
            g.setColor(scolor1);
          
            int w = this.getWidth();
            if (this.getIcon() != null)
            w -= getIcon().getIconWidth();
            g.fillRect(0,0,w,this.getHeight());
          }
          else
          {
          setForeground(UIManager.getColor("List.textForeground"));
          }
          super.paint(g);
        }
    }
}
