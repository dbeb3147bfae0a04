// Stand-in for the Jumptap SDK's settings factory; not the real SDK.
package com.jumptap.adtag;

public class JtAdWidgetSettingsFactory {

    public static JtAdWidgetSettings createWidgetSettings() {
        return new JtAdWidgetSettings();
    }
}
