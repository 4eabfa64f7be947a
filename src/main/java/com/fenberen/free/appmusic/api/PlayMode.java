package com.fenberen.free.appmusic.api;

/**
 * The play-mode constants of MediaLibrary under the name the player service imports (its own
 * package has another MediaLibrary).
 */
public class PlayMode extends MediaLibrary {
}
