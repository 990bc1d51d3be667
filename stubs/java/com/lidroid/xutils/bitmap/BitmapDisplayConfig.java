/* Stand-in for xUtils (com.lidroid.xutils), written for this project from its callers. */
package com.lidroid.xutils.bitmap;

/** How a bitmap is shown; the project sets nothing on it, and BitmapUtils passes null. */
public class BitmapDisplayConfig {
}
