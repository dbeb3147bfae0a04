// Stand-in for the Jumptap SDK's checked exception; not the real SDK.
package com.jumptap.adtag.utils;

public class JtException extends Exception {
}
