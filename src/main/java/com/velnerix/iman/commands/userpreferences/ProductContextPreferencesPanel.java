/*
 * Lets the user choose which product-context columns are shown, and in what order, using two list
 * models: one for shown columns and one for hidden columns, each filled from its own string-array
 * preference. The constructor builds the widgets first and then reads the preferences. Buttons and
 * double-clicks move selected entries between the models through moveSelectedBetweenLists, while
 * the up and down buttons reorder the shown model through processMove and moveOneShownRow.
 * savePreferences turns both models back into string arrays and checks each one against the pair
 * recorded in initialPreferences at load time.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class ProductContextPreferencesPanel extends AbstractPreferencesPanel
{
    /**
     * Set from the session in readPreferences and read only there.
     */
    private IMANPreferenceService prefs;

    /**
     * Direction codes for processMove, which only compares them; the row offsets it applies are
     * written out separately.
     */
    private static final int MOVE_UP = -1;
    private static final int MOVE_DOWN = 1;

    protected JList shownColumnsList;
    protected JList hiddenColumnsList;
    protected JButton addColumnsButton;
    protected JButton removeColumnsButton;
    protected JButton upButton;
    protected JButton downButton;

    protected DefaultListModel shownColumnsModel;
    protected DefaultListModel hiddenColumnsModel;

    public ProductContextPreferencesPanel(IMANSession imansession)
    {
        super(imansession);
        // Order matters: setPropertyPanel creates shownColumnsModel and hiddenColumnsModel, which
        // readPreferences then fills; reversing the calls would leave the models null while
        // loading.
        setPropertyPanel();
        readPreferences();
    }

    /**
     * Builds the nested panels, the two lists with their models, and wires every control;
     * components are added in the order up/down buttons, shown list, move buttons, hidden list.
     */
    protected void setPropertyPanel()
    {
        setLayout(new VerticalLayout());

        JPanel productContextPrefsPanel = new JPanel(new HorizontalLayout());
        productContextPrefsPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("productcontext.LABEL")));

        JPanel listsPanel = new JPanel(new HorizontalLayout());

        JPanel shownColumnsPanel = new JPanel(new VerticalLayout());
        shownColumnsPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("properties.shown")));
        
        JPanel buttonPanel = new JPanel(new HorizontalLayout());

        JPanel hiddenColumnsPanel = new JPanel(new VerticalLayout());
        hiddenColumnsPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("properties.hidden")));

        shownColumnsModel = new DefaultListModel();
        shownColumnsList = new JList(shownColumnsModel);

        JScrollPane shownColumnsScrollpane = new JScrollPane(shownColumnsList);
        shownColumnsScrollpane.setPreferredSize(new Dimension(150, 150));

        shownColumnsPanel.add("unbound.bind.left.top", shownColumnsScrollpane);

        MouseAdapter shownListmouseAdapter = new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // A double-click on the shown list moves its selected entries to the hidden list,
                // the same action as removeColumnsButton.
                if(e.getClickCount()==2)
                {
                    moveSelectedBetweenLists(hiddenColumnsList, shownColumnsList, hiddenColumnsModel, shownColumnsModel);
                }
            }
        };
        shownColumnsList.addMouseListener(shownListmouseAdapter);

        hiddenColumnsModel = new DefaultListModel();
        hiddenColumnsList = new JList(hiddenColumnsModel);

        JScrollPane hiddenColumnsScrollPane = new JScrollPane(hiddenColumnsList);
        hiddenColumnsScrollPane.setPreferredSize(new Dimension(150, 150));

        hiddenColumnsPanel.add("unbound.bind.left.top", hiddenColumnsScrollPane);

        MouseAdapter hiddenListmouseAdapter = new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // A double-click on the hidden list moves its selected entries to the shown list,
                // the same action as addColumnsButton.
                if(e.getClickCount()==2)
                {
                    moveSelectedBetweenLists(shownColumnsList, hiddenColumnsList, shownColumnsModel, hiddenColumnsModel);
                }
            }
        };
        hiddenColumnsList.addMouseListener(hiddenListmouseAdapter);

        JPanel buttonsPanel = new JPanel(new VerticalLayout());

        // Its listener below moves selected hidden entries into the shown list;
        // removeColumnsButton does the reverse.
        addColumnsButton = new JButton(r.getImageIcon("leftButton.ICON"));
        addColumnsButton.setFocusPainted(false);
        addColumnsButton.setMargin(new Insets(0, 0, 0, 0));
        
        removeColumnsButton = new JButton(r.getImageIcon("rightButton.ICON"));
        removeColumnsButton.setFocusPainted(false);
        removeColumnsButton.setMargin(new Insets(0, 0, 0, 0));

        buttonsPanel.add("top.nobind.center.center", addColumnsButton);
        buttonsPanel.add("top.nobind.center.center", removeColumnsButton);

        JPanel upDownButtonsPanel = new JPanel(new VerticalLayout());
        upButton = new JButton(r.getImageIcon("upButton.ICON"));
        upButton.setEnabled(true);
        upButton.setFocusPainted(false);
        upButton.setMargin(new Insets(0, 0, 0, 0));
        
        downButton = new JButton(r.getImageIcon("downButton.ICON"));
        downButton.setEnabled(true);
        downButton.setFocusPainted(false);
        downButton.setMargin(new Insets(0, 0, 0, 0));

        upDownButtonsPanel.add("top.bind.center.center", upButton);
        upDownButtonsPanel.add("top.bind.center.center", downButton);
        
        listsPanel.add("left.nobind.center.center", upDownButtonsPanel);    
        listsPanel.add("unbound.bind.left.top", shownColumnsPanel);
        
        buttonPanel.add("left.nobind.center.center", buttonsPanel);
        buttonPanel.add("unbound.bind.left.top", hiddenColumnsPanel);

        productContextPrefsPanel.add("unbound.bind.left.top", listsPanel);
        productContextPrefsPanel.add("unbound.bind.left.top", buttonPanel);
        add("unbound.bind.left.top", productContextPrefsPanel);

        addColumnsButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Arguments are target list, source list, target model, source model, so this
                // moves hidden entries to shown.
                moveSelectedBetweenLists(shownColumnsList, hiddenColumnsList, shownColumnsModel, hiddenColumnsModel);
            }
        });

        removeColumnsButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                moveSelectedBetweenLists(hiddenColumnsList, shownColumnsList, hiddenColumnsModel, shownColumnsModel);
                
            }
        });

        upButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                processMove(MOVE_UP);
            }
        });

        downButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                processMove(MOVE_DOWN);
            }
        });
    }
    
    /**
     * Loads the hidden array into the hidden model, then the shown array into the shown model,
     * removing each shown value from the hidden model. For each preference it appends a
     * two-element {name, array as read} pair to initialPreferences for savePreferences to compare
     * against. Any exception is printed and posted in a message box, leaving whatever was already
     * added in the models.
     */
    public void readPreferences()
    {
        int size = 0;
        int shownPrefsLength = 0;
        String[] hiddenColumnsArray = null;
        String[] shownColumnsArray = null;

        try
        {
            prefs = session.getPreferenceService();

            // An existing vector is kept, so a second call appends further pairs rather than
            // replacing earlier ones.
            if(initialPreferences==null)
            {
                initialPreferences = new Vector();
            }

            hiddenColumnsArray = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, "PortalDesignContextProductContextColumnsHiddenPref");
            size = hiddenColumnsArray.length;
            Vector v = new Vector();
            if(hiddenColumnsArray != null && hiddenColumnsArray.length != 0)
            {
                for(int i=0; i<size; i++)
                {
                    v.add(hiddenColumnsArray[i]);
                }
            }

            size = v.size();
            for(int i=0; i < size; i++)
            {
                hiddenColumnsModel.addElement(v.elementAt(i));
            }

            Object[] propsObject = new Object[2];
            propsObject[0] = "PortalDesignContextProductContextColumnsHiddenPref";
            // The raw array is recorded, not the model, so the stored value is what the service
            // returned before shown columns were filtered out of the hidden list.
            propsObject[1] = hiddenColumnsArray;
            initialPreferences.addElement(propsObject);

            shownColumnsArray = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, "PortalDesignContextProductContextColumnsShownPref");

            if(shownColumnsArray != null && shownColumnsArray.length > 0)
            {
                shownPrefsLength = shownColumnsArray.length;
                for(int i=0; i<shownPrefsLength; i++)
                {
                    // Shown values are added in preference order, which becomes the display order.
                    shownColumnsModel.addElement(shownColumnsArray[i]);
                    // A shown column must not also appear in the hidden list
                    int hiddenModelSize = hiddenColumnsModel.size();
                    for(int j=0; j<hiddenModelSize; j++)
                    {
                        Object hiddenColumn = hiddenColumnsModel.getElementAt(j);
                        // Only the first matching hidden entry is removed: hidden [A,B,A] with
                        // shown [A] leaves hidden [B,A].
                        if(hiddenColumn.equals(shownColumnsArray[i]))
                        {
                           hiddenColumnsModel.removeElement(hiddenColumn);
                           break;
                        }
                    }
                }
                hiddenColumnsList.invalidate();
                hiddenColumnsList.validate();
                hiddenColumnsList.repaint();
                shownColumnsList.invalidate();
                shownColumnsList.validate();
                shownColumnsList.repaint();
            }
            Object[] preferencePair = new Object[2];
            preferencePair[0] = "PortalDesignContextProductContextColumnsShownPref";
            // May be null when the shown preference holds nothing; the pair is recorded either
            // way.
            preferencePair[1] = shownColumnsArray;
            initialPreferences.addElement(preferencePair);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MessageBox.post(e);
        }
    }

    /**
     * Appends the source list's selected values to the end of the target model, removes them from
     * the source model, then selects the appended rows in the target. Callers pass the target
     * first, so this one method serves both directions.
     */
    private void moveSelectedBetweenLists(JList targetlist, JList sourcelist, DefaultListModel targetmodel,
                DefaultListModel sourcemodel)
    {
        // JList returns the selected values in increasing index order, so they land in the target
        // in the order they had in the source.
        Object[] objs = sourcelist.getSelectedValues();
        if(objs==null || objs.length==0)
        {
           return;
        }

        Vector info = new Vector();

        for(int i=0; i<objs.length; i++)
        {
            Object value = objs[i];
            info.add(value);
        }

        int infoSize = info.size();
        if(info == null || infoSize==0)
        {
           return; 
        }
        
        // At least one column always stays in the shown list
        if(sourcemodel == shownColumnsModel && infoSize == shownColumnsModel.size())
        {
            // For example, with shown [A,B,C] all selected, infoSize drops from 3 to 2, so A and B
            // move and C stays; a lone shown entry never moves.
            infoSize = infoSize - 1;
        }
        for(int i=0; i<infoSize; i++)
        {
           targetmodel.addElement(info.elementAt(i));
           // removeElement drops the first equal entry in the source, which is the selected one
           // unless the source holds duplicates.
           sourcemodel.removeElement(info.elementAt(i));
        }
        
        int size = targetmodel.getSize();
        // Selects the last infoSize rows of the target, which are exactly the appended rows.
        if(infoSize > 0)
        {
            // The interval is added to any selection the target already had rather than replacing
            // it.
            targetlist.addSelectionInterval(size - infoSize, size - 1);
        }
        sourcelist.invalidate();
        sourcelist.validate();
        sourcelist.repaint();
        targetlist.invalidate();
        targetlist.validate();
        targetlist.repaint();
    }

    /**
     * Shifts every selected shown row one place in the given direction, then reselects the rows at
     * their new positions. Selected indices arrive in increasing order, so upward moves walk them
     * from the start and downward moves from the end, each row swapping with its neighbour.
     */
    private void processMove(int direction)
    {
        int[] indexes = shownColumnsList.getSelectedIndices();
        if(indexes==null || indexes.length==0)
        {
           return;
        }
        
        int[] requestedIndexes = new int[indexes.length];
        if(direction == MOVE_UP)
        {
            // Rows already packed against the top stay where they are
            int minRemaining = -1;
            for(int i=0; i<indexes.length; i++)
            {
                int currentIndex = indexes[i];
                // Trace with [A,B,C,D,E] and selection {0,1,3}: indices 0 and 1 are packed at the
                // top and stay, raising minRemaining to 1; index 3 moves to 2, giving [A,B,D,C,E]
                // with selection {0,1,2}.
                if(currentIndex > minRemaining + 1)
                {
                    moveOneShownRow(currentIndex, currentIndex - 1);
                    requestedIndexes[i] = currentIndex -1;
                }
                else
                {
                    minRemaining = currentIndex;
                    requestedIndexes[i] = currentIndex;
                }
            }
        }
        else if(direction == MOVE_DOWN)
        {
            // Rows already packed against the bottom stay where they are
            int maxRemaining = shownColumnsModel.size();
            for(int i=indexes.length - 1; i>=0; i--)
            {
                int currentIndex = indexes[i];
                // Trace with five rows and selection {1,3,4}: index 4 stays (maxRemaining becomes
                // 4), index 3 stays (maxRemaining becomes 3), and index 1 moves to 2, giving
                // [A,C,B,D,E].
                if(currentIndex < maxRemaining - 1)
                {
                    moveOneShownRow(currentIndex, currentIndex + 1);
                    requestedIndexes[i] = currentIndex + 1;
                }
                else
                {
                    maxRemaining = currentIndex;
                    requestedIndexes[i] = currentIndex;
                }
            }
        }
        else
        {
            // Reached only for a value other than the two direction codes; nothing is moved and
            // the selection is left unchanged.
            MessageBox.post(new IMANException("Internal programming error - invalid direction in ProductContextPreferencesPanel.processMove"));
            return;
        }

        // Clearing first drops the old positions; each row is then reselected at the index
        // recorded for it.
        shownColumnsList.clearSelection();
        
        for(int i=0; i<requestedIndexes.length; i++)
        {
            int currentIndex = requestedIndexes[i];
            shownColumnsList.addSelectionInterval(currentIndex, currentIndex);
        }

        shownColumnsList.invalidate();
        shownColumnsList.validate();
        shownColumnsList.repaint();
    }

    /**
     * Removing and then inserting at an adjacent index swaps the two rows; the cast relies on
     * every entry being a String.
     */
    private void moveOneShownRow(int fromIndex, int toIndex)
    {
        String movedItem = (String)shownColumnsModel.getElementAt(fromIndex);
        shownColumnsModel.removeElementAt(fromIndex);
        shownColumnsModel.insertElementAt(movedItem, toIndex);
    }

    /**
     * Builds a {name, String[]} pair from each model in its current display order and appends to
     * vectorToSave only the pairs that validateSavePreferences accepts against initialPreferences;
     * the vector returned is that inherited field itself.
     */
    public Vector savePreferences()
    {
        Object[] propertyValue1 = new Object[2];
        Object[] first = hiddenColumnsModel.toArray();
        int hashtableSize = first.length;

        String[] hiddenElements = new String[hashtableSize];
        for(int i=0; i<hashtableSize; i++)
        {
            // Entries are cast to String; both models hold only strings read from the preferences
            // or moved between the two lists.
            hiddenElements[i] = (String)first[i];
        }

        propertyValue1[0] = "PortalDesignContextProductContextColumnsHiddenPref";
        propertyValue1[1] = hiddenElements;

        if(validateSavePreferences(initialPreferences, propertyValue1))
        {
            vectorToSave.addElement(propertyValue1);
        }

        Object[] propertyValue2 = new Object[2];
        // The shown array keeps the order set with the up and down buttons, so reordering alone
        // yields a different array from the one read.
        Object[] second_ = shownColumnsModel.toArray();
        hashtableSize = second_.length;
        
        String[] shownElements = new String[hashtableSize];
        for(int i=0; i<hashtableSize; i++)
        {
            shownElements[i] = (String)second_[i];
        }

        propertyValue2[0] = "PortalDesignContextProductContextColumnsShownPref";
        propertyValue2[1] = shownElements;

        if(validateSavePreferences(initialPreferences, propertyValue2))
        {
            vectorToSave.addElement(propertyValue2);
        }

        return vectorToSave;
    }
}
