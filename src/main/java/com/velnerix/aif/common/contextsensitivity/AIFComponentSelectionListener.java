/*
 * Callback that handlers implement to react when an application's selection changes.
 */
package com.velnerix.aif.common.contextsensitivity;

import java.util.EventListener;

public interface AIFComponentSelectionListener extends EventListener
{
    public void componentSelected(AIFComponentSelectionEvent e);    
}
