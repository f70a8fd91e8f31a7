/*
 * Runs a one-off check of DigitalSignature: it creates a key pair, signs the bytes of "hello" with
 * the private key, verifies them with the public key, and prints the signature and the outcome.
 */
package com.iflytek.uaac.client.rest.service;

import com.iflytek.uaac.client.util.DigitalSignature;

import java.util.Map;

public class AppSignature {
    public static void main(String args[]) throws Exception {
        String msg = "hello";
        System.out.println(msg);
        // Signing and verifying reuse this one byte array, so both see the same bytes.
        byte[] msgBytes = msg.getBytes();
        final Map<String, Object> keyMap = DigitalSignature.initKey();
        final String publicKey = DigitalSignature.getPublicKey(keyMap);
        final String privateKey = DigitalSignature.getPrivateKey(keyMap);
        String signInfo = DigitalSignature.sign(msgBytes,privateKey);
        System.out.println(signInfo);
        boolean flag = DigitalSignature.verify(msgBytes, publicKey, signInfo);
        if (flag) {
            System.out.println("签名验证成功!");
        } else {
            System.out.println("签名验证失败!");
        }
    }
}
