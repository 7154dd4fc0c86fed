// Stand-in for the Pangle ad SDK's MediationAdEcpmInfo: which network and slot showed an ad, at
// which ECPM.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationAdEcpmInfo {

    String getEcpm();

    String getSdkName();

    String getSlotId();
}
