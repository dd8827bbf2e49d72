/*
 * Declares the empty Backup class, which has no fields or methods.
 */
package com.peltatia.player.stream.util;

public class Backup {
}
