package com.velnerix.publish.viscomponents;

/**
 * This is an interface for classes that are interested in visViewer focus
 * changes.
 */
public interface InterfaceVisViewerFocusListener {

   /**
    * This is fired before the focus of a visualization viewer is changed.
    * <p>
    * @param visViewer The viewer that is getting focus.  If this is null,
    *        another viewer is losing focus but there's no viewer gaining
    *        focus.
    */
   public void goingToSetFocus(InterfaceFocusableVisViewer visViewer);


   /**
    * This is fired directly after goingToSetFocus(), before the border of
    * the newly focused viewer is updated.
    * <p>
    * @param visViewer The viewer that is getting focus.  If this is null,
    *        another viewer has lost focus but there's no viewer gaining
    *        focus.
    */
   public void doneSettingFocus(InterfaceFocusableVisViewer visViewer);
}
