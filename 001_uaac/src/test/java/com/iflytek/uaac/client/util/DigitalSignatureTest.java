/*
 * Signs "hello" with the private key from a fresh initKey map. verify then accepts the signature
 * with the matching public key, but rejects it when one letter of the message changes or the
 * public key comes from another pair.
 */
package com.iflytek.uaac.client.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class DigitalSignatureTest {

	@Test
	public void signedMessageVerifiesAndATamperedOneFails() throws Exception {
		Map<String, Object> keyMap = DigitalSignature.initKey();
		String sign = DigitalSignature.sign("hello".getBytes("UTF-8"), DigitalSignature.getPrivateKey(keyMap));
		String publicKey = DigitalSignature.getPublicKey(keyMap);
		assertTrue(DigitalSignature.verify("hello".getBytes("UTF-8"), publicKey, sign));
		assertFalse(DigitalSignature.verify("hellO".getBytes("UTF-8"), publicKey, sign));
		assertFalse(DigitalSignature.verify("hello".getBytes("UTF-8"), DigitalSignature.getPublicKey(DigitalSignature.initKey()), sign));
	}
}
