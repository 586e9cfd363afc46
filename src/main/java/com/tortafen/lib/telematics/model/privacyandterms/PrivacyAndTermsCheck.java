package com.tortafen.lib.telematics.model.privacyandterms;

/**
 * Whether the privacy terms and the advertising terms still need the user's agreement, and their
 * current versions. Stored with Gson by the account settings, so the field names are kept.
 */
public class PrivacyAndTermsCheck {
	/**
	 * Renaming a field changes its Gson key and drops values already stored under it.
	 */
	boolean privacyNeedAgree;
	String privacyVersion;
	String privacyLink;
	boolean adNeedAgree;
	String adTermsVersion;

	public PrivacyAndTermsCheck(boolean privacyNeedAgree, String privacyVersion, String privacyLink, boolean adNeedAgree, String adTermsVersion) {
		this.privacyNeedAgree = privacyNeedAgree;
		this.privacyVersion = privacyVersion;
		this.privacyLink = privacyLink;
		this.adNeedAgree = adNeedAgree;
		this.adTermsVersion = adTermsVersion;
	}

	public String getPrivacyLink() {
		return privacyLink;
	}
}
