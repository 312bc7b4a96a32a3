package com.selvarel.tlv;

/**
 * The extensions ([3]) of a certificate: the SEQUENCE of extensions at the offset, each
 * { extnID, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING }. The certificatePolicies
 * extension is read with PolicyParser; the others are skipped.
 */
public class TagParser {
	public DerReader reader = new DerReader();

	/** Bytes of the extensions SEQUENCE, tag and length included. */
	public int totalLength;

	PolicyParser policy = null;

	public TagParser(byte[] der, int offset) throws RsaException {
		TlvHeader sequence = reader.readSequence(der, offset);
		totalLength = sequence.headerLength + sequence.length;
		int end = offset + totalLength;
		int i = offset + sequence.headerLength;

		while (i < end) {
			TlvHeader extension = reader.readSequence(der, i);
			int next = i + extension.headerLength + extension.length;
			i += extension.headerLength;

			boolean policies = reader.firstMismatch(Oids.CERTIFICATE_POLICIES, 0, der, i,
					Oids.CERTIFICATE_POLICIES.length) == 0;
			i += reader.readObjectIdentifier(der, i).headerLength;
			if (der[i] == 0x01) {
				i += reader.readBoolean(der, i).headerLength;
			}
			TlvHeader value = reader.readOctetString(der, i);
			if (policies) {
				policy = new PolicyParser(value.content);
			}
			i = next;
		}
	}
}
