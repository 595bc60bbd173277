/*
 * Shows a modal, read-only list of title and value pairs taken from the first selected component's
 * properties. Titles come from the first entry of idcline_form_titles split on ';', and values
 * come from the first entry of idcline_form_title_values, split by hand with empty entries kept.
 * Each title is paired with its value by index in disabled text fields. Only Cancel is visible at
 * first; startOperation swaps it for Stop. Closing the window clicks whichever of the two is
 * showing, and Stop fires the stop property change.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class NewFormIDCDialog 
    extends AbstractAIFDialog
    implements InterfaceAIFOperationListener, PropertyChangeListener
{
    private JButton cancelButton;
    private JButton stopButton;
    protected AbstractAIFUIApplication theApp = null;
	private Frame parent = null;
	/**
	 * Set only by the constructors that take selected objects, from the first element; the session
	 * constructors leave it null.
	 */
	private IMANComponent idcLine = null;
   private Registry appReg;
   public static final String OPENAFTERCREATEPREFERENCE = "OpenAfterCreatePref";

    private PropertyChangeSupport propertySupport;


	IMANComponent[] cmps = null;

    public NewFormIDCDialog(AIFDesktop parent, InterfaceAIFComponent[] selectedObjects)
    {
        super(parent,true);
		this.parent = parent;
		// Only the first selected object is used, and it is cast to IMANComponent.
		idcLine = (IMANComponent)selectedObjects[0];
        initializeDialog();
    }

    public NewFormIDCDialog(AIFDesktop parent, IMANSession session)
    {
        super(parent,true);
		this.parent = parent;
        initializeDialog();
    }

	public NewFormIDCDialog(Frame parent, InterfaceAIFComponent[] selectedObjects)
    {
        super(parent,true);
		this.parent = parent;
		idcLine = (IMANComponent)selectedObjects[0];
        initializeDialog();
    }

	public NewFormIDCDialog(Frame parent, IMANSession session)
    {
        super(parent,true);
		this.parent = parent;
        initializeDialog();
    }


   /**
    * All building is inside one try block; any exception is printed and posted in a message box,
    * and the remaining steps are skipped.
    */
   private void initializeDialog()
   {
      try
      {
		  appReg=Registry.getRegistry(this);

	  	  // The window title is the component's me_cl_display_string property.
	  	  setTitle( idcLine.getProperty("me_cl_display_string") );
		  JPanel inputPanel = new JPanel(new VerticalLayout(5,2,2,2,2));

        JPanel fieldPanel = new JPanel(new PropertyLayout());
		  JPanel submitPanel = new JPanel(new ButtonLayout());

		  String IDCStr[]= idcLine.getIMANProperty("idcline_form_titles").getStringValueArray();
		  String lblStr[]=null;
		  if(IDCStr.length > 0) {
		  		// String.split drops trailing empty strings, so "A;B;" yields two labels, "A" and
		  		// "B".
		  		lblStr = IDCStr[0].split(";");
		  }
		  String FormStr[]= idcLine.getIMANProperty("idcline_form_title_values").getStringValueArray();

		  String frmStr[] = null;
		  Vector v = new Vector();

		  // split the first value string on ';', keeping empty entries
		  if(FormStr.length > 0) {
		  		// Unlike split, the final add keeps trailing empties: "x;;y;" becomes "x", "",
		  		// "y", "", which is four values.
		  		String joinedValues = FormStr[0];
		  		String subStr = "";
		  		for(int i = 0; i < joinedValues.length(); i++) {
		  				if(joinedValues.charAt(i) != ';') subStr+=joinedValues.charAt(i);
		  				else {
		  						v.add(subStr);
		  						subStr = "";
		  				}
		  		}
		  		v.add(subStr);
		  		frmStr = new String[v.size()];
		  		for(int i = 0; i < v.size(); i++) {
		  				frmStr[i] = (String)v.elementAt(i);
		  		}
		  }
		  // Both arrays are sized by the number of titles, so the value at index i is paired with
		  // the title at index i.
		  JLabel idcTitles[] = new JLabel[lblStr.length];
		  JTextField idcValues[] = new JTextField[lblStr.length];

		  for(int i = 0; i < lblStr.length; i++) {
				  idcTitles[i] = new JLabel(lblStr[i]);

				  // The paint override only defers to the superclass, and the key listener below
				  // has an empty body.
				  idcValues[i] = new JTextField(15)
				  {
				  		public void paint(Graphics g)
            {
                super.paint(g);
            }
				  };

				  idcValues[i].addKeyListener(
						  new KeyAdapter() {
								public void keyReleased(KeyEvent e)
								{
								}
						  }
				  );

				  idcValues[i].setText(frmStr[i]);
				  // Values are shown disabled, so the dialog is display only.
				  idcValues[i].setEnabled(false);

				  // Rows are numbered from 1, so the first pair is placed at "1.1" and "1.2".
				  String displayStr = Integer.toString(i + 1);

                fieldPanel.add(displayStr + ".1.right.top.preferred.preferred", idcTitles[i]);

                fieldPanel.add(displayStr + ".2.center.center.preferred.preferred", idcValues[i]);
		  }
// buttons
		  cancelButton = new JButton(appReg.getString("cancel"));
          cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
          cancelButton.addActionListener(new IC_DisposeActionListener());
          // Stop stays hidden until startOperation shows it in place of Cancel.
          stopButton = new JButton(appReg.getString("stop"));
          stopButton.setVisible(false);
          stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
          stopButton.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent actionevent)
            {
				stopButton.setText(appReg.getString("idcaborting"));
                stopButton.setEnabled(false);
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // The modal message box blocks in setVisible until it is dismissed, so the stop
                // event and the disposal happen only after the user closes it.
                MessageBox messagebox1 = new MessageBox(
							parent, appReg.getString("idcaborted"),
							appReg.getString("idcaborted.TITLE"), MessageBox.WARNING);
                messagebox1.setModal(true);
                messagebox1.setVisible(true);
                fireStopOperation();
                disposeDialog();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
          });
          // Closing the window is handled by the listener below instead of hiding the dialog.
          setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
          // Closing the window clicks Stop while an operation is running and Cancel otherwise, so
          // both paths go through the button actions.
          addWindowListener(new WindowAdapter()
          {
            public void windowClosing(WindowEvent windowevent)
            {
				if(stopButton.isVisible())
              	  {
                   stopButton.doClick();
              	  } else
				  {
                   cancelButton.doClick();
				  }
            }
          });


		  inputPanel.add("top.bind", new Separator());
		  submitPanel.add(cancelButton);
		  submitPanel.add(stopButton);
		  JPanel top_panel=new JPanel(new VerticalLayout());
		  top_panel.add("unbound.bind.center.top", fieldPanel);
		  inputPanel.add("unbound.bind.left.top", top_panel);
		  inputPanel.add("bottom.bind.center.top", submitPanel);
		  inputPanel.add("bottom.bind", new Separator());

		  getContentPane().add(inputPanel);
		  pack();
		  centerToScreen(1.0D, 0.75D);
		  System.out.println(" after centet to screen");
        }
        catch(Exception exception)
        {
          exception.printStackTrace();
          MessageBox.post(exception);
        }
    }

    public void run()
    {
        setVisible(true);
    }

    /**
     * Hides Cancel and shows and focuses Stop, so Stop is the only way out while the operation
     * runs.
     */
    public void startOperation(String s)
    {
        cancelButton.setVisible(false);
        stopButton.setVisible(true);
        stopButton.setEnabled(true);
        stopButton.requestFocus();
        validate();
    }

    public void endOperation()
    {
    }

    public void fireStopOperation()
    {
        firePropertyChange("iMAN Stop Operation", null, null);
    }

    /**
     * A stop event enables Stop and clicks it on a new thread, which runs the abort action above.
     */
    public void propertyChange(PropertyChangeEvent propertychangeevent)
    {
		if(propertychangeevent.getPropertyName().equals("iMAN Stop Operation"))
        {
			new Thread()
          	{
				public void run()
            	{
					stopButton.setEnabled(true);
					stopButton.doClick();
		        }
		    }.start();
		}
    }

    /**
     * Listeners are kept in this dialog's own propertySupport field rather than in the superclass.
     */
    public void addPropertyChangeListener(PropertyChangeListener propertychangelistener)
    {
        propertySupport.addPropertyChangeListener(propertychangelistener);
    }

    public void removePropertyChangeListener(PropertyChangeListener propertychangelistener)
    {
        propertySupport.removePropertyChangeListener(propertychangelistener);
    }
}
