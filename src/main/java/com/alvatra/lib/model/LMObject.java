package com.alvatra.lib.model;

import java.util.HashMap;

/**
 * Base of every model and response. Subclasses put their keys into the dictionary that toDict()
 * returns; toString() writes that dictionary, so a model put into another one appears in full.
 */
public class LMObject {

	public HashMap<String, String> toDict() {
		return new HashMap<String, String>();
	}

	@Override
	public String toString() {
		return toDict().toString();
	}
}
