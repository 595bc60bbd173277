/*
 * Builds a modal dialog that compares a variant condition before and after a change. The
 * constructor lays out a header bar, a split pane of two labelled, scrollable text areas and a
 * close bar, then fills the text areas through addVariantDetails. That method either strips a
 * localized load-if header or parses the condition and formats each element as one line. The
 * layout must be built before the details are added, because the details write into the text areas
 * and may resize the split pane. A failure while adding details is posted and the dialog is
 * disposed without being shown.
 */
package com.velnerix.iman.ecmanagement.dialogs;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.pse.variants.modularvariants.ConditionElement;
import com.velnerix.iman.pse.variants.modularvariants.ConstraintsModel;
import com.velnerix.util.AbstractDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.iButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows a variant condition before and after a change, side by side in a split pane with one line
 * per condition element.
 */
public class VariantChangeDetailsDialog extends AbstractDialog
{
  /**
   * Supplies every label, the window title and the header icon.
   */
  private Registry registry;
  /**
   * The component name joined to a label, shown in the header bar; the window title comes from a
   * separate key.
   */
  private String title;
  /**
   * Used only to reach the text service for the load-if header.
   */
  private IMANSession session;
  private JTextArea beforeValueText;
  private JTextArea afterValueText;
  /**
   * Kept as a field so addVariantDetails can raise its preferred height after the text is known.
   */
  private SplitPane splitPane;
  
  public VariantChangeDetailsDialog(Frame frame, IMANSession sess, String affectedCompName,
		                    String beforeValue, String afterValue )
  {
    // The third argument makes the dialog modal; the empty title is replaced a few lines below.
    super(frame, "", true);
	session = sess;	
    registry  = Registry.getRegistry(this);
    
	StringBuffer tempTitle = new StringBuffer();
	tempTitle.append(registry.getString("variantDetails.LABEL")).append(" ").append(affectedCompName);	
	title = tempTitle.toString();
	this.setTitle(registry.getString("variantDetailsDlg.TITLE"));
    
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add("North", new GradientDialogBar(title, 
		                     registry.getImageIcon("variantbutton.ICON"), Color.white));

    initializeDialog();
    createBottomBar();
    
    super.centerToScreen();
    // Sizes the window from preferred sizes, including the split pane's 500 by 90;
    // addVariantDetails may pack again.
    this.pack();

    try
    {
      // Runs only after initializeDialog, because it writes into text areas that initializeDialog
      // creates.
      addVariantDetails(beforeValue, afterValue);            
    }
    catch (Exception e)
    {
      // Any parse or formatting error is shown, and the return skips setVisible, so the dialog
      // never appears.
      MessageBox.post(e);      
      dispose();
      return;
    }
    setVisible(true);
  }

  //-----------------------------------------------------------------------------------------//
  private void initializeDialog() {
    JPanel panel = new JPanel(new BorderLayout());
	JScrollPane beforeValuePane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
			                                      JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	JScrollPane afterValuePane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
			                                      JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	// A zero minimum size lets the divider move fully to either side.
	beforeValuePane.setMinimumSize(new Dimension(0,0) );
	afterValuePane.setMinimumSize(new Dimension(0,0) );

	beforeValueText = new JTextArea();
	afterValueText  = new JTextArea();

    splitPane = new SplitPane();	
	splitPane.setPreferredSize(new Dimension(500,90));
	splitPane.setDividerLocation(0.5);
	splitPane.setDividerSize(2);

	JPanel topPanel = new JPanel(new BorderLayout());
	JPanel midPanel = new JPanel(new BorderLayout());

	// The before side takes the sixth column's name as its heading and the after side the
	// seventh's.
	iButton beforeLabelButton = new iButton(registry.getString("SixthColumn.NAME") );
    beforeLabelButton.setBackground(Color.white);
	iButton afterLabelButton  = new iButton(registry.getString("SeventhColumn.NAME") );
    afterLabelButton.setBackground(Color.white);

	beforeValuePane.getViewport().add(beforeValueText);
	afterValuePane.getViewport().add(afterValueText);

	topPanel.add("North", beforeLabelButton);
	midPanel.add("North", afterLabelButton);
	topPanel.add("Center", beforeValuePane);
	midPanel.add("Center", afterValuePane);

    // Before goes on the left and after on the right, each with its heading above its text.
    splitPane.setLeftComponent(topPanel);
    splitPane.setRightComponent(midPanel);

	panel.add("Center", splitPane);    	    
    getContentPane().add("Center", panel);
  }
  
  //-----------------------------------------------------------------------------------------//
  private void createBottomBar()
  {
    JPanel buttonPanel = new JPanel(new FlowLayout());
    JButton closeButton = new JButton(registry.getString("closeButton.LABEL"));
    closeButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            // Closing only disposes the dialog; nothing is returned to the caller.
            dispose(); }
        });

    buttonPanel.add(closeButton);
    getContentPane().add("South", buttonPanel);
  }
 
  //-----------------------------------------------------------------------------------------//
  private void addVariantDetails(String before, String after) throws Exception
  {
	ConditionElement beforeValues[] = null;
	ConditionElement afterValues[]  = null;
	String beforeValue[] = null;
	String afterValue[]  = null;
	// Resolved once and used for both values. It falls back to "LOAD IF" when the text service or
	// its lookup fails.
	String textStringLoadIf = getTextStringForLoadIf();
	
	try {
		// Null or empty input leaves that side empty.
		if( before != null && before.length() > 0) {
			if(before.startsWith(textStringLoadIf)) {
			  // Drops the resolved header, whatever its length. The rest
			  // is shown as a single line.
			  beforeValue = new String[] {before.substring(textStringLoadIf.length(), before.length())};			  
			}
			else {
				  // Any other text is parsed into condition elements, and each becomes one line.
				  beforeValues = ConstraintsModel.parseACondition(before);

				  beforeValue = new String[beforeValues.length];
				  for (int i = 0; i < beforeValues.length; i++)
					  beforeValue[i] = conditionElementToString(beforeValues[i]);
			}
		}
	}
	catch(Exception e) { throw e; }

	// The after side follows the same rules as the before side.
	try {
		if( after != null && after.length() > 0) {
			if(after.startsWith(textStringLoadIf)) {
			  afterValue = new String[] { after.substring(textStringLoadIf.length(), after.length())};
			}
			else {
			  afterValues = ConstraintsModel.parseACondition(after);

			  afterValue = new String[afterValues.length];
			  for (int i = 0; i < afterValues.length; i++)
				  afterValue[i] = conditionElementToString(afterValues[i]);
			}
		}
	}
	catch(Exception e) { throw e; }

    String beforeValueString = "";
    String afterValueString  = "";

    // A side whose input was null, empty or header-only in the parsed sense stays null here and
    // counts as zero lines.
    int beforeSize = beforeValue == null ? 0 : beforeValue.length;
    int afterSize  = afterValue  == null ? 0 : afterValue.length;

	// Lines are joined with "\n" and no trailing newline, so three elements give "a\nb\nc".
	for (int i = 0; i < beforeSize; i++) {
		if (i != 0 )
			beforeValueString = beforeValueString.concat("\n");
		beforeValueString = beforeValueString.concat(beforeValue[i]);
	}

	for (int i = 0; i < afterSize; i++) {
		if (i != 0 )
			afterValueString = afterValueString.concat("\n");
		afterValueString = afterValueString.concat(afterValue[i]);
	}

	beforeValueText.setText(beforeValueString);
	afterValueText.setText(afterValueString);

	// More than three lines on either side raises the preferred height from 90 to 120.
	if ( beforeSize > 3 || afterSize > 3) {
		Dimension newDim = new Dimension(500,120);
		splitPane.setPreferredSize(newDim);
		// Packing again makes the window grow to the new split-pane height.
		pack();
	}
  }

  //-----------------------------------------------------------------------------------------//
  private String conditionElementToString(ConditionElement element) throws Exception {
	  // A null element yields an empty string, which still takes up one line in the output.
	  String result = "";
	  try {
		if (element != null) {		  
		 // For example, ifOrAnd "IF", fullName "Color" and value "Red" give "IF  Color = Red"; a
		 // null ifOrAnd gives "  Color = Red", with two leading spaces.
		 result = result.concat(element.ifOrAnd == null ? "" : element.ifOrAnd)
			 .concat("  ")
			 .concat(element.fullName)
			 .concat(" ")
			 .concat("=")
			 .concat(" ")
			 .concat(element.mvlValue());
        }
	  } catch (Exception e) { throw e; }
		
	  return result;
  }

  //-----------------------------------------------------------------------------------------//
  private String getTextStringForLoadIf(){

	  Object connectionID=null;
	  Object languageID=null;
	  IMANTextService textSvc=null;
	  // Kept as the result when no text service is available or the lookup throws.
	  String textHeader = "LOAD IF";

	  try {
		  // A failure here is swallowed and leaves textSvc null, which leads to the early return
		  // below.
		  textSvc = session.getTextService();
	  }
	  catch (Exception ex) { /* cant do */ }

	  if(textSvc == null )
		return textHeader;

	  try {
		  // Looks up the localized header by key; if the call throws, the default set above is
		  // returned.
		  textHeader = textSvc.getTextValue("k_variant_op_load_if");
	  }
	  catch (Exception ex2) { /* cant do much here */ }

	  
	  return textHeader;
  }
}
