/*
 * Stand-in for the ad SDK's error type; the stand-ins pass none.
 */
package com.sant.api;

public class APIError {
}
