/*
 * Builds the form for choosing a group type and, for the item-type option, moving item type names
 * from an available list into a selected list. The available names come from the session's type
 * lookup. Names move in with the add button or a double-click, and out with the remove button or a
 * double-click. Every user action ends in validateFields, which uses the current mode and type to
 * enable the two lists and decides whether the owning dialog's OK button is usable. The selected
 * list's first entry always carries the hasItemTypePrefix label followed by a space. addToList,
 * getSelectedItemTypes and the remove handlers all depend on that shape.
 */
package com.velnerix.iman.pse.revisionrules;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TypeInfo;
import com.velnerix.util.DebugUtilities;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GroupItemTypePanel extends JPanel
{
    private JRadioButton hasItemType_yes;
    private JRadioButton hasItemType_no;
 
    private DefaultListModel definedItemTypeListModel;
    private JList definedItemTypeListBox;

    private DefaultListModel selectedItemTypeListModel;
    private JList selectedItemTypeListBox;

    /**
     * Fixed at construction; only GROUPMODEITEMTYPEONLY changes behaviour, by forcing the
     * item-type option.
     */
    private int myGroupMode;
    /**
     * Holds GROUPOR or GROUPITEMTYPE and follows the radio buttons; the dialog reads it through
     * getGroupType.
     */
    private int myGroupType;

    private AbstractAIFDialog parent     = null;
    private Registry reg                 = null;

    private static int GROUPOR          = 10;
    private static int GROUPITEMTYPE    = 11;
    private static int GROUPMODEITEMTYPEONLY = 3;

    private static int WIDTH = 350;
    private static int HEIGHT = 200;

    private JButton addButton;
    private JButton removeButton;

    private IMANSession session;

    public GroupItemTypePanel(AbstractIMANApplication app,
                         AbstractAIFDialog aDialog,
                         int groupMode,
                         String[] theItemTypeList)
    {
        super(new VerticalLayout(4,4,4,4,1));
        parent        = aDialog;
        session       = (IMANSession)app.getSession();
        reg           = Registry.getRegistry(this);

        add("top.nobind.left", new JLabel(reg.getImageIcon("RevisionRule.ICON")));
        add("top.bind", new Separator());

        // The radio panel is built before the lists, but its listeners call validateFields only on
        // user action, so the lists exist by then.
        add("top", createRadioButtonPanel( groupMode));

        add("top.bind", new Separator());

        JPanel jp = new JPanel(new HorizontalLayout(3, 3, 3, 3, 3));

        JPanel definedItemTypePanel = new JPanel(new BorderLayout());
        definedItemTypePanel.add(createDefinedItemTypePanel(), BorderLayout.CENTER);

        jp.add("unbound.bind.left.bottom", definedItemTypePanel);

        jp.add("right.nobind.center.center", createAddRemoveButtonPanel());

        SplitPane split = new SplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT);
        split.setPreferredSize(new Dimension(WIDTH, HEIGHT));
        split.setLeftComponent(jp);

        // Fills the selected list from the given names, so an edited group opens with its earlier
        // choices.
        split.setRightComponent(createSelectedItemTypesPanel( theItemTypeList));

        split.setDividerLocation(0.5);
        split.setDividerSize(1);

        add("unbound.bind.top.top", split);

        add("bottom.bind", new Separator());

        // Runs last because it touches the radio buttons, both lists and the parent's okBtn, all
        // of which are now created.
        validateFields();
    }

    private JPanel createRadioButtonPanel(int groupMode)
    {
        JPanel itpnl = new JPanel(new VerticalLayout());

        ButtonGroup bg = new ButtonGroup();

        // The mode is stored here so validateFields can read it at the end of construction.
        setGroupMode(groupMode);

        // The precedence option starts selected, so a new panel begins as GROUPOR until
        // validateFields or the user changes it.
        hasItemType_no = new JRadioButton(reg.getString("groupEQPrecedenceLable"),
                                          true);
        hasItemType_no.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (((JRadioButton) ae.getSource()).isSelected())
                {
                    setGroupType( GROUPOR);
                }
                validateFields();
            }
        });

        hasItemType_yes = new JRadioButton(reg.getString("groupItemTypeLable"));
        hasItemType_yes.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (((JRadioButton) ae.getSource()).isSelected())
                {
                    setGroupType( GROUPITEMTYPE);
                }

                validateFields();
            }
        });

        if(hasItemType_yes.isSelected())
        {
           setGroupType(GROUPITEMTYPE);
        }else{
           hasItemType_no.setSelected(true);
           setGroupType(GROUPOR);
        }

        itpnl.add("1.1.left", hasItemType_no);
        itpnl.add("2.1.left", hasItemType_yes);
        // Both buttons join one ButtonGroup, so selecting one deselects the other.
        bg.add(hasItemType_no);
        bg.add(hasItemType_yes);

        return itpnl;
    }

    private JPanel createDefinedItemTypePanel()
    {
        String[] itemTypes            = null;

        itemTypes = getTypeNames("Item", true);
        // The combo only carries the names into the list model below; a null result from
        // getTypeNames becomes an empty list.
        JComboBox definedItemTypeCombo = new JComboBox(itemTypes != null ? itemTypes : new String[0]);

        JPanel definedItemTypePanel = new JPanel(new VerticalLayout());
        definedItemTypePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                reg.getString("avalableItemTypes")));

        definedItemTypeListModel = new DefaultListModel();
        for (int i = 0; i < definedItemTypeCombo.getItemCount(); i++)
        {
            definedItemTypeListModel.addElement(definedItemTypeCombo.getItemAt(i));
        }

        definedItemTypeListBox = new JList(definedItemTypeListModel);

        JScrollPane jscpData = new JScrollPane(definedItemTypeListBox);
        jscpData.setPreferredSize(new Dimension(110, 150));
        definedItemTypePanel.add("unbound.bind.left.top", jscpData);

        definedItemTypeListBox.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent le)
            {
                // This listener only ever enables add; the mouse handler below is what can disable
                // it again.
                if (!(definedItemTypeListBox.getSelectedIndex() < 0))
                {
                    addButton.setEnabled(true);
                }
            }
        });

        definedItemTypeListBox.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent me)
            {
                int[] indexes = definedItemTypeListBox.getSelectedIndices();
                if ((indexes != null) && (indexes.length > 0))
                {
                    addButton.setEnabled(true);
                } else
                {
                    addButton.setEnabled(false);
                }

                // A double-click adds the selected names at once, through the same path as the add
                // button.
                if (me.getClickCount() == 2)
                {
                    addToList(definedItemTypeListBox, selectedItemTypeListModel);
                }

                validateFields();
            }
        });

        return definedItemTypePanel;
    }

    private JPanel createAddRemoveButtonPanel()
    {
        JPanel buttonPnl = new JPanel(new VerticalLayout());
        addButton = new JButton(reg.getImageIcon("addButton.ICON"));
        // Both buttons start enabled; the list listeners later turn them on or off according to
        // the current selection.
        addButton.setEnabled(true);
        addButton.setFocusPainted(true);
        addButton.setMargin(new Insets(0, 0, 0, 0));

        removeButton = new JButton(reg.getImageIcon("removeButton.ICON"));
        removeButton.setEnabled(true);
        removeButton.setFocusPainted(true);
        removeButton.setMargin(new Insets(0, 0, 0, 0));

        buttonPnl.add("top.nobind.center.center", addButton);
        buttonPnl.add("bottom.nobind.center.center", removeButton);

        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                addToList(definedItemTypeListBox, selectedItemTypeListModel);
                validateFields();
            }
        });

        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // The loop after this call looks only at index 0, so at most one entry changes. If
                // the entry now first does not begin with the prefix text (compared
                // case-sensitively), it is rewritten as prefix, space, entry. For example, with
                // prefix P, a list [P Bolt, Nut] that loses its first entry ends as [P Nut]. This
                // keeps the first-entry rule that getSelectedItemTypes depends on.
                Utilities.removeElements(selectedItemTypeListBox, null, true);

                DefaultListModel defListModel = (DefaultListModel) selectedItemTypeListBox
                        .getModel();

                for (int i = 0; i < defListModel.getSize(); i++)
                {
                    if (i == 0)
                    {
                        String elmnt     = (String) defListModel.getElementAt(i);
                        String hasItemTypePrefix = reg.getString("hasItemTypePrefix");

                        if (elmnt.regionMatches(false, 0, hasItemTypePrefix, 0,
                                                hasItemTypePrefix.length()))
                        {
                            break;
                        }
                        StringBuffer st =
                                new StringBuffer(hasItemTypePrefix + " ");
                        defListModel.setElementAt(st + elmnt, 0);
                    }
                }

                // The remove button stays enabled only while something in the selected list is
                // still selected.
                int[] indexes = selectedItemTypeListBox.getSelectedIndices();
                if ((indexes != null) && (indexes.length > 0))
                {
                    removeButton.setEnabled(true);
                } else
                {
                    removeButton.setEnabled(false);
                }
                validateFields();
            }
        });
        return buttonPnl;
    }

    private JPanel createSelectedItemTypesPanel(String[] theItemTypeList)
    {
        JPanel selectedItemTypePanel = new JPanel(new VerticalLayout());
        selectedItemTypePanel.setBorder(new TitledBorder(BorderFactory
                .createEtchedBorder(), reg.getString("hasItemTypes")));
        selectedItemTypeListModel = new DefaultListModel();
        // After the normal list painting, Painter.paintIsRequired draws over the list.
        selectedItemTypeListBox = new JList(selectedItemTypeListModel)
                           {
                               public void paint(Graphics g)
                               {
                                   super.paint(g);
                                   Painter.paintIsRequired(this, g);
                               }
                           };
        // Starts disabled; validateFields enables it when the group type is GROUPITEMTYPE or the
        // mode forces item types.
        selectedItemTypeListBox.setEnabled(false);

        selectedItemTypeListBox.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent me)
            {
                // A double-click removes entries just like the remove button, with the same
                // re-prefixing of the new first entry.
                if (me.getClickCount() == 2)
                {
                    Utilities.removeElements(selectedItemTypeListBox, null, true);

                    DefaultListModel defListModel = (DefaultListModel) selectedItemTypeListBox
                            .getModel();

                    for (int i = 0; i < defListModel.getSize(); i++)
                    {
                        if (i == 0)
                        {
                            String elmnt = (String) defListModel.getElementAt(i);
                            String hasItemTypePrefix  = reg.getString(
                                    "hasItemTypePrefix");

                            if (elmnt.regionMatches(false, 0, hasItemTypePrefix,
                                                    0, hasItemTypePrefix.length()))
                            {
                                break;
                            }
                            StringBuffer st = new StringBuffer(hasItemTypePrefix +
                                    " ");
                            defListModel.setElementAt(st + elmnt, 0);
                        }
                    }
                }
                int[] indexes = selectedItemTypeListBox.getSelectedIndices();
                if ((indexes != null) && (indexes.length > 0))
                {
                    removeButton.setEnabled(true);
                } else
                {
                    removeButton.setEnabled(false);
                }
                validateFields();
            }
        });

        JScrollPane jscpData = new JScrollPane(selectedItemTypeListBox);
        jscpData.setPreferredSize(new Dimension(160, 150));
        selectedItemTypePanel.add("unbound.bind.left.top", jscpData);

        populateSelectedList(theItemTypeList);
        return selectedItemTypePanel;
    }

    private void setGroupMode(int mode)
    {
        myGroupMode = mode;
    }

    protected boolean validateFields()
    {
        // The item-type-only mode disables the precedence option and forces the item-type choice
        // and GROUPITEMTYPE on every call, whatever the user clicked.
        if (myGroupMode == GROUPMODEITEMTYPEONLY)
        {
            hasItemType_no.setEnabled(false);
            hasItemType_yes.setSelected(true);
            definedItemTypeListBox.setEnabled(true);
            selectedItemTypeListBox.setEnabled(true);

            setGroupType( GROUPITEMTYPE);
        } else if (myGroupType == GROUPITEMTYPE)
        {
            definedItemTypeListBox.setEnabled(true);
            selectedItemTypeListBox.setEnabled(true);
        } else if (myGroupType == GROUPOR)
        {
            definedItemTypeListBox.setEnabled(false);
            selectedItemTypeListBox.setEnabled(false);
        }

        if (parent != null)
            if (parent instanceof GroupItemTypeDialog)
            {
                // OK is usable when at least one item type is selected or the precedence option is
                // chosen. An empty list under the item-type option keeps OK disabled.
                if (((selectedItemTypeListModel != null) &&
                     (selectedItemTypeListModel.size() > 0)) ||
                    hasItemType_no.isSelected())
                {
                    ((GroupItemTypeDialog) parent).okBtn.setEnabled(true);
                } else
                {
                    ((GroupItemTypeDialog) parent).okBtn.setEnabled(false);
                }
            }

        // Always returns true; callers use it only for its effect on the controls.
        return true;
    }

    private void addToList(JList list, DefaultListModel listModel)
    {
        // Nothing selected means nothing is added.
        Object[] o = list.getSelectedValues();
        if ((o == null) || (o.length == 0))
            return;

        String[] elements = new String[o.length];
        for (int i = 0; i < o.length; i++)
        {
            boolean elementExists = false;

            try
            {
                // Names are taken only when the source is the available list; for any other list
                // the entries stay null and are skipped below.
                if (list == definedItemTypeListBox)
                {
                    elements[i] =      (String) o[i];
                }

            } catch (Exception e)
            {
                // A failed cast is reported in a message box and leaves that entry null, so it is
                // skipped.
                MessageBox.post(e);
            }

            if (elements[i] != null)
            {
                for (int j = 0; j < listModel.getSize(); j++)
                {
                    String elmnt = (String) listModel.getElementAt(j);

                    // Index 0 is compared without its prefix and space. With prefix P, 'P Bolt' is
                    // compared as 'Bolt', so adding Bolt again is treated as a duplicate.
                    if (j == 0)
                    {
                       elmnt = elmnt.substring(reg.getString("hasItemTypePrefix").length()+1);
                    }

                    if (elements[i].equals(elmnt))
                    {
                        elementExists = true;
                    }
                }

                if (!elementExists)
                {
                    // Only the first name added to an empty list gets the prefix. Selecting Bolt
                    // and Nut into an empty list gives [P Bolt, Nut].
                    if (listModel.getSize() == 0)
                    {
                        String hasItemType = reg.getString("hasItemTypePrefix");
                        StringBuffer st = new StringBuffer(hasItemType + " ");
                        listModel.addElement(st + elements[i]);
                    } else
                    {
                        listModel.addElement(elements[i]);
                    }
                }
            }
        }
    }

    public String[] getSelectedItemTypes()
    {
        // Returns null rather than an empty array, which the dialog passes on as its item type
        // list.
        if( selectedItemTypeListModel.isEmpty())
        {
          return null;
        }
        int count = selectedItemTypeListModel.size();
        String[] itemTypes = new String[count];
        for ( int index = 0; index < count; index++ )
        {
            // the first entry is shown with the prefix label, strip it off
            if( index == 0)
            {
              String elmnt  = (String) selectedItemTypeListModel.elementAt(index);
              // Removes prefix length plus one characters, one for the space. With prefix P, 'P
              // Bolt' yields 'Bolt'.
              itemTypes[index] = elmnt.substring(reg.getString("hasItemTypePrefix").length()+1);
            }else{
              itemTypes[index] = (String) selectedItemTypeListModel.elementAt(index);
            }
        }
        if (Debug.isOn("getSelectedItemTypes"))
        {
            DebugUtilities.printArray("Selected Item Types:", itemTypes, false);
        }
        return itemTypes;
    }

    public int getGroupType()
    {
        return myGroupType;
    }

    private void setGroupType(int type)
    {
        myGroupType = type;
    }

    private String[] getTypeNames(String namedRef, boolean bIsSoft)
    {
        Vector results2   = null;
        String[] typeStrings = null;

        try
        {
            // An IMANException can only come from this lookup, before typeStrings is set, so the
            // catch below always returns null.
            TypeInfo typeInfo = session.getTypeComponent(namedRef).getImanTypes(namedRef,
                    Boolean.valueOf(bIsSoft));

            if (typeInfo != null)
                typeStrings = typeInfo.getTypeNames();

            // For Item types only, each EngChange entry is replaced by the names from a
            // ChangeTypeData lookup, in the same position. For example, [Part, EngChange, Tool]
            // with change types [X, Y] gives [Part, X, Y, Tool]. The nested call never recurses
            // again, because its namedRef is not Item.
            if (namedRef.equals("Item") && (typeStrings != null))
            {
                results2 = new Vector();
                for (int i = 0; i < typeStrings.length; i++)
                {
                   if(typeStrings[i].equals("EngChange"))
                   {
                      String[] subTypeStrings = null;
                      subTypeStrings = getTypeNames("ChangeTypeData", false);
                      if(subTypeStrings != null)
                      {
                         for ( int j = 0; j < subTypeStrings.length; j++)
                         {
                             results2.add( subTypeStrings[j]);
                         }
                      }
                   }else{
                      results2.add( typeStrings[i]);
                   }
                }

                typeStrings = new String[results2.size()];
                results2.copyInto(typeStrings);

            }

        } catch (IMANException e)
        {
            MessageBox.post(e);
        }

        return typeStrings;
    }

    private void populateSelectedList( String[] theItemTypeList)
    {
        // A null list leaves the selected list empty, as for a new group.
        if( theItemTypeList == null)
        {
           return;
        }

        for ( int index=0; index < theItemTypeList.length; index++ )
        {
            String elmnt     = reg.getString("hasItemTypePrefix");
            StringBuffer st  = new StringBuffer(elmnt + " ");

            if(index==0)
            {
               // Writes the prefixed name back into the caller's array, so element 0 of the array
               // passed in now starts with the prefix.
               theItemTypeList[0] = st + theItemTypeList[0];
            }

            selectedItemTypeListModel.addElement(theItemTypeList[index]);
        }
    }

}
