/*
 * Holds JWT claims in an insertion-ordered map and converts them from and to JSON. fromJson walks
 * the JSON keys in order: iss, sub and jti are read as strings, aud becomes a list, exp, nbf and
 * iat turn from seconds into Date, and any other key is copied as is. toString reverses this,
 * writing Dates back as seconds and aud as a single string or an array, and it skips null values.
 * getAudience gives the aud claim as a read-only list of strings, or null when it is absent.
 */
package jose.jwt;

import json.JsonArray;
import json.JsonObject;
import json.JsonSettings;

import jsonutil.JsonParser;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class JwtClaimsSet implements Serializable {

	public final LinkedHashMap<String, Object> claims = new LinkedHashMap<>();

	public JwtClaimsSet(LinkedHashMap map) {
		// The map's entries are copied, so later changes to the argument do not reach this set.
		this.claims.putAll(map);
	}

	public static JwtClaimsSet fromJson(JsonObject jsonObject) throws ParseException {

		LinkedHashMap map = new LinkedHashMap();
		Iterator keys = jsonObject.keySet().iterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();

			if (key.equals("iss")) {
				String value = JsonParser.requireValue(jsonObject, "iss", String.class);
				map.put("iss", value);
				continue;
			}
			if (key.equals("sub")) {
				String value = JsonParser.requireValue(jsonObject, "sub", String.class);
				map.put("sub", value);
				continue;
			}
			if (key.equals("aud")) {
				Object value = jsonObject.get("aud");
				List<String> targets;
				List targets1;

				// A single string becomes a one-element list; an aud value of another type, such
				// as a number, is dropped and gets no entry.
				if (value instanceof String) {
					targets = new ArrayList<>();
					targets.add(JsonParser.requireValue(jsonObject, "aud", String.class));
					map.put("aud", targets);
				} else if (value instanceof List) {
					targets1 = JsonParser.requireList(jsonObject, "aud");
					map.put("aud", targets1);
				} else if (value == null) {
					map.put("aud", null);
				}
				continue;
			}
			if (key.equals("exp")) {
				Number value = JsonParser.requireValue(jsonObject, "exp", Number.class);
				// Seconds are scaled to milliseconds after any fraction is truncated: 1.9 becomes
				// 1 and then 1000 ms.
				Date date = new Date(value.longValue() * 1000L);
				map.put("exp", date);
				continue;
			}
			if (key.equals("nbf")) {
				Number value = JsonParser.requireValue(jsonObject, "nbf", Number.class);
				Date date = new Date(value.longValue() * 1000L);
				map.put("nbf", date);
				continue;
			}
			if (key.equals("iat")) {
				Number value = JsonParser.requireValue(jsonObject, "iat", Number.class);
				Date date = new Date(value.longValue() * 1000L);
				map.put("iat", date);

				continue;
			}
			if (key.equals("jti")) {
				String value = JsonParser.requireValue(jsonObject, "jti", String.class);
				map.put("jti", value);

				continue;
			}

			Object value = jsonObject.get(key);
			map.put(key, value);
		}

		return new JwtClaimsSet(map);
	}

	static {
		Set<String> registeredClaimNames = new HashSet<>();
		registeredClaimNames.add("iss");
		registeredClaimNames.add("sub");
		registeredClaimNames.add("aud");
		registeredClaimNames.add("exp");
		registeredClaimNames.add("nbf");
		registeredClaimNames.add("iat");
		registeredClaimNames.add("jti");
		Collections.unmodifiableSet(registeredClaimNames);

	}

	public final List getAudience() throws ParseException {

		String[] audience = null;

		if (claims.get("aud") != null) {

			List<?> audList;

			try {
				// A claim that is not a List, or an element that is not a String, is turned into
				// ParseException.
				audList = (List<?>) claims.get("aud");
			} catch (ClassCastException e) {
				// Invalid claim
				throw new ParseException("The \"aud\" claim is not a list / JSON array", 0);
			}

			audience = new String[audList.size()];

			for (int i = 0; i < audience.length; i++) {
				try {
					audience[i] = (String) audList.get(i);
				} catch (ClassCastException e) {
					throw new ParseException("The \"aud\" claim is not a list / JSON array of strings", 0);
				}
			}
		}
		if (audience == null) {
			return null;
		} else {
			return Collections.unmodifiableList(Arrays.asList(audience));
		}
	}

	@Override
	public final String toString() {

		JsonObject jsonObject = new JsonObject();
		Set<Map.Entry<String, Object>> entrySet = claims.entrySet();

		for (Map.Entry<String, Object> entry : entrySet) {

			if (entry.getValue() instanceof Date) {
				Date date = (Date) entry.getValue();
				// Integer division drops the milliseconds: a Date at 1,500,999 ms is written as
				// 1500.
				long value = date.getTime() / 1000L;
				jsonObject.put(entry.getKey(), value);

			} else if ("aud".equals(entry.getKey())) {

				// Special JWT case
				Object audience = claims.get("aud");

				// Encode as single string or JSON array?
				List<String> audList;

				// A raw String can only come from a map passed to the constructor, since fromJson
				// stores aud as a list.
				if (audience instanceof String)
					// Single
					audList = Collections.singletonList((String) audience);
				else {
					// List or null
					try {
						// A malformed list found by getAudience serialises as an empty audience,
						// which is then omitted.
						audList = getAudience();
					} catch (ParseException e) {
						// JWT string list parse fail
						// Should not throw any exception during serialisation
						// Cowardly assign empty audience list
						audList = Collections.emptyList();
					}

					if (audList != null) {
						audList = Collections.unmodifiableList(audList);
					} else {
						audList = Collections.emptyList();
					}
				}

				// One value is written as a plain string and two or more as a JSON array; none
				// leaves the key out.
				if (audList == null || audList.isEmpty()) {
					// Do not serialise
				} else if (audList.size() == 1) {
					jsonObject.put("aud", audList.get(0));
				} else {
					JsonArray jsonArray = new JsonArray();
					jsonArray.addAll(audList);
					jsonObject.put("aud", jsonArray);
				}

			} else if (entry.getValue() != null)
				jsonObject.put(entry.getKey(), entry.getValue());
		}
		return JsonObject.toJson(jsonObject, JsonSettings.DEFAULT);
	}
}
