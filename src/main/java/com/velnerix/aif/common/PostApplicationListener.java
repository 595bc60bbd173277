package com.velnerix.aif.common;

import java.util.EventListener;

/**
 * The listener interface for application post events.
 */
public interface PostApplicationListener extends EventListener
{
	/**
	 * Receives the event naming the application class to post.
	 */
	public void applicationPosted(PostApplicationEvent e);
}
