/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: an abstract
 * Canvas that takes the whole screen. It holds only what GameCanvas uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
