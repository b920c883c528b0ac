/*
 * Registers a KeyStore type whose only working call is getCertificateAlias, which turns a
 * certificate into a stable alias. Every lookup answers empty, null, false or zero, and every
 * write throws, so the store never holds entries. load and store do nothing, which lets
 * KeyStore.load succeed so that the alias call can be used.
 */
package com.dravevia.vpnhotspot.ftCoreService.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

/**
 * Provides the KeyStore type "LocalCertificateStore": it names a CA certificate by the SHA-1 hash
 * of its encoding ("local:" + hex), the alias a VPN profile refers to it by. It keeps no entries.
 */
public class LocalCertificateKeyStoreProvider extends Provider {

    public LocalCertificateKeyStoreProvider() {
        super("LocalCertificateKeyStoreProvider", 1.0, "KeyStore naming local CA certificates");
        // The JCA reads this entry and builds Spi by reflection from its class name. Spi must
        // therefore stay a public static class with a no-argument constructor, and a rename
        // carries through here on its own.
        put("KeyStore.LocalCertificateStore", Spi.class.getName());
    }

    public static class Spi extends KeyStoreSpi {

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            try {
                // The alias depends only on the certificate's encoding, so the same encoding gives
                // the same alias on every run.
                byte[] hash = MessageDigest.getInstance("SHA-1").digest(cert.getEncoded());
                return "local:" + Utils.bytesToHex(hash);
            } catch (NoSuchAlgorithmException | CertificateEncodingException e) {
                // Either failure gives a null alias instead of an exception, so callers must check
                // for null.
                return null;
            }
        }

        /**
         * Accepts any stream and password, null included, and reads nothing.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("read-only");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("read-only");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("read-only");
        }

        @Override
        public void engineDeleteEntry(String alias) throws KeyStoreException {
            throw new KeyStoreException("read-only");
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.emptyEnumeration();
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return false;
        }

        @Override
        public int engineSize() {
            return 0;
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return false;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }
    }
}
