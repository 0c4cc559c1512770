package com.appsflyer.adx.ads.game;

/**
 * The screen of the "play" target: a game's url, shown as GameActivity shows it.
 */
public class Playgame extends GameActivity {
}
