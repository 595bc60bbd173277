/*
 * Hosts a pluggable print panel in a dialog with OK, Apply and Cancel buttons. The panel class
 * name is either passed in or looked up in this dialog's registry under the component's type, then
 * its IMAN class name, each followed by ".PRINTPANEL". The class is instantiated reflectively with
 * the component and laid out under a print icon. Each button calls the matching panel hook and
 * then disposes the dialog. If no class name resolves or instantiation fails, the dialog gets no
 * content.
 */
package com.velnerix.iman.commands.print;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CustomPrintDialog extends AbstractAIFDialog {


	/**
	 * Set in initialization and stays null when no class name resolves or instantiation fails; the
	 * button listeners that call it are only attached after it has been set.
	 */
	protected AbstractCustomPrintPanel panel;
    protected Registry r = Registry.getRegistry(this);

    /**
     * The title is set before initialization so it is in place even when the panel cannot be
     * created and initialization returns early.
     */
    public CustomPrintDialog(Frame frame, IMANComponent comp, String className) {

        super(frame, true);
		setTitle(r.getString("command.TITLE"));
        initialization(className, comp);
	}


    public CustomPrintDialog(Frame frame, IMANComponent comp) {

        this(frame, comp, null);

    }


    public CustomPrintDialog(IMANComponent comp) {

        this(null, comp);

    }


    public CustomPrintDialog(IMANComponent comp, String className) {

        this(null, comp, className);

    }

    
    private void initialization(String className, IMANComponent comp) {

        //Get panel.
        if (className == null) {
        	        	
            String compType = comp.getType();
            // Looks up T.PRINTPANEL for a component type T; the default passed is className, which
            // is null here, so a missing key leaves it null and the IMAN class lookup runs next.
            className = r.getString(compType + ".PRINTPANEL", className);

            if (className == null) {

                // Any exception while reading the IMAN class is swallowed, leaving className null
                // so nothing is laid out.
                try {

                	String imanclass = comp.getIMANClass().toString();
                    className = r.getString(imanclass + ".PRINTPANEL", className);
                }
                catch (Exception e) {}

            }                      

        }

        
        //layout components
        if (className != null) {
        		
        	//get new instance of panel
        	try {
        		
                // The panel is built reflectively with comp as its constructor argument and must
                // extend AbstractCustomPrintPanel. A failure is shown, and nothing is
                // laid out.
                panel = (AbstractCustomPrintPanel) Instancer.newInstanceEx(className, comp);

            }
            catch (Exception ex) {
            	
                MessageBox.post(ex, true);
                return;

            }
        	
        	//set up buttons
            JButton okButton = new JButton(r.getString("ok"));
            // The registry value must be non-empty because its first character becomes the
            // mnemonic; the same holds for the apply and cancel keys.
            okButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
            okButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    panel.okPressed();
                    // Every button disposes the dialog after its panel hook, so Apply closes the
                    // dialog as well.
                    disposeDialog();

                }

            });

            JButton applyButton = new JButton(r.getString("apply"));
            applyButton.setMnemonic(r.getString("apply.MNEMONIC").charAt(0));
            applyButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    panel.applyPressed();
                    disposeDialog();

                }

            });


            JButton cancelButton = new JButton(r.getString("cancel"));
            cancelButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
            cancelButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    panel.cancelPress();
                    disposeDialog();

                }

            });


            // ButtonLayout row holding the three buttons in the order OK, Apply, Cancel.
            JPanel p = new JPanel(new ButtonLayout());
            p.add(okButton);
            p.add(applyButton);
            p.add(cancelButton);
            
            //adding components to dialog panel
            JPanel outerPanel = new JPanel(new VerticalLayout());
            
            // Stacked top to bottom: print icon, separator, the custom panel, then the button row
            // and a closing separator.
            getContentPane().add(outerPanel);
            
            JLabel l = new JLabel(r.getImageIcon("Print.ICON"));
            outerPanel.add("top", l);
            outerPanel.add("top.bind", new Separator());
            outerPanel.add("unbound, bind", panel);
            outerPanel.add("bottom.bind", p);
            outerPanel.add("botton.bind", new Separator());
        }
    }
}
