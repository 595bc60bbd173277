package com.velnerix.iman.pse.dialogs.reposition;

import com.eai.visweb.components.WPPPickAdapter;
import com.eai.visweb.components.WPPPickEvent;
import com.eai.visweb.components.WPPPickListener;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.util.log.Debug;
import com.velnerix.util.vecmath.Matrix3d;
import com.velnerix.util.vecmath.Matrix4d;
import com.velnerix.util.vecmath.Vector3d;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 *  The Pick pane for Set. allows the user to pick and set the ccs to align
 *  with edges, planes, etc.
 */
class PickCSTab extends TabPanel {  //{{{
      ArrayList toggles;
      JPanel buttons;
      SetCSTab csTab;
      JCheckBox visibility;

      PickCSTab(NewBOMxformMatrixDialog dialog, SetCSTab csTab)
      {this(dialog, csTab, true);}

      PickCSTab(NewBOMxformMatrixDialog dialog, SetCSTab csTab,
          boolean visible)
      {
         super(dialog);
         this.csTab = csTab;
         // Toggles are created even when hidden so that tog(n) indices are always the same: 0
         // vertex, 1 point, 2 edge, 3 part, 4 X, 5 Y, 6 Z.
         this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
         toggles = new ArrayList();
         // Add the feature pickers
         JPanel p = new JPanel();
         addToggle(p, prop("vertex"),
             new PickFeature(), 2, -1, visible);
         addToggle(p, prop("point"),
             new PickFeature(), 1, -1, visible);
         addToggle(p, prop("edge"),
             new PickFeature(), 4, -1, visible);
         addToggle(p, prop("part"),
             new PickFeature(), 16, -1, visible);
         if ( visible ) {
            p.setBorder(BorderFactory.createTitledBorder(prop("featureBorder")));
            this.add(p);
         }
         // Add the axes pickers
         p = new JPanel();
         // All three axis toggles share picking mode 8. They differ only in which column PickAxis
         // writes.
         addToggle(p, prop("X"), new PickAxis(0),
            8, 0, visible);
         addToggle(p, prop("Y"), new PickAxis(1),
            8, 1, visible);
         addToggle(p, prop("Z"), new PickAxis(2),
            8, 2, visible);
         if ( visible )
            p.setBorder(BorderFactory.createTitledBorder(prop("axisBorder")));
         JPanel r = new JPanel();
         // With the third argument true, each button turns the frame a quarter turn about its axis
         // rather than a half turn.
         r.add(new Rot180(prop("X"), 0, true, visible));
         r.add(new Rot180(prop("Y"), 1, true, visible));
         r.add(new Rot180(prop("Z"), 2, true, visible));
         if ( visible )
            r.setBorder(BorderFactory.createTitledBorder
                (prop("rotateBorder90")));
         JPanel q = new JPanel();
         q.add(p); q.add(r);
         this.add(q);
         // Add the Visibility panel
         buttons = new JPanel();
         visibility = new JCheckBox(prop("Visible"),false);
         // The checkbox starts out matching the tab's visibility, so a hidden tab also starts with
         // the frame not shown.
         visibility.setSelected(visible);
         addButton(visibility, new Visibility(), visible);
         this.add(buttons);
      } //PickCSTab::PickCSTab(NewBOMxformMatrixDialog, SetCSTab, boolean)

      /**
       * Add a button to the panel.
       *
       *@param but The button to add.
       *@param listener The listener for the button.
       */
      void addButton(AbstractButton but, ActionListener listener, boolean vis)
      {
         buttons.add(but);
         but.addActionListener(listener);
         but.setVisible(vis);
      } //PickCSTab::addButton(AbstractButton, ActionListener, boolean)

      /**
       * Add a toggle to the panel.
       *
       *@param label The label to display on the toggle.
       *@param listener The listener for the toggle.
       *@param listenerMode The picking mode for the toggle.
       *@param colorAxis 0,1,2 say to colorize to XYZ.
       */
      void addToggle(Container c, String label,
                     WPPPickListener listener, int listenerMode, int colorAxis,
                     boolean vis)
      {
         Toggle tog;

         tog = new Toggle(label, listener, listenerMode);
         c.add(tog);
         toggles.add(tog);
         if ( colorAxis >= 0 ) {
            NewBOMxformMatrixDialog.Colorize(tog, colorAxis);
         }
         tog.setVisible(vis);
      } //PickCSTab::addToggle(Container, String, WPPPickListener, int, int, boolean)

            /**
       * Add a toggle to the panel.
       *
       *@param label The label to display on the toggle.
       *@param listener The listener for the toggle.
       *@param listenerMode The picking mode for the toggle.
       *@param colorAxis 0,1,2 say to colorize to XYZ.
       */
      void addToggle(Container c, String label,
                     WPPPickListener listener, int listenerMode, int colorAxis,
                     boolean both, int listenerMode2)
      {
         Toggle tog;

         tog = new Toggle(label, listener, listenerMode, both, listenerMode2);
         c.add(tog);
         toggles.add(tog);
         if ( colorAxis >= 0 ) {
            NewBOMxformMatrixDialog.Colorize(tog, colorAxis);
         }
      } //PickCSTab::addToggle(Container, String, WPPPickListener, int, int, boolean, int)

      /**
       * Get the n'th toggle.
       * @param n The index of the toggle to get.
       * @return The toggle at <code>n</code>.
       */
      Toggle tog(int n)
      {
         return (Toggle)toggles.get(n);
      } //PickCSTab::tog(int)

      /** @getPropertyTail Get the property tail for the panel. */
      String panelName()
      { return prop("name"); } //PickCSTab::panelName()

      /**
       * Cleanup the panel when the user leaves it.  The user might
       * select a picking tool, then click on a cs toggle.  We
       * assume the user will do this, and then click on the pick
       * tool again, not a different pick tool.
       */
      void leaving()
      {
         for ( int i=0; i < toggles.size(); ++i ) {
            if ( tog(i).isSelected() )
               tog(i).doClick();
         }
         super.leaving();
      } //PickCSTab::leaving()

      /**
       * The column that setAxis tries to keep fixed on its next call. It starts at 0 and
       * afterwards holds the last axis set.
       */
      int keep;
      /**
       * Set the axis.
       *@param which The 0,1,2 axis to set.
       *@param axis The vector to give to the specified axis.
       */
      void setAxis(int which, double[] axis)
      {
         Matrix4d csm = bmd.getCSMatrix(csTab.getCS());
         Matrix3d m3 = new Matrix3d();
         csm.get(m3);
         // The scale is taken off before normalizing and put back at the end, so that only the
         // directions change.
         double scale = m3.getScale();
         m3.normalize();
         Vector3d ax = new Vector3d(axis);
         ax.normalize();
         // `keep` must differ from `which`. For example, which=0 and keep=0 moves keep to 1.
         if ( which == keep ) {
            keep = (keep+1) % 3;
         }
         Vector3d k = new Vector3d();
         m3.getColumn(keep, k);
         double dotp = k.dot(ax);
         // If |cos| is about 1, removing ax from k would leave almost nothing, so another column
         // is used as keep.
         if ( 1- dotp*dotp < 1e-9 ) {
            // Keep and ax are too parallel
            keep = (keep+1) % 3;
            if ( which == keep )
               keep = (keep+1) % 3;
            m3.getColumn(keep, k);
         }
         // scaleAdd gives corr = k - (k·ax)ax, which is k with its ax part removed.
         Vector3d corr = new Vector3d(ax);
         corr.scaleAdd(-k.dot(ax), k);
         k.set(corr);
         k.normalize();
         corr.cross(ax, k);
         // ax × k points along the third axis only when (which, keep) is in cyclic order.
         // Otherwise, for example y × x = -z, it is negated to keep the frame right-handed.
         if ( !even(which, keep) )
            corr.negate();

         // Indices sum to 0+1+2=3. For example, which=0 and keep=2 gives fourth=1.
         int fourth = 3 - which - keep;
         Vector3d newk = new Vector3d();
         m3.getColumn(fourth, newk);
         // If the new third axis would point against the old one, the picked direction is flipped.
         // This keeps the frame close to its previous orientation rather than turned over.
         if ( corr.dot(newk)+1e-9 < 0 ) {
            ax.negate();
            corr.cross(ax, k);
            if ( !even(which, keep) )
               corr.negate();
         }

         m3.setColumn(which, ax);
         m3.setColumn(keep, k);
         m3.setColumn(fourth, corr);
         m3.setScale(scale);
         csm.setRotationScale(m3);
         bmd.updateCoordinateSystemUndoStack(csTab.getCS(), true);
         bmd.setCSMatrix(csTab.getCS(), csm);
         bmd.viewer.draw();
         // The next call keeps this axis as steady as it can.
         keep = which;
      } //PickCSTab::setAxis(int, double[3])

      /**
       * True only for the cyclic pairs (0,1), (1,2) and (2,0), the orders in which a × b gives the
       * third axis.
       */
      boolean even(int a, int b)
      {
         if ( a==0 )
            return b==1;
         else if ( a==1 )
            return b==2;
         else
            return b==0;
      } //PickCSTab:even

      /**
       * Get a property, prepending the tab identifier to the
       * property suffix.
       *
       *@param tail The suffix of the property to get.
       *@return The requested property.
       */
      String prop(String tail)
      { return bmd.reg.getString("pickcs." + tail); } //PickCSTab::prop(String)

      /**
       * Handles pick events for the feature toggles. A pick moves the frame's origin, and where
       * the event gives a direction, also sets Z.
       */
      class PickFeature extends WPPPickAdapter {
         void setOrigin(double[] origin)
         {
            Matrix4d csm = bmd.getCSMatrix(csTab.getCS());
            csm.setTranslation(new Vector3d(origin));
            bmd.updateCoordinateSystemUndoStack(csTab.getCS(), true);
            bmd.setCSMatrix(csTab.getCS(), csm);
            bmd.viewer.draw();
         } //PickCSTab$PickFeature::setOrigin(double[3])

         public void PickedPoint(WPPPickEvent ev, double[] p, double[] d)
         {
            if ( Debug.isOn("PickCSTab") )
               System.out.println("PickedPoint");
            setOrigin(p);
            setAxis(2, d);
         } //PickCSTab$PickFeature::PickedPoint(WPPPickEvent,double[3],double[3])

         public void PickedLineSeg(WPPPickEvent ev, double[] p, double[] q)
         {
            if ( Debug.isOn("PickCSTab") )
               System.out.println("PickedLineSeg");
            // The origin goes to the segment midpoint and the axes stay as they are. For example,
            // (0,0,0) and (4,2,0) give (2,1,0).
            double[] mid = new double[3];
            for ( int i=0; i < 3; ++i )
               mid[i] = 0.5 * (p[i]+q[i]);
            setOrigin(mid);
         } //PickCSTab$PickFeature::PickedLineSeg(WPPPickEvent,double[3],double[3])

         public void PickedCircle(WPPPickEvent ev, double[] p, double r, double[] d)
         {
            if ( Debug.isOn("PickCSTab") )
               System.out.println("PickedCircle");
            setOrigin(p);
            setAxis(2, d);
         } //PickCSTab$PickFeature::PickedCircle(WPPPickEvent,double[3],double,double[3])

         public void PickedPolygon(WPPPickEvent ev, int n, double[][] p)
         {
            if ( Debug.isOn("PickCSTab") )
               System.out.println("PickedPolygon");
            // p is indexed [coordinate][vertex]. The origin becomes the vertex average, so a
            // square at (0,0),(2,0),(2,2),(0,2) gives (1,1,0).
            double[] center={0.0, 0.0, 0.0};
            double nn=n;
            // With no vertices there is no center, and dividing by zero is avoided.
            if ( nn==0 )
               return;
            for ( int d=0; d < 3; ++d ) {
               for ( int i=0; i < n; ++i )
                  center[d] += p[d][i];
               center[d] /= nn;
            }
            setOrigin(center);
         } //PickCSTab$PickFeature::PickedPolygon(WPPPickEvent,int,double[][])

         public void PickedSphere(WPPPickEvent ev, double[] p, double r)
         {
            if ( Debug.isOn("PickCSTab") )
               System.out.println("PickedSphere");
            setOrigin(p);
         } //PickCSTab$PickFeature::PickedSphere(WPPPickEvent,double[3],double)

         public void PickedPline(WPPPickEvent ev, int n, double[][] p)
         {
            if ( Debug.isOn("PickCSTab") )
               System.out.println("PickedPline");
            PickedPolygon(ev, n, p);
         } //PickCSTab$PickFeature::PickedPline(WPPPickEvent,int,double[][])

         public void PickedPart(WPPPickEvent ev, double[] p, double[] n)
         {
            if ( Debug.isOn("PickCSTab") )
               System.out.println("PickedPart");
            Viewable v = bmd.viewer.getViewable(ev);
            if ( v==null )
               return;
            // The whole frame, rotation and translation alike, is replaced by the part's matrix.
            Matrix4d m = bmd.getMatrix(v);
            bmd.updateCoordinateSystemUndoStack(csTab.getCS(), true);
            bmd.setCSMatrix(csTab.getCS(), m);
            bmd.viewer.draw();
         } //PickCSTab$PickFeature::PickedPart(WPPPickEvent,double[3],double[3])

      } //class PickCSTab$PickFeature

      /**
       * Handles pick events for the X/Y/Z toggles. A picked direction becomes the chosen axis; the
       * origin is not moved.
       */
      class PickAxis extends WPPPickAdapter {
         int axis;
         PickAxis(int ax) {axis=ax;}

         public void PickedLineSeg(WPPPickEvent ev, double[] p, double[] q)
         {
            if ( Debug.isOn("PickCSTab") )
               System.out.println("PickedLineSeg");
            double[] dir=new double[3];
            try{
               // The direction runs from p to q. setAxis may flip it to keep the frame from
               // turning over.
               for ( int i=0; i < 3; ++ i )
                  dir[i] = q[i]-p[i];
               setAxis(axis, dir);
            }catch(Exception ex){}
         } //PickCSTab$PickAxis::PickedLineSeg(WPPPickEvent,double[3],double[3])

         public void PickedCircle(WPPPickEvent ev, double[] p, double r, double[] d)
         {
            if ( Debug.isOn("PickCSTab") )
               System.out.println("PickedCircle");
            setAxis(axis, d);
         } //PickCSTab$PickAxis::PickedCircle(WPPPickEvent,double[3],double,double[3])

         public void PickedCylinder(WPPPickEvent ev, double[] o,double r,double l, double[] d)
         {
            if ( Debug.isOn("PickCSTab") ) {
               System.out.println("PickedCylinder");
               System.out.println(ev.getOccurrenceName());
            }
            setAxis(axis, d);
         } //PickCSTab$PickAxis::PickedCylinder(WPPPickEvent,double[3],double,double,double[3])

         public void PickedPlane(WPPPickEvent ev, double[] p, double[] n)
         {
            if ( Debug.isOn("PickCSTab") )
               System.out.println("PickedPlane");
            setAxis(axis, n);
         } //PickCSTab$PickAxis::PickedPlane(WPPPickEvent,double[3],double[3])
      } //class PickCSTab$PickAxis

      class Toggle extends JToggleButton implements ActionListener {
         WPPPickListener pickListener;
         int mode;
         boolean addExtra=false;
         int extraMode;

         Toggle(String label, WPPPickListener listener, int listenerMode)
         {
            super(label);
            pickListener = listener;
            mode = listenerMode;
            addActionListener(this);
         } //PickCSTab$Toggle::Toggle(String, WPPPickListener, int)

         Toggle(String label, WPPPickListener listener, int listenerMode,
                boolean both, int listenerMode2)
         {
            this(label, listener, listenerMode);
            addExtra = both;
            extraMode = listenerMode2;
         } //PickCSTab$Toggle::Toggle(String, WPPPickListener, int, boolean, int)

         /**
          * Only one toggle may be on. The others are switched off before this one's picking is
          * enabled, because toggles sharing a mode would otherwise disable it again.
          */
         public void actionPerformed(ActionEvent ev)
         {
            Toggle t = (Toggle)ev.getSource();
            boolean on = t.isSelected();
            if ( on ) {
               for ( int i=0; i < toggles.size(); ++i ) {
                  if ( tog(i) != t ) {
                     if ( tog(i).isSelected() )
                        tog(i).doClick();
                  }
               }
            }
            if ( on )
               bmd.viewer.getWppPickManager().addWPPPickListener(pickListener);
            else
               bmd.viewer.getWppPickManager().removeWPPPickListener(pickListener);
            // Runs for both on and off, so deselecting also turns this mode's picking off.
            bmd.viewer.getWppPickManager().enablePicking(on, mode);
            if ( addExtra ) {
               bmd.viewer.getWppPickManager().enablePicking(on, extraMode);
            }
         } //PickCSTab$Toggle::actionPerformed(ActionEvent)
      } //class PickCSTab$Toggle

      class Visibility implements ActionListener {
         public void actionPerformed(ActionEvent ev)
         {
            bmd.viewer.showCoordinateSystem
                  (csTab.getCS(), visibility.isSelected());
         } //PickCSTab$Visibility::actionPerformed(ActionEvent)
      } //class PickCSTab$Visibility

     /**
       * Rotate the CS 180 about the given axis.
       */
      class Rot180 extends JButton implements ActionListener {
         int axis;
         boolean half = false;
         Rot180(String label, int ax) {super(label); axis=ax; 
         this.addActionListener(this); NewBOMxformMatrixDialog.Colorize(this, axis);}
         Rot180(String label, int ax, boolean t) {this(label,ax); half = t;}
         /**
          * t chooses the quarter turn and v sets whether the button is shown.
          */
         Rot180(String label, int ax, boolean t, boolean v) {this(label,ax); half = t; setVisible(v); }

         public void actionPerformed(ActionEvent ev)
         {
            int i;
            Matrix4d csm = bmd.getCSMatrix(csTab.getCS());
            Matrix3d m3 = new Matrix3d();
            csm.get(m3);
            Vector3d v = new Vector3d();
            Vector3d axe = new Vector3d();
            Vector3d[] orig = new Vector3d[3];
            // Each other column becomes orig[i] × axis. For unit columns about Z, x becomes -y and
            // y becomes x, which is a quarter turn.
            if ( half ) {
               m3.getColumn(axis, axe);
               axe.normalize();
               for ( i=0; i < orig.length; ++i ) {
                  orig[i] = new Vector3d();
                  m3.getColumn(i, orig[i]);
               }
               for ( i=0; i < orig.length; ++ i ) {
                  if ( i!=axis ) {
                     m3.getColumn(i, v);
                     v.cross(orig[i], axe);
                     m3.setColumn(i, v);
                  }
               }
            }
            else
               for ( i=0; i < 3; ++ i ) {
                  if ( i!=axis ) {
                     m3.getColumn(i, v);
                     v.negate();
                     m3.setColumn(i, v);
                  }
               }
            csm.setRotationScale(m3);
            bmd.updateCoordinateSystemUndoStack(csTab.getCS(), true);
            bmd.setCSMatrix(csTab.getCS(), csm);
            bmd.viewer.draw();
         } //PickCSTab$Rot180::actionPerformed(ActionEvent)
      } //class PickCSTab$Rot180

} //PickCSTab
