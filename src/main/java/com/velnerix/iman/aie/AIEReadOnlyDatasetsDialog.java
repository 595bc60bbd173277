package com.velnerix.iman.aie;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.util.BlankIcon;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * This class is the dialog that lists a set of read-only IMAN datasets,
 * shows a status indicator for each one and asks the user yes or no.
 */
 
public class AIEReadOnlyDatasetsDialog extends AbstractAIFDialog {

   /**
    * Stays null when the desktop constructor is used, so every MessageBox.post from this dialog
    * then gets a null parent.
    */
   private Frame parent = null;

   private String titleText = null;
   private String theseDatasetsReadOnlyText = null;
   private String yesText = null;
   private String noText = null;

   private ImageIcon openConnectionIcon = null;
   private ImageIcon smallSuccessIcon = null;
   private ImageIcon smallErrorIcon = null;
   private ImageIcon smallWarningIcon = null;

   private Icon defaultBlankIcon = null;

   private String errorTitle = null;
   private String warningTitle = null;

   private IMANComponentDataset[] datasetComponents = null;

   private JButton yesButton;
   private JButton noButton;

   private JPanel datasetPanel;

   private Vector buttonObjects;

   private boolean yesPushed = false;
   private boolean noPushed = false;

   /**
    * Slot indexes into each Object[] pair stored in buttonObjects: the dataset name, then its
    * status button.
    */
   private static final int NAME      = 0;
   private static final int STATUS    = 1;
   private static final int NODE_SIZE = 2;

   /**
    * Constructor - a Frame is needed
    */
   public AIEReadOnlyDatasetsDialog(Frame theParent,
                                    IMANComponentDataset[] components,
                                    String[] typesOfRuntimePropertiesAttached) {

      // The registry text and icons are loaded before the dialog is built, because
      // initializeDialog reads those fields and ends by making the dialog visible.
      super(theParent, true);

      parent = theParent;
      datasetComponents = components;

      // initialize all the text and icons from the registry
      initializeRegistryStuff();

      // create and set the components within the dialog
      initializeDialog();

   } // AIEReadOnlyDatasetsDialog(Frame)


   /**
    * Constructor whose parent defaults to the desktop
    */
   public AIEReadOnlyDatasetsDialog(IMANComponentDataset[] components,
                                    String[] typesOfRuntimePropertiesAttached) {
      
      super(true);

      datasetComponents = components;

      initializeRegistryStuff();
      initializeDialog();

   } // AIEReadOnlyDatasetsDialog()


   /**
    * This function gets all the text that will be used in this dialog
    * from the registry.
    */
   private void initializeRegistryStuff() {

      // Every string and icon comes from the shared "aie" registry, so renaming a key here needs a
      // matching registry entry.
      Registry r = Registry.getRegistry("com.velnerix.iman.aie.aie");

      // get all the text
      titleText = r.getString("readOnlyDatasets.TITLE");
      theseDatasetsReadOnlyText = r.getString("theseDatasetsReadOnly.TEXT");
      yesText = r.getString("yes.TEXT");
      noText = r.getString("no.TEXT");

      // get all the icons
      openConnectionIcon = r.getImageIcon("openConnection.ICON");
      smallSuccessIcon = r.getImageIcon("smallSuccess.ICON");
      smallErrorIcon = r.getImageIcon("smallError.ICON");
      smallWarningIcon = r.getImageIcon("smallWarning.ICON");

      defaultBlankIcon = BlankIcon.icon16x16;

      errorTitle = r.getString("error.TITLE");
      warningTitle = r.getString("warning.TITLE");

   } // initializeRegistryStuff()


   /**
    * This function initializes the dialog by putting all the
    * components on the screen.
    */
   private void initializeDialog() {

      // Set the title in the titlebar
      setTitle(titleText);

      // buttonObjects.elementAt(i) always holds the row for components[i]; datasetDone relies on
      // this to find a button by index.
      buttonObjects = new Vector();

      // this is the top level layout on the dialog
      JPanel mainPanel = new JPanel(new VerticalLayout(5,2,2,2,2));
      getContentPane().add(mainPanel);

      MLabel topLabel = new MLabel(theseDatasetsReadOnlyText);

      datasetPanel = new JPanel(new VerticalLayout(0));
      datasetPanel.setBackground(Color.white);

      // scroll pane to hold the datasetPanel
      JScrollPane listScroller = new JScrollPane();
      listScroller.setPreferredSize(new Dimension(360, 90));
      listScroller.setAutoscrolls(false);
      listScroller.getViewport().add(datasetPanel);
   
      // icon shown at the top of the dialog
      JLabel messageIcon = new JLabel("", openConnectionIcon, SwingConstants.LEFT);

      // this panel will hold the 'yes' and 'no' buttons
      JPanel buttonPanel = new JPanel(new ButtonLayout());

      // 'yes' button
      yesButton = new JButton(yesText);
      yesButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            yesPushed = true;
            disposeDialog();
         }// actionPerformed
      }); // yesButton

      // 'no' button
      noButton = new JButton(noText);
      noButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            noPushed = true;
            disposeDialog();
         } // actionPerformed
      }); // noButton

      // add the buttons to the button panel
      buttonPanel.add(yesButton);
      buttonPanel.add(noButton);

      // Now setup up the dialog so all the components are attached properly.
      mainPanel.add("top.bind.left", messageIcon);
      mainPanel.add("top.bind", new Separator());
      mainPanel.add("top.nobind", topLabel);
      mainPanel.add("top.bind", new Separator());
      mainPanel.add("top.bind.center", listScroller);
      mainPanel.add("top.bind", new Separator());
      mainPanel.add("bottom.bind.center.top", buttonPanel);

      // Packing before centering lets centerToScreen work from the packed size.
      pack();

      centerToScreen(1.5, 1.0);

      // put the names of the items in the list
      displayDatasets(datasetComponents);

      setVisible(true);

   } // initializeDialog()


   /**
    * Convert an array of strings into one string by putting a
    * new line character between each string.
    */
   private String makeButtonString(String [] strings) {

      // An empty array gives an empty string. A null element throws NullPointerException. For
      // example, {"a", "b"} gives "a\nb".
      if(strings == null) {
         return null;
      } // if

      String returnString = new String();

      for(int i = 0; i < strings.length; i++) {
         if(i == 0) {
            returnString = strings[i].toString();
         } else {
            returnString = returnString + "\n" + strings[i].toString();
         } // if..else
      } // for

      return returnString;

   } // makeButtonString(String[])

   /**
    * This function should be called by the parent class to set the status
    * of each dataset.  This function should be called after the
    * constructor has been called.  Each element in each of the arrays
    * corresponds to the same index in the dataset components array.
    *
    * @param components - The component datasets.
    * @param errorStrings - An array of any error strings.  A null value
    *                       means no error.
    * @param warningStrings - Not used.
    */
   protected void displayDatasetAnalysis(IMANComponentDataset[] components,
                                         String[] errorStrings, String[] warningStrings) {
      // The rows are rebuilt first so each status button is new. datasetDone adds a listener on
      // every call, so reusing old buttons would stack click handlers. errorStrings must be at
      // least as long as components.
      displayDatasets(components);
      for (int i=0; i<components.length; i++) {
         // A null entry marks the dataset as a success. Otherwise the single message becomes the
         // error tooltip. warningStrings is never passed on, so the warning icon is not reached
         // from here.
         if (errorStrings[i] == null) {
            datasetDone(i, null, null);
         } else {
            String[] errors = new String[1];
            errors[0] = errorStrings[i];
            datasetDone(i, errors, null);
         }
      }
   }

   /**
    * This function displays the given datasets with status indicators.
    */
   private void displayDatasets(IMANComponentDataset[] components) {

      JLabel nameLabel;
      JButton onColumnButton;
      
      Object[] oPair;
      String name = null;

      // clear the panel
      datasetPanel.removeAll();
      // Both the panel and the index list are cleared together so the row positions stay in step
      // with buttonObjects.
      buttonObjects.removeAllElements();

      // for each dataset
      for(int i = 0; i < components.length; i++) {

         // get the dataset name
         name = null;
         try {
            name = components[i].getStringProperty("object_name");
         } catch (Exception e) {
            // A failed lookup posts the exception and the row is still added, so row indexes keep
            // matching the components array.
            MessageBox.post(parent, e);
         } // catch
         nameLabel = new JLabel(name);

         // This will be the condition button. it starts out blank
         onColumnButton = new JButton(defaultBlankIcon);
         onColumnButton.setBorderPainted(false);
         onColumnButton.setFocusPainted(false);
         onColumnButton.setBackground(Color.white);
         onColumnButton.setMargin(new Insets(0,0,0,0));

         // panel to hold the name of the dataset and its status
         JPanel nodePanel = new JPanel();
         nodePanel.setLayout(new HorizontalLayout(5,2,2,2,2));
         nodePanel.add("left.bind.left", nameLabel);
         nodePanel.add("right.bind.center.center", onColumnButton);
         nodePanel.setBackground(Color.white);

         datasetPanel.add("top", nodePanel);

         // this is needed in order to be able to get to the buttons.
         oPair = new Object[2];
         oPair[NAME] = name;
         oPair[STATUS] = onColumnButton;
         buttonObjects.addElement(oPair);

      } // for

      // This can run after the dialog is already shown, so the panel is laid out and painted
      // again.
      validate();
      repaint();

   } // displayDatasets()


   /**
    * This function is called when each node check to see if it is OK is done.
    * 
    * @param nodeIndex - An int indicating which node this refers to. 0 counts
    *                    as the first node.
    * 
    * @param errorStrings - A String [] containing an error message.
    *
    * @param warningStrings - A String [] containing an warning message.
    */
   private boolean datasetDone(int nodeIndex, String[] errorStrings, String[] warningStrings) {

      Object[] oPair;
      JButton onColumnButton;

      // nodeIndex must be below the number of rows from the last displayDatasets call, or
      // elementAt throws.
      oPair = (Object[])buttonObjects.elementAt(nodeIndex);
      onColumnButton = (JButton)oPair[STATUS];

      // if there is an error, set that as the description for the button and
      // put up a dialog when it is clicked
      if(errorStrings != null) {

         // get the string to use as the error to give the user
         String toolTip = makeButtonString(errorStrings);

         // make it have the proper icon and string
         onColumnButton.setIcon(smallErrorIcon);

         // toolTip is non-null here because makeButtonString returns null only for a null array.
         onColumnButton.setToolTipText(toolTip.toString());

         onColumnButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {

               // get a handle to the actual button
               JButton button = ((JButton)event.getSource());

               // put up a dialog with the tooltip
               MessageBox.post(parent,
                            button.getToolTipText(),
                            errorTitle,
                            MessageBox.ERROR);
            } // actionPerformed()
         }); // onColumnButton

      } else if(warningStrings != null) {

         // get the string to use as the warning to give the user
         String toolTip = makeButtonString(warningStrings);

         // make it have the proper icon and string
         onColumnButton.setIcon(smallWarningIcon);

         onColumnButton.setToolTipText(toolTip.toString());

         onColumnButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {

               // get a handle to the actual button
               JButton button = ((JButton)event.getSource());

               // put up a dialog with the tooltip
               MessageBox.post(parent,
                            button.getToolTipText(),
                            warningTitle,
                            MessageBox.WARNING);
            } // actionPerformed()
         }); // onColumnButton

      } else {
         onColumnButton.setIcon(smallSuccessIcon);
      } // if..else

      validate();
      repaint();
                         
      // This becomes false once the user has pressed 'no'.
      return !noPushed;
   } // datasetDone()


   /**
    * This function returns true if the user clicked on 'yes' and false
    * otherwise.
    */
   public boolean isOK() {
      // Closing the window without pressing either button leaves this false.
      return yesPushed;
   } // isOK();

} // AIEReadOnlyDatasetsDialog
