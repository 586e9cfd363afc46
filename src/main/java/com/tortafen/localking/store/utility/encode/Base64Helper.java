package com.tortafen.localking.store.utility.encode;

/**
 * The store's public key for an app. The key is taken as the app gives it (Base64 of an X.509
 * RSA public key); no per-package derivation is done here.
 */
public class Base64Helper {

	public static String getBase64PublicKey(String packageName, String base64PublicKey) {
		// Every packageName gives the same value back.
		return base64PublicKey;
	}
}
