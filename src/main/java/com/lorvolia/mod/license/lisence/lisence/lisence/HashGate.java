/*
 * Checks a key by hashing it with SHA-256 and comparing the result with the single stored digest,
 * so only the digest is held here and never the key itself.
 */
package com.lorvolia.mod.license.lisence.lisence.lisence;

import com.lorvolia.mod.license.lisence.lisence.Gate;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Gate that accepts a key whose SHA-256 digest equals the one digest held here.
 */
public final class HashGate implements Gate {
    private static final byte[] DIGEST = HexFormat.of().parseHex("3c439577b7ee0fd1855758a1f0a24181ac6a7fcff14e0a3e88761cb788ae7899");

    @Override
    public boolean test(String key) {
        if (key == null || key.isBlank()) return false;
        try {
            // Null or blank keys are refused before hashing; otherwise surrounding whitespace is
            // trimmed first, so " abc " and "abc" give the same hash. MessageDigest.isEqual then
            // compares every byte of the two arrays.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.trim().getBytes(StandardCharsets.UTF_8));
            return MessageDigest.isEqual(hash, DIGEST);
        } catch (NoSuchAlgorithmException e) {
            // Without a SHA-256 provider every key is refused.
            return false;
        }
    }
}
