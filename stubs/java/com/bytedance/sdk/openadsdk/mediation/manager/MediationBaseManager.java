// Stand-in for the Pangle ad SDK's MediationBaseManager: the ECPM info of the ad being shown.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {

    MediationAdEcpmInfo getShowEcpm();
}
