/*
 * Shared string keys and a command identifier for certificate handling, plus an enum that maps
 * certificate signing types to integer codes and back.
 */
package com.zenrivio.scor.cert;

public class CertificateConstants {
    public static final String XML_CERT_HASH = "cert_hash";
    public static final String XML_SERIAL_NUMBER = "serial_number";
    public static final String XML_SIGNATURE_HASH_ALGO = "signature_hash_algo";
    public static final String XML_SIGNATURE_ALGO = "signature_algo";
    public static final String XML_VERSION = "version";
    public static final String XML_VALID_TO = "valid_to";
    public static final String XML_VALID_FROM = "valid_from";
    public static final String XML_SUBJECT = "subject";
    public static final String XML_ISSUER = "issuer";
    public static final String XML_CERT_HASH_ALGO = "cert_hash_algo";
    public static final String XML_PUB_KEY_LENGTH = "pub_key_length";
    public static final String XML_PUB_KEY_ALGO = "pub_key_algo";
    public static final String XML_PUB_KEY_HASH_ALGO = "pub_key_hash_algo";
    public static final String XML_PUB_KEY_HASH = "pub_key_hash";
    public static final String XML_CERTS_LIST = "certs-list";
    public static final String CERT_INFO_DETAIL = "cert-info-detail";

    public static final String SYNC_GTI_CERT_REPUTATION_COMMAND = "scor.cert.command.syncGTICertReputationCommand";

    /**
     * Each constant carries a fixed integer code, so a stored code can be turned back into its
     * type with getByValue.
     */
    public enum CERT_SIGNING_TYPE
    {
        EMBEDDED(1),
        CATALOGUE(2),
        EMBEDDED_CATALOGUE(3);

        private final Integer code;

        private CERT_SIGNING_TYPE(final Integer code)   {   this.code = code;   }

        public Integer getCode()    {   return code;    }

        /**
         * Linear scan over the constants comparing codes with equals; for example, 3 returns
         * EMBEDDED_CATALOGUE, while an unknown code or null returns null, so callers must handle a
         * null result.
         */
        public static CERT_SIGNING_TYPE getByValue(final Integer code){
            for(CERT_SIGNING_TYPE signing_type : CERT_SIGNING_TYPE.values()){
                if(signing_type.getCode().equals(code)){
                    return signing_type;
                }
            }
            return null;
        }
    }
}
