/*
 * The two orientations that DeviceUtils maps the screen configuration onto.
 */
package com.belleno.emea.and.model;

/**
 * The device orientation.
 */
public enum Orientation {
	PORTRAIT, LANDSCAPE
}
