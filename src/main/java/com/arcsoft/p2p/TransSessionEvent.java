package com.arcsoft.p2p;

/**
 * The answer to a file-transfer event of the P2P engine.
 */
public class TransSessionEvent {
}
