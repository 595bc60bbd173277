/*
 * Debounces tasks: each handleTask call stores its parameter and restarts a one-shot Swing timer,
 * so execute runs once, with the latest parameter, after the delay passes with no further call.
 */
package com.velnerix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public abstract class AbstractTimeredLazyProcessor {
	 private Timer timer;
	 private Object latestTask = null;

	 private Executor delayedExecutor = new Executor();

	 public AbstractTimeredLazyProcessor(int delayTime) {
	     timer = new Timer(delayTime, delayedExecutor);
	     // Without this the timer would keep firing every delay, rerunning execute on the same
	     // task.
	     timer.setRepeats(false);
	 }

	 public void handleTask(Object param) {
		 latestTask = param;
	     timer.restart();
	 }

	 protected abstract void execute(Object param);

	 private class Executor implements ActionListener {
	     public void actionPerformed(ActionEvent evt) {
	         execute(latestTask);
	     }
	 }

}
