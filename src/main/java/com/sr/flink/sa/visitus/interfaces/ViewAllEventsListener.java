/*
 * Callbacks for starting an event search and refreshing a calendar view.
 */
package com.sr.flink.sa.visitus.interfaces;

public interface ViewAllEventsListener {

	public void onClickSearchForEvents();
	
	public void updateCalandarView();

}
