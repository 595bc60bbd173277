/*
 * Provides a popup, opened from a button, that loads a saved query into the query builder. The
 * Browse button reads a file into a text area, and Verify parses that text as a saved-query XML
 * element. Parsing fills the shared query fields and the row array, then checks that the query's
 * class exists through the session's class service. It enables OK only when this all succeeds. OK
 * pushes the class, clause rows, name, description and flag into the application panel and closes
 * the popup. Any edit to the text disables OK again, so Verify must run after the last change.
 */
package com.velnerix.iman.querybuilder;

import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;

/**
 * A popup button whose panel holds an editable text area, a Browse/Verify bar and OK/Cancel
 * buttons; parsing and loading share the instance fields below.
 */
public class ReadQueryPanel extends AbstractPopupButton {

	private JTextArea textArea = null;
	private JFileChooser fileChooser = null;
	JPanel thisPanel;

  /**
   * Parsed query values; each parse resets them to empty first, and the OK handler reads them.
   */
  private String qName, qDesc, qClass, qClauseReal, qFlag;
  private QueryBuilderApplicationPanel theAppPanel;
  private Registry appReg;
  /**
   * Becomes true only when the required fields are present and the named class is found.
   */
  private boolean okToLoad = false;
  private JButton okButton;
  /**
   * Each element is an Object[5] of {class name, display attribute, db name, operator, value}; it
   * stays null until a parse completes, and OK cannot be pressed before then.
   */
  private Object[] theRows = null;


  public ReadQueryPanel(QueryBuilderApplicationPanel theAppPanel, Registry appReg) {
  	super();
  	setText(appReg.getString("query.Read"));
  	this.theAppPanel = theAppPanel;
  	this.appReg = appReg;
  }

  /**
   * Builds the popup contents; it must run before read or a parse, which use fileChooser, textArea
   * and okButton.
   */
  public void initPopupWindow() {
  	thisPanel = getPanel();
  	thisPanel.setLayout(new BorderLayout(5, 5));
  	thisPanel.setPreferredSize(new Dimension(300, 400));

		setPopupTitle(getText());
		fileChooser = new JFileChooser();
		fileChooser.setApproveButtonText(appReg.getString("query.Read"));
		fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
		fileChooser.setDialogTitle(appReg.getString("query.ReadTitle"));
		fileChooser.setApproveButtonText(appReg.getString("query.Read"));

     textArea = new JTextArea();
     textArea.setMargin(new Insets(3,3,3,3));

     JScrollPane scrollPane = new JScrollPane(textArea);
     // Any insert, remove or attribute change disables OK, so the rows loaded by OK always come
     // from the text that was last verified.
     textArea.getDocument().addDocumentListener(new DocumentListener() {
     	public void changedUpdate(DocumentEvent DE) {
     		okButton.setEnabled(false);
     	}
     	public void insertUpdate(DocumentEvent DE) {
     		okButton.setEnabled(false);
     	}
     	public void removeUpdate(DocumentEvent DE) {
     		okButton.setEnabled(false);
     	}
     });

		JPanel customizeTopPanel = new JPanel(new HorizontalLayout());
		JButton fbutton = new JButton(appReg.getImageIcon("browse.ICON"));
		fbutton.setMargin(new Insets(0,0,0,0));
		fbutton.setToolTipText(appReg.getString("browse.TIP"));
		fbutton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
         	read();
         }
    });

		JButton fbutton2 = new JButton(appReg.getString("query.Verify"));
		fbutton2.setMargin(new Insets(0,0,0,0));
		fbutton2.setToolTipText(appReg.getString("query.VerifyTip"));
		// Verify uses the XML parser; the line-based parse() is not wired to any button here.
		fbutton2.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
         	parseXML();
         }
    });

		customizeTopPanel.add("right.bind.center.center", fbutton);
		customizeTopPanel.add("right.bind.center.center", fbutton2);

		JPanel buttonPanel = new JPanel(new ButtonLayout());
		JButton cancelButton = new JButton(appReg.getString("qHint.cancel"));
		cancelButton.setMargin(new Insets(0,0,0,0));
		cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	postDown();
            }
        });
        okButton = new JButton(appReg.getString("qHint.ok"));
		okButton.setMargin(new Insets(0,0,0,0));
		okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                	// The class is set on the class selector and the clause panel before the old
                	// clauses are removed and the new ones inserted.
                	IMANClass imanc = theAppPanel.getImanSession().getClassService().find(qClass);
                	theAppPanel.getSelectClassButton().setSelectedClass(imanc);
                  theAppPanel.getQueryClausePanel().setSelectedClass(imanc);
                  theAppPanel.getQueryClausePanel().removeAllClauses();

  		      	    Object[] rows = theRows;
  		      	    // Widens each 5-slot parsed row to the 6-column clause table: slot 3 is left
  		      	    // blank and the operator and value shift to 4 and 5. For example,
  		      	    // {"A","Name","object_name","=","x"} becomes
  		      	    // {"A","Name","object_name","","=","x"}.
  		      	    for (int rss = 0;rss < rows.length;rss++) {
           				Object[] row = (Object[])rows[rss];
		      	    	Object[] tabRow = new Object[6];
		      	    	tabRow[0] = row[0];
		      	    	tabRow[1] = row[1];
		      	    	tabRow[2] = row[2];
           				Object comp = row[3];
           				Object val = row[4];
                    	tabRow[3] = "";
                    	tabRow[4] = comp;
                    	tabRow[5] = val;
									theAppPanel.getQueryClausePanel().insertClause(tabRow);
									// The db name is registered as the user entry name for the
									// same row index.
									theAppPanel.setUserEntryName(tabRow[2].toString(), rss);
           			}

                  theAppPanel.getAttributeTreePanel().buildTree(imanc);
                  theAppPanel.setQueryName(qName);
                  theAppPanel.setQueryDescription(qDesc);
                  theAppPanel.setQueryFlag(qFlag);

                  postDown();
                } catch (Exception E) {
                	String msg = appReg.getString("query.noload");
                	MessageBox.post(theAppPanel.getDesktop(), msg, msg, MessageBox.ERROR);
                }
            }
        });
        okButton.setEnabled(false);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		JPanel southPanel = new JPanel(new VerticalLayout());
		southPanel.add("top.bind.left.top", customizeTopPanel);
		southPanel.add("top.bind",new com.velnerix.util.Separator());
		southPanel.add("top.bind.left.top", buttonPanel);



    thisPanel.add("South", southPanel);
    thisPanel.add("Center", scrollPane);
  }

	private void read() {
		// With no parent component, the dialog is centred on the screen.
		int returnVal = fileChooser.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fileChooser.getSelectedFile();
			File file = selectedFile.getAbsoluteFile();
			try {
				// Clearing the current document empties earlier text and disables OK; parse and
				// parseXML cast the document to PlainDocument.
				textArea.setText("");
				FileReader reader = new FileReader(file);
				BufferedReader inFile = new BufferedReader(reader);
				String inLine;
				// readLine drops the line terminators, so each line is re-appended with "\n" and
				// CRLF files end up with LF only.
				while ((inLine = inFile.readLine()) != null) {
					textArea.append(inLine);
					textArea.append("\n");
				}
				inFile.close();
			} catch (Exception E) {
				// The error is posted and any text read before the failure stays in the area.
				MessageBox.post(E);
			}
		}
	}

  /**
   * Parses a line-based "KEY:value" form, one field per line and with case-insensitive keys, then
   * splits the clause text the same way parseXML does.
   */
  protected void parse() {
  	qName = "";
  	qDesc = "";
  	qClass = "";
  	qClauseReal = "";
  	qFlag = "";
  	okToLoad = false;
  	theRows = null;
   	PlainDocument doc = (PlainDocument) textArea.getDocument();
 		int dlen = doc.getLength();
  	int sstart = 0;
  	int fstart = 0;
  	int es = 0;
  	String fname = null, fvalue = null;
  	String oneLine;
  	while (es < dlen) {
  		try {
  			// Advances es to the next newline, or stops at the last character so that the scan
  			// cannot run past the document.
  			while (doc.getText(es, 1).compareTo("\n") != 0 && es < dlen-1) {
  				es++;
  			}
  			oneLine = doc.getText(sstart, es-sstart);
  			es++;
  			sstart = es;
  			// spos is the first colon; a line with no colon makes substring(0,-1) throw, and the
  			// empty catch skips that line.
  			int spos = oneLine.indexOf(":");
  			fname = oneLine.substring(0,spos);
  			// A key with nothing after the colon gets " ", so a line such as "name:" still counts
  			// as present in the check below.
  			if (oneLine.length() > spos + 1)
  				fvalue = oneLine.substring(spos+1);
  			else
  				fvalue = " ";

  			// Unknown keys are ignored; a key that repeats overwrites the earlier value.
  			if (fname.compareToIgnoreCase("name") == 0) {
  				qName = fvalue;
  			} else if (fname.compareToIgnoreCase("DESCRIPTION") == 0) {
  				qDesc = fvalue;
  			} else if (fname.compareToIgnoreCase("CLASS") == 0) {
  				qClass = fvalue;
  				qClass = qClass.trim();
  			} else if (fname.compareToIgnoreCase("CLAUSES_REAL") == 0) {
  				qClauseReal = fvalue;
  			} else if (fname.compareToIgnoreCase("CLAUSES_DISPLAY") == 0) {
  				// display form of the clauses is not used
  			} else if (fname.compareToIgnoreCase("FLAG") == 0) {
  				qFlag = fvalue;
  			}
  		} catch (Exception e) {

  		}
  	}
  	// Name, class and clauses are required; the message reports the first missing one in that
  	// order.
  	if (qName.length() == 0 || qClass.length() == 0 || qClauseReal.length() == 0) {
  		String msg = " ";
  		if (qName.length() == 0)
  			msg = appReg.getString("query.noName");
  		else if (qClass.length() == 0)
  			msg = appReg.getString("query.noClass");
  		else if (qClauseReal.length() == 0)
  			msg = appReg.getString("query.noQclause");
  		MessageBox.post(theAppPanel.getDesktop(), msg, appReg.getString("query.missField"), MessageBox.ERROR);
  	} else {
  		okToLoad = true;
  	}
  	if (okToLoad) {
  		try {
  			// A class that is not found, or a lookup that throws, posts BadClass and returns with
  			// OK still disabled.
  			IMANClass qc = theAppPanel.getImanSession().getClassService().find(qClass);
  			if (qc == null) {
  				String msg = appReg.getString("query.lostClass")+" "+qClass;
  				MessageBox.post(theAppPanel.getDesktop(), msg, appReg.getString("query.BadClass"), MessageBox.ERROR);
  				return;
  			}
  		} catch (Exception E) {
  			String msg = appReg.getString("query.lostClass")+" "+qClass;
  			MessageBox.post(theAppPanel.getDesktop(), msg, appReg.getString("query.BadClass"), MessageBox.ERROR);
  			return;
  		}

  		ArrayList keeper = new ArrayList();
  		theRows = null;
  		// Skips past the five letters of "WHERE" to the clause list.
  		int w0 = qClauseReal.indexOf("WHERE");
  		String clauseToProc = qClauseReal.substring(w0+5).trim();
  		String className = " ";
  		fstart = 0;
  		// Each pass consumes one clause. With `A "Name" = "{object_name = x}"`, the text before
  		// the first quote, less one character, is "A". The quoted text gives "Name", the operator
  		// trims to "=", and the braces give db name "object_name" and value "x". A clause with no
  		// leading text keeps the previous class name.
  		while(clauseToProc.length() > 0) {
  			w0 = clauseToProc.indexOf("\"",fstart);
  			if (w0-1 > fstart) {
  				className = clauseToProc.substring(fstart,w0-1);
  			}
  			clauseToProc = clauseToProc.substring(w0+1);
  			w0 = clauseToProc.indexOf("\"",fstart);
  			String disAttr = clauseToProc.substring(fstart,w0);
  			clauseToProc = clauseToProc.substring(w0+1);
  			w0 = clauseToProc.indexOf("\"",fstart);
  			String logOp = clauseToProc.substring(fstart,w0).trim();
  			w0 = clauseToProc.indexOf("{",fstart);
  			clauseToProc = clauseToProc.substring(w0+1);
  			w0 = clauseToProc.indexOf("=");
  			String dbName = clauseToProc.substring(fstart,w0).trim();
  			clauseToProc = clauseToProc.substring(w0+1);
  			w0 = clauseToProc.indexOf("}",fstart);
  			String val = clauseToProc.substring(fstart,w0).trim();
  			clauseToProc = clauseToProc.substring(w0+1);
  			w0 = clauseToProc.indexOf("\"");
  			clauseToProc = clauseToProc.substring(w0+1);
  			Object[] row = new Object[5];
  			row[0] = className;
  			row[1] = disAttr;
  			row[2] = dbName;
  			row[3] = logOp;
  			row[4] = val;
  			keeper.add(row);
  		}
  		theRows = keeper.toArray();
  		// OK is enabled only here, after every clause has been split.
  		okButton.setEnabled(true);
  	}
  }
  
  
  /**
   * Same contract as parse(), but it reads a saved-query XML element and needs only the class and
   * clause text, not the name.
   */
  private void parseXML() {
  	qName = "";
  	qDesc = "";
  	qClass = "";
  	qClauseReal = "";
  	qFlag = "";
  	okToLoad = false;
  	theRows = null;
   	PlainDocument doc = (PlainDocument) textArea.getDocument();
 		int dlen = doc.getLength();

    // An exception here leaves the fields that were not yet set empty, so the missing-field check
    // below reports it.
    try {
    	// grab contents of query
    	String contents = doc.getText(0, dlen);
    	String query = grabFirstQueryElement(contents, "plmxml_bus:SavedQueryDef");
    	qName = xmlText(grabAttributeVal(query, "name"));
    	qFlag = grabAttributeVal(query, "queryFlag");
    	qClass = grabAttributeVal(query, "queryClass");
    	qDesc = xmlText(grabElementConent(query, "Description"));
    	qClauseReal = grabFirstQueryElement(query, "plmxml_bus:QueryClause");
    	qClauseReal = grabAttributeVal(qClauseReal, "stringValue");
  	} catch (Exception E) {
  	}
  	
  	if (qClass.length() == 0 || qClauseReal.length() == 0) {
   			String msg = " ";
    		if (qClass.length() == 0)
    			msg = appReg.getString("query.noClass");
    		else if (qClauseReal.length() == 0)
    			msg = appReg.getString("query.noQclause");
  			MessageBox.post(theAppPanel.getDesktop(), msg, appReg.getString("query.missField"), MessageBox.ERROR);
    	} else {
				okToLoad = true;
			}
    	if (okToLoad) {
    		try {
    			IMANClass qc = theAppPanel.getImanSession().getClassService().find(qClass);
    			if (qc == null) {
    				String msg = appReg.getString("query.lostClass")+" "+qClass;
    				MessageBox.post(theAppPanel.getDesktop(), msg, appReg.getString("query.BadClass"), MessageBox.ERROR);
						return;
    			}
    		} catch (Exception E) {
    			String msg = appReg.getString("query.lostClass")+" "+qClass;
    			MessageBox.post(theAppPanel.getDesktop(), msg, appReg.getString("query.BadClass"), MessageBox.ERROR);
    			return;
    		}

    		ArrayList keeper = new ArrayList();
    		theRows = null;
  			int w0 = qClauseReal.indexOf("WHERE");
  			// Without "WHERE", parsing stops with a message instead of splitting the clause
  			// string.
  			if (w0<0) {
  				String msg = appReg.getString("query.NoWhereError");
    			MessageBox.post(theAppPanel.getDesktop(), msg, appReg.getString("query.ParseError"), MessageBox.ERROR);
  				return;
  			}
  			// Everything after the keyword is the clause list.
  			String clauseToProc = qClauseReal.substring(w0+5).trim();
  			// Entities are decoded before the quote scan, because the clause's quotes arrive as
  			// &quot; inside the attribute value.
  			clauseToProc = xmlText(clauseToProc);
  			String className = "";
  			String disAttr = "";
  			String dbName = "";
  			String logOp = "";
  			String val = "";
    		// The fields are reset for each clause, so the error message below shows only the
    		// clause that failed.
    		try {
     			int fstart = 0;
  				while(clauseToProc.length() > 0) {
  					className = "";
  					disAttr = "";
  					dbName = "";
  					logOp = "";
  					val = "";
  					w0 = clauseToProc.indexOf("\"",fstart);
  					if (w0-1 > fstart) {
  						className = clauseToProc.substring(fstart,w0-1);
  					}
  					clauseToProc = clauseToProc.substring(w0+1);
  					w0 = clauseToProc.indexOf("\"",fstart);
  					disAttr = clauseToProc.substring(fstart,w0);
  					clauseToProc = clauseToProc.substring(w0+1);
  					w0 = clauseToProc.indexOf("\"",fstart);
  					logOp = clauseToProc.substring(fstart,w0);
  					logOp = logOp.trim();
  					// w0 flags a clause without a {name=value} part
  					w0 = 0;
  					// The clause has a {name=value} part only if a "{" exists and no "AND" comes
  					// before it. Otherwise the value is read from the next quoted text; for ` =
  					// "abc" AND ...` this gives val "abc" and an empty db name.
  					int w1 = clauseToProc.indexOf("{",fstart);
  					int w2 = clauseToProc.indexOf("AND",fstart);
  					if (w2 < w1 && w2 != -1)
  						w1 = -1;
  					if (w1 < 0) {
  						w1 = clauseToProc.indexOf("\"",fstart);
  						w0 = 1;
  					}
  					clauseToProc = clauseToProc.substring(w1+1);
  					w1 = 0;
  					if (w0 == 0) {
  						w1 = clauseToProc.indexOf("=");
  					}
  					dbName = "";
  					val = "";
  					if (w1 > 0) {
							dbName = clauseToProc.substring(fstart,w1);
							dbName = dbName.trim();
  						clauseToProc = clauseToProc.substring(w1+1);
  						w1 = clauseToProc.indexOf("}",fstart);
  						val = clauseToProc.substring(fstart,w1);
							val = val.trim();
  						clauseToProc = clauseToProc.substring(w1+1);
						} else {
  						w1 = clauseToProc.indexOf("\"",fstart);
							if (w1 > 0) {
								val = clauseToProc.substring(fstart,w1);
  						}
  						clauseToProc = clauseToProc.substring(w1+1);
  					}
						// With a brace part, the closing quote after "}" is skipped so that the
						// next clause starts cleanly.
						if (w0 == 0) {
  						w1 = clauseToProc.indexOf("\"");
  						clauseToProc = clauseToProc.substring(w1+1);
  					}
    				Object[] row = new Object[5];
    				row[0] = className;
    				row[1] = disAttr;
    				row[2] = dbName;
    				row[3] = logOp;
    				row[4] = val;
    				keeper.add(row);
  				}
    		} catch (Exception E) {
    			String msg = appReg.getString("query.errorAround");
    			msg = msg+className+" "+disAttr+" "+dbName+" "+logOp+" "+val+" "+clauseToProc;
    			MessageBox.post(theAppPanel.getDesktop(), msg, appReg.getString("query.ParseError"), MessageBox.ERROR);
    			okToLoad = false;
    		}
    		if (okToLoad) {
    			theRows = keeper.toArray();
     			okButton.setEnabled(true);
     		}
    	}
  }

  /**
   * Returns the text from the first "<tag" through its closing tag, trimmed, or "" when the tag is
   * not found after index 0.
   */
  private String grabFirstQueryElement(String whole, String tag) {
    int w0 = 0, w1 = 0;
    String result = "";
    w0 = whole.indexOf("<"+tag);
    if (w0 > 0) {
      w1 = whole.indexOf("</"+tag+">");
      whole = whole.substring(w0);
      w0 = 0;
      w1 = whole.indexOf("</"+tag+">");
      result = whole.substring(w0, w1+tag.length()+4).trim();  // closing tag is tag + 3 chars, plus one more
    }
    return result;
  }

  /**
   * Finds the first occurrence of attSearch anywhere in the text and returns the trimmed text
   * between the next two double quotes; for example, `name="Q1"` gives "Q1".
   */
  private String grabAttributeVal(String element, String attSearch) {
    int w0 = 0, w1 = 0;
    String result = "";
    w0 = element.indexOf(attSearch);
    if (w0 > 0) {
      element = element.substring(w0);
      w0 = 0;
      w0 = element.indexOf("\"");
      element = element.substring(w0+1);
      w0 = 0;
      w1 = element.indexOf("\"");
      result = element.substring(w0, w1);  
      result = result.trim();
    }
    return result;
  }

  /**
   * Returns the trimmed text between the ">" that ends the start tag and "</tag"; for example,
   * `<Description> hi </Description>` gives "hi", and a missing tag gives "".
   */
  private String grabElementConent(String element, String tag) {
    int w0 = 0, w1 = 0;
    String result = "";
    w0 = element.indexOf("<"+tag);
    if (w0 >= 0)
      w0 = element.indexOf(">", w0);
    if (w0 > 0) {
      element = element.substring(w0+1);
      w0 = 0;
      w1 = element.indexOf("</"+tag);
      result = element.substring(w0, w1);  
      result = result.trim();
    }
    return result;
  }
  
  /**
   * Decodes the text of a name, description or clause that the Write button escaped.
   */
  private String xmlText(String text) {
    // "&amp;" is replaced last, so "&amp;quot;" decodes to the literal "&quot;" and not to a
    // quote.
    return text.replace("&quot;", "\"").replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&");
  }


  /**
   * Each time the popup opens it is marked as pinned up; the Cancel and OK handlers close it
   * through postDown.
   */
  public void postUp() {
  	super.postUp();
  	setPinnedUp(true);
  }

  public void beforePopupWindowGoesDown() {
  }

}
