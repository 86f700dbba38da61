/*
 * UI-thread step showing the calendar menu item after a check thread detects calendar content.
 */
package com.fenvotra.ui;

class CalendarDetectedRunnable implements Runnable
{
	final CalendarCheckThread thread;

	CalendarDetectedRunnable(CalendarCheckThread thread)
	{
		this.thread = thread;
	}

	@Override
	public void run()
	{
		thread.activity.setCalendarMenuVisible(true);
	}
}
