package com.valrodex.vidyo;

/**
 * Which crosshair CameraHudView draws: none, white while focusing, green or red for the result.
 */
public enum FocusColor
{
	None, White, Green, Red
}
