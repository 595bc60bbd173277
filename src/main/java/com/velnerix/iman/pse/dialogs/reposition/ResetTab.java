package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.pse.common.SubSolidLineNode;
import com.velnerix.util.ConfirmationDialog;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 *  The Reset subpanel for Set. allows the user to reset
 *  selected states.
 */
class ResetTab extends TabPanel {  //{{{
      /** A panel that holds all the buttons. */
      JPanel butPanel = new JPanel(new GridLayout(0,2,5,5));


      /** Constructor of the reset tab, which adds the buttons. */
      ResetTab(NewBOMxformMatrixDialog bmd)
      {
         super(bmd);
         addButton(new JButton(prop("selected")), new ResetSelected());
         addButton(new JButton(prop("all")), new ResetAll());
         butPanel.setBorder(BorderFactory.createTitledBorder(prop("buttonBorder")));
         Box vertBox = new Box(BoxLayout.Y_AXIS);
         vertBox.add(Box.createVerticalStrut(60));
         vertBox.add(butPanel);
         add(vertBox);
      } //ResetTab::ResetTab(NewBOMxformMatrixDialog)

      /**
       * Add a button to the panel.
       *
       *@param but The button to add.
       *@param listener The listener for the button.
       */
      void addButton(JButton but, ActionListener listener)
      {
         butPanel.add(but);
         but.addActionListener(listener);
      } //ResetTab::addButton(JButton, ActionListener)

      /** @getPropertyTail Get the property tail for the panel. */
      String panelName()
      { return prop("name"); } //ResetTab::panelName()

      /**
       * Confirm with the user whether to reset.
       *@return <code>true</code> if the user preses OK, <code>false</code> otherwise.
       */
      boolean confirm()
      {
         int response;

         response = ConfirmationDialog.post(prop("confirmTitle"),
                                         prop("confirmMsg"));
         // Only a YES response counts as confirmation; any other value leaves everything
         // unchanged.
         return (response == ConfirmationDialog.YES);
      } //ResetTab::confirm()

      /**
       * A class to implement the behaviour of the Reset All button.  This
       * button resets all viewables in the all explored list.
       */
      class ResetAll implements ActionListener {
         /**
          * The action to be performed when the button is clicked.
          *@param ev The ActionEvent that describes the event.
          */
         public void actionPerformed(ActionEvent ev)
         {
            if ( confirm() ) {
               ResetTab.this.resetAll();
               updateForButton();
            }
         } //ResetTab$ResetAll::actionPerformed(ActionEvent)
      } //ResetTab$ResetAll

      /**
       * A class to implement the behaviour of the Reset Selected button.  This
       * button resets the selected viewables.
       */
      class ResetSelected implements ActionListener {
         /**
          * The action to be performed when the button is clicked.
          *@param ev The ActionEvent that describes the event.
          */
         public void actionPerformed(ActionEvent ev)
         {
            if ( confirm() ) {
               ResetTab.this.resetSelected();
               updateForButton();
            }
         } //ResetTab$ResetSelected::actionPerformed(ActionEvent)
      } //ResetTab$ResetSelected


      /**
       * Resets every viewable in the all-explored list, then clears the explode state.
       */
      void resetAll() //{{{
      {
          int allExploredViewablesListSize 
                  = bmd.viewer.getAllExploredViewablesListSize();
          // Reduce some flashing
          boolean prevAutoDraw = bmd.viewer.getJtViewer().getAutoDraw();
          // Drawing is suspended during the loop, then restored to its earlier value rather than
          // forced on.
          bmd.viewer.getJtViewer().setAutoDraw(false);
          for(int i=0; i< allExploredViewablesListSize; i++) {
                Viewable vb = 
                      bmd.viewer.getViewableFromAllExploredList(i);

                reset(vb);
          }
          bmd.viewer.setBOMLineViewerExplodeState(false);
          bmd.viewer.getJtViewer().setAutoDraw(prevAutoDraw);
      } //ResetTab::resetAll()

      /**
       * Unlike resetAll, this leaves the viewer's explode state as it is.
       */
      void resetSelected()
      {
          // Reduce some flashing
          boolean prevAutoDraw = bmd.viewer.getJtViewer().getAutoDraw();
          bmd.viewer.getJtViewer().setAutoDraw(false);
          Viewable [] selectedViewables = bmd.viewer.getSelected();
          for(int i=0; i<selectedViewables.length; i++) {
             reset(selectedViewables[i]);
          }
          bmd.viewer.getJtViewer().setAutoDraw(prevAutoDraw);
      } //ResetTab::resetSelected()

      /**
       * Resets the dialog's viewables without touching auto-draw, the explode state or the undo
       * stack.
       */
      void resetMoveables()
      {
            Viewable[] moveables = bmd.getViewables();
            // For each viewable, do the reset.
            for(int i=0; i< moveables.length; i++) {
               reset(moveables[i]);
            }
      } //ResetTab::resetMoveables()

      /**
       * A SubSolidLineNode resets its own matrix. Any other viewable gets its stored transform
       * converted and applied. Either way it is marked not exploded.
       */
      private void reset(Viewable vb)
      {
          double[] orig = vb.getTransform();

          if (vb instanceof SubSolidLineNode) {
              ((SubSolidLineNode) vb).resetTransformMatrix();
          } else {
              bmd.viewer.convertFromStandardMatrix(vb, orig);
              bmd.viewer.setMatrix(vb, orig);
          }
          bmd.viewer.setViewableExploredState(vb, false);      
      } //ResetTab::reset(Viewable)

      /**
       * The undo history is replaced by a single select entry, so moves made before a reset cannot
       * be undone afterwards.
       */
      private void updateForButton() //{{{
      {
          bmd.undoStack = new ArrayList();
          bmd.undoStack.add(new UndoableSelect(bmd));
          bmd.update();         
      } //ResetTab::updateForButton()

      /**
       * Get a properties, prepending the tab identifier to the
       * property suffix.
       *
       *@param tail The suffix of the property to get.
       *@return The requested property.
       */
      String prop(String tail)
      { return bmd.reg.getString("reset." + tail); } //ResetTab::prop(String)

} //ResetTab
