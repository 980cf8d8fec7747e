// Stand-in for the Xiaomi push SDK's MiPushMessage (not on Maven Central): a pushed message; the
// app's receiver reads none of it.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
}
