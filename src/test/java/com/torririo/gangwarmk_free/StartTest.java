/*
 * Checks how the app starts. Intro must refuse to run when the licence check is refused. Main's
 * first page request must carry the device text encrypted with AES in CBC mode. decrypt() undoes
 * that encryption with the same key and IV and no padding, so it also requires the ciphertext to
 * fill whole 16-byte blocks.
 */
package com.torririo.gangwarmk_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;


@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void introRefusesThroughTheLicenceStandIn() {
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		TextView message = dialog.findViewById(android.R.id.message);
		// 561 is LicenseChecker.NOT_LICENSED (0x231), the reason that checkAccess always passes to
		// the refusal method.
		assertTrue(message.getText().toString().contains("561"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(intro.isFinishing());
	}

	@Test
	public void mainAsksForTheLoginPageWithTheEncryptedDevice() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		String url = shadowOf(main.webView).getLastLoadedUrl();
		// The host must be one of gwar1 to gwar5, and the device value must be lowercase hex only.
		assertTrue(url, url.matches("http://gwar[1-5]\\.gameserver\\.example/gwar_and/login\\.php\\?device=[0-9a-f]+"));
		String hex = url.substring(url.indexOf("device=") + 7);
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		String device = decrypt(bytes);
		assertTrue(device, device.contains("::Android OS::") && device.contains("::com.obvono.gwar_and::"));
	}

	/** A character of more than one byte (a Korean model name) still fills whole blocks. */
	@Test
	public void deviceTextWithAKoreanCharacterEncrypts() throws Exception {
		// In UTF-8 each of the three Hangul characters takes three bytes, so this 15-character
		// text is 21 bytes. NoPadding decryption throws unless its input is a whole number of
		// 16-byte blocks, so the round trip only passes if padding counts bytes.
		assertEquals("\uac24\ub7ed\uc2dc::Android OS", decrypt(new AesCipher().encrypt("\uac24\ub7ed\uc2dc::Android OS")));
	}

	private static String decrypt(byte[] bytes) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES"),
				new IvParameterSpec("fedcba9876543210".getBytes()));
		// NoPadding keeps any filler bytes in the text; trim() removes the trailing spaces and NUL
		// characters.
		return new String(cipher.doFinal(bytes)).trim();
	}
}
