/*
 * Header setups that the main screen calls when switching tabs, plus an update for the circle
 * tab's publish button.
 */
package com.solrora.activity.home;

public interface TabHeaderController {
	public void showWristbandTab();

	public void showDiscoveryTab();

	public void showRecordTab();

	public void showMeTab();

	public void showLoginTab();
	public void updateCirclePublishButton(int index);
	public void showConsultTab();
	public void showCircleTab(int index);
}
