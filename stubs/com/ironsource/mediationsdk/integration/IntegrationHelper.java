// Stand-in for IronSource's IntegrationHelper (see ../IronSource.java): the check has no adapters to find
// here, so it logs that only this stand-in is integrated.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.d("AdsStandIn", "IronSource integration: stand-in SDK, no mediation adapters");
    }
}
