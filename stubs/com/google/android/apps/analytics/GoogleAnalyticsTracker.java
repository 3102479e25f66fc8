/*
 * Stand-in for the old Google Analytics SDK for Android, which no registry serves.
 * An analytics service is not rebuilt here: this class has only the members the app calls,
 * tracks nothing and sends nothing.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * The real SDK stores the account id and context here and dispatches queued hits every
	 * dispatchPeriod seconds, whereas this stub ignores all three arguments.
	 */
	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
	}

	public void trackPageView(String pageUrl) {
	}

	public void trackEvent(String category, String action, String label, int value) {
	}
}
