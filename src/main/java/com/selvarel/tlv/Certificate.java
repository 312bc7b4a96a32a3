/*
 * Builds an RSA public key from the parsed key bytes and checks whether today's date falls inside
 * the certificate's validity window.
 */
package com.selvarel.tlv;

import android.util.Log;

import java.util.Calendar;

public class Certificate extends CertificateParser {
	public Certificate() {
		super();
	}

	public Certificate(byte[] certData) {
		super(certData);
	}

	public String charset = "utf-8";

	public RsaPublicKey getPublicKey() {
		return new RsaPublicKey(publicKey);
	}

	public boolean isValidNow() {
		Log.v("lumen", new String(notAfter));
		// notBefore and notAfter hold UTCTime ASCII text, and only their first six digits (YYMMDD)
		// are read, with 2000 added to the year. For example, "250131..." gives 2025, 1, 31. The
		// time of day and the zone are ignored.
		int bStart = (notBefore[0] - (byte) '0') * 10 + notBefore[1]
				- (byte) '0' + 2000;
		int bMonth = (notBefore[2] - (byte) '0') * 10 + notBefore[3]
				- (byte) '0';
		int bDay = (notBefore[4] - (byte) '0') * 10 + notBefore[5] - (byte) '0';

		int eStart = (notAfter[0] - (byte) '0') * 10 + notAfter[1] - (byte) '0'
				+ 2000;
		int eMonth = (notAfter[2] - (byte) '0') * 10 + notAfter[3] - (byte) '0';
		int eDay = (notAfter[4] - (byte) '0') * 10 + notAfter[5] - (byte) '0';

		Calendar currentTime = Calendar.getInstance();
		int nYear = currentTime.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so 1 is added to match the certificate's 1-based
		// months.
		int nMonth = currentTime.get(Calendar.MONTH) + 1;
		int nDay = currentTime.get(Calendar.DAY_OF_MONTH);

		// result counts the bounds that are satisfied, and both bounds include their own day. The
		// certificate is valid only when both hold, so result is 2.
		int result = 0;
		if (nYear > bStart) {
			result++;
		} else if (nYear == bStart) {
			if (nMonth > bMonth) {
				result++;
			} else if (nMonth == bMonth) {
				if (nDay >= bDay) {
					result++;
				}
			}
		}

		if (nYear < eStart) {
			result++;
		} else if (nYear == eStart) {
			if (nMonth < eMonth) {
				result++;
			} else if (nMonth == eMonth) {
				if (nDay <= eDay) {
					result++;
				}
			}
		}

		return (result == 2);
	}
}
