/*
 * Splits compact JOSE strings into their base64url parts and turns a held payload into a
 * JwtClaimsSet. splitParts trims the input and accepts exactly two dots, giving three parts, or
 * exactly four, giving five. For example, "a.b.c" yields [a, b, c], while "a.b.c.d" or a string
 * with five dots throws ParseException. Empty parts, such as the middle of "a..c", are kept.
 * getClaimsSet reads the payload text as JSON for every type; type only selects the error message
 * and whether a null payload is allowed.
 */
package jose.jwt;

import json.JsonObject;

import jsonutil.JsonParser;

import payload.Payload;

import encoding.Base64UrlValue;

import java.io.Serializable;
import java.text.ParseException;

public final class JoseObject implements Serializable {
	public Payload payload;
	public final int type;

	public JoseObject(int type) {
		this.type = type;
		this.payload = null;
	}

	public static Base64UrlValue[] splitParts (String joseObject) throws ParseException {

		// Sanitize first
		joseObject = joseObject.trim();

		// Try to split
		int p1 = -1; // p1 is always the first dot
		int p2 = -1; // p2 is always the second dot

		if ((p1 = joseObject.indexOf(".")) == -1) {
			// No payload delimiters
			throw new ParseException("Invalid serialized unsecured/JWS/JWE object: Missing part delimiters", 0);
		}

		if ((p2 = joseObject.indexOf(".", p1 + 1)) == -1) {
			// Only one payload delimiter
			throw new ParseException("Invalid serialized unsecured/JWS/JWE object: Missing second delimiter", 0);
		}

		int p3 = joseObject.indexOf(".", p2 + 1);

		if (p3 == -1) {
			// No third dot, expect JWS [header].[payload].[signature]
			return new Base64UrlValue[]{
					new Base64UrlValue(joseObject.substring(0, p1)),
					new Base64UrlValue(joseObject.substring(p1 + 1, p2)),
					new Base64UrlValue(joseObject.substring(p2 + 1))};
		}

		int p4 = joseObject.indexOf(".", p3 + 1);

		if (p4 == -1) {
			// Only four parts
			throw new ParseException("Invalid serialized JWE object: Missing fourth delimiter", 0);
		}

		if (p4 == -1) {
			return new Base64UrlValue[]{
					new Base64UrlValue(joseObject.substring(0, p1)),
					new Base64UrlValue(joseObject.substring(p1 + 1, p2)),
					new Base64UrlValue(joseObject.substring(p2 + 1, p3)),
					new Base64UrlValue(joseObject.substring(p3 + 1, p4)),
					new Base64UrlValue(joseObject.substring(p4 + 1))};

		} else {
			// Have a fourth dot
			if (joseObject.indexOf(".", p4 + 1) != -1)
				// A fifth dot, not compact JWS/JWE
				throw new ParseException("Invalid serialized unsecured/JWS/JWE object: Too many part delimiters", 0);
			else
				// Exactly five parts
				return new Base64UrlValue[]{
						new Base64UrlValue(joseObject.substring(0, p1)),
						new Base64UrlValue(joseObject.substring(p1 + 1, p2)),
						new Base64UrlValue(joseObject.substring(p2 + 1, p3)),
						new Base64UrlValue(joseObject.substring(p3 + 1, p4)),
						new Base64UrlValue(joseObject.substring(p4 + 1))};
		}
	}

	public final JwtClaimsSet getClaimsSet() throws ParseException {

		JsonObject jsonObject;

		switch (this.type) {
		case 0:
			// JWE
			JwtClaimsSet jwtClaimsSet = null;

			// Only this type 0 branch allows a null payload, returning null instead of a claims
			// set.
			if(payload != null) {

				String payloadStr = payload.toString();
				jsonObject = null;

				if (payloadStr != null) {
					try {
						// A parse error is swallowed here and reported below as this branch's own
						// ParseException, which also covers a null payload string.
						jsonObject = JsonParser.parse(payloadStr);
					} catch (ParseException e) {

					}
				}

				if (jsonObject == null)
					throw new ParseException("Payload of JWE object is not a valid JSON object", 0);

				 // fromJson can still throw ParseException for the claims themselves.
				 jwtClaimsSet = JwtClaimsSet.fromJson(jsonObject);
			}

			return jwtClaimsSet;
		case 1:
			// Unsecured JWT
			jsonObject = null;

			String payloadStr = payload.toString();

			if (payloadStr != null) {
				try {
					jsonObject = JsonParser.parse(payloadStr);
				} catch (ParseException e) {

				}
			}

			if (jsonObject == null)
				throw new ParseException("Payload of unsecured JOSE object is not a valid JSON object", 0);

			return JwtClaimsSet.fromJson(jsonObject);
		default:
			// JWS
			jsonObject = null;

			String s = payload.toString();

			if (s != null) {
				try {
					jsonObject = JsonParser.parse(s);
				} catch (ParseException e) {

				}
			}

			if (jsonObject == null)
				throw new ParseException("Payload of JWS object is not a valid JSON object", 0);

			return JwtClaimsSet.fromJson(jsonObject);
		}
	}
}
