/*
 * Extends the end-item selector with a combo box for choosing one revision of the found item.
 * Whenever the item text may have changed, through Enter, focus loss, the clear or paste buttons,
 * open-by-name or the MRU popup, myNewItem either empties and disables the combo for empty text or
 * runs validateAndFill. validateAndFill finds the item by id and fillItem loads its revisions into
 * irs and the combo behind a blank first entry. Picking an entry sets endItemRev through
 * getChosenRevision, and getRevision returns it. setEndItemRev fills the same list from a revision
 * and preselects that revision.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;

/**
 * Enhanced version of
 * <code>EndItemSelectComponent</code> which includes a selector for
 * the Item revision. 
 *  
 */
public class EndItemSelectCompAndRev extends EndItemSelectComponent
        implements ActionListener, SelectComponentListener, PopupListener {
    /**
     * Tooltip text for the revision combo, read once from the common registry.
     */
    private static String CHOOSE_REV = Registry
            .getRegistry("com.velnerix.iman.pse.common.common").getString("endItemRevSelection.chooseRev");

    /**
     * Stays null while the blank entry or an unknown id is selected, because getChosenRevision
     * returns null for those.
     */
    private IMANComponent endItemRev = null; // selected item revision
    /**
     * Combo position p maps to irs[p - 1], since position 0 holds the blank entry.
     */
    protected IMANComponent[] irs = null; // Array of revisions of the selected
                                          // Item

    private JComboBox revID;

    public EndItemSelectCompAndRev(AbstractAIFApplication app) {
        // myInitializeUI needs the superclass fields to exist before it can swap their listeners,
        // then this object listens to the superclass buttons.
        super(app);
        myInitializeUI();
        
        clearBtn.addActionListener(this);
        this.pasteBtn.addActionListener(this);
        this.openByNameBtn.addSelectComponentListener(this);
        this.endItemMruBtn.addPopupListener(this);
    }

    /**
     * Enables or disables the panel together with the revision selector.
     * 
     * @param allow
     */
	
    public void setEnabled(boolean allow) {
        super.setEnabled(allow);

        // May be called from super's constructor, before revID is created.
        if ( this.revID != null ) {
            this.revID.setEnabled(allow);                
        }
    }
    
    private void myInitializeUI() {
      
        // Starts disabled and stays so until an item has been found and its revisions loaded.
        revID = new JComboBox();
        revID.setToolTipText(CHOOSE_REV);
        revID.setEditable(false);
        revID.setEnabled(false);

        // Respond to a selection of a revision
        revID.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                endItemRev = getChosenRevision((String) revID
                        .getSelectedItem());
            }
        });

        Dimension d = revID.getPreferredSize();
        // Only the width is fixed, at 50 pixels; the preferred height is kept.
        d.width = 50;
        revID.setPreferredSize(d);

        ((BorderLayout)this.getLayout()).setHgap(3);
        add(revID, BorderLayout.EAST);

        // Replace the listeners installed by the super class
        endItemStr.removeActionListener(endItemStr.getActionListeners()[0]);
        FocusListener[] focusListeners = endItemStr.getFocusListeners();
        // Removes the most recently registered focus listener, which is taken to be the one the
        // superclass added.
        endItemStr.removeFocusListener(endItemStr.getFocusListeners()[focusListeners.length - 1]);
        
        this.endItemStr.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Enter sets this flag so the focus loss that follows does not look the item up a
                // second time; focusLost clears it.
                endItemActionHandled = true;
                myNewItem();
            }
            
        });
        
        this.endItemStr.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent evt) {
            }

            public void focusLost(FocusEvent evt) {
                try {
                    if ( endItemActionHandled ) {
                        endItemActionHandled = false;
                        return;
                    }
                    // Refresh when there is no component or the text no longer matches it.
                    if ( getComponent() == null || 
                            !endItemStr.getText().equals(getComponent().getStringProperty("object_string"))) {
                        myNewItem();
                    }
                    
                } catch (IMANException e) {
                    // A failed property read is only printed, and the combo is left as it was.
                    e.printStackTrace();
                }
            }
            
        });
        
    }

    private void myNewItem() {
        
        // Empty text means no item, so the old revisions are dropped and the combo is disabled.
        if ( this.getText().length() == 0 ) {
            this.revID.removeAllItems();
            this.revID.setEnabled(false);
            
        } else {
            validateAndFill();
        }
        
    }
    
    /**
     * Searches irs in order for the first revision whose item_revision_id equals rev. A null or
     * empty rev, or no irs, gives null, and a revision whose property read throws is skipped.
     * Example: ids A, B and rev "B" give irs[1].
     */
    IMANComponent getChosenRevision(String rev) {
        IMANComponent chosenRev = null;

        if (rev != null) {
            if (rev.length() > 0) {
                if (irs != null) {
                    if (irs.length > 0) {
                        int revIndex = 0;
                        for (revIndex = 0; revIndex < irs.length; revIndex++) {
                            /*
                             * Compare if selected rev is among list of
                             * revisions..
                             */
                            try {
                                if (irs[revIndex]
                                        .getProperty("item_revision_id")
                                        .equals(rev)) {
                                    chosenRev = irs[revIndex];
                                    break;
                                }
                            } catch (IMANException im) {
                            }
                        }
                    }
                }
            }
        }
        return chosenRev;
    }

    void validateAndFill() {
        IMANComponentItem item;

        try {
            // The item is looked up by the trimmed text; if none is found, myTrim is applied again
            // and again until it hands back the very same string object.
            String endId = myTrim(this.getText());
            IMANComponentItemType type = (IMANComponentItemType) session.getTypeComponent("Item");
            item = type.find(endId);

            if (item == null) {
                do {
                    String newendId = myTrim(endId);

                    if (newendId != endId) {
                        item = ((IMANComponentItemType) session
                                .getTypeComponent("Item")).find(newendId);

                        if (item == null) {
                            endId = newendId;
                            continue;
                        } else {
                            break;
                        }
                    }

                    break;
                } while (true);

                if (item == null) {
                    // Thrown so the catch below reports that no item was found.
                    throw new IMANException("Null Item");
                }
            }

            fillItem(item);
        } catch (IMANException im) {
            
            // Error code 7007 skips the message box and only selects the text and clears the
            // combo.
            if ( im.getErrorCode() == 7007 ) {
                this.endItemStr.selectAll();
                this.revID.removeAllItems();
                this.revID.setEnabled(false);
                return;
            }            
            MessageBox.post(reg.getString("listAlternates.noItemInfo.MSG"), reg
                    .getString("listAlternates.noItemInfo.TITLE"),
                    MessageBox.INFORMATION);

            this.endItemStr.selectAll();
            this.revID.removeAllItems();
            this.revID.setEnabled(false);

        } finally {
            // The finally block also runs after the early returns, so the field is always
            // re-enabled and its tooltip shows the current text.
            this.endItemStr.setEnabled(true);
            this.endItemStr.setToolTipText(this.endItemStr.getText());
            this.repaint();
        }
    }

    /**
     * Fill in the panel and populate revision id.
     * 
     * @param item
     */
    void fillItem(IMANComponentItem item) {
        try {

            /*
             * Get list of revisions.
             */
            irs = item.getRelatedComponents("revision_list");
            // The combo is rebuilt from scratch, and a blank entry at index 0 keeps combo
            // positions one ahead of irs.
            revID.removeAllItems();

            revID.addItem("");
            for (int indx = 0; indx < irs.length; indx++) {
                revID.addItem(irs[indx].getProperty("item_revision_id"));
            }

            // The blank entry is selected, so no revision counts as chosen until the user picks
            // one.
            revID.setSelectedIndex(0);
            revID.setEnabled(true);
            // The superclass gets the item only after every revision id was read; a failing read
            // leaves its item unchanged.
            super.setEndItem(item);

        } catch (IMANException im) {

            if ( im.getErrorCode() == 7007 ) {
                this.endItemStr.selectAll();
                this.revID.removeAllItems();
                this.revID.setEnabled(false);
                return;
            }    
            
            MessageBox.post(reg.getString("listAlternates.noItemInfo.MSG"), reg
                    .getString("listAlternates.noItemInfo.TITLE"),
                    MessageBox.INFORMATION);
            this.endItemStr.selectAll();
            this.revID.removeAllItems();
            this.revID.setEnabled(false);

        } finally {
            this.endItemStr.setEnabled(true);
            this.endItemStr.setToolTipText(this.endItemStr.getText());
            this.repaint();
        }
    }

    /**
     * Fill in the panel and populate revision id.
     * 
     * @param revision
     */
    void fillItemRev( IMANComponentItemRevision revision ) {
        try {

            /*
             * Get list of revisions.
             */

            irs = revision.getItem().getRelatedComponents(
                    "revision_list");
            
            revID.removeAllItems();

            revID.addItem("");
            // Example: if the given revision is irs[2], selectMe becomes 3; if it is absent, it
            // stays 0 and the blank entry is selected.
            int selectMe = 0;
            for (int indx = 0; indx < irs.length; indx++) {
                revID.addItem(irs[indx].getProperty("item_revision_id"));
                if ( irs[indx].equals(revision) ) {
                    selectMe = indx+1;
                }
            }
            
            revID.setSelectedIndex( selectMe );
            revID.setEnabled(true);
            super.setEndItem(revision.getItem());
            
            // Set after setSelectedIndex, so this revision is stored no matter what the combo
            // listener set.
            endItemRev = revision;
            
        } catch (IMANException im) {
            
            if ( im.getErrorCode() == 7007 ) {
                this.endItemStr.selectAll();
                this.revID.removeAllItems();
                this.revID.setEnabled(false);
                return;
            }   
            
            MessageBox.post(reg.getString("listAlternates.noItemInfo.MSG"), reg
                    .getString("listAlternates.noItemInfo.TITLE"),
                    MessageBox.INFORMATION);
            this.endItemStr.selectAll();
            this.revID.removeAllItems();
            this.revID.setEnabled(false);

        } finally {
            this.endItemStr.setEnabled(true);
            this.endItemStr.setToolTipText(this.endItemStr.getText());
            this.repaint();
        }
    }
    
 
    public void itemSelected( PopupEvent evt) {
    	// Each handler lets the superclass update the text first, then rebuilds the revision list
    	// from the result.
    	super.itemSelected(evt);
    	myNewItem();
    }
    
    public void actionPerformed( ActionEvent evt ) {
    	super.actionPerformed( evt );
    	myNewItem();
    }
    
    public void processSelectComponent(SelectComponentEvent evt) {
    	super.processSelectComponent(evt);
    	myNewItem();
    }
    
    
    /**
     * @return Returns the endItemRev.
     */
    public IMANComponent getRevision() {
        return endItemRev;
    }
    
    public void setEndItem(IMANComponent item) throws IMANException {
        // Any failure is handled inside fillItem, and the cast requires an item rather than a
        // revision.
        this.fillItem((IMANComponentItem)item);
    }
    
    public void setEndItemRev(IMANComponentItemRevision itemRev) {
        // A null revision is ignored, leaving the current selection in place.
        if ( itemRev != null ) {
            this.fillItemRev(itemRev);
        }
    }
}
