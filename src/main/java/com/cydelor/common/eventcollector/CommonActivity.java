package com.cydelor.common.eventcollector;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Each Activity extends this will implements a default status collect function
 * 
 */
public class CommonActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate so providers see a fully created Activity; providers that were
		// never initialised are skipped by StatOnEvent.
		StatOnEvent.onCreate(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatOnEvent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatOnEvent.onResume(this);
	}
}
