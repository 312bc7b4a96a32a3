/*
 * Walks a DER-encoded X.509 certificate in fixed field order and stores each field it meets. Every
 * parse method takes the whole buffer and a start offset, and returns the number of bytes it
 * consumed. The caller adds that count to its running offset, so the calls must stay in the
 * certificate's field order. parseCertificate drives parseTbsCertificate, then skips the outer
 * signature algorithm, then reads the signature bit string. A format error raises RsaException,
 * which sneakyThrow rethrows without a throws clause.
 */
package com.selvarel.tlv;

public class CertificateParser {
	/**
	 * One reader is shared by every parse method.
	 */
	public DerReader reader = new DerReader();

	/**
	 * Holds the encoded version value plus one, so an encoded 2 is stored as 3.
	 */
	public int version;

	public byte[] serialNumber = null;

	public int serialValue;

	public byte[] serialEncoded = null;

	public String sigAlgName = "empty";

	DistinguishedName issuer = null;

	DistinguishedName subject = null;

	byte[] issuerEncoded = null;

	byte[] subjectEncoded = null;

	public byte[] notBefore = null;

	public byte[] notAfter = null;

	public byte[] publicKey = null;

	public byte[] issuerUniqueId = null;

	public byte[] subjectUniqueId = null;

	TagParser extension = null;

	byte[] signature = null;

	public CertificateParser() {
	}

	/**
	 * Parsing happens inside the constructor, so a malformed certificate throws RsaException out
	 * of new.
	 */
	public CertificateParser(byte[] certData) {
		parseCertificate(certData);
	}

	public void parseCertificate(byte[] cert) {
		int i = 0;
		// Only the outer SEQUENCE header is skipped, so tbsCertificate starts right after it.
		TlvHeader sequence = reader.readSequence(cert, i);

		i += sequence.headerLength;
		int j = parseTbsCertificate(cert, i);
		i += j;

		j = skipSignatureAlgorithm(cert, i);
		i += j;

		j = parseSignatureValue(cert, i);
		i += j;
	}

	/**
	 * Returns the bytes consumed from the tbsCertificate SEQUENCE, header included. Its fields are
	 * read in order, and each read depends on the offset left by the one before.
	 */
	public int parseTbsCertificate(byte[] tbsCertificate, int i) {
		int start = i;
		TlvHeader sequence = reader.readSequence(tbsCertificate, i);
		i += sequence.headerLength;
		int contentLength = sequence.length;

		int j = parseVersion(tbsCertificate, i);
		i += j;

		j = parseSerialNumber(tbsCertificate, i);
		i += j;

		j = parseSignatureAlgorithm(tbsCertificate, i);
		i += j;

		j = parseIssuer(tbsCertificate, i);
		i += j;

		j = parseValidity(tbsCertificate, i);
		i += j;

		j = parseSubject(tbsCertificate, i);
		i += j;

		j = parsePublicKeyAlgorithm(tbsCertificate, i);
		i += j;

		// Up to three optional context-tagged fields may follow. Each one is read only while the
		// bytes consumed since start stay below the SEQUENCE's content length.
		if (i - start < contentLength) {
			j = parseTaggedValue(tbsCertificate, i);
			i += j;
		}

		if (i - start < contentLength) {
			j = parseTaggedValue(tbsCertificate, i);
			i += j;
		}

		if (i - start < contentLength) {
			j = parseTaggedValue(tbsCertificate, i);
			i += j;
		}

		return i - start;
	}

	/**
	 * Reads an explicit context tag, then dispatches on its number: [1] is the issuer unique id,
	 * [2] is the subject unique id and [3] is the extensions. Any other number throws.
	 */
	public int parseTaggedValue(byte[] taggedValueBytes, int i) {
		try {
			int start = i;
			int j;
			TlvHeader tag = reader.readTagged(taggedValueBytes, i);
			i += tag.headerLength;

			// context-specific tags [1], [2] and [3]
			if (tag.kind == 1) {
				j = parseIssuerUniqueId(taggedValueBytes, i);
				i += j;
			} else if (tag.kind == 2) {
				j = parseSubjectUniqueId(taggedValueBytes, i);
				i += j;
			} else if (tag.kind == 3) {
				// TagParser takes over the extensions and reports its totalLength, which moves the
				// offset past them.
				extension = new TagParser(taggedValueBytes, i);
				i += extension.totalLength;
			} else {
				throw new RsaException("Invalid Tag");
			}

			return i - start;
		} catch (RsaException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Requires an explicit [0] tag before the version INTEGER; input without that tag throws here.
	 */
	public int parseVersion(byte[] versionBytes, int i) {
		try {
			int start = i;
			TlvHeader tag = reader.readTagged(versionBytes, i);
			int tagNum = tag.kind;
			if (tagNum != 0) {
				throw new RsaException("Tag is not constructed type");
			}
			i += tag.headerLength;

			TlvHeader ver = reader.readInteger(versionBytes, i);
			version = ver.value + 1;
			i += ver.headerLength;
			return i - start;
		} catch (RsaException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * serialEncoded keeps a copy of the whole INTEGER element, which spans from startP to the new
	 * offset.
	 */
	public int parseSerialNumber(byte[] serialBytes, int i) {
		int startP = i;
		TlvHeader ans = reader.readInteger(serialBytes, i);
		serialNumber = ans.content;
		serialValue = ans.value;
		i += ans.headerLength;
		serialEncoded = new byte[i - startP];
		System.arraycopy(serialBytes, startP, serialEncoded, 0, serialEncoded.length);

		return i - startP;
	}

	/**
	 * Compares the bytes at i with a complete encoded AlgorithmIdentifier from Oids. firstMismatch
	 * returns 0 on a full match, and a match consumes exactly that constant's length. Any other
	 * algorithm is skipped as one SEQUENCE (header plus content) and named "Unknown".
	 */
	public int parseSignatureAlgorithm(byte[] algoBytes, int i) {
		int j = 0;
		if (reader.firstMismatch(Oids.SHA1_WITH_RSA, 0, algoBytes, i,
				Oids.SHA1_WITH_RSA.length) == 0) {
			sigAlgName = "sha1RSA";
			j = Oids.SHA1_WITH_RSA.length;
		} else if (reader.firstMismatch(Oids.MD5_WITH_RSA, 0, algoBytes, i,
				Oids.MD5_WITH_RSA.length) == 0) {
			sigAlgName = "md5RSA";
			j = Oids.MD5_WITH_RSA.length;
		} else {
			sigAlgName = "Unknown";
			TlvHeader sequence = reader.readSequence(algoBytes, i);
			j = sequence.length + sequence.headerLength;
		}
		return j;
	}

	/**
	 * DistinguishedName reports how many bytes the Name spans, and the raw bytes are copied into
	 * issuerEncoded.
	 */
	public int parseIssuer(byte[] name, int i) {
		int j;
		issuer = new DistinguishedName(name, i);
		j = issuer.getTotalLength();

		issuerEncoded = new byte[j];
		System.arraycopy(name, i, issuerEncoded, 0, j);

		return issuer.getTotalLength();
	}

	/**
	 * readUtcTime returns the content only, so each +2 skips a one-byte tag and a one-byte length.
	 */
	public int parseValidity(byte[] validityBytes, int i) {
		int start = i;
		TlvHeader sequence = reader.readSequence(validityBytes, i);
		i += sequence.headerLength;

		notBefore = readUtcTime(validityBytes, i);
		i += notBefore.length + 2;

		notAfter = readUtcTime(validityBytes, i);
		i += notAfter.length + 2;

		return i - start;
	}

	/**
	 * Accepts only the UTCTime tag 0x17. The length is a single signed byte, so only short-form
	 * lengths below 128 work. The result is a fresh copy of the content.
	 */
	public byte[] readUtcTime(byte[] utcBytes, int i) {
		try {
			int tag = utcBytes[i++];
			if (tag != 0x17) {
				throw new RsaException("Tag is not UTCTime");
			}
			int len = utcBytes[i++];
			byte[] ans = new byte[len];
			System.arraycopy(utcBytes, i, ans, 0, ans.length);
			return ans;
		} catch (RsaException e) {
			throw sneakyThrow(e);
		}
	}

	public int parseSubject(byte[] name, int i) {
		int j;
		subject = new DistinguishedName(name, i);
		j = subject.getTotalLength();

		subjectEncoded = new byte[j];
		System.arraycopy(name, i, subjectEncoded, 0, j);

		return subject.getTotalLength();
	}

	/**
	 * Requires the bytes after the SEQUENCE header to match the RSA algorithm identifier exactly,
	 * or it throws. The BIT STRING content that follows becomes publicKey, which getPublicKey
	 * later hands to RsaPublicKey.
	 */
	public int parsePublicKeyAlgorithm(byte[] pkAlgoBytes, int i) {
		try {
			int startP = i;
			TlvHeader sequence = reader.readSequence(pkAlgoBytes, i);
			i += sequence.headerLength;

			if (reader.firstMismatch(Oids.RSA_ENCRYPTION, 0, pkAlgoBytes, i,
					Oids.RSA_ENCRYPTION.length) != 0) {
				throw new RsaException("Not supported oid");
			}

			i += Oids.RSA_ENCRYPTION.length;

			TlvHeader bitString = reader.readBitString(pkAlgoBytes, i);
			publicKey = new byte[bitString.length];
			System.arraycopy(bitString.content, 0, publicKey, 0, bitString.length);
			i += bitString.headerLength;

			return i - startP;
		} catch (RsaException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Copies the BIT STRING content into issuerUniqueId and returns the bytes consumed.
	 */
	public int parseIssuerUniqueId(byte[] uniqueIdBytes, int i) {
		int j = i;
		TlvHeader bitString = reader.readBitString(uniqueIdBytes, i);
		issuerUniqueId = new byte[bitString.length];
		System.arraycopy(bitString.content, 0, issuerUniqueId, 0, bitString.length);
		i += bitString.headerLength;

		return i - j;
	}

	/**
	 * Works the same way as parseIssuerUniqueId, but fills subjectUniqueId.
	 */
	public int parseSubjectUniqueId(byte[] uniqueIdBytes, int i) {
		int j = i;
		TlvHeader bitString = reader.readBitString(uniqueIdBytes, i);
		subjectUniqueId = new byte[bitString.length];
		System.arraycopy(bitString.content, 0, subjectUniqueId, 0, bitString.length);
		i += bitString.headerLength;

		return i - j;
	}

	/**
	 * Matches the same way as parseSignatureAlgorithm but leaves sigAlgName alone. Only the SHA-1
	 * identifier gets the fixed-length shortcut; any other algorithm is skipped as a SEQUENCE.
	 */
	public int skipSignatureAlgorithm(byte[] signAlgorithm, int i) {
		int j = 0;
		if (reader.firstMismatch(Oids.SHA1_WITH_RSA, 0, signAlgorithm, i,
				Oids.SHA1_WITH_RSA.length) == 0) {
			j = Oids.SHA1_WITH_RSA.length;
		} else {
			TlvHeader sequence = reader.readSequence(signAlgorithm, i);
			j = sequence.length + sequence.headerLength;
		}
		return j;
	}

	/**
	 * The signature BIT STRING content is stored in signature, the last field parseCertificate
	 * reads.
	 */
	public int parseSignatureValue(byte[] signValueBytes, int i) {
		int j = i;
		TlvHeader bitString = reader.readBitString(signValueBytes, i);
		signature = new byte[bitString.length];
		System.arraycopy(bitString.content, 0, signature, 0, bitString.length);
		i += bitString.headerLength;

		return i - j;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
