/*
 * Interface with one no-argument void hook for clearing a held connection.
 */
package com.veldara.mysticmonstrosityfixes.leaks;

public interface LocalPlayerConnectionClearer {
    void mmf$clearConnection();
}
