// Stand-in for Tapstream's SDK configuration: the handler passes an empty one.
package com.tapstream.sdk;

public class Config {
}
