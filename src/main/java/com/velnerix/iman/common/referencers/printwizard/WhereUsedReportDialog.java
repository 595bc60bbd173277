/*
 * Shows a modal report dialog that puts either a plain tree or a tree table in a scroll pane.
 * Above it sit a header built from the lines of a title string and an icon row showing the
 * target's type. The constructor used decides which view field is set, and functionMode must agree
 * with it: mode 3 takes the tree and any other mode the tree table, both for display and for
 * printing. The print button hands that same view and the title to a print dialog. Closing the
 * window goes through the Close button, so both ways of closing end the same way.
 */
package com.velnerix.iman.common.referencers.printwizard;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.commands.print.PropertyTablePrintDialog;
import com.velnerix.iman.commands.print.StructurePrintDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;

public class WhereUsedReportDialog extends AbstractAIFDialog {
    /**
     * Owner frame, which is also passed on as the parent of whichever print dialog is opened.
     */
    private Frame parent = null;  
    private IMANComponent target;
    private String title;
    private JScrollPane scroller;
    /**
     * The value 3 selects the JTree view and structure printing; every other value selects the
     * tree table and property-table printing.
     */
    private int functionMode;
    private JButton closeButton;  
    private JButton printButton;
    private JTree tree;
    /**
     * Set only by the tree constructor and used only when the structure print dialog is opened in
     * mode 3.
     */
    private DefaultMutableTreeNode treeNode;
    private JTreeTable treeTable;
    
    /**
     * Tree variant: it leaves treeTable null, so it belongs with functionMode 3.
     */
    public WhereUsedReportDialog(Frame parent,
                             IMANComponent target,
                             JTree tree,
                             DefaultMutableTreeNode tn,
                             int functionMode,
                             String title) {
        super(parent, true);
        this.parent = parent;
        this.target = target;
        this.tree = tree;
        this.treeNode = tn;
        this.functionMode = functionMode;
        this.title = title;
        initializeDialog();
    }      
    
    /**
     * Tree-table variant: it leaves tree and treeNode null, so functionMode must not be 3 here.
     */
    public WhereUsedReportDialog(Frame parent,
                             IMANComponent target,
                             JTreeTable treeTable,
                             int functionMode,
                             String title) {
        super(parent, true);
        this.parent = parent;
        this.target = target;
        this.treeTable = treeTable;
        this.functionMode = functionMode;
        this.title = title;
        initializeDialog();
    }     
    
    private void initializeDialog() {
        Registry resources = Registry.getRegistry(this);
        JPanel mainPanel = new JPanel(new VerticalLayout(5,5,5,5,5));
        getContentPane().add(mainPanel);
        scroller = new JScrollPane();
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        setTitle(resources.getString("report.TITLE"));
        // initialize information labels
        StringTokenizer st = new StringTokenizer(title, "\n");
        // The title is split at newlines. The first token goes to l1; the second goes to l3 in
        // mode 3 and to l2 otherwise; every later token replaces l2, so only the last of them is
        // shown. For "A\nB\nC", mode 3 shows A, B, C, while any other mode shows A, an empty row,
        // C.
        int count = 0;
        JLabel l1 = null;
        JLabel l2 = new JLabel();
        JLabel l3 = new JLabel();
        while (st.hasMoreTokens()) {
            if(count == 0) {
                l1 = new JLabel(st.nextToken());
            } else if(count == 1) {
            	if(functionMode == 3){
            		l3 = new JLabel(st.nextToken());
            	}else{
            		l2 = new JLabel(st.nextToken());
                //l2 and l3 switch places depending on the functionMode
                l3 = new JLabel();
            	}
            } else {
                l2 = new JLabel(st.nextToken());
            }
            count ++;
        }
        
        // Rows are stacked l1, l3, l2 from the top, so in modes other than 3 the empty l3 sits
        // between the first and last title lines.
        JPanel titlePanel = new JPanel(new VerticalLayout(2,2,2,2,2));
        titlePanel.add("top.bind.left",l1);
        titlePanel.add("top.bind.left",l3);
        titlePanel.add("top.bind.left",l2);
        titlePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder()));
        if(functionMode == 3){
        	scroller.getViewport().add(tree);
        }else{
        	scroller.getViewport().add(treeTable);
        }
        closeButton = new JButton(resources.getString("close"));
        closeButton.setMnemonic(resources.getString("close.MNEMONIC").charAt(0));
        buttonPanel.add(closeButton);
        printButton = new JButton(resources.getImageIcon("print.ICON"));
        printButton.setMargin(new Insets(0,0,0,0));
        printButton.setToolTipText(resources.getString("print.TIP"));
        // The listener reads the fields at click time and picks the print dialog by functionMode,
        // the same test that chose the view.
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

            	if(functionMode == 3){
            		StructurePrintDialog printDialog = new StructurePrintDialog(parent, treeNode, tree, title);
            		printDialog.setVisible(true);
            	}else{
            		PropertyTablePrintDialog printDialog = new PropertyTablePrintDialog(parent, treeTable, title);
            		printDialog.setVisible(true);
            	}
            }
        });
        JPanel printButtonPanel = new JPanel(new HorizontalLayout(2, 2, 10, 2, 2));
        printButtonPanel.add("Right", printButton);

        JLabel reportIcon = new JLabel(resources.getImageIcon("report.ICON"));
        // The label beside the report icon shows the target's type string as text, not an image.
        String iconName = target.getType();
        JLabel oIcon = new JLabel(iconName);
        JPanel iconPanel = new JPanel(new HorizontalLayout());
        iconPanel.add("left.nobind.center.center",reportIcon);
        iconPanel.add("left.nobind.center.center", oIcon);
        mainPanel.add("top.nobind.left.center",iconPanel);
        mainPanel.add("top.bind", new Separator());
        mainPanel.add("top.bind", titlePanel);
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        mainPanel.add("bottom.bind", new Separator());
        mainPanel.add("bottom.bind", printButtonPanel);
        mainPanel.add("unbound.bind.left.top", scroller);
        closeButton.addActionListener(new IC_DisposeActionListener());
        // Closing the window does nothing by itself; the listener below clicks Close instead, so
        // the close box and the button run the same dispose listener.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeButton.doClick();
            }
        });
        pack();
        centerToScreen(1.1, 1.0, .45, .45);
    }
}
