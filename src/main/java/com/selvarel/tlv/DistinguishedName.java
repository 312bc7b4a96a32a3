/*
 * Parses an X.500 Name SEQUENCE at a given offset and records in totalLength how many bytes it
 * spans, so CertificateParser can step past it. The constructor reads the header, then
 * parseRdnSequence calls parseAttribute once per RDN SET. Country, organization, organizational
 * units and common name are kept; other attribute types are skipped. buildName then renders a
 * "cn=...,ou=...,o=...,c=..." string into encoded.
 */
package com.selvarel.tlv;

public class DistinguishedName {
	byte[] encoded = null;
	byte[] commonName = null;
	/**
	 * Has room for ten values, but parseAttribute throws as soon as the count reaches 10, so at
	 * most nine are kept.
	 */
	byte[][] orgUnits = new byte[10][];
	byte[] organization = null;
	byte[] country = null;
	int orgUnitCount = 0;
	int totalLength;
	DerReader reader = new DerReader();

	public int getTotalLength() {
		return totalLength;
	}

	public DistinguishedName(byte[] rdnBytes, int i) {
		int start = i;
		TlvHeader sequence = reader.readSequence(rdnBytes, i);
		int contentLength = sequence.length;

		i += sequence.headerLength;
		int j = parseRdnSequence(rdnBytes, i, contentLength);
		// Covers both the SEQUENCE header and all the RDN content consumed.
		setTotalLength(i + j - start);
		buildName();
	}

	/**
	 * Reads one SET and looks only at the first AttributeTypeAndValue inside it. A known type
	 * returns the bytes up to the end of its value, where the +2 skips the value's tag and
	 * short-form length byte. An unknown type jumps to the end of the SET. A repeated country,
	 * organization or common name overwrites the earlier value.
	 */
	public int parseAttribute(byte[] rdnBytes, int p) {
		try {
			int i = p;
			TlvHeader set = reader.readSet(rdnBytes, p);
			i += set.headerLength;
			int contentEnd = i + set.length;

			TlvHeader attribute = reader.readSequence(rdnBytes, i);
			i += attribute.headerLength;

			if (reader.firstMismatch(Oids.COUNTRY, 0, rdnBytes, i,
					Oids.COUNTRY.length) == 0) {
				i += Oids.COUNTRY.length;
				country = readRdnValue(rdnBytes, i);
				i += country.length + 2;
			} else if (reader.firstMismatch(Oids.ORGANIZATION, 0, rdnBytes, i,
					Oids.ORGANIZATION.length) == 0) {
				i += Oids.ORGANIZATION.length;
				organization = readRdnValue(rdnBytes, i);
				i += organization.length + 2;
			} else if (reader.firstMismatch(Oids.ORG_UNIT, 0, rdnBytes, i,
					Oids.ORG_UNIT.length) == 0) {
				i += Oids.ORG_UNIT.length;
				orgUnits[orgUnitCount] = readRdnValue(rdnBytes, i);
				i += orgUnits[orgUnitCount].length + 2;
				orgUnitCount++;
				if (orgUnitCount >= 10) {
					throw new RsaException("ou count is larger than 10");
				}
			} else if (reader.firstMismatch(Oids.COMMON_NAME, 0, rdnBytes, i,
					Oids.COMMON_NAME.length) == 0) {
				i += Oids.COMMON_NAME.length;
				commonName = readRdnValue(rdnBytes, i);
				i += commonName.length + 2;
			} else {
				i = contentEnd;
			}

			return i - p;
		} catch (RsaException e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * The do-while reads at least one attribute even when len is 0, and stops once the consumed
	 * bytes reach len.
	 */
	public int parseRdnSequence(byte[] rdnBytes, int i, int len) {
		int j = 0;
		do {
			j += parseAttribute(rdnBytes, i + j);
			if (j >= len) {
				break;
			}
			if (j < 0) {
				break;
			}
		} while (true);

		return j;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	/**
	 * A missing field is appended as the text "null", because StringBuffer renders a null String
	 * that way. Both the conversion to String and getBytes use the platform default charset.
	 */
	public void buildName() {
		StringBuffer result = new StringBuffer();

		result.append("cn=");
		result.append(this.commonName == null ? null : new String(this.commonName));
		result.append(',');
		for (int i = 0; i < orgUnitCount; i++) {
			result.append("ou=");
			result.append(this.orgUnits[i] == null ? null : new String(this.orgUnits[i]));
			result.append(',');
		}
		result.append("o=");
		result.append(this.organization == null ? null : new String(this.organization));
		result.append(',');
		result.append("c=");
		result.append(this.country == null ? null : new String(this.country));
		encoded = result.toString().getBytes();
	}

	/**
	 * Accepts only tag 19 (PrintableString) or tag 12 (UTF8String), with a one-byte length.
	 */
	public byte[] readRdnValue(byte[] b, int i) throws RsaException {
		int p = i;
		int tag = b[p++];

		if (tag != 19 && tag != 12) {
			throw new RsaException("Invalid RDN tag");
		}

		int len = b[p++];
		byte[] name = new byte[len];
		System.arraycopy(b, p, name, 0, len);
		return name;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
