/*
 * Callbacks a command dialog implements for its OK, Apply, Cancel, Stop and Close actions, plus UI
 * setup, a performable flag and its application.
 */
package com.velnerix.aif.common;

import com.velnerix.aif.AbstractAIFApplication;

public interface InterfaceCommandUI {
    public void okPressed();
    public void applyPressed();
    public void cancelPressed();
    public void stopPressed();
    public void closePressed();
    public boolean isPerformable();
    public void setPerformable(boolean perform);
    public void initUI();
    public AbstractAIFApplication getApplication();
}
