/*
 * Contract for incremental change panels: setting the active change order, checking and confirming
 * unsaved work, and refreshing incremental change icons.
 */
package com.velnerix.cme.common;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;

/**
 *
 * Interface required by incremental change panels.
 *
 *
 */
public interface InterfaceIncrementalChangePanel
{
    public boolean setActiveChangeOrder( IMANComponent component );

    public boolean isSaveNeeded() throws IMANException;

    public boolean confirmSaved();

    public void refreshIncrementalChangeIcons();
}
