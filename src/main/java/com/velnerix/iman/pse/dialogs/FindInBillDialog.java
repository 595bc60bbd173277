/*
 * Searches the BOM tree under a given root node for lines whose item ID or item name matches the
 * typed pattern, then selects every match in the panel's tree table. The radio buttons set
 * searchBy, which enables one text field and picks the property findOp reads. Find, or Enter in a
 * field, runs goFind, which locks the controls and calls findOp. findOp's finally block restores
 * the controls on every exit, including an empty result or an exception.
 */
package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.WildcardStringMatcher;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.tree.TreePath;

/**
 * Find in Bill 
 */
public class FindInBillDialog extends AbstractAIFDialog {
    private BOMPanel bomPanel = null;
    private BOMTreeTable treeTable = null;
    private AIFTreeNode rootNode;
    private JButton findButt;
    private JButton cancelButt;
    private iTextField idText;
    private iTextField nameText;
    private JRadioButton byId;
    private JRadioButton byName;
    private Registry reg;
    /**
     * Either BYID or BYNAME, set only by setSearchByID and setSearchByName; checkValid and findOp
     * read it to choose the text field and the BOM line property.
     */
    private int searchBy;

    private static final int BYID = 0;
    private static final int BYNAME = 1;

    public FindInBillDialog(Frame frame, BOMPanel bomPanel, AIFTreeNode rootNode) {
	super(frame);
	this.bomPanel = bomPanel;
	this.rootNode = rootNode;
	if (this.bomPanel != null)
	    treeTable = bomPanel.getTreeTable();
	createDialog();
	setModal(true);
    }

    private void createDialog() {
	reg = Registry.getRegistry(this);
	getContentPane().setLayout(new VerticalLayout(4,4,4,4,1));
	JPanel panel1 = new JPanel(new HorizontalLayout());
	panel1.add("left", new JLabel(reg.getString("findBill.searchby")));
	byId = new JRadioButton(reg.getString("findBill.id"), false);
	byId.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent ae) {
		setSearchByID();
	    }
	});
	panel1.add("left", byId);

	byName = new JRadioButton(reg.getString("findBill.name"), false);
	byName.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent ae) {
		setSearchByName();
	    }
	});
	panel1.add("left", byName);

	ButtonGroup bg = new ButtonGroup();
	bg.add(byId);
	bg.add(byName);

	getContentPane().add("top", panel1);

	JPanel panel0 = new JPanel(new PropertyLayout());
	idText = new iTextField(15, 32, false);
	idText.setLabel(new JLabel(reg.getString("findBill.id")));

	nameText = new iTextField(15, 32, false);
	nameText.setLabel(new JLabel(reg.getString("findBill.name")));

	panel0.add("1.1.right", idText.getLabel());
	panel0.add("2.1.right", nameText.getLabel());

	KeyAdapter kl = new KeyAdapter() {
	    public void keyReleased(KeyEvent e) {
		checkValid();
	    }
	};

	// Enter goes through doClick, which does nothing while Find is disabled, so pressing Enter
	// gets the same non-empty check as a mouse click.
	ActionListener alFind = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		findButt.doClick();
	    }
	};

	idText.addKeyListener(kl);
	nameText.addKeyListener(kl);
	idText.addActionListener(alFind);
	nameText.addActionListener(alFind);

	panel0.add("1.2.left", idText);
	panel0.add("2.2.left", nameText);

	getContentPane().add("top", panel0);

	getContentPane().add("top", new Separator());

	findButt = new JButton(reg.getString("findBill.find"));
	findButt.setEnabled(false);
	findButt.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) { goFind(); }
	});
	cancelButt = new JButton(reg.getString("cancel"));
	cancelButt.addActionListener(new IC_DisposeActionListener());

	JPanel buttons = new JPanel(new ButtonLayout());
	buttons.add("left", findButt);
	buttons.add("right", cancelButt);

	getContentPane().add("bottom", buttons);
	// Makes ID the default mode; this must come after findButt is created, because setSearchByID
	// calls checkValid, which enables or disables findButt.
	byId.doClick();
    }

    /**
     * Only the current mode's field counts: in ID mode with an empty ID field and text in the name
     * field, Find stays disabled.
     */
    private void checkValid() {
	if ((searchBy == BYID && idText.getText().length() > 0)
		|| (searchBy == BYNAME && nameText.getText().length() > 0))
	    findButt.setEnabled(true);
	else
	    findButt.setEnabled(false);
    }

    /**
     * Rechecks validity because the newly active field may be empty; switching to name mode with
     * only an ID typed disables Find.
     */
    private void setSearchByID() {
	idText.setEnabled(true);
	nameText.setEnabled(false);
	searchBy = BYID;
	checkValid();
	validate();
	repaint();
    }

    private void setSearchByName() {
	nameText.setEnabled(true);
	idText.setEnabled(false);
	searchBy = BYNAME;
	checkValid();
	validate();
	repaint();
    }

    /**
     * findOp's finally block re-enables these controls and sets the field states to match
     * searchBy.
     */
    private void goFind() {
	byName.setEnabled(false);
	byId.setEnabled(false);
	findButt.setEnabled(false);
	nameText.setEnabled(true);
	idText.setEnabled(false);
	findOp();
    }

    private void findOp() {
	Vector findpaths = new Vector();

	String target;
	if (searchBy == BYID) target = idText.getText();
	else		      target = nameText.getText() ;
  
	WildcardStringMatcher findme = new WildcardStringMatcher(target);

	try {
	    // The preorder walk visits rootNode itself and then each descendant in tree order, so
	    // matches are collected from top to bottom.
	    for (Enumeration e = rootNode.preorderEnumeration(); e.hasMoreElements();) {
		AIFTreeNode tn = (AIFTreeNode)e.nextElement();
		// A node whose component is not a BOM line raises ClassCastException, which is reported
		// below as an internal error.
		IMANComponentBOMLine bl = (IMANComponentBOMLine)tn.getComponent();
		String compare;
		if (searchBy == BYID) compare = bl.getProperty("bl_item_item_id");
		else      compare = bl.getProperty("bl_item_object_name");

		if (findme.match(compare)) {
		    findpaths.add(new TreePath(tn.getPath()));
		}
	    }
	    // With no matches the tree selection is left unchanged, and the finally block still
	    // restores the controls.
	    if (findpaths.size() == 0) {
		MessageBox.post(reg.getString("findBill.nothingFound"),
				"Information", MessageBox.INFORMATION);
		return;
	    }

	    TreePath [] mytps = new TreePath[findpaths.size()];

	    for (int i=0; i < findpaths.size(); i++) {
		mytps[i] = (TreePath)findpaths.elementAt(i);
		// Expanding each match's parent makes the match's row exist; for a match inside a
		// collapsed branch, getRowForPath would return -1.
		treeTable.getTree().expandPath(mytps[i].getParentPath());
	    }
		
	    // Clearing first replaces the old selection rather than adding to it; the view then
	    // scrolls to the first match in preorder.
	    treeTable.getTree().clearSelection();
	    treeTable.getTree().addSelectionPaths(mytps);
	    int row = treeTable.getTree().getRowForPath(mytps[0]);
	    bomPanel.ensureRowIsVisible(row, 0);
	} catch (IMANException ime) {
	    MessageBox.post(ime);
	} catch (ClassCastException cce) {
	    MessageBox.post("Class cast exception in FindInBillDialog",
			    "Internal Error", MessageBox.ERROR);
	    Debug.printStackTrace(cce);
	} catch (Exception e) {
	    MessageBox.post(e);
	} finally {	    // put the gui back the way we got it
	    byName.setEnabled(true);
	    byId.setEnabled(true);
	    findButt.setEnabled(true);

	    if (searchBy == BYID) {
		idText.setEnabled(true);
		nameText.setEnabled(false);
	    } else {
		idText.setEnabled(false);
		nameText.setEnabled(true);
	    }
	}
    }
}
