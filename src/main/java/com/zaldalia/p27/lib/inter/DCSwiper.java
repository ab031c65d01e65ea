package com.zaldalia.p27.lib.inter;

import android.content.Context;

/**
 * The app's entry to the card reader: one controller for the process, built on the calling thread
 * (its callbacks come back on that thread's looper).
 */
public class DCSwiper extends CDCSwiperController implements IDCSwiper {

	/** seconds the reader waits for a card. */
	private static final long SWIPE_TIMEOUT = 60;

	private static DCSwiper instance;

	private DCSwiper(Context context) {
		super(context);
	}

	public static synchronized IDCSwiper getInstance(Context context) {
		if (instance == null) {
			instance = new DCSwiper(context);
		}
		return instance;
	}

	@Override
	public void startSwiper(String amount, String randomKey) {
		startSwiper(amount, SWIPE_TIMEOUT, randomKey);
	}

	@Override
	public boolean importDEnvelope(String envelope) {
		return importDigitalEnvelope(envelope);
	}
}
