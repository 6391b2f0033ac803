package com.v2.clsdk.player;

/**
 * The player controller callers hold: a proxy (see {@link CLXPlayerProxyHandler#getController})
 * that sends controller calls to CLXPlayerControllerImpl and player calls to its current CLXPlayer.
 */
public interface CLXPlayerController extends CLXPlayerControllerInterface, CLXPlayerInterface {
}
