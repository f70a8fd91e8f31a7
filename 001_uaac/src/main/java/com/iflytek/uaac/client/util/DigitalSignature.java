/*
 * Creates RSA key pairs, and signs and verifies byte data with SHA256withRSA, passing keys and
 * signatures as Base64 text. initKey returns a map with two entries, and getPublicKey and
 * getPrivateKey turn those entries into Base64 strings. sign takes the private string and verify
 * takes the public one, so a pair from one map signs and then checks the same data.
 */
package com.iflytek.uaac.client.util;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * RSA数字签名：密钥与签名均以Base64字符串传递
 */
public class DigitalSignature {

	public static final String KEY_ALGORITHM = "RSA";
	public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";
	/**
	 * Map keys shared by initKey and the two getters; because they are private, outside code
	 * reaches the entries only through the getters.
	 */
	private static final String PUBLIC_KEY = "RSAPublicKey";
	private static final String PRIVATE_KEY = "RSAPrivateKey";

	/**
	 * 生成密钥对
	 */
	public static Map<String, Object> initKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
		generator.initialize(1024);
		KeyPair keyPair = generator.generateKeyPair();
		Map<String, Object> keyMap = new HashMap<String, Object>(2);
		keyMap.put(PUBLIC_KEY, keyPair.getPublic());
		keyMap.put(PRIVATE_KEY, keyPair.getPrivate());
		return keyMap;
	}

	public static String getPublicKey(Map<String, Object> keyMap) {
		// getEncoded gives X.509 bytes for the public key and PKCS#8 bytes for the private key,
		// which are the formats that verify and sign decode.
		return Base64.encodeBase64String(((Key) keyMap.get(PUBLIC_KEY)).getEncoded());
	}

	public static String getPrivateKey(Map<String, Object> keyMap) {
		return Base64.encodeBase64String(((Key) keyMap.get(PRIVATE_KEY)).getEncoded());
	}

	/**
	 * 用私钥对数据签名
	 */
	public static String sign(byte[] data, String privateKey) throws Exception {
		// A string that is not the Base64 form of a PKCS#8 RSA key makes generatePrivate throw
		// InvalidKeySpecException.
		PrivateKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(
				new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKey)));
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initSign(key);
		signature.update(data);
		return Base64.encodeBase64String(signature.sign());
	}

	/**
	 * 用公钥校验签名
	 */
	public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
		PublicKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(
				new X509EncodedKeySpec(Base64.decodeBase64(publicKey)));
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initVerify(key);
		signature.update(data);
		// Returns false when the data or the key does not match the signature.
		return signature.verify(Base64.decodeBase64(sign));
	}
}
