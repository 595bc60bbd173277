/*
 * Edits identifier-context rules chosen in a rule tree, switching between an instruction view and
 * a property form. setCurrentNode builds the form lazily through getUIPanel, then either loads a
 * leaf's rule through loadData or blanks the fields, and validateFields recomputes which inputs
 * and create/modify/delete buttons are usable from read-only mode, node level, alias node type and
 * whether the selections resolve to type components. The buttons queue createRule, modifyRule or
 * deleteRule as session operations; create and modify always end by calling
 * IMANComponentIdContextRuleType.resetIdContextRules, and delete does so after a successful
 * delete. processComponentEvents keeps the context combo box in step with created, deleted or
 * renamed contexts, while the nested LOV combo box fills itself from two merged value lists loaded
 * by a queued operation that reports completion through the shared box_loaded flag.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.lov.LOVComboBox;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentIdContextRule;
import com.velnerix.iman.kernel.IMANComponentIdContextRuleType;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.iman.kernel.TypeInfo;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.StringViewerPanel;
import com.velnerix.util.Utilities;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultTreeModel;

/**
 * panel for id context rules
 */

public class IdContextRulePanel extends AbstractRulePanel implements InterfaceAIFComponentEventListener
{
    /**
     * Cleared by loadSelectionItems before it queues a load and set by IdContextLoadingOperation
     * once the lists are fetched and added, or when fetching them fails; volatile so the polling
     * thread sees a write made on the operation's thread.
     */
    public volatile boolean box_loaded;
    protected JComboBox idContextComboBox = null;
    protected JComboBox idTypesComboBox = null;
    protected iTextArea descTextArea = null;
    protected JScrollPane descScrollPane;
    protected IdContextRuleLOVComboBox identifiableTypesLOVUI;
    protected JLabel idfbl_type_label;
    protected iTextField ruleTextArea = null;
    protected JLabel ruleLabel = null;
    protected JScrollPane ruleScrollPane;
    protected JButton createButton = null;
    protected JButton modifyButton = null;
    protected JButton deleteButton = null;
    protected JLabel topLabel;
    private JPanel propertyPanel;
    private Registry registry;
    private TypeInfo idTypeInfo;
    private TypeInfo idContextInfo;
    /**
     * Guards getUIPanel so the widgets, listeners and combo contents are built only once, on the
     * first IdContextRuleTreeNode shown.
     */
    private boolean init = false;
    /**
     * True while instructionPanel, not propertyPanel, occupies the "unbound.bind" slot;
     * pasteInstructions and removeInstructions swap the two and keep this flag in step.
     */
    private boolean instructionPasted;
    /**
     * Recomputed by validateFields from whether the context combo box holds any items;
     * setCurrentNode shows the instructions instead of the form while it is false.
     */
    private boolean hasDefinedContextID;
    private StringViewerPanel instructionPanel;
    /**
     * Raised around validateFields calls made from the LOV box's key and action listeners, so an
     * empty context list does not post a message box on every keystroke or selection.
     */
    private boolean quiet = false;
    /**
     * Values read by loadData in propNames order; modifyRule compares the current inputs against
     * them so that only changed string properties are written back.
     */
    private String existPropValues[];
    /**
     * Order matters: loadData maps index 0 to the context box, 1 to the identifier type box, 2 to
     * the LOV box, 3 to the rule field and 4 to the description, and modifyRule reuses indexes 2
     * to 4.
     */
    private static final String propNames[] = {
        "idcontext", "idfr_type", "idfbl_type",
        "idcxt_rule", "object_desc"
    };

    public IdContextRulePanel(Frame frame, IdContextRuleTreeNode idcontextruletreenode, IdContextRuleTree idcontextruletree, IMANSession imansession)
    {
        super(frame, idcontextruletreenode, idcontextruletree, imansession);
    }

    public IdContextRulePanel(Frame frame, IdContextRuleTreeNode idcontextruletreenode, IdContextRuleTree idcontextruletree)
    {
        this(frame, idcontextruletreenode, idcontextruletree, null);
    }

    public IdContextRulePanel(IdContextRuleTreeNode idcontextruletreenode, IdContextRuleTree idcontextruletree)
    {
        this(null, idcontextruletreenode, idcontextruletree);
    }

    /**
     * The shorter constructors chain down to the four-argument one, filling a missing frame and
     * session with null.
     */
    public IdContextRulePanel(IdContextRuleTree idcontextruletree)
    {
        this(null, idcontextruletree);
    }

    /**
     * Reselecting the same non-null node does nothing. A null node shows the instructions; a node
     * of another type only updates currentNode. For an IdContextRuleTreeNode the form is built
     * once, a leaf loads its rule component (on failure the error is posted and the panel hidden)
     * and an inner node gets blank fields.
     */
    public void setCurrentNode(AbstractRuleTreeNode abstractruletreenode)
    {
        if(abstractruletreenode == currentNode && abstractruletreenode != null)
            return;
        currentNode = abstractruletreenode;
        if(abstractruletreenode == null)
        {
            if(!instructionPasted)
                pasteInstructions();
            setVisible(true);
        } else
        if(abstractruletreenode instanceof IdContextRuleTreeNode)
        {
            if(!init)
            {
                getUIPanel();
                init = true;
            }
            setVisible(true);
            if(currentNode.isLeaf())
            {
                try
                {
                    loadData(abstractruletreenode.getIMANComponent());
                }
                catch(IMANException imanexception)
                {
                    MessageBox.post(imanexception);
                    setVisible(false);
                }
            } else
            {
                initializeFields();
            }
            // hasDefinedContextID read here was just refreshed by the validateFields call inside
            // loadData or initializeFields, so this check must stay after those calls; level-0
            // nodes always show the instructions.
            if((currentNode.getLevel() == 0 || !hasDefinedContextID))
            {
                if(!instructionPasted)
                    pasteInstructions();
            } else
            if(instructionPasted)
                removeInstructions();
        }
    }

    /**
     * initialize the panel
     */
    protected void initilizePanel()
    {
        registry = Registry.getRegistry(this);
        propertyPanel = new JPanel(new PropertyLayout());
        // registry has to be assigned first because makeInstructionPanel reads its instruction
        // strings from it.
        if(instructionPanel == null)
            instructionPanel = makeInstructionPanel();
        instructionPasted = false;
        session.addAIFComponentEventListener(this);
    }

    /**
     * Creates the UI panel components for the Identifier Context rule panel
     */
    protected void getUIPanel()
    {
        // Both combo boxes override paint to draw the required-field marker over the normal
        // rendering.
        idContextComboBox = new JComboBox() {

            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }

        }
;
        idTypesComboBox = new JComboBox() {

            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }

        }
;
        // Description and rule inputs each get their own FilterDocument built with a limit of 240
        // and the server encoding name taken from the session.
        String encoding = IMANSession.getServerEncodingName(session);
        FilterDocument filterdocument = new FilterDocument(240, encoding);
        descTextArea = new iTextArea(filterdocument, "", 3, 30, 240, false, null);
        descScrollPane = new JScrollPane(descTextArea);
        // The LOV box is given two list names; its constructor resolves both, and its
        // loadSelectionItems merges their values into one list.
        identifiableTypesLOVUI = new IdContextRuleLOVComboBox(session, "Type names for Item", "Type names for ItemRevision");
        identifiableTypesLOVUI.setRequired(true);
        FilterDocument filterdocument1 = new FilterDocument(240, encoding);
        ruleTextArea = new iTextField(filterdocument1, "", 30, 240, false, null);
        propertyPanel.add("1.1.right.top", new JLabel(registry.getString("idcontext")));
        propertyPanel.add("1.2.left.center", idContextComboBox);
        propertyPanel.add("2.1.right.top", new JLabel(registry.getString("idfr_type")));
        propertyPanel.add("2.2.left.center", idTypesComboBox);
        propertyPanel.add("3.1.right.top", new JLabel(registry.getString("idContextRuleDesc")));
        propertyPanel.add("3.2.left.center.preferred.preferred", descScrollPane);
        idfbl_type_label = new JLabel(registry.getString("idfbl_type"));
        propertyPanel.add("4.1.right.top", idfbl_type_label);
        propertyPanel.add("4.2.left.center", identifiableTypesLOVUI);
        ruleLabel = new JLabel(registry.getString("rule"));
        propertyPanel.add("5.1.right.top", ruleLabel);
        propertyPanel.add("5.2.left.center.preferred.preferred", ruleTextArea);
        JPanel jpanel = new JPanel(new ButtonLayout());
        // All three buttons start disabled; only validateFields turns them on once the required
        // inputs resolve.
        createButton = new JButton(registry.getString("createType"), registry.getImageIcon("createType.ICON"));
        createButton.setToolTipText(registry.getString("createType.TIP"));
        createButton.setMnemonic(registry.getString("createType.MNEMONIC").charAt(0));
        createButton.setMargin(new Insets(0, 0, 0, 0));
        createButton.setEnabled(false);
        createButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                // Work runs inside a queued session operation rather than directly in the
                // listener, so createRule executes from the operation's executeOperation.
                session.queueOperation(new AbstractAIFOperation() {

                    public void executeOperation()
                        throws Exception
                    {
                        createRule();
                    }

                }
);
            }

        }
);
        modifyButton = new JButton(registry.getString("modifyType"), registry.getImageIcon("modifyType.ICON"));
        modifyButton.setToolTipText(registry.getString("modifyType.TIP"));
        modifyButton.setMnemonic(registry.getString("modifyType.MNEMONIC").charAt(0));
        modifyButton.setMargin(new Insets(0, 0, 0, 0));
        modifyButton.setEnabled(false);
        modifyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                session.queueOperation(new AbstractAIFOperation() {

                    public void executeOperation()
                        throws Exception
                    {
                        modifyRule();
                    }

                }
);
            }

        }
);
        deleteButton = new JButton(registry.getString("deleteType"), registry.getImageIcon("deleteType.ICON"));
        deleteButton.setToolTipText(registry.getString("deleteType.TIP"));
        deleteButton.setMnemonic(registry.getString("deleteType.MNEMONIC").charAt(0));
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                session.queueOperation(new AbstractAIFOperation() {

                    public void executeOperation()
                        throws Exception
                    {
                        deleteRule();
                    }

                }
);
            }

        }
);
        jpanel.add(createButton);
        jpanel.add(modifyButton);
        jpanel.add(deleteButton);
        add("bottom", jpanel);
        add("bottom", new com.velnerix.util.Separator());
        topLabel = new JLabel(registry.getString("createIdContext"), registry.getImageIcon("IdContextRule.ICON"), SwingConstants.RIGHT);
        Font font = Utilities.validateFont(registry.getString("InfoFont.NAME"), Font.BOLD, registry.getInt("InfoFont.SIZE", 12), (new StringBuffer()).append(registry.getString("createIdContext")).append(registry.getString("modifyIdContext")).toString());
        // The header font is changed only when validateFont returns a font; otherwise the label
        // keeps its default.
        if(font != null)
            topLabel.setFont(font);
        add("top.nobind.left", topLabel);
        add("top", new com.velnerix.util.Separator());
        // If a null node was shown before the first rule node, the instructions already hold the
        // slot, so removeInstructions swaps them out and adds propertyPanel; otherwise
        // propertyPanel is added directly.
        if(instructionPasted)
        {
            removeInstructions();
        } else
        {
            add("unbound.bind", propertyPanel);
            instructionPasted = false;
        }
        idContextComboBox.requestFocus();
        // One adapter serves every key release in the LOV box; it revalidates with quiet raised so
        // no message boxes appear while typing.
        KeyAdapter keyadapter = new KeyAdapter() {

            public void keyReleased(KeyEvent keyevent)
            {
                quiet = true;
                validateFields();
                quiet = false;
            }

        };
        identifiableTypesLOVUI.addKeyListener(keyadapter);
        identifiableTypesLOVUI.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                quiet = true;
                validateFields();
                quiet = false;
            }

        }
);
        try
        {
            // Both type sets come from one call; typeInfos[0] corresponds to "IdContext" and
            // typeInfos[1] to "Identifier" because results follow the order of typeNames, with one
            // flag passed per name.
            String typeNames[] = {
                "IdContext", "Identifier"
            };
            boolean typeFlags[] = {
                false, true
            };
            IMANComponentType imancomponenttype = session.getTypeComponent("IdContext");
            TypeInfo typeInfos[] = imancomponenttype.getImanTypesSet(typeNames, typeFlags);
            idContextInfo = typeInfos[0];
            idTypeInfo = typeInfos[1];
            // If this lookup fails or returns no names, the context box stays empty, and
            // validateFields then disables it and clears hasDefinedContextID.
            if(idContextInfo != null)
            {
                String contextTypeNames[] = idContextInfo.getTypeNames();
                if(contextTypeNames != null && contextTypeNames.length > 0)
                {
                    for(int i = 0; i < contextTypeNames.length; i++)
                        idContextComboBox.addItem(contextTypeNames[i]);

                }
            }
            if(idTypeInfo != null)
            {
                String idTypeNames[] = idTypeInfo.getTypeNames();
                if(idTypeNames != null && idTypeNames.length > 0)
                {
                    for(int j = 0; j < idTypeNames.length; j++)
                        idTypesComboBox.addItem(idTypeNames[j]);

                }
            }
        }
        catch(IMANException imanexception)
        {
            MessageBox.post(imanexception);
            imanexception.printStackTrace();
        }
    }

    /**
     * Revalidates at once so the buttons and inputs match the new mode; validateFields returns
     * early until getUIPanel has created the buttons.
     */
    public void setReadOnly(boolean readOnly)
    {
        super.setReadOnly(readOnly);
        validateFields();
    }

    /**
     * Resets all fields to default values.
     */
    protected void initializeFields()
    {
        if(idContextComboBox.getItemCount() != 0)
            idContextComboBox.setSelectedIndex(0);
        if(idTypesComboBox.getItemCount() != 0)
            idTypesComboBox.setSelectedIndex(0);
        descTextArea.setText("");
        identifiableTypesLOVUI.setSelectedValue(null);
        boolean showIdentifiable = true;
        if(isCurrentNodeAliasIDNode())
            showIdentifiable = false;
        idfbl_type_label.setVisible(showIdentifiable);
        identifiableTypesLOVUI.setEnabled(showIdentifiable);
        identifiableTypesLOVUI.setVisible(showIdentifiable);
        identifiableTypesLOVUI.setRequired(showIdentifiable);
        ruleLabel.setVisible(showIdentifiable);
        ruleTextArea.setVisible(showIdentifiable);
        validateFields();
    }

    /**
     * Resolves the selected name through idContextInfo; any exception, including a null
     * idContextInfo or no selection, is swallowed and yields null, which validateFields treats as
     * an incomplete form.
     */
    public IMANComponent getIdContext()
    {
        String selectedItem = (String)idContextComboBox.getSelectedItem();
        IMANComponent component = null;
        try
        {
            component = idContextInfo.getTypeComponentFromName(selectedItem);
        }
        catch(Exception exception) { }
        return component;
    }

    /**
     * Same resolution as getIdContext, using idTypeInfo and the identifier type box; failures
     * yield null.
     */
    public IMANComponent getIdType()
    {
        String selectedItem = (String)idTypesComboBox.getSelectedItem();
        IMANComponent component = null;
        try
        {
            component = idTypeInfo.getTypeComponentFromName(selectedItem);
        }
        catch(Exception exception) { }
        return component;
    }

    public String getDescription()
    {
        return descTextArea.getText();
    }

    /**
     * Returns null when no node is current or the node is an alias node; otherwise it looks up the
     * LOV text through the session's type service, and a failed lookup also gives null. On an
     * alias node createRule therefore sets idfbl_type to null.
     */
    public IMANComponent getIdentifiableType()
    {
        IMANComponentType type = null;
        if(currentNode != null)
            if(!isCurrentNodeAliasIDNode())
            {
                String text = identifiableTypesLOVUI.getText();
                try
                {
                    type = session.getTypeService().getTypeComponent(text);
                }
                catch(IMANException imanexception) { }
            } else
            {
                type = null;
            }
        return type;
    }

    /**
     * Returns the rule text only for a current non-alias node; in every other case it returns an
     * empty string, never null.
     */
    public String getRule()
    {
        String rule = "";
        if(currentNode != null)
            if(!isCurrentNodeAliasIDNode())
                rule = ruleTextArea.getText();
            else
                rule = "";
        return rule;
    }

    /**
     * If all required field inputs are satisfied
     * then set createButton enable to true
     * else false
     */
    protected boolean validateFields()
    {
        boolean showIdentifiable = true;
        if(isCurrentNodeAliasIDNode())
            showIdentifiable = false;
        if(createButton == null)
            return true;
        if(isReadOnly())
        {
            createButton.setEnabled(false);
            modifyButton.setEnabled(false);
            deleteButton.setEnabled(false);
            idContextComboBox.setEnabled(false);
            idTypesComboBox.setEnabled(false);
            descTextArea.setEnabled(false);
            identifiableTypesLOVUI.setEnabled(false);
            identifiableTypesLOVUI.setVisible(showIdentifiable);
            idfbl_type_label.setVisible(showIdentifiable);
            ruleTextArea.setVisible(showIdentifiable);
            ruleLabel.setVisible(showIdentifiable);
            ruleTextArea.setEnabled(false);
            return true;
        }
        if(idContextComboBox.getItemCount() != 0)
        {
            idContextComboBox.setEnabled(true);
            hasDefinedContextID = true;
        } else
        {
            idContextComboBox.setEnabled(false);
            hasDefinedContextID = false;
            // The empty-context notice is posted only when the call did not come from the LOV
            // listeners, which raise quiet.
            if(!quiet)
                MessageBox.post(Utilities.getCurrentWindow(), registry.getString("noIdContext.MSG"), registry.getString("idContextRule.TITLE"), MessageBox.INFORMATION);
        }
        idTypesComboBox.setEnabled(true);
        descTextArea.setEnabled(true);
        identifiableTypesLOVUI.setVisible(showIdentifiable);
        identifiableTypesLOVUI.setRequired(showIdentifiable);
        identifiableTypesLOVUI.setEnabled(showIdentifiable);
        idfbl_type_label.setVisible(showIdentifiable);
        ruleTextArea.setEnabled(showIdentifiable);
        ruleTextArea.setVisible(showIdentifiable);
        ruleLabel.setVisible(showIdentifiable);
        // Level-2 nodes show the modify title and the rest the create title, matching the button
        // choice below.
        if(currentNode != null && currentNode.getLevel() == 2)
        {
            topLabel.setText(registry.getString("modifyIdContext"));
            topLabel.revalidate();
        } else
        {
            topLabel.setText(registry.getString("createIdContext"));
        }
        // Any one unresolved field disables all three buttons, so a loaded rule with an unknown
        // context name cannot be modified or deleted from this form.
        if(getIdContext() == null || getIdType() == null || !validateIdentifiableTypeField())
        {
            createButton.setEnabled(false);
            modifyButton.setEnabled(false);
            deleteButton.setEnabled(false);
            return false;
        }
        if(currentNode != null && currentNode.getLevel() == 2)
        {
            createButton.setEnabled(false);
            modifyButton.setEnabled(true);
            deleteButton.setEnabled(true);
        } else
        {
            createButton.setEnabled(true);
            modifyButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
        return true;
    }

    /**
     * Populate the UI panel with data.
     */
    protected void loadData(IMANComponent imancomponent)
    throws IMANException
    {
        imancomponent.refresh();
        existPropValues = imancomponent.getProperties(propNames);
        idContextComboBox.setSelectedItem(existPropValues[0]);
        idTypesComboBox.setSelectedItem(existPropValues[1]);
        identifiableTypesLOVUI.setText(existPropValues[2]);
        ruleTextArea.setText(existPropValues[3]);
        descTextArea.setText(existPropValues[4]);
        validateFields();
    }

    /**
     * This operation will modify an IdContext rule with the values out of the UI components.
     */
    protected void modifyRule()
    {
        IMANComponentIdContextRule rule = (IMANComponentIdContextRule)currentNode.getIMANComponent();
        if(rule == null)
            return;
        try
        {
            ArrayList values = new ArrayList();
            ArrayList names = new ArrayList();
            String propertyNames[];
            String propertyValues[];
            // The change-only path needs loadData to have captured all five values for this panel.
            if(existPropValues != null && existPropValues.length == propNames.length)
            {
                IMANComponent idContext = getIdContext();
                if(idContext != null)
                    rule.setReferenceProperty("idcontext", idContext);
                IMANComponent idType = getIdType();
                if(idType != null)
                    rule.setReferenceProperty("idfr_type", idType);
                String identifiableType;
                if(getIdentifiableType() == null)
                    identifiableType = "";
                else
                    identifiableType = getIdentifiableType().toString();
                if(!identifiableType.equals(existPropValues[2]))
                    rule.setReferenceProperty("idfbl_type", getIdentifiableType());
                if(!getRule().equals(existPropValues[3]))
                {
                    names.add(propNames[3]);
                    values.add(getRule());
                }
                if(!getDescription().equals(existPropValues[4]))
                {
                    names.add(propNames[4]);
                    values.add(getDescription());
                }
                propertyNames = (String[])names.toArray(new String[names.size()]);
                propertyValues = (String[])values.toArray(new String[values.size()]);
            } else
            {
                rule.setReferenceProperty("idcontext", getIdContext());
                rule.setReferenceProperty("idfr_type", getIdType());
                rule.setReferenceProperty("idfbl_type", getIdentifiableType());
                propertyNames = (new String[] {
                    "idcxt_rule", "object_desc"
                });
                propertyValues = (new String[] {
                    getRule(), getDescription()
                });
            }
            rule.setProperties(propertyNames, propertyValues);
            // After saving, the parent node is selected and the tree model is told the edited node
            // changed so its display updates, then the form is blanked.
            ruleTree.setSelectedNode((IdContextRuleTreeNode)currentNode.getParent());
            ((DefaultTreeModel)ruleTree.getModel()).nodeChanged(currentNode);
            initializeFields();
        }
        catch(IMANException imanexception)
        {
            MessageBox.post(imanexception);
            imanexception.printStackTrace();
        }
        IMANComponentIdContextRuleType.resetIdContextRules();
    }

    /**
     * This operation will create an IdContext rule with the values out of the UI components.
     */
    protected void createRule()
    {
        IMANComponentIdContextRule rule = null;
        try
        {
            IMANComponentIdContextRuleType ruleType = (IMANComponentIdContextRuleType)session.getTypeService().getTypeComponent("IdContextRule");
            rule = ruleType.ruleCreate("IdContextRule");
            String values[] = {
                getRule(), getDescription()
            };
            rule.setReferenceProperty("idcontext", getIdContext());
            rule.setReferenceProperty("idfr_type", getIdType());
            rule.setReferenceProperty("idfbl_type", getIdentifiableType());
            rule.setProperties(new String[] {
                "idcxt_rule", "object_desc"
            }, values);
            rule.save();
            // values[1] is the description, so the new node's label is the description text, not
            // the rule.
            AbstractRuleTreeNode node = ruleTree.addAndReturnNode(currentNode, rule, registry.getImageIcon("IdContextRule.ICON"), values[1]);
            // The new node copies the parent's node type, so a rule created under an alias node is
            // itself treated as alias by isCurrentNodeAliasIDNode.
            if((node instanceof IdContextRuleTreeNode) && (currentNode instanceof IdContextRuleTreeNode))
            {
                String nodeType = ((IdContextRuleTreeNode)currentNode).getNode_type();
                ((IdContextRuleTreeNode)node).setNode_type(nodeType);
            }
            ruleTree.sortChildren(currentNode);
            ruleTree.setSelectedNode(currentNode);
            initializeFields();
        }
        catch(IMANException imanexception)
        {
            if(rule != null)
                try
                {
                    rule.delete();
                }
                catch(IMANException imanexception1) { }
            MessageBox.post(imanexception);
            imanexception.printStackTrace();
        }
        IMANComponentIdContextRuleType.resetIdContextRules();
    }

    /**
     * This operation will delete an IdContext rule with the values out of the UI components.
     */
    protected void deleteRule()
    {
        IMANComponentIdContextRule rule = (IMANComponentIdContextRule)currentNode.getIMANComponent();
        try
        {
            rule.delete();
        }
        catch(IMANException imanexception)
        {
            MessageBox.post(imanexception);
            imanexception.printStackTrace();
            return;
        }
        IdContextRuleTreeNode parent = (IdContextRuleTreeNode)currentNode.getParent();
        ruleTree.removeTreeNode(currentNode);
        ruleTree.setSelectedNode(parent);
        initializeFields();
        IMANComponentIdContextRuleType.resetIdContextRules();
    }

    /**
     * Create events for contexts append their name to the combo box; delete events remove it and
     * revalidate; a context property change carrying an old idcxt_name swaps the old name for the
     * new one and refreshes the tree's components. Any create event, whatever its component type,
     * or a handled context change then reloads the IdContext type info from the last event's
     * component and revalidates, swallowing failures.
     */
    public void processComponentEvents(AIFComponentEvent events[])
    {
        IMANComponent component = null;
        boolean refreshTypes = false;
        for(int i = 0; i < events.length; i++)
            if(events[i] instanceof AIFComponentCreateEvent)
            {
                component = (IMANComponent)events[i].getComponent();
                if((component instanceof IMANComponentIdContext) && idContextComboBox != null)
                {
                    idContextComboBox.addItem(component.toString());
                    idContextComboBox.setEnabled(true);
                }
                refreshTypes = true;
            } else
            if(events[i] instanceof AIFComponentDeleteEvent)
            {
                component = (IMANComponent)events[i].getComponent();
                if((component instanceof IMANComponentIdContext) && idContextComboBox != null)
                {
                    idContextComboBox.removeItem(component.toString());
                    if(idContextComboBox.getItemCount() == 0)
                        idContextComboBox.setEnabled(false);
                    validateFields();
                }
            } else
            if(events[i] instanceof AIFComponentPropertyChangeEvent)
            {
                component = (IMANComponent)events[i].getComponent();
                if(component instanceof IMANComponentIdContext)
                {
                    if(idContextComboBox != null)
                    {
                        AIFComponentPropertyChangeEvent changeEvent = (AIFComponentPropertyChangeEvent)events[i];
                        String toValue = (String)changeEvent.getToValue("idcxt_name");
                        String fromValue = (String)changeEvent.getFromValue("idcxt_name");
                        // Replacement happens only when the event yields a previous idcxt_name
                        // value.
                        if(fromValue != null)
                        {
                            // The renamed entry is appended at the end, so the selection is
                            // restored by hand when the old name had been selected.
                            boolean wasSelected = false;
                            if(fromValue.equals(idContextComboBox.getSelectedItem()))
                                wasSelected = true;
                            idContextComboBox.removeItem(fromValue);
                            idContextComboBox.addItem(toValue);
                            if(wasSelected)
                                idContextComboBox.setSelectedItem(toValue);
                        }
                        refreshTypes = true;
                    }
                    ruleTree.refreshComponents((AbstractRuleTreeNode)ruleTree.getModel().getRoot());
                }
            }
        if(refreshTypes)
            try
            {
                String typeNames[] = {
                    "IdContext"
                };
                boolean typeFlags[] = {
                    false
                };
                idContextInfo = component.getTypeComponent().getImanTypesSet(typeNames, typeFlags)[0];
                validateFields();
            }
            catch(Exception exception) { }
    }

    /**
     * True only when the current node is an IdContextRuleTreeNode whose node type equals "alias".
     */
    public boolean isCurrentNodeAliasIDNode()
    {
        boolean alias = false;
        if(currentNode != null && (currentNode instanceof IdContextRuleTreeNode))
            if(((IdContextRuleTreeNode)currentNode).getNode_type().equals("alias"))
                alias = true;
        return alias;
    }

    /**
     * Both instruction lines come from the registry, each with built-in fallback text for a
     * missing key.
     */
    private StringViewerPanel makeInstructionPanel()
    {
        String instructions[] = {
            registry.getString("select_inst_1", "Click Alias Id Rules Node to create alias id rules"), registry.getString("select_inst_2", "Click Alternate Id Rules node to create Alternate ID rules")
        }
;
        return new StringViewerPanel(instructions);
    }

    /**
     * Swaps the form for the instructions; validate and repaint are needed because the container
     * changes after it is already displayed.
     */
    private void pasteInstructions()
    {
        remove(propertyPanel);
        add("unbound.bind", instructionPanel);
        instructionPasted = true;
        validate();
        repaint();
    }

    /**
     * Reverse of pasteInstructions; the null check covers a call before initilizePanel has built
     * instructionPanel.
     */
    private void removeInstructions()
    {
        if(instructionPanel != null)
            remove(instructionPanel);
        add("unbound.bind", propertyPanel);
        instructionPasted = false;
        validate();
        repaint();
    }

    /**
     * If identifiable type is selected or not
     * @return true if identifiable type is selected
     */
    private boolean validateIdentifiableTypeField()
    {
        boolean valid = true;
        if(currentNode != null && currentNode.getLevel() != 0)
        {
            String text = identifiableTypesLOVUI.getText();
            boolean empty = false;
            if(text == null || text.length() == 0)
                empty = true;
            if(!isCurrentNodeAliasIDNode() && empty)
                valid = false;
        }
        return valid;
    }

    /**
     * Combo box whose first list is handled by the LOVComboBox base class and whose second list is
     * looked up by name through the enclosing panel's session; loadSelectionItems merges both.
     */
    private class IdContextRuleLOVComboBox extends LOVComboBox
    {

        private IMANComponentListOfValues component1 = null;
        private IMANComponentListOfValues component2 = null;

        /**
         * Initializes the system determined lists of values.
         */
        IdContextRuleLOVComboBox(IMANSession imansession, String firstLovName, String secondLovName)
        {
            super(imansession, firstLovName);
            component1 = super.getLovComponent();
            component2 = IMANComponentListOfValuesType.findLOVByName(IdContextRulePanel.this.session, secondLovName);
        }

        /**
         * Queues the load on the first list's session, falling back to the operation's
         * getSession(), and runs it on a new thread when neither is available.
         */
        public void loadSelectionItems()
        {
            box_loaded = false;
            IdContextLoadingOperation loadingOperation = new IdContextLoadingOperation(this, component1, component2);
            AbstractAIFSession aifSession = component1 == null ? null : component1.getIMANSession();
            if(aifSession == null)
                aifSession = loadingOperation.getSession();
            if(aifSession != null){
                aifSession.queueOperation(loadingOperation);}
            else  {
               (new Thread(loadingOperation)).start();
            }
            // wait until the loading operation has filled the box
            try {
				// Blocks the calling thread, polling every 500 ms, until the loading operation
				// sets box_loaded. The flag belongs to the panel, not the box, and is cleared
				// before each load is queued.
				// An interrupt also ends the wait.
				while (!box_loaded)
				    Thread.sleep(500L);
			} catch (Exception e) {				
			}
        }

        public void setRequired(boolean required)
        {
            super.setMandatory(required);
        }

        /**
         * Strings go through setMultiSelection; other values, including the null passed by
         * initializeFields, go through setSelectedItem.
         */
        public void setSelectedValue(Object value)
        {
            if(value instanceof String)
                super.setMultiSelection((String)value);
            else
                super.setSelectedItem(value);
        }

        /**
         * getIdentifiableType and validateIdentifiableTypeField both read the identifiable type
         * through this selected string.
         */
        public String getText()
        {
            return super.getSelectedString();
        }

    }


    /**
     * Fetches both lists, merges their names and values, sorts them and adds them to the box, then
     * sets box_loaded; optional system monitoring brackets the work.
     */
    private class IdContextLoadingOperation extends AbstractAIFOperation
    {

        private IMANComponentListOfValues comp1;
        private IMANComponentListOfValues comp2;
        private LOVComboBox box;

        public IdContextLoadingOperation(LOVComboBox box, IMANComponentListOfValues comp1, IMANComponentListOfValues comp2)
        {
            setStartMessage((new StringBuffer()).append("Loading ").append(comp1).append(" and ").append(comp2).toString());
            this.comp1 = comp1;
            this.comp2 = comp2;
            this.box = box;
        }

        /**
         * Concatenates first then second into a new array. Example: lengths 3 and 2 give length 5,
         * with second's items at indexes 3 and 4.
         */
        public Object[] mergeMe(Object first[], Object second[])
        {
            Object merged[] = new Object[first.length + second.length];
            int i = 0;
            for(int j = 0; j < first.length; j++)
                merged[i++] = first[j];

            for(int k = 0; k < second.length; k++)
                merged[i++] = second[k];

            return merged;
        }

        public void executeOperation()
            throws Exception
        {
            // Monitoring starts only if the service reports this operation id enabled; exceptions
            // in this block are swallowed, and monitorEnabled stays false unless is_enabled
            // returned true.
            int monitorOperation = 37;
            boolean monitorEnabled = false;
            SystemMonitorInfo systemmonitorinfo = new SystemMonitorInfo();
            IMANSystemMonitorService imansystemmonitorservice = new IMANSystemMonitorService();
            try
            {
                imansystemmonitorservice = comp1.getIMANSession().getIMANSystemMonitorService();
                monitorEnabled = imansystemmonitorservice.is_enabled(monitorOperation);
                if(monitorEnabled)
                    systemmonitorinfo = imansystemmonitorservice.start(monitorOperation);
            }
            catch(Exception exception) { }
            ListOfValuesInfo listofvaluesinfo;
            ListOfValuesInfo listofvaluesinfo1;
            // If either list cannot be fetched, box_loaded is set before rethrowing so the polling
            // loop in loadSelectionItems can end.
            try
            {
                listofvaluesinfo = comp1.getListOfValues();
                listofvaluesinfo1 = comp2.getListOfValues();
            }
            catch(Exception exception3)
            {
                box_loaded = true;
                throw exception3;
            }
            try
            {
                // Suggestive autocompletion is switched on only when the first list's usage value
                // is 2; the second list's usage is not read.
                box.setAutoCompleteSuggestive(false);
                int usage = comp1.getListOfValuesUsage();
                if(usage == 2)
                    box.setAutoCompleteSuggestive(true);
                String fullNames[] = listofvaluesinfo.getValuesFullNames();
                Object values[] = listofvaluesinfo.getListOfValues().clone();
                String fullNames1[] = listofvaluesinfo1.getValuesFullNames();
                Object values1[] = listofvaluesinfo1.getListOfValues().clone();
                // Names and values are merged in the same order, first list then second, so index
                // i in both merged arrays refers to the same entry before sorting.
                Object mergedNames[] = mergeMe(fullNames, fullNames1);
                Object mergedValues[] = mergeMe(values, values1);
                // mergedValues is reordered against mergedNames before the names themselves are
                // sorted, and the two arrays are then handed together to addItems.
                ArraySorter.sortByIndex(mergedValues, mergedNames, true);
                ArraySorter.sort(mergedNames);
                if(mergedValues != null)
                    box.addItems(mergedNames, mergedValues);
            }
            catch(Exception exception1)
            {
                // A failure while filling the box is not rethrown; with monitoring on, it is
                // reported by stopping the monitor with status 1, the exception's hash code and
                // the first list's string form.
                if(monitorEnabled)
                {
                    systemmonitorinfo.getMetricvalues()[0].numericid32(exception1.hashCode());
                    systemmonitorinfo.getString32().string_value(comp1.toString().getBytes());
                    imansystemmonitorservice.stop(monitorOperation, systemmonitorinfo.getHandle(), 1, systemmonitorinfo.getInfosize(), systemmonitorinfo.getMetriccount(), systemmonitorinfo.getMetrictypes(), systemmonitorinfo.getString32(), systemmonitorinfo.getMetricvalues());
                }
            }
            // Set after the fill attempt whether or not it succeeded, which releases the thread
            // waiting in loadSelectionItems.
            box_loaded = true;
            // With monitoring on, the monitor is stopped with status 0, recording the first list's
            // length and string form; an exception from this stop is ignored.
            if(monitorEnabled)
            {
                systemmonitorinfo.getMetricvalues()[0].numericid32(0);
                systemmonitorinfo.getMetricvalues()[1].counter32(listofvaluesinfo.getLength());
                systemmonitorinfo.getString32().string_value(comp1.toString().getBytes());
                try
                {
                    imansystemmonitorservice.stop(monitorOperation, systemmonitorinfo.getHandle(), 0, systemmonitorinfo.getInfosize(), systemmonitorinfo.getMetriccount(), systemmonitorinfo.getMetrictypes(), systemmonitorinfo.getString32(), systemmonitorinfo.getMetricvalues());
                }
                catch(Exception exception2) { }
            }
        }

    }

}
