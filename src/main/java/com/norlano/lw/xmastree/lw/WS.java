package com.norlano.lw.xmastree.lw;

import wallpaper.AppSettings;

/**
 * The wallpaper service
 */
public class WS extends AppSettings {
}
