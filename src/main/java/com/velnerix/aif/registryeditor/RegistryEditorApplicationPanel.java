package com.velnerix.aif.registryeditor;

import com.velnerix.aif.AIFUIApplicationHeader;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Tokenizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;

/**
 * The main panel for the registry editor.  Displays the table and editor
 * panels.
 *
 */
@SuppressWarnings("serial")
public class RegistryEditorApplicationPanel extends JPanel
                                            implements TableModelListener {

  private JPanel mainPanel;
	private RegistryEditorTable table;
	private JScrollPane scrollPane;
	private JTextArea textArea;
	private JTextField findTextField;
  private JTabbedPane tb;
	private AbstractAIFUIApplication application;
	private String registryData;
	private String originalText;
	private Vector tableKeys;
	private File file;
	private AIFUIApplicationHeader header;
	private boolean modified;
	private String headerName;

	/**
	 * Constructor
	 *
	 * @param appParent AbstractAIFUIApplication
	 *
	 * @exception Exception
	 */
	public RegistryEditorApplicationPanel(AbstractAIFUIApplication appParent)
		                                                   throws Exception {
		super(new BorderLayout());

    header = appParent.getApplicationHeader();
    headerName = header.getHeaderName();

		this.application = appParent;

		registryData = null;
		file = null;

    Registry registry = Registry.getRegistry(this);

    // panel to hold components for the registry editor
    mainPanel = new JPanel(new BorderLayout());
    
    tb = new JTabbedPane();
    // Adding the first tab selects it and fires this listener, so textArea must exist before the
    // tabs are added. Index 0 is the Properties table: the editor text becomes the data and is
    // parsed again. For the other tab, a pending cell edit is committed and the text area is
    // refilled from registryData.
    tb.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent evt) {
        if (textArea.getText() != null) {
          if (((JTabbedPane) evt.getSource()).getSelectedIndex() == 0) {
            getEditorText();
            loadTableData();
          }
          else {
            closeCellEditors();
            loadEditorData();
          }
        }
      }
    });
    
    JPanel p = new JPanel(new BorderLayout());

		// create the table
		table = new RegistryEditorTable();
		table.setPreferredScrollableViewportSize(new Dimension(300, 180));

		scrollPane = new JScrollPane(table);
		p.add("Center", scrollPane);

		// panel for table controls
		JPanel tablePanel = new JPanel(new HorizontalLayout(2,2,2,2,2));

		// text field for the find method
		findTextField = new JTextField(20);
		findTextField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				findInDisplay(findTextField.getText());
			}
		});

		// find icon
		JButton tmpButton = new JButton(registry.getImageIcon("findInDisplay.ICON"));
		tmpButton.setMargin(new Insets(0,0,0,0));
		tmpButton.setToolTipText(registry.getString("findInDisplay.TIP"));
		tmpButton.setFocusPainted(false);

		// listener for the find button
		tmpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				findInDisplay(findTextField.getText());
			}
		});

		// new key icon
		JButton newKeyButton = new JButton(registry.getImageIcon("newKey.ICON"));
		newKeyButton.setMargin(new Insets(0,0,0,0));
		newKeyButton.setToolTipText(registry.getString("newKey.TIP"));
		newKeyButton.setFocusPainted(false);

		// listener for the new key button
		newKeyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				newKey();
			}
		});

		// button to remove a key
		JButton removeKeyButton = new JButton(registry.getImageIcon("removeKey.ICON"));
		removeKeyButton.setMargin(new Insets(0,0,0,0));
		removeKeyButton.setToolTipText(registry.getString("removeKey.TIP"));
		removeKeyButton.setFocusPainted(false);

		// listener for the remove key button
		removeKeyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				deleteTableKey();
			}
		});

		// add the components to table panel
		tablePanel.add("left", findTextField);
		tablePanel.add("left", tmpButton);
		tablePanel.add("left", newKeyButton);
		tablePanel.add("left", removeKeyButton);

		// add the table panel to the bottom of main panel
		p.add("South", tablePanel);
	    
	  JPanel pane = new JPanel(new BorderLayout());
		textArea = new JTextArea();
		textArea.getDocument().addDocumentListener(new DocumentListener() {
			// Attribute changes leave the plain text as it is, so only inserts and removals are
			// checked.
			public void changedUpdate(DocumentEvent evt) {
			}
			public void insertUpdate(DocumentEvent evt) {
				checkForChange();
			}
			public void removeUpdate(DocumentEvent evt) {
				checkForChange();
			}
		});
    pane.add("Center", new JScrollPane(textArea));
    tb.addTab("Properties", null, p);
    tb.addTab("Editor", null, pane);

    mainPanel.add("Center", tb);
    
		add("Center", mainPanel);
		

		// listen for changes in the table model
		table.getModel().addTableModelListener(this);

		// display message on status bar
		appParent.getDesktop().setIdle(null);
	}

	/**
   * Get the current open file
   *
	 * @return File
	 */
	public File getCurrentFile() {
		return file;
	}

	/**
	 * Open a registry file
	 *
	 * @param selectedFile open this file
	 */
	public void open(File selectedFile) {
		int lineCount = 0;
		StringBuffer tmpBuffer = null;
		File previousFile = this.file;

		try {
			// open the file
			this.file = selectedFile;
			FileReader fileReader = new FileReader(this.file);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			String tmpString;

			// read through file
			while ((tmpString = bufferedReader.readLine()) != null) {
				if (tmpBuffer == null) {
					tmpBuffer = new StringBuffer(tmpString);
				} else {
					tmpBuffer.append("\n");
					tmpBuffer.append(tmpString);
				}
				lineCount++;
			}
			bufferedReader.close();

			// set string data
			registryData = tmpBuffer == null ? "" : tmpBuffer.toString();

			// load the editor with data
			loadEditorData();

			// parse data into a table
			loadTableData();

			// if the file is read-only, display that in the header
			if (this.file.canWrite()) {
				header.setName(application.getTitle());
			} else {
        Registry registry = Registry.getRegistry(this);
				header.setName(application.getTitle() + " - " +
														 registry.getString("readOnly"));
			}
    }
		catch (Exception e) {
			System.out.println(e);
			this.file = previousFile;
			new MessageBox(application.getDesktop(), e).setVisible(true);
			return;
		}

		// check the loaded data for changes
		modified = false;
		originalText = textArea.getText();
		checkForChange();
		setDesktopTitle();
	}

	/**
	 * Save the file that is currently being edited.
	 */
	public void save() {
		// registryData is taken from the text area below. On the table tab, any open cell edit is
		// committed first so that it reaches the text.
		if (tb.getSelectedIndex() == 0) {
      closeCellEditors();
    }
		getEditorText();
		try {
			// if there is a current file, write to it
			if (file != null) {
				if (file.canWrite()) {
					FileWriter fileWriter    = new FileWriter(file);
					BufferedWriter buffWrite = new BufferedWriter(fileWriter);

					buffWrite.write(registryData, 0, registryData.length());
					buffWrite.close();
					modified = false;
					setDesktopTitle();
				} else {
          Registry registry = Registry.getRegistry(this);
					new MessageBox(application.getDesktop(),
												 registry.getString("UnableToSave.MESSAGE"),
												 registry.getString("UnableToSave.TITLE"), MessageBox.INFORMATION).
						setVisible(true);
				}
			} else {
				((RegistryEditorApplication) application).saveAs();
			}
		}
		catch(Exception e) {
			new MessageBox(application.getDesktop(), e).setVisible(true);
		}
	}

	/**
	 * Save to a new file.
	 *
	 * @param selectedFile save to this file
	 */
	public void saveAs(File selectedFile) {
    closeCellEditors();
		getEditorText();
		try {
			// if the file does not exist yet, write it without asking
			if (!selectedFile.exists()) {
				FileWriter fileWriter    = new FileWriter(selectedFile);
				BufferedWriter buffWrite = new BufferedWriter(fileWriter);

				buffWrite.write(registryData, 0, registryData.length());
				buffWrite.close();
				// Opening the written file makes it current and resets modified and the baseline
				// text.
				open(selectedFile);
				setDesktopTitle();
			} else {
        Registry registry = Registry.getRegistry(this);
				int resp =
					ConfirmationDialog.post(application.getDesktop(),
																  registry.getString("Overwrite.TITLE"),
																  registry.getString("Overwrite.MESSAGE"));
				// Only a response of YES overwrites; any other answer leaves the existing file as it
				// is.
				if (resp == ConfirmationDialog.YES) {
					if (selectedFile.canWrite()) {
						FileWriter fileWriter    = new FileWriter(selectedFile);
						BufferedWriter buffWrite = new BufferedWriter(fileWriter);

						buffWrite.write(registryData, 0, registryData.length());
						buffWrite.close();
						open(selectedFile);
						setDesktopTitle();
					} else {
						new MessageBox(application.getDesktop(),
													 registry.getString("NoFileOpen.MESSAGE"),
													 registry.getString("NoFileOpen.TITLE"), MessageBox.INFORMATION).
							setVisible(true);
					}
				}
			}
		}
		catch(Exception e) {
			new MessageBox(application.getDesktop(), e).setVisible(true);
		}
	}

  /**
   * Remove the first row in the table.
   */
	public void remove() {
		// This drops the first row from the table model only; registryData and the text area keep
		// it.
		RegistryEditorTableModel model = (RegistryEditorTableModel) table.
			getModel();
		model.remove();
	}

	/**
	 * Table model listener method that is called when data is updated.
	 *
	 * @param evt TableModelEvent
	 */
	public void tableChanged(TableModelEvent evt) {
		// Only cell edits arrive as UPDATE events. The insert and delete events sent while
		// loadTableData rebuilds the rows do not rewrite registryData.
		if (evt.getType() == TableModelEvent.UPDATE) {
			modifyKey();
		}
	}

	/**
	 * Is the editor data modifed?
	 *
	 * @return boolean
	 */
	public boolean isModified() {
		return modified;
	}

	/**
	 * Load the editor with current registry data.
	 */
	private void loadEditorData() {
		textArea.setText(registryData);
		textArea.setCaretPosition(0);
	}

	/**
	 * Parse the text data from the editor into the table model.
	 */
	private void loadTableData() {
		Tokenizer tk = new Tokenizer(registryData, '\n', false);
		String tmpLine;
		int equalsPos, commentPos;
		Vector tmpKeys = new Vector();

		table.removeAllRows();
		while ((tmpLine = tk.nextToken()) != null) {
			equalsPos = tmpLine.indexOf("=");
			commentPos = tmpLine.indexOf("#");
			// A line is a table row only when '=' follows its first character and no '#' comes
			// before the '='. For example "a=b#c" gives key "a" and value "b#c", while "#a=b" and
			// "=x" are skipped. deleteKeyData, modifyKey and addNewKey use the same test, so row n
			// always means the n-th such line.
			if (equalsPos > 0) {
				if (commentPos == -1 || commentPos > equalsPos) {
					String tmpKey = tmpLine.substring(0, equalsPos);
					String tmpValue = tmpLine.substring(equalsPos + 1,
                                                      tmpLine.length());
					table.addRow(tmpKey, tmpValue);
					tmpKeys.addElement(tmpKey);
				}
			}
		}
		// tableKeys keeps each row's key as its line holds it (modifyKey updates it on a rename), so
		// modifyKey can find an edited row's line by its key from before the edit.
		tableKeys = tmpKeys;
		table.validate();
		table.repaint();
	}

	/**
	 * Get the data from the editor's text area and set the global variable
	 * registryData.
	 */
	private void getEditorText() {
		registryData = textArea.getText();
	}

	/**
	 * Delete the key, value pair from registryData.
	 */
	private void deleteTableKey() {
		// get the row that is being removed
		int currentRow = table.getSelectedRow();

		if (currentRow >= 0) {
			deleteKeyData(currentRow);
		}
	}

	/**
	 * Remove the specified key from the registry data.
	 *
	 * @param keyRemove remove this key
	 */
	private void deleteKeyData(int keyRemove) {
		String tmpLine;
		StringBuffer tmpBuffer = null;
		Tokenizer tk = new Tokenizer(registryData, '\n', false);
		int count = 0, equalsPos, commentPos;

		while ((tmpLine = tk.nextToken()) != null) {
			equalsPos = tmpLine.indexOf("=");
			commentPos = tmpLine.indexOf("#");
			if (equalsPos > 0) {
				if (commentPos == -1 || commentPos > equalsPos) {
					if (count == keyRemove) {
						// Only the n-th key/value line is dropped; comments, blank lines and all
						// other lines are copied unchanged.
						tmpLine = null;
					}
					count++;
				}
			}
			if (tmpLine != null) {
				if (tmpBuffer == null) {
					tmpBuffer = new StringBuffer(tmpLine);
				} else {
					tmpBuffer.append('\n');
					tmpBuffer.append(tmpLine);
				}
			}
		}
		registryData = tmpBuffer == null ? "" : tmpBuffer.toString();
		loadTableData();
		loadEditorData();
	}

	/**
	 * Modify the key, value pair in registryData.
	 */
	private void modifyKey() {
		String tmpLine, tmpKey;
		Tokenizer tk = new Tokenizer(registryData, '\n', false);
		int count = 0, currentRow = table.getSelectedRow(), equalsPos,
			commentPos;
		StringBuffer tmpBuffer = null;

		// if we are not in modified mode, change the mode
		if (!modified) {
			modified = true;
			setDesktopTitle();
		}

		if (currentRow >= 0) {
			String tmpOldKey = (String)tableKeys.elementAt(currentRow);
			while ((tmpLine = tk.nextToken()) != null) {
				tmpKey = null;
				equalsPos = tmpLine.indexOf("=");
				commentPos = tmpLine.indexOf("#");
				if (equalsPos > 0) {
					if (commentPos == -1 || commentPos > equalsPos) {
						if (count == currentRow) {
							tmpKey = tmpLine.substring(0, equalsPos);
						}
						count++;
					}
				}
				// A line is replaced only when its position matches the selected row and its key
				// still equals the key parsed for that row. The line is rebuilt from the table, so
				// "a=1" edited to key "b" becomes "b=1".
				if (tmpKey != null && tmpKey.equals(tmpOldKey)) {
					StringBuffer tmpUpdate = new StringBuffer(table.getKey(currentRow));
					tableKeys.setElementAt(table.getKey(currentRow), currentRow);
					tmpUpdate.append("=");
					tmpUpdate.append(table.getValue(currentRow));
					if (tmpBuffer == null) {
						tmpBuffer = new StringBuffer(tmpUpdate.toString());
					} else {
						tmpBuffer.append('\n');
						tmpBuffer.append(tmpUpdate);
					}
				} else {
					if (tmpBuffer == null) {
						tmpBuffer = new StringBuffer(tmpLine);
					} else {
						tmpBuffer.append('\n');
						tmpBuffer.append(tmpLine);
					}
				}
			}
			registryData = tmpBuffer.toString();
			// Setting the text fires document events, so checkForChange may clear modified again
			// if the result equals the text last opened.
			loadEditorData();
		}
	}

	/**
	 * Check for a selected row, and add a new key after the selection.
	 */
	private void newKey() {

    // A pending cell edit is written into registryData before the table is rebuilt from it.
    closeCellEditors();
		int currentRow = table.getSelectedRow();

		loadTableData();

		// With a selection, the new line goes before the selected row's line, so the new key takes
		// that row index and is edited there. The new row is selected, as modifyKey writes an
		// edit back to the line of the selected row.
		if (currentRow >= 0) {
			addNewKey(currentRow);
			table.setRowSelectionInterval(currentRow, currentRow);
			table.editCellAt(currentRow, 0);
		}
		else {
			table.insertNewRow();
			addNewKey();
			table.setRowSelectionInterval(table.getRowCount()-1, table.getRowCount()-1);
			table.editCellAt(table.getRowCount()-1, 0);
		}
	}

	/**
	 * Add a new key at the end of the registry data.
	 */
	private void addNewKey() {
		StringBuffer tmpBuffer = new StringBuffer(registryData);
		// The separator is added even when the data is empty. For example "a=1" becomes
		// "a=1\nNewKey=NewValue".
		tmpBuffer.append('\n');
		tmpBuffer.append("NewKey=NewValue");
		registryData = tmpBuffer.toString();
		loadTableData();
	}

	/**
	 * Add a new key before the specified key.
	 *
	 * @param keyAdd add key before this key
	 */
	private void addNewKey(int keyAdd) {
		String tmpLine;
		StringBuffer tmpBuffer = null;
		Tokenizer tk = new Tokenizer(registryData, '\n', false);
		int count = 0, equalsPos, commentPos;

		while ((tmpLine = tk.nextToken()) != null) {
			equalsPos = tmpLine.indexOf("=");
			commentPos = tmpLine.indexOf("#");
			if (equalsPos > 0) {
				if (commentPos == -1 || commentPos > equalsPos) {
					// If keyAdd is at or beyond the number of key lines, nothing is inserted.
					if (count == keyAdd) {
						if (tmpBuffer == null) {
							tmpBuffer = new StringBuffer("NewKey=NewValue");
						} else {
							tmpBuffer.append('\n');
							tmpBuffer.append("NewKey=NewValue");
						}
					}
					count++;
				}
			}
			if (tmpBuffer == null) {
				tmpBuffer = new StringBuffer(tmpLine);
			} else {
				tmpBuffer.append('\n');
				tmpBuffer.append(tmpLine);
			}
		}
		registryData = tmpBuffer.toString();
		loadTableData();
	}

	/**
	 * Set the desktop title dependent on modified data.
	 */
	private void setDesktopTitle() {
		application.getDesktop().setDesktopTitle();
		String fileLabel, desktopTitle;
		if (file != null) {
			fileLabel = file.getName();
			desktopTitle = application.getDesktop().getTitle() + " [" + file.getName() +
			  "]";
		}
		else {
      Registry registry = Registry.getRegistry(this);
			fileLabel = registry.getString("untitled.FILE");
			desktopTitle = application.getDesktop().getTitle() + " [" +
			  registry.getString("untitled.FILE") + "]";
		}

    // set title
		if (modified) {
			fileLabel += "*";
			desktopTitle += "*";
		}
    // For example the header reads "name ( reg.properties* )" and the desktop title "title
    // [reg.properties]*"; the asterisk marks unsaved changes.
    String headerText = headerName + " ( " + fileLabel + " )";
    if (file != null && !file.canWrite()) {
      headerText += " - " + Registry.getRegistry(this).getString("readOnly");
    }
    header.setName(headerText);
		application.getDesktop().setTitle(desktopTitle);
	}

	/**
	 * Check the editor text for modifications.
	 */
	private void checkForChange() {
		// modified follows the text both ways, so typing back to originalText clears it. Before
		// any file is opened originalText is null, so any edit sets modified and nothing here
		// clears it.
		if (!modified) {
			if (originalText != null) {
				if (!originalText.equals(textArea.getText())) {
					modified = true;
					setDesktopTitle();
				}
			}
			else {
				modified = true;
				setDesktopTitle();
			}
		}
		else {
			if (originalText != null) {
				if (originalText.equals(textArea.getText())) {
					modified = false;
					setDesktopTitle();
				}
			}
		}
	}

	/**
	 * Find an occurrence in the table of textToFind, and select that row.
	 *
	 * @param textToFind find this text
	 */
	private void findInDisplay(String textToFind) {
		// Only a whole-key match counts, ignoring case. The first matching row is selected and
		// scrolled into view.
		if(textToFind.equals("")) {
      return;
    }

		if (table == null) {
      return;
    }

		for (int i = 0, n = table.getRowCount(); i < n; i++) {
			if (table.getKey(i).equalsIgnoreCase(textToFind)) {
				table.getSelectionModel().setSelectionInterval(i, i);
				Rectangle r = table.getCellRect(i, 0, true);
				table.scrollRectToVisible(r);
				break;
			}
		}
	}

	/**
	 * Close any open cell editor and apply its edit.
	 */
	private void closeCellEditors() {

    int row = table.getSelectedRow();
    int col = table.getSelectedColumn();

    if (row >= 0 && col >= 0) {
      TableCellEditor editor = table.getCellEditor(row, col);
      if (editor != null) {
        if (table.isEditing()) {
          // Stopping the edit stores the value through the model's setValueAt, which sends an
          // UPDATE event to tableChanged.
          editor.stopCellEditing();
          modifyKey();
        }
      }
    }

	}

}
