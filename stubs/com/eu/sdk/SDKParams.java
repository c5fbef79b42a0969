package com.eu.sdk;

/**
 * Stand-in for the aggregation framework's channel parameters; YXMSDK reads none of them.
 */
public class SDKParams {
}
