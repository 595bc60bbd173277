/*
 * Shows a small dialog that asks for a tree expansion depth and a collapse option, then expands
 * the BOM panel of the given application accordingly. The depth and the checkbox start from values
 * stored in a cookie. Pressing Enter in the depth field or clicking OK runs expandBelow, which
 * parses and validates the input, saves any changed settings and then calls the panel. If
 * expandBelow throws, the error is posted and the dialog stays open so the input can be corrected.
 */
package com.velnerix.iman.pse.dialogs;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Cookie;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExpandBelowDialog extends JDialog
{
    //--------------------
    //DATA
    private Registry reg;
    private BOMPanel bomPanel = null;
    private Cookie cookie = null;

    /**
     * Used when the cookie holds no "depth" entry, so a first use shows 2.
     */
    private int expansionDepth  = 2;
    private boolean collapseToDepth = false;

    private JTextField depthField = null;
    private JCheckBox collapseToggle = null;
    private JButton okButton = null;
    private JButton cancelButton = null;


    //------------------------------------------------------------------
    //METHODS
    public ExpandBelowDialog( PSEApplication app )
    {
        super( Utilities.getCurrentFrame() );
        reg = Registry.getRegistry(this);

        bomPanel = app.getBOMPanel();

        cookie = Cookie.getCookie("ExpandBelowDialogSetting", true);
        expansionDepth = cookie.getNumber("depth", 2);
        collapseToDepth = cookie.getBooleanTrue("collapseToDepth");

        setTitle(reg.getString("expandBelow.title"));
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        depthField = new JTextField("" + expansionDepth, 10);
        // Enter in the field does the same as OK; dispose runs only if expandBelow returned
        // without throwing.
        depthField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent a)
            {
                try
                {
                    expandBelow();
                    dispose();
                }
                catch(IMANException ex)
                {
                    MessageBox.post(ex);
                }
            }
        });

        collapseToggle = new JCheckBox(reg.getString("expandBelow.collapse"),
                                    collapseToDepth);

        okButton = new JButton(reg.getString("ok"));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent a)
            {
                try
                {
                    expandBelow();
                    dispose();
                }
                catch(IMANException ex)
                {
                    MessageBox.post(ex);
                }
            }
        });

        cancelButton = new JButton(reg.getString("cancel"));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent a)
            {
                dispose();
            }
        });

        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().setLayout (new VerticalLayout(4,4,4,4,1));

        getContentPane().add(depthField, "top.bind.center.center");
        getContentPane().add(collapseToggle, "top.bind.center.center");
        getContentPane().add(buttonPanel, "bottom.nobind.center.center");

        pack();

        Frame frame = Utilities.getCurrentFrame();
        Dimension frameSize = frame.getSize();
        Point frameLoc = frame.getLocation();
        Dimension dialogSize = getSize();
        // Centres the dialog over the current frame; for a frame at x=100 that is 800 wide and a
        // dialog 200 wide, x becomes 100 + (800 - 200) / 2 = 400.
        setLocation(frameLoc.x + (frameSize.width - dialogSize.width) / 2,
                    frameLoc.y + (frameSize.height - dialogSize.height) / 2);

        //select all text in the depth field in case the
        //user wants to change the expansion depth.
        depthField.selectAll();
    }   //end method ExpandBelowDialog constructor


    /**
     * Expands all components in the BOMPanel to the depth specified in
     * the depthField.
     *
     */
    private void expandBelow()
                throws IMANException
    {
        // The earlier values are kept only to decide whether the cookie needs rewriting.
        int oldDepth = expansionDepth;
        try
        {
            // Text such as "abc" or an empty field throws NumberFormatException, which is turned
            // into the invalid-depth IMANException shown by the caller.
            expansionDepth = Integer.parseInt(depthField.getText());
        }
        catch(NumberFormatException ex)
        {
            throw new IMANException(reg.getString("expandBelow.invalidDepth"));
        }

        boolean oldCollapse = collapseToDepth;
        collapseToDepth = collapseToggle.isSelected();

        // A value that parses but is below 1, such as "0", stops here, before anything is saved or
        // expanded.
        validateDepth(expansionDepth);

        //remember these settings
        if (expansionDepth != oldDepth ||
             collapseToDepth != oldCollapse)
        {
           try
           {
                // Both settings are stored as strings; the constructor reads them back with
                // getNumber and getBooleanTrue.
                cookie.setString("depth", "" + expansionDepth);
                cookie.setString("collapseToDepth", collapseToDepth?"true":"false");
                cookie.close();
           }
           catch(Exception ex) {}
       }

        // Expansion happens after validation and saving, using the depth and collapse flag just
        // read from the controls.
        bomPanel.expandBelow(expansionDepth, collapseToDepth);
    }   //end method expandBelow()

    private void validateDepth(int expansionDepth)
                throws IMANException
    {
        // Accepted depths start at 1; there is no upper limit here.
        if (expansionDepth < 1)
        {
            throw new IMANException(reg.getString("expandBelow.invalidDepth"));
        }
    }   //end method validateDepth


}   //end class ExpandBelowDialog
