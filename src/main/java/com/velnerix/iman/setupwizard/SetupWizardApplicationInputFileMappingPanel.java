/*
 * Builds the wizard step where each of twelve person attributes is mapped to one field of the
 * import file chosen on the wizard's input file panel. When the step is shown, setPanelDisplay
 * reads the file and delimiters from that panel. If either has changed, it parses the first
 * non-comment line into inputFileFields, rebuilds every combo box from those fields with a blank
 * first entry, and clears the remembered selections. Each combo's listener rejects a field that
 * another combo has already picked and records the chosen index in selectedFieldArray, which
 * getSelectedFieldsArray hands out. The Next button is enabled only while the user id and person
 * name combos both hold a non-blank choice.
 */
package com.velnerix.iman.setupwizard;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
  * The <CODE>SetupWizardApplicationInputFileMappingPanel</CODE> creates the panel used
  * to prompt for information on how the fields in the import file are to be mapped to
  * the fields of the application.
  *
  */
public class SetupWizardApplicationInputFileMappingPanel extends AbstractWizardStepPanel
{
  /**
   * Each index constant below gives an attribute's slot in both mappedFieldVector and
   * selectedFieldArray. TOTAL_FIELDS must equal the number of slots because updateComboBox and
   * setPreviousSelections loop up to it.
   */
  private static final int TOTAL_FIELDS         = 12;
  private static final int USER_ID              = 0;
  private static final int PERSON_NAME          = 1;
  private static final int PERSON_ADDRESS       = 2;
  private static final int PERSON_CITY          = 3;
  private static final int PERSON_STATE         = 4;
  private static final int PERSON_ZIP           = 5;
  private static final int PERSON_COUNTRY       = 6;
  private static final int PERSON_ORG           = 7;
  private static final int PERSON_EMP_NUM       = 8;
  private static final int PERSON_INT_MAIL_CODE = 9;
  private static final int PERSON_EMAIL         = 10;
  private static final int PERSON_TELEPHONE     = 11;

  private JComboBox userIdCB;
  private JComboBox personNameCB;
  private JComboBox personAddrCB;
  private JComboBox personCityCB;
  private JComboBox personStateCB;
  private JComboBox personZipCB;
  private JComboBox personCountryCB;
  private JComboBox personOrgCB;
  private JComboBox personEmpNumCB;
  private JComboBox personIntMailCodeCB;
  private JComboBox personEmailCB;
  private JComboBox personTelephoneCB;
  /**
   * Holds the twelve combo boxes at the positions given by the index constants, so code can reach
   * a combo by its constant and map an event source back to its slot with indexOf.
   */
  private Vector    mappedFieldVector = null;

  /** An array to remember which field were chosen in case the user changes the file or delimiter.  */
  private int[]  selectedFieldArray = new int[TOTAL_FIELDS];

  /** This vector stores the fields of the currently selected file.  */
  private Vector inputFileFields = null;
  /**
   * Refreshed from the input file panel by setPanelDisplay before the change check, and again by
   * getInputFileFields.
   */
  private File   inputFile = null;
  /**
   * prevInputFile and prevDelimiter hold the state seen at the last display. Both start null, so
   * the first display always counts as a change.
   */
  private File   prevInputFile = null;
  private String prevDelimiter = null;

  private SetupWizardApplicationMainPanel mainPanel;
  private Registry                        r;

/**
  * Construct a setup wizard input file mapping panel for the application types
  * setup wizard.
  * 
  * @param mainPanel the calling setup wizard window panel
  */
  public SetupWizardApplicationInputFileMappingPanel(SetupWizardApplicationMainPanel mainPanel)
  {
    super(mainPanel);
    this.mainPanel = mainPanel;
    this.inputFileFields = new Vector();
    // The vector must exist before initializePanel runs, because initializePanel fills it slot by
    // slot.
    this.mappedFieldVector = new Vector(SetupWizardApplicationInputFileMappingPanel.TOTAL_FIELDS);
    initializePanel();
  }

/**
  * Initialize the panel with GUI objects.
  */
  private void initializePanel()
  {
    // The registry kept in r also supplies the error texts posted later by the listeners and
    // checkDuplicateSelection.
    this.r               = Registry.getRegistry(this);
    JPanel contentPanel  = new JPanel(new VerticalLayout(30, 10, 10, 5, 5));
    JPanel progressPanel = new JPanel(new HorizontalLayout(10, 0, 0, 0, 0));

    JPanel fielBoardPanel = new JPanel
                            (new PropertyLayout(10, 10, 10, 10, 10, 10));
    JPanel mapPanel = new JPanel(new VerticalLayout(10, 0, 0, 0, 0));
    Dimension cbDimension = new Dimension(150, 30);
    JLabel userIdLabel = new JLabel( r.getString("userId"),
        JLabel.LEFT );
    // Paints the normal box and then draws over it with Painter.paintIsRequired, as the person
    // name box below also does; these two are the boxes that validateEntries checks.
    userIdCB = new JComboBox() {
                public void paint(Graphics g)
                {
                  super.paint(g);
                  Painter.paintIsRequired(this, g);
                }
              };
    this.userIdCB.setMaximumRowCount(4);
    this.userIdCB.setPreferredSize(cbDimension);
    this.userIdCB.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        Object selectedItem;
        // The duplicate check runs first. If it sends the box back to the blank entry, the length
        // check below is skipped because index 0 is exempt.
        checkDuplicateSelection(e);
        selectedItem = userIdCB.getSelectedItem();
        if (selectedItem != null)
        {
          String userId = ((JLabel)selectedItem).getText().trim();

          // Validate the length of the selected user id.
          if (userIdCB.getSelectedIndex() != 0)
          {
            int len = userId.length();
            // The trimmed text must have 1 to 32 characters. For example, a 40-character field, or
            // a field of only spaces, posts the error and returns the box to blank.
            if ((len == 0) || (len > 32))
            {
              String title = r.getString("invalidUserIdLength");
              String problem = r.getString("setupMessage");
              String cause = r.getString("invalidUserIdLengthMsg");
              String suggestion = cause + " " + 32;
              MessageBox.post(title, suggestion, problem, MessageBox.ERROR);
              userIdCB.setSelectedIndex(0);
            }
          }
        }
        // Called after every change, including a reset to blank, so Next is disabled again when
        // the user id is cleared.
        validateEntries();
      }
    });

    fielBoardPanel.add("1.1.left.center", userIdLabel);
    fielBoardPanel.add("1.2.left.center", userIdCB);
    // Vector.add(index, element) needs an index no larger than the current size, so the slots must
    // be filled in constant order from USER_ID upward.
    this.mappedFieldVector.add(USER_ID, userIdCB);

    JLabel personNameLabel = new JLabel( r.getString("personName"),
        JLabel.LEFT );
    personNameCB = new JComboBox() {
                     public void paint(Graphics g)
                     {
                       super.paint(g);
                       Painter.paintIsRequired(this, g);
                     }
                   };
    this.personNameCB.setMaximumRowCount(4);
    this.personNameCB.setPreferredSize(cbDimension);
    this.personNameCB.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        Object selectedItem;
        checkDuplicateSelection(e);
        selectedItem = personNameCB.getSelectedItem();
        if (selectedItem != null)
        {
          // The person name is checked the same way as the user id, with the same 32-character
          // limit but its own messages.
          String userId = ((JLabel)selectedItem).getText().trim();

          // Validate the length of the selected person name.
          if (personNameCB.getSelectedIndex() != 0)
          {
            int len = userId.length();
            if ((len == 0) || (len > 32))
            {
              String title = r.getString("invalidPersonNameLength");
              String problem = r.getString("setupMessage");
              String cause = r.getString("invalidPersonNameLengthMsg");
              String suggestion = cause + " " + 32;
              MessageBox.post(title, suggestion, problem, MessageBox.ERROR);
              personNameCB.setSelectedIndex(0);
            }
          }
        }
        validateEntries();
      }
    });
    fielBoardPanel.add("2.1.left.center", personNameLabel);
    fielBoardPanel.add("2.2.left.center", personNameCB);
    this.mappedFieldVector.add(PERSON_NAME, personNameCB);

    JLabel addrLabel = new JLabel( r.getString("personAddr"),
                                          JLabel.LEFT );
    // The optional attributes get no required marking and no length check. Their listeners do not
    // call validateEntries, since only the user id and person name affect Next.
    personAddrCB = new JComboBox();
    this.personAddrCB.setMaximumRowCount(4);
    this.personAddrCB.setPreferredSize(cbDimension);
    this.personAddrCB.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        checkDuplicateSelection(e);
      }
    });
    fielBoardPanel.add("3.1.left.center", addrLabel);
    fielBoardPanel.add("3.2.left.center", personAddrCB);
    this.mappedFieldVector.add(PERSON_ADDRESS, personAddrCB);

    JLabel cityLabel = new JLabel( r.getString("personCity"),
                                                      JLabel.LEFT );
    personCityCB = new JComboBox();
    this.personCityCB.setMaximumRowCount(4);
    this.personCityCB.setPreferredSize(cbDimension);
    this.personCityCB.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        checkDuplicateSelection(e);
      }
    });
    fielBoardPanel.add("4.1.left.center", cityLabel);
    fielBoardPanel.add("4.2.left.center", personCityCB);
    this.mappedFieldVector.add(PERSON_CITY, personCityCB);

    JLabel stateLabel = new JLabel( r.getString("personState"),
                                    JLabel.LEFT );
    this.personStateCB = new JComboBox();
    this.personStateCB.setMaximumRowCount(4);
    this.personStateCB.setPreferredSize(cbDimension);
    this.personStateCB.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        checkDuplicateSelection(e);
      }
    });
    fielBoardPanel.add("5.1.left.center", stateLabel);
    fielBoardPanel.add("5.2.left.center", this.personStateCB);
    this.mappedFieldVector.add(PERSON_STATE, this.personStateCB);

    JLabel personZipLabel = new JLabel( r.getString("personZip"),
                                              JLabel.LEFT );
    this.personZipCB = new JComboBox();
    this.personZipCB.setMaximumRowCount(4);
    this.personZipCB.setPreferredSize(cbDimension);
    this.personZipCB.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        checkDuplicateSelection(e);
      }
    });
    fielBoardPanel.add("6.1.left.center", personZipLabel);
    fielBoardPanel.add("6.2.left.center", this.personZipCB);
    this.mappedFieldVector.add(PERSON_ZIP, this.personZipCB);

    JLabel countryLabel = new JLabel( r.getString("personCountry"),
                                      JLabel.LEFT );
    this.personCountryCB = new JComboBox();
    this.personCountryCB.setMaximumRowCount(4);
    this.personCountryCB.setPreferredSize(cbDimension);
    this.personCountryCB.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        checkDuplicateSelection(e);
      }
    });
    fielBoardPanel.add("7.1.left.center", countryLabel);
    fielBoardPanel.add("7.2.left.center", this.personCountryCB);
    this.mappedFieldVector.add(PERSON_COUNTRY, this.personCountryCB);

    JLabel orgLabel = new JLabel( r.getString("personOrg"),
                                  JLabel.LEFT );
    this.personOrgCB = new JComboBox();
    this.personOrgCB.setMaximumRowCount(4);
    this.personOrgCB.setPreferredSize(cbDimension);
    this.personOrgCB.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        checkDuplicateSelection(e);
      }
    });
    fielBoardPanel.add("8.1.left.center", orgLabel);
    fielBoardPanel.add("8.2.left.center", this.personOrgCB);
    this.mappedFieldVector.add(PERSON_ORG, this.personOrgCB);

    JLabel personEmpLabel = new JLabel( r.getString("personEmpNum"),
        JLabel.LEFT );
    this.personEmpNumCB = new JComboBox();
    this.personEmpNumCB.setMaximumRowCount(4);
    this.personEmpNumCB.setPreferredSize(cbDimension);
    this.personEmpNumCB.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        checkDuplicateSelection(e);
      }
    });
    fielBoardPanel.add("9.1.left.center", personEmpLabel);
    fielBoardPanel.add("9.2.left.center", this.personEmpNumCB);
    this.mappedFieldVector.add(PERSON_EMP_NUM, this.personEmpNumCB);

    JLabel personIntMailCodeLabel = new JLabel( r.getString("personIntMailCode"),
                                                JLabel.LEFT );
    this.personIntMailCodeCB = new JComboBox();
    this.personIntMailCodeCB.setMaximumRowCount(4);
    this.personIntMailCodeCB.setPreferredSize(cbDimension);
    this.personIntMailCodeCB.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        checkDuplicateSelection(e);
      }
    });
    fielBoardPanel.add("10.1.left.center", personIntMailCodeLabel);
    fielBoardPanel.add("10.2.left.center", this.personIntMailCodeCB);
    this.mappedFieldVector.add(PERSON_INT_MAIL_CODE, this.personIntMailCodeCB);

    JLabel personEmailLabel = new JLabel( r.getString("personEmail"),
                                          JLabel.LEFT );
    this.personEmailCB = new JComboBox();
    this.personEmailCB.setMaximumRowCount(4);
    this.personEmailCB.setPreferredSize(cbDimension);
    this.personEmailCB.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        checkDuplicateSelection(e);
      }
    });
    fielBoardPanel.add("11.1.left.center", personEmailLabel);
    fielBoardPanel.add("11.2.left.center", this.personEmailCB);
    this.mappedFieldVector.add(PERSON_EMAIL, this.personEmailCB);

    JLabel telephoneLabel = new JLabel( r.getString("personTelephone"),
                                        JLabel.LEFT );
    this.personTelephoneCB = new JComboBox();
    this.personTelephoneCB.setMaximumRowCount(4);
    this.personTelephoneCB.setPreferredSize(cbDimension);
    this.personTelephoneCB.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        checkDuplicateSelection(e);
      }
    });
    // Telephone fills the last slot, 11, so adding it to the vector before the layout calls
    // changes nothing.
    this.mappedFieldVector.add(PERSON_TELEPHONE, this.personTelephoneCB);
    fielBoardPanel.add("12.1.left.center", telephoneLabel);
    fielBoardPanel.add("12.2.left.center", this.personTelephoneCB);

    // The twelve rows sit in a scroll pane 160 pixels high with a vertical bar that is always
    // shown, so rows below that height are reached by scrolling.
    JScrollPane sp = new JScrollPane(fielBoardPanel);
    sp.setPreferredSize(new Dimension(400, 160));
    sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    mapPanel.add("unbound.nobind.left.center", sp);
    mapPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
      r.getString("mappingPanelInfo")));

    // Now construct a panel for the mapping form image  icon.
    progressPanel.add("left.bind.left.center", new JLabel(
      r.getOverlayImageIcon("stepBackground.ICON", "mapForm32.ICON",
        ImageUtilities.TOP)));
    progressPanel.add("unbound.nobind.center.center", mapPanel);

    //Now construct the top panel which should contain the welcome message
    //and a separator.
    contentPanel.add("top.nobind.left.top", new JLabel(r.getString("setupInputFileMappingHeader"),
        r.getImageIcon("setupWizard.ICON"), JLabel.CENTER));
    contentPanel.add("top.bind", new Separator());
    contentPanel.add("unbound.nobind.center.center", progressPanel);
    this.add("left.nobind.left.center", contentPanel);
  }

/**
  * The <CODE>getInputFileFields</CODE> method extracts the different sets of
  * fields contained in the selected input import file.
  */
  private void getInputFileFields()
  {
    String delim, delim2, line;
    String commentFlag;
    // done starts true and turns false at the first line that does not begin with the comment
    // flag, so only that one data line is tokenized.
    boolean done = true;
    BufferedReader inputFileRead = null;
    FileReader     fileReader = null;

    // The list is cleared first, so a failed read leaves it empty and updateComboBox then offers
    // only the blank entry.
    inputFileFields.clear();
    SetupWizardApplicationInputFilePanel fp =
      (SetupWizardApplicationInputFilePanel)mainPanel.getPanel((short) 1);
    inputFile = fp.getInputFile();
    delim     = fp.getDelimiter();
    delim2    = fp.getSecDelimiter();
    commentFlag = Registry.getRegistry(this).getString("commentFlag");

    try
    {
      fileReader = new FileReader(inputFile);
      inputFileRead = new BufferedReader(fileReader);

      while (((line = inputFileRead.readLine()) != null) && (done))
      {
        if (!line.startsWith(commentFlag))
        { // Got a valid reading of the file.
          done = false;

          // Delimiters are returned as tokens, which lets two delimiters in a row be recognised as
          // an empty field.
          StringTokenizer muly = new StringTokenizer(line, delim, true);
          if (fp.isFileAndDelimiterValid())
          {
            // precValue starts as the delimiter, so a line that begins with a delimiter yields an
            // empty first field.
            String precValue = delim;

            inputFileFields.clear();

            while (muly.hasMoreTokens())
            {
              // Trace with delimiter ',' on 'a,,b': the tokens are a, comma, comma, b. Token a is
              // added, the first comma is skipped, the second comma follows a comma and adds an
              // empty string, and b is added, giving a, empty, b. A trailing comma adds nothing.
              String token = muly.nextToken();
              // A empty token is detected.
              if (precValue.equals(delim) && (precValue.equals(token)))
                inputFileFields.add("");
              // Valid token which is not an indication of null entry, cache it.
              else if (!token.equals(delim))
                // Since primary delimiter is the only tokenizer used.
                if (delim.equals(delim2))
                  inputFileFields.add(token);
                // We have to use secondary delimiter for finer tokenization.
                else
                {
                  // When the secondary delimiter differs, each primary field is split again and
                  // its parts are added in order as separate fields. For example, with ',' and ';'
                  // the line 'a;b,c' gives a, b and c. Empty parts between two secondary
                  // delimiters are kept as empty strings.
                  StringTokenizer mul2 = new StringTokenizer(token, delim2, true);

                  String precValue2 = delim2;

                  while (mul2.hasMoreTokens())
                  {
                    String token2 = mul2.nextToken();
                    if (precValue2.equals(delim2) && (precValue2.equals(token2)))
                      inputFileFields.add("");
                    else if (!token2.equals(delim2))
                      inputFileFields.add(token2);
                    precValue2 = token2;
                  }
                }
              // precValue takes the raw token, delimiters included, so the empty-field test only
              // looks at the token just before the current one.
              precValue = token;
            }
          }
          else
          {
            // The thrown exception is caught below and shown to the user, and the field list stays
            // empty.
            String message = Registry.getRegistry(this).getString("invalidFileOrDelimiter");
            throw new IMANException(message);
          }
        }
      }
      inputFileRead.close();
    }
    catch (Exception e)
    {
      // Any read or parse failure is posted in a message box instead of propagating, and the
      // caller carries on with whatever fields were collected.
      MessageBox.post(e);
    }
    finally
    {
      try
      {
        if (fileReader != null)
          fileReader.close();
      }
      catch (Exception e)
      {
      }
    }
  }

/**
  * This method will updates all the combo boxes with the selected entry
  * of import file.
  */
  private void updateComboBox()
  {
    Vector tmpVector = new Vector();
    String token;

    // Index 0 of every model is a blank label meaning "not mapped", so file field k appears at
    // combo index k+1. Each anonymous JLabel returns its text from toString, so the combo shows
    // the field text.
    tmpVector.add(0, new JLabel(""){ public String toString(){return getText();}});
    for (int i = 0; i < this.inputFileFields.size(); i++)
    {
      token = (String)inputFileFields.elementAt(i);
      tmpVector.add(new JLabel(token){ public String toString(){return getText();}});
    }
    // Now reset the models of all combo boxes.
    for (int i = 0; i < TOTAL_FIELDS; i++)
      ((JComboBox)mappedFieldVector.elementAt(i)).setModel(
            new DefaultComboBoxModel(tmpVector));
  }

/**
  * <CODE>setPanelDisplay</CODE> method determines whether input fields have to
  * be re-extracted or not depending on whether input file or the
  * delimiter has changed.
  *
  * @param on if true, the panel is being displayed
  */
  public void setPanelDisplay(boolean on)
  {
    // Nothing is done when the step is hidden.
    if (on)
    {
      SetupWizardApplicationInputFilePanel fp =
        (SetupWizardApplicationInputFilePanel)mainPanel.getPanel((short) 1);
      // inputFile must be refreshed before isInputFileChanged compares it with prevInputFile.
      this.inputFile = fp.getInputFile();

      // Both checks must run, since each one records the current state.
      boolean fileChanged = isInputFileChanged();
      boolean delimiterChanged = isDelimiterChanged();
      // An empty field list also forces a reread, so a file that failed to parse is tried again on
      // every display. Otherwise the combos keep their models and setPreviousSelections reapplies
      // the recorded indexes.
      if ((fileChanged) || (delimiterChanged) ||
          (inputFileFields.isEmpty()))
      {
        getInputFileFields();
        updateComboBox();
        // The stored indexes pointed into the old field list, so they are reset to 0 (blank) and
        // Next is recomputed.
        Arrays.fill(selectedFieldArray, 0);
        validateEntries();
      }
      else setPreviousSelections();
    }
  }

  /**
   * Next is not touched here; validateEntries decides whether it is enabled.
   */
  private void setButtons()
  {
    wizardPanel.getHomeButton().setEnabled(true);
    wizardPanel.getBackButton().setEnabled(true);
    wizardPanel.getFinishButton().setEnabled(false);
  }

/**
  * <CODE>validateEntries</CODE> method is invoked when the user or id
  * comboBox is selected. It evaluates the fields that are required to proceed
  * and enables the <I>next</I> button if warranted.
  *
  */
  protected void validateEntries()
  {
    // Both indexes must be above 0, the blank entry; -1, meaning no selection, also counts as
    // unmapped.
    int userIdIndex = ((JComboBox)mappedFieldVector.elementAt(USER_ID)).getSelectedIndex();
    int userNameIndex = ((JComboBox)mappedFieldVector.elementAt(PERSON_NAME)).getSelectedIndex();
    if ((userIdIndex > 0) && (userNameIndex > 0))
      wizardPanel.getNextButton().setEnabled(true);
    else
      wizardPanel.getNextButton().setEnabled(false);
  }

/**
  * The <CODE>checkDuplicateSelection</CODE> method checks whether a particular
  * field from input file has already been selected for another entry or not.
  *
  * @param e ActionEvent
  */
  protected void checkDuplicateSelection(ActionEvent e)
  {
    // The loop runs only for a non-blank choice. Every combo has the same list layout, so an equal
    // index in another combo means the same file field.
    JComboBox tempCombo = (JComboBox)e.getSource();
    int index = tempCombo.getSelectedIndex();
    for (int i=0; ((i<mappedFieldVector.size()) && (index != 0)); i++)
    {
      if (mappedFieldVector.elementAt(i) != tempCombo)
      {
        if (index == ((JComboBox)mappedFieldVector.elementAt(i)).getSelectedIndex())
        {
          // On a clash, this combo, not the one that chose first, goes back to blank and one error
          // is posted.
          tempCombo.setSelectedIndex(0);
          MessageBox.post(r.getString("alreadySelected"), r.getString("setupMessage"), MessageBox.ERROR);
          break;
        }
      }
    }
    // The event source must be one of the twelve combos, since its slot is found with indexOf. Its
    // final index, which is blank after a clash, is then recorded.
    int listIndex = mappedFieldVector.indexOf(tempCombo);

    // Remember which field was selected for this type in case the input file or delimiter changes.
    selectedFieldArray[listIndex] = tempCombo.getSelectedIndex();
  }

/**
  * If the panel is added, set the buttons to the correct state.
  */
  public void addNotify()
  {
    // The buttons are set after super.addNotify, once the panel joins the displayed hierarchy.
    super.addNotify();
    setButtons();
  }

/**
  * Check whether the input file has changed since mapping was last done.
  *
  * @return boolean whether the input file has been changed
  */
  protected boolean isInputFileChanged()
  {
    // inputFile must be set before the call. The first time, prevInputFile is null, which
    // File.equals treats as different. On a change, a new File with the same path is stored, so
    // the call both tests and updates.
    boolean changed = false;

    if (!inputFile.equals(prevInputFile))
    {
      changed = true;
      prevInputFile = new File(inputFile.getPath());
    }
    return changed;
  }

/**
  * Check whether the delimiters have changed since mapping was last done.
  *
  * @return boolean whether the delimiters have been changed
  */
  protected boolean isDelimiterChanged()
  {
    boolean changed = false;

    SetupWizardApplicationInputFilePanel fp =
      (SetupWizardApplicationInputFilePanel)mainPanel.getPanel((short) 1);
    // The primary and secondary delimiters are joined, for example ',' and ';' give ',;', and
    // compared with the pair saved last time, so a change to either counts.
    String delimiter = (fp.getDelimiter()).concat(fp.getSecDelimiter());
    if (!delimiter.equals(prevDelimiter))
    {
      changed = true;
      prevDelimiter = delimiter;
    }
    return changed;
  }

/**
  * <CODE>setPreviousSelections</CODE> method can be used to highlight user last
  * selections for all the combo boxes.
  */
  private void setPreviousSelections()
  {
    // The recorded indexes still fit the current models, because this path runs only when the file
    // and delimiters are unchanged and the field list is not empty.
    for(int i = 0; i < TOTAL_FIELDS; i++)
    {
      int index = selectedFieldArray[i];
      if (index != -1)
        ((JComboBox)mappedFieldVector.elementAt(i)).setSelectedIndex(index);
    }
  }

/**
  * Return the integer array showing the different maping of the import
  * file fields and the users current selections.
  *
  * @return selectedFieldArray
  */
  protected int[] getSelectedFieldsArray()
  {
    // Returns the panel's own array, not a copy, indexed by the slot constants. Each value is a
    // combo index where 0 means unmapped and k means file field k-1, and later changes on this
    // panel show through.
    return selectedFieldArray;
  }
}
