package com.velnerix.iman.project.dialogs;

import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  This class is the panel for selecting privileged access team members.
 */
public class PrivilegedUserSelectionPanel extends JPanel
{

    private JList                       candidateList             = null;
    private JList                       selectedList              = null;
    private JButton                     addSelected               = null;
    private JButton                     addAll                    = null;
    private JButton                     removeSelected            = null;
    private JButton                     removeAll                 = null;

    private JTextField                  candidateFindTextField    = null;
    private JTextField                  selectedFindTextField     = null;
    private JButton                     candidateFindButton       = null;
    private JButton                     selectedFindButton        = null;

    private Registry                    registry                  = null;

    /**
     * Find position for each list. -1 means the next Find starts from the top with a fresh
     * snapshot. Otherwise it holds the index of the last match, or -1 again after a failed search.
     */
    private int                         candidateSearchIndex      = -1;
    private int                         selectedSearchIndex       = -1;
    /**
     * Snapshots of the list models that Find walks. They are rebuilt when the index is -1 or the
     * matching update flag is set, so a found index matches the live model.
     */
    private Object[]                    candidateObjects          = null;
    private Object[]                    selectedObjects           = null;
    /**
     * Every move button sets these flags, so the next Find re-reads the list instead of using a
     * stale snapshot.
     */
    private boolean                     updateCandidate           = false;
    private boolean                     updateSelected            = false;

    private boolean                     isModifiable              = true;


    /**
     *  PrivilegedUserSelectionPanel - public constructor to build this panel.
     * @param     selectedUsers   the array of IMANComponentUser objects for the selected user list.
     * @param     candidateUsers  the array of IMANComponentUser objects for the candidate user list
     *                            or the usable user list.
     * @param     isModifiable    true if this panel is modifiable; false if not modifiable.
     */
    public PrivilegedUserSelectionPanel(IMANComponentUser[] selectedUsers,
                                        IMANComponentUser[] candidateUsers,
                                        boolean isModifiable)
    {
        super();
        this.isModifiable = isModifiable;
        // The registry must exist before buildSelectionPanel, which reads every label, tip and
        // icon from it.
        registry = Registry.getRegistry(this);
        setLayout(new BorderLayout());
        SplitPane teamUserPanel = buildSelectionPanel(selectedUsers, candidateUsers);
        setBorder(BorderFactory.createTitledBorder(
                            registry.getString("selectPrivilegedUsers.TITLE",
                                               "Select Privileged Team Members")));
        add(teamUserPanel, BorderLayout.CENTER);
    }


    /**
     *  PrivilegedUserSelectionPanel - public method to get the resulting user selection.
     *
     * @return   the array of IMANComponentUser objects for the selected (privileged) members.
     */
    public IMANComponentUser[] getPrivilegedUsers()
    {
        // Every entry is an IMANComponentUser, because only the constructor arrays and moves
        // between the two lists fill the model. An empty list gives a zero-length array.
        DefaultListModel model = (DefaultListModel)selectedList.getModel();
        Object[] objs = model.toArray();
        int len = objs.length;
        IMANComponentUser[] users = new IMANComponentUser[len];
        for (int i = 0; i < len; i++)
            users[i] = (IMANComponentUser)objs[i];
        return users;
    } // end getPrivilegedUsers method


    /**
     *  buildSelectionPanel - private method to build this selection panel.
     *
     * @param  selectedUsers   the array of IMANComponentUser objects for the selected user list.
     * @param  candidateUsers  the array of IMANComponentUser objects for the candidate user list
     *                         or the usable user list.
     * @return                 the SplitPane object that will display the selection lists.
     */
    private SplitPane buildSelectionPanel(IMANComponentUser[] selectedUsers,
                                          IMANComponentUser[] candidateUsers)
    {
        DefaultListModel candModel = new DefaultListModel();
        candidateList = new JList(candModel);
        candidateList.setVisibleRowCount(10);
        // Read-only panels get no selection or double-click handlers, so the buttons stay disabled
        // and nothing can be moved.
        if (isModifiable)
        {
            candidateList.addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    validateButtons();
                }
            });
            // addSelected is created further down. This listener only dereferences it at click
            // time.
            candidateList.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    if (e.getClickCount() == 2)
                        addSelected.doClick(); //move elements
                }
            });
        }

        candidateFindTextField = new JTextField(10);
        candidateFindTextField.setToolTipText(registry.getString("findText.TIP",
                                                        "Enter a name to do Find in Display"));
        candidateFindTextField.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                char typedChar = e.getKeyChar();
                // Any key other than Enter restarts the next Find from the top. Enter is left
                // alone so that pressing it again steps to the following match.
                if (typedChar != '\n')
                {
                    candidateSearchIndex = -1;
                }
            }
        });
        candidateFindTextField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String value = candidateFindTextField.getText().trim();
                // Enter in a blank field does nothing. Clicking the Find button with a blank field
                // matches the first entry, since every name contains the empty string.
                if (value.length() > 0)
                    candidateFindButton.doClick();
            }
        });
        candidateFindButton = new JButton(registry.getImageIcon("findButton.ICON"));
        candidateFindButton.setToolTipText(registry.getString("findButton.TIP",
                                                         "Perform Find in Display"));
        candidateFindButton.setMargin(new Insets(0, 0, 0, 0));
        candidateFindButton.setFocusPainted(false);
        candidateFindButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String  searchString = candidateFindTextField.getText().trim().toLowerCase();
                // Re-snapshot when a new search starts or after a move has changed the list.
                if (candidateSearchIndex == -1 || updateCandidate)
                {
                    candidateObjects = ((DefaultListModel)candidateList.getModel()).toArray();
                    updateCandidate = false;
                }
                // Start one past the last match. From -1 this is 0, the top of the list.
                candidateSearchIndex++;

                // A miss returns -1, so the next press starts over from the top with a fresh
                // snapshot.
                candidateSearchIndex = startSearch(candidateList, candidateObjects,
                                                candidateSearchIndex, searchString);
            }
        });

        JPanel candidateFindPanel = new JPanel(new HorizontalLayout(1));
        candidateFindPanel.add("left.nobind", candidateFindTextField);
        candidateFindPanel.add("left.nobind", candidateFindButton);

        JPanel candPanel = new JPanel(new BorderLayout());
        candPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                            registry.getString("candidateList.TITLE",
                                               "Team Members for Selection")));
        candPanel.add(new JScrollPane(candidateList), BorderLayout.CENTER);
        candPanel.add(candidateFindPanel, BorderLayout.SOUTH);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new ButtonLayout(ButtonLayout.VERTICAL));
        addSelected = createButton(">", registry.getString("addSelectedButton.TIP"));
        addSelected.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Both lists change, so both Find snapshots are marked stale.
                updateCandidate = true;
                updateSelected = true;
                moveElements(candidateList.getSelectedValues(), candidateList, selectedList);
            }
        });
        buttonPanel.add(addSelected);

        addAll = createButton(">>", registry.getString("addAllButton.TIP"));
        addAll.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                updateCandidate = true;
                updateSelected = true;
                moveElements(((DefaultListModel)candidateList.getModel()).toArray(),
                             candidateList, selectedList);
                // Moving a single user leaves it selected through addElement. Clearing here means
                // Add All never leaves a highlight in the destination.
                selectedList.clearSelection();
            }
        });
        buttonPanel.add(addAll);

        JPanel jPanel1 = new JPanel(new HorizontalLayout(3, 3, 3, 3, 3));
        jPanel1.add("unbound.bind", candPanel);
        jPanel1.add("right.bind.center.center", buttonPanel);

        removeSelected = createButton("<", registry.getString("removeSelectedButton.TIP"));
        removeSelected.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                updateCandidate = true;
                updateSelected = true;
                moveElements(selectedList.getSelectedValues(), selectedList, candidateList);
            }
        });
        buttonPanel.add(removeSelected);

        removeAll = createButton("<<", registry.getString("removeAllButton.TIP"));
        removeAll.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                updateCandidate = true;
                updateSelected = true;
                moveElements(((DefaultListModel)selectedList.getModel()).toArray(),
                             selectedList, candidateList);
                // Same as Add All: Remove All leaves no entry highlighted in the candidate list.
                candidateList.clearSelection();
            }
        });
        buttonPanel.add(removeAll);

        DefaultListModel selectModel = new DefaultListModel();
        selectedList = new JList(selectModel);
        selectedList.setVisibleRowCount(10);
        if (isModifiable)
        {
            selectedList.addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    validateButtons();
                }
            });
            selectedList.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    if (e.getClickCount() == 2)
                        removeSelected.doClick(); //move elements
                }
            });
        }

        selectedFindTextField = new JTextField(10);
        selectedFindTextField.setToolTipText(registry.getString("findText.TIP",
                "Enter a name to do Find in Display"));
        selectedFindTextField.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                char typedChar = e.getKeyChar();
                if (typedChar != '\n')
                {
                    selectedSearchIndex = -1;
                }
            }
        });
        selectedFindTextField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String value = selectedFindTextField.getText().trim();
                if (value.length() > 0)
                    selectedFindButton.doClick();
            }
        });
        selectedFindButton = new JButton(registry.getImageIcon("findButton.ICON"));
        selectedFindButton.setToolTipText(registry.getString("findButton.TIP",
                                                         "Perform Find in Display"));
        selectedFindButton.setMargin(new Insets(0, 0, 0, 0));
        selectedFindButton.setFocusPainted(false);
        selectedFindButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String  searchString = selectedFindTextField.getText().trim().toLowerCase();
                if (selectedSearchIndex == -1 || updateSelected)
                {
                    selectedObjects = ((DefaultListModel)selectedList.getModel()).toArray();
                    updateSelected = false;
                }
                selectedSearchIndex++;

                selectedSearchIndex = startSearch(selectedList, selectedObjects,
                                                  selectedSearchIndex, searchString);
            }
        });

        JPanel selectedFindPanel = new JPanel(new HorizontalLayout(1));
        selectedFindPanel.add("left.nobind", selectedFindTextField);
        selectedFindPanel.add("left.nobind", selectedFindButton);

        JPanel selectPanel = new JPanel(new BorderLayout());
        selectPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                              registry.getString("selectedUser.TITLE",
                                                 "Selected Team Members")));
        selectPanel.add(new JScrollPane(selectedList), BorderLayout.CENTER);
        selectPanel.add(selectedFindPanel, BorderLayout.SOUTH);

        Dimension preferredDim = candPanel.getPreferredSize();
        int         dim1Width  = preferredDim.width;
        int         dim1Height = preferredDim.height;
        preferredDim = selectPanel.getPreferredSize();
        int         dim2Width  = preferredDim.width;
        int         dim2Height = preferredDim.height;
        // Both halves get the same size: four fifths of the larger width and of the larger height.
        // The multiply comes before the divide so integer math keeps precision. Example: 300x200
        // and 250x220 give 240x176.
        preferredDim = new Dimension(((dim1Width > dim2Width) ? dim1Width : dim2Width) * 4 / 5,
                                     ((dim1Height > dim2Height) ? dim1Height : dim2Height) * 4 / 5);
        candPanel.setPreferredSize(preferredDim);
        selectPanel.setPreferredSize(preferredDim);

        SplitPane selectSplit = new SplitPane(SplitPane.HORIZONTAL);
        selectSplit.setLeftComponent(jPanel1);
        selectSplit.setRightComponent(selectPanel);
        selectSplit.setDividerLocation(0.5);

        if (candidateUsers != null)
        {
            // Sorts the caller's array in place. The list must start sorted because addElement
            // binary-searches it by upper-cased name.
            sortUsersByName(candidateUsers);
            DefaultListModel candListModel = (DefaultListModel)candidateList.getModel();
            for (int count = 0; count < candidateUsers.length; count++)
                candListModel.addElement(candidateUsers[count]);
        }
        if (selectedUsers != null)
        {
            sortUsersByName(selectedUsers);
            DefaultListModel selectListModel = (DefaultListModel)selectedList.getModel();
            for (int count = 0; count < selectedUsers.length; count++)
                selectListModel.addElement(selectedUsers[count]);
        }
        // Must run after all four buttons exist, because it dereferences each one. In read-only
        // mode it disables all of them.
        validateButtons();
        return selectSplit;
    } // end buildSelectionPanel method


    /**
     *  createButton - private method to create a push button.
     *
     * @param  name  the string for the push button's label.
     * @param  tip   the string for the push button's tip text.
     * @return       the Jbutton object.
     */
    private JButton createButton(String name, String tip)
    {
        JButton button = new JButton(name);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusPainted(false);
        button.setEnabled(true);
        button.setToolTipText(tip);
        return button;
    } // end createButton method


    /**
     *  sortUsersByName - private method to sort the array of users by name.
     *
     * @param  usersObj  the object array for the IMANComponentUser objects to be sorted.
     */
    private void sortUsersByName(Object[] usersObj)
    {
        // Order is by upper-cased toString, the same key binaryFindUserIndexByName compares. The
        // two must stay in step or single inserts land out of order. Any element that is not an
        // IMANComponentUser throws ClassCastException.
        Arrays.sort(usersObj, new Comparator()
        {
            public int compare(Object object1, Object object2)
            {
                IMANComponentUser user1 = (IMANComponentUser)object1;
                IMANComponentUser user2 = (IMANComponentUser)object2;
                String            name1 = user1.toString();
                String            name2 = user2.toString();

                return name1.toUpperCase().compareTo(name2.toUpperCase());
            }
        });
    } // end sortUsersByName method


    /**
     *  binaryFindUserIndexByName - private method to get the insert index for a given user
     *                              name using the binary search method (through the user's name)
     *                              on a sorted object array of IMANComponentUser objects.
     *
     * @param  usersObj  the object array of IMANComponentUser objects (Object[]).
     * @param  user      the user name or string (String).
     * @return           the index integer to insert the user name.
     */
    private int binaryFindUserIndexByName(Object[] usersObj, String user)
    {
        // The caller passes the name already upper-cased. The result is the index of an entry with
        // an equal name, or else the insertion point that keeps the array sorted. Example: A, C, E
        // searched for "D" gives 2. An empty array gives 0.
        int left = 0;
        int right = usersObj.length - 1;
        while (left <= right)
        {
            int mid = (left + right) / 2;
            int result = ((IMANComponentUser)usersObj[mid]).toString().toUpperCase().compareTo(user);
            if (result < 0)
                left = mid + 1;
            else if (result > 0)
                right = mid - 1;
            else
                return mid;
        }
        return left;
    } // end binaryFindUserIndexByName method


    /**
     *  validateButtons - private method to enable or disable all the buttons based on the contents of
     *                    the selected (privileged) user list and the candidate user list.
     */
    private void validateButtons()
    {
        // Read-only panels disable all four buttons regardless of list contents.
        if (isModifiable)
        {
            DefaultListModel candidateModel = (DefaultListModel)candidateList.getModel();
            DefaultListModel selectedModel  = (DefaultListModel)selectedList.getModel();
            addAll.setEnabled(candidateModel.getSize() > 0);
            removeAll.setEnabled(selectedModel.getSize() > 0);
            // getSelectedIndex is -1 when nothing is selected, which disables the single-move
            // buttons.
            addSelected.setEnabled(candidateList.getSelectedIndex() >= 0);
            removeSelected.setEnabled(selectedList.getSelectedIndex() >= 0);
        }
        else
        {
            addAll.setEnabled(isModifiable);
            removeAll.setEnabled(isModifiable);
            addSelected.setEnabled(isModifiable);
            removeSelected.setEnabled(isModifiable);
        }
    } // end validateButtons method


    /**
     *  moveElements - private method to move the selected user list from one list to another.
     *
     * @param  selectedValues  the IMANComponentUser objects for the selected user list.
     * @param  fromList        the JList object for the source list.
     * @param  toList          the JList object for the destination list.
     */
    private void moveElements(Object[] selectedValues, JList fromList, JList toList)
    {
        // A null or empty selection is a no-op, including the button refresh.
        if (selectedValues != null && selectedValues.length > 0)
        {
            // Cleared first so that after a single move only the inserted user is selected.
            toList.clearSelection();
            if (selectedValues.length == 1)
                addElement(selectedValues[0], toList);
            else
            {
                // For several users, the old and new entries are merged, fully re-sorted and the
                // model rebuilt. No entry is selected afterwards.
                DefaultListModel fp = (DefaultListModel)toList.getModel();
                int           oldCount = fp.getSize();
                int           newCount = selectedValues.length;
                Object[]      userObj  = new Object[oldCount + newCount];
                fp.copyInto(userObj);
                for (int i = 0; i < newCount; i++)
                    userObj[oldCount + i] = selectedValues[i];
                sortUsersByName(userObj);
                fp.removeAllElements();
                for (int i = 0; i < userObj.length; i++)
                    fp.addElement(userObj[i]);
            }
            // Removal from the source happens only after the destination has been filled.
            removeElements(selectedValues, fromList);
            validateButtons();
        }
    } // end moveElements method


    /**
     *  removeElements - private method to remove the selected IMANComponentUser objects from the
     *                   list.
     *
     * @param  selectedValues  the IMANComponentUser objects for the selected user list.
     * @param  jList           the JList object for the source list.
     */
    private void removeElements(Object[] selectedValues, JList jList)
    {
        if (selectedValues != null && selectedValues.length > 0)
        {
            DefaultListModel fp = (DefaultListModel)jList.getModel();
            // removeElement drops the first equal entry and ignores values that are not present.
            for (int i = 0; i < selectedValues.length; i++)
                fp.removeElement(selectedValues[i]);
            jList.validate();
        }
    } // end removeElements method


    /**
     *  addElement - private method to add an user object into the user list (Object[]) using
     *               the binary search method on the sorted object array (Object[]).
     *
     * @param  addedObject  the new IMANComponentUser object for an user to be inserted.
     * @param  list         the JList object (either candidate or selected user list) for
     *                      inserting the new user.
     */
    private void addElement(Object addedObject, JList list)
    {
        DefaultListModel fp      = (DefaultListModel)list.getModel();
        Object[]         listobj = fp.toArray();
        String           objUser = ((IMANComponentUser)addedObject).toString().toUpperCase(); // new object's name

        // The insertion point keeps the list sorted by upper-cased name. An empty list inserts at
        // 0.
        int insertIndex = (listobj != null) ? binaryFindUserIndexByName(listobj, objUser) : 0;
        fp.insertElementAt(addedObject, insertIndex);
        // Adds to the selection rather than replacing it. moveElements cleared it beforehand.
        list.addSelectionInterval(insertIndex, insertIndex);
        list.ensureIndexIsVisible(insertIndex);
        list.repaint();
    } // end addElement method


    /**
     *  startSearch - private method to search the display for a given string.
     *
     * @param  list           a JList object (either candidate or selected user list) for searching.
     * @param  listObjectVec  the object array for a given list.
     * @param  currentIndex   the current search starting index and form the current search starting
     *                        position.
     * @param  searchString   the given string value to search the list.
     * @return                the final search string's index.
     */
    private int startSearch(JList list, Object[] listObjectVec, int currentIndex, String searchString)
    {
        // Searches from currentIndex to the end, then wraps to 0 and stops before currentIndex, so
        // each entry is checked once. Example: five users, start 3, match at 1: checks 3, 4, 0, 1
        // and returns 1. Returns -1, leaving the selection unchanged, when nothing matches.
        int i = currentIndex;  //init start search index
        int max = listObjectVec.length; // init search length
        int indexResult = -1; // init index result

        // A start past the end wraps to 0. An empty list also lands here, and the loop never runs.
        if (currentIndex >= max)
            i = currentIndex = 0;  //reset to beginning of search
        // Wrapping is only needed when the scan did not begin at 0.
        boolean doSearch = (i > 0); //should repeat search until match or no match
        while (i < max)
        {
            // Case-insensitive substring match. The caller lower-cases searchString.
            String listObj = ((IMANComponentUser)listObjectVec[i]).toString().toLowerCase();
            if (listObj.indexOf(searchString) >= 0)
            {
                // Got a match
                indexResult = i;
                break;
            }
            if (++i >= max && doSearch == true)
            {                            // failed to get match
                i = 0;
                // The wrapped scan includes the previous match at currentIndex - 1, so a lone
                // match is found again on every press.
                max = currentIndex;  //search to where started
                doSearch = false;
            }
        }
        if (indexResult >= 0)
        {
            list.setSelectedIndex(indexResult);  //set current found index
            list.ensureIndexIsVisible(indexResult);
        }
        return indexResult;
    } // end startSearch method


} // end class PrivilegedUserSelectionPanel
