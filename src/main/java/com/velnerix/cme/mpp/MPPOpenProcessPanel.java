/*
 * Builds the popup panel that finds process objects in one of three modes, kept in selectedIndex:
 * processes related to a root product (0), processes related to a root workarea (1), or a search
 * by attribute values typed by the user (2). The constructor reads the saved queries and registry
 * strings, then builds the query panel, so those fields must be loaded first. Roots arrive from
 * outside through setRootProduct and setRootWorkarea, which move the radio buttons, labels and
 * text fields to match. The Find button or Enter in a text field copies the typed values and
 * queues a QueryOperation, which runs executeQuery and keeps only processes and process revisions
 * as found components.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.genericselection.AbstractGenericSelectionPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * This is the overall panel for the Open Process action.
 */

public class MPPOpenProcessPanel extends AbstractGenericSelectionPanel {
    /**
     * Saved queries used in modes 0 and 1; each is looked up by name in the constructor.
     */
    private IMANComponentQuery productQuery, waQuery;
    private IMANTextService textService = null;
    private String findIconString;
    private String displayProdString, displayWaString;
    private String searchClass;
    /**
     * Parallel arrays of length nAttr: searchAttr[i] names the attribute and searchString[i] holds
     * the value typed into nameText[i].
     */
    private String[] searchAttr, searchString;
    int nAttr;
    /**
     * Search mode: 0 = related product, 1 = related workarea, 2 = find by attributes. It starts at
     * 2 because only the find choice is enabled before a root is set.
     */
    private int selectedIndex = 2;
    private IMANSession theSession;
    /**
     * Roots supplied by setRootProduct and setRootWorkarea; each stays null until set and decides
     * whether its radio button can be enabled.
     */
    private IMANComponentItemRevision prod = null, wa = null;
    private javax.swing.JTextField[] nameText;
    private javax.swing.JLabel[] nameLabel;
    private javax.swing.JButton findButton = null;
    private javax.swing.JLabel relatedProdLabel = null;
    private javax.swing.JLabel relatedWaLabel = null;
    private javax.swing.JRadioButton findRadio;
    private javax.swing.JRadioButton relatedProd;
    private javax.swing.JRadioButton relatedWorkarea;

    private Registry reg;

    /**
     * MPPOpenProcessPanel constructor.
     */

    public MPPOpenProcessPanel(IMANSession session) {
        super(session);

        try {
            theSession = session; // For query execution and session
            reg = Registry.getRegistry(this);
            IMANComponentQueryType queryType = (IMANComponentQueryType) session.getTypeComponent("ImanQuery");
            productQuery = (IMANComponentQuery) queryType.find("__ME_get_processes_from_target");
            waQuery = (IMANComponentQuery) queryType.find("__ME_get_processes_from_workarea");
            // Get the search attributes and classes
            searchAttr = reg.getStringArray("Process.SEARCHATTR", ",");
            // Falls back to searching by object_name and item_id when the registry has no list or
            // an empty one.
            if ((searchAttr == null) || (searchAttr.length == 0)) {
                searchAttr = new String[] { "object_name", "item_id" };
            }

            nAttr = searchAttr.length;
            searchString = new String[nAttr];
            // The class name only prefixes the label text keys in buildQueryPanel; it defaults to
            // "MEProcess".
            searchClass = reg.getString("ProcessOpen.CLASS", "MEProcess");

            findIconString = reg.getString("openByName.find");
            displayProdString = reg.getString("ProcessesFor.PRODUCT");
            displayWaString = reg.getString("ProcessesFor.WORKAREA");
        } catch (Exception ex) {
            // A failure here is reported, but construction still goes on to build the panel with
            // whatever fields were loaded.
            MessageBox.post(ex);
        }
        // Must run after the fields above are read, since buildQueryPanel uses nAttr, searchClass
        // and the display strings.
        setQueryPanel(buildQueryPanel()); // Build query panel
        super.initializePanel(); // Do common initialization
    }

    /**
     * This is the method that defines the panel where the query is to be defined, it works in a similar manner to
     * defining dialog boxes, where labels are placed on one column and components are placed in another column.
     * 
     * @return JPanel
     */

    public JPanel buildQueryPanel() {
        if (textService == null) {
            try {
                textService = session.getTextService();
            } catch (IMANException imanEx) {
                MessageBox.post(imanEx);
            }
        }

        String helpPrefix = searchClass + ".";
        String[] attrText = new String[nAttr];
        // Each label comes from the text service under the key class + "." + attribute, e.g.
        // "MEProcess.object_name". If the lookup throws, including when textService could not be
        // obtained, the raw attribute name is shown instead.
        for (int i = 0; i < nAttr; ++i) {
            try {
                attrText[i] = textService.getTextValue(helpPrefix + searchAttr[i]);
            } catch (Exception ex) {
                attrText[i] = searchAttr[i];
            }
        }

        // INITIALIZE THE BUTTONS

        findButton = new JButton(findIconString, reg.getImageIcon("findInDisplay.ICON"));
        findButton.setMargin(new Insets(0, 2, 0, 2));
        findButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                performQuery();
            }
        });

        nameText = new JTextField[nAttr];
        nameLabel = new JLabel[nAttr];
        // One 15-column field per search attribute; releasing Enter in any field runs the same
        // query as the Find button.
        for (int ii = 0; ii < nAttr; ii++) {
            nameText[ii] = new JTextField(15);
            nameText[ii].addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        performQuery();
                    }
                }
            });
        }

        relatedProd = new javax.swing.JRadioButton();
        relatedProd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Product mode ignores the typed values, so the fields are disabled. Clearing the
                // table keeps rows from another mode, whose columns may differ, from staying on
                // screen.
                selectedIndex = 0;
                for (int i = 0; i < nAttr; ++i)
                    nameText[i].setEnabled(false);
                clearResultTable();
                setMessageText(reg.getString("genericSelectionDefaultMessage"));

            }
        });

        relatedWorkarea = new javax.swing.JRadioButton();
        relatedWorkarea.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectedIndex = 1;
                for (int i = 0; i < nAttr; ++i)
                    nameText[i].setEnabled(false);
                clearResultTable(); // clear the table in case old results dis-aligns the columns
                setMessageText(reg.getString("genericSelectionDefaultMessage"));
            }
        });

        findRadio = new javax.swing.JRadioButton();
        findRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectedIndex = 2;
                for (int i = 0; i < nAttr; ++i)
                    nameText[i].setEnabled(true);
                clearResultTable(); // clear the table in case old results
                // dis-align the columns
                setMessageText(reg.getString("genericSelectionDefaultMessage"));

            }
        });

        // Grouping makes the three mode choices mutually exclusive.
        javax.swing.ButtonGroup bg1 = new ButtonGroup();
        bg1.add(relatedProd);
        bg1.add(relatedWorkarea);
        bg1.add(findRadio);

        findRadio.setSelected(true);
        selectedIndex = 2;

        // When a root is already set, its text is appended directly to the prefix;
        // doStuffOnRootChange later rewrites these labels with two spaces between.
        String relatedProdText = displayProdString;
        if (prod != null)
            relatedProdText += prod.toString();

        String relatedWaText = displayWaString;
        if (wa != null)
            relatedWaText += wa.toString();

        JPanel relatedProdPnl = new JPanel(new FlowLayout());
        relatedProdPnl.add(relatedProd);
        relatedProdLabel = new JLabel(relatedProdText);
        relatedProdPnl.add(relatedProdLabel);

        JPanel relatedWaPnl = new JPanel(new FlowLayout());
        relatedWaPnl.add(relatedWorkarea);
        relatedWaLabel = new JLabel(relatedWaText);
        relatedWaPnl.add(relatedWaLabel);

        JPanel findPnl = new JPanel(new FlowLayout());
        findPnl.add(findRadio);

        JPanel AttributesPnl = new JPanel(new VerticalLayout());
        for (int j = 0; j < nAttr; j++) {
            JPanel jpn = new JPanel(new HorizontalLayout());
            nameLabel[j] = new JLabel(attrText[j]);
            jpn.add("left", nameLabel[j]);
            jpn.add("right", nameText[j]);
            // Rows are placed by index, e.g. the first attribute row gets the constraint
            // "0.1.left".
            AttributesPnl.add(Integer.toString(j) + ".1" + ".left", jpn);
        }
        findPnl.add(AttributesPnl);

        // The related choices start disabled; doStuffOnRootChange enables them once a root is
        // supplied.
        relatedProd.setEnabled(false);
        relatedProdLabel.setEnabled(false);
        relatedWorkarea.setEnabled(false);
        relatedWaLabel.setEnabled(false);
        selectedIndex = 2;

        JPanel dispVPanel = new JPanel(new VerticalLayout(2, 0, 0, 0, 0));
        dispVPanel.add("top.nobind.left.top", relatedProdPnl);
        dispVPanel.add("center.nobind.left.center", relatedWaPnl);
        dispVPanel.add("bottom.nobind.left.bottom", findPnl);
        // put the 'find' button on the far right of the panel

        JPanel queryPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
        queryPanel.add("left.nobind", dispVPanel);// panel with processes for...
        queryPanel.add("right.nobind", findButton); // the find button
        return queryPanel;
    }

    /**
     * Enables or disables the query controls; the related product and workarea choices stay disabled while no
     * product or workarea is set.
     */

    public void setQueryPanelEnabled(boolean b) {
        // The related choices follow b only while their root is set and stay disabled otherwise.
        // The attribute fields are changed only while find mode is selected, so they stay disabled
        // in modes 0 and 1.
        if (prod != null) {
            relatedProd.setEnabled(b);
            relatedProdLabel.setEnabled(b);
        } else {
            relatedProd.setEnabled(false);
            relatedProdLabel.setEnabled(false);
        }

        if (wa != null) {
            relatedWorkarea.setEnabled(b);
            relatedWaLabel.setEnabled(b);
        } else {
            relatedWorkarea.setEnabled(false);
            relatedWaLabel.setEnabled(false);
        }
        findRadio.setEnabled(b);
        if (findRadio.isSelected()) {
            for (int i = 0; i < nAttr; ++i) {
                nameLabel[i].setEnabled(b);
                nameText[i].setEnabled(b);
            }
        }
        findButton.setEnabled(b);
    }

    /**
     * Get the Session for this application.
     */

    public IMANSession getSession() {
        return theSession;
    }

    /**
     * Collects the search values and queues the query operation on the session.
     * 
     */

    private void performQuery() {
        // Values are copied in searchAttr order so that index i of both arrays forms one
        // attribute/value pair for the search.
        for (int i = 0; i < nAttr; ++i)
            searchString[i] = nameText[i].getText();

        // The query runs later as a session operation named from the registry; QueryOperation
        // calls executeQuery.
        QueryOperation query = new QueryOperation(reg.getString("genericSelectionQueryOp"));
        session.queueOperation(query);
    }

    /**
     * Execute the query.
     */

    public void executeQuery() {
        // Paired with afterExecuteQuery at the end, which runs even when the query throws.
        beforeExecuteQuery();
        IMANComponent[] foundComps;
        try {
            // Find mode searches the class "Item" with the attribute/value pairs; searchClass
            // plays no part in the search itself.
            if (selectedIndex == 2) {
                foundComps = session.getClassService().findByClassMulti("Item", searchAttr, searchString);
            } else // selectedIndex == 0 or 1
            {
                IMANComponentQuery query;
                IMANComponentItemRevision irev;
                if (selectedIndex == 0) {
                    irev = prod;
                    query = productQuery;
                } else // selectedIndex == 1
                {
                    irev = wa;
                    query = waQuery;
                }
                // The saved queries take localized entry names for item ID and revision, paired
                // with the chosen root's item_id and item_revision_id values.
                IMANTextService textService = theSession.getTextService();

                String itemId = textService.getTextValue("ItemID");
                String revision = textService.getTextValue("Revision");

                String item_id = irev.getItem().getProperty("item_id");
                String item_rev_id = irev.getProperty("item_revision_id");

                String[] entries = { itemId, revision };
                String[] values = { item_id, item_rev_id };

                IMANComponent[] results = query.getExecuteResultsList(entries, values).toIMANComponentArray();
                // A null result, an empty one, or a single null entry all count as nothing found,
                // and foundComps becomes null.
                if ((results == null) || (results.length == 0) || ((results.length == 1) && (results[0] == null))) {
                    foundComps = null;
                } else {
                    foundComps = new IMANComponent[results.length];
                    for (int i = 0; i < results.length; i++) {
                        // Each query result is replaced by its "primary_object" related component,
                        // which is what gets filtered and shown.
                        foundComps[i] = results[i].getRelatedComponent("primary_object");
                    }
                }
            }

            // Inside the try block, so when the query throws the previous found components are
            // left as they were.
            filterAndSetComponents(foundComps);
        } catch (IMANException ex) {
            MessageBox.post(ex);
        }
        afterExecuteQuery();
    }

    private void filterAndSetComponents(IMANComponent[] foundComps) {
        Vector compsToReturn = filteredComponents(foundComps);
        // An empty filtered list is passed on as null rather than as an empty array.
        if (compsToReturn.size() > 0) {
            foundComps = new IMANComponent[compsToReturn.size()];
            compsToReturn.toArray(foundComps);
            setFoundComponents(foundComps);
        } else
            setFoundComponents(null);
    }

    public Vector filteredComponents(IMANComponent[] foundComps) {
        Vector out = new Vector();
        if (foundComps != null) {
            for (int i = 0; i < foundComps.length; ++i) {
                // Keeps only components that MPPRootComponentController reports as a process or
                // process revision, in their original order. A null input gives an empty vector.
                if (MPPRootComponentController.isProcess(foundComps[i])
                        || MPPRootComponentController.isProcessRevision(foundComps[i]))
                    out.add(foundComps[i]);
            }
        }
        return out;
    }

    /**
     * Set the root product associated with this panel
     */
    public void setRootProduct(IMANComponentItemRevision r_product) {
        // The table is cleared only when the current mode uses the product, because its rows came
        // from the old root.
        if (selectedIndex == 0)
            clearResultTable();
        prod = r_product;
        doStuffOnRootChange();
    }

    /**
     * Set the root workarea associated with this panel
     */
    public void setRootWorkarea(IMANComponentItemRevision r_workarea) {
        if (selectedIndex == 1)
            clearResultTable();
        wa = r_workarea;
        doStuffOnRootChange();
    }

    /**
     * Keeps the selected mode valid for the roots now set. For example, with workarea mode
     * selected and the workarea reset to null while a product is set, selectedIndex drops from 1
     * to 0 and the product choice is selected. With both roots null it falls back to 2, find mode.
     */
    private void doStuffOnRootChange() {
        setMessageText(reg.getString("genericSelectionDefaultMessage"));
        if (prod != null) {
            if ((wa == null) && (selectedIndex == 1)) {
                selectedIndex = 0;
                relatedProd.setSelected(true);
            }
            // These choices are enabled even if setQueryPanelEnabled(false) disabled them before.
            relatedProd.setEnabled(true);
            if (wa != null) {
                relatedWorkarea.setEnabled(true);
                relatedWaLabel.setEnabled(true);
                relatedWaLabel.setText(displayWaString + "  " + wa.toString());
            } else {
                relatedWorkarea.setEnabled(false);
                relatedWaLabel.setEnabled(false);
                relatedWaLabel.setText(displayWaString);
            }
            relatedProdLabel.setEnabled(true);
            relatedProdLabel.setText(displayProdString + "  " + prod.toString());
        } else if (wa != null) {
            relatedProd.setEnabled(false);
            relatedProdLabel.setEnabled(false);
            relatedProdLabel.setText(displayProdString);
            if (selectedIndex == 0) {
                selectedIndex = 1;
                relatedWorkarea.setSelected(true);
            }
            relatedWorkarea.setEnabled(true);
            relatedWaLabel.setEnabled(true);
            relatedWaLabel.setText(displayWaString + "  " + wa.toString());
        } else {
            relatedProd.setEnabled(false);
            relatedWorkarea.setEnabled(false);
            relatedProdLabel.setEnabled(false);
            relatedWaLabel.setEnabled(false);
            selectedIndex = 2;
            findRadio.setSelected(true);
            relatedProdLabel.setText(displayProdString);
            relatedWaLabel.setText(displayWaString);
        }

        // Attribute fields are editable only in find mode, matching what the radio button
        // listeners do.
        for (int i = 0; i < nAttr; ++i) {
            nameText[i].setEnabled(selectedIndex == 2);
        }
    }

    /**
     * Operation that runs the query and then clears the session status.
     */
    private class QueryOperation extends AbstractAIFOperation {
        public QueryOperation(String name) {
            super(name);
        }

        /**
         * Runs the query on the operation's own call, then clears the session status with
         * setStatus(null).
         */
        public void executeOperation() {
            MPPOpenProcessPanel.this.executeQuery();
            MPPOpenProcessPanel.this.getSession().setStatus(null);
        }
    }
}
