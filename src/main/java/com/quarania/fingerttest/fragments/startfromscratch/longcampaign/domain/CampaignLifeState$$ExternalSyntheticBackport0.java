/*
 * Declares an empty final class with no fields or methods.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain;

public final class CampaignLifeState$$ExternalSyntheticBackport0 {}
