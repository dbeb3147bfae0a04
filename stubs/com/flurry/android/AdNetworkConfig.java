// Stand-in for the Flurry ad SDK's AdNetworkConfig; not the real SDK. The adapters only pass it on.
package com.flurry.android;

public class AdNetworkConfig {
}
