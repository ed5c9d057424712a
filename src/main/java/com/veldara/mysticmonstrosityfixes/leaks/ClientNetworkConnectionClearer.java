/*
 * Interface with one no-argument void hook for dropping a client network connection.
 */
package com.veldara.mysticmonstrosityfixes.leaks;

public interface ClientNetworkConnectionClearer {
    void mmf$clearNetworkConnection();
}
