package com.obrorio.android;

import android.util.Log;

public enum Gender {
	MALE   ('2'),
	FEMALE ('1'),
	UNKNOWN('0');

	private final char code;

	private Gender(char gcode)
	{
		code = gcode;
	}
	
	/**
	 * Resolves a character to a gender
	 * @param code A character to resolve gender from
	 * @return An enum instance representing resolved gender
	 */
	static public Gender fromCode(char code) {
		Gender targetGender = UNKNOWN;
		
		// Accepts the letters M/F and the digits 2/1; lowercase letters are logged and resolve to
		// UNKNOWN.
		switch(code) {
		case 'M':
		case '2':
			targetGender = MALE;
			break;
		case 'F':
		case '1':
			targetGender = FEMALE;
			break;
		case '0':
			break;
		default:
			Log.e("Obrorio.BaseObrorioManager", String.format("Can't resolve '%c' to gender", code));
		}
		
		return targetGender;
	}
	
	/**
	 * Always a digit, so fromCode(getCode()) returns the same constant.
	 */
	public char getCode()
	{
		return this.code;
	}
}
