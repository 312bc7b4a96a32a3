/*
 * Parses a certificate policies value: a SEQUENCE of PolicyInformation, each an OID followed by an
 * optional SEQUENCE of qualifiers. Each qualifier is an OID plus either an IA5String or a
 * SEQUENCE. Each parse overwrites policyId, qualifierId and qualifierValue, so only the last of
 * each remains. length holds the total bytes consumed from offset 0.
 */
package com.selvarel.tlv;

public class PolicyParser {

	public DerReader reader = new DerReader();

	byte[] policyId = null;
	byte[] qualifierId = null;
	byte[] qualifierValue = null;
	int length;

	public PolicyParser(byte[] policyBytes) throws RsaException {
		length = parseSequence(policyBytes, 0);
	}

	/**
	 * Reads PolicyInformation entries until the consumed bytes cover the SEQUENCE header plus its
	 * content.
	 */
	public int parseSequence(byte[] policyBytes, int i) throws RsaException {
		int start = i;
		TlvHeader seq = reader.readSequence(policyBytes, i);
		int len = seq.length;
		i += seq.headerLength;

		do {
			i += parsePolicyInfo(policyBytes, i);
			if (i < 0)
				throw new RsaException("Invalid parse");
		} while ((i - start) < seq.headerLength + len);

		return i - start;
	}

	/**
	 * A PolicyInformation whose OID fills the whole entry has no qualifiers, so the method returns
	 * right after the OID.
	 */
	public int parsePolicyInfo(byte[] policyBytes, int i) throws RsaException {
		int start = i;
		TlvHeader info = reader.readSequence(policyBytes, i);
		int len = info.length;
		i += info.headerLength;

		i += parsePolicyId(policyBytes, i);

		if ((i - start) >= info.headerLength + len) {
			return i - start;
		}
		// info is reused for the qualifiers SEQUENCE header, while len still holds the
		// PolicyInformation content length used in the loop bound.
		info = reader.readSequence(policyBytes, i);
		i += info.headerLength;
		do {
			i += parseQualifierInfo(policyBytes, i);
			if (i < 0)
				throw new RsaException("Invalid parse");
		} while ((i - start) < info.headerLength + len);

		return i - start;
	}

	/**
	 * The returned headerLength is what moves the offset past the whole OID element.
	 */
	public int parsePolicyId(byte[] policyBytes, int p) throws RsaException {
		TlvHeader oid = reader.readObjectIdentifier(policyBytes, p);
		policyId = new byte[oid.length];
		System.arraycopy(oid.content, 0, policyId, 0, oid.length);
		return oid.headerLength;
	}

	public int parseQualifierInfo(byte[] qualifierInfo, int p) throws RsaException {
		int start = p;
		TlvHeader info = reader.readSequence(qualifierInfo, p);
		p += info.headerLength;

		p += parseQualifierId(qualifierInfo, p);
		p += parseQualifier(qualifierInfo, p);

		return p - start;
	}

	public int parseQualifierId(byte[] qualifierId, int p) throws RsaException {
		TlvHeader oid = reader.readObjectIdentifier(qualifierId, p);
		this.qualifierId = new byte[oid.length];
		System.arraycopy(oid.content, 0, this.qualifierId, 0, oid.length);
		return oid.headerLength;
	}

	/**
	 * Tag 0x16 (IA5String) is kept as qualifierValue. Tag 0x30 (a SEQUENCE) is skipped as header
	 * plus content. Any other tag throws. toUnsigned keeps the comparison free of sign.
	 */
	public int parseQualifier(byte[] qualifier, int p) throws RsaException {
		int start = p;
		int tag = reader.toUnsigned(qualifier[p]);
		if (tag == 0x16) {
			TlvHeader ia5str = reader.readIa5String(qualifier, p);
			this.qualifierValue = new byte[ia5str.length];
			System.arraycopy(ia5str.content, 0, this.qualifierValue, 0,
					ia5str.length);
			p += ia5str.headerLength;
		} else if (tag == 0x30) {
			TlvHeader user = reader.readSequence(qualifier, p);
			p += user.headerLength;
			p += user.length;
		} else {
			throw new RsaException("Tag is not Qualifier");
		}

		return p - start;
	}
}
