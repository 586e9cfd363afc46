package com.tortafen.localking.store.utility.encode;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Public-key work with the store's key (Base64 of an X.509 RSA public key): card data are
 * encrypted before they are sent, and a purchase counts only if the store's signature over it
 * verifies.
 */
public class SecurityEncode {

	static final String TAG = "SecurityEncode";

	/** Encrypts data for the store; the result is Base64 (no wrap). */
	public static String encodeData(String base64PublicKey, String data) throws Exception {
		// PKCS#1 v1.5 padding caps the input at the key's byte length minus 11, so 245 bytes for a
		// 2048-bit key. The cap counts UTF-8 bytes, not characters.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, generatePublicKey(base64PublicKey));
		// NO_WRAP keeps the output on one line for sending.
		return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	/** True only when signature (Base64) is the store's SHA1withRSA signature of signedData. */
	public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// A null argument or an empty signature fails here, before any crypto, and is logged.
		if (base64PublicKey == null || signedData == null || signature == null || signature.isEmpty()) {
			Log.e(TAG, "Purchase verification failed: missing data.");
			return false;
		}
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(generatePublicKey(base64PublicKey));
			// The signature covers these exact UTF-8 bytes, so signedData must be the text as the
			// store sent it, untouched.
			sig.update(signedData.getBytes(StandardCharsets.UTF_8));
			// A mismatch returns false. A malformed Base64 signature or key throws, which the
			// catch also turns into false.
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Purchase verification failed: " + e);
			return false;
		}
	}

	static PublicKey generatePublicKey(String base64PublicKey) throws Exception {
		// A bad key throws from here: to the caller in encodeData, and into the catch in
		// verifyPurchase.
		byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
	}
}
