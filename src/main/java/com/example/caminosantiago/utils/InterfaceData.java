/*
 * Declares an empty interface that has no methods to implement.
 */
package com.example.caminosantiago.utils;

public interface InterfaceData {
}
