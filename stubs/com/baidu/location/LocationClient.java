// Stand-in for the Baidu location SDK's LocationClient (not on Maven Central); the app only
// declares a field of this type.
package com.baidu.location;

public class LocationClient {
}
