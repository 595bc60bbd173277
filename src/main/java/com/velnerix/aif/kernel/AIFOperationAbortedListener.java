/*
 * Event listener whose single callback receives the operation that was aborted.
 */
package com.velnerix.aif.kernel;

import com.velnerix.aif.AbstractAIFOperation;

import java.util.EventListener;

public interface AIFOperationAbortedListener 
    extends EventListener {
	public void operationAborted( AbstractAIFOperation operation );
}
