/*
 * Lets callers read and set a panel's configuration context and get the configured component, its
 * BOM window, and its closure rule. It also reports whether the panel shows an attachment window.
 */
package com.velnerix.cme.common;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentClosureRule;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANException;

/**
 * This is used to access the public method of the panels which can be
 * configured.
 *
 */
public interface InterfaceConfigurationContextViewer
{
    public IMANComponentConfigurationContext getConfigurationContext();
    /**
     * Declared to throw IMANException, so callers must handle a failure to apply the
     * configuration.
     */
    public void setViewConfiguration(IMANComponentConfigurationContext con) throws IMANException;
    public IMANComponent getConfiguredComponent();
    public IMANComponentBOMWindow getViewBOMWindow();
    public boolean isAttachmentWindow();
    public IMANComponentClosureRule getViewClosureRule();


}
