/*
 * Three display mode constants with no fields or behaviour.
 */
package com.obrorio.android;

public enum DisplayMode {
	TP_UNKNOWN_MODE,
	TP_FULLSCREEN_MODE,
	TP_POPUP_MODE
}
