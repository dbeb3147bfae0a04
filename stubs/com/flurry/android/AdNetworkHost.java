// Stand-in for the Flurry ad SDK's AdNetworkHost; not the real SDK. The adapters only pass it on.
package com.flurry.android;

public class AdNetworkHost {
}
