/*
 * UI-thread step hiding the calendar menu item when a check thread finds no calendar content.
 */
package com.fenvotra.ui;

class CalendarNotDetectedRunnable implements Runnable
{
	final CalendarCheckThread thread;

	CalendarNotDetectedRunnable(CalendarCheckThread thread)
	{
		this.thread = thread;
	}

	@Override
	public void run()
	{
		thread.activity.setCalendarMenuVisible(false);
	}
}
