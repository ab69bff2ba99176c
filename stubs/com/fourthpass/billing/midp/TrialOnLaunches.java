/*
 * Stand-in for the billing service's trial check, which is not rebuilt here. It always answers
 * unpaid: the trial is over, so GameMIDlet.startApp shows no screen. Play and tests begin behind
 * the check, through GameMIDlet.mas_startAppienwpkdoz().
 */
package com.fourthpass.billing.midp;

import javax.microedition.midlet.MIDlet;

public final class TrialOnLaunches {

	static boolean checkedExpiration;

	private TrialOnLaunches() {
	}

	/**
	 * Returns true when the trial has expired; no copy is paid here, so it always has.
	 */
	public static boolean expirationOnLaunches(MIDlet midlet) {
		return true;
	}

	/**
	 * Records that the expiry check ran.
	 */
	public static void setIsCheckedExpiration() {
		checkedExpiration = true;
	}
}
