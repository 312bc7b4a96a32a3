package com.selvarel.tlv;

import java.io.IOException;

public class SecureSession
{
    byte[] sessionId;
    String profileName = null;
    byte[] profileData = null;
    byte[] profileHash = null;
    byte[] secretKey = null;
    byte[] handshakeTranscript = null;
    byte[] clientMacKey = null;
    byte[] serverMacKey = null;
    byte[] clientKey = null;
    byte[] serverKey = null;
    byte[] clientIv = null;
    byte[] serverIv = null;
    int writeSeq = 0;
    int readSeq = 0;

    public SecureSession()
    {
    }

    public SecureSession(String profileName)
    {
        byte[] data = null;

        this.profileName = profileName;

        try
        {
            data = FileCrypto.decryptFile(profileName);
        }
        catch (Exception ex)
        {
            return;
        }

        profileData = new byte[data.length];
        System.arraycopy(data, 0, profileData, 0, data.length);
    }

    public int readRecord(byte[] record, int checkUsage)
        throws RsaException, IOException
    {
        int retVal = -100;
        int writePos1 = 0;
        int writePos2 = 0;
        int len = 0;

        // the header alone is 5 bytes
        checkBounds(record, 0, 5);

        // verify correct version:  Only one version supported so far
        if (record[1] != 2)
        {
            // signal error
            throw new RsaException("Invalid version");
        }

        // total length of the record body
        int bodyLength = (record[3] & 0xFF) << 8 | (record[4] & 0xFF);

        // check if we have all of the data
        if ((bodyLength + 5) > record.length)
        {
            // signal error
            throw new RsaException("Invalid input length");
        }

        switch (record[0])
        {
        case 2:
            // SERVER HELLO:
            //   uint8 ContentType (2)
            //   uint8 ProtocolVersion.major (2)
            //   uint8 ProtocolVersion.minor
            //   uint16 length
            //   uint8 Version.major (2)
            //   uint8 Version.minor
            //   uint8 length, followed by that many bytes
            //   uint8 SessionId.length
            //   SessionId.length bytes
            //   uint8 (1), uint8 (33), uint8 (0)
            //   20 bytes hash
            //   20 bytes HMAC-SHA1 of the transcript

            // verify correct version
            checkBounds(record, 5, 3);
            if (record[5] == 2)
            {
                // get the sessionId
                writePos1 = (record[7] & 0xFF) + 1;
                // The length byte of the random is at offset 7, so writePos1 spans that byte and
                // the random; writePos2 adds the 7 bytes before it, which puts it on the session
                // id length byte.
                writePos2 = writePos1 + 7;

                checkBounds(record, writePos2, 1);
                checkBounds(record, writePos2 + 1, (record[writePos2] & 0xFF));
                sessionId = new byte[ record[writePos2] & 0xFF ];
                System.arraycopy(record, writePos2 + 1, sessionId, 0, (record[writePos2] & 0xFF));
                writePos1 += sessionId.length + 1;
                writePos2 += sessionId.length + 1;

                // verify them
                checkBounds(record, writePos2, 3 + 20 + 20);
                if ((record[writePos2] == 1) &&
                    (record[writePos2 + 1] == 33) &&
                    (record[writePos2 + 2] == 0))
                {
                    writePos2 += 3;

                    // key derivation data: writePos1 bytes from offset 7, then the 20-byte hash
                    byte[] hashData = new byte[writePos1 + 20];
                    // hashData is the version bytes, the random-length byte, the random bytes and
                    // the session id block (writePos1 bytes from offset 7), then the 20-byte hash.
                    System.arraycopy(record, 7, hashData, 0, writePos1);
                    System.arraycopy(record, writePos2, hashData, writePos1, 20);
                    writePos2 += 20;

                    // transcript: the client hello body followed by this record without header and MAC
                    byte[] transcriptData = new byte[handshakeTranscript.length + writePos2 - 5];
                    System.arraycopy(handshakeTranscript, 0, transcriptData, 0, handshakeTranscript.length);
                    // The record from offset 5 up to the end of the 20-byte hash goes in; the
                    // trailing MAC is left out because it is what is checked.
                    System.arraycopy(record, 5, transcriptData, handshakeTranscript.length, writePos2 - 5);
                    byte[] sha1TranscriptHash = sha1(transcriptData);

                    // get the final hmac
                    byte[] hmacHash = new byte[ 20 ];
                    System.arraycopy(record, writePos2, hmacHash, 0, 20);
                    writePos2 += 20;

                    // derive the secondary keys
                    byte[] expandedKeys = hmacExpand( (2 * (20 + 32)), hmacSha1(secretKey, hashData), hashData);
                    clientMacKey = new byte[20];
                    serverMacKey = new byte[20];
                    clientKey = new byte[16];
                    serverKey = new byte[16];
                    clientIv = new byte[16];
                    serverIv = new byte[16];
                    // Layout of expandedKeys: 0..19 client MAC, 20..39 server MAC, 40..55 client
                    // key, 56..71 server key, 72..87 client IV, 88..103 server IV.
                    System.arraycopy(expandedKeys, 0, clientMacKey, 0, 20);
                    System.arraycopy(expandedKeys, 20, serverMacKey, 0, 20);
                    System.arraycopy(expandedKeys, 40, clientKey, 0, 16);
                    System.arraycopy(expandedKeys, 56, serverKey, 0, 16);
                    System.arraycopy(expandedKeys, 72, clientIv, 0, 16);
                    System.arraycopy(expandedKeys, 88, serverIv, 0, 16);

                    // reset sequence numbers
                    writeSeq = 0;
                    readSeq = 0;

                    byte[] expectedMac = hmacSha1(serverMacKey, sha1TranscriptHash);

                    // verify final hash
                    boolean bFailed = false;

                    // Every byte is compared with no early exit, so the loop time does not depend
                    // on where the first mismatch is.
                    for (int i = 0; i < hmacHash.length; i++)
                    {
                        if (hmacHash[i] != expectedMac[i])
                        {
                            bFailed = true;
                        }
                    }

                    if (bFailed)
                    {
                        // signal an error
                        throw new RsaException("Invalid handshake MAC");
                    }
                    else
                    {
                        // no error
                        retVal = 1;
                    }
                }
                else
                {
                    // signal error
                    throw new RsaException("Invalid profile");
                }
            }
            else
            {
                // signal error
                throw new RsaException("Invalid version : " + record[5]);
            }
            break;
        case 10:
            // ADDRSAKEY:
            //   uint8 ContentType (10)
            //   uint8 ProtocolVersion.major (2)
            //   uint8 ProtocolVersion.minor
            //   uint16 length
            //   uint8 issued by keyId.length
            //   int [..] keyId bytes
            //   uint8 certificate type (1)
            //   uint16 length
            //   certificate body

            // skip header and keyId
            checkBounds(record, 5, 1);
            // Skips the keyId length byte at offset 5 and that many keyId bytes.
            writePos1 = 5 + (record[5] & 0xFF) + 1;

            // the certificate type must be 1
            checkBounds(record, writePos1, 3);
            if (record[writePos1] == 1)
            {
                writePos1++;

                // get the length
                len = ( (record[writePos1] & 0xFF) << 8 | (record[writePos1 + 1] & 0xFF) );
                writePos1 += 2;
                checkBounds(record, writePos1, len);

                // create data array
                byte[] newProfile = new byte[len];
                System.arraycopy(record, writePos1, newProfile, 0, len);
                writePos1 += newProfile.length;

                // verify the certificate is valid now
                Certificate rsa = new Certificate( newProfile );

                // A checkUsage of 0 skips the validity-period check; in that case the certificate
                // is stored even if it is expired.
                if (checkUsage != 0 && !rsa.isValidNow())
                {
                    return -321; // certificate not valid now
                }
                else
                {
                    profileData = newProfile;
                    profileHash = sha1( profileData );

                    // write it out
                    FileCrypto.encryptFile(profileName, profileData);

                    // On success this still returns -100, the same value as the initial retVal.
                    retVal = -100;
                }
            }
            else
            {
                // not a supported certificate type
                throw new RsaException("Invalid new profile type");
            }
            break;
        default:
            throw new RsaException("Invalid content type (" + record[0] + ")");
        }

        return retVal;
    }

    private static void checkBounds(byte[] record, int offset, int length)
        throws RsaException
    {
        // The comparison is written as offset > length - len so that offset + len cannot overflow.
        if (offset < 0 || length < 0 || offset > record.length - length)
        {
            throw new RsaException("Invalid input length");
        }
    }

    /**
     * RSA-encrypts secretKey under the public key in profileData, and needs both to be set.
     */
    public byte[] encryptSecret()
    {
        // encrypt the secret key with the profile's RSA public key to send to server
        Certificate profileCert = new Certificate(profileData);
        RsaPublicKey key = profileCert.getPublicKey();
        RsaCodec codec = new RsaCodec();

        return codec.encrypt(key, secretKey);
    }

    public byte[] hmacExpand(int length, byte[] secret, byte[] data)
    {
        byte[] digest = hmacSha1(secret, data);

        // The length is rounded up to a whole number of 20-byte HMAC blocks; for example 104
        // becomes 120, and 100 stays 100.
        int x = 20 - (length % 20);

        x = length + ((x == 20) ? 0 : x);

        byte[] stream = new byte[x];

        byte[] inp = new byte[20 + data.length];
        int i = 0;

        // Each block is HMAC(secret, A || data), where the chained value A starts as HMAC(secret,
        // data) and becomes HMAC(secret, A) for the next block.
        do
        {
            System.arraycopy(digest, 0, inp, 0, 20);
            System.arraycopy(data, 0, inp, 20, data.length);

            System.arraycopy(hmacSha1(secret, inp), 0, stream, i, 20);
            i += 20;

            // advance the chained digest for the next chunk
            if (stream.length > i)
            {
                digest = hmacSha1(secret, digest);
            }
        } while (stream.length > i);

        return stream;
    }

    public byte[] sha1(byte[] data)
    {
        Sha1Digest hashFunc = new Sha1Digest();
        byte[] digest = new byte[ 20 ];

        hashFunc.update(data, 0, data.length);
        hashFunc.doFinal(digest, 0);

        return digest;
    }

    public byte[] hmacSha1(byte[] key, byte[] data)
    {
        HmacSha1 hash = new HmacSha1(key);
        hash.update(data);
        return hash.doFinal();
    }

    public byte[] buildClientHello()
    {
        int bytesToWrite = 0;
        byte[] payload = null;
        byte[] encryptedSecret = null;

        // random sequence
        PseudoRandomGenerator generator = new PseudoRandomGenerator();

        // no profile: all-zero hash and no secret
        if (profileData == null)
        {
            if (profileHash == null)
            {
                profileHash = new byte[20];
            }

            for (int i = 0; i < 20; i++)
            {
                profileHash[i] = 0;
            }
        }
        else
        {
            // hash of the profile
            profileHash = sha1(profileData);

            // generate a random secret key
            secretKey = generator.nextBytes(48);
            encryptedSecret = encryptSecret();
        }

        // The 48 here only sizes the buffer and is not a field length; the used part is 28 + 24 +
        // 1 + the secret length, and any slack stays zero.
        bytesToWrite = ((encryptedSecret != null) ? encryptedSecret.length : 0) + 48;

        payload = new byte[bytesToWrite + 5];

        // version 2
        payload[5] = 2; // major version
        payload[6] = 0; // minor version

        // 20 random bytes
        payload[7] = 20;
        System.arraycopy(generator.nextBytes(20), 0, payload, 8, 20);
        bytesToWrite = 28;

        // profile hash: bytes 1, 1, 33, 0 followed by the SHA1 hash
        payload[bytesToWrite++] = 1;
        payload[bytesToWrite++] = 1;
        payload[bytesToWrite++] = 33;
        payload[bytesToWrite++] = 0;
        System.arraycopy(profileHash, 0, payload, bytesToWrite, 20);
        bytesToWrite += 20;

        // encrypted secret key, prefixed by its length
        if (encryptedSecret != null)
        {
            // The length is stored in a single byte, so an encrypted secret longer than 255 bytes
            // would be cut off here.
            payload[bytesToWrite++] = (byte) encryptedSecret.length;
            System.arraycopy(encryptedSecret, 0, payload, bytesToWrite, encryptedSecret.length);
            bytesToWrite += encryptedSecret.length;
        }
        else
        {
            payload[bytesToWrite++] = 0; // length = 0
        }

        // The transcript is the body that has actually been written, not the whole buffer, so the
        // unused tail is left out.
        handshakeTranscript = new byte[bytesToWrite - 5];
        System.arraycopy(payload, 5, handshakeTranscript, 0, handshakeTranscript.length);

        // CLIENT HELLO:
        payload[0] = 1;
        payload[1] = 2;
        payload[2] = 0;
        payload[3] = (byte) ( (handshakeTranscript.length >>> 8) & 0xFF );
        payload[4] = (byte) ( (handshakeTranscript.length) & 0xFF );

        return payload; // ready to send
    }

    public byte[] encryptRecord(byte[] data)
        throws RsaException
    {
        if ((data == null) || (data.length == 0))
        {
            throw new RsaException("Invalid input");
        }

        // The length is limited to below 0x8000 so that it fits in the 16-bit length field.
        if (data.length >= 0x8000)
        {
            throw new RsaException("Input is too large (more than 32K)");
        }

        // The padded plaintext is 4 sequence bytes, 2 length bytes, the data, the pad and one
        // pad-length byte, rounded up to a multiple of 16. For example, 10 bytes of data gives 17,
        // so pad is 15 and the total is 32.
        int n = (2 + data.length + 4 + 1);
        int pad = 16 - (n % 16);

        pad = (pad == 16) ? 0 : pad;
        n = 4 + 2 + data.length + pad + 1;  // seq + 16 bits + data + pad

        byte[] data2 = new byte[n];
        // The sequence number is incremented before it is written, so the first record after a
        // handshake carries 1.
        writeSeq++;

        // write sequence
        data2[0] = (byte) ( (writeSeq >> 24) & 0xFF );
        data2[1] = (byte) ( (writeSeq >> 16) & 0xFF );
        data2[2] = (byte) ( (writeSeq >> 8) & 0xFF );
        data2[3] = (byte) ( (writeSeq) & 0xFF );

        // write length of data to follow
        data2[4] = (byte) ( ((data.length >> 8) & 0xFF) );
        data2[5] = (byte) ( (data.length & 0xFF) );

        System.arraycopy(data, 0, data2, 6, data.length);

        // write pad
        for (int i = 0; i < pad + 1; i++)
        {
            data2[6 + data.length + i] = (byte) pad;
        }

        // encrypt
        AesCipher aes = new AesCipher();
        // clientKey, clientIv and sessionId come only from a successful server hello; before one,
        // these are null.
        byte[] cipher = aes.encrypt(data2, clientIv, clientKey);
        n = cipher.length;

        // APP DATA:
        //   uint8 ContentType (3)
        //   uint8 ProtocolVersion.major (2)
        //   uint8 ProtocolVersion.minor (0)
        //   uint16 length
        //   uint8 sessionId.length
        //   sessionId bytes
        //   uint16 cipher text length
        //   cipher text
        //   20 bytes MAC
        byte[] data3 = new byte[5 + 3 + sessionId.length + n + 20];

        n = 5;
        data3[n++] = (byte) sessionId.length;
        System.arraycopy(sessionId, 0, data3, n, sessionId.length);
        n += sessionId.length;

        // write cipher text length
        data3[n++] = (byte) ( (cipher.length >> 8) & 0xFF );
        data3[n++] = (byte) ( (cipher.length) & 0xFF );

        // write cipher text
        System.arraycopy(cipher, 0, data3, n, cipher.length);
        n += cipher.length;

        // append MAC (for data)
        byte[] c = new byte[ sessionId.length + 3 + cipher.length ];
        System.arraycopy(data3, 5, c, 0, c.length);

        cipher = hmacSha1(clientMacKey, c);
        System.arraycopy(cipher, 0, data3, n, cipher.length);
        n += cipher.length;

        data3[0] = 3;
        data3[1] = 2;
        data3[2] = 0;
        data3[3] = (byte) ( ((n - 5) >> 8) & 0xFF );
        data3[4] = (byte) ( ((n - 5) & 0xFF) );

        // should be something shown like
        // 3, 2, 0, xx, yy
        // where xx,yy = size of the packet after this
        return data3;
    }
}
