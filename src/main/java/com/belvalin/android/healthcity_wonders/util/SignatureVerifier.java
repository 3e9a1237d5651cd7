/*
 * Checks that the installed package's first signing certificate matches three fixed digests.
 * isSignatureValid asks getSignatureHashes for the SHA-1, SHA-256 and MD5 of signatures[0] as
 * uppercase hex. It returns true only when all three equal the stored constants. A missing
 * package, no signatures, or an unavailable digest algorithm all lead to false.
 */
package com.belvalin.android.healthcity_wonders.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.belvalin.android.module.utils.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * Android应用签名校验工具类.
 */
public class SignatureVerifier {
	/**
	 * 日志标记
	 */
	private static final String TAG = "SignatureUtils";

	/**
	 * Each constant is compared case-sensitively with toHex output, which uses uppercase letters
	 * without separators, so the constants must keep that exact form.
	 */
	private static final String EXPECTED_SHA1 = "3FE24520510ADD32078457B5A05F521B06E58FA6";
	private static final String EXPECTED_SHA256 = "DF87BE88FE5BBD984DF9AED8F2CEA9D73A8F7236923E0F0F9DBE74A576F55B08";
	private static final String EXPECTED_MD5 = "6A3D70C685D8A9339B637013268243CF";

	public static boolean isSignatureValid(Context context) {
		String[] signatureHash = null;
		try {
			signatureHash = getSignatureHashes(context);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A failed digest leaves a null element, which fails the equals check just as a null array
		// does.
		if (signatureHash == null || signatureHash.length != 3
				|| !EXPECTED_SHA1.equals(signatureHash[0])
				|| !EXPECTED_SHA256.equals(signatureHash[1])
				|| !EXPECTED_MD5.equals(signatureHash[2])) {
			return false;
		}

		return true;
	}

	private static String[] getSignatureHashes(Context context) throws PackageManager.NameNotFoundException {
		final PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
				context.getPackageName(), PackageManager.GET_SIGNATURES);
		final Signature[] signatures = pkgInfo.signatures;
		// Only the first signature is hashed, and any further signatures are ignored.
		if (signatures == null || signatures.length <= 0) {
			return null;
		}
		String[] sigHashs = new String[3];
		sigHashs[0] = sha1(signatures[0].toByteArray());
		sigHashs[1] = sha256(pkgInfo.signatures[0].toByteArray());
		sigHashs[2] = md5(pkgInfo.signatures[0].toByteArray());
		return sigHashs;
	}

	private static String sha1(final byte[] sig) {
		return digest(sig, "SHA1", null);
	}

	private static String sha256(final byte[] sig) {
		return digest(sig, "SHA-256", null);
	}

	private static String md5(final byte[] sig) {
		return digest(sig, "MD5", null);
	}

	/**
	 * A null provider selects the default provider for the algorithm, and every caller here passes
	 * null. Either lookup exception yields null.
	 */
	private static String digest(final byte[] sig, final String algorithm, final String provider) {
		try {
			MessageDigest sigDigest;
			if (provider == null) {
				sigDigest = MessageDigest.getInstance(algorithm);
			} else {
				sigDigest = MessageDigest.getInstance(algorithm, provider);
			}
			sigDigest.update(sig);
			String hash = toHex(sigDigest.digest());
			LogUtils.i(TAG, "SHA" + algorithm + ": " + hash);
			return hash;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String toHex(byte[] bytes) {
		final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
				'C', 'D', 'E', 'F'};
		char[] hexChars = new char[bytes.length * 2];
		int v;
		for (int j = 0; j < bytes.length; j++) {
			// Masking with 0xFF turns a negative byte into 0–255 before indexing. For example,
			// byte 0xAF gives v = 175, so v >>> 4 = 10 picks 'A' and v & 0x0F = 15 picks 'F'.
			v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}
}
