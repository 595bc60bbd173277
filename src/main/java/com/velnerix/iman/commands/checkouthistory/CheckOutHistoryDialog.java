/*
 * Reads the check-out history of one component from the session's reservation service and shows it
 * in a modal table of date, user, activity, change id and comments. Each constructor stores the
 * target and session, calls initializeDialog to build everything, then calls run(showDialog), so
 * construction itself displays the dialog. initializeDialog clears showDialog and returns early
 * when there is no history or when any step throws; in that case run(false) keeps the dialog
 * hidden. Each history line is split on '^' into one table row.
 */
package com.velnerix.iman.commands.checkouthistory;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANReservationService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.GenericTableModel;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Tokenizer;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class CheckOutHistoryDialog extends AbstractAIFDialog {

    private InterfaceAIFComponent target = null;
    private IMANSession session = null; //iMan session reference for the target
    private Frame parent = null; //may be null
    private Vector columnNames = null;
    private Vector data = null;
    private GenericTableModel dataModel;
    private Registry appReg;
    private String[] historyText;
    private JScrollPane scroller;
    /**
     * Starts true. initializeDialog sets it false on the no-history and failure paths, and the
     * constructors pass it to run.
     */
    private boolean showDialog = true;
       
    public CheckOutHistoryDialog(Frame parent, InterfaceAIFComponent target) {
        super(parent, true);
        this.parent = parent;
        this.target = target;
      
        // The session is read from the target as passed in, before any underlying-component swap
        // inside initializeDialog.
        this.session = (IMANSession)this.target.getSession();
        columnNames = new Vector();                
        initializeDialog();
        run(showDialog);
    }
   
    public CheckOutHistoryDialog(InterfaceAIFComponent target) {
        super(true);
        this.target = target;
        this.parent = null;
       
        this.session = (IMANSession)this.target.getSession();
        columnNames = new Vector();        
        initializeDialog();    
        run(showDialog);
    }

    private void initializeDialog() {
       
        //Registry used to look up items in the .properties file
        appReg = Registry.getRegistry(this);
       
        //Set the title for the dialog
        setTitle(appReg.getString("command.TITLE"));

        //----New components
        JPanel panel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(panel);
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        JPanel headerPanel = new JPanel(new HorizontalLayout());
        JPanel detailPanel = new JPanel(new PropertyLayout());
       
        Object property = null;
        JLabel typeIconLabel = null;
               
        JLabel headeLabel = new JLabel(appReg.
                                       getImageIcon("checkOutHistory.ICON"),
                                       SwingConstants.CENTER);
                                      
        // The label text and icon come from the original target, because target may be replaced by
        // its underlying component below.
        String targetTypestr = target.toString();
        JLabel rightLabel = new JLabel(targetTypestr);

        //Icon for target type                      
        ImageIcon icon = IMANTypeRenderer.getIcon(target, false);        
        typeIconLabel = new JLabel(icon);      
                                                   
        try {
           
            String messageString = appReg.getString("readingTheHistory");
            session.setStatus(messageString);
            IMANReservationService reservationService =
            session.getReservationService();

            //Read the check out history text
            if(target instanceof IMANComponentMECfgLine)
            {
                // Replaces the field itself, so after this point target refers to the underlying
                // component, not the configuration line.
                target = 
                ((IMANComponentMECfgLine)target).getUnderlyingComponent();
            }
            historyText =
            reservationService.getCheckOutHistory((IMANComponent)target);

            int historySize = historyText.length;
           
            // Both branches show the same informational message and differ only in whether the box
            // gets parent as its owner. Each restores the ready status and returns before any
            // table or button is built.
            if(historySize==0)
            {
               
                if (parent == null) {
                    MessageBox mb = new MessageBox(appReg.
                                                   getString("noAttachedHistory"),
                                                   appReg.getString("error.TITLE"),
                                                   MessageBox.INFORMATION);
                    mb.setModal(true);
                    mb.setVisible(true);
                    session.setReadyStatus();
                    showDialog = false;
                    return;
                }
                MessageBox mb = new MessageBox(parent,
                                               appReg.getString("noAttachedHistory"),
                                               appReg.getString("error.TITLE"),
                                               MessageBox.INFORMATION);
                mb.setModal(true);
                mb.setVisible(true);
                session.setReadyStatus();
                showDialog = false;
                return;
            }
           
            columnNames.addElement(appReg.getString("date"));
            columnNames.addElement(appReg.getString("user"));
            columnNames.addElement(appReg.getString("activity"));
            columnNames.addElement(appReg.getString("changeId"));
            columnNames.addElement(appReg.getString("comments"));

            dataModel = new GenericTableModel(columnNames, 0);
            // Only column 0 is marked editable here.
            dataModel.markColumnEditable(0, true);
                    
            JTable table = new JTable(dataModel);

            table.setPreferredScrollableViewportSize(new Dimension(600, 70));
            scroller = new JScrollPane(table);

            Tokenizer tokenizedText;
            
            for (int i = 0; i < historySize; i++) {
                String name = null;
                data = new Vector();                    
                tokenizedText = new Tokenizer(historyText[i],'^',false);
                               
                // Only the first token is trimmed; later tokens are added as returned. The loop
                // ends when nextToken returns null.
                for (String tokenStr = tokenizedText.nextToken().trim();tokenStr!=null;
                     tokenStr = tokenizedText.nextToken()) {
                    // Empty fields become "-", so a line split into date, user, an empty activity
                    // and so on shows "-" in the activity column.
                    if (tokenStr.equals("")) {
                        tokenStr = "-";
                    }
                    data.addElement(tokenStr);
                }
               
                // The last entry is removed by position. "-" is then
                // appended, so the final column always shows "-".
                data.removeElementAt(data.size() - 1);
                data.addElement("-");
                // Rows are added in history order, one per line.
                dataModel.addRow(data);
            }
        } catch (Exception iafse) {
            // Any failure, including one from the service call or from parsing, shows the
            // exception, clears the status and hides the dialog through showDialog.
            MessageBox mb = new MessageBox(iafse);
            mb.setModal(true);
            mb.setVisible(true);
            session.setReadyStatus();
            showDialog = false;
            return;
        }
       
        JButton closeButton = new JButton(appReg.getString("close"));
        closeButton.setMnemonic(appReg.getString("close.MNEMONIC").charAt(0));
        closeButton.addActionListener(new IC_DisposeActionListener());
       
       
        // The header carries the command icon; the detail panel carries the target's type icon and
        // its text.
        headerPanel.add("left.nobind.left.center", headeLabel);
        detailPanel.add("1.1.right.center.preferred.preferred", typeIconLabel);
        detailPanel.add("1.2.right.center.preferred.preferred", rightLabel);

        buttonPanel.add(closeButton);
       
        panel.add("top.nobind.left", headerPanel);
        panel.add("top.bind", new Separator());
        panel.add("top.nobind.left", detailPanel);
        panel.add("unbound", scroller);
        panel.add("bottom.bind.center.top", buttonPanel);
        panel.add("bottom.bind", new Separator());
       
        // Reached only when the history was read and parsed, so the status set earlier is cleared
        // on every path.
        session.setReadyStatus();

        pack();
        centerToScreen();
        closeButton.requestFocus();
            
    }
    /**
     * The no-argument run does nothing; the dialog is shown only through run(boolean) from the
     * constructors.
     */
    public void run(){}
    public void run(boolean val)
    {
      // Passing false leaves the dialog hidden, which is how the early-return paths suppress it.
      setVisible(val);
    }
    
}
