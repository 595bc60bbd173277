package com.velnerix.iman.common.lov;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This class creates a dialog with LOVPanel
 */
public class LOVDialog extends AbstractAIFDialog
    implements PropertyChangeListener {

  private IMANComponentListOfValues lovComponent = null;
  private String defaultLovValue;
  private Registry registry;
  private LOVPanel popupPanel;
  private JButton okButton;

  public LOVDialog(Frame frame) {
    super(frame, true);
    registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
    initializeDialog();
  }

  /**
   * constructor
   * @param frame parent frame
   * @param lovComp list of values component
   */
  public LOVDialog(Frame frame, IMANComponentListOfValues lovComp) {
    super(frame, true);
    lovComponent = lovComp;

    registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
    initializeDialog();
  }

  public LOVDialog(IMANComponentListOfValues lovComp) {
    super(true);
    lovComponent = lovComp;

    registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
    initializeDialog();
  }


  /**
   * This constructor leaves registry unset; initializeDialog fills it in.
   */
  public LOVDialog(Frame frame, IMANComponentListOfValues lovComp, String currentValue) {
    super(frame, true);
    lovComponent = lovComp;
    defaultLovValue = currentValue;

    initializeDialog();
  }

  /**
   * constructor
   * @param frame parent frame
   * @param s handle to IMAN session
   * @param LOVName list of values name
   * @param defaultValue default value
   */
  public LOVDialog(Frame frame, IMANSession s, String LOVName,
                   String defaultValue) {
    super(frame, true);

    defaultLovValue = defaultValue;
    lovComponent = findLOVByName(s, LOVName);

    initializeDialog();
  }

  /**
   * constructor
   * @param s handle to IMAN session
   * @param LOVName list of values name
   * @param defaultValue default value
   */
  public LOVDialog(IMANSession s, String LOVName, String defaultValue) {
    super(true);

    defaultLovValue = defaultValue;
    lovComponent = findLOVByName(s, LOVName);

    registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
    initializeDialog();
  }

  public LOVDialog(Frame frame, IMANSession s, String LOVName) {
    this(frame, s, LOVName, null);
  }

  public LOVDialog(IMANSession s, String LOVName) {
    this(s, LOVName, null);
  }

  /**
   * open dialog window
   */
  public void initializeDialog() {

    // Not every constructor sets registry, so it is looked up here when still null.
    if (registry == null) {
    	registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
    }

    setTitle(registry.getString("LOVPopupWindow.TITLE"));

    popupPanel = new LOVPanel(lovComponent, defaultLovValue);
    // The dialog listens to the panel so that a selection made inside it closes the dialog through
    // propertyChange.
    popupPanel.addPropertyChangeListener(this);

    okButton = new JButton(registry.getString("ok"));
    // Only the first character of the mnemonic string is used; the registry string must not be
    // empty.
    okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));

    okButton.setEnabled(true);

    okButton.addActionListener(new ActionListener() {
      /**
       * when button ok is clicked
       * @param e action event
       */
      public void actionPerformed(ActionEvent e) {
        Object valueSelected = null;
        // A list selection wins over typed text. The text field is read only when nothing is
        // selected or the selection holds a null value.
        LOVObject listSelection = (LOVObject)popupPanel.getLOVListBox().
                                  getSelectedValue();
        if (listSelection != null) {
          valueSelected = listSelection.getValue();
        }

        if (valueSelected == null) {

          // check if user has entered a value directly
          String typedValue = popupPanel.getValueTextField().getText();

          if (typedValue.length() > 0) {
            valueSelected = typedValue;
          }

        }

        // With neither a selection nor typed text, OK does nothing and the dialog stays open.
        if (valueSelected == null) {
          return;
        }

        // Listeners are notified before the dialog is disposed.
        fireChange(valueSelected);
        disposeDialog();
      }

    } // end addActionListener(new ActionListener()
    );

    JButton cancelButton = new JButton(registry.getString("cancel"));
    cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
    cancelButton.addActionListener(new AbstractAIFDialog.
                                   IC_DisposeActionListener());

    JPanel buttonPanel = new JPanel(new ButtonLayout());
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    JPanel mainPanel = new JPanel(new VerticalLayout());
    mainPanel.add("top.bind.center.center", popupPanel);
    mainPanel.add("botttom.bind.center.center", new Separator());
    mainPanel.add("botttom.bind.center.center", buttonPanel);

    getContentPane().add(mainPanel);
    pack();
    centerToScreen();

  } // end initializeDialog()

  private void fireChange(Object o) {
    // The old value is always null, so the event fires for every non-null value, even when the
    // same value is chosen again.
    firePropertyChange("NewLOVValueSelected", null, o);

  } // end private void fireChange(Object o)

  /**
   * this method finds a list of values component by its name
   * @param s IMAN session handle
   * @param LOVName list of values name
   * @return the list of values component
   */
  private IMANComponentListOfValues findLOVByName(IMANSession s, String LOVName) {
    IMANComponentListOfValues lov[] = null;
    IMANComponentListOfValues retval = null;
    try {
      IMANComponentListOfValuesType lovType = (IMANComponentListOfValuesType)
          s.getTypeComponent("ListOfValues");
      // Only the first match is used when several LOVs share the name. No match or an
      // IMANException gives null, which is then passed to the panel.
      lov = lovType.find(LOVName);
      if ((lov != null) && (lov.length > 0)) {
        retval = lov[0];
      }
    } catch (IMANException e) {
      retval = null;
    }
    return retval;

  } // end private IMANComponentListOfValues findLOVByName(IMANSession s, String LOVName)

  // handles the LOVSelectionChanged event from LOVPanel

  public void propertyChange(PropertyChangeEvent e) {
  	// A LOVSelectionChanged event with a value closes the dialog directly, without the OK button.
  	if (e.getPropertyName().equals("LOVSelectionChanged")) {
  		// null new values are ignored
  		if (e.getNewValue() == null) {
  			// Do nothing
  		} else {

  		// The new value must be a LOVObject. Its real value, not its display text, is fired.
  		LOVObject lovObj = (LOVObject)e.getNewValue();
  		fireChange(lovObj.getValue());
  		disposeDialog();
  	}
  	}
  }

  // allows setting the length limit of the panel from outside

	public void setLengthLimit(int limit) {
		// popupPanel is set by initializeDialog, which every constructor runs, so this works on
		// any constructed dialog.
		this.popupPanel.setLengthLimit(limit);
	}

} // end class
