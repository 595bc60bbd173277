/*
 * Builds the Swing controls for the conditions of a subscription on a target object, and turns the
 * user's choices back into a five-element string array. The constructor reads any existing
 * subscription's conditions and event type into fields. It then builds the operator, status and
 * relation controls in that order, because the status builder enables or disables the operator box
 * and the relation builder reads the revision checkbox. updatePanel records the event type and
 * places the matching controls on a caller's panel; getAttributes later reads the controls for
 * that same event type. The registry's "all" label marks "no filter" in the combo boxes and the
 * type button.
 */
package com.velnerix.iman.commands.subscribe;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.IMANTypeSelectionButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEvent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentStatusTypeType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSubscriptionManagerService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SelectAttribute {

    private IMANSession session;

    private IMANComponent target;

    private IMANComponent subscription;

    private Frame parent;

    private AbstractAIFUIApplication application;

    private Registry r;

    private String eventType;

    private JComboBox statusTypeComboBox;

    private JComboBox relationComboBox;

    private JComboBox mathTypeComboBox;

    private IMANTypeSelectionButton typeButton;

    private JCheckBox allRev;
    
    protected JCheckBox itemRev;
    
    protected JCheckBox baselineRev;

    private JLabel statusLabel;

    private JLabel relationLabel;

    private JLabel typeLabel;

    private String attrName;

    private String attrValue;

    private String mathOp;

    /**
     * Conditions read from an existing subscription: element 0 holds attribute names, element 1
     * values with an optional revision prefix, element 2 operators. Stays null for a new
     * subscription, and every builder uses null to mean "start from defaults".
     */
    private Vector attributes = null;

    /**
     * Descriptors of the relation properties, kept in the order the type returned them rather than
     * sorted, so callers map a display name back to its internal name by searching this list.
     */
    private Vector relationPropDesc;

    /**
     * True only when the existing subscription's event id is "__Attach"; updatePanel then treats
     * attrValue as a type name to preselect on the type button.
     */
    private boolean isAttachEvent = false;

    public SelectAttribute(IMANSession session, Frame parent, AbstractAIFUIApplication application, IMANComponent target, IMANComponent subscription) {
        this.session = session;
        this.target = target;
        this.parent = parent;
        this.subscription = subscription;
        this.application = application;
        this.r = Registry.getRegistry(this);
        initialize();
    }

    private void initialize() {
        allRev = new JCheckBox(r.getString("allRevs.LABEL"));
        allRev.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Toggling "all revisions" swaps the relation list between the properties of
                // ItemRevision and Item, and resets the selection to the "all" entry at index 0.
                populateRelations(allRev.isSelected()?"ItemRevision":"Item");
                relationComboBox.setSelectedIndex(0);
            }
        });
        itemRev = new JCheckBox(r.getString("itemRevs.LABEL"));
        baselineRev = new JCheckBox(r.getString("baselineRevs.LABEL"));
        allRev.setToolTipText(r.getString("allRevs.TIP"));
        itemRev.setToolTipText(r.getString("itemRevs.TIP"));
        baselineRev.setToolTipText(r.getString("baselineRevs.TIP"));
        
        // An existing subscription seeds the fields and checkboxes; a new one only gets the
        // revision default below.
        if (subscription != null) {
            try {
                IMANSubscriptionManagerService subService = session.getSubscriptionManagerService();
                attributes = subService.askConditions(subscription);
                // Check the Event Type
                IMANComponentEvent event = (IMANComponentEvent)subService.askEventType(subscription);
                if (event.askId().equals("__Attach")) {
                    isAttachEvent = true;
                }

                if (attributes != null) {
                    // Only the first condition of each array is read.
                    String[] attr = (String[]) attributes.elementAt(0);
                    String[] op = (String[]) attributes.elementAt(1);
                    String[] cond = (String[]) attributes.elementAt(2);
                    final String allRevs = "ItemRevision.";
                    final String itemRevision = "BaseRevision.";
                    final String baseRevision = "LineRevision.";
                    mathOp = cond[0];
                    // The prefix on the stored value sets the checkboxes and is stripped off.
                    // "ItemRevision." ticks all three boxes, "BaseRevision." ticks only itemRev,
                    // "LineRevision." ticks only baselineRev, and no prefix clears all three. For
                    // example "ItemRevision.Approved" gives attrValue "Approved" with every box
                    // ticked.
                    if(op[0].startsWith(allRevs)){
                        attrValue = op[0].substring(allRevs.length());
                        allRev.setSelected(true);
                        itemRev.setSelected(true);
                        baselineRev.setSelected(true);
                    }else if(op[0].startsWith(itemRevision)){
                        attrValue = op[0].substring(itemRevision.length());
                        itemRev.setSelected(true);
                        baselineRev.setSelected(false);
                    }else if(op[0].startsWith(baseRevision)){
                        attrValue = op[0].substring(baseRevision.length());
                        itemRev.setSelected(false);
                        baselineRev.setSelected(true);
                    }else{
                        attrValue = op[0];
                        allRev.setSelected(false);
                        itemRev.setSelected(false);
                        baselineRev.setSelected(false);
                    }
                    attrName = attr[0];
                }
            } catch (Exception e1) {
                // Any failure is reported to the user and attributes is cleared, so the builders
                // below fall back to their new-subscription defaults.
                session.setStatus(e1.getMessage());
                MessageBox messageBox = new MessageBox(parent, e1);
                messageBox.setModal(true);
                messageBox.setVisible(true);
                attributes = null;
            }
        }else if(target instanceof IMANComponentItem
                || target instanceof IMANComponentItemType
        ){
            // A new subscription on an item or item type starts with all revisions selected, which
            // also makes createRelationUI list ItemRevision relations.
            allRev.setSelected(true);
        }
        createMathComboBox();
        createStatusComboBox();
        createRelationUI();
    }

    /**
     * Fills relationComboBox with the relation properties of the named type, and is used both at
     * startup and when the "all revisions" box changes. relationComboBox must already exist. If
     * the type lookup fails, the error is shown and the method returns before touching the combo
     * box or relationPropDesc.
     */
    private void populateRelations(String type) {
        IMANPropertyDescriptor propertyDescriptors[] = null;

        try {
            IMANComponentType cType = session.getTypeComponent(type);
            propertyDescriptors = cType.getDisplayablePropertyDescriptors();
        } catch (Exception exception) {
            MessageBox messageBox = new MessageBox(parent, exception);
            messageBox.setModal(true);
            messageBox.setVisible(true);
            return;
        }
        relationPropDesc = new Vector();
        ArrayList relations = new ArrayList();
        int numRelations = 0;
        for (int i = 0; i < propertyDescriptors.length; i++) {
            int iType = propertyDescriptors[i].getType();
            // relation and relation array property types
            if (iType == IMANProperty.PROP_typed_relation || iType == IMANProperty.PROP_untyped_relation) {
                relations.add(propertyDescriptors[i].getDisplayName());
                relationPropDesc.add(propertyDescriptors[i]);
            }
        }
        relations.trimToSize();
        // The sort applies only to the display names, not to relationPropDesc.
        Collections.sort(relations);
        relationComboBox.removeAllItems();
        String name;
        // Index 0 is always the "all" label. numRelations counts only inserted names, so skipping
        // a null or empty name leaves no gap in the indices.
        relationComboBox.insertItemAt(r.getString("all.LABEL"), 0);
        for (int i = 0; i < relations.size(); i++) {
            name = (String) relations.get(i);
            if (name != null && name.length() != 0 && !name.equals("")) {
                relationComboBox.insertItemAt(name, ++numRelations);
            }
        }
        // When editing, the stored internal attribute name is matched against each descriptor's
        // name and the matching display name is selected. With no match, the selection made by
        // insertItemAt stays in place.
        if (attributes != null) {
            if (attrName != null && !attrName.equals("")) {
                for (int j = 0; j < relationPropDesc.size(); j++) {
                    IMANPropertyDescriptor pd = (IMANPropertyDescriptor) relationPropDesc.get(j);
                    if (attrName.equals(pd.getName())) {
                        relationComboBox.setSelectedItem((pd.getDisplayName()));
                    } else if (attrName.equals("")) {
                        relationComboBox.setSelectedItem(r.getString("all.LABEL"));
                    }
                }
            } else {
                relationComboBox.setSelectedIndex(0);
            }
        } else {
            relationComboBox.setSelectedIndex(0);
        }
        relationComboBox.setToolTipText(r.getString("relation.TIP"));
    }

    /**
     * Lists every instance of the "TaskType" type, by its string form and sorted, after an "all"
     * entry at index 0. It must run after createMathComboBox because it enables or disables the
     * operator box.
     */
    private void createStatusComboBox() {
        statusTypeComboBox = new JComboBox();
        IMANComponent comps[] = null;
        try {
            IMANComponentStatusTypeType cType = (IMANComponentStatusTypeType) session.getTypeComponent("TaskType");
            comps = cType.extent();

        } catch (Exception e) {
            e.printStackTrace();
            MessageBox.post(parent, e);
            // After a failed lookup the loop below sees null and the box holds only the "all"
            // entry.
            comps = null;
        }
        ArrayList statusArray = new ArrayList();
        for (int i = 0; comps != null && i < comps.length; i++) {
            statusArray.add(comps[i].toString());
        }
        statusArray.trimToSize();
        Collections.sort(statusArray);
        int counter = 0;
        String name;
        statusTypeComboBox.insertItemAt(r.getString("all.LABEL"), counter);
        Iterator it = statusArray.iterator();
        while (it.hasNext()) {
            name = (String) it.next();
            if (name != null && !name.equals("") && name.length() != 0) {
                counter++;
                statusTypeComboBox.insertItemAt(name, counter);
            }
        }
        // An empty stored value means "any status", so "all" is selected and the operator box is
        // disabled. Otherwise the stored status name is selected and the operator can be changed.
        if (attributes != null) {
            if (attrValue.equals("")) {
                statusTypeComboBox.setSelectedItem(r.getString("all.LABEL"));
                mathTypeComboBox.setEnabled(false);
            } else {
                statusTypeComboBox.setSelectedItem(attrValue);
                mathTypeComboBox.setEnabled(true);
            }
        } else {
            statusTypeComboBox.setSelectedIndex(0);
        }

        statusTypeComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String statusType = "";
                // Choosing "all" resets the operator to "=" at index 0 and disables it, because
                // comparing against any status needs no operator. Any other status enables it.
                if (((String) statusTypeComboBox.getSelectedItem()).equals(r.getString("all.LABEL"))) {
                    mathTypeComboBox.setSelectedIndex(0);
                    mathTypeComboBox.setEnabled(false);
                } else {
                    mathTypeComboBox.setEnabled(true);
                }
            }
        });
        statusTypeComboBox.setPreferredSize((new Dimension(200, 20)));
        statusTypeComboBox.setToolTipText(r.getString("releaseStatus.TIP"));
        statusLabel = new JLabel(r.getString("releaseStatus.LABEL"));
    }

    /**
     * Offers only "=" and "!=". For an existing subscription the stored operator is selected. A
     * new subscription starts on "=" and stays disabled until a specific status is picked.
     */
    private void createMathComboBox() {
        mathTypeComboBox = new JComboBox();
        mathTypeComboBox.insertItemAt("=", 0);
        mathTypeComboBox.insertItemAt("!=", 1);
        if (attributes != null) {
            mathTypeComboBox.setSelectedItem(mathOp);
        } else {
            mathTypeComboBox.setSelectedIndex(0);
            mathTypeComboBox.setEnabled(false);
        }
        mathTypeComboBox.setPreferredSize((new Dimension(40, 20)));
    }

    private void createRelationUI() {
        relationComboBox = new JComboBox();
        relationComboBox.setPreferredSize((new Dimension(200, 20)));
        // A type component names itself through getTypeName; any other target reports the name of
        // its type through getType.
        String type = null;
        if (target instanceof IMANComponentType) {
            type = ((IMANComponentType) target).getTypeName();
        } else {
            type = target.getType();
        }
        // For item targets with all revisions selected, the relations offered are those of
        // ItemRevision rather than of the item's own type.
        if ((target instanceof IMANComponentItem
                || target instanceof IMANComponentItemType
            ) && allRev.isSelected()){
            type = "ItemRevision";
        }
        populateRelations(type);

        relationLabel = new JLabel(r.getString("relation.LABEL"));

        // The anonymous subclass sets the popup title again each time postUp runs, after the
        // superclass has done its own work.
        typeButton = new IMANTypeSelectionButton(session, application, 0) {
            public void postUp() {
                super.postUp();
                typeButton.setPopupTitle(r.getString("secondaryObjectTypeSelectionButton.TITLE"));
            }
        };
        // The button shows the "all" label until a type is chosen; getAttributes leaves element 1
        // empty while getSelectedType returns null.
        typeButton.setText(r.getString("all.LABEL"));
        typeButton.setToolTipText(r.getString("secondaryObjectType.TIP"));
        typeLabel = new JLabel(r.getString("secondary.LABEL"));
    }

    /**
     * Returns {attribute name, value, operator, all item revisions, all base revisions}, all empty
     * strings by default. Element 3 and element 4 are set only for item or item-type targets, and
     * any event type other than the three handled returns the defaults. For example, status
     * "Approved", operator "!=" and only itemRev ticked on an item give {"ReleaseStatus",
     * "Approved", "!=", "true", "false"}.
     */
    public String[] getAttributes() {
        String attrString[] = { "", "", "", "", "" };
        // eventType is set only by updatePanel, so before that call nothing is read from the
        // controls.
        if (eventType == null) {
            return attrString;
        }
        if (eventType.equals("__Attained_Release_Status")) {
            attrString[0] = "ReleaseStatus";
            // Choosing "all" puts the "all" label text itself into element 1.
            attrString[1] = statusTypeComboBox.getSelectedItem().toString();
            attrString[2] = mathTypeComboBox.getSelectedItem().toString();
            if (target instanceof IMANComponentItem
                || target instanceof IMANComponentItemType
            ) {
                if(itemRev.isSelected()){
                    attrString[3] = "true";//ALL_Item_Revisions
                }else{
                    attrString[3] = "false";
                }
                if(baselineRev.isSelected()){
                    attrString[4] = "true";//ALL_Base_Revisions
                }else{
                    attrString[4] = "false";
                }
            }
        } else if (eventType.equals("__Attach")) {
            String selectedItem = null;
            selectedItem = (String) relationComboBox.getSelectedItem();
            // Element 0 gets the internal relation name whose display name matches the selection;
            // it stays empty when "all" is selected or no descriptor matches.
            if (selectedItem != null && !selectedItem.equals(r.getString("all.LABEL"))) {
                for (int i = 0; i < relationPropDesc.size(); i++) {
                    IMANPropertyDescriptor pd = (IMANPropertyDescriptor) relationPropDesc.get(i);
                    if (selectedItem.equals(pd.getDisplayName())) {
                        attrString[0] = pd.getName();
                        break;
                    }
                }
            }
            IMANComponentType cType = (IMANComponentType) typeButton.getSelectedType();
            if (cType != null) {
                attrString[1] = cType.getTypeName();
            }
            if (target instanceof IMANComponentItem
                 || target instanceof IMANComponentItemType
            ) {
                // For attach events one checkbox drives both revision flags, so elements 3 and 4
                // are always equal here.
                if(allRev.isSelected()){
                    attrString[3] = "true";//ALL_Item_Revisions
                    attrString[4] = "true";//ALL_Base_Revisions
                }else{
                    attrString[3] = "false";//ALL_Item_Revisions
                    attrString[4] = "false";//ALL_Base_Revisions
                }
            }
        }else if(eventType.equals("__Item_Rev_Create"))
        {
            // Revision-creation subscriptions carry only the two revision flags; elements 0 to 2
            // stay empty.
            if(target instanceof IMANComponentItem
                || target instanceof IMANComponentItemType
           )
           {
               if(itemRev.isSelected()){
                   attrString[3] = "true";//ALL_Item_Revisions
               }else{
                   attrString[3] = "false";
               }
               if(baselineRev.isSelected()){
                   attrString[4] = "true";//ALL_Base_Revisions
               }else{
                   attrString[4] = "false";
               }
           }
        }
        
        return attrString;
    }

    /**
     * Stores the event type for getAttributes, then adds that event's labels and controls to
     * displayPanel. Nothing already on the panel is removed here. A null type is stored and leaves
     * the panel unchanged.
     */
    public void updatePanel(String type, JPanel displayPanel, boolean isDirect) {
        eventType = type;
        if (type == null) {
            return;
        }
        if (type.equals("__Attained_Release_Status")) {
            // With isDirect, each control goes under a constraint whose leading number is two
            // higher than without it (6 instead of 4, 7 instead of 5). The revision checkboxes are
            // added only for item or item-type targets.
            if (isDirect) {
                displayPanel.add("6.1.left.top", statusLabel);
                displayPanel.add("6.2.center.top.preferred.preferred", mathTypeComboBox);
                displayPanel.add("6.3.right.top.preferred.preferred", statusTypeComboBox);
                if (target instanceof IMANComponentItem
                     || target instanceof IMANComponentItemType
                ) {
                    displayPanel.add("7.1.center.top", itemRev);
                    displayPanel.add("7.2.right.top", baselineRev);
                }
            } else {
                displayPanel.add("4.1.left.top", statusLabel);
                displayPanel.add("4.2.center.top.preferred.preferred", mathTypeComboBox);
                displayPanel.add("4.3.right.top.preferred.preferred", statusTypeComboBox);
                if (target instanceof IMANComponentItem
                    || target instanceof IMANComponentItemType
                ) {
                    displayPanel.add("5.1.left.top", itemRev);
                    displayPanel.add("5.2.right.top", baselineRev);
                }
            }
        } else if (type.equals("__Attach")) {
            if (isDirect) {
                displayPanel.add("6.1.left.top", relationLabel);
                displayPanel.add("6.2.right.top.preferred.preferred", relationComboBox);
                displayPanel.add("7.1.left.top", typeLabel);
                displayPanel.add("7.2.right.top.preferred.preferred", typeButton);
                if (target instanceof IMANComponentItem
                    || target instanceof IMANComponentItemType
                 ) {
                    displayPanel.add("8.1.left.top", allRev);
                }
            } else {
                displayPanel.add("4.1.left.top", relationLabel);
                displayPanel.add("4.2.right.top.preferred.preferred", relationComboBox);
                displayPanel.add("5.1.left.top", typeLabel);
                displayPanel.add("5.2.right.top.preferred.preferred", typeButton);
                if (target instanceof IMANComponentItem
                    || target instanceof IMANComponentItemType
                 ) {
                    displayPanel.add("6.1.left.top", allRev);
                }
            }
            // The stored value is a type name only when the existing subscription was an attach
            // event, so it preselects the type button only then. A lookup failure is reported and
            // the button keeps the "all" text.
            if (attributes != null && attrValue != null && attrValue.length() != 0) {
                if (isAttachEvent) {
                    try {
                        IMANComponentType iManType = session.getTypeComponent(attrValue);
                        typeButton.setSelectedType(iManType);
                    } catch (Exception e) {
                        session.setStatus(e.getMessage());
                        MessageBox messageBox = new MessageBox(parent, e);
                        messageBox.setModal(true);
                        messageBox.setVisible(true);
                    }
                }
            }
        }
        // Revision creation shows only the two revision checkboxes, and only for item or item-type
        // targets; other targets add nothing.
        if(type.equals("__Item_Rev_Create"))
        {
            if (isDirect) {
                if(target instanceof IMANComponentItem
                    || target instanceof IMANComponentItemType
               )
               {
                displayPanel.add("6.1.left.top", itemRev);
                displayPanel.add("6.2.right.top", baselineRev);
               }
            } else {
                if(target instanceof IMANComponentItem
                    || target instanceof IMANComponentItemType
               )
               {
                    displayPanel.add("4.1.left.top", itemRev);
                    displayPanel.add("4.2.right.top", baselineRev);
               }
            }
        }
        // The panel is revalidated and repainted so that the newly added components are laid out
        // and shown.
        displayPanel.revalidate();
        displayPanel.repaint();
    }
}
