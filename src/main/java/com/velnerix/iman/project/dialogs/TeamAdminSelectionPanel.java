/*
 * Shows a sorted, single-selection list of candidate users with a find field beneath it,
 * preselects the current administrator by name, and reports selection changes back to the owning
 * dialog. Find keeps its state across clicks in a snapshot of the list model and the index of the
 * last match, so repeated finds step through further matches and wrap around. Typing any key other
 * than Enter discards that state, so the next find starts over from the top of a fresh snapshot.
 */
package com.velnerix.iman.project.dialogs;

import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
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
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel listing the team administrator candidates with a find field.
 */
public class TeamAdminSelectionPanel extends JPanel 
{

    /**
     * Receives selected(user, false) on each non-empty selection change and selected(user, true)
     * on a double click, but only when the panel is modifiable.
     */
    private TeamAdminSelectionDialog teamAdminDlg;

    private JList candidateList;
    private JButton candidateFindButton;

    private JTextField candidateFindTextField;    

    /**
     * Index of the last match, or -1 when the next find must take a new snapshot and start at row
     * 0; the find button adds one to it before searching.
     */
    private int  candidateSearchIndex  = -1;
    /**
     * Snapshot of the list model that find walks; it is refreshed only when candidateSearchIndex
     * is -1.
     */
    private Object[]  candidateObjects = null;

    private Registry registry; 
    /**
     * When false, no selection or mouse listeners are attached, so the dialog is never told about
     * selections made in this panel.
     */
    private boolean isModifiable = true;

    public TeamAdminSelectionPanel(TeamAdminSelectionDialog  teamAdminDlg, IMANComponentUser teamAdmin,            
            IMANComponentUser[] candidateList, boolean isModifiable) {
        super();
        
        registry = Registry.getRegistry(this);
        this.teamAdminDlg = teamAdminDlg; 
        this.isModifiable = isModifiable;        
        setLayout( new BorderLayout() );

        // The dialog reference is already stored, and preselecting the admin while building fires
        // the selection listener, so the dialog can get a selected(..., false) call before this
        // constructor returns.
        JPanel teamAdminPanel = buildSelectionPanel(teamAdmin, candidateList);
        setBorder(BorderFactory.createTitledBorder(registry.getString(
                "selectTeamAdmin.TITLE", "Select a Team Administrator")));

        add(teamAdminPanel,  BorderLayout.CENTER);
    }

    /**
     * Reads the selection straight from the list and returns null when nothing is selected; single
     * selection mode leaves at most one value, taken from index 0.
     */
    public IMANComponentUser getSelectedTeamAdmin() {
        Object selectedTeamAdmin [] =candidateList.getSelectedValues();
        if ( selectedTeamAdmin!= null && selectedTeamAdmin.length > 0){
            return (IMANComponentUser) selectedTeamAdmin[0] ;            
        }
        return null;
    }

    /**
     * Builds the candidate list with its find field and selects the current team administrator.
     *
     * @param teamAdmin the current team administrator, may be null
     * @param teamAdminCandidates the users to list, may be null
     * @return the built panel
     */
    private JPanel buildSelectionPanel(IMANComponentUser teamAdmin, IMANComponentUser[] teamAdminCandidates) {
        candidateList =  new JList(new DefaultListModel());
        candidateList.setVisibleRowCount(10);
        // Single selection makes index 0 of getSelectedValues the only possible choice for both
        // listeners and getSelectedTeamAdmin.
        candidateList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        if (isModifiable) {
            candidateList.addListSelectionListener(new ListSelectionListener() {

                // Also fires for selections made in code, including the preselection below and
                // matches chosen by find.
                public void valueChanged(ListSelectionEvent e) {
                    Object[] selected = candidateList.getSelectedValues();                
                    if (selected != null && selected.length > 0)
                        teamAdminDlg.selected((IMANComponentUser) selected[0], false);
                }

            });
            candidateList.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // A double click passes true, while ordinary selection changes pass false
                    // through the listener above.
                    if(e.getClickCount() == 2) {
                        Object[] selected = candidateList.getSelectedValues();                    
                        if (selected != null && selected.length > 0)
                            teamAdminDlg.selected((IMANComponentUser) selected[0], true);
                    }
                }
            }
            );
        }

        //find field and button
        candidateFindTextField = new JTextField(10);
        candidateFindTextField.setToolTipText(registry.getString("findText.TIP", "Enter a name to do Find in Display"));        
        candidateFindTextField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                // Any edit other than Enter resets the search, so the next find re-snapshots the
                // model and starts from row 0 with the new text.
                if(e.getKeyChar() !=  KeyEvent.VK_ENTER)
                    candidateSearchIndex = -1;
            }
        }
        );
        candidateFindTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Enter triggers a find only for non-blank text; the button itself has no such
                // check, and an empty search string matches the first row it examines.
                if( candidateFindTextField.getText().trim().length() > 0 )
                    candidateFindButton.doClick();
            }
        }
        );

        candidateFindButton = new JButton(registry.getImageIcon("findButton.ICON"));
        candidateFindButton.setToolTipText(registry.getString("findButton.TIP", "Perform Find in Display"));
        candidateFindButton.setMargin( new Insets(0, 0, 0, 0) );
        candidateFindButton.setFocusPainted(false);
        candidateFindButton.addActionListener (new ActionListener() { 
            public void actionPerformed(ActionEvent e) {
                String textToFind = candidateFindTextField.getText().trim().toLowerCase();

                // A new search copies the model into an array so the search runs over a fixed set
                // of rows.
                if( candidateSearchIndex  == -1 )
                    candidateObjects = ((DefaultListModel) candidateList.getModel()).toArray();

                // Moves past the previous match: -1 becomes 0 for a new search, and a match at row
                // 4 makes the next click start at row 5.
                ++candidateSearchIndex ;

                // A miss stores -1, so the next click takes a new snapshot and restarts from row
                // 0.
                candidateSearchIndex = startSearch(candidateList, candidateObjects, candidateSearchIndex, textToFind);
            }
        }
        );

        JPanel findPanel = new JPanel( new HorizontalLayout(1) );    
        findPanel.add( "left.nobind", candidateFindTextField );
        findPanel.add( "left.nobind", candidateFindButton );

        JPanel candidatePanel = new JPanel(new BorderLayout());        
        candidatePanel.add(new JScrollPane(candidateList),  BorderLayout.CENTER);
        candidatePanel.add(findPanel,  BorderLayout.SOUTH);

        // A null candidate array leaves the list empty; otherwise the array passed in is sorted in
        // place before its users are appended.
        if (teamAdminCandidates != null)
        {
            sortUsersByName(teamAdminCandidates);
            DefaultListModel list= (DefaultListModel) candidateList.getModel();
            for (int i=0; i<teamAdminCandidates.length; i++) {                
                list.addElement(teamAdminCandidates[i]);
            }
        }
        //Selecting Teamadmin candidate in the list who is currently selected. 
        if (teamAdmin!=  null){
            // Taken from the filled model, so the loop below matches the admin against rows in
            // sorted order and the index it selects is the row shown.
            candidateObjects = ((DefaultListModel) candidateList.getModel()).toArray();
            // Selects the first name that equals the admin's name, case-insensitively.
            String adminName = teamAdmin.toString();
            for (int i = 0; i < candidateObjects.length; i++) {
                // Matching is by display text rather than object identity; if no row matches,
                // nothing is selected.
                if (candidateObjects[i].toString().equalsIgnoreCase(adminName)) {
                    candidateList.setSelectedIndex(i);
                    candidateList.ensureIndexIsVisible(i);
                    break;
                }
            }
        }

        return candidatePanel;
    }
    
    /**
     * Sort the users by their name in a case insensitive manner
     * 
     * @param users - the users to sort
     */
    private void sortUsersByName(IMANComponentUser[] users) {
        // Arrays.sort reorders the caller's array itself and is stable, so users whose names
        // differ only in case keep their incoming order.
        Arrays.sort(
            users,
            new Comparator() {
                public int compare(Object first, Object second) {
                    IMANComponentUser user1 = (IMANComponentUser)first;
                    IMANComponentUser user2 = (IMANComponentUser)second;
                    
                    String user1Name = user1.toString();
                    String user2Name = user2.toString();
                    
                    // Upper-casing both names makes "adams" sort before "Baker", which a plain
                    // compareTo would reverse.
                    return user1Name.toUpperCase().compareTo(user2Name.toUpperCase());
                }
        });
    }
    
    /**
     * Searches from the start index for a user whose name contains the text,
     * wrapping around once, and selects the match in the list.
     *
     * @param jlist the list to select in
     * @param objects the users to search
     * @param startIndex the index to start from
     * @param textToSearch the lower case text to find
     * @return the index found, or -1
     */
    private int startSearch(JList jlist, Object[] objects, int startIndex, String textToSearch)
    {
        int foundIndex = -1;
        // An empty array gives count 0, so the loop never runs and -1 is returned.
        int count = objects.length;
        int index = startIndex;
        int start = startIndex;
        boolean retry = false;
        // A start past the end, which follows a match on the last row, restarts at row 0 with one
        // plain pass; a start of 0 also needs no wrap because one pass covers every row.
        if( startIndex  >= count )
        {
            start = index = 0;
        }
        else if( startIndex > 0 )
        {
            // A start inside the list searches to the end and then wraps once to cover the rows
            // before it.
            retry = true;
        }

        while( index < count )
        {
            IMANComponentUser user = (IMANComponentUser)objects[index];
            String text = user.toString().toLowerCase();
            // Substring match: the caller lowercases the search text and the name is lowercased
            // here, so "ann" finds "Joanna".
            if( text.indexOf(textToSearch)  >= 0 )
            {
                foundIndex = index;
                break;
            }

            index++;
            if ( index >= count && retry )
            {	
                // With 5 rows and a start of 3, rows 3 and 4 are checked first; then count becomes
                // 3 and rows 0 to 2 are checked, so each row is tried at most once.
                index = 0;
                count = start;
                retry = false;
            }
        }

        if( foundIndex  != -1 )
        {
            // Selecting the match fires the selection listener, which reports the user to the
            // dialog when the panel is modifiable.
            jlist.setSelectedIndex(foundIndex);
            jlist.ensureIndexIsVisible(foundIndex);
        }

        return foundIndex;
    }
}
