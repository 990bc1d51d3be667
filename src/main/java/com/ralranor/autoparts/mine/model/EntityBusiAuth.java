/*
 * Holds a Serializable response whose payload is a list of strings.
 */
package com.ralranor.autoparts.mine.model;

import java.io.Serializable;
import java.util.List;

public class EntityBusiAuth implements Serializable {
	public int result;
	public String message;
	public List<String> reData;
}
