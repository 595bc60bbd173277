package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.vecmath.Vector3d;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The "move to point" input dialog box.
 */
public class MoveToPointInputDialog extends AbstractAIFDialog {

  /**
   * Result codes returned by post. res starts as CANCEL, and only the OK button sets YES.
   */
  public static final int CANCEL  =	0;
  public static final int YES	    =	1;

  private Vector3d nPos;

  private JButton okBn, cancelBn;
  private JTextField px, py, pz;
  private int res;

  /**
   * Private, so callers go through post, which shows the dialog and copies the result back.
   */
  private MoveToPointInputDialog(Frame owner, String dTitle, Vector3d dp) {
    super(owner);

    setModal(true);
    res		= CANCEL;

    // nPos is a separate copy of dp. Edits reach the caller's vector only when post copies nPos
    // back.
    nPos	= new Vector3d();
    nPos.set(dp);

    initializeDialog(dTitle, dp);

    pack();
    centerToScreen();

    px.requestFocus();
  }


  private void initializeDialog(String dTitle, Vector3d dp) {
    Registry registry	= Registry.getRegistry(this);
    setTitle(dTitle);


    //--------------------------------------------------------------
    // Create the top panel for the coordinate fields :
    //--------------------------------------------------------------
    getContentPane().setLayout(new BorderLayout());
    JPanel ctp	= new JPanel( new FlowLayout() );
    getContentPane().add(ctp, BorderLayout.NORTH);


    //--------------------------------------------------------------
    // Create the main panel for contents :
    //--------------------------------------------------------------
    JPanel cMain	= new JPanel( new BorderLayout() );
    cMain.add(new Separator(), BorderLayout.NORTH );
    cMain.add(new Separator(), BorderLayout.CENTER );
    getContentPane().add(cMain, BorderLayout.CENTER);


    //--------------------------------------------------------------
    // Create the lower button panel :
    //--------------------------------------------------------------
    JPanel cbp	= new JPanel( new FlowLayout() );
    getContentPane().add(cbp, BorderLayout.SOUTH);


    //--------------------------------------------------------------
    // Create the components in each panel :
    //--------------------------------------------------------------
    ctp.add(new JLabel( registry.getString("bomxformMatrix.x") ));
    ctp.add(new JLabel(" "));
    px	= new JTextField( 8 );
    // Selecting all on focus lets typing replace the whole value.
    px.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
	px.selectAll();
      }
      public void focusLost(FocusEvent e) {
      }
    });
    px.setText(BOMxformMatrixDialog.formatDoubleToString(dp.x,3));
    ctp.add(px);

    ctp.add(new JLabel( registry.getString("bomxformMatrix.y") ));
    ctp.add(new JLabel(" "));
    py	= new JTextField( 8 );
    py.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
	py.selectAll();
      }
      public void focusLost(FocusEvent e) {
      }
    });
    py.setText(BOMxformMatrixDialog.formatDoubleToString(dp.y,3));
    ctp.add(py);

    ctp.add(new JLabel( registry.getString("bomxformMatrix.z") ));
    ctp.add(new JLabel(" "));
    pz	= new JTextField( 8 );
    pz.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
	pz.selectAll();
      }
      public void focusLost(FocusEvent e) {
      }
    });
    pz.setText(BOMxformMatrixDialog.formatDoubleToString(dp.z,3));
    ctp.add(pz);

    //----
    // Create the OK button :
    //----
    okBn	= new JButton(registry.getString("ok"));
    okBn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	// Take over the current contents of the point input dialog.
	// Parses into a temporary first. A non-numeric field throws NumberFormatException before nPos
	// changes or the dialog is disposed, so the dialog stays open with the previous point.
	Vector3d ovp	= new Vector3d();
	getInputFromDialog(ovp);
	nPos.set(ovp);
	res	= YES;
	disposeDialog();
      }
    });
    cbp.add(okBn);

    //----
    // Create the cancel button :
    //----
    cancelBn	= new JButton(registry.getString("cancel"));
    cancelBn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	res	= CANCEL;
	disposeDialog();
      }
    });
    cbp.add(cancelBn);
  }


  /**
   * Returns the latest input from the dialog in the passed in Vector3d object.
   *
   * @param   oDP the output parameter used to return the latest contents in the dialog.
   *
   * @return  true; a field that is not a number throws a NumberFormatException.
   */
  private boolean getInputFromDialog(Vector3d oDP) {
    oDP.set(Double.parseDouble(px.getText()),
	    Double.parseDouble(py.getText()),
	    Double.parseDouble(pz.getText()));
    return (true);
  }


  /**
   * Copies the dialog's result into cdp. That is the entered point after OK and the starting point
   * otherwise.
   */
  private void resetTheVector3d( Vector3d cdp ) {
    cdp.set(nPos);
  }


  /**
   * Post the on-screen "move to point" input dialog box.
   *
   * @param   owner the parent of the input dialog.
   * @param   title the title of this dialog.
   * @param   defaultPoint the default point used for this dialog.
   * @return  int value indicating the result.
   */
  public static int post(Frame owner, String title, Vector3d defaultPoint) {
    MoveToPointInputDialog dialog = new MoveToPointInputDialog(owner, title, defaultPoint);
    // The dialog is modal, so setVisible blocks until it is disposed; only then is defaultPoint
    // overwritten with nPos. For example, starting at (0, 0, 0), entering 1, 2, 3 and pressing OK
    // leaves defaultPoint at (1, 2, 3) and returns YES. Cancel leaves it at (0, 0, 0) and returns
    // CANCEL.
    dialog.setVisible(true);
    dialog.resetTheVector3d(defaultPoint);
    return(dialog.res);
  }

}
