/*
 * Listens to a ViewFlow given through setViewFlow and receives its scroll offsets.
 */
package com.tortafen.autoking.widget;

public interface FlowIndicator  extends ViewFlow.ViewSwitchListener {

	public void onScrolled(int h, int v, int oldh, int oldv);
	
	/**
	 * Set the current ViewFlow.
	 */
	public void setViewFlow(ViewFlow view);
	
}
