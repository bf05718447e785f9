/*
 * Row type for a config table keyed by its unique property name.
 */
package com.elrenia.notepad;

import com.michaldabski.msqlite.Annotations;

public class ConfigTable {
	@Annotations.PrimaryKey
	String property;
	String value;
}
